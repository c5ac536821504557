package com.vellenia.net;

import android.app.Activity;
import android.app.Application;

/**
 * Entry point of the net library: the application hands over its product id, its login screen and
 * what to do before a re-login. The server's address is the system property {@value #SERVER_PROPERTY}
 * (default {@value #DEFAULT_SERVER}, this machine).
 */
public class NetInterface {

    public static final String SERVER_PROPERTY = "vellenia.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    private static Application sApp;
    private static String sProductId;
    private static Class<? extends Activity> sLoginClazz;
    private static IRelogin sRelogin;
    private static String sWXAppId;
    private static String sWXAppSecret;

    public static void init(Application app, String productId, Class<? extends Activity> loginClazz, IRelogin relogin) {
        sApp = app;
        sProductId = productId;
        sLoginClazz = loginClazz;
        sRelogin = relogin;
    }

    public static void setWeChat(String appId, String secret) {
        sWXAppId = appId;
        sWXAppSecret = secret;
    }

    public static Application getApp() {
        return sApp;
    }

    public static String getProductId() {
        return sProductId;
    }

    public static Class<?> getLoginActityClazz() {
        return sLoginClazz;
    }

    static IRelogin getRelogin() {
        return sRelogin;
    }

    /** Scheme, host and port of the server, without a trailing slash. */
    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public interface IRelogin {
        /** Called when the server answers that the login has expired, before the login screen opens. */
        void relgoinBefor();
    }
}
