/*
 * Application subclass that stores itself in a static field during onCreate. The static helpers
 * getTf, getAppVersion and getBaseUrl all read that field, so they need onCreate to have run. init
 * and release switch the com.jieli logging and OTA client setup on and off, gated by
 * BuildConfig.DEBUG. getBaseUrl fetches the OTA file base URL once and caches it in shared
 * preferences.
 */
package com.vellenia.christmastreeled;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_lib_set.JL_Log;
import com.vellenia.audiolibrary.mediaplayer.utils.LogUtils;
import com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.BluetoothClient;
import com.vellenia.christmastreeled.utils.SPUtils;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.context.BaseApplication;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetInterface;
import com.vellenia.net.api.NetDataSysInfo;
import com.vellenia.net.bean.ReBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class App extends BaseApplication {
    private static App instance;

    public static int TEST_NUMBER=0;

    private static ExecutorService mExecutorService;

    private boolean isDebug = BuildConfig.DEBUG;

    private List<Activity> mActivityList = new ArrayList<>();

    /**
     * A new Typeface is built from assets on every call, with no caching. The format puts "16"
     * into the placeholder to form the asset file name.
     */
    public static Typeface getTf() {
        return Typeface.createFromAsset(instance.getAssets(),String.format("font/方正像素%1$s.TTF", "16"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before SPUtils.init, so static helpers that read it work from
        // here on.
        instance = this;
        SPUtils.init(instance);

        // Turns LogUtils debug output on regardless of build type.
        LogUtils.DEBUG = true;
    }

    @Override
    protected Class<? extends Activity> getLoginActivity() {
        return MainActivity.class;
    }

    @Override
    protected NetInterface.IRelogin getRelogin() {
        return new NetInterface.IRelogin() {
            @Override
            public void relgoinBefor() {

            }
        };
    }

    public static App getInstance() {
        // Normally returns the instance set in onCreate. The constructor fallback runs only if
        // this is called before that.
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /**
     * Returns an empty string if the package lookup throws.
     */
    public static String getAppVersion() {
        String currentVersion = "";
        PackageManager manager = instance.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(instance.getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    public void init() {
        ActivityManager.init(this);
        ToastUtil.init(this);
        CommonUtil.setMainContext(this);
        // The two JL_Log classes take setIsSaveLogFile arguments in opposite orders: flag then
        // context here, context then flag at 430.
        JL_Log.setLog(isDebug);
        JL_Log.setIsSaveLogFile(isDebug, this);
        com.jieli.jl_bt_ota.util.JL_Log.setLog(isDebug);
        com.jieli.jl_bt_ota.util.JL_Log.setIsSaveLogFile(this, isDebug);
       // Called only for the side effect of creating the OTA client singleton.
       BluetoothClient.getInstance();
    }

    /**
     * Turns off the same logging that init enabled, passing a null context alongside false.
     */
    public void release() {
        //TODO 解绑日志
        com.jieli.jl_bt_ota.util.JL_Log.setIsSaveLogFile(null, false);
        com.jieli.jl_bt_ota.util.JL_Log.setLog(false);
        JL_Log.setLog(false);
        JL_Log.setIsSaveLogFile(false, null);
    }

    public static void getBaseUrl(){
        // The request is made only while no base URL is stored. After one success later calls skip
        // the network, and after a failure the next call retries.
        if(TextUtils.isEmpty(SharedPreferencesUtils.getOtaFileBaseUrl(instance))){
            NetDataSysInfo netDataSysInfo = new NetDataSysInfo();

           netDataSysInfo.getWebFileBaseUrl(new AbsRequestBack<JsonElement>(){
               @Override
               public void requestSuccessBack(JsonElement data) {
                   super.requestSuccessBack(data);
                   String baseUrl = ReBean.getString(data);
                   Log.e("Application", "===requestSuccessBack: "+baseUrl );
                   // The string pulled from the response is saved as is, without an emptiness
                   // check.
                   SharedPreferencesUtils.saveOtaFileBaseUrl(instance,baseUrl);
               }
               @Override
               public void requestFailAlway(String requestJson) {
                   super.requestFailAlway(requestJson);
               }
           });
        }

    }

    @Override
    protected String getProductId() {
        return "1523949849220091906";
    }
}
