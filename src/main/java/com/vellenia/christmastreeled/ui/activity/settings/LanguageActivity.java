/*
 * Shows the saved or system language with a check mark and lets the user switch between English
 * and Chinese. A choice is stored under the preference key "language", applied to the locale on
 * API 25 and below, and announced to registered listeners. The page then relaunches itself, drops
 * every connected device and opens MainActivity after 500 ms. Every finish also clears the shared
 * device and GATT lists and stops scanning.
 */
package com.vellenia.christmastreeled.ui.activity.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.MainActivity;
import com.vellenia.christmastreeled.callback.LanguageChangeListenerHolder;
import com.vellenia.christmastreeled.databinding.ActivityLanguageBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;
import com.vellenia.christmastreeled.utils.LangUtils;
import com.vellenia.christmastreeled.utils.SPUtils;
import com.vellenia.christmastreeled.utils.SupportLanguageUtil;
import com.vellenia.christmastreeled.widgets.TopToolbar;

import java.util.List;

/**
 * 语言选择页面
 */
public class LanguageActivity extends BaseActivity {

    private ActivityLanguageBinding mLanguageBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLanguageBinding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(mLanguageBinding.getRoot());
        hideAll();
        initClick();

        // An empty stored value means none was chosen, so the system's preferred language code is
        // used. Only "en" and "zh" get a check mark; any other code leaves all of them hidden.
        String language = SPUtils.getString("language", "");
        if (TextUtils.isEmpty(language)) {
            language = SupportLanguageUtil.getSystemPreferredLanguage().getLanguage();
        }
        switch (language) {
            case "en":
                mLanguageBinding.ivLanguageEn.setVisibility(View.VISIBLE);
                break;
            case "zh":
                mLanguageBinding.ivLanguageZh.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void changeLanguage(String language) {
        // Above API 25 the locale is not applied here; only the listener notification and the
        // relaunch happen.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            LangUtils.applyLanguage(this, language);
        }
        LanguageChangeListenerHolder.getInstance().notifyUpdate();
        finish();
        // The page restarts itself with a fade transition, which inflates its views again.
        startActivity(new Intent(this, LanguageActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void initClick() {
        mLanguageBinding.titleBar.setOnBackListener(new TopToolbar.OnBackListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });

        // The choice is saved before changeLanguage runs, and navigateTo then runs from this
        // already finished instance.
        mLanguageBinding.cvLanguageEn.setOnClickListener(v -> {
            SPUtils.putString("language", "en");
            changeLanguage("en");
            navigateTo();
        });

        mLanguageBinding.cvLanguageZh.setOnClickListener(v -> {
            SPUtils.putString("language", "zh");
            changeLanguage("zh");
            navigateTo();
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        getActivitys();
    }

    private void getActivitys() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the count of up to 100 running tasks is logged; nothing else uses the result.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        Log.e("TAG", "===getActivitys: " + tasks.size());
    }


    /**
     * Seven check marks exist, but onCreate only ever makes the en or zh one visible.
     */
    private void hideAll() {
        mLanguageBinding.ivLanguageEn.setVisibility(View.INVISIBLE);
        mLanguageBinding.ivLanguageZh.setVisibility(View.INVISIBLE);
        mLanguageBinding.ivLanguageFr.setVisibility(View.INVISIBLE);
        mLanguageBinding.ivLanguageIt.setVisibility(View.INVISIBLE);
        mLanguageBinding.ivLanguageRu.setVisibility(View.INVISIBLE);
        mLanguageBinding.ivLanguageDe.setVisibility(View.INVISIBLE);
        mLanguageBinding.ivLanguageEs.setVisibility(View.INVISIBLE);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Clears the reconnect, connecting and scanning flags before removing all devices. 500 ms
     * later it opens MainActivity and calls finish again, which repeats the list clearing.
     */
    private void navigateTo() {
        Base.needReconnect = false;
        Base.isConning = false;
        Base.isScan = false;
        DeviceConnectedBus.getInstance(App.getInstance()).removeAllDevice();
        mLanguageBinding.ivLanguageZh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    @Override
    public void finish() {
        super.finish();
        Base.sBleBeansList.clear();
        Base.mDeviceList.clear();
        Base.mDisconnectedDeviceList.clear();
        Base.sBluetoothGattList.clear();
        stopScanDevice();
    }
}
