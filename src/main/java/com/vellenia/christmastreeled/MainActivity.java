/*
 * Launcher screen for choosing a product type. Each tile resets the shared connection state in
 * Base, sets SjtyBleDevice.PRODUCT_TYPE (0 tree, 1 curtain, 2 lighting chains) and opens the
 * matching activity. The saved language is applied in attachBaseContext, and the screen recreates
 * itself on a language change while registered with LanguageChangeListenerHolder, from onCreate to
 * onDestroy. Base-class hooks supply the permission list and goInLogic, which fetches the OTA base
 * URL and the lighting chain modes.
 */
package com.vellenia.christmastreeled;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.LanguageChangeListener;
import com.vellenia.christmastreeled.callback.LanguageChangeListenerHolder;
import com.vellenia.christmastreeled.curtain.CurtainMainActivity;
import com.vellenia.christmastreeled.databinding.ActivityMainBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.lightingchains.LightingChainsActivity;
import com.vellenia.christmastreeled.ui.activity.ChristmasTreeHomeActivity;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.utils.LangUtils;
import com.vellenia.christmastreeled.utils.SPUtils;
import com.vellenia.christmastreeled.utils.StatusBarUtils;
import com.vellenia.context.activity.BaseStartActivity;

import java.util.List;

public class MainActivity extends BaseStartActivity implements LanguageChangeListener {

    private static final String TAG = "MainActivity";
    private ActivityMainBinding mMainBinding;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mChristmasTreeHeight;
    private float mChristmasTreeWidth;
    private float mCurtainHeight;
    private float mCurtainWidth;
    private float mAtlasHeight;
    private float mAtlasWidth;
    private String language;

    /**
     * Sets the inherited flags needShowPy to true and openBleThis to false before any base-class
     * lifecycle code reads them.
     */
    public MainActivity() {
        this.needShowPy=true;
        this.openBleThis=false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved "language" value, or an empty string, decides the locale of the wrapped
        // context, which must be in place before super.attachBaseContext.
        String lang = SPUtils.getString("language", "");
        Context context = LangUtils.attachBaseContext(newBase,lang);
        super.attachBaseContext(context);

        // Read after super.attachBaseContext, so the metrics come from the wrapped context.
        // initView depends on these sizes.
        DisplayMetrics metrics =getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the display-dpi adjustment is in place before any layout
        // is inflated.
        DisplayUtils.disabledDisplayDpiChange(getResources());
        super.onCreate(savedInstanceState);
        mMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mMainBinding.getRoot());
        StatusBarUtils.fitSystemBar(this,false);

        // Paired with the unregister in onDestroy. Without it, onLanguageChange would never fire.
        LanguageChangeListenerHolder.getInstance().register(this);
        initView();

        initListener();


    }

    private void initListener() {

        // Order matters in each handler: shared state is cleared first, then the product type is
        // set, then the next screen is started.
        mMainBinding.llChristmasTree.setOnClickListener(view -> {
            initParameter();
            SjtyBleDevice.PRODUCT_TYPE = 0;
            navigateTo(ChristmasTreeHomeActivity.class);
        });
        mMainBinding.llCurtain.setOnClickListener(view -> {
            initParameter();
            SjtyBleDevice.PRODUCT_TYPE =1;
            navigateTo(CurtainMainActivity.class);

        });
        mMainBinding.llLightingCurtains.setOnClickListener(view -> {
            initParameter();
            SjtyBleDevice.PRODUCT_TYPE = 2;
            navigateTo(LightingChainsActivity.class);
        });

        mMainBinding.tvUserAgreement.setOnClickListener(view -> {
            goAgreement();
        });
        mMainBinding.tvPrivacyPolicy.setOnClickListener(view -> {
           goPrivacy();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getActivitys(){
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取最近运行的 100 个任务
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(100);
        Log.e(TAG, "===getActivitys: "+recentTasks.size() );
    }
    @Override
    protected void goInLogic() {

        Log.e(TAG, "===goInLogic: " );
        // Makes a network call only when no OTA base URL is stored yet.
        App.getBaseUrl();
        getActivitys();
        // Lighting chain modes are fetched only while the shared list is empty, so returning here
        // does not fetch again.
        if(Base.sLightingChainsModeList.size()<=0){
            BaseUtils.getLightingChains(this);
        }
    }

    @Override
    protected void onPermissionDenied(List<String> deniedList, boolean isAll) {
        Log.e(TAG, "===onPermissionDenied() returned: " );
    }

    @Override
    protected void reqPermissionsErr(Exception ex) {
        Log.e(TAG, "===reqPermissionsErr: " );
        ex.printStackTrace();
    }

    private void initView() {
        // Example: on a 1080x2000 screen, the tree area is 540 wide and 1194 high, the atlas
        // 289.44 by 240, and the curtain 274.32 by 646.
        mChristmasTreeHeight = mScreenHeight*0.597f;
        mChristmasTreeWidth = mScreenWidth*0.5f;
        mAtlasHeight = mScreenHeight*0.12f;
        mAtlasWidth = mScreenWidth*0.268f;
        mCurtainHeight = mScreenHeight*0.323f;
        mCurtainWidth = mScreenWidth*0.254f;
    }

    @Override
    public void onLanguageChange() {
        // recreate runs attachBaseContext again, which picks up the newly saved language.
        recreate();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanguageChangeListenerHolder.getInstance().unregister(this);
    }

    /**
     * Starts the target activity on top of this one without finishing it, so back returns here.
     */
    private void navigateTo(Class clazz) {
        Intent intent = new Intent(MainActivity.this,clazz);
        startActivity(intent);
    }

    @Override
    protected void initPermissions() {
        Log.e(TAG, "===initPermissions: " );
        // Read by the base class when it requests permissions. It mixes Android 12 Bluetooth
        // permissions with location, audio and storage permissions.
        permissions= new String[]{
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.RECORD_AUDIO",

                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };
    }

    /**
     * Clears the static flags and device lists in Base so the chosen product starts with no scan,
     * connection attempt, pending reconnect or stale devices from a previous one.
     */
    private void initParameter() {
        Base.needReconnect = false;
        Base.isConning = false;
        Base.isScan = false;
        Base.sBleBeansList.clear();
        Base.mDeviceList.clear();
        Base.mDisconnectedDeviceList.clear();
        Base.sBluetoothGattList.clear();
    }
}
