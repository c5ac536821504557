/*
 * Runs the home screen for the tree lights: it turns taps on shaped image buttons into screen
 * changes or a power command, and keeps saved Bluetooth devices reconnected. dispatchTouchEvent
 * checks each button against a bitmap snapshot taken after the first layout, so a tap on a
 * transparent pixel falls through to whatever lies beneath. Reconnection is a loop over the static
 * state in Base. nextConnect scans while needReconnect is set, devices are queued and no connect
 * is running. scanDeviceCallBack picks a queued saved device, and connDevice sets Base.isConning
 * and arms an 8 second timeout; each success, failure or timeout clears the flag and calls
 * nextConnect again. Status notifications update Base and the power label.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import androidx.annotation.RequiresApi;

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
import com.vellenia.christmastreeled.databinding.ActivityChristmasTreeHomeBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.LangUtils;
import com.vellenia.christmastreeled.utils.SPUtils;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.christmastreeled.utils.ToastUtils;
import com.vellenia.christmastreeled.widgets.TopToolbar;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses can swap the layout and the saved-device list through inflateBinding and
 * getSavedDevices; the reconnect state itself lives in the static fields of Base and is shared.
 */
public class ChristmasTreeHomeActivity extends BaseActivity{

    private static final String TAG ="ChristmasTreeHome" ;
    /**
     * Filled once in onCreate from inflateBinding, before anything reads it; all view access in
     * this class goes through it.
     */
    private ActivityChristmasTreeHomeBinding mTreeHomeBinding;

    /**
     * Snapshots of the nine image buttons, taken once in the first pre-draw pass; isTouchView
     * reads one pixel from them to tell the opaque part of a button from its transparent
     * background.
     */
    private Bitmap powerBitmap;
    private Bitmap pictureBitmap;
    private Bitmap settingBitmap;
    private Bitmap textBitmap;
    private Bitmap colorBitmap;
    private Bitmap sceneBitmap;
    private Bitmap diyBitmap;
    private Bitmap musicBitmap;
    private Bitmap timerBitmap;

    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Retry count for the device being connected, shared by onError and onRestartError; it counts
     * up from 0 and goes back to 0 only when either of them gives up at 6.
     */
    private int reconnNum;
    /**
     * True while mCallbackHelper and mChangedListener are registered. registerBleCallback and
     * unRegister check and flip it, so repeated onStart calls register only once and each
     * unRegister lets the next onStart register again.
     */
    private boolean isRegisterBleCallback;
    /**
     * The what code of the connect timeout message that connDevice posts and that every connection
     * outcome removes.
     */
    private final int token=5;

    /**
     * Runs on the main looper and handles only the connect timeout. If neither the success
     * callback nor a failure callback has removed the token message within 8 seconds, the attempt
     * is treated as stalled and the loop moves on.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler =new Handler(Looper.getMainLooper()) {
        @RequiresApi(api = Build.VERSION_CODES.R)
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what ==token ) {
                String address = (String) msg.obj;
                checkGatt();
                // Clearing the flag is what lets nextConnect scan again; with isConning still
                // true, nextConnect and connDevice would both keep refusing and the loop would
                // stop here.
                Base.isConning =false;
                Log.e(TAG, "===handleMessage: 开始8秒回连了");
                nextConnect();
            }
        }
    };

    /**
     * Order matters: the binding must exist before initView and initListener touch views, and
     * initData decides Base.needReconnect before onStart registers the callbacks that act on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTreeHomeBinding = inflateBinding();
        setContentView(mTreeHomeBinding.getRoot());
        Base.isScan=true;
        BleListenerReceiverManager.getInstance(ChristmasTreeHomeActivity.this).registerReceiver();
        initData();
        initView();
        initListener();
        // Reset here so the first onStart after creation always registers the callbacks.
        isRegisterBleCallback =false;
    }

    /**
     * Runs each time the screen becomes visible, including on return from BleListActivity, where
     * the callbacks were unregistered. With permission granted it registers them again; otherwise
     * it asks for BLE_PERMISSIONS first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean isGranted = XXPermissions.isGranted(this, BLE_PERMISSIONS);
        Log.e(TAG, "===onStart: isGranted: == "+isGranted );
        if (isGranted) {
            registerBleCallback();
        } else {
            XXPermissions.with(ChristmasTreeHomeActivity.this)
                    .permission(BLE_PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            if (allGranted) {
                                registerBleCallback();
                            } else {
                                // When only some permissions are granted, nothing is registered
                                // and a dialog offers the app's system settings page; the next
                                // onStart checks again.
                                BaseUtils.showDialog(ChristmasTreeHomeActivity.this, getString(R.string.tip_title), getString(R.string.tips_music), true, new BaseUtils.OnDialogClickListener() {
                                    @Override
                                    public void onPositive() {
                                        // Builds the package: URI that
                                        // ACTION_APPLICATION_DETAILS_SETTINGS needs to open this
                                        // app's own details page.
                                        Uri packageURI = Uri.parse("package:" + "com.vellenia.christmastreeled");
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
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
        Log.e(TAG, "===onStop: " );
    }


    /**
     * The snapshots need real sizes, so they are taken in the first pre-draw pass after layout
     * rather than during onCreate.
     */
    private void initView() {
        mTreeHomeBinding.ivPower.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once, so the initial power state and the snapshots are set up a
                // single time and not on every frame.
                mTreeHomeBinding.ivPower.getViewTreeObserver().removeOnPreDrawListener(this);
                // Starts in the on look, selected with the off label, which matches what updateUi
                // shows for Base.POWER 1 until a status packet says otherwise.
                mTreeHomeBinding.ivPower.setSelected(true);
                mTreeHomeBinding.tvPower.setText(getResources().getString(R.string.tv_power_off));
                getViewBitmap();
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    private void initListener() {
        mTreeHomeBinding.ttToolbar.setOnBackListener(new TopToolbar.OnBackListener() {
        @Override
        public void onBack(View view) {
         finish();
        }
    });

    // Before leaving for the device list, the BLE callbacks are dropped and scanning stops, so
    // this screen's reconnect loop does not act on scan results or connection events meanwhile;
    // onStart registers them again on return.
    mTreeHomeBinding.ttToolbar.setOnActionClickListener(view -> {
        unRegister();
        stopScanDevice();
        startActivityForResult(new Intent(this, BleListActivity.class),1);
    });
    }

    /**
     * Works only with permission: it refreshes the queue of disconnected devices and turns
     * reconnecting on when any are queued. Without permission, Base.needReconnect keeps whatever
     * value it had.
     */
    private void initData() {
        if (XXPermissions.isGranted(this, BLE_PERMISSIONS)) {
            checkReconnectDevices();
            if (Base.mDisconnectedDeviceList.size()>0) {
                Base.needReconnect = true;
            }
        }
    }

    /**
     * The home's views. The curtain home shows its own layout, which has the same views, through
     * this binding.
     */
    protected ActivityChristmasTreeHomeBinding inflateBinding() {
        return ActivityChristmasTreeHomeBinding.inflate(getLayoutInflater());
    }

    /**
     * The saved devices this home reconnects to; the curtain home reads the curtain's list.
     */
    protected List<BleBean> getSavedDevices() {
        // Read by scanDeviceCallBack to decide which found devices to connect, and by STATE_ON to
        // rebuild the queue.
        return SharedPreferencesUtils.getChristmasTreeConnDevice(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context newContext = LangUtils.attachBaseContext(newBase, SPUtils.getString("language", ""));
        super.attachBaseContext(newContext);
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
     * Tears down what the reconnect loop uses. The flags are cleared and the disconnected, bean
     * and device lists are emptied, so no later callback resumes reconnecting. Then scanning stops
     * and the callbacks are unregistered, along with the receiver that onCreate registered.
     */
    private void quitChristmasTree() {
        Base.isConning =false;
        Base.needReconnect = false;
        Base.mDisconnectedDeviceList.clear();
        Base.sBleBeansList.clear();
        Base.mDeviceList.clear();
        stopScanDevice();
        quitActivity();
        unRegister();
        BleListenerReceiverManager.getInstance(ChristmasTreeHomeActivity.this).unregisterReceiver();

    }
    /**
     * Cleanup runs here and not in onDestroy, so it happens as soon as the screen is finished,
     * whether by the back button or any other caller.
     */
    @Override
    public void finish() {
        super.finish();
      // Adds one to the shared App.TEST_NUMBER on each finish; the pre-increment already stores
      // the new value, so the assignment changes nothing further.
      App.TEST_NUMBER = ++App.TEST_NUMBER;
        Log.e(TAG, "===finish: "+App.TEST_NUMBER );
        quitChristmasTree();
    }
    /**
     * Only ACTION_DOWN is tested. When isTouchView handles the press it returns true and child
     * views never see that event; otherwise the event is dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchView(ev)){
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Checks the buttons in a fixed order and acts on the first one whose bounds contain the point
     * and whose snapshot pixel there is opaque. A hit on a transparent pixel falls through to the
     * next button, so overlapping images are told apart by shape. Any in-bounds hit while no
     * device is connected shows a toast and returns false at once, leaving later buttons
     * unchecked.
     */
    private boolean isTouchView(MotionEvent ev) {
        // Event coordinates are truncated to whole pixels and compared with the screen positions
        // from getToScreen.
        int pointX = (int) ev.getX();
        int pointY = (int) ev.getY();
        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivText)) {
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivText, textBitmap);
            if (!isTrue) {
                navigateTo(TextMainActivity.class);
                return true;
            }
        }
        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivColor)) {
            Log.e(TAG, "===isTouchView: 在Color内");
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivColor, colorBitmap);
            if (!isTrue) {
                Log.e(TAG, "===isTouchView: 不在Color透明区域内");
                navigateTo(ColorActivity.class);
                return true;
            }
        }
        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivPicture)) {
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivPicture, pictureBitmap);
            if (!isTrue) {
                navigateTo(PictureHomeActivity.class);
                return true;
            }
        }
        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivScene)) {
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivScene, sceneBitmap);
            if (!isTrue) {
                navigateTo(SceneActivity.class);
                return true;
            }
        }
        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivDiy)) {
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivDiy, diyBitmap);
            if (!isTrue) {
                navigateTo(DiyHomeActivity.class);
                return true;
            }
        }
        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivMusic)) {
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivMusic, musicBitmap);
            if (!isTrue) {
                navigateTo(MusicActivity.class);
                return true;
            }
        }
        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivSetting)) {
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivSetting, settingBitmap);
            if (!isTrue) {
                navigateTo(SettingActivity.class);
                return true;
            }
        }

        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivTimer)) {
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivTimer, timerBitmap);
            if (!isTrue) {
                navigateTo(TimerActivity.class);
                return true;
            }
        }

        // Power is checked last, so any earlier button that overlaps it wins an opaque hit first.
        if (isViewArea(pointX, pointY, mTreeHomeBinding.ivPower)) {
            if (!isConnectDevice()) return false;
            boolean isTrue = isViewTransparent(pointX, pointY, mTreeHomeBinding.ivPower, powerBitmap);
            if (!isTrue) {
                // The toggle is posted to run after this touch dispatch. Selected means on: a tap
                // while selected deselects, shows the on label and sends 0, while a tap otherwise
                // selects, shows the off label and sends 1.
                mTreeHomeBinding.ivPower.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTreeHomeBinding.ivPower.isSelected()) {
                            mTreeHomeBinding.ivPower.setSelected(false);
                            mTreeHomeBinding.tvPower.setText(R.string.tv_power_on);
                            sendDeviceLedSwitch(0);
                        } else {
                            mTreeHomeBinding.ivPower.setSelected(true);
                            mTreeHomeBinding.tvPower.setText(R.string.tv_power_off);
                            sendDeviceLedSwitch(1);
                        }
                    }
                });
                return true;
            }
        }
        // No button took the point, so dispatchTouchEvent passes the press on normally.
        return false;
    }

    /**
     * Gates every button action: an empty connected-device collection shows the tips_function
     * toast and blocks the action.
     */
    private boolean isConnectDevice() {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (allConnectDevice.size()<=0) {
            ToastUtils.getInstance(ChristmasTreeHomeActivity.this).showToast(getResources().getString(R.string.tips_function));
            return false;
        }
        return true;
    }

    /**
     * Sends the switch value to every connected device, with 0 for off and 1 for on as isTouchView
     * uses it. Each device is cast to SjtyBleDevice, so every entry in the bus must be of that
     * type.
     */
    private void sendDeviceLedSwitch(int on) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (allConnectDevice!=null&&allConnectDevice.size()>0) {
            Log.e(TAG, "====sendDeviceLedSwitch: "+allConnectDevice.size() );
            for (BaseDevice device : allConnectDevice) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
                sjtyBleDevice.deviceLedSwitch(on, null);
            }
        }
    }

    /**
     * Maps the point into the bitmap by subtracting the view's screen origin, then tests that one
     * pixel. Only a pixel value of exactly 0, with every channel including alpha at zero, counts
     * as transparent. For example, with the view at (100, 200) and a tap at (150, 260), pixel (50,
     * 60) is read. Offsets of 0 or at least the bitmap size report transparent, so such points are
     * never handled.
     */
    private boolean isViewTransparent(int pointX, int pointY, View targetView, Bitmap bitmapTarget) {
        int ivPowerX = getToScreen(targetView)[0];
        int ivPowerY = getToScreen(targetView)[1];
        Log.e(TAG, "===isViewTransparent:" +
                "ivPowerX: " + ivPowerX +
                " ===ivPowerY: " + ivPowerY +
                " ===pointX: " + pointX +
                " ===pointY: " + pointY +
                " ===bitmap.getWidth(): " + bitmapTarget.getWidth() +
                " ===bitmap.getHeight(): " + bitmapTarget.getHeight());
        if ((pointX - ivPowerX) > 0 && (pointX - ivPowerX) < bitmapTarget.getWidth() && (pointY - ivPowerY) > 0 && (pointY - ivPowerY) < bitmapTarget.getHeight()) {
            int pixel = bitmapTarget.getPixel(pointX - ivPowerX, pointY - ivPowerY);
            return pixel == 0;
        }
        return true;
    }

    /**
     * Strict comparisons leave the border out: a view at x 100 with width 80 accepts x from 101 to
     * 179.
     */
    private boolean isViewArea(int pointX, int pointY, View targetView) {
        int ivPowerX = getToScreen(targetView)[0];
        int ivPowerY = getToScreen(targetView)[1];
        return pointX > ivPowerX && pointX < ivPowerX + targetView.getWidth() && pointY > ivPowerY && pointY < ivPowerY + targetView.getHeight();
    }

    /**
     * Must run after layout. It is called only once, so each snapshot keeps the view's size from
     * that moment, and later size changes are not picked up.
     */
    private void getViewBitmap() {
        powerBitmap = createBitmapFromView(mTreeHomeBinding.ivPower);
        pictureBitmap = createBitmapFromView(mTreeHomeBinding.ivPicture);
        settingBitmap = createBitmapFromView(mTreeHomeBinding.ivSetting);
        textBitmap = createBitmapFromView(mTreeHomeBinding.ivText);
        colorBitmap = createBitmapFromView(mTreeHomeBinding.ivColor);
        sceneBitmap = createBitmapFromView(mTreeHomeBinding.ivScene);
        diyBitmap = createBitmapFromView(mTreeHomeBinding.ivDiy);
        musicBitmap = createBitmapFromView(mTreeHomeBinding.ivMusic);
        timerBitmap = createBitmapFromView(mTreeHomeBinding.ivTimer);
    }


    /**
     * Turns on the drawing cache, makes a bitmap from it and turns the cache off again, so the
     * view does not keep its cache after the call.
     */
    public static Bitmap createBitmapFromView(ImageView view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }



    /**
     * Fills a new two-element array with the view's top-left corner in screen coordinates: index 0
     * is x and index 1 is y.
     */
    private int[] getToScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return location;
    }

    /**
     * Protected, so a subclass can override where the buttons lead.
     */
    protected void navigateTo(Class activity) {
        Intent intent = new Intent(ChristmasTreeHomeActivity.this, activity);
        startActivity(intent);
    }
    /**
     * Undoes registerBleCallback only when the flag says it ran. The flag is cleared before
     * unregistering, so a second call does nothing. Any exception is swallowed, so callers go on
     * with their cleanup.
     */
    private void unRegister() {
        try {
            if (mCallbackHelper != null) {
                Log.e(TAG, "===unRegister: 是否注销蓝牙回调："+ isRegisterBleCallback);
                if (isRegisterBleCallback) {
                    Log.e(TAG, "===unRegister: 注销蓝牙回调");
                    isRegisterBleCallback =false;
                    BleManager.getInstance(App.getInstance()).unRegisterCallback(mCallbackHelper);
                    BleListenerReceiverManager.getInstance(ChristmasTreeHomeActivity.this).unregisterBleActionStateChangedListener(mChangedListener);
               }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers the BLE callback before anything that can start a scan, so scan results and
     * connection events reach mCallbackHelper; nextConnect then starts the reconnect loop if
     * Base.needReconnect is set. The flag is set first, so a repeated onStart skips the whole
     * block.
     */
    private void registerBleCallback() {
        Log.e(TAG, "===onStart: 是否已经注册蓝牙回调： " + isRegisterBleCallback);
        if (!isRegisterBleCallback) {
            Log.e(TAG, "===onStart: 注册蓝牙回调");
            isRegisterBleCallback = true;
            BleManager.getInstance(App.getInstance()).registerCallback(mCallbackHelper);
            BleListenerReceiverManager.getInstance(ChristmasTreeHomeActivity.this).registerBleActionStateChangedListener(mChangedListener);
            queryDeviceStatus();
            BaseUtils.getConnectedDevicesV2(ChristmasTreeHomeActivity.this);
            nextConnect();
        }
    }
    /**
     * 设置蓝牙参数
     */
    private void sendRequestMtu() {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (allConnectDevice != null && allConnectDevice.size() > 0) {
            for (BaseDevice baseDevice : allConnectDevice) {
                // Asks each connected device's GATT for a 156-byte MTU; onConnectionUpdated makes
                // the same request.
                baseDevice.getBluetoothGatt().requestMtu(156);
            }
        }
    }

    /**
     * Receives every event from BleManager while registered. The scan, success, failure and
     * disconnect handlers all lead back into nextConnect, which keeps the one-at-a-time reconnect
     * loop moving.
     */
    private final BleCallbackHelper mCallbackHelper = new BleCallbackHelper(){
        //扫描到的设备
        @SuppressLint("MissingPermission")
        @Override
        public void scanDeviceCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
            super.scanDeviceCallBack(device);
            Log.e(TAG, "===scanDeviceCallBack:查询到设备: " + device.getName() + " ===: " + device.getAddress());
            // Scan results are ignored unless reconnecting is on.
            if (Base.needReconnect) {
                List<BleBean> christmasTreeConnDevice = getSavedDevices();
                if (christmasTreeConnDevice!=null&&christmasTreeConnDevice.size()>0) {
                    boolean isExistDevice= false;
                    // The found device must be one of the saved devices.
                    for (BleBean bleBean : christmasTreeConnDevice) {
                        if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                            isExistDevice =true;
                        }
                    }
                    Log.e(TAG, "===scanDeviceCallBack:查询到设备: 是否是保存需要连接设备: "+isExistDevice);
                    boolean disconExistDevice = false;
                    // The device must also be waiting in the disconnected queue. Only the first
                    // queue entry with its address is examined; if the bus already holds a
                    // connected device with that address, the entry is dropped instead, so the
                    // device is not connected twice. For example, with saved A and B and only B
                    // queued, a scan hit for A is skipped, and one for B connects unless B is
                    // already in the bus.
                    if (Base.mDisconnectedDeviceList.size()>0) {
                        Iterator<BleBean> iterator = Base.mDisconnectedDeviceList.iterator();
                        while (iterator.hasNext()) {
                            BleBean bleBean = iterator.next();
                            if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                                disconExistDevice = true;
                                Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                                boolean isExist = false;
                                for (BaseDevice baseDevice : allConnectDevice) {
                                    if (baseDevice.getBluetoothGatt().getDevice().getAddress().equals(device.getAddress())) {
                                        isExist = true;
                                    }
                                }
                                if (isExist) {
                                    // already connected: drop it from the reconnect list and skip connecting
                                    Base.mDisconnectedDeviceList.remove(bleBean);
                                    disconExistDevice = false;
                                }
                                // The break ends the loop right after the list may have changed,
                                // so the iterator is not used again.
                                break;
                            }
                        }
                    }
                    if (isExistDevice&&disconExistDevice) {
                        Log.e(TAG, "===scanDeviceCallBack:开始连接设备: "+ device.getName() + " ===: " + device.getAddress());
                        connDevice(device);
                    }
                }

            }
        }

        //连接成功设备
        @Override
        public void connectedSuccessCallBack(BluetoothGatt gatt) {
            // Cancels the pending timeout so it cannot fire on a connection that succeeded, then
            // removes every queue entry with this address.
            super.connectedSuccessCallBack(gatt);
            mHandler.removeMessages(token);
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            Log.e(TAG, "===connectedSuccessCallBack: "  + bluetoothDevice.getName() + " ===: " + bluetoothDevice.getAddress() + " ===gatt: " + gatt);
            Iterator<BleBean> bles = Base.mDisconnectedDeviceList.iterator();
            while (bles.hasNext()) {
                BleBean bleBean = bles.next();
                if (bleBean.getBleMacAddress().equals(bluetoothDevice.getAddress())) {
                    bles.remove();
                }
            }
            // If the bus already tracks this address, the existing device object is reused and
            // pointed at the new gatt; otherwise a new SjtyBleDevice is built and added. Both
            // paths enable notifications and show the connected toast once notification setup
            // reports back.
            SjtyBleDevice suitDevice = (SjtyBleDevice) DeviceConnectedBus.getInstance(App.getInstance()).getDevice(bluetoothDevice.getAddress());
            if (suitDevice != null) {
                suitDevice.setBluetoothGatt(gatt);
                suitDevice.setNotification(true);
                suitDevice.setNotificationFilsh(new NotificationFilsh() {
                    @Override
                    public void notificationFilsh(String address) {
                        if (suitDevice != null) {
                            ToastUtils.getInstance(ChristmasTreeHomeActivity.this).showToast(getResources().getString(R.string.device_connected));
                        }
                    }
                });
            } else {
                SjtyBleDevice newDevice = new SjtyBleDevice(App.getInstance(), gatt);
                newDevice.setNotification(true);
                newDevice.setNotificationFilsh(new NotificationFilsh() {
                    @Override
                    public void notificationFilsh(String address) {
                        if (newDevice != null) {
                            ToastUtils.getInstance(ChristmasTreeHomeActivity.this).showToast(getResources().getString(R.string.device_connected));
                        }
                    }
                });
                DeviceConnectedBus.getInstance(App.getInstance()).addDevice(newDevice);
            }
            // Only now is the connect slot freed, and nextConnect goes on to the next queued
            // device.
            Base.isConning =false;
            nextConnect();
        }

        // Requests a 156-byte MTU and records the gatt in Base.sBluetoothGattList at most once per
        // address; connDevice later closes and drops these entries before reconnecting the same
        // address.
        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            super.onConnectionUpdated(gatt, interval, latency, timeout, status);
            BluetoothDevice connectDevice = gatt.getDevice();
            gatt.requestMtu(156);
            boolean isExist = false;
            for (BluetoothGatt gatt1 : Base.sBluetoothGattList) {
                BluetoothDevice device = gatt1.getDevice();
                if (connectDevice.getAddress().equals(device.getAddress())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                Base.sBluetoothGattList.add(gatt);
            }
        }

        // Closes the gatt at once. For status 133, 0x101 or 0x16 it stops there: the device stays
        // in the bus, the queue is untouched and nextConnect is not called. Any other status
        // removes the device from the bus and updates the queue before moving on.
        @Override
        public void disConnectedCallBack(BluetoothGatt gatt, int status) {
            super.disConnectedCallBack(gatt, status);
            gatt.close();
            if (status == 133 || status == 0x101 || status==0x16) {
                return;
            } else {
                BluetoothDevice device = gatt.getDevice();
                gatt.disconnect();
                gatt.close();
                Log.e(TAG, "===disConnectedCallBack:isExist(device.getAddress()): " + isExist(device.getAddress()) + " ===address: " + device.getAddress() + " ===name: " + device.getName() + " ===gatt: " + gatt+" ===: "+Base.mDisconnectedDeviceList.size());
                DeviceConnectedBus.getInstance(App.getInstance()).removeDevice(device.getAddress());
                boolean isExistDiscon =false;
                for (BleBean bleBean : Base.mDisconnectedDeviceList) {
                    Log.e(TAG, "===disConnectedCallBack: "+bleBean.getBleMacAddress()+" ===: "+Base.mDisconnectedDeviceList.size() );
                    if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                        isExistDiscon = true;
                    }
                }
                // A device not yet queued is queued only when isExist accepts its address. One
                // already queued has its flags reset when isExist accepts it and is removed
                // otherwise. For example, an unqueued device that isExist rejects is dropped from
                // the bus and is not queued by this callback.
                if (!isExistDiscon) {
                    if (isExist(device.getAddress())) {
                        BleBean bleBean1 = new BleBean(device.getName(), device.getAddress(), false);
                        Base.mDisconnectedDeviceList.add(bleBean1);
                    }
                }else {
                    Iterator<BleBean> iterator = Base.mDisconnectedDeviceList.iterator();
                    while (iterator.hasNext()) {
                        BleBean bleBean = iterator.next();
                        if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                            if (isExist(device.getAddress())) {
                                bleBean.setConn(false);
                                bleBean.setConning(false);
                                bleBean.setSelect(false);
                            }else {
                                iterator.remove();
                            }
                        }
                    }
                }
                // Listeners are told of the disconnect before the loop resumes.
                OnReceivedDataHolder.getInstance().onDisConnected(gatt);
                nextConnect();
            }
        }

        @Override
        public void onError(BluetoothGatt gatt) {
            // Closes the failed gatt and drops the device from the bus before any retry; an
            // exception there is only printed, so the retry logic still runs.
            super.onError(gatt);
            BluetoothDevice device = gatt.getDevice();
            try {
                gatt.disconnect();
                gatt.close();
                DeviceConnectedBus.getInstance(App.getInstance()).removeDevice(device.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before the retry because connDevice refuses to start while isConning is
            // true.
            Base.isConning =false;
            // Retries the same device while reconnNum is below 6, so there are up to 6 retries.
            // The counter is shared with onRestartError, and both reset it when they give up. After
            // the last retry, the error is reported and the next queued device is tried.
            if (reconnNum < 6) {
                Log.e(TAG, "===onError:开始连接设备:reconnNum: "+reconnNum+" ===Name: "+device.getName()+" ===: "+device.getAddress());
                connDevice(device);
                reconnNum++;
            } else {
                // Cancels the last attempt's timeout so it cannot fire after giving up.
                mHandler.removeMessages(token);
                reconnNum = 0;
                OnReceivedDataHolder.getInstance().onError(gatt);
                Log.d(TAG, "===" + gatt.getDevice().getName() + ": 设备连接失败...");
                nextConnect();
            }
        }

        @Override
        public void onRestartError(BluetoothGatt gatt) {
            // Handled the same way as onError and sharing reconnNum, so both kinds of failure
            // count toward one limit. For example, three onError retries followed by restart
            // errors leave three more retries before giving up.
            super.onRestartError(gatt);
            BluetoothDevice device = gatt.getDevice();
            try {
                gatt.disconnect();
                gatt.close();
                DeviceConnectedBus.getInstance(App.getInstance()).removeDevice(device.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Base.isConning =false;
            if (reconnNum < 6) {
                Log.e(TAG, "===onRestartError:开始连接设备:reconnNum: "+reconnNum+" ===Name: "+device.getName()+" ===: "+device.getAddress());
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

        @Override
        public void noDiscoverServer(BluetoothGatt gatt) {
            // No retry here: the device is closed and removed, the timeout is cancelled and the
            // next queued device is tried.
            super.noDiscoverServer(gatt);
            try {
                BluetoothDevice device = gatt.getDevice();
                gatt.disconnect();
                gatt.close();
                DeviceConnectedBus.getInstance(App.getInstance()).removeDevice(device.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Base.isConning =false;
            mHandler.removeMessages(token);
            Log.e(TAG, "===noDiscoverServer: 无服务");
            nextConnect();
        }

        //接收到数据
        @Override
        public void notifyValueCallBack(String notifyUuid, BluetoothGatt gatt, byte[] value) {
            super.notifyValueCallBack(notifyUuid, gatt, value);
            // The packet is handled as hex text, two characters per byte. After the "BBE3" prefix,
            // bytes 2 to 5 give power, brightness, speed and effect mode. For example, "BBE3"
            // followed by "01" sets POWER to 1. The extended fields are parsed only when the text
            // holds all 16 bytes (32 characters), but only the first four values are stored in
            // Base.
            String txt = StringHexUtils.Bytes2HexString(value);
            // Packets without the BBE3 prefix skip parsing, but they still refresh the label and
            // reach listeners below.
            if (txt.startsWith("BBE3")) {
                Base.POWER = StringHexUtils.sixteenStr2Ten(txt.substring(4, 6));
                Base.BRIGHTNESS = StringHexUtils.sixteenStr2Ten(txt.substring(6, 8));
                Base.SPEED = StringHexUtils.sixteenStr2Ten(txt.substring(8, 10));
                Base.DYNAMIC_EFFECT_MODE = StringHexUtils.sixteenStr2Ten(txt.substring(10, 12));
                if (txt.length() >= 32) {
                    StringHexUtils.sixteenStr2Ten(txt.substring(12, 14));
                    StringHexUtils.sixteenStr2Ten(txt.substring(14, 16));

                    int ldwR = StringHexUtils.sixteenStr2Ten(txt.substring(16, 18));
                    int ldwG = StringHexUtils.sixteenStr2Ten(txt.substring(18, 20));
                    int ldwB = StringHexUtils.sixteenStr2Ten(txt.substring(20, 22));
                    StringHexUtils.sixteenStr2Ten(txt.substring(22, 24));

                    StringHexUtils.sixteenStr2Ten(txt.substring(24, 26));
                   int diyR = StringHexUtils.sixteenStr2Ten(txt.substring(26, 28));
                    int diyG = StringHexUtils.sixteenStr2Ten(txt.substring(28, 30));
                    int diyB = StringHexUtils.sixteenStr2Ten(txt.substring(30, 32));
                    int ldwColor = Color.rgb(ldwR, ldwG, ldwB);
                    float []mHsv=new float[3];
                    Color.RGBToHSV(diyR,diyG,diyB,mHsv);
                    // Keeps the hue and saturation of the DIY colour and fixes the HSV value at
                    // 0.5.
                    mHsv[2]=0.5f;
                    int color = Color.HSVToColor(mHsv);
                }
            }
            // Called for every packet, so the power label always follows the latest stored
            // Base.POWER.
            updateUi();
            // Listeners get the hex text, not the raw bytes.
            OnReceivedDataHolder.getInstance().notifyUpdate(gatt, txt);
        }
    };

    /**
     * 更新UI
     */
    private void updateUi() {
        // A POWER value of 1 means on, so the label offers the "off" action, and ivPower is
        // selected so the next tap switches off.
        mTreeHomeBinding.ivPower.setSelected(Base.POWER == 1);
        if (Base.POWER==1) {
            mTreeHomeBinding.tvPower.setText(getResources().getString(R.string.tv_power_off));
        }else {
            mTreeHomeBinding.tvPower.setText(getResources().getString(R.string.tv_power_on));
        }
    }

    /**
     * Drives the reconnect loop and is called after every outcome. It rebuilds the queue through
     * checkReconnectDevices, then starts a scan only when reconnecting is on, at least one device
     * is queued and no connect is in progress. A scan hit leads to connDevice, and the outcome
     * callbacks come back here, so devices connect one at a time until the queue is empty.
     */
    private void nextConnect() {
        Log.e(TAG, "===nextConnect: 是否需要重连：Base.needReconnect: "+Base.needReconnect );
        if (Base.needReconnect) {
            checkReconnectDevices();
            Log.e(TAG, "===nextConnect: 需要重连数量：Base.mDisconnectedDeviceList.size(): "+Base.mDisconnectedDeviceList.size() );
            if (Base.mDisconnectedDeviceList.size()>0) {
                Log.e(TAG, "===nextConnect: 是否存在正在连接设备: "+ Base.isConning);
                if (Base.isConning ==false) {
                    Log.e(TAG, "===nextConnect: 开始查询回连设备");
                    scanDevice();
                }
            }
        }
    }

    /**
     * Starts one connection, or only logs while another one is in progress.
     */
    @SuppressLint("MissingPermission")
    private void connDevice(BluetoothDevice device) {
        String address = device.getAddress();
        if (! Base.isConning) {
            mHandler.removeMessages(token);
            // Any older gatt recorded for this address is disconnected, closed and removed from
            // the list first, so only the new connection remains for that device.
            Iterator<BluetoothGatt> iterator = Base.sBluetoothGattList.iterator();
            while (iterator.hasNext()) {
                BluetoothGatt temp = iterator.next();
                BluetoothDevice tempDevice = temp.getDevice();
                if (tempDevice.getAddress().equals(address)) {
                    temp.disconnect();
                    temp.close();
                    Log.e(TAG, "===connDevice2:连接前断开同macAddress的Gatt: " + temp + " ===device.name: " + tempDevice.getName() + " ===device.address: " + tempDevice.getAddress());
                    iterator.remove();
                }
            }
            Message message = new Message();
            message.what = token;
            message.obj = address;
            // Scanning stops before connecting. isConning is set before connectDevice, so any
            // callback that arrives sees a connect in progress.
            stopScanDevice();
            Log.e(TAG, "===正式连接设备5: " + device.getName() + " ===: " + device.getAddress());
            Base.isConning = true;
            BleManager.getInstance(App.getInstance()).connectDevice(address);
            // Arms the 8 second timeout. For example, a connect that is never answered brings
            // handleMessage 8000 ms later, which clears isConning and calls nextConnect.
            mHandler.sendMessageDelayed(message, 8 * 1000);
        } else {
            Log.e(TAG, "===connDevice:存在设备正在连接中...");
        }
    }

    /**
     * Reacts to the Bluetooth adapter turning off or on; it is registered and removed together
     * with mCallbackHelper.
     */
    private final BleActionStateChangedListener mChangedListener = new BleActionStateChangedListener() {
        @Override
        public void STATE_OFF() {
            // When the adapter turns off, reconnecting stops and the shared lists are emptied, so
            // nothing resumes until the adapter comes back.
            if (XXPermissions.isGranted(ChristmasTreeHomeActivity.this, BLE_PERMISSIONS)) {
                Log.e(TAG, "===STATE_OFF: ");
                stopScanDevice();
                Base.isConning =false;
                Base.needReconnect = false;
                Base.sBleBeansList.clear();
                Base.mDeviceList.clear();
                Base.mDisconnectedDeviceList.clear();
            }
        }

        @SuppressLint({"Range","MissingPermission"})
        @Override
        public void STATE_ON() {
            // Rebuilds the queue from the saved devices and restarts the loop when any exist; with
            // none saved, needReconnect keeps its old value.
            if (XXPermissions.isGranted(ChristmasTreeHomeActivity.this, BLE_PERMISSIONS)) {
                Log.e(TAG, "===STATE_ON: 开始重连");
                Base.mDisconnectedDeviceList.clear();
                Base.sBleBeansList.clear();
                Base.mDeviceList.clear();
                List<BleBean> christmasTreeConnDevice = getSavedDevices();
                if (christmasTreeConnDevice!=null&&christmasTreeConnDevice.size()>0) {
                    Base.needReconnect = true;
                    if (Base.mDisconnectedDeviceList.size()>0) {
                        for (BleBean bles1 : christmasTreeConnDevice) {
                            boolean isExist = false;
                            for (BleBean bles2 : Base.mDisconnectedDeviceList) {
                                if (bles1.getBleMacAddress().equals(bles2.getBleMacAddress())) {
                                    isExist = true;
                                }
                            }
                            if (!isExist) {
                                Base.mDisconnectedDeviceList.add(bles1);
                            }
                        }
                    } else {
                        // Every saved device is queued.
                        Base.mDisconnectedDeviceList.addAll(christmasTreeConnDevice);
                    }
                    nextConnect();
                }
                Log.e(TAG, "===STATE_ON: ");
            }
        }
    };

}
