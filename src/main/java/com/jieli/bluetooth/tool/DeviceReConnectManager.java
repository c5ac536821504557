/*
 * Drives automatic reconnection to a remembered Bluetooth device through an IBluetoothOperation,
 * kept as a lazily created singleton. While isNeedReconnect is set, a Timer runs ReConnectTask
 * every 10 seconds. Each run picks a target address and then does one of three things: connects
 * directly to an LE link the system already holds, opens SPP over a classic link that is already
 * up, or starts an 8-second BLE or classic scan. The registered callback closes the loop: it
 * connects a matching discovered device, restarts the task after up to three failed connections,
 * and works with a 36-second main-thread timeout that bounds the fast-connect window. A separate
 * bounded FIFO queue feeds bonded devices to BLE connections one at a time.
 */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.IScreenEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.jl_lib_set.JL_Log;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 设备重连管理
 */
public class DeviceReConnectManager {
    /**
     * Volatile together with the double-checked lock in getInstance, so other threads see a fully
     * built object; release() sets it back to null so a later getInstance builds a new one.
     */
    private static volatile DeviceReConnectManager instance = null;
    private DeviceAddrManager mDeviceAddrManager;
    private IBluetoothOperation mIBluetoothOperation;
    private static String TAG = "DeviceReConnectManager";
    /**
     * Period between ReConnectTask runs in milliseconds; the first run comes 200 ms after
     * startTimer.
     */
    private static final int TASK_INTERVAL_TIME = 10 * 1000;
    /**
     * Bounded at 10 devices; put() in addBoundDeviceTask makes the caller wait while it is full
     * instead of dropping the device.
     */
    private ArrayBlockingQueue<BluetoothDevice> mTaskQueue = new ArrayBlockingQueue<>(10);
    /**
     * Device currently taken from the queue for a BLE connection; checkIsTaskDevice compares
     * against it.
     */
    private BluetoothDevice taskDevice;

    /**
     * Explicit reconnect target; when it is not a valid address, ReConnectTask falls back to the
     * cached BLE address from DeviceAddrManager.
     */
    private String mReconnectAddress;

    private boolean isFirstReConnect;
    private boolean isWaitingForUpdate;
    /**
     * Volatile because the Timer thread and the callbacks read it while other calls write it.
     */
    private volatile boolean isNeedReconnect;
    /**
     * Failed connection reports for the reconnect device since the last stopReconnectTask;
     * startReconnectTask does not reset it, so the limit of 3 holds across restarts.
     */
    private int retryCount;

    private Timer mTimer;
    private ReConnectTask mReConnectTask;
    private boolean isEnterUpdateMode = false;

    //system remove device record.
    private BluetoothDevice mUnPairBtDevice;

    /**
     * Start of the current fast-connect window in milliseconds; 0 means no window, and onDiscovery
     * then skips the timeout bookkeeping.
     */
    private long beginTaskTime = 0;
    private static final long FAST_CONNECT_TIMEOUT = 36000L;
    /**
     * Part of the 36 s window still left when a discovery started a connection, so a failed
     * attempt re-posts the timeout for the remainder only.
     */
    private long leftTimeoutTime = 0;

    /**
     * Only the first caller's operation is used; later arguments are ignored while the instance
     * exists.
     */
    public static DeviceReConnectManager getInstance(IBluetoothOperation operation) {
        if (null == instance) {
            synchronized (DeviceReConnectManager.class) {
                if (null == instance) {
                    instance = new DeviceReConnectManager(operation);
                }
            }
        }
        return instance;
    }

    private DeviceReConnectManager(IBluetoothOperation operation) {
        mIBluetoothOperation = operation;
        // This registration lets discovery and connection events drive the task; release() undoes
        // it.
        mIBluetoothOperation.registerBluetoothCallback(mIBluetoothCallback);
        mDeviceAddrManager = DeviceAddrManager.getInstance();
    }

    @Override
    protected void finalize() throws Throwable {
        JL_Log.w(TAG, "finalize===> ");
        mReconnectAddress = null;
        stopReconnectTask();
        super.finalize();
    }

    /**
     * 是否准备好更新模式
     *
     * @return true：准备就绪，false：不需要回连
     */
    public boolean isWaitingForUpdate() {
        return isWaitingForUpdate;
    }

    /**
     * 设置准备进入更新模式
     *
     * @param waitingForUpdate true : 准备进入更新模式，false：回连就绪
     */
    public void setWaitingForUpdate(boolean waitingForUpdate) {
        if (!waitingForUpdate) { //当更新模式结束时，需要回连的设备地址对象清空
            JL_Log.i(TAG, "setWaitingForUpdate is false. ");
            mReconnectAddress = null;
        }
        // Ending update waiting also clears isFirstReConnect, and starting it sets that flag,
        // since both take the same value.
        setFirstReConnect(waitingForUpdate);
        this.isWaitingForUpdate = waitingForUpdate;
    }

    /**
     * 是否需要回连配对过的设备
     *
     * @return true：需要重连，false：不需要回连
     */
    public boolean isFirstReConnect() {
        return isFirstReConnect;
    }

    /**
     * 设置需要重连配对过的设备（第一次连接）
     *
     * @param firstReConnect true：需要回连配对过的设备，false : 不需要回连
     */
    public void setFirstReConnect(boolean firstReConnect) {
        isFirstReConnect = firstReConnect;
    }

    /**
     * 是否需要重连
     *
     * @return true：重连， false：不重连
     */
    public boolean isNeedReconnect() {
        return isNeedReconnect;
    }

    /**
     * 设备重连的地址
     *
     * @param reconnectAddress 重连的地址
     */
    public void setReconnectAddress(String reconnectAddress) {
        this.mReconnectAddress = reconnectAddress;
    }

    /**
     * 获取重连的设备地址
     *
     * @return String: 重连的设备地址
     */
    public String getReconnectAddress() {
        return mReconnectAddress;
    }

    /**
     * 设置是否准备更新模式
     *
     * @param isEnterUpdateMode 是否进入更新模式
     */
    public void setEnterUpdateMode(boolean isEnterUpdateMode) {
        this.isEnterUpdateMode = isEnterUpdateMode;
    }

    /**
     * 是否设备进入更新模式
     *
     * @return true: 准备进入更新模式，false：不进入更新模式
     */
    public boolean isEnterUpdateMode() {
        return isEnterUpdateMode;
    }

    /**
     * 添加回连设备
     *
     * @param curDevice 已配队的设备对象
     * @return true: 添加成功，否则，添加失败。
     */
    public boolean addBoundDeviceTask(BluetoothDevice curDevice) {
        // Null input gives false and queues nothing.
        if (null == curDevice || null == mTaskQueue) return false;
        JL_Log.i(TAG, "-addBoundDeviceTask- boundDevice : " + curDevice.getName());
        try {
            // Waits while 10 devices are already queued; an interrupt during the wait returns
            // false.
            mTaskQueue.put(curDevice);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否为当前回连任务的设备
     *
     * @param curDevice 回连的设备
     * @return true: 是，false：否
     */
    public boolean checkIsTaskDevice(BluetoothDevice curDevice) {
        return BluetoothUtil.deviceEquals(curDevice, taskDevice);
    }

    /**
     * 触发回连下一个设备
     *
     * @param isClear true: 清空回连队列，false: 连接下一个设备。
     */
    public void tryToStartBleBondDeviceReConnect(boolean isClear) {
        // Cleared first, so checkIsTaskDevice reports false once the queue is empty or cleared.
        taskDevice = null;
        if (!isClear) {    //下一个设备
            if (null != mTaskQueue) {
                JL_Log.i(TAG, "-tryToStartBleBondDeviceRecConnect- mTaskQueue is empty : " + mTaskQueue.isEmpty());
                if (!mTaskQueue.isEmpty()) {
                    taskDevice = mTaskQueue.poll();
                    // Only devices that isUseBle accepts under the current option are connected;
                    // others are dropped by recursing to the next queued device, so recursion is
                    // no deeper than the queue size.
                    if (BluetoothUtil.isUseBle(mIBluetoothOperation.getBluetoothOption(), taskDevice)) {
                        JL_Log.i(TAG, "-tryToStartBleBondDeviceRecConnect- connectBLEDevice : " + BluetoothUtil.printBtDeviceInfo(taskDevice));
                        mIBluetoothOperation.connectBLEDevice(taskDevice);
                    } else {
                        tryToStartBleBondDeviceReConnect(false);
                    }
                }
            }
        } else {   //清空队列
            // Clearing drops all pending devices; taskDevice is already null from the first step.
            if (null != mTaskQueue && !mTaskQueue.isEmpty()) {
                mTaskQueue.clear();
            }
        }
    }

    /**
     * 快速回连OTA的设备任务
     */
    public void otaFastConnectTask() {
        JL_Log.i(TAG, "--> otaFastConnectTask --|| mReconnectAddress : " + mReconnectAddress);
        // Makes one connection attempt with no timer, scan or retry; if the address gives no
        // device, nothing happens.
        BluetoothDevice device = mIBluetoothOperation.getRemoteDevice(mReconnectAddress);
        if (device != null) {
            JL_Log.i(TAG, "--> otaFastConnectTask -- connectBLEDevice ");
            mIBluetoothOperation.connectBtDevice(device);
        }
    }


    /**
     * 快速回连设备任务
     */
    public void fastConnectTask() {
        // When a connection is already in progress, the task is stopped rather than deferred, and
        // no timeout is posted.
        if (null != mIBluetoothOperation && mIBluetoothOperation.isConnecting()) {
            JL_Log.i(TAG, "--> fastConnectTask -- bt is connecting.");
            stopReconnectTask();
            return;
        }
        // startReconnectTask removes any pending fastConnectTimeout, so the new 36 s timeout must
        // be posted after it or it would be cancelled at once.
        startReconnectTask();
        beginTaskTime = Calendar.getInstance().getTimeInMillis();
        leftTimeoutTime = 0;
        CommonUtil.getMainHandler().postDelayed(fastConnectTimeout, FAST_CONNECT_TIMEOUT);
    }

    /**
     * 开始回连
     */
    private void startReconnectTask() {
        if (null != mIBluetoothOperation && mIBluetoothOperation.isConnecting()) {
            JL_Log.i(TAG, "--> startReconnectTask -- bt is connecting.");
            stopReconnectTask();
            return;
        }
        JL_Log.i(TAG, "--> startReconnectTask ---------<><><><>>");
        // Set before startTimer so the first run, 200 ms later, passes its isNeedReconnect check.
        isNeedReconnect = true;
        startTimer();
        // Any earlier timeout is dropped here; fastConnectTask and onConnection post a fresh one
        // afterwards when a window applies.
        CommonUtil.getMainHandler().removeCallbacks(fastConnectTimeout);
    }

    /**
     * 结束回连
     */
    public void stopReconnectTask() {
        JL_Log.i(TAG, "--> stopReconnectTask --------->");
        // Resets the flag, window and retry count, so the next fast connect starts at retry 0 with
        // no time used.
        isNeedReconnect = false;
        stopTimer();
        CommonUtil.getMainHandler().removeCallbacks(fastConnectTimeout);
        beginTaskTime = 0;
        retryCount = 0;
        leftTimeoutTime = 0;
    }

    private void stopTimer() {
        JL_Log.i(TAG, "--> stopTimer ===============>");
        // Stopping the timer also stops both BLE and classic scans, so a running 8 s scan stops
        // reporting discoveries.
        stopScan();
        if (mReConnectTask != null) {
            mReConnectTask.cancel();
            mReConnectTask = null;

        }
        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startTimer always creates
            // a new Timer and task.
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void startTimer() {
        // Stopping first keeps at most one timer thread and one ReConnectTask alive.
        stopTimer();
        JL_Log.i(TAG, "--> startTimer =======>");
        mTimer = new Timer();
        mReConnectTask = new ReConnectTask();
        mTimer.schedule(mReConnectTask, 200, TASK_INTERVAL_TIME);
    }

    /**
     * After this the object has no callback and no instance reference; getInstance creates and
     * registers a fresh one.
     */
    public void release() {
        if (mIBluetoothOperation != null) {
            mIBluetoothOperation.unregisterBluetoothCallback(mIBluetoothCallback);
        }
        stopReconnectTask();
        if (null != mTaskQueue) mTaskQueue.clear();
        instance = null;
    }

    /**
     * Runs on the Timer thread each tick and only starts work; results arrive later through the
     * callback.
     */
    private class ReConnectTask extends TimerTask {
        @Override
        public void run() {
            if (null == mIBluetoothOperation) return;
            // Read once into a local, so a concurrent setReconnectAddress cannot change the target
            // halfway through a run.
            String reConnectAddress = mReconnectAddress;
            if (!BluetoothAdapter.checkBluetoothAddress(reConnectAddress)) {
                reConnectAddress = mDeviceAddrManager.getCacheBleDeviceAddr();
            }
            JL_Log.w(TAG, "ReConnectTask -----> cacheBleAddr : " + reConnectAddress);
            // A tick does nothing while a device is connected or connecting, or when no valid
            // address exists; the timer keeps ticking.
            if (isNeedReconnect && BluetoothAdapter.checkBluetoothAddress(reConnectAddress) &&
                    mIBluetoothOperation.getConnectedDevice() == null && !mIBluetoothOperation.isConnecting()) {
                //start task.
                BluetoothDevice bluetoothDevice = getCacheBleConnectedBySystem(reConnectAddress);
                // A matching LE device already connected by the system takes the direct path
                // below.
                JL_Log.w(TAG, "ReConnectTask -----> cacheBleConnectedBySystem : " + BluetoothUtil.printBtDeviceInfo(bluetoothDevice));
                if (null == bluetoothDevice) {  //没有系统连接的设备
                    BluetoothDevice cacheBleDevice = mIBluetoothOperation.getRemoteDevice(reConnectAddress);
                    boolean isUseBle = BluetoothUtil.isUseBle(mIBluetoothOperation.getBluetoothOption(), cacheBleDevice);
                    JL_Log.w(TAG, "ReConnectTask -----> isUseBle : " + isUseBle + ", device : " + BluetoothUtil.printBtDeviceInfo(cacheBleDevice));
                    // The BLE scan reports through onDiscovery, which connects only if
                    // checkIsReconnectDevice matches.
                    if (isUseBle) {
                        JL_Log.w(TAG, "ReConnectTask ----> start scan ble .....");
                        mIBluetoothOperation.startBLEScan(8 * 1000);
                    } else {
                        // Maps the BLE address to its classic address through DeviceAddrManager.
                        String edrAddr = mDeviceAddrManager.getDeviceAddr(reConnectAddress);
                        if (BluetoothAdapter.checkBluetoothAddress(edrAddr)) {
                            BluetoothDevice mCacheEdrDevice = mIBluetoothOperation.getRemoteDevice(edrAddr);
                            if (null != mCacheEdrDevice) {
                                int state = mIBluetoothOperation.isConnectedByProfile(mCacheEdrDevice);
                                JL_Log.w(TAG, "ReConnectTask ----> isEdrConnected : " + state);
                                // A classic link already up through a profile lets SPP be opened
                                // directly; otherwise a classic scan looks for the device.
                                if (state == BluetoothProfile.STATE_CONNECTED) {
                                    JL_Log.w(TAG, "ReConnectTask---> connectSPPDevice >>>> ");
                                    mIBluetoothOperation.connectSPPDevice(mCacheEdrDevice);
                                } else {
                                    JL_Log.w(TAG, "ReConnectTask ----> start scan edr 33333.....");
                                    mIBluetoothOperation.startDeviceScan(8 * 1000);
                                }
                            } else {
                                JL_Log.w(TAG, "ReConnectTask---> stopReconnectTask >>>> because mCacheEdrDevice is null.");
                                // A device that cannot be resolved ends the whole task instead of
                                // retrying.
                                stopReconnectTask();
                            }
                        } else {
                            // With no valid mapped classic address, a BLE scan is the fallback.
                            JL_Log.w(TAG, "ReConnectTask ----> start scan ble 22222.....");
                            mIBluetoothOperation.startBLEScan(8 * 1000);
                        }
                    }
                } else {
                    //has system connected ble device
                    BluetoothDevice cacheBleDevice = mIBluetoothOperation.getRemoteDevice(reConnectAddress);
                    if (null != cacheBleDevice) {
                        JL_Log.w(TAG, "ReConnectTask---> connectBLEDevice >>>> ");
                        // The system already holds the LE link, so the connection is made without
                        // scanning.
                        mIBluetoothOperation.connectBLEDevice(cacheBleDevice);
                    } else {
                        JL_Log.w(TAG, "ReConnectTask---> stopReconnectTask >>>> because mCacheBleDevice is null.");
                        stopReconnectTask();
                    }

                }
            }
        }
    }


    private void stopScan() {
        if (null != mIBluetoothOperation) {
            JL_Log.w(TAG, "-stopScan- >>>>>>stopBLEScan ");
            mIBluetoothOperation.stopBLEScan();
            mIBluetoothOperation.stopDeviceScan();
        }
    }


    private BluetoothDevice getCacheBleConnectedBySystem(String reConnectAddress) {
        // Returns the first system-connected device that is not classic-only, whose address
        // isMatchDevice accepts, and that isBTConnected reports as connected; an invalid address
        // or a null list gives null.
        List<BluetoothDevice> systemConnectedList = BluetoothUtil.getSystemConnectedBtDeviceList();
        if (BluetoothAdapter.checkBluetoothAddress(reConnectAddress) && null != systemConnectedList) {
            for (BluetoothDevice device : systemConnectedList) {
                if (device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    if (BluetoothUtil.isMatchDevice(reConnectAddress, device.getAddress()) && BluetoothUtil.isBTConnected(device)) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    private IBluetoothCallback mIBluetoothCallback = new IBluetoothCallback() {
        @Override
        public void onAdapterStatus(boolean isEnabled, boolean isBleEnabled) {
            // Turning the adapter off stops the timer and scans but leaves isNeedReconnect set, so
            // turning it on again restarts the task.
            if (!isEnabled) {
                stopTimer();
            } else if (isNeedReconnect) {
                startReconnectTask();
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            if (null == device) {
                JL_Log.e(TAG, "-onDiscovery- device is null.");
                return;
            }
            boolean isReConnectDevice = checkIsReconnectDevice(device);
            JL_Log.i(TAG, "-onDiscovery-  isNeedReconnect : " + isNeedReconnect + " ,isReConnectDevice : " + isReConnectDevice + ", mReconnectAddress :" + mReconnectAddress + ", device : " + BluetoothUtil.printBtDeviceInfo(device));

            if (isNeedReconnect && isReConnectDevice) {
                // Stops ticks and scans before connecting, so no parallel scan starts during the
                // attempt.
                stopTimer();

                // Turns the window into remaining time; for example, a start at 100 000 and a
                // discovery at 112 000 give offTime 12 000 and leftTimeoutTime 24 000, and the
                // pending timeout is removed. Past 36 s the value is negative and onConnection
                // does not re-post it.
                if (beginTaskTime > 0) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    long offTime = currentTime - beginTaskTime;
                    leftTimeoutTime = FAST_CONNECT_TIMEOUT - offTime;
                    beginTaskTime = currentTime;
                    CommonUtil.getMainHandler().removeCallbacks(fastConnectTimeout);
                }
                JL_Log.w(TAG, "-onDiscovery- connectBtDevice >>>>>>>>>>>>>>> ");
                mIBluetoothOperation.connectBtDevice(device);
            }
        }

        @Override
        public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, boolean isEnabled) {

        }

        @Override
        public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        }

        @Override
        public void onBleWriteStatus(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] data, int status) {
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
        }

        @Override
        public void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {
        }

        @Override
        public void onSppStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onA2dpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            JL_Log.e(TAG, "-onConnection- device : " + (null == device ? "" : device.getAddress()) + ", status : " + status + ", isNeedReconnect : " + isNeedReconnect);
            // Status 1 ends reconnection; status 0 or 2 counts as a failed attempt, but only for
            // the reconnect device while reconnection is on.
            if (status == 1) {
                stopReconnectTask();
            } else if (status == 2 || status == 0) {
                boolean isReConnectDevice = checkIsReconnectDevice(device);
                JL_Log.i(TAG, "-onConnection-  isNeedReconnect : " + isNeedReconnect + " ,isReConnectDevice : " + isReConnectDevice);
                if (isNeedReconnect && isReConnectDevice) {
                    retryCount++;
                    JL_Log.i(TAG, "--> retry count ---------> " + retryCount + ", leftTimeoutTime : " + leftTimeoutTime);
                    // The first three failures restart the task and the fourth stops it;
                    // retryCount goes back to 0 only in stopReconnectTask.
                    if (retryCount <= 3) {
                        startReconnectTask();
                        // startReconnectTask just removed the timeout, so it is re-posted for the
                        // remaining time; with leftTimeoutTime 0 (no discovery in a window) no
                        // timeout is re-posted.
                        if (leftTimeoutTime > 0) {
                            JL_Log.i(TAG, "-onConnection-  leftTimeoutTime : " + leftTimeoutTime);
                            CommonUtil.getMainHandler().removeCallbacks(fastConnectTimeout);
                            CommonUtil.getMainHandler().postDelayed(fastConnectTimeout, leftTimeoutTime);
                        }
                    } else {
                        JL_Log.i(TAG, "--> retry 3 time ---------> stopReconnectTask");
                        stopReconnectTask();
                    }
                }
            }
        }

        @Override
        public void onBondStatus(BluetoothDevice device, int bondStatus) {
            // Clears the record set by tryToUnPairReconnectDevice once that device reports no
            // bond.
            if (bondStatus == BluetoothDevice.BOND_NONE && BluetoothUtil.deviceEquals(device, mUnPairBtDevice)) {
                JL_Log.w(TAG, "-onBondStatus- mUnPairDevice OK.");
                mUnPairBtDevice = null;
            }
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {

        }

        @Override
        public void onDeviceVadEnd(BluetoothDevice device) {

        }

        @Override
        public void onSppDataNotification(BluetoothDevice device, byte[] data) {
        }

        @Override
        public void onBleConnection(BluetoothDevice device, int status) {
        }

        @Override
        public void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices) {
        }

        @Override
        public void onDiscoveryStatus(boolean isBle, boolean isDiscovery) {

        }

        @Override
        public void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {

        }

        @Override
        public void onError(BaseError baseError) {

        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {

        }

        @Override
        public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicsUuid, byte[] data) {

        }

        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int newInterval, int status) {
        }
    };


    /**
     * Runs on the main handler; firing ends the whole reconnect task and resets the retry count
     * and window.
     */
    private Runnable fastConnectTimeout = new Runnable() {
        @Override
        public void run() {
            JL_Log.i(TAG, "-------------fastConnectTimeout----------");
            stopReconnectTask();
        }
    };

    private IScreenEventListener mScreenEventListener = new IScreenEventListener() {
        @Override
        public void onScreenOn() {
            JL_Log.i(TAG, "-onScreenOn-");
            // On screen on, a fast connect starts only when nothing is connected and no task is
            // running; screen off stops any running task.
            if (mIBluetoothOperation.getConnectedDevice() == null && !isNeedReconnect) {
                JL_Log.i(TAG, "-onScreenOn-   fastConnectTask");
                fastConnectTask();
            }
        }

        @Override
        public void onScreenOff() {
            JL_Log.i(TAG, "-onScreenOff-");
            stopReconnectTask();
        }

        @Override
        public void onUserPresent() {
            JL_Log.i(TAG, "-onUserPresent-");
        }
    };

    /**
     * A device matches in three ways: its address equals mReconnectAddress whatever its type; a
     * device that is not classic-only matches the cached BLE address; a device that is not LE-only
     * matches the mapped classic address. A dual-mode device can therefore match either cached
     * address.
     */
    public boolean checkIsReconnectDevice(BluetoothDevice curDevice) {
        boolean isReConnectDevice = false;
        if (null != curDevice) {
            String addr = mDeviceAddrManager.getCacheBleDeviceAddr();
            String edrAddr = mDeviceAddrManager.getDeviceAddr(addr);
            JL_Log.w(TAG, "-checkIsReconnectDevice- device : " + BluetoothUtil.printBtDeviceInfo(curDevice) + "\n" + ", save bluetooth address : " + addr + "" + ",edr addr : " + edrAddr);
            if (!TextUtils.isEmpty(mReconnectAddress)) {
                JL_Log.i(TAG, "-checkIsReconnectDevice- mReconnectAddress : " + mReconnectAddress);
            }
            // String.equals is case-sensitive, so addresses count as equal only when stored in the
            // same letter case.
            isReConnectDevice = curDevice.getAddress().equals(mReconnectAddress) ||
                    ((curDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) && curDevice.getAddress().equals(addr)) ||
                    ((curDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE) && curDevice.getAddress().equals(edrAddr));
        }
        return isReConnectDevice;
    }


    public void tryToUnPairReconnectDevice() {
        // Acts only while waiting for update and with a valid reconnect address.
        if (isWaitingForUpdate && BluetoothAdapter.checkBluetoothAddress(mReconnectAddress)) {
            if (!BluetoothUtil.isUseBle(mIBluetoothOperation.getBluetoothOption(), mIBluetoothOperation.getRemoteDevice(mReconnectAddress))) {
                BluetoothDevice bluetoothDevice = mIBluetoothOperation.getRemoteDevice(mReconnectAddress);
                JL_Log.i(TAG, "-tryToUnPairReconnectDevice- mReconnectDevice : " + BluetoothUtil.printBtDeviceInfo(bluetoothDevice));
                // Unpairing is tried only for a non-BLE device that is paired; when tryToUnPair
                // returns true the device is recorded so onBondStatus can clear it after the bond
                // is removed.
                if (null != bluetoothDevice && !BluetoothUtil.isBleDevice(bluetoothDevice) && mIBluetoothOperation.isPaired(bluetoothDevice)) {
                    boolean result = mIBluetoothOperation.tryToUnPair(bluetoothDevice);
                    if (result) {
                        JL_Log.i(TAG, "tryToUnPairReconnectDevice- tryToUnPair start.");
                        mUnPairBtDevice = bluetoothDevice;
                    }
                }
            }
        }
    }

}
