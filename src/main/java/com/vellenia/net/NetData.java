package com.vellenia.net;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP with the server. Every answer is the envelope {"code":200,"msg":"...","data":...}: code 200
 * hands data to requestSuccessBack, any other code hands the raw answer to requestFailAlway, and code
 * 401 (login expired) first calls IRelogin and opens the login screen. Requests run on a background
 * thread; answers come on the main thread.
 */
public class NetData {

    public static final int CODE_OK = 200;
    public static final int CODE_RELOGIN = 401;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public NetData() {
    }

    protected String getFront() {
        return NetInterface.getServer();
    }

    /** GET with the params as query string and the headers (may be null) as request properties. */
    protected void getDual(String url, Map<String, Object> params, Map<String, String> headers, AbsRequestBack<JsonElement> back) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&").append(encode(entry.getKey())).append('=')
                        .append(encode(String.valueOf(entry.getValue())));
            }
        }
        request("GET", url + query, null, headers, back);
    }

    /** POST of a JSON body. */
    protected void postJson(String url, String json, AbsRequestBack<JsonElement> back) {
        request("POST", url, json, null, back);
    }

    private void request(String method, String url, String body, Map<String, String> headers, AbsRequestBack<JsonElement> back) {
        EXECUTOR.execute(() -> {
            String answer;
            try {
                answer = send(method, url, body, headers);
            } catch (IOException e) {
                deliverFail(back, e.toString(), null);
                return;
            }
            JsonElement data;
            int code;
            String msg;
            try {
                JsonObject envelope = JsonParser.parseString(answer).getAsJsonObject();
                data = envelope.get("data");
                code = envelope.get("code").getAsInt();
                msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : null;
            } catch (RuntimeException e) {
                deliverFail(back, answer, null);
                return;
            }
            if (code == CODE_OK) {
                onMain(() -> back.requestSuccessBack(data));
            } else {
                if (code == CODE_RELOGIN) {
                    onMain(NetData::relogin);
                }
                deliverFail(back, answer, msg);
            }
        });
    }

    /** Sends one request and returns the answer's body, whatever the HTTP status. */
    private static String send(String method, String url, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(15_000);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + conn.getResponseCode() + " without body: " + url);
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** @param readable the server's message for the toast, or null for the generic one */
    private static void deliverFail(AbsRequestBack<JsonElement> back, String answer, String readable) {
        onMain(() -> {
            Application app = NetInterface.getApp();
            if (back.isShowErr() && app != null) {
                Toast.makeText(app, readable != null ? readable : app.getString(R.string.net_request_failed),
                        Toast.LENGTH_SHORT).show();
            }
            back.requestFailAlway(answer);
        });
    }

    private static void relogin() {
        if (NetInterface.getRelogin() != null) {
            NetInterface.getRelogin().relgoinBefor();
        }
        Application app = NetInterface.getApp();
        Class<?> login = NetInterface.getLoginActityClazz();
        if (app != null && login != null) {
            app.startActivity(new Intent(app, login).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
