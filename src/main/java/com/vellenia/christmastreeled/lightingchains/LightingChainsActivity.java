/*
 * A control screen for lighting chains: it lays out six icons around the centre of the screen,
 * turns taps on the opaque parts of those icons into navigation or a power toggle, and keeps
 * Bluetooth LE devices connected. Once permissions are granted, onStart registers one
 * BleCallbackHelper and a Bluetooth on/off listener. Those callbacks drive a reconnect loop:
 * nextConnect starts a scan, scanDeviceCallBack picks a queued saved device, and connDevice
 * connects it under an 8-second timeout. The success, error and disconnect callbacks then update
 * Base.mDisconnectedDeviceList and call nextConnect again. The shared Base.isConning flag limits
 * this to one connection attempt at a time. Status notifications that start with BBD4 are parsed
 * into Base fields and shown on the power icon, and every notification is forwarded to
 * OnReceivedDataHolder.
 */
package com.vellenia.christmastreeled.lightingchains;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.base.interfaces.NotificationFilsh;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.BleActionStateChangedListener;
import com.vellenia.christmastreeled.ble.BleListenerReceiverManager;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityLightingChainsBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.entity.LightingChainsMode;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;
import com.vellenia.christmastreeled.ui.activity.BleListActivity;
import com.vellenia.christmastreeled.ui.activity.ColorActivity;
import com.vellenia.christmastreeled.ui.activity.SettingActivity;
import com.vellenia.christmastreeled.ui.activity.TimerActivity;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.utils.LangUtils;
import com.vellenia.christmastreeled.utils.SPUtils;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.christmastreeled.utils.ToastUtils;
import com.vellenia.christmastreeled.widgets.TopToolbar;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LightingChainsActivity extends BaseActivity {
    private static final String TAG = "LightingChainsActivity";
    /**
     * Storage and audio permissions, checked only when the music icon is tapped.
     */
    private final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
    };
    private ActivityLightingChainsBinding mChainsBinding;
    /**
     * Snapshots of the icons, used for per-pixel hit testing in isTouchView; all six are filled
     * together by getViewBitmap during the first pre-draw pass.
     */
    private Bitmap colorBitmap;
    private Bitmap sceneBitmap;
    private Bitmap musicBitmap;
    private Bitmap powerBitmap;
    private Bitmap timerBitmap;
    private Bitmap settingBitmap;
    /**
     * 是否已经注册蓝牙回调
     */
    private boolean isRegisterBleCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "===onCreate: " + (savedInstanceState == null));
        mChainsBinding = ActivityLightingChainsBinding.inflate(getLayoutInflater());
        setContentView(mChainsBinding.getRoot());
        //扫描设备
        Base.isScan = true;
        // The receiver is registered here and unregistered only in quitChristmasTree, so its
        // lifetime follows create-to-finish, not start/stop.
        BleListenerReceiverManager.getInstance(this).registerReceiver();
        // initData runs before the views are measured, so it must not touch view sizes; initView
        // defers all size-dependent work to the pre-draw pass.
        initData();
        initView();
        initListener();
        isRegisterBleCallback = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs on every onStart; registerBleCallback keeps its own flag, so a repeated
        // start does not register the callback twice.
        boolean granted = XXPermissions.isGranted(this, BLE_PERMISSIONS);
        Log.e(TAG, "===onStart: isGranted: == " + granted);
        if (granted) {
            registerBleCallback();
            queryLightingChainsStatus();
        } else {
            XXPermissions.with(this)
                    .permission(BLE_PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                registerBleCallback();
                                queryLightingChainsStatus();
                            } else {
                                // This dialog appears only for a partial grant (all == false). In
                                // that case neither the callback is registered nor a status query
                                // sent until a later onStart sees full permission.
                                BaseUtils.showDialog(LightingChainsActivity.this, getString(R.string.tip_title), getString(R.string.tips_music), true, new BaseUtils.OnDialogClickListener() {
                                    @Override
                                    public void onPositive() {
                                        // Builds a package URI for the system app-details screen
                                        // so the user can grant the missing permissions by hand.
                                        final Uri uri = Uri.parse("package:com.vellenia.christmastreeled");
                                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                });
                            }
                        }
                    });

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "===onStop: ");
    }

    private void initView() {
        // Margins depend on the parent's and the icons' measured sizes, which are zero before
        // layout, so the work waits for the first pre-draw.
        mChainsBinding.ivPower.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the layout adjustment and the bitmap
                // capture run once and not on every frame.
                mChainsBinding.ivPower.getViewTreeObserver().removeOnPreDrawListener(this);
                // dp2px scales the gap to the display density; vertical gaps use twice this value
                // and horizontal gaps use it once.
                int margin = DisplayUtils.dp2px(2);
                int cLParentHeight = mChainsBinding.clParent.getHeight();
                int cLParentWidth = mChainsBinding.clParent.getWidth();
                // Halving gives the distance from each parent edge to the centre line. Each icon's
                // margin is then that half-size minus its own size minus the gap, so its inner
                // edge stops just short of the centre, measured from whichever parent edge the
                // margin applies to. Example: with a 1000 px tall parent, a 200 px tall icon and a
                // 4 px gap, topMargin = 500 - 200 - 8 = 292, so the icon ends at 492.
                cLParentHeight = cLParentHeight / 2;
                cLParentWidth = cLParentWidth / 2;
                Log.e(TAG, "===onPreDraw:height: " + cLParentHeight + " ===width: " + cLParentWidth);

                int height = mChainsBinding.ivColor.getHeight();
                int width = mChainsBinding.ivColor.getWidth();
                ConstraintLayout.LayoutParams colorLp = (ConstraintLayout.LayoutParams) mChainsBinding.ivColor.getLayoutParams();
                colorLp.topMargin = cLParentHeight - height - margin * 2;
                colorLp.leftMargin = cLParentWidth - width - margin;
                mChainsBinding.ivColor.setLayoutParams(colorLp);
                Log.e(TAG, "===onPreDraw:mChainsBinding.ivColor: " + height + " ===width: " + width);

                height = mChainsBinding.ivScene.getHeight();
                width = mChainsBinding.ivScene.getWidth();
                ConstraintLayout.LayoutParams scenceLp = (ConstraintLayout.LayoutParams) mChainsBinding.ivScene.getLayoutParams();
                scenceLp.topMargin = cLParentHeight - height - margin * 2;
                scenceLp.rightMargin = cLParentWidth - width - margin;
                mChainsBinding.ivScene.setLayoutParams(scenceLp);

                height = mChainsBinding.ivSetting.getHeight();
                width = mChainsBinding.ivSetting.getWidth();
                ConstraintLayout.LayoutParams settingLp = (ConstraintLayout.LayoutParams) mChainsBinding.ivSetting.getLayoutParams();
                settingLp.bottomMargin = cLParentHeight - height - margin * 2;
                settingLp.leftMargin = cLParentWidth - width - margin;
                mChainsBinding.ivSetting.setLayoutParams(settingLp);

                height = mChainsBinding.ivPower.getHeight();
                width = mChainsBinding.ivPower.getWidth();
                ConstraintLayout.LayoutParams powerLp = (ConstraintLayout.LayoutParams) mChainsBinding.ivPower.getLayoutParams();
                powerLp.bottomMargin = cLParentHeight - height - margin * 2;
                powerLp.rightMargin = cLParentWidth - width - margin;
                mChainsBinding.ivPower.setLayoutParams(powerLp);

                // The music and timer icons get only horizontal margins, so their vertical
                // position comes from the layout's own constraints.
                width = mChainsBinding.ivMusic.getWidth();
                ConstraintLayout.LayoutParams musicLp = (ConstraintLayout.LayoutParams) mChainsBinding.ivMusic.getLayoutParams();
                musicLp.leftMargin = cLParentWidth - width - margin;
                mChainsBinding.ivMusic.setLayoutParams(musicLp);

                width = mChainsBinding.ivTimer.getWidth();
                ConstraintLayout.LayoutParams timeLp = (ConstraintLayout.LayoutParams) mChainsBinding.ivTimer.getLayoutParams();
                timeLp.rightMargin = cLParentWidth - width - margin;
                mChainsBinding.ivTimer.setLayoutParams(timeLp);
                // The icon starts in the selected (lit) state, which shows the power-off label.
                // updateUi later replaces it with the device's reported state.
                mChainsBinding.ivPower.setSelected(true);
                mChainsBinding.tvPower.setText(getResources().getString(R.string.tv_power_off));

                // The snapshots are taken in this same pass, after the new layout params are set,
                // so they use the icons' current sizes for hit testing.
                getViewBitmap();
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    private void initListener() {
        mChainsBinding.ttToolbar.setOnBackListener(new TopToolbar.OnBackListener() {
            @Override
            public void onBack(View view) {
                finish();
            }
        });
        // Before opening the device list, the BLE callback is dropped and scanning stops, so only
        // that screen handles scan results. onActivityResult re-registers the callback.
        mChainsBinding.ttToolbar.setOnActionClickListener(v -> {
            unRegister();
            stopScanDevice();
            startActivityForResult(new Intent(LightingChainsActivity.this, BleListActivity.class), 1);
        });
    }

    /**
     * Only with BLE permission granted does it rebuild the reconnect queue, and it enables
     * reconnection only when that queue is not empty.
     */
    private void initData() {
        if (XXPermissions.isGranted(this, BLE_PERMISSIONS)) {
            checkReconnectDevices();
            if (Base.mDisconnectedDeviceList.size() > 0) {
                Base.needReconnect = true;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the language saved under the "language" key before any resources
        // are resolved, so strings load in that language.
        super.attachBaseContext(LangUtils.attachBaseContext(newBase, SPUtils.getString("language", "")));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets all shared Base connection state and lists, stops scanning, and unregisters both the
     * BLE callback and the broadcast receiver. Any later screen therefore starts from an empty
     * device state.
     */
    private void quitChristmasTree() {
        Base.isConning = false;
        Base.mDisconnectedDeviceList.clear();
        Base.needReconnect = false;
        Base.sBleBeansList.clear();
        Base.mDeviceList.clear();
        stopScanDevice();
        quitActivity();
        unRegister();
        BleListenerReceiverManager.getInstance(this).unregisterReceiver();
    }

    /**
     * Teardown is tied to finish rather than onDestroy, so it runs whenever this screen is closed
     * through finish.
     */
    @Override
    public void finish() {
        super.finish();
        App.TEST_NUMBER = ++App.TEST_NUMBER;
        Log.e(TAG, "===finish: " + App.TEST_NUMBER);
        quitChristmasTree();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only ACTION_DOWN is checked. When isTouchView handles a tap, the event is consumed and no
     * view sees it; otherwise normal dispatch continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchView(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The icons are tested in a fixed order, and the first icon that is hit on an opaque pixel
     * wins. A hit on a transparent pixel falls through to the next icon, so overlapping icon
     * corners go to the icon actually drawn there. If no device is connected, a hit returns false
     * at once after the toast.
     */
    private boolean isTouchView(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (isViewArea(x, y, mChainsBinding.ivColor)) {
            Log.e(TAG, "===isTouchView: 在Color内");
            // isConnectDevice shows a toast when nothing is connected, so the tap is refused with
            // a message rather than silently.
            if (!isConnectDevice()) return false;
            if (!isViewTransparent(x, y, mChainsBinding.ivColor, colorBitmap)) {
                Log.e(TAG, "===isTouchView: 不在Color透明区域内");
                //跳转
                navigateTo(ColorActivity.class);
                return true;
            }
        }

        if (isViewArea(x, y, mChainsBinding.ivScene)) {
            if (!isConnectDevice()) return false;
            if (!isViewTransparent(x, y, mChainsBinding.ivScene, sceneBitmap)) {
                //跳转
                navigateTo(LightingChainsSceneActivity.class);
                return true;
            }
        }

        if (isViewArea(x, y, mChainsBinding.ivMusic)) {
            if (!isConnectDevice()) return false;
            if (!isViewTransparent(x, y, mChainsBinding.ivMusic, musicBitmap)) {
                XXPermissions.isGranted(this, PERMISSIONS);
                //跳转
                navigateTo(LightingChainsMusicActivity.class);
                return true;
            }
        }

        if (isViewArea(x, y, mChainsBinding.ivSetting)) {
            if (!isConnectDevice()) return false;
            if (!isViewTransparent(x, y, mChainsBinding.ivSetting, settingBitmap)) {
                //跳转
                navigateTo(SettingActivity.class);
                return true;
            }
        }

        if (isViewArea(x, y, mChainsBinding.ivTimer)) {
            if (!isConnectDevice()) return false;
            if (!isViewTransparent(x, y, mChainsBinding.ivTimer, timerBitmap)) {
                //跳转
                navigateTo(TimerActivity.class);
                return true;
            }
        }

        // The power icon sends a command instead of opening a screen, and it updates its label at
        // the same time.
        if (isViewArea(x, y, mChainsBinding.ivPower)) {
            if (!isConnectDevice()) return false;
            if (!isViewTransparent(x, y, mChainsBinding.ivPower, powerBitmap)) {
                // The toggle is posted to run after the current touch dispatch, so the selection
                // change and the command happen outside the event handling.
                mChainsBinding.ivPower.post(new Runnable() {
                    @Override
                    public void run() {
                        //关灯
                        if (mChainsBinding.ivPower.isSelected()) {
                            // Selected means lit, so tapping a selected icon sends 0 (off) and
                            // then shows the power-on label for the next tap.
                            mChainsBinding.ivPower.setSelected(false);
                            mChainsBinding.tvPower.setText(R.string.tv_power_on);
                            sendDeviceLedSwitch(0);
                        } else {
                            mChainsBinding.ivPower.setSelected(true);
                            mChainsBinding.tvPower.setText(R.string.tv_power_off);
                            sendDeviceLedSwitch(1);
                        }
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Checks the shared connected-device registry; any connected device is enough to allow the
     * icons.
     */
    private boolean isConnectDevice() {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (allConnectDevice.size() <= 0) {
            ToastUtils.getInstance(this).showToast(getResources().getString(R.string.tips_function));
            return false;
        }
        return true;
    }

    /**
     * Queries only the first device returned by the registry's iterator. The cast assumes every
     * registered device is an SjtyBleDevice.
     */
    private void queryLightingChainsStatus() {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (allConnectDevice != null && allConnectDevice.size() > 0) {
            Iterator<BaseDevice> iterator = allConnectDevice.iterator();
            SjtyBleDevice next = (SjtyBleDevice) iterator.next();
            next.queryLightingChainsStatus(null);
        }
    }

    /**
     * Unlike the status query, the on/off command goes to every connected device, so all chains
     * switch together.
     */
    private void sendDeviceLedSwitch(int onOff) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (allConnectDevice != null && allConnectDevice.size() > 0) {
            Log.e(TAG, "====sendDeviceLedSwitch: " + allConnectDevice.size());
            for (BaseDevice device : allConnectDevice) {
                SjtyBleDevice sjtyBleDevices = (SjtyBleDevice) device;
                sjtyBleDevices.deviceLedSwitch(onOff, null);
            }
        }
    }

    /**
     * Maps the screen point into the icon's snapshot coordinates and reads that pixel. A value of
     * 0 (fully transparent) counts as transparent.
     */
    private boolean isViewTransparent(int x, int y, View view, Bitmap bitmap) {
        int ivPowerX = getToScreen(view)[0];
        int ivPowerY = getToScreen(view)[1];
        Log.e(TAG, "===isViewTransparent:ivPowerX: " + ivPowerX + " ===ivPowerY: " + ivPowerY + " ===pointX: " + x + " ===pointY: " + y
                + " ===bitmap.getWidth(): " + bitmap.getWidth() + " ===bitmap.getHeight(): " + bitmap.getHeight());
        // Both offsets must be strictly greater than zero, so row 0 and column 0 of the bitmap are
        // never sampled.
        if (x - ivPowerX > 0 && (x - ivPowerX) < bitmap.getWidth() &&
                (y - ivPowerY > 0) && (y - ivPowerY) < bitmap.getHeight()) {
            int pixel = bitmap.getPixel(x - ivPowerX, y - ivPowerY);
            return pixel == 0;
        }
        // A point outside the snapshot counts as transparent, so isTouchView ignores it for this
        // icon.
        return true;
    }

    /**
     * Tests the point against the view's on-screen rectangle with strict inequalities, so a touch
     * exactly on an edge counts as outside.
     */
    private boolean isViewArea(int x, int y, View view) {
        int viewX = getToScreen(view)[0];
        int viewY = getToScreen(view)[1];
        return x > viewX && x < viewX + view.getWidth() && y > viewY && y < viewY + view.getHeight();
    }

    /**
     * 给预设的图片 赋值 bitmap
     */
    private void getViewBitmap() {
        // Each icon's snapshot is taken at its laid-out size, so snapshot pixels line up
        // one-to-one with the icon's on-screen pixels.
        powerBitmap = createBitmapFromView(mChainsBinding.ivPower);
        settingBitmap = createBitmapFromView(mChainsBinding.ivSetting);
        colorBitmap = createBitmapFromView(mChainsBinding.ivColor);
        sceneBitmap = createBitmapFromView(mChainsBinding.ivScene);
        musicBitmap = createBitmapFromView(mChainsBinding.ivMusic);
        timerBitmap = createBitmapFromView(mChainsBinding.ivTimer);
    }

    /**
     * Copies the drawing cache with Bitmap.createBitmap before the cache is disabled, so the
     * returned bitmap stays usable after the cache is released.
     */
    public static Bitmap createBitmapFromView(ImageView imageView) {
        Log.e(TAG, "===createBitmapFromView: " + (imageView == null ? null : (imageView.getWidth() + " : " + imageView.getHeight())) + " Cache: " + (imageView.getDrawingCache() == null));
        imageView.setDrawingCacheEnabled(true);
        Bitmap createBitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);
        return createBitmap;
    }

    /**
     * Returns the view's top-left corner in screen coordinates as [x, y].
     */
    private int[] getToScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //控件距离顶部的y轴距离
        int pointFX = location[0];
        int pointFY = location[1];
        return location;
    }

    private void navigateTo(Class cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Runs only when the callback is currently registered, and it clears the flag first, so
     * repeated calls unregister only once. Any exception is swallowed so teardown can continue.
     */
    private void unRegister() {
        try {
            if (mCallbackHelper != null) {
                Log.e(TAG, "===unRegister: 是否注销蓝牙回调：" + isRegisterBleCallback);
                if (isRegisterBleCallback) {
                    Log.e(TAG, "===unRegister: 注销蓝牙回调");
                    isRegisterBleCallback = false;
                    BleManager.getInstance(App.getInstance()).unRegisterCallback(mCallbackHelper);
                    BleListenerReceiverManager.getInstance(LightingChainsActivity.this)
                            .unregisterBleActionStateChangedListener(mChangedListener);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * resultCode 3 re-registers the BLE callback that was dropped before the device list opened.
     * The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "===onActivityResult: " + requestCode + " ===resultCode: " + resultCode);
        if (resultCode == 3) {
            registerBleCallback();
        }
    }

    /**
     * A single callback instance, so the same object is registered and unregistered with
     * BleManager.
     */
    private BleCallbackHelper mCallbackHelper = new BleCallbackHelper() {
        @Override
        public void scanDeviceCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
            super.scanDeviceCallBack(device);
            Log.e(TAG, "===scanDeviceCallBack:" + "查询到设备: " + device.getName() + " ===: " + device.getAddress());
            // Scan results are ignored unless reconnection is enabled, so manual scans elsewhere
            // do not trigger connections.
            if (!Base.needReconnect) {
                return;
            }
            // A device connects only if its address is both in the saved device list and in the
            // disconnected queue, and it is not already in the connected registry.
            List<BleBean> dataList = SharedPreferencesUtils.getLightingChainsConnDevice(LightingChainsActivity.this);
            if (dataList != null && dataList.size() > 0) {
                boolean isContain = false;
                for (BleBean ble : dataList) {
                    String bleMacAddress = ble.getBleMacAddress();
                    if (bleMacAddress.equals(device.getAddress())) {
                        isContain = true;
                    }
                }

                boolean isConn = false;
                if (Base.mDisconnectedDeviceList.size() > 0) {
                    for (BleBean disconnectedBleBean : Base.mDisconnectedDeviceList) {
                        if (disconnectedBleBean.getBleMacAddress().equals(device.getAddress())) {
                            Collection<BaseDevice> deviceList = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                            boolean isGatt = false;
                            // Looks for the address among the connected devices' GATT objects to
                            // avoid reconnecting a device that is already linked.
                            for (BaseDevice s : deviceList) {
                                BluetoothGatt bluetoothGatt = s.getBluetoothGatt();
                                BluetoothDevice bluetoothDevice = bluetoothGatt.getDevice();
                                if (bluetoothDevice.getAddress().equals(device.getAddress())) {
                                    isGatt = true;
                                }
                            }
                            if (isGatt) {
                                //已连接，从Base.mDisconnectedDeviceList里移除
                                Base.mDisconnectedDeviceList.remove(disconnectedBleBean);
                            } else {
                                isConn = true;
                            }
                            // The break right after a possible removal stops the enhanced for loop
                            // before it iterates the modified list again.
                            break;
                        }
                    }
                    if (isContain && isConn) {
                        Log.e(TAG, "===scanDeviceCallBack:" + "开始连接设备: " + device.getName() + " ===: " + device.getAddress());
                        connDevice(device);
                    }
                }
            }
        }

        // Cancels the 8-second timeout and removes the device from the reconnect queue. It then
        // reuses the registry's device object or creates and registers a new one, and finally
        // moves on to the next queued device.
        @Override
        public void connectedSuccessCallBack(BluetoothGatt gatt) {
            super.connectedSuccessCallBack(gatt);
            mHandler.removeMessages(token);
            BluetoothDevice device = gatt.getDevice();
            Log.e(TAG, "===connectedSuccessCallBack: " + device.getName() + " ===: " + device.getAddress() + " ===gatt: " + gatt);
            Iterator<BleBean> iterator = Base.mDisconnectedDeviceList.iterator();
            while (iterator.hasNext()) {
                BleBean next = iterator.next();
                if (next.getBleMacAddress().equals(device.getAddress())) {
                    iterator.remove();
                }
            }
            BaseDevice baseDevice = DeviceConnectedBus.getInstance(App.getInstance()).getDevice(device.getAddress());
            if (baseDevice != null) {
                SjtyBleDevice suitDevice = (SjtyBleDevice) baseDevice;
                // The existing device object gets the new GATT, because the previous one was
                // closed on disconnect.
                suitDevice.setBluetoothGatt(gatt);
                // The connected toast is shown only when notification setup reports completion,
                // not when the link comes up.
                suitDevice.setNotification(true);
                suitDevice.setNotificationFilsh(new NotificationFilsh() {
                    @Override
                    public void notificationFilsh(String characteristicUuid) {
                        if (suitDevice != null) {
                            ToastUtils.getInstance(LightingChainsActivity.this).showToast(getResources().getString(R.string.device_connected));
                        }
                    }
                });
            } else {
                SjtyBleDevice suitDevice = new SjtyBleDevice(App.getInstance(), gatt);
                suitDevice.setNotification(true);
                suitDevice.setNotificationFilsh(new NotificationFilsh() {
                    @Override
                    public void notificationFilsh(String characteristicUuid) {
                        if (suitDevice != null) {
                            ToastUtils.getInstance(LightingChainsActivity.this).showToast(getResources().getString(R.string.device_connected));
                        }
                    }
                });
                DeviceConnectedBus.getInstance(App.getInstance()).addDevice(suitDevice);
            }

            // Clearing the flag before nextConnect lets the next queued device start connecting.
            Base.isConning = false;
            nextConnect();
        }

        // Requests a larger MTU on each connection update and records the GATT in
        // Base.sBluetoothGattList once per address. connDevice later uses that list to close stale
        // GATTs before reconnecting.
        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            super.onConnectionUpdated(gatt, interval, latency, timeout, status);
            BluetoothDevice device = gatt.getDevice();
            gatt.requestMtu(156);
            boolean isContain = false;
            for (BluetoothGatt bluetoothGatt : Base.sBluetoothGattList) {
                BluetoothDevice device1 = bluetoothGatt.getDevice();
                if (device.getAddress().equals(device1.getAddress())) {
                    isContain = true;
                }
            }
            if (!isContain) {
                Base.sBluetoothGattList.add(gatt);
            }
        }

        // The GATT is always closed. The disconnect bookkeeping and the next reconnect run only
        // for statuses other than 133, 257 and 22.
        @Override
        public void disConnectedCallBack(BluetoothGatt gatt, int status) {
            super.disConnectedCallBack(gatt, status);
            gatt.close();
            if (status != 133 && status != 257 && status != 22) {
                BluetoothDevice device = gatt.getDevice();
                ToastUtils.getInstance(LightingChainsActivity.this).showToast(getResources().getString(R.string.device_disconnected));
                Log.e(TAG, "===disConnectedCallBack:" + "isExist(device.getAddress()): " + isExist(device.getAddress()) + " ===address: " + device.getAddress() + " ===name: " + device.getName() + " ===gatt: " + gatt + " ===: " + Base.mDisconnectedDeviceList.size());
                // Removing the device from the registry makes isConnectDevice and the command
                // senders stop using it.
                DeviceConnectedBus.getInstance(App.getInstance()).removeDevice(device.getAddress());
                boolean isContain = false;
                for (BleBean bleBean : Base.mDisconnectedDeviceList) {
                    Log.e(TAG, "===disConnectedCallBack: " + bleBean.getBleMacAddress() + " ===: " + Base.mDisconnectedDeviceList.size());
                    if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                        isContain = true;
                    }
                }
                // The device is queued for reconnection only when isExist accepts its address. If
                // it is already queued, its flags are reset instead, or it is removed when isExist
                // rejects it.
                if (!isContain) {
                    boolean isExist = isExist(device.getAddress());
                    if (isExist) {
                        BleBean bleBean = new BleBean(device.getName(), device.getAddress(), false);
                        Base.mDisconnectedDeviceList.add(bleBean);
                    }
                } else {
                    Iterator<BleBean> iterator = Base.mDisconnectedDeviceList.iterator();
                    while (iterator.hasNext()) {
                        BleBean next = iterator.next();
                        if (next.getBleMacAddress().equals(device.getAddress())) {
                            boolean exist = isExist(device.getAddress());
                            if (exist) {
                                next.setConn(false);
                                next.setConning(false);
                                next.setSelect(false);
                            } else {
                                iterator.remove();
                            }
                        }
                    }
                }
                // Listeners registered with OnReceivedDataHolder learn of the loss before the next
                // reconnect attempt starts.
                OnReceivedDataHolder.getInstance().onDisConnected(gatt);
                nextConnect();
            }
        }

        // On a connection error the GATT is released inside a try block, so a failing close does
        // not stop the retry logic that follows.
        @Override
        public void onError(BluetoothGatt gatt) {
            super.onError(gatt);
            try {
                gatt.disconnect();
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag must be cleared before connDevice, because connDevice refuses to start
            // while another attempt is marked in progress.
            Base.isConning = false;
            BluetoothDevice device = gatt.getDevice();
            // reconnNum allows six retries (0..5) per failure chain; onError and onRestartError
            // both reset it when they give up.
            if (reconnNum < 6) {
                Log.e(TAG, "===onError:" + "开始连接设备:" + "reconnNum: " + reconnNum + " ===Name: " + device.getName() + " ===: " + device.getAddress());
                connDevice(device);
                reconnNum++;
            } else {
                // On giving up, the pending timeout is cancelled so it cannot trigger a second
                // nextConnect for the same device.
                mHandler.removeMessages(token);
                reconnNum = 0;
                OnReceivedDataHolder.getInstance().onError(gatt);
                Log.d(TAG, "===" + gatt.getDevice().getName() + ": " + "设备连接失败...");
                nextConnect();
            }
        }

        // Same retry and give-up handling as onError, sharing the same reconnNum counter.
        @Override
        public void onRestartError(BluetoothGatt gatt) {
            super.onRestartError(gatt);
            try {
                gatt.disconnect();
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Base.isConning = false;
            BluetoothDevice device = gatt.getDevice();
            if (reconnNum < 6) {
                Log.e(TAG, "===onRestartError:" + "开始连接设备:" + "reconnNum: " + reconnNum + " ===Name: " + device.getName() + " ===: " + device.getAddress());
                connDevice(device);
                reconnNum++;
            } else {
                mHandler.removeMessages(token);
                reconnNum = 0;
                OnReceivedDataHolder.getInstance().onError(gatt);
                Log.e(TAG, "===onRestartError: ");
                nextConnect();
            }
        }

        // When no services are found there is no retry: the GATT is released and the loop moves on
        // to the next queued device.
        @Override
        public void noDiscoverServer(BluetoothGatt gatt) {
            super.noDiscoverServer(gatt);
            try {
                gatt.disconnect();
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Base.isConning = false;
            Log.e(TAG, "===noDiscoverServer: " + "无服务");
            nextConnect();
        }

        // Converts the notification to a hex string. Status frames are decoded into the shared
        // Base fields, the power icon is refreshed, and every frame is forwarded.
        @Override
        public void notifyValueCallBack(String mac, BluetoothGatt gatt, byte[] value) {
            super.notifyValueCallBack(mac, gatt, value);
            String valueStr = StringHexUtils.Bytes2HexString(value);
            Log.e(TAG, "===notifyValueCallBack: " + valueStr);
            //BBD4 01(灯开关) 1e(亮度) 0a(速度) 1c(灯串模式效果长度) 0a(有效颜色数量) 颜色 01(模式)
            String regular = "BBD4";
            // A status frame must hold at least 58 hex characters for these substrings. Each field
            // is two hex characters, and the colour block is characters 14 to 55 (21 bytes).
            if (valueStr.startsWith(regular)) {
                int subPower = 4;
                int subBrightness = 6;
                int subSpeed = 8;
                int subMode = 10;
                int subColorNumber = 12;
                int subColor = 14;
                int subColorEndIndex = 56;
                Base.POWER = StringHexUtils.sixteenStr2Ten(valueStr.substring(subPower, subBrightness));
                Base.BRIGHTNESS = StringHexUtils.sixteenStr2Ten(valueStr.substring(subBrightness, subSpeed));
                Base.SPEED = StringHexUtils.sixteenStr2Ten(valueStr.substring(subSpeed, subMode));
                // The length byte is stored minus 10 and floored at 0. Example: 1c = 28 gives 18,
                // and the log adds the 10 back.
                Base.LIGHTING_CHAINS_EFFECTIVE_LENGTH = Math.max(StringHexUtils.sixteenStr2Ten(valueStr.substring(subMode, subColorNumber)) - 10, 0);
                Base.EFFECTIVE_COLOR_NUMBER = StringHexUtils.sixteenStr2Ten(valueStr.substring(subColorNumber, subColor));
                // The colour block is kept as raw hex so it can be prefix-matched against the
                // presets' colour strings below.
                Base.COLOR_MODE_COLOR = valueStr.substring(subColor, subColorEndIndex);
                Base.Lighting_Chains_MODE = StringHexUtils.sixteenStr2Ten(valueStr.substring(subColorEndIndex, subColorEndIndex+2));
                // Finds the preset whose mode and colour count match and whose two colour strings,
                // joined, start with the received colour hex. Its 1-based id becomes a 0-based
                // index floored at 0, and the last match in the list wins.
                if(Base.sLightingChainsModeList.size() > 0) {
                    for (LightingChainsMode chainsMode : Base.sLightingChainsModeList){
                        String color = ""+chainsMode.getZero_colorString()+ chainsMode.getOne_colorString();
                        if (chainsMode.getMode() == Base.Lighting_Chains_MODE &&
                            chainsMode.getColorNum() == Base.EFFECTIVE_COLOR_NUMBER &&
                                color.startsWith(Base.COLOR_MODE_COLOR)) {
                            Log.e(TAG, "===onNotifyData: "+chainsMode.toString() );
                            Base.Lighting_Chains_MODE_INDEX = Math.max(chainsMode.getId()-1,0);
                        }
                    }
                }
                Log.e(TAG, "===notifyValueCallBack:" +
                        "灯开关: " + Base.POWER +
                        " 亮度: " + Base.BRIGHTNESS +
                        " 速度: " + Base.SPEED +
                        " 灯串模式效果长度: " + (Base.LIGHTING_CHAINS_EFFECTIVE_LENGTH+10) +
                        " 有效颜色数: " + Base.EFFECTIVE_COLOR_NUMBER +
                        " 颜色: " + Base.COLOR_MODE_COLOR +
                        " 模式: " + Base.Lighting_Chains_MODE+
                        " 模式下标: " + Base.Lighting_Chains_MODE_INDEX);
            }

            // This runs for every notification, not only status frames, so the icon reflects the
            // last status received.
            updateUi();
            //分发给注册的监听继续处理
            OnReceivedDataHolder.getInstance().notifyUpdate(gatt, valueStr);
        }
    };

    /**
     * Registration happens at most once until unRegister clears the flag. After registering, it
     * queries the devices' status, refreshes the connected devices and starts the reconnect loop.
     */
    private void registerBleCallback() {
        Log.e(TAG, "===onStart: isGranted: == " + XXPermissions.isGranted(this, BLE_PERMISSIONS));
        if (XXPermissions.isGranted(this, BLE_PERMISSIONS)) {
            Log.e(TAG, "===onStart: 是否已经注册蓝牙回调： " + isRegisterBleCallback);
            if (!isRegisterBleCallback) {
                Log.e(TAG, "===onStart: 注册蓝牙回调");
                isRegisterBleCallback = true;
                BleManager.getInstance(App.getInstance()).registerCallback(mCallbackHelper);
                BleListenerReceiverManager.getInstance(LightingChainsActivity.this)
                        .registerBleActionStateChangedListener(mChangedListener);
                queryDeviceStatus();
                BaseUtils.getConnectedDevicesV2(LightingChainsActivity.this);
                //重连
                nextConnect();
            }
        }
    }

    /**
     * Requests a larger MTU on the GATT of every connected device.
     */
    private void sendRequestMtu() {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (allConnectDevice != null && allConnectDevice.size() > 0) {
            for (BaseDevice base : allConnectDevice) {
                BluetoothGatt bluetoothGatt = base.getBluetoothGatt();
                bluetoothGatt.requestMtu(156);
            }
        }
    }

    /**
     * A power value of 1 means lit: the icon is selected and the label offers switching off.
     */
    private void updateUi() {
        mChainsBinding.ivPower.setSelected(Base.POWER == 1);
        if (Base.POWER == 1) {
            mChainsBinding.tvPower.setText(getResources().getString(R.string.tv_power_off));
        } else {
            mChainsBinding.tvPower.setText(getResources().getString(R.string.tv_power_on));
        }
    }

    /**
     * A scan starts only when reconnection is enabled, the refreshed queue is not empty and no
     * connection is in progress. Scan results then come back through scanDeviceCallBack.
     */
    private void nextConnect() {
        Log.e(TAG, "===nextConnect: " + "是否需要重连：Base.needReconnect: " + Base.needReconnect);
        if (Base.needReconnect) {
            checkReconnectDevices();
            Log.e(TAG, "===nextConnect: " + "需要重连数量：Base.mDisconnectedDeviceList.size(): " + Base.mDisconnectedDeviceList.size());
            if (Base.mDisconnectedDeviceList.size() > 0) {
                Log.e(TAG, "===nextConnect: " + "是否存在正在连接设备: " + Base.isConning);
                if (!Base.isConning) {
                    Log.e(TAG, "===nextConnect: " + "开始查询回连设备");
                    scanDevice();
                }
            }
        }
    }

    /**
     * Retry counter for the current failure chain, shared by onError and onRestartError.
     */
    private int reconnNum;

    /**
     * Starts one connection at a time. Any stale GATT with the same address is closed and dropped
     * first, scanning stops, and an 8-second timeout message is queued, which a successful connect
     * cancels.
     */
    private void connDevice(BluetoothDevice device) {
        String macAddress = device.getAddress();
        if (!Base.isConning) {
            mHandler.removeMessages(token);
            // Closing an earlier GATT for the same address before connecting keeps two GATT
            // objects from existing for one device.
            Iterator<BluetoothGatt> iterator = Base.sBluetoothGattList.iterator();
            while (iterator.hasNext()) {
                BluetoothGatt next = iterator.next();
                BluetoothDevice device1 = next.getDevice();
                String macAddress1 = device1.getAddress();
                if (macAddress1.equals(macAddress)) {
                    next.disconnect();
                    next.close();
                    Log.e(TAG, "===connDevice2:" + "连接前断开同macAddress的Gatt: " + next + " ===device.name: " + device1.getName() + " ===device.address: " + device1.getAddress());
                    iterator.remove();
                }
            }
            Message msg = new Message();
            msg.what = token;
            msg.obj = macAddress;
            // Scanning stops before the connect call, and nextConnect starts it again later if
            // devices remain queued.
            stopScanDevice();
            Log.e(TAG, "===正式连接设备5: " + device.getName() + " ===: " + device.getAddress());
            Base.isConning = true;
            BleManager.getInstance(App.getInstance()).connectDevice(macAddress);
            // The timeout is queued after the connect call. connectedSuccessCallBack and the
            // give-up paths remove it by its what value.
            mHandler.sendMessageDelayed(msg, 8000);
        } else {
            Log.e(TAG, "===connDevice:" + "存在设备正在连接中...");
        }
    }

    /**
     * Message id for the connection timeout; it must stay a compile-time constant to be used as a
     * switch case label.
     */
    private final int token = 5;
    /**
     * Runs on the main looper, so the timeout handling shares a thread with the UI and the other
     * callbacks that post to it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case token:
                    String macAddress = (String) msg.obj;
                    // After 8 seconds without success, checkGatt runs, the in-progress flag is
                    // released and the loop moves to the next queued device.
                    checkGatt();
                    Base.isConning = false;
                    Log.e(TAG, "===handleMessage: " + "开始8秒回连了");
                    nextConnect();
                    break;
            }
        }
    };

    /**
     * Reacts to the adapter being switched off or on, but only while BLE permission is granted.
     */
    private BleActionStateChangedListener mChangedListener = new BleActionStateChangedListener() {
        @Override
        public void STATE_OFF() {
            if (XXPermissions.isGranted(LightingChainsActivity.this, BLE_PERMISSIONS)) {
                Log.e(TAG, "===STATE_OFF: ");
                // With Bluetooth off, reconnection is disabled and all queues are emptied, so no
                // stale attempt continues.
                stopScanDevice();
                //清除所有设备列表
                Base.needReconnect = false;
                Base.isConning = false;
                Base.sBleBeansList.clear();
                Base.mDeviceList.clear();
                Base.mDisconnectedDeviceList.clear();
            }
        }

        @Override
        public void STATE_ON() {
            if (XXPermissions.isGranted(LightingChainsActivity.this, BLE_PERMISSIONS)) {
                Log.e(TAG, "===STATE_ON: " + "开始重连");
                // With Bluetooth back on, the queue is rebuilt from the saved device list, with
                // addresses deduplicated.
                Base.mDisconnectedDeviceList.clear();
                Base.sBleBeansList.clear();
                Base.mDeviceList.clear();
                List<BleBean> dataList = SharedPreferencesUtils.getLightingChainsConnDevice(LightingChainsActivity.this);
                if (dataList != null && dataList.size() > 0) {
                    Base.needReconnect = true;
                    if (Base.mDisconnectedDeviceList.size() <= 0) {
                        Base.mDisconnectedDeviceList.addAll(dataList);
                    } else {
                        for (BleBean bleBean : dataList) {
                            boolean isContain = false;
                            for (BleBean bleBean1 : Base.mDisconnectedDeviceList) {
                                if (bleBean.getBleMacAddress().equals(bleBean1.getBleMacAddress())) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                Base.mDisconnectedDeviceList.add(bleBean);
                            }
                        }
                    }
                    // The loop restarts only when saved devices exist; otherwise reconnection
                    // stays as it was.
                    nextConnect();
                }
                Log.e(TAG, "===STATE_ON: ");
            }
        }
    };
}
