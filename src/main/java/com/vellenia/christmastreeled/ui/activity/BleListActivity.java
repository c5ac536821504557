/*
 * Scans for Bluetooth LE devices, lists them, and connects the devices the user selects one at a
 * time. The connect button fills the Base.mDeviceList queue and calls nextConnect(false).
 * nextConnect hands one address at a time to connDevice, which calls BleManager.connectDevice and
 * posts an 8-second timeout message. The library callbacks and that timeout clear Base.isConning
 * and call nextConnect() to move to the next index; once the queue is used up, scanning restarts.
 * Shared static state in Base holds the shown rows, the selection queue, the devices to reconnect
 * when seen in a scan, and the in-flight flag. Selections are saved per PRODUCT_TYPE in
 * SharedPreferences and reloaded when Bluetooth turns on, so scan results can trigger automatic
 * reconnects.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.base.interfaces.NotificationFilsh;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.BleActionStateChangedListener;
import com.vellenia.christmastreeled.ble.BleListenerReceiverManager;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityBleListBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.ui.adapter.BleListAdapter;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.christmastreeled.utils.ToastUtils;
import com.vellenia.christmastreeled.widgets.DeviceConnectDialogListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 蓝牙搜索连接页面
 */
public class BleListActivity extends BaseActivity implements DeviceConnectDialogListener.OnDialogListener {

    private static final String TAG = "BleListActivity";
    /**
     * 蓝牙数据适配器
     */
    private BleListAdapter mBleListAdapter;
    private ActivityBleListBinding mBleListBinding;
    /**
     * True while scanning is treated as active. It is always switched together with the toolbar
     * animation, and onStart, scan results and nextConnect read it to decide whether to start or
     * stop scanning.
     */
    private boolean isRefresh;
    /**
     * Loaded by initAnimation in onCreate, before onStart or any callback can pass it to
     * startActionAnimation.
     */
    private Animation mAnimation;
    /**
     * 回连下标
     */
    private int mConnectIndex;
    /***回连handler ***/
    private final int token = 3;
    /**
     * Main-looper handler that runs the connect timeout. connDevice posts a message with what ==
     * token and obj = device address, delayed 8000 ms. connectedSuccessCallBack and onError remove
     * it, and connDevice removes it before posting a new one, so at most one timeout is pending.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timeout path: the device never reported success or error within 8 seconds. It is
            // marked failed in the dialog, its row flags are reset, and the queue moves on to the
            // next entry.
            if (msg.what == token) {
                // connDevice always stores the address String in obj, so this cast matches what is
                // posted.
                String address = (String) msg.obj;
                Log.e(TAG, "===handleMessage: 开始8秒回连了");
                if (mDeviceConnectDialog != null) {
                    mDeviceConnectDialog.onError(address);
                }
                // Resets every row that has this address, not just the first, so a duplicated row
                // cannot stay in the "connecting" state.
                for (BleBean bleBean : Base.sBleBeansList) {
                    if (bleBean.getBleMacAddress().equals(address)) {
                        bleBean.setSelect(false);
                        bleBean.setConning(false);
                        bleBean.setConn(false);
                    }
                }
                mBleListAdapter.notifyDataSetChanged();
                checkGatt();
                // The retry counter is shared by onError and onRestartError; resetting it gives
                // the next queued device its own full set of retries.
                reconnNum = 0;
                // Must be cleared before nextConnect, which returns at once while Base.isConning
                // is true; otherwise the queue would stall.
                Base.isConning = false;
                nextConnect();
            }
        }
    };
    /**
     * Reacts to the adapter turning on or off. Both handlers do nothing unless the BLE permissions
     * are granted.
     */
    private BleActionStateChangedListener mChangedListener = new BleActionStateChangedListener() {
        @Override
        public void STATE_ON() {
            if (XXPermissions.isGranted(BleListActivity.this, BLE_PERMISSIONS)) {
                // Runs only when no scan is active, so repeated ON broadcasts do not restart a
                // running scan. It clears all lists and the selection, then reloads the saved
                // devices as reconnect targets.
                if (!isRefresh) {
                    isRefresh = true;
                    mBleListBinding.ttToolbar.startActionAnimation(mAnimation);
                    Base.sBleBeansList.clear();
                    Base.mDeviceList.clear();
                    Base.mDisconnectedDeviceList.clear();
                    // With needReconnect set and the saved devices in mDisconnectedDeviceList,
                    // scanDeviceCallBack connects each saved device as soon as it shows up in the
                    // scan.
                    Base.needReconnect = true;
                    // The selection was just cleared, so the connect button is disabled until the
                    // user picks a row again.
                    mBleListBinding.tvBleConning.setEnabled(false);
                    mBleListBinding.tvBleConning.setSelected(false);
                    mBleListAdapter.notifyDataSetChanged();

                    // The saved list is chosen by product type: 1 and 2 have their own keys, and
                    // every other value uses the third list.
                    List<BleBean> mBleBeanList = null;
                    if (SjtyBleDevice.PRODUCT_TYPE == 1) {
                        //窗帘
                        mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getCurtainConnDevice(BleListActivity.this);
                    } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                        //彩灯链
                        mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getLightingChainsConnDevice(BleListActivity.this);
                    } else {
                        mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getChristmasTreeConnDevice(BleListActivity.this);
                    }
                    // Merges by MAC address, so a saved device is added to the reconnect list only
                    // once.
                    if (mBleBeanList != null && mBleBeanList.size() > 0) {
                        if (Base.mDisconnectedDeviceList.size() <= 0) {
                            Base.mDisconnectedDeviceList.addAll(mBleBeanList);
                        } else {
                            for (BleBean bleBean : mBleBeanList) {
                                boolean existed = false;
                                for (BleBean bleBean1 : Base.mDisconnectedDeviceList) {
                                    if (bleBean.getBleMacAddress().equals(bleBean1.getBleMacAddress())) {
                                        existed = true;
                                    }
                                }
                                if (!existed) {
                                    Base.mDisconnectedDeviceList.add(bleBean);
                                }
                            }
                        }
                    }

                    //打开蓝牙自动开启搜索
                    scanDevice();
                }
                Log.e(TAG, "===STATE_ON: ");
            }
        }

        @Override
        public void STATE_OFF() {
            // Turning Bluetooth off stops an active scan and drops every list. needReconnect
            // becomes false, so a later nextConnect or scan result does not start connections.
            if (XXPermissions.isGranted(BleListActivity.this, BLE_PERMISSIONS)) {
                if (isRefresh) {
                    isRefresh = false;
                    mBleListBinding.ttToolbar.stopActionAnimation();
                    stopScanDevice();
                }
                Base.sBleBeansList.clear();
                Base.mDeviceList.clear();
                Base.isConning = false;
                Base.needReconnect = false;
                Base.mDisconnectedDeviceList.clear();
                mBleListAdapter.notifyDataSetChanged();
                Log.e(TAG, "===STATE_OFF: ");
            }
        }
    };
    /**
     * Connection progress dialog. It is told per address about success (onDeviceConnected) or
     * failure (onError), and its close and confirm actions come back to onDialogClose and
     * onDialogConfirm.
     */
    private DeviceConnectDialogListener mDeviceConnectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the binding and dialog must exist before the listeners are registered,
        // because the callbacks use both, and isRefresh is set here so that onStart starts the
        // first scan.
        super.onCreate(savedInstanceState);
        mBleListBinding = ActivityBleListBinding.inflate(getLayoutInflater());
        setContentView(mBleListBinding.getRoot());

        if (!Base.isScan) {
            Base.isScan = true;
        }

        mDeviceConnectDialog = new DeviceConnectDialogListener(this);
        // The dialog cannot be dismissed by back or outside touch; it ends only through its own
        // close or confirm buttons, which call back into this activity.
        mDeviceConnectDialog.setCancelable(false);
        mDeviceConnectDialog.setOnDialogCloseListener(this);

        //注册蓝牙开启关闭状态监听广播
        BleListenerReceiverManager.getInstance(App.getInstance()).registerBleActionStateChangedListener(mChangedListener);
        //注册回调
        BleManager.getInstance(App.getInstance()).registerCallback(mCallbackHelper);
        isRefresh = true;
        initAnimation();
        //加载控件
        initView();
        //初始化监听
        initListener();
    }

    /**
     * Library callbacks for scanning and connection events. Registered in onCreate and removed by
     * unRegister from quitBle or onDestroy. Each connection outcome clears Base.isConning and
     * usually advances the queue through nextConnect.
     */
    private final BleCallbackHelper mCallbackHelper = new BleCallbackHelper() {

        @Override
        public void stopScanCallBack(boolean isStop) {
            super.stopScanCallBack(isStop);
            Log.e(TAG, "===stopScanCallBack: 停止成功");
        }

        @Override
        public void scanDeviceCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Calls the one-argument overload of the parent method; rssi and scanRecord are
            // handled only in this class.
            super.scanDeviceCallBack(device);
            Log.e(TAG, "===搜索到设备: " + device.getName() + " ===address: " + device.getAddress());
            Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
            // Both branches give the same result for a new address: one row whose connected flag
            // comes from DeviceConnectedBus. The non-empty branch first looks for an existing row
            // to update.
            if (Base.sBleBeansList.size() > 0) {
                boolean isExited = false;
                for (BleBean bleBean : Base.sBleBeansList) {
                    if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                        bleBean.setRssi(rssi);
                        isExited = true;
                        break;
                    }
                }
                if (!isExited) {
                    //之前不存在
                    if (allConnectDevice != null && allConnectDevice.size() > 0) {
                        boolean isConnected = false;
                        for (BaseDevice baseDevice : allConnectDevice) {
                            if (TextUtils.equals(baseDevice.getBluetoothGatt().getDevice().getAddress(), device.getAddress())) {
                                isConnected = true;
                                break;
                            }
                        }
                        if (isConnected) {
                            // Example: a device already connected from an earlier session that
                            // still advertises appears as a connected row, so onItemClick ignores
                            // it.
                            Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), true, rssi));
                        } else {
                            Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), false, rssi));
                        }
                    } else {
                        Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), false, rssi));
                    }
                } else {
                    for (BleBean bleBean : Base.sBleBeansList) {
                        if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                            //更新rssi
                            bleBean.setRssi(rssi);
                            break;
                        }
                    }
                }
            } else {
                if (allConnectDevice != null && allConnectDevice.size() > 0) {
                    boolean isConnected = false;
                    for (BaseDevice baseDevice : allConnectDevice) {
                        if (baseDevice.getBluetoothGatt().getDevice().getAddress().equals(device.getAddress())) {
                            isConnected = true;
                            break;
                        }
                    }
                    if (isConnected) {
                        Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), true, rssi));
                    } else {
                        Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), false, rssi));
                    }
                } else {
                    Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), false, rssi));
                }
            }
            mBleListAdapter.notifyDataSetChanged();

            // Every scan result is also forwarded to OnReceivedDataHolder, whether or not it was a
            // new row.
            OnReceivedDataHolder.getInstance().onScanSuccessfully(device);

            // Automatic reconnect runs only while Base.needReconnect is set, which happens on
            // Bluetooth on, on the connect button, and never after onDialogClose or STATE_OFF.
            if (Base.needReconnect) {
                //重连设备
                if (Base.mDisconnectedDeviceList.size() > 0) {
                    for (BleBean bleBean : Base.mDisconnectedDeviceList) {
                        if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                            //找到了需要连接的设备
                            stopScanDevice();
                            Log.e(TAG, "===开始连接设备2: " + device.getName() + " ===: " + device.getAddress());
                            connDevice(device.getAddress());
                        }
                    }
                } else {
                    // With no reconnect targets left, scanning restarts if it was marked inactive.
                    if (!isRefresh) {
                        isRefresh = true;
                        mBleListBinding.ttToolbar.startActionAnimation(mAnimation);
                        scanDevice();
                    }
                }
            }
        }

        @Override
        public void connectedSuccessCallBack(BluetoothGatt gatt) {
            super.connectedSuccessCallBack(gatt);
            // Removes the pending 8-second timeout so the handler cannot later mark this
            // now-connected device as failed.
            mHandler.removeMessages(token);
            BluetoothDevice device = gatt.getDevice();
            Log.e(TAG, "===connectedSuccessCallBack:连接成功: " + device.getName() + " address: " + device.getAddress() + " ===gatt: " + gatt);
            Log.e(TAG, toString());
            mDeviceConnectDialog.onDeviceConnected(device.getAddress());
            if (Base.sBleBeansList.size() <= 0) {
                // If the list is empty (for example it was cleared by a refresh during the
                // connect), a connected row is added so the device still appears.
                Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), true));
            } else {
                boolean isExited = false;
                for (BleBean bleBean : Base.sBleBeansList) {
                    if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                        Log.e(TAG, "connectedSuccessCallBack: 设置连接成功1 " + bleBean.getBleName() + bleBean.getBleMacAddress());
                        bleBean.setConn(true);
                        bleBean.setConning(false);
                        bleBean.setSelect(false);
                        isExited = true;
                    }
                }
                if (!isExited) {
                    Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), true));
                }
            }

            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<BleBean> iterator2 = Base.mDisconnectedDeviceList.iterator();
            while (iterator2.hasNext()) {
                BleBean bleBean = iterator2.next();
                if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                    iterator2.remove();
                }
            }

            // Reuses the device object already registered for this address and gives it the new
            // gatt; otherwise it creates and registers one. Notifications are enabled in both
            // cases.
            BaseDevice baseDevice = DeviceConnectedBus.getInstance(App.getInstance()).getDevice(device.getAddress());
            if (baseDevice != null) {
                // The cast requires every device in DeviceConnectedBus to be a SjtyBleDevice; any
                // other type throws ClassCastException here.
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) baseDevice;
                sjtyBleDevice.setBluetoothGatt(gatt);
                sjtyBleDevice.setNotification(true);
            } else {
                SjtyBleDevice sjtyBleDevice = new SjtyBleDevice(App.getInstance(), gatt);
                sjtyBleDevice.setNotification(true);
                sjtyBleDevice.setNotificationFilsh(new NotificationFilsh() {
                    @Override
                    public void notificationFilsh(String callbackType) {
                    }
                });
                DeviceConnectedBus.getInstance(App.getInstance()).addDevice(sjtyBleDevice);
            }
            mBleListAdapter.notifyDataSetChanged();
            // Resets the retry count and the in-flight flag before advancing, because nextConnect
            // refuses to run while Base.isConning is true.
            reconnNum = 0;
            Base.isConning = false;
            nextConnect();
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            super.onConnectionUpdated(gatt, interval, latency, timeout, status);
            BluetoothDevice device = gatt.getDevice();
            gatt.requestMtu(2 + 154);

            boolean isExited = false;
            for (BluetoothGatt bluetoothGatt : Base.sBluetoothGattList) {
                BluetoothDevice mDevice = bluetoothGatt.getDevice();
                if (device.getAddress().equals(mDevice.getAddress())) {
                    isExited = true;
                }
            }
            if (!isExited) {
                Base.sBluetoothGattList.add(gatt);
            }
        }

        @Override
        public void disConnectedCallBack(BluetoothGatt gatt, int status) {
            super.disConnectedCallBack(gatt, status);
            // 状态 133、257、22 不按断开处理
            if (status != 133 && status != 257 && status != 22) {
                BluetoothDevice device = gatt.getDevice();
                Log.e(TAG, "===disConnectedCallBack:断开连接: " + device.getName() + " address: " + device.getAddress() + " ===gatt: " + gatt);
                //移除已存在设备
                DeviceConnectedBus.getInstance(App.getInstance()).removeDevice(device.getAddress());
                // Forwarded after the device has been removed from DeviceConnectedBus.
                OnReceivedDataHolder.getInstance().onDisConnected(gatt);

                if (Base.sBleBeansList.size() > 0) {
                    for (BleBean bleBean : Base.sBleBeansList) {
                        if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                            bleBean.setConn(false);
                            bleBean.setConning(false);
                            bleBean.setSelect(false);
                        }
                    }
                    mBleListAdapter.notifyDataSetChanged();
                }

                // The isExist result decides what happens to the reconnect list. A new entry is
                // added only when isExist is true. For an existing entry, true resets its flags
                // and keeps it, while false removes it, which the code treats as the user having
                // dropped the device.
                boolean isExisted = false;
                for (BleBean bleBean : Base.mDisconnectedDeviceList) {
                    if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                        isExisted = true;
                    }
                }
                if (!isExisted) {
                    //不存在
                    if (isExist(device.getAddress())) {
                        BleBean bleBean = new BleBean(device.getName(), device.getAddress(), false);
                        Base.mDisconnectedDeviceList.add(bleBean);
                    }
                } else {
                    Iterator<BleBean> iterator = Base.mDisconnectedDeviceList.iterator();
                    while (iterator.hasNext()) {
                        BleBean bleBean = iterator.next();
                        if (bleBean.getBleMacAddress().equals(device.getAddress())) {
                            if (isExist(device.getAddress())) {
                                //存在表示断开
                                bleBean.setConn(false);
                                bleBean.setConning(false);
                                bleBean.setSelect(false);
                            } else {
                                //不存在表示手动取消了此设备
                                iterator.remove();
                            }
                        }
                    }
                }

                // nextConnect advances only if Base.isConning has already been cleared; this
                // callback does not change that flag.
                mDeviceConnectDialog.onError(device.getAddress());
                nextConnect();
            }
        }

        @Override
        public void onError(BluetoothGatt gatt) {
            super.onError(gatt);
            // disconnect and close are wrapped so that an exception from a stale gatt does not
            // skip the retry and queue logic below.
            try {
                gatt.disconnect();
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before retrying because connDevice ignores new requests while Base.isConning
            // is true.
            Base.isConning = false;
            mHandler.removeMessages(token);
            BluetoothDevice device = gatt.getDevice();
            Log.e(TAG, "===onError:连接错误 ");
            if (reconnNum < 6) {
                Log.e(TAG, "===开始连接设备3: " + device.getName() + " ===: " + device.getAddress());
                // connDevice posts a new 8-second timeout, so each retry gets its own timeout
                // window.
                connDevice(device.getAddress());
                reconnNum++;
            } else {
                reconnNum = 0;
                //重连次数失败了
                Log.e(TAG, "===onError: mDeviceConnectDialog.onError");
                mDeviceConnectDialog.onError(device.getAddress());
                OnReceivedDataHolder.getInstance().onError(gatt);
                Log.d(TAG, "===" + gatt.getDevice().getName() + ": 设备连接失败...");
                //继续搜索连接下一个
                nextConnect();
            }
        }

        /**
         * 重启蓝牙结果错误
         * @param gatt 回调gatt
         */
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
            Log.e(TAG, "===onRestartError:连接错误 ");
            if (reconnNum < 6) {
                Log.e(TAG, "===开始连接设备4: " + device.getName() + " ===: " + device.getAddress() + " ===reconnNum: " + reconnNum);
                connDevice(device.getAddress());
                reconnNum++;
            } else {
                mHandler.removeMessages(token);
                reconnNum = 0;
                //重连次数失败了
                Log.e(TAG, "===onRestartError: mDeviceConnectDialog.onError");
                mDeviceConnectDialog.onError(device.getAddress());
                OnReceivedDataHolder.getInstance().onError(gatt);
                //继续搜索连接下一个
                nextConnect();
            }
        }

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
            BluetoothDevice device = gatt.getDevice();
            Log.e(TAG, "===noDiscoverServer: mDeviceConnectDialog.onError");
            mDeviceConnectDialog.onError(device.getAddress());
            OnReceivedDataHolder.getInstance().onError(gatt);
            //继续搜索连接下一个
            nextConnect();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (XXPermissions.isGranted(this, BLE_PERMISSIONS)) {
            //已授权
            if (isRefresh) {
                if (!Base.isConning) {
                    scanDevice();
                }
                mBleListBinding.ttToolbar.startActionAnimation(mAnimation);
            }
        } else {
            //未授权
            XXPermissions.with(this)
                    .permission(BLE_PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                if (isRefresh) {
                                    if (!Base.isConning) {
                                        scanDevice();
                                    }
                                    mBleListBinding.ttToolbar.startActionAnimation(mAnimation);
                                }
                            } else {
                                // Partial grant: the dialog offers to open this app's system
                                // settings page so the user can grant the rest by hand.
                                BaseUtils.showDialog(BleListActivity.this, getString(R.string.tip_title), getString(R.string.tips_music), true, new BaseUtils.OnDialogClickListener() {
                                    @Override
                                    public void onPositive() {
                                        Uri packageURI = Uri.parse("package:com.vellenia.christmastreeled");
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
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initAnimation() {
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_ble_refresh);
    }

    /**
     * Retry counter shared by onError and onRestartError. It is reset to 0 on success, on timeout,
     * and when retries run out.
     */
    private int reconnNum;

    @Override
    protected void onDestroy() {
        // finish also unregisters through quitBle; unRegister catches any exception, so running it
        // a second time here does not propagate one.
        BleListenerReceiverManager.getInstance(App.getInstance()).unregisterBleActionStateChangedListener(mChangedListener);
        unRegister();
        super.onDestroy();
    }

    /**
     * Rebuilds the shown list from scratch. Devices already held by DeviceConnectedBus are added
     * first as connected rows, because a scan may not report devices that are already connected.
     */
    private void initView() {
        //先移除所有数据
        Base.mDeviceList.clear();
        Base.sBleBeansList.clear();
        //已存在的设备手动添加一下
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (allConnectDevice != null && allConnectDevice.size() > 0) {
            for (BaseDevice baseDevice : allConnectDevice) {
                BluetoothDevice device = baseDevice.getBluetoothGatt().getDevice();
                Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), true));
            }
        }
        // The adapter is given Base.sBleBeansList itself, so every later clear or add on that
        // static list is followed by a notify call on this adapter.
        mBleListAdapter = new BleListAdapter(this, Base.sBleBeansList, new BleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on an unconnected row toggles its selection and keeps Base.mDeviceList in
                // step with the rows marked selected. The connect button is enabled only while
                // that list is non-empty; taps on connected rows are ignored.
                BleBean bleBean = Base.sBleBeansList.get(position);
                Log.e(TAG, "===onItemClick: " + bleBean.printParameter());
                if (bleBean.isConn()) {
                    //已连接
                    return;
                }
                if (Base.mDeviceList.size() <= 0) {
                    bleBean.setSelect(true);
                    Base.mDeviceList.add(bleBean);
                } else {
                    if (!bleBean.isSelect()) {
                        //选中
                        bleBean.setSelect(true);
                        // Guards against queueing the same bean twice when a selected row is
                        // selected again.
                        boolean isContained = Base.mDeviceList.contains(bleBean);
                        if (!isContained) {
                            Base.mDeviceList.add(bleBean);
                        }
                    } else {
                        //取消
                        bleBean.setSelect(false);
                        Base.mDeviceList.remove(bleBean);
                    }
                }
                if (Base.mDeviceList.size() > 0) {
                    mBleListBinding.tvBleConning.setEnabled(true);
                    mBleListBinding.tvBleConning.setSelected(true);
                } else {
                    mBleListBinding.tvBleConning.setEnabled(false);
                    mBleListBinding.tvBleConning.setSelected(false);
                }
                mBleListAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDisConnected(int position) {
                stopScanDevice();
                BleBean bleBean = Base.sBleBeansList.get(position);
                Log.e(TAG, "===onDisConnected: " + bleBean.printParameter());
                List<BleBean> mBleBeanList = null;

                if (SjtyBleDevice.PRODUCT_TYPE == 1) {
                    //窗帘
                    mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getCurtainConnDevice(BleListActivity.this);
                } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                    //彩灯链
                    mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getLightingChainsConnDevice(BleListActivity.this);
                } else {
                    mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getChristmasTreeConnDevice(BleListActivity.this);
                }

                // If nothing is saved, there is no stored list to edit, so only the row and the
                // bus are updated.
                if (mBleBeanList != null && mBleBeanList.size() > 0) {
                    Iterator<BleBean> iterator = mBleBeanList.iterator();
                    while (iterator.hasNext()) {
                        BleBean bleBeanFinal = iterator.next();
                        if (bleBean.getBleMacAddress().equals(bleBeanFinal.getBleMacAddress())) {
                            iterator.remove();
                        }
                    }
                    if (mBleBeanList.size() > 0) {
                        Log.e(TAG, "===saveConnDevice:1 ");
                        if (SjtyBleDevice.PRODUCT_TYPE == 1) {
                            //窗帘
                            SharedPreferencesUtils.saveCurtainConnDevice(BleListActivity.this, mBleBeanList);
                        } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                            //彩灯链
                            SharedPreferencesUtils.saveLightingChainsConnDevice(BleListActivity.this, mBleBeanList);
                        } else {
                            SharedPreferencesUtils.saveChristmasTreeConnDevice(BleListActivity.this, mBleBeanList);
                        }

                    } else {
                        Log.e(TAG, "===saveConnDevice:2 ");
                        if (SjtyBleDevice.PRODUCT_TYPE == 1) {
                            //窗帘
                            SharedPreferencesUtils.saveCurtainConnDevice(BleListActivity.this, null);
                        } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                            //彩灯链
                            SharedPreferencesUtils.saveLightingChainsConnDevice(BleListActivity.this, null);
                        } else {
                            SharedPreferencesUtils.saveChristmasTreeConnDevice(BleListActivity.this, null);
                        }
                    }
                }

                bleBean.setConn(false);
                bleBean.setConning(false);
                bleBean.setSelect(false);

                mBleListAdapter.notifyItemChanged(position);

                DeviceConnectedBus.getInstance(App.getInstance()).removeDevice(bleBean.getBleMacAddress());
            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBleListBinding.rvBleList.setLayoutManager(layoutManager);
        mBleListBinding.rvBleList.setAdapter(mBleListAdapter);
    }

    //设置事件
    private void initListener() {
        // Back goes through finish, which also runs quitBle to unregister and clear the shared
        // lists.
        mBleListBinding.ttToolbar.setOnBackListener(v -> {
            finish();
        });
        // Toggles scanning. Stopping only halts the scan. Starting clears the rows and selection,
        // adds back the devices already connected, and scans again; the reconnect list is kept.
        mBleListBinding.ttToolbar.setOnActionClickListener(v -> {
            if (!XXPermissions.isGranted(this, BLE_PERMISSIONS)) {
                ToastUtils.getInstance(this).showToast(getResources().getString(R.string.open_permissions));
                return;
            }
            if (isRefresh) {
                isRefresh = false;
                mBleListBinding.ttToolbar.stopActionAnimation();
                stopScanDevice();
            } else {
                isRefresh = true;
                mBleListBinding.ttToolbar.startActionAnimation(mAnimation);
                Base.sBleBeansList.clear();
                Base.mDeviceList.clear();
                mBleListBinding.tvBleConning.setEnabled(false);
                mBleListBinding.tvBleConning.setSelected(false);
                //已存在的设备手动添加一下
                Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                if (allConnectDevice != null && allConnectDevice.size() > 0) {
                    for (BaseDevice baseDevice : allConnectDevice) {
                        BluetoothDevice device = baseDevice.getBluetoothGatt().getDevice();
                        Base.sBleBeansList.add(new BleBean(device.getName(), device.getAddress(), true));
                    }
                }
                mBleListAdapter.notifyDataSetChanged();
                //开启搜索
                scanDevice();
            }
        });

        // Starts a connection round. The index goes back to 0 and reconnecting is enabled.
        // Already-connected selections are marked connected; the others become reconnect targets,
        // so a scan can also pick them up, and are marked connecting.
        mBleListBinding.tvBleConning.setOnClickListener(v -> {
            mConnectIndex = 0;
            Base.needReconnect = true;
            mDeviceConnectDialog.show(getSupportFragmentManager(), "CONNECTION");
            for (BleBean bleBean : Base.mDeviceList) {
                boolean isConnected = isConnected(bleBean.getBleMacAddress());
                if (isConnected) {
                    Log.e(TAG, "connectedSuccessCallBack: 设置连接成功2 " + bleBean.getBleName() + bleBean.getBleMacAddress());
                    bleBean.setConning(false);
                    bleBean.setConn(true);
                } else {
                    boolean isExited = false;
                    for (BleBean bleBean1 : Base.mDisconnectedDeviceList) {
                        if (bleBean1.getBleMacAddress().equals(bleBean.getBleMacAddress())) {
                            isExited = true;
                        }
                    }
                    if (!isExited) {
                        BleBean disConnectedBleBean = new BleBean(bleBean.getBleName(), bleBean.getBleMacAddress(), false);
                        Base.mDisconnectedDeviceList.add(disConnectedBleBean);
                    }

                    if (!bleBean.isConning()) {
                        bleBean.setConning(true);
                        bleBean.setConn(false);
                    }
                }
            }

            // Saves the selection for the current product type. Entries for which isExist is false
            // are appended to the existing list; when nothing was saved yet, the whole selection
            // is stored.
            List<BleBean> mBleBeanList = null;

            if (SjtyBleDevice.PRODUCT_TYPE == 1) {
                //窗帘
                mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getCurtainConnDevice(BleListActivity.this);
            } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                //彩灯链
                mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getLightingChainsConnDevice(BleListActivity.this);
            } else {
                mBleBeanList = (List<BleBean>) SharedPreferencesUtils.getChristmasTreeConnDevice(BleListActivity.this);
            }

            if (mBleBeanList != null) {
                for (BleBean bleBeanFinal : Base.mDeviceList) {
                    boolean isExisted = isExist(bleBeanFinal.getBleMacAddress());
                    if (!isExisted) {
                        mBleBeanList.add(bleBeanFinal);
                    }
                }
                Log.e(TAG, "===saveConnDevice:3 ");
                if (SjtyBleDevice.PRODUCT_TYPE == 1) {
                    //窗帘
                    SharedPreferencesUtils.saveCurtainConnDevice(BleListActivity.this, mBleBeanList);
                } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                    //彩灯链
                    SharedPreferencesUtils.saveLightingChainsConnDevice(BleListActivity.this, mBleBeanList);
                } else {
                    SharedPreferencesUtils.saveChristmasTreeConnDevice(BleListActivity.this, mBleBeanList);
                }
            } else {
                Log.e(TAG, "===saveConnDevice:4 ");
                if (SjtyBleDevice.PRODUCT_TYPE == 1) {
                    //窗帘
                    SharedPreferencesUtils.saveCurtainConnDevice(BleListActivity.this, Base.mDeviceList);
                } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                    //彩灯链
                    SharedPreferencesUtils.saveLightingChainsConnDevice(BleListActivity.this, Base.mDeviceList);
                } else {
                    SharedPreferencesUtils.saveChristmasTreeConnDevice(BleListActivity.this, Base.mDeviceList);
                }
            }

            Log.e(TAG, "===initListener: " + Base.mDeviceList.size());
            mDeviceConnectDialog.refreshView(Base.mDeviceList);
            // isFirst = false tries index 0 without incrementing, so the first selected device is
            // not skipped.
            nextConnect(false);
        });
    }

    /**
     * Advances the queue by one: used after each finished, failed or skipped device.
     */
    private void nextConnect() {
        nextConnect(true);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void finish() {
        // quitBle runs on every finish call: back, confirm, or any other caller.
        super.finish();
        quitBle();
    }

    /**
     * Unregisters both listeners, stops scanning, and clears the shown and selected lists; the
     * reconnect list and the saved preferences are kept.
     */
    private void quitBle() {
        //销毁广播
        BleListenerReceiverManager.getInstance(this).unregisterBleActionStateChangedListener(mChangedListener);
        unRegister();
        stopScanDevice();
        Base.sBleBeansList.clear();
        Base.mDeviceList.clear();
        setResult(3);
    }

    /**
     * Walks Base.mDeviceList from mConnectIndex. Unselected or already connected entries are
     * skipped by recursing. Connecting stops scanning first. When the index reaches the end,
     * scanning restarts. Example with queue [A, B, C]: the button runs index 0 and connects A; A's
     * callback calls nextConnect(), which moves to index 1 for B. After C, the index is 3 and 3 >=
     * 3, so scanning restarts.
     */
    private void nextConnect(boolean isFirst) {
        Log.e(TAG, "===连接下一个:是否需要连接: " + Base.needReconnect);
        // Returns without moving the index when reconnecting is off or a connection is in flight,
        // so a callback arriving mid-connect cannot start a second connection.
        if (!Base.needReconnect) return;
        Log.e(TAG, "===连接下一个:是否存在正在连接的设备: " + Base.isConning);
        if (Base.isConning) return;
        if (isFirst) {
            mConnectIndex++;
        }
        Log.d(TAG, "===nextConnect: 判断是否连接下一个  ===连接下标:mConnectIndex： " + mConnectIndex + " ===需要连接总数量: " + Base.mDeviceList.size());
        if (mConnectIndex < Base.mDeviceList.size()) {
            Log.d(TAG, "===nextConnect: 连接下一个：连接下标：mConnectIndex: " + mConnectIndex);
            BleBean bleBean = Base.mDeviceList.get(mConnectIndex);
            Log.d(TAG, "===nextConnect: 连接下一个：连接下标：mConnectIndex :" + mConnectIndex + " device:" + bleBean.getBleName() + " ===: " + bleBean.getBleMacAddress());
            if (bleBean.isSelect() && !bleBean.isConn()) {
                //设备选中了，但是未连接
                BaseDevice baseDevice = DeviceConnectedBus.getInstance(App.getInstance()).getDevice(bleBean.getBleMacAddress());
                // The bean's flags can be stale while DeviceConnectedBus already holds the device;
                // such an entry is skipped instead of being connected twice.
                if (baseDevice != null) {
                    //此设备已连接
                    Log.d(TAG, "===nextConnect: 此设备已连接 " + bleBean.getBleName() + " address: " + bleBean.getBleMacAddress());
                    nextConnect();
                } else {
                    Log.d(TAG, "===" + bleBean.getBleName() + " ===: " + bleBean.getBleMacAddress() + ": 设备选中...开始连接...");
                    /***设备未连接************************************/
                    //停止搜索
                    stopScanDevice();
                    //修改状态为未搜索
                    if (isRefresh) {
                        isRefresh = false;
                        mBleListBinding.ttToolbar.stopActionAnimation();
                    }
                    //连接设备
                    Log.e(TAG, "===正式连接设备: " + bleBean.getBleName() + " ===: " + bleBean.getBleMacAddress());
                    connDevice(bleBean.getBleMacAddress());
                }
            } else {
                //设备未选或者设备已连接，直接连接下一个
                Log.d(TAG, "===nextConnect: 连接下一个4:该设备已连接：条件不通过:bleDevice.isSelect(): " + bleBean.isSelect() + " ===bleDevice.isConn(): " + bleBean.isConn());
                // Recursion depth is bounded by the number of entries left in the queue.
                nextConnect();
            }
        } else {
            //全部处理完后重新开始搜索
            Log.d(TAG, "===nextConnect: 连接下一个3 重新开始搜索");
            // Scanning restarts after the last queued device so that the reconnect targets can
            // still be matched by scanDeviceCallBack.
            stopScanDevice();
            if (!isRefresh) {
                isRefresh = true;
                mBleListBinding.ttToolbar.startActionAnimation(mAnimation);
            }
            scanDevice();
        }
    }

    /***
     * 解注册
     */
    private void unRegister() {
        // Exceptions from unregistering are swallowed, so calling this from both quitBle and
        // onDestroy does not crash.
        try {
            if (mCallbackHelper != null) {
                Log.e(TAG, "===unRegister: 注销蓝牙回调");
                BleManager.getInstance(App.getInstance()).unRegisterCallback(mCallbackHelper);
            }
        } catch (Exception e) {
        }
    }

    private void connDevice(String address) {
        // Base.isConning allows only one connection attempt at a time; a call made while it is set
        // is only logged and dropped, and no timeout is posted for it.
        if (Base.isConning) {
            Log.e(TAG, "===connDevice: 当前有设备正在连接，不去连接 ：" + address);
        } else {
            mHandler.removeMessages(token);
            // Any gatt already recorded for this address is disconnected, closed and dropped
            // before a new connection is opened for it.
            Iterator<BluetoothGatt> iterator = Base.sBluetoothGattList.iterator();
            //先清理一下
            while (iterator.hasNext()) {
                BluetoothGatt bluetoothGatt = iterator.next();
                BluetoothDevice device = bluetoothGatt.getDevice();
                if (device.getAddress().equals(address)) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    iterator.remove();
                }
            }

            Message msg = new Message();
            msg.what = token;
            msg.obj = address;
            // Set before connectDevice, so any nested nextConnect or connDevice call during the
            // attempt is rejected until a callback or the timeout clears it.
            Base.isConning = true;
            Log.e(TAG, "===connDevice:正式连接设备: " + address);
            BleManager.getInstance(App.getInstance()).connectDevice(address);
            // If neither a success nor an error callback arrives within 8000 ms, mHandler fails
            // this address and moves the queue on.
            mHandler.sendMessageDelayed(msg, 8000);
        }
    }

    /**
     * Returns true when any device in DeviceConnectedBus has this address; it keeps looping after
     * a match, so the result is the same, just found later.
     */
    private boolean isConnected(String address) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        boolean isConnected = false;
        for (BaseDevice baseDevice : allConnectDevice) {
            BluetoothDevice mDevice = baseDevice.getBluetoothGatt().getDevice();
            if (mDevice.getAddress().equals(address)) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void onDialogClose() {
        //停止handler
        mHandler.removeMessages(token);
        // Cancelling the timeout first stops a pending message from marking a device failed and
        // advancing the queue after the dialog is closed.
        quitActivity();
        Base.sBleBeansList.clear();
        Base.mDeviceList.clear();
        Base.mDisconnectedDeviceList.clear();
        // With needReconnect false, later scan results and nextConnect calls start no connections
        // until the button or a Bluetooth-on event enables them again.
        Base.needReconnect = false;
        mBleListAdapter.notifyDataSetChanged();
        if (Base.mDeviceList.size() > 0) {
            mBleListBinding.tvBleConning.setEnabled(true);
            mBleListBinding.tvBleConning.setSelected(true);
        } else {
            mBleListBinding.tvBleConning.setEnabled(false);
            mBleListBinding.tvBleConning.setSelected(false);
        }

        // The saved list for the current product type is replaced with null, so the next
        // Bluetooth-on event has no devices to reconnect.
        Log.e(TAG, "===saveConnDevice:5 ");
        if (SjtyBleDevice.PRODUCT_TYPE == 1) {
            //窗帘
            SharedPreferencesUtils.saveCurtainConnDevice(BleListActivity.this, null);
        } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
            //彩灯链
            SharedPreferencesUtils.saveLightingChainsConnDevice(BleListActivity.this, null);
        } else {
            SharedPreferencesUtils.saveChristmasTreeConnDevice(BleListActivity.this, null);
        }

        // Scanning resumes so the emptied list fills again with fresh results.
        if (!isRefresh) {
            isRefresh = true;
            mBleListBinding.ttToolbar.startActionAnimation(mAnimation);
        }
        scanDevice();
    }

    @Override
    public void onDialogConfirm() {
        //先清除搜索的数据
        Base.sBleBeansList.clear();
        Base.mDeviceList.clear();
        setResult(3);
        finish();
    }
}
