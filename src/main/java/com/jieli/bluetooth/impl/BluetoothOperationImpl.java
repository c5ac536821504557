/*
 * Drives the connect, authenticate, configure and disconnect sequence for a device that can be
 * reached over BLE, SPP or the classic A2DP/HFP profiles, on top of the BLE/SPP connection base
 * class it extends. Link callbacks from the base class move each attempt forward. A BLE link goes
 * through service discovery, notification enable, challenge authentication, an MTU step and a
 * target-info command, while an SPP link goes through authentication and then target info. The
 * target info decides whether to switch transport, connect classic profiles or report the device
 * connected, and connection results are reported through notifyConnectionStatus, which clears
 * connecting state and timers before forwarding to onConnection. Retries and timeouts are
 * Runnables posted on the main handler and kept in fields so later events can cancel them, while
 * history records, address mappings, per-device status and reconnect state live in the shared
 * manager singletons.
 */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.jieli.bluetooth.bean.DataInfo;
import com.jieli.bluetooth.bean.DeviceStatus;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.DisconnectClassicBluetoothCmd;
import com.jieli.bluetooth.bean.command.GetDevMD5Cmd;
import com.jieli.bluetooth.bean.command.GetLowLatencySettingsCmd;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.command.NotifyCommunicationWayCmd;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.history.RemoveHistoryDeviceTask;
import com.jieli.bluetooth.bean.parameter.NotifyCommunicationWayParam;
import com.jieli.bluetooth.bean.response.GetDevMD5Response;
import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.bluetooth.tool.DataHandler;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceReConnectManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.ParseHelper;
import com.jieli.bluetooth.tool.SpeexHandler;
import com.jieli.bluetooth.tool.VoiceManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.jl_lib_set.JL_Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * mConnectedDevice, mConnectingDevice, mBluetoothOption, TAG, startConnectTime and
 * WRITE_DATA_BLOCK_SIZE are not declared here and are used as inherited state. setConnectedDevice
 * and setConnectingDevice at the bottom are the local writers for the two device slots.
 */
public class BluetoothOperationImpl extends BluetoothBleConnect {

    private static final long DEFAULT_DELAY_TIME = 500L;
    private static final long DELAY_AUTH_WAITING_TIME = 2000L;
    private static final long DELAY_WAITING_TIME = 5000L;
    private static final int RETRY_TIMES = 5;

    /**
     * Attempt counter shared by both the BLE and the SPP auth tasks. The start methods and each
     * task constructor reset it to 0, and AuthBtDeviceTask.run fails the auth once the count
     * passes 3.
     */
    private int mAuthCount;
    /**
     * Counts retries of enableBLEDeviceNotification after a callback reports notifications as not
     * enabled. It is reset to 0 before the first enable in onBleServiceDiscovery and again
     * whenever the retries give up and disconnect.
     */
    private int mBleNotificationCount;
    /**
     * Pending MTU step posted by startChangeMtu. It is kept so that stopChangeMtu and
     * onBleDataBlockChanged can cancel it.
     */
    private ChangeMtuRunnable mChangeMtuRunnable;
    /**
     * The 40-second connection watchdog. A non-null value means a timeout is pending, and
     * connectBtDevice checks this before re-arming it for a repeated request.
     */
    private ConnectTimeoutTask mConnectTimeoutTask;
    /**
     * BLE and SPP auth timers. handleAuthData reads the expected reply from whichever task matches
     * the link type, and notifyConnectionStatus cancels both on any status other than 3.
     */
    private AuthBtDeviceTask mAuthBtDeviceTask;
    private AuthBtDeviceTask mSppAuthBtDeviceTask;
    /**
     * Delayed classic-profile failure report. Any A2DP or HFP status for the same device cancels
     * it.
     */
    private CallbackClassicBluetoothFailed mCallbackClassicBluetoothFailed;
    /**
     * The history removal in progress. It drives the unpair steps across onBondStatus and onError
     * and is set to null once its callback has been answered.
     */
    private RemoveHistoryDeviceTask mRemoveHistoryDeviceTask;
    /**
     * The previously connected device that connectBtDevice dropped in favour of a new one. Its
     * late status 0 or 2 events are swallowed in onSppStatus and onBleConnection instead of being
     * reported against the new attempt.
     */
    private BluetoothDevice mLastBtDevice;
    /**
     * Devices for which handlerDeviceTargetInfo started an unpair after an address change. They
     * are cleared when the bond drops to none, when onError reports their address, or on any
     * status other than 3 in notifyConnectionStatus.
     */
    private BluetoothDevice mUnPairBleDevice;
    private BluetoothDevice mUnPairEdrDevice;
    /**
     * Cleared by onA2dpStatus and onHfpStatus once a status other than STATE_CONNECTING arrives
     * for this device, and by notifyConnectionStatus.
     */
    public BluetoothDevice mNeedConnectEdr; //注册a2dp或hfp回调需要连接的经典蓝牙设备
    private BluetoothDevice mNeedConnectEdrDevice;       //请求连接的设备
    private boolean isChangeMtu = false;//是否改变Mtu
    private boolean isMtuNotify = false;//是否在改变Mtu后接收到通知可以改变数据分块大小
    /**
     * Set together with mNeedConnectEdrDevice when connectClassicDevice starts pairing or an SDP
     * UUID fetch. onDeviceUuidsDiscovery and notifyDeviceStatus clear both fields once the
     * matching device reports.
     */
    private boolean isRequestUuid;//是否请求获取uuid
    private IBluetoothManager mIBluetoothManager;
    private DeviceAddrManager mDeviceAddrManager;
    private DeviceReConnectManager mDeviceReConnectManager;
    private DeviceStatusManager mDeviceStatusManager;

    /**
     * Receives speech-encoder events from the VoiceManager singleton and forwards the produced
     * data through onDeviceVoiceData for the currently connected device.
     */
    private final SpeexHandler.OnSpeexHandlerListener mOnSpeexHandlerListener = new SpeexHandler.OnSpeexHandlerListener() {
        @Override
        public void onSpeexState(int speexState) {
        }

        @Override
        public void onAsrStart(String asrStartFilePath) {
            // Sends the path string's bytes through the voice-data channel, only when a device is
            // connected and the path is non-empty.
            if (getConnectedDevice() != null && !TextUtils.isEmpty(asrStartFilePath)) {
                JL_Log.w(TAG, "-onAsrStart- path : " + asrStartFilePath);
                onDeviceVoiceData(getConnectedDevice(), asrStartFilePath.getBytes());
            }
        }

        @Override
        public void onStream(byte[] framesBt) {
            JL_Log.d(TAG, "-mOnSpeexHandlerListener- onStream : " + (framesBt == null ? 0 : framesBt.length));
            // Frames are dropped when no device is connected. The log line accepts null frames,
            // but the frames themselves are passed on unchanged.
            if (getConnectedDevice() != null) {
                onDeviceVoiceData(getConnectedDevice(), framesBt);
            }
        }

        @Override
        public void onAsrError(BaseError error) {
            // ASR errors go through this class's onError override, so they follow the same error
            // path as link errors.
            onError(error);
        }
    };

    /**
     * checkNotNull rejects a null manager up front. The native setup runs here, before any auth
     * task calls getRandomAuthData, and the reconnect manager singleton receives this instance.
     */
    public BluetoothOperationImpl(Context context, IBluetoothManager iBluetoothManager) {
        super(context);
        mIBluetoothManager = CommonUtil.checkNotNull(iBluetoothManager);
        loadLibrariesOnce(null);
        nativeInit();
        VoiceManager.getInstance().setOnSpeexHandlerListener(mOnSpeexHandlerListener);
        mDeviceAddrManager = DeviceAddrManager.getInstance();
        mDeviceReConnectManager = DeviceReConnectManager.getInstance(this);
        mDeviceStatusManager = DeviceStatusManager.getInstance();
    }

    /**
     * Repeats the cleanup that destroy does: stop saving the log file, stop both scans, clear the
     * OTA flags, and remove every pending callback and message from the main handler, which
     * cancels the auth, MTU, watchdog and classic-failure tasks.
     */
    @Override
    protected void finalize() throws Throwable {
        if (JL_Log.getSaveLogFile()) {
            JL_Log.setIsSaveLogFile(false, null);
        }
        if (isScanning()) {
            JL_Log.w(TAG, "-finalize- stopBLEScan: ");
            stopBLEScan();
            stopDeviceScan();
        }
        resetOTAFlag();
        CommonUtil.getMainHandler().removeCallbacksAndMessages(null);
        super.finalize();
    }

    /**
     * 获取已连接的设备
     *
     * @return 已连接设备
     */
    @Override
    public BluetoothDevice getConnectedDevice() {
        // notice: 优先取记录的已连接设备，null则取ble设备，再null则取spp设备
        BluetoothDevice connectedDev = mConnectedDevice ;
        if (connectedDev == null){
            connectedDev = getConnectedBLEDevice();
        }
        if(connectedDev == null){
            connectedDev = getConnectedSPPDevice();
        }
        return connectedDev;
    }

    /**
     * 首次连接蓝牙时，快速回连历史连接记录的设备
     *
     * @return 准备连接设备，false:当前没有可准备连接的设备
     */
    @Override
    public boolean fastConnect() {
        // History records with no matching paired device are pruned first, so the cached BLE
        // address checked below cannot point at a record that was just removed.
        syncHistoryBtDeviceRecord();
        BluetoothDevice connectedDev = getConnectedDevice();
        if (connectedDev != null) {
            DeviceStatus status = mDeviceStatusManager.getDeviceStatus(connectedDev);
            JL_Log.i(TAG, "---fastConnect--- connectedDev : " + BluetoothUtil.printBtDeviceInfo(connectedDev) + " , deviceStatus : " + status);
            // Devices in mandatory upgrade or low-power mode are left alone, but they still count
            // as connected, so the method returns true for them.
            if (!mDeviceStatusManager.isMandatoryUpgrade(connectedDev) && !mDeviceStatusManager.isEnterLowPowerMode(connectedDev)) {
                BluetoothDevice mEdrDevice = getCacheEdrDevice(connectedDev);
                // Classic profiles are started when no cached classic device is known or it is not
                // connected. With a null device, connectClassicDevice ends in error 8198.
                // Otherwise status 4 is reported for the connected device.
                if (mEdrDevice == null || isConnectedByProfile(mEdrDevice) != BluetoothProfile.STATE_CONNECTED) {
                    JL_Log.i(TAG, "---fastConnect--- startConnectByBreProfiles : " + BluetoothUtil.printBtDeviceInfo(mEdrDevice));
                    startConnectByBreProfiles(mEdrDevice);
                } else {
                    notifyConnectionStatus(connectedDev, 4);
                }
            }
            return true;
        } else {
            // With nothing connected, true means a reconnect to the cached BLE address was handed
            // to the reconnect manager, and false means there is no cached address to try.
            String cacheDeviceAddr = mDeviceAddrManager.getCacheBleDeviceAddr();
            JL_Log.i(TAG, "---fastConnect--- cacheDeviceAddr : " + cacheDeviceAddr);
            if (TextUtils.isEmpty(cacheDeviceAddr)) {
                return false;
            } else {
                mDeviceReConnectManager.fastConnectTask();
                return true;
            }
        }
    }

    @Override
    public void checkBleIsConnected() {
        JL_Log.i(TAG, "-checkBleIsConnected--");
        getConnectedDevice();
    }

    /**
     * 同步设备状态
     * 已连接设备的经典蓝牙未连接时，会连接经典蓝牙
     * 未连接设备时，尝试快速回连
     */
    @Override
    public void synchronizationBtDeviceStatus() {
        JL_Log.i(TAG, "-synchronizationBtDeviceStatus--");
        BluetoothDevice connectedDev = getConnectedDevice();
        if (connectedDev != null) {
            DeviceStatus status = mDeviceStatusManager.getDeviceStatus(connectedDev);
            JL_Log.d(TAG, "-synchronizationBtDeviceStatus-- connectedDev :"
                    + BluetoothUtil.printBtDeviceInfo(connectedDev) + " ,deviceStatus : " + status);
            // Unlike fastConnect, classic profiles are started here only for a known non-BLE
            // cached device whose profile state is exactly STATE_DISCONNECTED, so connecting or
            // disconnecting states are left to finish on their own.
            if (!mDeviceStatusManager.isMandatoryUpgrade(connectedDev) && !mDeviceStatusManager.isEnterLowPowerMode(connectedDev)) {
                BluetoothDevice mEdrDevice = getCacheEdrDevice(connectedDev);
                int result = isConnectedByProfile(mEdrDevice);
                JL_Log.d(TAG, "-synchronizationBtDeviceStatus-- mEdrDevice : " + mEdrDevice + ", isConnectedByProfile : " + result);
                if (mEdrDevice != null && !BluetoothUtil.isBleDevice(mEdrDevice)) {
                    if (result == BluetoothProfile.STATE_DISCONNECTED) {
                        JL_Log.d(TAG, "-synchronizationBtDeviceStatus-- startConnectByBreProfiles ");
                        startConnectByBreProfiles(mEdrDevice);
                    }
                }
            }
        } else { //连接断开的情况下
            // When nothing is connected and no connect is in flight, a fast reconnect is tried
            // unless the reconnect manager already has a reconnect pending.
            boolean isConnecting = isConnecting();
            JL_Log.i(TAG, "-synchronizationBtDeviceStatus-- isConnecting : " + isConnecting);
            if (!isConnecting) {
                checkBleIsConnected();
                JL_Log.i(TAG, "-synchronizationBtDeviceStatus-- isNeedReconnect : " + mDeviceReConnectManager.isNeedReconnect());
                if (!mDeviceReConnectManager.isNeedReconnect()) {
                    fastConnect();
                }
            }
        }
    }

    @Override
    public void removeHistoryDevice(HistoryBluetoothDevice historyBluetoothDevice, IActionCallback<HistoryBluetoothDevice> callback) {
        // Every path that does not start the removal task falls through to the shared exit at the
        // end, which clears the task and reports error 4113 to the callback.
        if (historyBluetoothDevice == null) {
            JL_Log.i(TAG, "-removeHistoryDevice- args is null. ");
        } else {
            List<HistoryBluetoothDevice> historyBluetoothDeviceList = mDeviceAddrManager.getCacheBleDeviceList();
            // isContains returns a negative value when the address is not in the cached history
            // list, and the request then fails through the shared exit.
            if (mDeviceAddrManager.isContains(historyBluetoothDeviceList, historyBluetoothDevice.getAddress()) < 0) {
                JL_Log.i(TAG, "-removeHistoryDevice- not found it in the history list ");
            } else {
                String addr = historyBluetoothDevice.getAddress();
                String mappingAddress = mDeviceAddrManager.getDeviceAddr(addr);
                // The mapped partner address is looked up before the history address is validated.
                // Only a valid history address leads to the unpair task.
                boolean bValidAddressFirst = BluetoothAdapter.checkBluetoothAddress(addr);
                if (bValidAddressFirst) {
                    BluetoothDevice historyDevice = getRemoteDevice(addr);
                    BluetoothDevice mappedDevice = getRemoteDevice(mappingAddress);
                    BluetoothDevice connected = getConnectedDevice();
                    // A connected device that matches either the history device or its mapped
                    // partner is disconnected first, before unpairing begins.
                    if (BluetoothUtil.deviceEquals(historyDevice, connected) || BluetoothUtil.deviceEquals(mappedDevice, connected)) {
                        disconnectBluetoothDevice(connected);
                    }
                    // The new task replaces any earlier one. checkRemoveHistoryDeviceTask starts
                    // the first unpair, and onBondStatus and onError finish the removal.
                    mRemoveHistoryDeviceTask = new RemoveHistoryDeviceTask(historyBluetoothDevice, historyDevice, mappedDevice, callback);
                    JL_Log.i(TAG, "-removeHistoryDevice- mRemoveHistoryDeviceTask : " + mRemoveHistoryDeviceTask.toString());
                    checkRemoveHistoryDeviceTask();
                    return;
                } else {
                    // With an invalid address the record is removed directly by value, and the
                    // method still falls through to report error 4113.
                    JL_Log.i(TAG, "-removeHistoryDevice- get addr failed. ");
                    List<HistoryBluetoothDevice> list = new ArrayList<>();
                    list.add(historyBluetoothDevice);
                    removeHistoryRecord(list);
                }
            }
        }
        mRemoveHistoryDeviceTask = null;
        if (callback != null)
            callback.onError(new BaseError(1, 4113, "removeHistoryDevice failed."));

    }

    /**
     * 连接蓝牙设备
     *
     * @param device 需要连接的设备
     */
    @Override
    public void connectBtDevice(final BluetoothDevice device) {
        // Steps: reject a null device, or report status 2 if the adapter is off; stop scanning;
        // answer a repeat request for the connecting device with status 3; handle a device that is
        // already connected; then start a fresh attempt with a 40-second watchdog and pick BLE or
        // SPP from the device type.
        JL_Log.i(TAG, "-connectBtDevice-- device : " + BluetoothUtil.printBtDeviceInfo(device));
        if (device == null) {
            JL_Log.i(TAG, "-connectBtDevice- device is null");
            return;
        }
        if (!isBluetoothEnabled()) {
            JL_Log.i(TAG, "-connectBtDevice- isBluetoothEnabled : false.");
            notifyConnectionStatus(device, 2);
            return;
        }
        if (isScanning()) {
            JL_Log.d(TAG, "-connectBtDevice- stopBLEScan: ");
            stopBLEScan();
            stopDeviceScan();
        }
        // A second request for the device already being connected only re-reports status 3 and
        // re-arms the watchdog if it had been cleared. No new link is opened.
        if (BluetoothUtil.deviceEquals(getConnectingDevice(), device)) {
            JL_Log.d(TAG, "-connectBtDevice- Connecting");
            notifyConnectionStatus(device, 3);
            if (mConnectTimeoutTask == null) {
                startConnectTimeoutTask(device);
            }
            return;
        }
        BluetoothDevice connectedDevice = getConnectedDevice();
        if (connectedDevice != null) {
            // For the same device, status 4 is re-fired through the BLE or SPP callback, chosen by
            // whether a GATT exists. Classic profiles are then restarted if the cached classic
            // device is fully disconnected and the device is not in upgrade or low-power mode.
            if (BluetoothUtil.deviceEquals(connectedDevice, device)) {
                JL_Log.i(TAG, "-connectBtDevice- device is connected.");
                if (getDeviceGatt(device) != null) {
                    onBleConnection(device, 4);
                } else {
                    onSppStatus(device, 4);
                }

                DeviceStatus status = mDeviceStatusManager.getDeviceStatus(connectedDevice);
                JL_Log.d(TAG, "-connectBtDevice-- connectedDev :"
                        + BluetoothUtil.printBtDeviceInfo(connectedDevice) + " ,deviceStatus : " + status);
                if (!mDeviceStatusManager.isMandatoryUpgrade(connectedDevice) && !mDeviceStatusManager.isEnterLowPowerMode(connectedDevice)) {
                    BluetoothDevice mEdrDevice = getCacheEdrDevice(connectedDevice);
                    int result = isConnectedByProfile(mEdrDevice);
                    JL_Log.d(TAG, "-connectBtDevice-- mEdrDevice : " + mEdrDevice + ", isConnectedByProfile : " + result);
                    if (mEdrDevice != null && !BluetoothUtil.isBleDevice(mEdrDevice)) {
                        if (result == BluetoothProfile.STATE_DISCONNECTED) {
                            JL_Log.d(TAG, "-connectBtDevice-- startConnectByBreProfiles ");
                            startConnectByBreProfiles(mEdrDevice);
                        }
                    }
                }
            } else {
                JL_Log.d(TAG, "-connectBtDevice- disconnect current device");
                // A different connected device is remembered in mLastBtDevice before it is
                // disconnected, so its disconnect callbacks are swallowed instead of being
                // reported against the new attempt.
                mLastBtDevice = connectedDevice;
                disconnectBluetoothDevice(connectedDevice);
                setConnectedDevice(null);
            }
        }

        // Reconnect work is stopped and the connecting device is recorded before status 3 is
        // reported, so the listener sees a device in progress. The watchdog calls onConnectFailed
        // after 40000 ms unless a final status cancels it first.
        stopReConnectManagerOp();
        setConnectingDevice(device);
        notifyConnectionStatus(device, 3);
        startConnectTimeoutTask(device);
        // LE-only devices connect over GATT and classic-only devices over SPP. Dual and unknown
        // types follow the configured protocol through isUseBle. Any other type value starts no
        // link, although the watchdog is already armed.
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_LE:
                JL_Log.w(TAG, "-connect- connectBLEDevice 1111");
                connectBLEDevice(device);
                break;
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
            {
                JL_Log.w(TAG, "-connect- connectSPPDevice 1111");
                connectSPPDevice(device);
            }
            break;

            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                if (isUseBle(device)) {
                    JL_Log.w(TAG, "-connect- connectBLEDevice");
                    connectBLEDevice(device);
                } else {
                    JL_Log.w(TAG, "-connect- connectSPPDevice");
                    connectSPPDevice(device);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 断开蓝牙设备
     *
     * @param device 需要断开的蓝牙设备
     */
    @Override
    public void disconnectBtDevice(BluetoothDevice device) {
        // Null devices are ignored. For dual and unknown types, the presence of a GATT picks BLE.
        // On the SPP path, the BLE device at the mapped address is also dropped if it has a live
        // BLE link, so neither transport is left open.
        JL_Log.d(TAG, "-disconnectBtDevice-- device : " + BluetoothUtil.printBtDeviceInfo(device));
        if (device == null) {
            JL_Log.i(TAG, "----disconnectBtDevice--- device not allow null object.....................");
            return;
        }
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_LE:
                disconnectBLEDevice(device);
                break;
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                disconnectSPPDevice(device);
                break;
            case BluetoothDevice.DEVICE_TYPE_DUAL:
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            default:
                if (getDeviceGatt(device) != null) {
                    disconnectBLEDevice(device);
                } else {
                    disconnectSPPDevice(device);
                    String addr = mDeviceAddrManager.getDeviceAddr(device.getAddress());
                    BluetoothDevice bleDevice = getRemoteDevice(addr);
                    if (bleDevice != null && isConnectedBLEDevice(bleDevice))
                        disconnectBLEDevice(bleDevice);
                }
                break;
        }
    }

    /**
     * 获取到设备服务的UUid回调
     *
     * @param device 经典蓝牙设备
     * @param uuids  服务UUDis
     */
    @Override
    protected void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {
        // Only the UUID result for the device that connectClassicDevice asked about is acted on.
        // The flag and the pending device are cleared first, so a second discovery result for it
        // is ignored.
        super.onDeviceUuidsDiscovery(device, uuids);
        JL_Log.i(TAG, "-onDeviceUuidsDiscovery- isRequestUuid : " + isRequestUuid + ", device : [" + (device == null ? "" : device.getName()) + "]");
        if (isRequestUuid && BluetoothUtil.deviceEquals(mNeedConnectEdrDevice, device)) {
            isRequestUuid = false;
            mNeedConnectEdrDevice = null;
            int status = isConnectedByProfile(device);
            JL_Log.i(TAG, "check device is connected ? result : " + status);
            switch (status) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    // A failure of connectByProfiles is not reported at once.
                    // callbackClassicDeviceConnectFailed posts a 5-second delayed failure that a
                    // later A2DP or HFP status for the device can cancel.
                    if (!connectByProfiles(device)) {
                        JL_Log.i(TAG, "-onDeviceUuidsDiscovery- connectByProfiles failed");
                        callbackClassicDeviceConnectFailed(device);
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    // With the profiles already connected, SPP is opened only when SPP is the
                    // configured protocol and no SPP link exists yet.
                    if (!isUseBle(device)) {
                        if (getConnectedSPPDevice() == null) {
                            JL_Log.i(TAG, "-onDeviceUuidsDiscovery-  connectSPPDevice");
                            connectSPPDevice(device);
                        }
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                case BluetoothProfile.STATE_DISCONNECTING:
                default:
                    JL_Log.i(TAG, "-onDeviceUuidsDiscovery- don't handler.");
                    break;
            }
        }
    }

    /**
     * a2dp连接状态回调
     *
     * @param device 经典蓝牙设备
     * @param status 状态
     */
    @Override
    protected void onA2dpStatus(BluetoothDevice device, int status) {
        // The pending classic target is released once its state settles to anything other than
        // connecting, before the base class handles the event.
        if (BluetoothUtil.deviceEquals(device, mNeedConnectEdr) && status != BluetoothProfile.STATE_CONNECTING) {
            mNeedConnectEdr = null;
        }
        super.onA2dpStatus(device, status);
        // Any A2DP status for the device cancels a pending delayed failure report for it.
        stopCallbackClassicDeviceConnectFailed(device);
        JL_Log.i(TAG, "==========onA2dpStatus========= device : " + BluetoothUtil.printBtDeviceInfo(device) + " ,status : " + status);
        if (status == BluetoothProfile.STATE_CONNECTED) {
            // For a device this connection is about (connecting, connected and not in low-power or
            // upgrade mode, or in history), connectByProfiles is called again. If that call fails,
            // error 4104 is reported against the connecting device, else the connected device,
            // else this device.
            if (checkIsRecordBtDevice(device)) {
                if (!connectByProfiles(device)) {
                    boolean isConnecting = isConnecting();
                    BluetoothDevice connected = getConnectedDevice();
                    callbackConnectFailedAndReason(
                            isConnecting ? getConnectingDevice() : (connected != null ? getConnectedDevice() : device),
                            new BaseError(1, 4104, "Connect a2dp failed.")
                    );
                }
            }
        }
        // notifyDeviceStatus then decides whether the two profiles together complete the
        // connection or whether a disconnect should fail it.
        notifyDeviceStatus(device, status);
    }

    /**
     * hfp连接状态回调
     *
     * @param device 经典蓝牙设备
     * @param status 状态
     */
    @Override
    protected void onHfpStatus(BluetoothDevice device, int status) {
        // Mirrors onA2dpStatus for HFP, reporting error 4106 when connectByProfiles fails.
        if (BluetoothUtil.deviceEquals(device, mNeedConnectEdr) && status != BluetoothProfile.STATE_CONNECTING) {
            mNeedConnectEdr = null;
        }
        super.onHfpStatus(device, status);
        stopCallbackClassicDeviceConnectFailed(device);
        JL_Log.i(TAG, "==========onHfpStatus========= device : " + BluetoothUtil.printBtDeviceInfo(device) + " ,status : " + status);
        if (status == BluetoothProfile.STATE_CONNECTED) {
            if (checkIsRecordBtDevice(device)) {
                if (!connectByProfiles(device)) {
                    boolean isConnecting = isConnecting();
                    BluetoothDevice connected = getConnectedDevice();
                    callbackConnectFailedAndReason(
                            isConnecting ? getConnectingDevice() : (connected != null ? getConnectedDevice() : device),
                            new BaseError(1, 4106, "Connect hfp failed.")
                    );
                }
            }
        }
        notifyDeviceStatus(device, status);
    }

    /**
     * 蓝牙适配器状态改变
     *
     * @param bEnabled 蓝牙是否打开
     * @param bHasBle  是否支持BLE
     */
    @Override
    protected void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
        super.onAdapterStatus(bEnabled, bHasBle);
        JL_Log.w(TAG, "---- onAdapterStatus ------- bEnabled : " + bEnabled + " ,bHasBle : " + bHasBle);
        // When the adapter turns off, reconnect work stops and status 0 is reported for the
        // connected device, or failing that for the connecting one, so their state is torn down
        // through notifyConnectionStatus.
        if (!bEnabled) { //蓝牙关闭
            stopReConnectManagerOp();
            if (getConnectedDevice() != null) {
                notifyConnectionStatus(getConnectedDevice(), 0);
            } else if (getConnectingDevice() != null) {
                notifyConnectionStatus(getConnectingDevice(), 0);
            }
        } else {
            //蓝牙重新打开判断使用的是否时使用ble协议
            if (isUseBle()) {
                //开启ble扫描设备
                startBLEScan(5000L);
            }
        }
    }

    /**
     * spp连接状态的回调
     *
     * @param status 状态
     */
    @Override
    protected void onSppStatus(BluetoothDevice sppDevice, int status) {
        // The null check and the filter for the replaced device run before the base class is
        // called. The base class sees every other status, including status 3.
        if (sppDevice == null) {
            JL_Log.e(TAG, "-onSppStatus- device is null.");
            return;
        }
        JL_Log.i(TAG, "-onSppStatus- status : " + status);
        if (mLastBtDevice != null && BluetoothUtil.deviceEquals(sppDevice, mLastBtDevice)) {
            JL_Log.w(TAG, "return spp status is last device.");
            // Only the disconnect statuses 0 and 2 of the replaced device are consumed here, which
            // also drops its stored status. Its other statuses pass through normally.
            if (status == 0 || status == 2) {
                mDeviceStatusManager.removeDeviceStatus(mLastBtDevice);
                mLastBtDevice = null;
                return;
            }
        }
        super.onSppStatus(sppDevice, status);
        // Status 3 reaches the base class but is not reported again here.
        if (3 == status) {
            JL_Log.i(TAG, "-onSppStatus- CONNECTION_CONNECTING ");
            return;
        }
        if (2 == status
                || 0 == status) {
            // When the SPP device has no stored status, a live BLE link to its mapped address is
            // dropped too. The disconnect status is then still reported at the end of the method.
            if (mDeviceStatusManager.getDeviceStatus(sppDevice) == null) { //spp未连接，ble连接着也应该断开
                String addr = mDeviceAddrManager.getDeviceAddr(sppDevice.getAddress());
                BluetoothDevice bleDevice = getRemoteDevice(addr);
                if (bleDevice != null && isConnectedBLEDevice(bleDevice)) {
                    JL_Log.i(TAG, "disconnect ble....because spp disconnect...");
                    disconnectBLEDevice(bleDevice);
                }
            }
        } else if (1 == status || 4 == status) {
            // Status 1 or 4 means the SPP link is up, so pending BLE auth and reconnect work stop.
            // An already authenticated device reports status 4 at once; anything else starts SPP
            // auth, whose success continues in handlerSppConnected.
            stopAuthBtDevice();
            stopReConnectManagerOp();
            if (4 == status) {
                JL_Log.i(TAG, "-onSppStatus- CONNECTION_CONNECTED");
                if (checkDeviceIsCertify(sppDevice)) {
                    notifyConnectionStatus(sppDevice, status);
                    return;
                }
            }
            JL_Log.i(TAG, "-startSppAuthBtDevice- 000");
            startSppAuthBtDevice(sppDevice);
            return;
        }
        notifyConnectionStatus(sppDevice, status);
    }

    @Override
    protected void onSppDataNotification(BluetoothDevice sppDevice, byte[] data) {
        // Until the device is authenticated, every packet is treated as an auth reply of type 1
        // (SPP). After that, packets go to the shared DataHandler queue as type 1 DataInfo.
        if(sppDevice == null){
            JL_Log.e(TAG, "-onSppDataNotification- callback device is null. not allow....");
            return;
        }
        super.onSppDataNotification(sppDevice, data);
        if (data == null) {
            JL_Log.e(TAG, "-onSppDataNotification- data is null. not allow....");
            return;
        }
        JL_Log.i(TAG, "---onSppDataNotification-- >>> recv data : " + CHexConver.byte2HexStr(data, data.length));
        if (!mDeviceStatusManager.isAuthBtDevice(sppDevice)) {
            handleAuthData(sppDevice, 1, data);
            return;
        }
        DataInfo dataInfo = new DataInfo().setType(1).setRecvData(data);
        DataHandler.getInstance(mIBluetoothManager).addRecvData(dataInfo);
    }

    /**
     * ble设备连接状态回调
     *
     * @param status 状态
     */
    @Override
    protected void onBleConnection(BluetoothDevice bleDevice, int status) {
        if(bleDevice == null){
            JL_Log.e(TAG, "-onBleConnection- device is null.");
            return ;
        }
        // Same filter for the replaced device as in onSppStatus: its statuses 0 and 2 drop its
        // stored status and stop here.
        if (mLastBtDevice != null && BluetoothUtil.deviceEquals(bleDevice, mLastBtDevice)) {
            JL_Log.w(TAG, "return ble status is last device.");
            if (status == 0 || status == 2) {
                mDeviceStatusManager.removeDeviceStatus(mLastBtDevice);
                mLastBtDevice = null;
                return;
            }
        }
        super.onBleConnection(bleDevice, status);
        // For the device the reconnect manager is working on, statuses 1 and 4 continue normally.
        // Statuses 0 and 2 call tryToStartBleBondDeviceReConnect(false) and continue only if this
        // device is the connected one. Any other status stops here.
        if (mDeviceReConnectManager != null && mDeviceReConnectManager.checkIsTaskDevice(bleDevice)) {
            JL_Log.w(TAG, "tryToStartBleBondDeviceRecConnect status : " + status);
            switch (status) {
                case 1:
                case 4:
                    break;
                case 0:
                case 2:
                    JL_Log.w(TAG, "tryToStartBleBondDeviceRecConnect ret : " + false);
                    mDeviceReConnectManager.tryToStartBleBondDeviceReConnect(false);
                    if (BluetoothUtil.deviceEquals(getConnectedDevice(), bleDevice)) {
                        JL_Log.w(TAG, "tryToStartBleBondDeviceRecConnect ConnectedDevice equals device.....");
                        break;
                    }
                    return;
                default:
                    return;
            }
        }
        JL_Log.i(TAG, "onBleConnection status : " + status
                + ", ConnectedDevice : " + BluetoothUtil.printBtDeviceInfo(getConnectedDevice())
                + " , \nConnectingDevice : " + BluetoothUtil.printBtDeviceInfo(getConnectingDevice())
                + " , \ndevice : " + BluetoothUtil.printBtDeviceInfo(bleDevice));
        // When an SPP link is up and its mapped BLE address equals this device, the BLE events are
        // ignored. Only the BLE auth timer is stopped, and only for statuses other than 3.
        if (getConnectedSPPDevice() != null) {
            BluetoothDevice sppDevice = getConnectedSPPDevice();
            String addressByMapping = mDeviceAddrManager.getDeviceAddr(sppDevice.getAddress());
            JL_Log.i(TAG, "-onBleConnection- mappedAddr : " + addressByMapping + " ,device : " + bleDevice.getAddress() );
            if (!TextUtils.isEmpty(addressByMapping) && addressByMapping.equals(bleDevice.getAddress())) {
                JL_Log.i(TAG, "-onBleConnection- connect spp, skip ble handler");
                if (status != 3) {
                    stopAuthBtDevice();
                }
                return;
            }
        }

        // Any status except 3 resets both MTU flags, so the next link starts the MTU step from
        // scratch.
        if (status != 3) {
            isChangeMtu = false;
            isMtuNotify = false;
        }
        switch (status) {
            case 3:
                notifyConnectionStatus(bleDevice, 3);
                break;
            // Status 4 only logs here; on this path authentication starts from
            // onBleNotificationStatus.
            case 4:
                JL_Log.i(TAG, "-onBleConnection- CONNECTION_CONNECTED");
                break;
            case 2:
            case 0:
                JL_Log.i(TAG, "Priority : " + BluetoothUtil.getDeviceProtocol(mBluetoothOption, bleDevice)
                        + ", getConnectedSPPDevice : " + getConnectedSPPDevice() + " , getSppConnectingDevice : " + getSppConnectingDevice());
                // A BLE disconnect is reported when BLE is the configured protocol. Otherwise it
                // is reported only if no SPP link is up or connecting, so a BLE drop while SPP is
                // active does not end the connection.
                if (isUseBle(bleDevice)) {
                    notifyConnectionStatus(bleDevice, status);
                } else if (getConnectedSPPDevice() == null && getSppConnectingDevice() == null) {
                    notifyConnectionStatus(bleDevice, status);
                }
                break;
            case 1:
                JL_Log.w(TAG, "-onBleConnection- CONNECTION_OK ");
                // Status 1 starts service discovery. If discovery cannot even be started, the
                // connection fails with 8199.
                if (!discoverBLEDeviceServices(bleDevice)) {
                    JL_Log.i(TAG, "-onBleConnection- -discoverBLEDeviceServices- ret is failed.");
                    callbackConnectFailedAndReason(bleDevice, new BaseError(2, 8199, "discoverBLEDeviceServices is failed."));
                }
                break;
        }
    }

    /**
     * 发现ble设备的服务，并且去开启封包定义的服务的通知
     *
     * @param device 连接到的ble设备
     * @param status 发现服务状态
     * @param gattServices 服务列表
     */
    @Override
    protected void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices) {
        super.onBleServiceDiscovery(device, status, gattServices);
        // Pending MTU work is cancelled first, since a fresh discovery restarts the setup chain.
        stopChangeMtu();
        boolean bServiceFound = false;
        // The link is usable only if the configured service has both the write and the
        // notification characteristic. A matching service without the write characteristic is
        // skipped and the search continues.
        for (BluetoothGattService bluetoothGattService : gattServices) {
            if (bluetoothGattService.getUuid().equals(mBluetoothOption.getBleServiceUUID())) {
                BluetoothGattCharacteristic bgCharacteristic = bluetoothGattService.getCharacteristic(mBluetoothOption.getBleWriteUUID());
                if (bgCharacteristic == null) {
                    continue;
                }
                BluetoothGattCharacteristic bgCharacteristic1 = bluetoothGattService.getCharacteristic(mBluetoothOption.getBleNotificationUUID());
                if(bgCharacteristic1 != null){
                    bServiceFound = true;
                    break;
                }
            }
        }
        JL_Log.i(TAG, " bServiceFoundy---" + bServiceFound);
        if (!bServiceFound) {
            BluetoothUtil.printBleGattServices(device, getDeviceGatt(device), status);
            JL_Log.w(TAG, "onBleServiceDiscovery ---- disconnectBLEDevice -----------");
            disconnectBLEDevice(device);
        } else {
            // Notification enabling is posted to the main handler instead of being called inside
            // the discovery callback, with the retry counter reset first. If the enable cannot
            // start, the device is disconnected.
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    mBleNotificationCount = 0;
                    boolean bResult = enableBLEDeviceNotification(device, mBluetoothOption.getBleServiceUUID(), mBluetoothOption.getBleNotificationUUID());
                    JL_Log.i(TAG, " enable notify---" + bResult);
                    if (!bResult) {
                        disconnectBLEDevice(device);
                    }
                }
            });
        }
    }

    /**
     * 块大小改变
     *
     * @param device 改变块的ble设备
     * @param block  块大小
     * @param status 改变状态
     */
    @Override
    protected void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        // Any block-size callback sets isMtuNotify. Only when a request is outstanding
        // (isChangeMtu) does it cancel the 5-second timeout and continue to
        // handlerBleConnectedEvent. A callback that arrives before the request is sent makes
        // ChangeMtuRunnable skip the request and go on.
        super.onBleDataBlockChanged(device, block, status);
        JL_Log.i(TAG, "-onBleDataBlockChanged- device : " + (device == null ? "null" : device.getName()) + ", block : " + block + ", status : " + status + " ,isChangeMtu :" + isChangeMtu);
        if (!isMtuNotify) {
            isMtuNotify = true;
        }
        if (isChangeMtu) {
            isChangeMtu = false;
            stopChangeMtu();
            JL_Log.i(TAG, "-onBleDataBlockChanged- handlerBleConnectedEvent");
            handlerBleConnectedEvent(device);
        }
    }

    /**
     * 开启ble设备通知回调
     *
     * @param serviceUuid        服务uuid
     * @param characteristicUuid 特性uuid
     * @param isEnableNotification          使能状态
     */
    @Override
    protected void onBleNotificationStatus(final BluetoothDevice device, final UUID serviceUuid, final UUID characteristicUuid, boolean isEnableNotification) {
        super.onBleNotificationStatus(device, serviceUuid, characteristicUuid, isEnableNotification);
        JL_Log.i(TAG, "-onBleNotificationStatus- serviceUuid :" + serviceUuid + ", characteristicUuid : " + characteristicUuid + " ,bEnabled : " + isEnableNotification);
        // A failed enable is retried on the main handler while the counter is below 5. Counts 0
        // through 4 give five retries, and the sixth failure resets the counter and disconnects.
        if (!isEnableNotification) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mBleNotificationCount++ < 5) {
                        boolean bResult = enableBLEDeviceNotification(device, serviceUuid, characteristicUuid);
                        if (!bResult) {
                            JL_Log.e(TAG, "enable ble notification failed.");
                            mBleNotificationCount = 0;
                            disconnectBLEDevice(device);
                        }
                    } else {
                        JL_Log.e(TAG, "retry enable ble notification times over.");
                        mBleNotificationCount = 0;
                        disconnectBLEDevice(device);
                    }
                }
            });
        } else if (mBluetoothOption.getBleNotificationUUID().equals(characteristicUuid)) {
            boolean isNeedOTA = mDeviceReConnectManager.isWaitingForUpdate();
            boolean isCheckIsReConnectDevice = mDeviceReConnectManager.checkIsReconnectDevice(device);
            JL_Log.i(TAG, "---isNeedOTA-- : " + isNeedOTA + " ,isCheckIsReConnectDevice : " + isCheckIsReConnectDevice);
            // Both branches start auth. When an update is awaited but this is not the device being
            // reconnected for it, error 255 is reported first.
            if (isNeedOTA && isCheckIsReConnectDevice) {
                startAuthBtDevice(device);
            } else {
                if (isNeedOTA) {
                    onError(new BaseError(0, 255, "cancel waiting for update progress."));
                }
                startAuthBtDevice(device);
            }
        }
    }

    /**
     * 接收到封包数据
     *
     * @param uuid 数据uuid
     * @param data   接收的数据
     */
    @Override
    public void onBleDataNotification(BluetoothDevice bleDevice, UUID serviceUuid, UUID uuid, byte[] data) {
        if(bleDevice == null){
            JL_Log.e(TAG, "-onBleDataNotification- callback device is null. not allow....");
            return ;
        }
        super.onBleDataNotification(bleDevice, serviceUuid, uuid, data);
        if (data == null) {
            JL_Log.e(TAG, "-onBleDataNotification- data is null. not allow....");
            return;
        }
        // Only data on the notification characteristic is handled, and any such packet stops
        // reconnect work.
        if (mBluetoothOption.getBleNotificationUUID().equals(uuid)) {
            stopReConnectManagerOp();
            JL_Log.d(TAG, String.format(Locale.getDefault(), " UUID[%s] :::: recv data : %s", uuid, CHexConver.byte2HexStr(data, data.length)));
            // If the matching device has an SPP link that is up or connecting, the BLE data is
            // dropped, so only the SPP side feeds DataHandler.
            boolean isSppConnected = getConnectedSPPDevice() != null && BluetoothUtil.isMatchDevice(getConnectedSPPDevice(), bleDevice);
            if (isSppConnected) {
                JL_Log.w(TAG, "device spp is connected. skip ble data.");
                return;
            }
            boolean isSppConnecting = getSppConnectingDevice() != null && BluetoothUtil.isMatchDevice(getSppConnectingDevice(), bleDevice);
            if (isSppConnecting) {
                JL_Log.w(TAG, "device spp is connecting. skip ble data.");
                return;
            }
            // Before authentication completes, packets are auth replies and go to handleAuthData
            // as type 0 (BLE). After it, they join the DataHandler queue.
            if (!mDeviceStatusManager.isAuthBtDevice(bleDevice)) {
                JL_Log.d(TAG, "-onBleDataNotification- handleAuthData ");
                handleAuthData(bleDevice, 0, data);
                return;
            }
            JL_Log.d(TAG, "-onBleDataNotification- addRecvData data : ");
            DataInfo dataInfo = new DataInfo().setType(1).setRecvData(data);
            DataHandler.getInstance(mIBluetoothManager).addRecvData(dataInfo);
        }
    }

    /**
     * 设备连接状态改变的回调
     *
     * @param device 设备
     * @param status 设备连接状态
     */
    @Override
    protected void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
        super.onBtDeviceConnectStatus(device, status);
        if(device == null){
            return ;
        }
        // Only logs link details, for BLE or dual devices on status 1. No state changes here.
        if (status == 1) {
            if (BluetoothUtil.isBleDevice(device) || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                JL_Log.i(TAG, "-onBtDeviceConnectStatus- device : " + BluetoothUtil.printBtDeviceInfo(device)
                        + " , ConnectedDevice : " + BluetoothUtil.printBtDeviceInfo(getConnectedDevice())
                        + " , isConnecting : " + isConnecting()
                        + " ,Connected Ble Device : " + getConnectedBLEDevice()
                        + " . Connected Spp Device : " + getConnectedSPPDevice());
            }
        }
    }

    @Override
    protected void onBondStatus(BluetoothDevice device, int bondStatus) {
        super.onBondStatus(device, bondStatus);
        // Only a bond that drops to BOND_NONE is handled. Pairing progress and successful bonds
        // return right away.
        if ((bondStatus == BluetoothDevice.BOND_NONE) && device != null) {
            // An unbond this class asked for, either for a history removal or for the unpair after
            // an address change, is consumed here and goes no further.
            if (checkUnBondDeviceIsTaskDevice(device)) {
                JL_Log.i(TAG, "-onBondStatus- device [ " + BluetoothUtil.printBtDeviceInfo(device) + " ] is Task Device.");
                return;
            }
            // Losing the bond while this device is being connected fails the attempt with 8198.
            if (getConnectingDevice() != null && BluetoothUtil.isMatchDevice(getConnectingDevice(), device)) {
                //连接过程中配对失败,直接连接失败，并返回原因
                JL_Log.i(TAG, "-onBondStatus- connecting failed..... callback onConnectFailed ....");
                callbackConnectFailedAndReason(device, new BaseError(2, 8198, "bound device failed,"));
            }
        } else {
            return;
        }
        // For a history match of known type, an unbond of a non-LE device disconnects the BLE
        // device at the mapped address if its BLE link is up. The history list is then synced
        // against the paired list.
        BluetoothDevice mMathDevice = BluetoothUtil.findDeviceFromHistoryList(device);
        JL_Log.i(TAG, "-onBondStatus- device : " + BluetoothUtil.printBtDeviceInfo(device) + " ,mMathDevice : " + BluetoothUtil.printBtDeviceInfo(mMathDevice) + " ,isUseBle : " + isUseBle(device));
        if (mMathDevice == null) {
            return;
        }
        if (mMathDevice.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC)
                return;
            String addr = mDeviceAddrManager.getDeviceAddr(mMathDevice.getAddress());

            JL_Log.i(TAG, "-onBondStatus- mEdrAddr : " + addr);
            BluetoothDevice bleDevice = getRemoteDevice(addr);
            if (bleDevice != null && isConnectedByProfile(bleDevice) == BluetoothProfile.STATE_CONNECTED) {
                JL_Log.i(TAG, "-onBondStatus- disconnectByProfiles");
            }
        } else {
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE)
                return;
            String addr = mDeviceAddrManager.getDeviceAddr(mMathDevice.getAddress());
            JL_Log.i(TAG, "-onBondStatus- mBleAddr : " + addr);
            BluetoothDevice bleDevice = getRemoteDevice(addr);
            if (bleDevice != null && isConnectedBLEDevice(bleDevice)) {
                JL_Log.i(TAG, "-onBondStatus- disconnectBLEDevice");
                disconnectBLEDevice(bleDevice);
            }
        }
        syncHistoryBtDeviceRecord();
    }

    @Override
    protected void onError(BaseError error) {
        super.onError(error);
        if (error != null) {
            int code = error.getSubCode();
            // Sub codes 4102 and 12291 are handled by comparing the error message with device
            // addresses, to find which pending unpair the error belongs to.
            if (code == 4102 || code == 12291) {
                String macOrErrMsg = error.getMessage();
                if (!TextUtils.isEmpty(macOrErrMsg)) {
                    if (mRemoveHistoryDeviceTask != null) {
                        BluetoothDevice historyDevice = mRemoveHistoryDeviceTask.getHistoryDevice();
                        BluetoothDevice mappedDevice = mRemoveHistoryDeviceTask.getMappedDevice();
                        if ((historyDevice != null && macOrErrMsg.equals(historyDevice.getAddress())) || (mappedDevice != null && macOrErrMsg.equals(mappedDevice.getAddress()))) {
                            // 4102 is handled as an unpair failure: the record is still removed,
                            // success is reported, and the device is disconnected if still
                            // connected. The other code, 12291, reports the error to the callback
                            // with a timeout message. Either way the task is then cleared.
                            if (code == 4102) {
                                HistoryBluetoothDevice historyBluetoothDevice = mRemoveHistoryDeviceTask.getHistoryBluetoothDevice();
                                if (historyBluetoothDevice != null) {
                                    List<HistoryBluetoothDevice> historyBluetoothDeviceList = new ArrayList<>();
                                    historyBluetoothDeviceList.add(historyBluetoothDevice);
                                    removeHistoryRecord(historyBluetoothDeviceList);
                                }
                                JL_Log.i(TAG, "-onError- Un-Pair Bluetooth Device failed. But the record is still deleted.");
                                IActionCallback<HistoryBluetoothDevice> callback = mRemoveHistoryDeviceTask.getCallback();
                                if (callback != null) {
                                    callback.onSuccess(historyBluetoothDevice);
                                }
                                BluetoothDevice connectedDev = getConnectedDevice();
                                if (BluetoothUtil.deviceEquals(historyDevice, connectedDev)
                                        || BluetoothUtil.deviceEquals(mappedDevice, connectedDev)) {
                                    disconnectBluetoothDevice(connectedDev);
                                }
                            } else {    //Timeout
                                IActionCallback<HistoryBluetoothDevice> callback = mRemoveHistoryDeviceTask.getCallback();
                                if (callback != null) {
                                    error.setMessage("pairing callback timeout.");
                                    callback.onError(error);
                                }
                            }
                            mRemoveHistoryDeviceTask = null;
                        }
                    }

                    // The unpair markers set after an address change are also cleared when an
                    // error carries their address.
                    if (mUnPairBleDevice != null && macOrErrMsg.equals(mUnPairBleDevice.getAddress())) {
                        JL_Log.i(TAG, "-onError- mUnPairBleDevice un-pair failed.");
                        mUnPairBleDevice = null;
                    }
                    if (mUnPairEdrDevice != null && macOrErrMsg.equals(mUnPairEdrDevice.getAddress())) {
                        JL_Log.i(TAG, "-onError- mUnPairEdrDevice un-pair failed.");
                        mUnPairEdrDevice = null;
                    }
                }
            }
        }
    }


    /***************************************Common Method**********************************************/

    /**
     * 开始认证设备
     *
     * @param device   设备
     * @param authData 认证数据
     * @return 认证结果
     */
    @Override
    public int startCertifying(BluetoothDevice device, byte[] authData) {
        // Null data returns 4097 before anything is written. A GATT-linked device writes to the
        // configured service and write characteristic and returns the write result. Otherwise the
        // SPP write maps true to 0 and false to 12294, and a non-zero return makes
        // AuthBtDeviceTask fail the auth.
        if (authData == null) {
            return 4097;
        }
        int ret;
        JL_Log.w(TAG, "-startCertifying- authData : " + CHexConver.byte2HexStr(authData, authData.length));
        if (getDeviceGatt(device) != null) {
            ret = writeDataToBLEDevice(device, mBluetoothOption.getBleServiceUUID(), mBluetoothOption.getBleWriteUUID(), authData);
        } else {
            if (writeDataToSppDevice(device, authData)) {
                ret = 0;
            } else {
                ret = 12294;
            }
        }
        JL_Log.w(TAG, "-startCertifying- ret : " + ret);
        return ret;
    }

    /**
     * 检查设备是否经过了认证
     *
     * @param device 需要检查的设备
     * @return true 设备认证了, false 设备没认证
     */
    @Override
    public boolean checkDeviceIsCertify(BluetoothDevice device) {
        return mDeviceStatusManager.isAuthBtDevice(device);
    }

    /**
     * 开始连接经典蓝牙设备
     *
     * @param edrDevice 需要连接的经典蓝牙设备
     */
    @Override
    public void startConnectByBreProfiles(BluetoothDevice edrDevice) {
        // Only logs and delegates to connectClassicDevice, which looks up the cached classic
        // device for its argument.
        JL_Log.i(TAG, "-startConnectByBreProfiles- edrDevice : " + BluetoothUtil.printBtDeviceInfo(edrDevice));
        connectClassicDevice(edrDevice);
    }

    /**
     * 删除无效的历史记录
     */
    @Override
    public void syncHistoryBtDeviceRecord() {
        // With Bluetooth off, nothing is read and nothing is pruned.
        if (!isBluetoothEnabled()) {
            JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- bluetooth close.");
            return;
        }
        List<BluetoothDevice> pairedDeviceList = getPairedDevices();
        List<HistoryBluetoothDevice> historyBluetoothDeviceList = mDeviceAddrManager.getCacheBleDeviceList();
        JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- bound list size : " + (pairedDeviceList == null ? 0 : pairedDeviceList.size())
                + ",history list size : " + (historyBluetoothDeviceList == null ? 0 : historyBluetoothDeviceList.size()));
        if ((pairedDeviceList != null) && (historyBluetoothDeviceList != null)) {
            List<HistoryBluetoothDevice> tempHistoryDeviceList = new ArrayList<>();
            // A history entry survives if any paired device has either its own address or its
            // mapped address. For example, a record at address A mapped to B stays when only B is
            // paired, and is queued for removal when neither is paired. Null entries on either
            // list are skipped.
            for (HistoryBluetoothDevice historyBluetoothDevice : historyBluetoothDeviceList) {
                if(historyBluetoothDevice == null) continue;
                String historyAddress = historyBluetoothDevice.getAddress();
                String cacheBleAddr = mDeviceAddrManager.getDeviceAddr(historyAddress);
                JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- historyBluetoothDevice : " + historyBluetoothDevice + " ,mMappedAddr ： " + cacheBleAddr);
                boolean bMatch = false;
                for (BluetoothDevice bluetoothDevice : pairedDeviceList) {
                    if(bluetoothDevice == null) continue;
                    JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- bondDevice : " + bluetoothDevice);
                    String bondedAddress = bluetoothDevice.getAddress();
                    if (bondedAddress.equals(historyAddress) || bondedAddress.equals(cacheBleAddr)) {
                        bMatch = true;
                        break;
                    }
                }
                if (!bMatch) {
                    JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- mDeleteDevice : " + historyBluetoothDevice);
                    tempHistoryDeviceList.add(historyBluetoothDevice);
                }
            }
            // The collected entries are removed in one call after the loop. An empty list makes
            // removeHistoryRecord do nothing.
            removeHistoryRecord(tempHistoryDeviceList);
        }
    }

    @Override
    public boolean isConnecting() {
        // True when any of the recorded, BLE or SPP connecting states is set. getConnectingDevice
        // returns null unless this is true.
        return (mConnectingDevice != null || isBleConnecting() || isSppConnecting());
    }

    @Override
    public void destroy() {
        // The base class is destroyed first. Then the same cleanup as finalize runs: stop log
        // saving and scans, clear the OTA flags, and remove all pending main-handler work.
        super.destroy();
        if (JL_Log.getSaveLogFile()) {
            JL_Log.setIsSaveLogFile(false, null);
        }
        if (isScanning()) {
            JL_Log.w(TAG, "-finalize- stopBLEScan: ");
            stopBLEScan();
            stopDeviceScan();
        }
        resetOTAFlag();
        CommonUtil.getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Turns A2DP and HFP status changes into connection results. A connect can complete the
     * connection and may trigger checkNeedReConnection, while a full disconnect can fail it.
     */
    private void notifyDeviceStatus(BluetoothDevice device, int status) {
        BluetoothDevice connectedDev = getConnectedDevice();
        JL_Log.i(TAG, "-notifyDeviceStatus- device : " + BluetoothUtil.printBtDeviceInfo(device) + "\n, status : " + status
                + ", isConnecting : " + isConnecting() + ", ConnectedDevice : " + BluetoothUtil.printBtDeviceInfo(connectedDev)
                + ", mNeedConnectEdrDevice : " + mNeedConnectEdrDevice + ", isRequestUuid : " + isRequestUuid
                + "\n, deviceStatus : " + mDeviceStatusManager.getDeviceStatus(connectedDev));
        if (status == BluetoothProfile.STATE_CONNECTED) {   //状态为连接成功
            // A settled classic connection ends any pending UUID request for that device.
            if (BluetoothUtil.deviceEquals(mNeedConnectEdrDevice, device)) {
                isRequestUuid = false;
                mNeedConnectEdrDevice = null;
            }
            // For the connected device, status 1 is reported once A2DP is up, HFP is up (a device
            // without HFP counts as up), and the device is authenticated.
            if (BluetoothUtil.isMatchDevice(connectedDev, device)) {    //判断a2dp和hfp是否连接成功，并处理认证
                boolean isConnectedA2dp, isConnectedHfp;
                isConnectedA2dp = isConnectedByA2dp(device) == BluetoothProfile.STATE_CONNECTED;
                isConnectedHfp = (deviceHasHfp(device) ? isConnectedByHfp(device) : BluetoothProfile.STATE_CONNECTED) == BluetoothProfile.STATE_CONNECTED;
                JL_Log.i(TAG, "-notifyDeviceStatus- isConnectA2dp : " + isConnectedA2dp + " ,isConnectHfp : " + isConnectedHfp);
                if (isConnectedA2dp && isConnectedHfp && checkDeviceIsCertify(connectedDev)) {
                    notifyConnectionStatus(connectedDev, 1);
                }
            }
            // checkNeedReConnection may then open the BLE or SPP link that matches this classic
            // device.
            checkNeedReConnection(device, status);
        } else if (status == BluetoothProfile.STATE_DISCONNECTED) { //a2dp和hfp都断开，才回调连接失败
            if (BluetoothUtil.deviceEquals(mNeedConnectEdrDevice, device)) {
                isRequestUuid = false;
                mNeedConnectEdrDevice = null;
            }
            int deviceA2dpStatus = isConnectedByA2dp(device);
            int deviceHfpStatus = isConnectedByHfp(device);
            JL_Log.i(TAG, "-notifyDeviceStatus- deviceA2dpStatus : " + deviceA2dpStatus + " ,deviceHfpStatus : " + deviceHfpStatus);
            // A disconnect fails the connection only when both A2DP and HFP are down and the
            // device is the connecting one, or the connected one while it is not in low-power or
            // mandatory-upgrade mode.
            if ((deviceA2dpStatus == BluetoothProfile.STATE_DISCONNECTED) && (deviceHfpStatus == BluetoothProfile.STATE_DISCONNECTED)) {
                BluetoothDevice connectingDev = getConnectingDevice();
                if (BluetoothUtil.deviceEquals(connectingDev, device)
                        || BluetoothUtil.isMatchDevice(connectingDev, device)
                        || ((BluetoothUtil.isMatchDevice(connectedDev, device) && !mDeviceStatusManager.isEnterLowPowerMode(connectedDev) && !mDeviceStatusManager.isMandatoryUpgrade(connectedDev)))) {
                    JL_Log.w(TAG, "-notifyDeviceStatus- onConnectFailed ....");
                    onConnectFailed(device);
                }
            }
        }
    }

    /**
     * Reopens the data link for a classic device whose profiles have connected, choosing the BLE
     * side or the SPP side from the configured protocol.
     */
    private void checkNeedReConnection(BluetoothDevice authDevice, int profileStatus) {
        if(authDevice == null){
            JL_Log.e(TAG, "-checkNeedReConnection- device is null.");
            return ;
        }
        if (profileStatus == BluetoothProfile.STATE_CONNECTED) {
            boolean isConnectA2dp, isConnectHfp;
            isConnectA2dp = isConnectedByA2dp(authDevice) == BluetoothProfile.STATE_CONNECTED;
            isConnectHfp = (deviceHasHfp(authDevice) ? isConnectedByHfp(authDevice) : BluetoothProfile.STATE_CONNECTED) == BluetoothProfile.STATE_CONNECTED;
            JL_Log.i(TAG, "-checkNeedReConnection- device : " + BluetoothUtil.printBtDeviceInfo(authDevice) + ", isUseBle : " + isUseBle(authDevice)
                    + ", ConnectedDevice : " + BluetoothUtil.printBtDeviceInfo(getConnectedDevice()) + ", \nisConnecting : " + isConnecting()
                    + ", connectingDev : " + BluetoothUtil.printBtDeviceInfo(getConnectingDevice()) + ", \nisConnectA2dp : " + isConnectA2dp
                    + " ,isConnectHfp : " + isConnectHfp);
            // Acts only when both profiles are up, with HFP counted as up when the device has
            // none.
            if (isConnectA2dp && isConnectHfp) {
                if (isUseBle(authDevice)) {
                    // BLE protocol: with nothing connecting, and either nothing connected or the
                    // connected device matching this one while an SPP link exists, the BLE device
                    // at the mapped address is connected unless it already has a GATT.
                    if (!isConnecting() && ((getConnectedDevice() == null) || (getConnectedSPPDevice() != null && BluetoothUtil.isMatchDevice(getConnectedDevice(), authDevice)))) {
                        String mappedAddress = mDeviceAddrManager.getDeviceAddr(authDevice.getAddress());
                        BluetoothDevice needBleDevice = getRemoteDevice(mappedAddress);
                        JL_Log.w(TAG, "-checkNeedReConnection- mBleDevice : " + BluetoothUtil.printBtDeviceInfo(needBleDevice));
                        if (needBleDevice != null && needBleDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                            JL_Log.w(TAG, "-checkNeedReConnection- check need connectBtDevice ............");
                            if (getDeviceGatt(needBleDevice) == null) {
                                JL_Log.w(TAG, "-checkNeedReConnection- ble connectBtDevice ............");
                                connectBtDevice(needBleDevice);
                            }
                        } else {
                            // When the mapped device is missing or classic-only, the cached
                            // address is reset to the mapped address and a fast reconnect task is
                            // started instead.
                            JL_Log.d(TAG, "removeCacheBluetoothDeviceAddr ----- 001");
                            mDeviceAddrManager.removeCacheBluetoothDeviceAddr();
                            mDeviceAddrManager.saveBleAddress(mappedAddress);
                            mDeviceReConnectManager.fastConnectTask();
                        }

                    }
                } else {
                    // SPP protocol: with nothing connecting, and either nothing connected or a
                    // GATT-linked connected device matching this one, SPP to this classic device
                    // is opened 1200 ms later. This happens only if it is not already the SPP
                    // device and its mapped address is valid.
                    if (!isConnecting() && ((getConnectedDevice() == null) || (getDeviceGatt(getConnectedDevice()) != null && BluetoothUtil.isMatchDevice(getConnectedDevice(), authDevice)))) {
                        String mappedAddr = mDeviceAddrManager.getDeviceAddr(authDevice.getAddress());
                        JL_Log.w(TAG, "---- getConnectedSPPDevice()-----------" + getConnectedSPPDevice() + " ,mMappedAddr : " + mappedAddr);
                        if (!BluetoothUtil.deviceEquals(getConnectedSPPDevice(), authDevice)
                                && BluetoothAdapter.checkBluetoothAddress(mappedAddr)
                                && ((getConnectedDevice() == null) || (getDeviceGatt(getConnectedDevice()) != null))) {
                            JL_Log.w(TAG, "-checkNeedReConnection- spp connectBtDevice .......");
                            CommonUtil.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectBtDevice(authDevice);
                                }
                            }, 1200L);
                        }
                    }
                }
            }
        }
    }

    /**
     * End of the BLE setup chain, after auth and the MTU step. It requests balanced connection
     * priority on API 21 and later, records the device as connected (which clears the connecting
     * slot), and asks for target info.
     */
    private void handlerBleConnectedEvent(BluetoothDevice device) {
        if(device == null) {
            JL_Log.e(TAG, "-handlerBleConnectedEvent- device is null.");
            return ;
        }
        BluetoothGatt gatt = getDeviceGatt(device);
        if (gatt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean ret = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
            JL_Log.i(TAG, "-handlerBleConnectedEvent- requestConnectionPriority : " + ret);
        }
        JL_Log.i(TAG, "-handlerBleConnectedEvent- device : " + BluetoothUtil.printBtDeviceInfo(device));
        setConnectedDevice(device);
        getDeviceInfoWithConnection(device);
    }

    private void getDeviceInfoWithConnection(final BluetoothDevice device) {
        // Target info is requested with an 8000 ms timeout. A send error fails the connection with
        // 12290, and a non-zero status or missing response fails it with 12292, both with op code
        // 3.
        mIBluetoothManager.sendCommandAsync(
                CommandBuilder.buildGetTargetInfoCmd(-1),
                8 * 1000,
                new CommandCallback() {   //获取目标信息
                    @Override
                    public void onCommandResponse(CommandBase command) {
                        TargetInfoResponse targetInfo = ((GetTargetInfoCmd) command).getResponse();
                        JL_Log.w(TAG, "-getDeviceInfoWithConnection- targetInfo : " + targetInfo);
                        if (command.getStatus() == 0 && targetInfo != null) {
                            // A non-zero allow-connect flag rejects the device: error 12297 is
                            // reported and the device is disconnected.
                            if (targetInfo.getAllowConnectFlag() != 0x00) {
                                onError(new BaseError(3, 12297,
                                        "The Device is not allow to connect;."));
                                disconnectBtDevice(device);
                                return;
                            }
                            mDeviceStatusManager.updateDeviceTargetInfo(device, targetInfo);
                            // Mandatory upgrade path: the communication MTU cap is set to 520, MD5
                            // is fetched if supported, and the device is reported connected. The
                            // exception is an SPP-protocol device on a GATT link with sdkType
                            // below 2, which goes through bleChangeSpp.
                            if (mDeviceStatusManager.isMandatoryUpgrade(device)) {
                                JL_Log.w(TAG, "->>>> GetTargetInfoCmd >>>> Priority : " + (mBluetoothOption.getPriority()));
                                ParseHelper.setMaxCommunicationMtu(520);
                                if (targetInfo.isSupportMD5()) {
                                    getDevMD5(device);
                                }
                                // For sdkType 2 and above, a GATT link gets high connection
                                // priority on API 21 and later, and the device is reported
                                // connected.
                                if (targetInfo.getSdkType() >= 2) {     //修改BLE的连接优先级
                                    if (getDeviceGatt(device) != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        boolean ret = getDeviceGatt(device).requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                                        JL_Log.w(TAG, "-getDeviceInfoWithConnection- requestConnectionPriority :: ret : " + ret);
                                    }
                                    notifyConnectionStatus(device, 1);
                                } else {
                                    boolean isBleConnected = getDeviceGatt(device) != null;
                                    // Bit 0x80 of getEdrProfile() gates the switch: for example
                                    // 0x82 & 0x80 = 0x80 > 0 is true, and 0x02 & 0x80 = 0 is
                                    // false. When it holds on a GATT link under the BLE protocol,
                                    // the old priority is cached for recoveryBluetoothPriority and
                                    // the option priority is set to 1.
                                    boolean isSupportSwitchSpp = (targetInfo.getEdrProfile() & 0x80) > 0;
                                    boolean bNeedChangeSpp = isBleConnected && isSupportSwitchSpp;
                                    if (bNeedChangeSpp && isUseBle(device)) {
                                        mDeviceAddrManager.setCacheBluetoothPriority(mBluetoothOption.getPriority());
                                        mBluetoothOption.setPriority(1);
                                        mDeviceAddrManager.updateHistoryBtDeviceInfo(device, 1, targetInfo.getEdrAddr());
                                    }
                                    // isUseBle is evaluated after any priority change just above,
                                    // so its answer here can differ from the check on the line
                                    // before.
                                    if (isUseBle(device)) {
                                        notifyConnectionStatus(device, 1);
                                    } else {
                                        if (isBleConnected) {
                                            bleChangeSpp(device, targetInfo);
                                        } else {
                                            notifyConnectionStatus(device, 1);
                                        }
                                    }
                                }
                            } else {
                                // Normal path: stale OTA flags are cleared and any cached priority
                                // is restored before handlerDeviceTargetInfo decides the next
                                // step.
                                resetOTAFlag();
                                recoveryBluetoothPriority();
                                handlerDeviceTargetInfo(device, targetInfo);
                            }
                        } else {
                            JL_Log.w(TAG, "-getDeviceInfoWithConnection- response error  " + targetInfo);
                            callbackConnectFailedAndReason(
                                    device,
                                    new BaseError(3, 12292, "response is error.").setOpCode(3)
                            );
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        JL_Log.i(TAG, "-getDeviceInfoWithConnection- =onErrCode= error : " + error);
                        callbackConnectFailedAndReason(
                                device,
                                new BaseError(3, 12290, "send cmd failed.").setOpCode(3));
                    }
                }
        );
    }

    /**
     * 经典蓝牙状态回调
     */
    private void onClassicBluetoothStatusCallBack(BluetoothDevice breDevice, int status) {
        // Feeds a status into the HFP and A2DP handlers for the profiles the device supports. A
        // device with neither profile fails the connection with 8198, reported against the
        // connecting device, else the connected device, else the given one.
        if (breDevice == null) {
            JL_Log.w(TAG, "-onClassicBluetoothStatusCallBack- breDevice is null ....");
            return;
        }
        JL_Log.i(TAG, "-onClassicBluetoothStatusCallBack- device : " + breDevice.getName() + ", status : " + status);
        if (deviceHasHfp(breDevice)) {
            onHfpStatus(breDevice, status);
        }
        if (deviceHasA2dp(breDevice)) {
            onA2dpStatus(breDevice, status);
        }
        //设备既没有a2dp也没有hfp
        if (!deviceHasA2dp(breDevice) && !deviceHasHfp(breDevice)) {
            BluetoothDevice needConnectedDevice;
            if (isConnecting()) {
                needConnectedDevice = getConnectingDevice();
            } else {
                needConnectedDevice = getConnectedDevice() != null ? getConnectedDevice() : breDevice;
            }
            callbackConnectFailedAndReason(
                    needConnectedDevice,
                    new BaseError(1, 8198, "Connect classic device failed.")
            );
        }
    }

    /**
     * 设置设备的linkKey
     */
    public int setDeviceConnectionLinkKey(byte[] mDeviceLinkKey) {
        // Passes the key to native code and returns its int result unchanged.
        int ret = setLinkKey(mDeviceLinkKey);//设置设备对应的linkKey
        return ret;
    }

    /**
     * 通知设备通讯方式的方法
     *
     * @param device          当前准备通信的设备
     * @param bdAddr          设备的蓝牙地址（经典蓝牙地址）
     * @param bShouldReUpdate 是否处于强制升级
     */
    private void notifyDeviceCommunicationWay(final BluetoothDevice device, String bdAddr, final boolean bShouldReUpdate) {
        // Does nothing unless the device is non-null and bdAddr is a valid address. The command
        // carries the device's protocol value and waits 2000 ms for a reply.
        if ((device != null) && BluetoothAdapter.checkBluetoothAddress(bdAddr)) {
            //根据使用的蓝牙协议封装通讯方式传递参数
            final int priority = BluetoothUtil.getDeviceProtocol(mBluetoothOption, device);
            NotifyCommunicationWayParam param = new NotifyCommunicationWayParam(priority);
            //创建通讯方式命令
            NotifyCommunicationWayCmd cmd = new NotifyCommunicationWayCmd(param);
            final String edrAddr = bdAddr;
            JL_Log.i(TAG, "-notifyDeviceCommunicationWay- priority : " + priority);
            //通知设备通讯方式
            mIBluetoothManager.sendCommandAsync(
                    cmd,
                    2 * 1000,
                    new CommandCallback() {
                        @Override
                        public void onCommandResponse(CommandBase command) {
                            if (command.getStatus() == 0) {
                                //判断使用的是ble协议，使用的是spp协议还没有连接上，连接上，改变连接状态
                                boolean isGattConnected = getDeviceGatt(device) != null;
                                boolean isUseBleProtocol = isUseBle(device);
                                JL_Log.i(TAG, "-notifyDeviceCommunicationWay- isUseBleProtocol : " + isUseBleProtocol + " :>:>:> isMandatoryUpdate : " + bShouldReUpdate);
                                // Under the BLE protocol nothing follows the acknowledgement. The
                                // SPP branches below move the session to the classic address.
                                if (!isUseBleProtocol) {
                                    // Mandatory update over GATT: 500 ms later the connected
                                    // device is cleared, the reconnect manager is pointed at the
                                    // classic address with the update wait set, and its OTA fast
                                    // connect runs. Without GATT, status 1 is reported at once.
                                    if (bShouldReUpdate) {
                                        if (isGattConnected) {
                                            CommonUtil.getMainHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    JL_Log.i(TAG, "-notifyDeviceCommunicationWay- re-connect spp to upgrade.");
                                                    setConnectedDevice(null);
                                                    mDeviceReConnectManager.setReconnectAddress(edrAddr);
                                                    mDeviceReConnectManager.setWaitingForUpdate(true);
                                                    mDeviceReConnectManager.otaFastConnectTask();
                                                }
                                            }, 500L);
                                        } else {
                                            notifyConnectionStatus(device, 1);
                                        }
                                    } else {
                                        // Ordinary switch over GATT: the classic device is set as
                                        // both the connecting device and the SPP connecting
                                        // device; 500 ms later both slots and the connected device
                                        // are cleared and SPP is opened to it. Without GATT,
                                        // onSppStatus(1) starts SPP auth.
                                        if (isGattConnected) {
                                            setConnectingDevice(getRemoteDevice(edrAddr));
                                            setConnectingSppDevice(getRemoteDevice(edrAddr));
                                            CommonUtil.getMainHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    JL_Log.i(TAG, "-notifyDeviceCommunicationWay- connect spp, reset ConnectedDevice.");
                                                    setConnectedDevice(null);
                                                    setConnectingDevice(null);
                                                    setConnectingSppDevice(null);
                                                    connectSPPDevice(getRemoteDevice(edrAddr));
                                                }
                                            }, 500L);
                                        } else {
                                            onSppStatus(device, 1);
                                        }
                                    }
                                }
                            } else {
                                // A non-zero status fails the connection with 12296, and a send
                                // error fails it with 12290, both with op code 11.
                                JL_Log.i(TAG, "-notifyDeviceCommunicationWay- status : " + command.getStatus());
                                callbackConnectFailedAndReason(
                                        device,
                                        new BaseError(3, 12296, "response is error.").setOpCode(11));
                            }
                        }

                        @Override
                        public void onErrCode(BaseError error) {
                            JL_Log.w(TAG, "-notifyDeviceCommunicationWay- onErrCode >>>>> " + error);
                            callbackConnectFailedAndReason(
                                    device,
                                    new BaseError(3, 12290, "send cmd failed.").setOpCode(11));
                        }
                    }
            );
        }
    }

    /**
     * Asks the device to drop its classic link, with a 2000 ms timeout. 1000 ms after success it
     * reconnects: under the BLE protocol by connecting classic profiles to the remote device,
     * failing if it is null; otherwise by sending the communication-way notice for that address. A
     * bad status fails with 8197 and a send error with 12290, both with op code 6.
     */
    private void disconnectClassicBluetoothDeviceAndReconnect(final BluetoothDevice bleDevice, final String btAddress) {
        JL_Log.i(TAG, "------disconnectClassicBluetoothDeviceAndReconnect-------------  : " + BluetoothUtil.printBtDeviceInfo(bleDevice));
        DisconnectClassicBluetoothCmd cmd = new DisconnectClassicBluetoothCmd();
        mIBluetoothManager.sendCommandAsync(
                cmd,
                2 * 1000,
                new CommandCallback() {   //断开设备经典蓝牙
                    @Override
                    public void onCommandResponse(CommandBase command) {
                        JL_Log.i(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- status : " + command.getStatus());
                        if (command.getStatus() == 0) {
                            CommonUtil.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BluetoothDevice remoteDevice = getRemoteDevice(btAddress);
                                    if (isUseBle(bleDevice)) {
                                        if (remoteDevice != null) {
                                            JL_Log.i(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- startConnectByBreProfiles");
                                            startConnectByBreProfiles(remoteDevice);
                                        } else {
                                            onConnectFailed(bleDevice);
                                        }
                                    } else {
                                        JL_Log.w(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- notifyDeviceCommunicationWay...");
                                        notifyDeviceCommunicationWay(bleDevice, remoteDevice == null ? "" : remoteDevice.getAddress(), false);
                                    }
                                }
                            }, 1000L);
                        } else {
                            JL_Log.i(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- response failed. status : " + command.getStatus());
                            callbackConnectFailedAndReason(
                                    bleDevice,
                                    new BaseError(2, 8197, "classic bluetooth is connected.")
                                            .setOpCode(6)
                            );
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        JL_Log.w(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- error : " + error);
                        callbackConnectFailedAndReason(
                                bleDevice,
                                new BaseError(3, 12290, "send cmd failed.")
                                        .setOpCode(6)
                        );
                    }
                }
        );
    }

    /**
     * 通知连接状态变更
     *
     * @param device 通知的设备
     * @param status 设备最新状态
     */
    private void notifyConnectionStatus(final BluetoothDevice device, int status) {
        // Status 3 is forwarded with no cleanup. Any other status ends the attempt: the connecting
        // slots, unpair markers, auth, MTU and watchdog tasks and mNeedConnectEdr are cleared
        // before the status-specific handling.
        JL_Log.i(TAG, "-notifyConnectionStatus- device : " + BluetoothUtil.printBtDeviceInfo(device) + ", status : " + status);
        if (status != 3) {
            setConnectingDevice(null);
            mUnPairEdrDevice = null;
            mUnPairBleDevice = null;
            setConnectingBleDevice(null);
            setConnectingSppDevice(null);
            stopAuthBtDevice();
            stopSppAuthBtDevice();
            stopChangeMtu();
            stopConnectTimeoutTask();
            mNeedConnectEdr = null;
            switch (status) {
                case 1:
                case 4: {
                    // Connected statuses 1 and 4 save the address with protocol 0 for a GATT link
                    // or 1 otherwise, and store it as the cached BLE address that fastConnect
                    // reads.
                    int protocol = getDeviceGatt(device) != null ? 0 : 1;
                    JL_Log.i(TAG, "-notifyConnectionStatus- handler connected event. protocol : " + protocol);
                    mDeviceAddrManager.saveBluetoothDeviceAddr(device, protocol);
                    mDeviceAddrManager.saveCacheBleDeviceAddr(device);
                }
                break;
                case 0:
                // Disconnect statuses 0 and 2 release the data queue and drop the stored status of
                // the device, the connected device and the mapped partner. They then restore any
                // cached priority and clear the connected device, before onConnection forwards the
                // event.
                case 2: {
                    JL_Log.w(TAG, "-notifyConnectionStatus- handler disconnect event.");
                    DataHandler.getInstance(mIBluetoothManager).release();
                    mDeviceStatusManager.removeDeviceStatus(device);
                    if (getConnectedDevice() != null)
                        mDeviceStatusManager.removeDeviceStatus(getConnectedDevice());
                    String addr = mDeviceAddrManager.getDeviceAddr(device.getAddress());
                    if (BluetoothAdapter.checkBluetoothAddress(addr)) {
                        BluetoothDevice bluetoothDevice = getRemoteDevice(addr);
                        if (bluetoothDevice != null)
                            mDeviceStatusManager.removeDeviceStatus(bluetoothDevice);
                    }
                    recoveryBluetoothPriority();
                    setConnectedDevice(null);
                }
                break;
            }
        }
        onConnection(device, status);
    }

    /**
     * Reports status 2 first, which tears down the attempt's state, and then disconnects the
     * device.
     */
    private void onConnectFailed(final BluetoothDevice device) {
        JL_Log.i(TAG, "-onConnectFailed- device : " + BluetoothUtil.printBtDeviceInfo(device));
        notifyConnectionStatus(device, 2);
        disconnectBtDevice(device);
    }

    /**
     * ble切换spp工作模式
     *
     * @param bleDevice 指定工作模式的ble设备
     */
    private void bleChangeSpp(final BluetoothDevice bleDevice, final TargetInfoResponse targetInfo) {
        // Records the BLE-to-classic mapping and the low-power flag (getCurFunction() equal to 22,
        // or BLE-only), stores the target info, then sends the communication-way notice with the
        // update flag set. Null target info fails with 12292.
        if (targetInfo != null) {
            String edrAddr = targetInfo.getEdrAddr();
            mDeviceAddrManager.putDeviceAddr(bleDevice.getAddress(), edrAddr); //更新当前ble设备和对应的spp地址
            boolean bEnterLowPMode = (targetInfo.getCurFunction() == 22);
            boolean bleOnly = targetInfo.isBleOnly();
            mDeviceStatusManager.updateDeviceIsEnterLowPowerMode(bleDevice, (bEnterLowPMode || bleOnly));
            mDeviceStatusManager.updateDeviceTargetInfo(bleDevice, targetInfo);
            JL_Log.i(TAG, "-bleChangeSpp- isEnterLowPower : " + bEnterLowPMode);
            notifyDeviceCommunicationWay(bleDevice, edrAddr, true);
        } else {
            JL_Log.w(TAG, "bleChangeSpp ->>>> spp response error.");
            callbackConnectFailedAndReason(
                    bleDevice,
                    new BaseError(3, 12292, "response is error.").setOpCode(3)
            );
        }
    }


    /**
     * Replaces any pending report, so only the latest classic device's failure fires, 5000 ms
     * later.
     */
    private void callbackClassicDeviceConnectFailed(BluetoothDevice edrDevice) {
        CommonUtil.getMainHandler().removeCallbacks(mCallbackClassicBluetoothFailed);
        mCallbackClassicBluetoothFailed = new CallbackClassicBluetoothFailed(edrDevice);
        CommonUtil.getMainHandler().postDelayed(mCallbackClassicBluetoothFailed, 5 * 1000L);
    }

    /**
     * Cancels only when the event is for the device that the pending report targets.
     */
    private void stopCallbackClassicDeviceConnectFailed(BluetoothDevice edrDevice) {
        if (mCallbackClassicBluetoothFailed != null
                && BluetoothUtil.deviceEquals(edrDevice, mCallbackClassicBluetoothFailed.mDevice)) {
            CommonUtil.getMainHandler().removeCallbacks(mCallbackClassicBluetoothFailed);
            mCallbackClassicBluetoothFailed = null;
        }
    }

    /**
     * spp处理spp连接成功事件
     *
     * @param sppDevice 已经连接成功的spp设备
     */
    private void handlerSppConnected(BluetoothDevice sppDevice) {
        // SPP counterpart of handlerBleConnectedEvent. It records the device as connected, then
        // reuses stored target info if present: status 1 at once in mandatory upgrade, otherwise
        // handlerDeviceTargetInfo. Without stored info it requests target info.
        if(sppDevice == null) {
            JL_Log.e(TAG, "-handlerSppConnected- device is null.");
            return ;
        }
        JL_Log.i(TAG, "-handlerSppConnected- device : " + BluetoothUtil.printBtDeviceInfo(sppDevice));
        setConnectedDevice(sppDevice);
        DeviceStatus deviceStatus = mDeviceStatusManager.getDeviceStatus(sppDevice);
        if (deviceStatus != null && deviceStatus.getTargetInfo() != null) {
            if (mDeviceStatusManager.isMandatoryUpgrade(sppDevice)) {
                notifyConnectionStatus(sppDevice, 1);
            } else {
                TargetInfoResponse targetInfo = deviceStatus.getTargetInfo();
                JL_Log.i(TAG, "-handlerSppConnected- =handlerDeviceTargetInfo= " + targetInfo);
                handlerDeviceTargetInfo(sppDevice, targetInfo);
            }
        } else {
            getDeviceInfoWithConnection(sppDevice);
        }
    }

    /**
     * Clears the auth flag so incoming BLE packets route to handleAuthData, resets the shared
     * counter, then posts the task 500 ms later. The task constructor draws a fresh random
     * challenge each time.
     */
    private void startAuthBtDevice(BluetoothDevice device) {
        JL_Log.w(TAG, "-startAuthBtDevice- device : " + BluetoothUtil.printBtDeviceInfo(device));
        mDeviceStatusManager.updateDeviceIsAuth(device, false);
        mAuthCount = 0;
        mAuthBtDeviceTask = new AuthBtDeviceTask(device);
        CommonUtil.getMainHandler().removeCallbacks(mAuthBtDeviceTask);
        CommonUtil.getMainHandler().postDelayed(mAuthBtDeviceTask, 500L);
    }

    private void stopAuthBtDevice() {
        if (mAuthBtDeviceTask != null) {
            JL_Log.i(TAG, "-stopAuthBtDevice- 》》》》");
            CommonUtil.getMainHandler().removeCallbacks(mAuthBtDeviceTask);
            mAuthBtDeviceTask = null;
        }
    }

    /**
     * Same as startAuthBtDevice, but for the SPP timer field that handleAuthData uses for type 1
     * replies.
     */
    private void startSppAuthBtDevice(BluetoothDevice device) {
        JL_Log.w(TAG, "-startSppAuthBtDevice- device : " + BluetoothUtil.printBtDeviceInfo(device));
        mDeviceStatusManager.updateDeviceIsAuth(device, false);
        mAuthCount = 0;
        mSppAuthBtDeviceTask = new AuthBtDeviceTask(device);
        CommonUtil.getMainHandler().removeCallbacks(mSppAuthBtDeviceTask);
        CommonUtil.getMainHandler().postDelayed(mSppAuthBtDeviceTask, 500L);
    }

    private void stopSppAuthBtDevice() {
        if (mSppAuthBtDeviceTask != null) {
            JL_Log.i(TAG, "-stopSppAuthBtDevice- 》》》》");
            CommonUtil.getMainHandler().removeCallbacks(mSppAuthBtDeviceTask);
            mSppAuthBtDeviceTask = null;
        }
    }

    /**
     * Runs the MTU step 50 ms after BLE auth succeeds.
     */
    private void startChangeMtu(final BluetoothDevice device) {
        mChangeMtuRunnable = new ChangeMtuRunnable(device);
        CommonUtil.getMainHandler().removeCallbacks(mChangeMtuRunnable);
        CommonUtil.getMainHandler().postDelayed(mChangeMtuRunnable, 50L);
    }

    private void stopChangeMtu() {
        if (mChangeMtuRunnable != null) {
            CommonUtil.getMainHandler().removeCallbacks(mChangeMtuRunnable);
            mChangeMtuRunnable = null;
        }
    }

    /**
     * Any earlier watchdog is cancelled first. startConnectTime records the start and is set back
     * to 0 when the watchdog is stopped. The delay is 40 * 1000 = 40000 ms.
     */
    private void startConnectTimeoutTask(BluetoothDevice device) {
        stopConnectTimeoutTask();
        startConnectTime = CommonUtil.getCurrentTime();
        mConnectTimeoutTask = new ConnectTimeoutTask(device);
        CommonUtil.getMainHandler().postDelayed(mConnectTimeoutTask, 40 * 1000L); //开启连接超时任务
    }

    private void stopConnectTimeoutTask() {
        if (mConnectTimeoutTask != null) {
            startConnectTime = 0L;
            CommonUtil.getMainHandler().removeCallbacks(mConnectTimeoutTask); //停止连接超时任务
            mConnectTimeoutTask = null;
        }
    }

    /**
     * Native helpers: nativeInit runs in the constructor, getRandomAuthData supplies each auth
     * task's challenge, getEncryptedAuthData computes the expected reply and answers the device's
     * 17-byte challenge, and setLinkKey backs setDeviceConnectionLinkKey.
     */
    private native boolean nativeInit();

    private native byte[] getRandomAuthData();

    private native byte[] getEncryptedAuthData(byte[] authData);

    private native int setLinkKey(byte[] linkKey);

    private void connectClassicDevice(BluetoothDevice device) {
        if(device != null) {
            // The requested device is remembered before the lookup, so the A2DP and HFP callbacks
            // can release it later.
            mNeedConnectEdr = device;
            BluetoothDevice mEdrDevice = getCacheEdrDevice(device);
            // The cached classic device must exist and must not be LE-only. Otherwise error 8196
            // is reported and nothing is connected.
            if(mEdrDevice != null && mEdrDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE){
                int result = isConnectedByProfile(mEdrDevice);
                JL_Log.w(TAG, "-connectClassicDevice- isConnectedByProfile ret : " + result);
                switch (result) {
                    case BluetoothProfile.STATE_DISCONNECTED: {
                        boolean isPaired = isPaired(mEdrDevice);
                        JL_Log.i(TAG, "-connectClassicDevice- isPaired  : " + isPaired);
                        // Unpaired: pairing is started, and isRequestUuid holds whether the start
                        // succeeded. A failed start reports a classic DISCONNECTED status at once.
                        if (!isPaired) {
                            isRequestUuid = tryToPair(mEdrDevice);
                            JL_Log.i(TAG, "-connectClassicDevice- createBound  : " + isRequestUuid);
                            if (!isRequestUuid) {
                                mNeedConnectEdrDevice = null;
                                onClassicBluetoothStatusCallBack(mEdrDevice, BluetoothProfile.STATE_DISCONNECTED);
                            } else {
                                mNeedConnectEdrDevice = mEdrDevice;
                            }
                        } else {
                            // Paired but with no cached UUIDs: an SDP fetch starts and
                            // onDeviceUuidsDiscovery continues. With UUIDs, the profiles are
                            // connected at once, a failure schedules the 5-second failure report,
                            // and a device that does not list A2DP also gets a fresh SDP fetch.
                            ParcelUuid[] uuids = mEdrDevice.getUuids();
                            if(uuids == null){
                                JL_Log.i(TAG, "-connectClassicDevice- uuid is null.");
                                isRequestUuid = true;
                                mNeedConnectEdrDevice = mEdrDevice;
                                mEdrDevice.fetchUuidsWithSdp();
                            }else {
                                isRequestUuid = false;
                                if (!connectByProfiles(mEdrDevice)) {
                                    JL_Log.i(TAG, "-connectClassicDevice- connectByProfiles is failed.");
                                    callbackClassicDeviceConnectFailed(mEdrDevice);
                                }
                                if (!deviceHasA2dp(mEdrDevice)) {
                                    isRequestUuid = true;
                                    mNeedConnectEdrDevice = mEdrDevice;
                                    mEdrDevice.fetchUuidsWithSdp();
                                }
                            }
                        }
                    }
                    break;
                    // Already connected: a CONNECTED status goes through the A2DP and HFP
                    // handlers, so the completion logic runs as if the link had just come up.
                    case BluetoothProfile.STATE_CONNECTED:
                        onClassicBluetoothStatusCallBack(mEdrDevice, BluetoothProfile.STATE_CONNECTED);
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                    case BluetoothProfile.STATE_DISCONNECTING:
                    default:
                        JL_Log.i(TAG, "-connectEdrDevice- this case not handler. status : " + result);
                        break;
                }

            } else {
                JL_Log.e(TAG, "-connectEdrDevice- no cache classic bluetooth");
                onError(new BaseError(2, 8196, ErrorCode.code2Msg(2, 8196)));
            }
        }else {
            JL_Log.e(TAG, "-connectEdrDevice- device is null");
            onError(new BaseError(2, 8198, ErrorCode.code2Msg(2, 8198)));
        }
    }

    @Override
    public void connectEdrDevice(BluetoothDevice device) {
        // Public entry for a classic connect; it stops any running scan before connecting.
        if (isScanning()) {
            JL_Log.w(TAG, "-stopBLEScan- stopBLEScan: ");
            stopBLEScan();
            stopDeviceScan();
        }
        connectClassicDevice(device);
    }

    /**
     * 获取正在连接的蓝牙设备
     *
     * @return 蓝牙设备，null:没有正在连接的设备
     */
    @Override
    public BluetoothDevice getConnectingDevice() {
        // Null unless isConnecting is true. Then it is the recorded connecting device, else the
        // BLE connecting device, else the SPP one.
        BluetoothDevice connectingDevice = null;
        if (isConnecting()) {
            connectingDevice = mConnectingDevice;
            if (connectingDevice == null) {
                connectingDevice = getConnectingBleDevice();
                if (connectingDevice == null) {
                    connectingDevice = getSppConnectingDevice();
                }
            }
        }
        JL_Log.i(TAG, "-getConnectingDevice- device : " + BluetoothUtil.printBtDeviceInfo(connectingDevice));
        return connectingDevice;
    }

    /**
     * One challenge-response timer. randomData is drawn once per task, and getAuthData computes
     * the encrypted form on first use and caches it as the reply handleAuthData expects.
     */
    private class AuthBtDeviceTask implements Runnable {
        private BluetoothDevice mDevice;
        private byte[] authData;
        private byte[] randomData;

        private AuthBtDeviceTask(BluetoothDevice device) {
            this.randomData = getRandomAuthData();
            this.mDevice = device;
            mAuthCount = 0;
        }

        public byte[] getAuthData() {
            if (authData == null) {
                authData = getEncryptedAuthData(randomData);
            }
            return authData;
        }

        /**
         * Each run sends the challenge and re-arms a 2000 ms timer, with the counter shared. With
         * the initial 500 ms delay, sends happen at 500, 2500 and 4500 ms, and the run at 6500 ms
         * fails unless a successful auth cancelled the task first. A send error fails at once.
         */
        @Override
        public void run() {
            if(mDevice != null) {
                mAuthCount++;
                if (mAuthCount <= 3) {
                    if (startCertifying(mDevice, this.randomData) != 0) {
                        JL_Log.i(TAG, "-AuthBtDeviceTask- send data failed......");
                        onAuthDeviceFailed();
                    } else {
                        // The stored fields are re-posted, not this instance, so a stop that set a
                        // field to null in the meantime ends that timer.
                        if (mAuthBtDeviceTask != null) {
                            CommonUtil.getMainHandler().removeCallbacks(mAuthBtDeviceTask);
                            CommonUtil.getMainHandler().postDelayed(mAuthBtDeviceTask, 2000L); //认证开启计时
                        }
                        if (mSppAuthBtDeviceTask != null) {
                            CommonUtil.getMainHandler().removeCallbacks(mSppAuthBtDeviceTask);
                            CommonUtil.getMainHandler().postDelayed(mSppAuthBtDeviceTask, 2000L); //认证开启计时
                        }
                    }
                } else {
                    JL_Log.i(TAG, "-AuthBtDeviceTask- mAuthCount over limit......");
                    onAuthDeviceFailed();
                }
            }
        }

        /**
         * Resets the counter, cancels both auth timers and fails the connection with 20481.
         */
        private void onAuthDeviceFailed() {
            mAuthCount = 0;
            stopAuthBtDevice(); //重置认证参数
            stopSppAuthBtDevice(); //重置spp认证参数
            JL_Log.i(TAG, "-AuthBtDeviceTask- auth device failed.");
            callbackConnectFailedAndReason(mDevice, new BaseError(5, 20481, "auth device failed."));
        }
    }


    /**
     * Calls onConnectFailed for its device and then clears the field, so connectBtDevice can arm a
     * new watchdog.
     */
    private class ConnectTimeoutTask implements Runnable {

        private BluetoothDevice mDevice;

        private ConnectTimeoutTask(BluetoothDevice device) {
            this.mDevice = device;
        }

        @Override
        public void run() {
            if(mDevice != null) {
                JL_Log.i(TAG, "-ConnectTaskTimeout- connect timeout, mDevice : " + mDevice.getName());
                onConnectFailed(mDevice);
            }
            mConnectTimeoutTask = null;
        }
    }

    /**
     * Delivers a classic DISCONNECTED status, which goes through onHfpStatus and onA2dpStatus and
     * can fail the connection in notifyDeviceStatus.
     */
    private class CallbackClassicBluetoothFailed implements Runnable {
        private BluetoothDevice mDevice;

        private CallbackClassicBluetoothFailed(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            if (mDevice != null) {
                onClassicBluetoothStatusCallBack(mDevice, BluetoothProfile.STATE_DISCONNECTED);
            }
            mCallbackClassicBluetoothFailed = null;
        }
    }

    /**
     * Two-stage MTU step. Stage 0 requests the configured block size or skips the request, and
     * stage 1 is the 5-second timeout for the request. Each path ends in handlerBleConnectedEvent,
     * either here or in onBleDataBlockChanged.
     */
    private class ChangeMtuRunnable implements Runnable {
        private BluetoothDevice mDevice;
        private int mStage; //请求改变mtu的阶段：0,1;//0:未开始，1：已开始

        private ChangeMtuRunnable(BluetoothDevice device) {
            this.mDevice = device;
            mStage = 0;
        }

        @Override
        public void run() {
            if(mDevice != null) {
                JL_Log.i(TAG, "-onBleConnection- mStage : " + mStage + " ,isChangeMtu : " + isChangeMtu + " , isMtuNotify : " + isMtuNotify);
                if (mStage == 0) {
                    // Stage 0 requests the configured MTU only if it is above 20 and no request or
                    // callback is already in play. A return of 0 from setBleDataBlockSize moves to
                    // stage 1 and re-posts this task as a 5000 ms timeout. For example, MTU 512
                    // accepted: setup waits for onBleDataBlockChanged or the timeout.
                    if (!isMtuNotify && !isChangeMtu && (mBluetoothOption != null && (mBluetoothOption.getMtu() > 20))) {
                        isChangeMtu = (setBleDataBlockSize(mDevice, mBluetoothOption.getMtu()) == 0);
                        if (isChangeMtu) {
                            mStage = 1;
                            CommonUtil.getMainHandler().removeCallbacks(mChangeMtuRunnable);
                            CommonUtil.getMainHandler().postDelayed(mChangeMtuRunnable, 5 * 1000L);
                        }
                    } else if (mBluetoothOption != null && (mBluetoothOption.getMtu() <= 20)) {
                        isChangeMtu = false;
                        WRITE_DATA_BLOCK_SIZE = 20;
                        handlerBleConnectedEvent(mDevice);
                        return;
                    }
                    JL_Log.i(TAG, "-ChangeMtuRunnable- isChangeMtu : " + isChangeMtu);
                    // Setup goes on at once if the request was refused or a block-size callback
                    // had already arrived; the callback flag is cleared here.
                    if (!isChangeMtu || isMtuNotify) {
                        if (isMtuNotify) {
                            isMtuNotify = false;
                        }
                        handlerBleConnectedEvent(mDevice);
                    }
                } else {
                    // Stage 1 runs only if no block-size callback cancelled it within 5 seconds.
                    // The write block then falls back to 20 and setup goes on.
                    JL_Log.i(TAG, "-ChangeMtuRunnable- time out.");
                    isChangeMtu = false;
                    WRITE_DATA_BLOCK_SIZE = 20;
                    handlerBleConnectedEvent(mDevice);
                }
            }
        }
    }

    /**
     * Checks the configured protocol without a device; used when the adapter turns on.
     */
    private boolean isUseBle() {
        return BluetoothUtil.isUseBle(mBluetoothOption, "");
    }

    private boolean isUseBle(BluetoothDevice device) {
        return BluetoothUtil.isUseBle(mBluetoothOption, device);
    }

    /**
     * Fails the device, which means status 2 followed by a disconnect, and then reports the error,
     * in that order.
     */
    private void callbackConnectFailedAndReason(BluetoothDevice device, BaseError error) {
        JL_Log.i(TAG, "-callbackConnectFailedAndReason- device ：" + BluetoothUtil.printBtDeviceInfo(device) + " , error : " + error);
        onConnectFailed(device);
        onError(error);
    }

    /**
     * Stops the reconnect task if one is needed and calls tryToStartBleBondDeviceReConnect(true).
     * It runs when a link comes up, BLE data arrives, a new connect starts, or the adapter turns
     * off.
     */
    private void stopReConnectManagerOp() {
        if (mDeviceReConnectManager != null) {
            if (mDeviceReConnectManager.isNeedReconnect())
                mDeviceReConnectManager.stopReconnectTask();
            mDeviceReConnectManager.tryToStartBleBondDeviceReConnect(true);
        }
    }

    /**
     * True when the unbonded device belongs to a removal task, which moves the task to its next
     * unpair step, or is one of the unpair markers set after an address change, which are cleared.
     * Only devices whose bond state is BOND_NONE are checked.
     */
    private boolean checkUnBondDeviceIsTaskDevice(BluetoothDevice device) {
        boolean isTaskDevice = false;
        if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {
            if (mRemoveHistoryDeviceTask != null) {
                if (BluetoothUtil.deviceEquals(device, mRemoveHistoryDeviceTask.getHistoryDevice())) {
                    checkRemoveHistoryDeviceTask();
                    isTaskDevice = true;
                } else if (BluetoothUtil.deviceEquals(device, mRemoveHistoryDeviceTask.getMappedDevice())) {
                    checkRemoveHistoryDeviceTask();
                    isTaskDevice = true;
                }
            }
            if (BluetoothUtil.deviceEquals(device, mUnPairBleDevice)) {
                JL_Log.i(TAG, "-onBondStatus- mUnPairBleDevice un-pair ok.");
                mUnPairBleDevice = null;
                isTaskDevice = true;
            }
            if (BluetoothUtil.deviceEquals(device, mUnPairEdrDevice)) {
                JL_Log.i(TAG, "-onBondStatus- mUnPairEdrDevice un-pair ok.");
                mUnPairEdrDevice = null;
                isTaskDevice = true;
            }
        }
        return isTaskDevice;
    }

    /**
     * Advances a removal by one step per call. If the first device is still paired, its unpair
     * starts; else if the second is paired, its unpair starts; else the record is removed and
     * success is reported. A failed unpair start removes the record anyway and reports 4113. Each
     * completed unbond re-enters through onBondStatus.
     */
    private void checkRemoveHistoryDeviceTask() {
        if (mRemoveHistoryDeviceTask != null) {
            HistoryBluetoothDevice historyBluetoothDevice = mRemoveHistoryDeviceTask.getHistoryBluetoothDevice();
            BluetoothDevice historyDevice = mRemoveHistoryDeviceTask.getHistoryDevice();
            BluetoothDevice mappedDevice = mRemoveHistoryDeviceTask.getMappedDevice();
            IActionCallback<HistoryBluetoothDevice> callback = mRemoveHistoryDeviceTask.getCallback();
            // A classic-type history device is swapped with its mapped partner, so the non-classic
            // device is unpaired first.
            if (historyDevice != null && historyDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) { //first un-pair device
                BluetoothDevice temp = historyDevice;
                historyDevice = mappedDevice;
                mappedDevice = temp;
            }
            boolean isPairFirstDevice = isPaired(historyDevice);
            JL_Log.i(TAG, "-checkRemoveHistoryDeviceTask- isPairFirstDevice : " + isPairFirstDevice);
            if (!isPairFirstDevice) {
                boolean isPairSecondDevice = isPaired(mappedDevice);
                JL_Log.i(TAG, "-checkRemoveHistoryDeviceTask- isPairSecondDevice : " + isPairSecondDevice);
                if (!isPairSecondDevice) {
                    List<HistoryBluetoothDevice> historyBluetoothDeviceList = new ArrayList<>();
                    historyBluetoothDeviceList.add(historyBluetoothDevice);
                    removeHistoryRecord(historyBluetoothDeviceList);
                    mRemoveHistoryDeviceTask = null;
                    if (callback != null) {
                        callback.onSuccess(historyBluetoothDevice);
                    }
                } else {
                    boolean isAddUnPairSecondDevice = tryToUnPair(mappedDevice);
                    JL_Log.i(TAG, "-checkRemoveHistoryDeviceTask- isAddUnPairSecondDevice : " + isAddUnPairSecondDevice);
                    if (!isAddUnPairSecondDevice) {
                        List<HistoryBluetoothDevice> historyBluetoothDeviceList = new ArrayList<>();
                        historyBluetoothDeviceList.add(historyBluetoothDevice);
                        removeHistoryRecord(historyBluetoothDeviceList);
                        mRemoveHistoryDeviceTask = null;
                        if (callback != null) {
                            callback.onError(new BaseError(1, 4113, "removeHistoryDevice failed."));
                        }
                    }
                }
            } else {
                boolean isAddUnPairFirstDevice = tryToUnPair(historyDevice);
                JL_Log.i(TAG, "-checkRemoveHistoryDeviceTask- isAddUnPairFirstDevice : " + isAddUnPairFirstDevice);
                if (!isAddUnPairFirstDevice) {
                    List<HistoryBluetoothDevice> historyBluetoothDeviceList = new ArrayList<>();
                    historyBluetoothDeviceList.add(historyBluetoothDevice);
                    removeHistoryRecord(historyBluetoothDeviceList);
                    mRemoveHistoryDeviceTask = null;
                    if (callback != null) {
                        callback.onError(new BaseError(1, 4113, "removeHistoryDevice failed."));
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty cached list or input. Only when removeAll changes the list
     * is it saved back, and the cached address and mapping are then cleaned for each removed
     * entry.
     */
    private void removeHistoryRecord(List<HistoryBluetoothDevice> needDeleteDevice) {
        List<HistoryBluetoothDevice> historyBluetoothDeviceList = mDeviceAddrManager.getCacheBleDeviceList();
        if (historyBluetoothDeviceList != null && historyBluetoothDeviceList.size() > 0
                && (needDeleteDevice != null && needDeleteDevice.size() > 0)) {
            boolean isDeleteRecord = historyBluetoothDeviceList.removeAll(needDeleteDevice);
            JL_Log.i(TAG, "-removeHistoryRecord- isDeleteRecord : " + isDeleteRecord);
            if (isDeleteRecord) {
                mDeviceAddrManager.syncHistoryBluetoothDeviceRecord(historyBluetoothDeviceList);
                String cacheDeviceAddr = mDeviceAddrManager.getCacheBleDeviceAddr();
                for (HistoryBluetoothDevice historyBluetoothDevice : needDeleteDevice) {
                    if (historyBluetoothDevice != null) {
                        String historyAddress = historyBluetoothDevice.getAddress();
                        String cacheBleAddr = mDeviceAddrManager.getDeviceAddr(historyAddress);
                        // For records whose type is not 0, the mapped address is the one compared
                        // with the cached address. The mapping keyed by that address is removed
                        // only when the mapped address is valid.
                        if (historyBluetoothDevice.getType() != 0) {
                            historyAddress = cacheBleAddr;
                        }
                        if (BluetoothUtil.isMatchDevice(cacheDeviceAddr, historyAddress)) {
                            JL_Log.i(TAG, "-removeHistoryRecord- removeCacheBluetoothDeviceAddr " + cacheDeviceAddr);
                            mDeviceAddrManager.removeCacheBluetoothDeviceAddr();
                        }
                        if (BluetoothAdapter.checkBluetoothAddress(cacheBleAddr)) {
                            JL_Log.i(TAG, "-removeHistoryRecord- removeDeviceAddr " + cacheBleAddr);
                            mDeviceAddrManager.removeDeviceAddr(historyAddress);
                        }
                    }
                }
            }
        }
    }

    private boolean isAppEnterLowPowerMode() {
        return mBluetoothOption != null && mBluetoothOption.isEnterLowPowerMode();
    }

    /**
     * Decides the next step after target info: set the low-power and latency state, fetch MD5,
     * refresh the address mapping, possibly switch to priority 1, and then either report
     * connected, notify the communication way, or connect classic profiles. Null arguments return
     * without effect.
     */
    private void handlerDeviceTargetInfo(BluetoothDevice device, TargetInfoResponse targetInfo) {
        if(device == null || targetInfo == null) {
            return ;
        }
        JL_Log.i(TAG, "-handlerDeviceTargetInfo- targetInfo : " + targetInfo);
        String edrAddr = targetInfo.getEdrAddr();
        int currentFunction = targetInfo.getCurFunction();
        boolean isBleOnly = targetInfo.isBleOnly();
        // Low power is set if getCurFunction() is 22, the app option asks for it, or the device is
        // BLE-only. The non-short-circuit | evaluates all three checks.
        boolean isEnterLowPower = (currentFunction == 22 | isAppEnterLowPowerMode() | isBleOnly);
        mDeviceStatusManager.updateDeviceIsEnterLowPowerMode(device, isEnterLowPower); //更新设备进入低功耗模式标志
        if (targetInfo.isSupportMD5()) {
            getDevMD5(device);
        }
        // The latency mode is synced only for BLE-protocol or BLE-only devices.
        if (isUseBle(device) || isBleOnly) {
            enableLatencyMode(targetInfo.isGameMode());
        }
        // The BLE address is the linked device's own when a GATT exists, otherwise the one
        // reported in the target info.
        String bleAddr = getDeviceGatt(device) != null ? device.getAddress() : targetInfo.getBleAddr();
        BluetoothDevice edrDevice = getRemoteDevice(edrAddr);
        DeviceAddrManager.SaveAddrResult result = mDeviceAddrManager.putDeviceAddr(bleAddr, edrAddr);
        // A result of 2 from putDeviceAddr starts unpairing both the classic device and the
        // replaced BLE device, if they are paired. Each successful start is remembered so the
        // bond-none and error handlers recognise it.
        if (result != null && result.getResult() == 2) {
            JL_Log.i(TAG, "-handlerDeviceTargetInfo- because device ble addr is changed, so unPair device...");
            if (edrDevice != null) {
                if (isPaired(edrDevice)) {
                    boolean isTryToUnpairEdrDevice = tryToUnPair(edrDevice);
                    if (isTryToUnpairEdrDevice) {
                        mUnPairEdrDevice = edrDevice;
                    }
                }
            }
            BluetoothDevice bleDevice = getRemoteDevice(result.getReplaceBleAddr());
            if (bleDevice != null) {
                if (isPaired(bleDevice)) {
                    boolean isTryToUnPair = tryToUnPair(bleDevice);
                    if (isTryToUnPair) {
                        mUnPairBleDevice = bleDevice;
                    }
                }
            }
        }
        // bBleConnecting covers a live GATT or a BLE-type device. The switch rule is the same as
        // in getDeviceInfoWithConnection, but being the connected SPP device also qualifies.
        boolean bBleConnecting = (getDeviceGatt(device) != null || BluetoothUtil.isBleDevice(device));
        boolean isSupportSwitchSpp = ((targetInfo.getEdrProfile() & 0x80) > 0) || (BluetoothUtil.deviceEquals(device, getConnectedSPPDevice()));
        JL_Log.d(TAG, "-handlerDeviceTargetInfo- isUseSpp = " + isSupportSwitchSpp + ", isBleConnected : " + bBleConnecting);
        if (bBleConnecting && isSupportSwitchSpp) {
            mDeviceAddrManager.setCacheBluetoothPriority(mBluetoothOption.getPriority());
            mBluetoothOption.setPriority(1);
            mDeviceAddrManager.updateHistoryBtDeviceInfo(device, 1, targetInfo.getEdrAddr());
        }
        // BLE-only devices are reported connected at once; otherwise getEdrStatus() selects the
        // path.
        if (isBleOnly) {
            notifyConnectionStatus(device, 1);
        } else {
            // getEdrStatus() of 1 with a BLE link: a connected classic device gets the
            // communication-way notice and, under the BLE protocol, becomes the active device with
            // status 1. A disconnected one goes through
            // disconnectClassicBluetoothDeviceAndReconnect, and any other state fails.
            if (targetInfo.getEdrStatus() == 1) {
                if (bBleConnecting) {
                    int result2 = isConnectedByProfile(edrDevice);
                    JL_Log.i(TAG, "-handlerDeviceTargetInfo- =isConnectedByProfile=  result : " + result2 + "\n device : " + BluetoothUtil.printBtDeviceInfo(device));
                    switch (result2) {
                        case BluetoothProfile.STATE_CONNECTED:
                            notifyDeviceCommunicationWay(device, edrAddr, false);
                            if (isUseBle(device)) {
                                tryToChangeActivityDevice(edrDevice);
                                notifyConnectionStatus(device, 1);
                            }
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            JL_Log.i(TAG, "-handlerDeviceTargetInfo- disconnectClassicBluetoothDeviceAndReconnect.");
                            if (isUseBle(device))
                                notifyDeviceCommunicationWay(device, edrAddr, false);
                            disconnectClassicBluetoothDeviceAndReconnect(device, edrAddr);
                            break;
                        default:
                            onConnectFailed(device);
                            JL_Log.i(TAG, "-handlerDeviceTargetInfo- this case don't handler." + result2);
                            break;
                    }
                } else {
                    // getEdrStatus() of 1 without a BLE link: a BLE-protocol device is switched to
                    // priority 1. Low power then reports connected; otherwise this device's
                    // profile state chooses between status 1, a classic connect, or failure.
                    if (isUseBle(device)) {
                        mDeviceAddrManager.setCacheBluetoothPriority(mBluetoothOption.getPriority());
                        mBluetoothOption.setPriority(1);
                        mDeviceAddrManager.updateHistoryBtDeviceInfo(device, 1, targetInfo.getEdrAddr());
                    }
                    if (isEnterLowPower) {
                        notifyConnectionStatus(device, 1);
                    } else {
                        int result2 = isConnectedByProfile(device);
                        JL_Log.i(TAG, "-handlerDeviceTargetInfo- connect classic device ret : " + result2);
                        switch (result2) {
                            case BluetoothProfile.STATE_CONNECTED:
                                tryToChangeActivityDevice(edrDevice);
                                notifyConnectionStatus(device, 1);
                                break;
                            case BluetoothProfile.STATE_DISCONNECTED:
                                startConnectByBreProfiles(device);
                                break;
                            default:
                                JL_Log.i(TAG, "-checkNeedConnectClassicBluetooth- this case don't handler. " + result2);
                                onConnectFailed(device);
                                break;
                        }
                    }
                }
            } else {
                // Other getEdrStatus() values: in low power, status 1 is reported except that a
                // BLE link under the SPP protocol only sends the notice. Outside low power, a BLE
                // link sends the notice and, under the BLE protocol, starts classic profiles
                // (error 4104 if the classic device is null), while a non-BLE link starts classic
                // profiles directly.
                if (isEnterLowPower) {
                    if (isUseBle(device) && bBleConnecting) {
                        notifyConnectionStatus(device, 1);
                    } else if (bBleConnecting) {
                        notifyDeviceCommunicationWay(device, targetInfo.getEdrAddr(), false);
                    } else {
                        notifyConnectionStatus(device, 1);
                    }
                } else {
                    if (bBleConnecting) {
                        notifyDeviceCommunicationWay(device, edrAddr, false);
                        if (isUseBle(device)) {
                            if (edrDevice != null) {
                                startConnectByBreProfiles(edrDevice);
                            } else {
                                callbackConnectFailedAndReason(device, new BaseError(4104, "br/edr device is null.").setOpCode(3));
                            }
                        }
                    } else {
                        startConnectByBreProfiles(device);
                    }
                }
            }
        }
    }

    /**
     * Switches the active device only when it differs from the current one. The boolean result is
     * only logged.
     */
    private void tryToChangeActivityDevice(BluetoothDevice device) {
        if (device == null) return;
        BluetoothDevice ad = getActivityBluetoothDevice();
        if (!BluetoothUtil.deviceEquals(ad, device)) { //如果当前活跃设备和准备连接的设备不符合，则切换设备
            boolean isSuccess = setActivityBluetoothDevice(device);
            JL_Log.i(TAG, "-tryToChangeActivityDevice- setActivityBluetoothDevice >> " + isSuccess);
        }
    }

    /**
     * Stores the MD5 in the device status on success. A bad status or a send error is only logged
     * and does not affect the connection.
     */
    private void getDevMD5(final BluetoothDevice device) { //获取设备md5
        mIBluetoothManager.sendCommandAsync(new GetDevMD5Cmd(), 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase command) {
                        if(command == null){
                            return ;
                        }
                        if (command.getStatus() == 0) {
                            GetDevMD5Response response = ((GetDevMD5Cmd) command).getResponse();
                            if (response != null) {
                                JL_Log.i(TAG, "getDeviceMD5 ok, MD5 : " + response.getMd5());
                                mDeviceStatusManager.updateDeviceMD5(device, response.getMd5());
                            }
                        } else {
                            JL_Log.d(TAG, "getDeviceMD5 failed. bad status : " + command.getStatus());
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        JL_Log.w(TAG, "GetDevMD5 has an error : " + error);
                    }
                });
    }

    //低延时模式添加获取配置项
    private void enableLatencyMode(final boolean isEnableLatencyMode) { //是否使能低延时模式
        // Acts on getConnectedDevice(), not on a passed device, so it must run after the device is
        // recorded as connected. The settings are fetched only while none are stored for that
        // device.
        if (isEnableLatencyMode) {
            if (!mDeviceStatusManager.isEnableLatencyMode(getConnectedDevice())) {
                mDeviceStatusManager.updateDeviceIsEnableLatencyMode(getConnectedDevice(), true); //使能低延时模式
            }
            if (mDeviceStatusManager.getLatencySettings(getConnectedDevice()) == null) {
                getLatencyModeSettings(); //获取低延时模式配置项
            }
        } else {
            if (mDeviceStatusManager.isEnableLatencyMode(getConnectedDevice())) {
                mDeviceStatusManager.updateDeviceIsEnableLatencyMode(getConnectedDevice(), false); //更新低延时模式
            }
        }
    }

    /**
     * The response is stored against whichever device is connected when the response arrives.
     */
    private void getLatencyModeSettings() {  //获取低延时项配置
        mIBluetoothManager.sendCommandAsync(new GetLowLatencySettingsCmd(), 2 * 1000,
                new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase command) {
                        if(command == null){
                            return ;
                        }
                        if (command.getStatus() == 0) {
                            GetLowLatencySettingsResponse response = ((GetLowLatencySettingsCmd) command).getResponse();
                            if (response != null) {
                                mDeviceStatusManager.updateDeviceLowLatencySettings(getConnectedDevice(), response);
                            }
                        } else {
                            JL_Log.d(TAG, "getLatencyModeSettings is failed. bad status : " + command.getStatus());
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        JL_Log.d(TAG, "getLatencyModeSettings  has an error : " + error);
                    }
                });
    }

    /**
     * A device counts as part of this connection if it is the connecting device or matches it,
     * matches the connected device while that one is not in low-power or mandatory-upgrade mode,
     * or appears in the history list.
     */
    private boolean checkIsRecordBtDevice(BluetoothDevice btDevice) {
        BluetoothDevice needConnectDevice = getConnectingDevice();
        BluetoothDevice connectedDevice = getConnectedDevice();
        return (btDevice != null && (BluetoothUtil.deviceEquals(needConnectDevice, btDevice)
                || BluetoothUtil.isMatchDevice(needConnectDevice, btDevice)
                || (BluetoothUtil.isMatchDevice(connectedDevice, btDevice) && !mDeviceStatusManager.isEnterLowPowerMode(connectedDevice) && !mDeviceStatusManager.isMandatoryUpgrade(connectedDevice))
                || BluetoothUtil.findDeviceFromHistoryList(btDevice) != null
        ));
    }

    private void disconnectBluetoothDevice(BluetoothDevice device) {
        if (device != null) {
            disconnectBtDevice(device);
        }
    }

    /**
     * Clears the waiting-for-update and update-mode flags. recoveryBluetoothPriority restores the
     * priority only when both are false.
     */
    private void resetOTAFlag() {
        if (mDeviceReConnectManager.isWaitingForUpdate()) mDeviceReConnectManager.setWaitingForUpdate(false);
        if (mDeviceReConnectManager.isEnterUpdateMode()) mDeviceReConnectManager.setEnterUpdateMode(false);
    }

    /**
     * A cached value of -1 means no priority is cached. The cached value is restored, and the
     * cache reset to -1, only outside update mode and the update wait, so a transport switch made
     * for an update stays until the update ends.
     */
    private void recoveryBluetoothPriority() {
        int cacheBluetoothPriority = mDeviceAddrManager.getCacheBluetoothPriority();
        boolean isEnterUpdateMode = mDeviceReConnectManager.isEnterUpdateMode();
        boolean isWaitingForUpdate = mDeviceReConnectManager.isWaitingForUpdate();
        JL_Log.e(TAG, "-recoveryBluetoothPriority- CacheBluetoothPriority : " + cacheBluetoothPriority + ", isEnterUpdateMode : " + isEnterUpdateMode + ",isWaitingForUpdate : " + isWaitingForUpdate);
        if (cacheBluetoothPriority != -1 && !isEnterUpdateMode && !isWaitingForUpdate) {
            mBluetoothOption.setPriority(cacheBluetoothPriority);
            mDeviceAddrManager.setCacheBluetoothPriority(-1);
        }
    }

    /**
     * Setting a non-null device also clears the connecting device; setting null leaves the
     * connecting slot unchanged.
     */
    private void setConnectedDevice(BluetoothDevice mConnectedDevice) {
        this.mConnectedDevice = mConnectedDevice;
        if(mConnectedDevice != null){
            setConnectingDevice(null);
        }
    }

    private void setConnectingDevice(BluetoothDevice mConnectingDevice) {
        this.mConnectingDevice = mConnectingDevice;
    }

    /**
     * Authenticates a link packet by packet. The expected reply is the encrypted challenge; after
     * that, a 17-byte device challenge is answered, and finally the five-byte success marker from
     * the device completes auth. Anything out of order fails the connection.
     */
    private void handleAuthData(BluetoothDevice device, int type, byte[] authData) {
        if (device == null || authData == null)
            return;
        // type 0 is BLE and anything else SPP. The expected reply comes from the matching task's
        // getAuthData, and without a task the packet counts as an auth error.
        boolean isBle = type == 0;
        byte[] successData = new byte[]{2, 'p', 'a', 's', 's'};
        byte[] authByteData = null;
        if (isBle) {
            if (mAuthBtDeviceTask != null && mAuthBtDeviceTask.getAuthData() != null)
                authByteData = mAuthBtDeviceTask.getAuthData();
        } else {
            if (mSppAuthBtDeviceTask != null && mSppAuthBtDeviceTask.getAuthData() != null)
                authByteData = mSppAuthBtDeviceTask.getAuthData();
        }
        boolean ret = true, isAuthError = false;
        if (authByteData != null) {
            JL_Log.w(TAG, "-handleAuthData- authData : " + CHexConver.byte2HexStr(authByteData, authByteData.length) + "\ndata : " + CHexConver.byte2HexStr(authData, authData.length));
            // A reply equal to the encrypted challenge is accepted, and the success marker is
            // written back on the same transport. A failed write is an auth error.
            if (Arrays.equals(authByteData, authData)) { //认证成功
                if (!isBle) {   //spp
                    if (writeDataToSppDevice(device, successData)) {
                        ret = true;
                    } else {
                        ret = false;
                        isAuthError = true;
                    }
                } else {    //ble
                    if (writeDataToBLEDevice(device, mBluetoothOption.getBleServiceUUID(), mBluetoothOption.getBleWriteUUID(), successData) == 0) {
                        ret = true;
                    } else {
                        ret = false;
                        isAuthError = true;
                    }
                }
            } else if (mDeviceStatusManager.isAuthProgressResult(device)
                    && authData.length == 17
                    && authData[0] == 0) { //重新认证
                // Only after an accepted step, a 17-byte packet whose first byte is 0 is treated
                // as a device challenge, and it is answered with its encrypted form.
                byte[] ignoreByte = getEncryptedAuthData(authData);
                if (!isBle) {   //spp
                    if (writeDataToSppDevice(device, ignoreByte)) {
                        ret = true;
                    } else {
                        ret = false;
                        isAuthError = true;
                    }
                } else {
                    if (writeDataToBLEDevice(device, mBluetoothOption.getBleServiceUUID(), mBluetoothOption.getBleWriteUUID(), ignoreByte) == 0) {
                        ret = true;
                    } else {
                        ret = false;
                        isAuthError = true;
                    }
                }
            } else if (mDeviceStatusManager.isAuthProgressResult(device)
                    && Arrays.equals(successData, authData)) {  //认证成功，开始改变Mtu
                // A success marker after an accepted step completes auth: BLE moves on to the MTU
                // step and SPP to handlerSppConnected.
                mDeviceStatusManager.updateDeviceIsAuth(device, true);
                if (isBle) {
                    JL_Log.w(TAG, "---handleAuthData-- ble >>> auth ok, startChangeMtu ");
                    stopAuthBtDevice();
                    startChangeMtu(device);
                } else {
                    JL_Log.w(TAG, "---handleAuthData-- spp >>> auth ok, handlerSppConnected : " + device.getName());
                    stopSppAuthBtDevice();
                    handlerSppConnected(device);
                }
            } else {
                ret = false;
                isAuthError = true;
            }
        } else {
            ret = false;
            isAuthError = true;
        }
        // The accepted-step flag records whether this packet was handled without error, and it
        // gates the challenge and marker branches for the next packet. For example, a matching
        // reply sets it true, so the device's 17-byte challenge is then accepted; a mismatch sets
        // it false and fails with 20481.
        mDeviceStatusManager.updateAuthProgressResult(device, !isAuthError);
        // On failure, error 20481 is reported and only the auth timer for this transport is
        // stopped here.
        if (!ret) {
            JL_Log.w(TAG, "---handleAuthData-- >>> auth failed, device : " + device.getName());
            callbackConnectFailedAndReason(device, new BaseError(5, 20481, "auth device failed."));
            if (isBle) {
                stopAuthBtDevice();
            } else {
                stopSppAuthBtDevice();
            }
        }
    }
}
