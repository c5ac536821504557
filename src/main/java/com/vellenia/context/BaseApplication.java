/*
 * Sets up the shared networking, logging and crash reporting when the app starts, then runs a
 * delayed product-state check that can close the process. onCreate passes the subclass hooks
 * (product id, login activity, relogin handler, and the optional WeChat credentials) into
 * NetInterface, then registers activity callbacks. Those callbacks share activityCount to detect
 * when the last activity is gone, and then submit a use log.
 */
package com.vellenia.context;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetInterface;
import com.vellenia.net.R;
import com.vellenia.net.api.NetDataProduct;
import com.vellenia.net.bean.ReBean;
import com.vellenia.net.util.CrashHandler;
import com.vellenia.net.util.PrivacyPolicyUserAgreementUtil;
import com.vellenia.net.util.UseLogUtil;

public abstract class BaseApplication extends Application {

    /**
     * Static main-thread handler shared by the whole app.
     */
    public static Handler handler;

    public BaseApplication() {
        // The constructor runs before the base context is attached, so getMainLooper can throw
        // here; the exception is only printed, and onCreate creates the handler if it is still
        // null.
        try {
            handler = new Handler(getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("DESC", "需要实现一下三个方法：" + "\ngetLoginActivity() 提供登录界面Class " + "\ngetProductId() 提供crm后台的产品id " + (
                "\ngetRelogin() 重新登录需要做的事情 " +
                        "\n需要在获取到定位权限后调用LocationUtil.getCurrLocation();否则第一次提交日志可能没有位置信息"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (handler == null) {
            try {
                handler = new Handler(getMainLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each of the three abstract hooks is called once, here.
        NetInterface.init(this, getProductId(), getLoginActivity(), getRelogin());
        NetInterface.setWeChat(getWXAppId(), getWXAppSecret());
        initActivityLifecycleCallbacks();
        // The local log store starts only once the user has agreed to the privacy policy.
        if (PrivacyPolicyUserAgreementUtil.isAgreeed()) {
            UseLogUtil.addUserLogLocalStore();
        }
        CrashHandler.getInstance().init(getApplicationContext());
        checkProductState();
    }

    /**
     * A one-off Handler subclass delays the check by 3000 ms; handleMessage then runs once on the
     * main thread and sends the request. Only the success callback is overridden here, and it
     * calls productForbidden when the response's boolean is false.
     */
    private void checkProductState() {
        new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                new NetDataProduct().checkState(new AbsRequestBack<JsonElement>(false) {
                    @Override
                    public void requestSuccessBack(JsonElement je) {
                        super.requestSuccessBack(je);
                        if (!ReBean.getBoolean(je)) {
                            BaseApplication.this.productForbidden();
                        }
                    }
                });
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Shows the toast, then a separate thread waits 3 s before System.exit(0), leaving the main
     * thread free to display the message before the process ends.
     */
    protected void productForbidden() {
        Toast.makeText(this, getString(R.string.product_forbidden), Toast.LENGTH_LONG).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
        }).start();
    }

    /**
     * Work that waits for the user's consent: BaseStartActivity calls it once the user has agreed
     * (App overrides it). Nothing by default.
     */
    public void init() {
    }

    protected abstract String getProductId();

    protected abstract Class<? extends Activity> getLoginActivity();

    protected abstract NetInterface.IRelogin getRelogin();

    /**
     * Activities created minus activities destroyed; it is changed only from the lifecycle
     * callbacks below.
     */
    private int activityCount = 0;

    private void initActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Counted on create rather than start, so the count tracks live activities, not
                // visible ones.
                activityCount++;
                Resources resources = activity.getResources();
                if (resources != null) {
                    Configuration configuration = resources.getConfiguration();
                    // Keeps each new activity's text from scaling with the system font-size
                    // setting.
                    configuration.fontScale = 1;    //1 设置正常字体大小的倍数
                    configuration.densityDpi = 0;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
                Log.d("BaseApplication", "onActivityDestroyed activityCount:" + activityCount);
                // Zero means the last activity was just destroyed. A use log is submitted unless
                // that activity is the login page; with no login class configured, it is always
                // submitted.
                if (activityCount == 0) {
                    if (NetInterface.getLoginActityClazz() != null) {
                        if (NetInterface.getLoginActityClazz() != activity.getClass()) {
                            Log.w("BaseApplication", "onActivityDestroyed activityCount==0 且不是登录页面，提交日志");
                            UseLogUtil.addUseLog();
                        }
                    } else {
                        Log.w("BaseApplication", "onActivityDestroyed activityCount==0 没有登录页面，提交日志");
                        UseLogUtil.addUseLog();
                    }
                }
            }
        });
    }

    /**
     * The default null is passed to NetInterface.setWeChat; subclasses override this and
     * getWXAppSecret to supply real values.
     */
    protected String getWXAppId() {
        return null;
    }

    protected String getWXAppSecret() {
        return null;
    }
}
