/*
 * Manages one classic Bluetooth SPP (RFCOMM) link on top of the base profile class, holding the
 * socket, its two streams and a reader thread in fields. connectSPPDevice stops scanning, drops
 * any other connected device, maps BLE or dual-mode devices to a cached classic device, then
 * either sends a pairing request that finishes in onBondStatus or starts ConnectionThread at once.
 * ConnectionThread opens the socket, records the device and starts ReceiveDataThread, which passes
 * each chunk it reads to onSppDataNotification until its stream fails or is replaced. Status
 * changes reach listeners through notifySppState, which also clears the connecting and connected
 * fields, while disconnectSPPDevice closes the socket and streams.
 */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.jl_lib_set.JL_Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 蓝牙SPP连接实现类
 *
 */
public abstract class BluetoothSpp extends BluetoothBreProfiles {
    /**
     * Set to true only when a pairing request was sent, so that onBondStatus knows to go on to the
     * SPP connect; cleared when the bond result arrives or the pending connect is dropped by
     * disconnectSPPDevice.
     */
    private boolean isNeedConnectSpp;
    private BluetoothDevice mConnectingSppDevice;
    private BluetoothDevice mConnectedSppDevice;
    /**
     * The device being replaced by a new connect; notifySppState swallows its notices so listeners
     * get no disconnect for the old device while switching.
     */
    private BluetoothDevice mLastDevice;
    /**
     * Read by startConnectSpp to refuse a second attempt while one is in flight; the thread nulls
     * this field itself when it ends.
     */
    private ConnectionThread mConnectionThread;
    private BluetoothSocket bluetoothSocket;
    private BluetoothSerialReceiver mBluetoothSerialReceiver;
    private InputStream bluetoothInputStream;
    private OutputStream bluetoothOutputStream;
    private ReceiveDataThread mReceiveDataThread;

    public BluetoothSpp(Context context) {
        super(context);
    }

    /**
     * Stops any pending attempt before closing the connected link, so a connect cannot finish
     * after the streams are released.
     */
    @Override
    protected void finalize() throws Throwable {
        stopConnectSpp();
        disconnectSPPDevice(mConnectedSppDevice);
        super.finalize();
    }

    @Override
    protected void onAdapterStatus(boolean enable, boolean isOn) {
        super.onAdapterStatus(enable, isOn);
        // With the adapter off both records are cleared directly, without notifying listeners.
        if (!enable) {
            setConnectingSppDevice(null);
            setConnectedSppDevice(null);
        }
    }

    @Override
    protected void onA2dpStatus(BluetoothDevice device, int state) {
        super.onA2dpStatus(device, state);
    }

    @Override
    protected void onHfpStatus(BluetoothDevice device, int state) {
        super.onHfpStatus(device, state);
    }


    private BluetoothDevice getLastDevice() {
        return mLastDevice;
    }

    private void setLastDevice(BluetoothDevice device) {
        this.mLastDevice = device;
    }

    private void setConnectedSppDevice(BluetoothDevice device) {
        mConnectedSppDevice = device;
    }

    /**
     * 当前的连接是否需要连接SPP
     * @return boolean
     */
    protected boolean isNeedConnectSpp() {
        return isNeedConnectSpp;
    }

    /**
     * 是否正在为SPP连接
     * @return boolean
     */
    public boolean isSppConnecting() {
        // Derived only from the connecting-device field, so it is true both while pairing and
        // while the socket connects.
        return  getSppConnectingDevice() != null;
    }

    /**
     * 获取正在为SPP连接的设备实例
     * @return 蓝牙设备
     */
    public BluetoothDevice getSppConnectingDevice() {
        return mConnectingSppDevice;
    }

    protected void setConnectingSppDevice(BluetoothDevice device) {
        this.mConnectingSppDevice = device;
    }

    /**
     * 连接SPP设备
     * @param device 目标设备
     */
    @Override
    public synchronized void connectSPPDevice(BluetoothDevice device) {
        // Scanning is stopped first, as an active discovery would compete with the RFCOMM connect.
        if(isDeviceScanning()){
            stopDeviceScan();
        }
        //已连接同一设备则直接返回状态，否则先断开已连接的设备
        BluetoothDevice connectedDevice = getConnectedSPPDevice();
        if (connectedDevice != null) {
            if(BluetoothUtil.deviceEquals(connectedDevice, device)) {
                JL_Log.i(TAG, "-connectSPPDevice- connecting, connectedSpp : " + BluetoothUtil.printBtDeviceInfo(connectedDevice));
                // Same device already connected: listeners get status 4 and nothing is reopened;
                // the connected record stays, as notifySppState clears it only for 0 or 2.
                notifySppState(device, 4);
                return;
            }

            // Example: A is connected and B is requested. A is stored as last device,
            // disconnectSPPDevice(A) sends status 0 for A, notifySppState sees A as last device,
            // clears it and the connected record, and forwards nothing.
            setLastDevice(connectedDevice);
            disconnectSPPDevice(connectedDevice);

        }

        //判断之前尝试连接的设备状态
        if (BluetoothUtil.deviceEquals(getSppConnectingDevice(), device)) {
            JL_Log.i(TAG, "-connectSPPDevice- CONNECTION_CONNECTING ");
            notifySppState(device, 3);
            return;
        }

        JL_Log.i(TAG, "-connectSPPDevice- device : " + BluetoothUtil.printBtDeviceInfo(device));
        //BLE或双模设备需获取对应的经典蓝牙设备
        if (device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
            // A null, BLE or dual-mode device is swapped for the cached classic device, since
            // RFCOMM needs the classic side; if none remains, status 2 is sent, possibly with a
            // null device.
            device = getCacheEdrDevice(device);
            JL_Log.i(TAG, "-connectSPPDevice- getCacheEdrDevice : " + BluetoothUtil.printBtDeviceInfo(device));
            if(device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                JL_Log.w(TAG,"-connectSPPDevice- ret : false....... ");
                notifySppState(device, 2);
                return;
            }
        }

        //判断是否已经配对
        boolean isPaired = isPaired(device);
        JL_Log.i(TAG, "-connectSPPDevice- isPaired : "+isPaired);
        if (!isPaired) {
            //未配对 ，尝试进行配对
            isNeedConnectSpp = tryToPair(device);
            JL_Log.i(TAG, "-connect spp- pair ret : "+isNeedConnectSpp);
            if (!isNeedConnectSpp) {
                //配对请求失败，返回连接失败
                notifySppState(device, 2);
            } else {
                // The connecting record is set here so onBondStatus can match the bond event to
                // this request.
                setConnectingSppDevice(device);
            }
        } else {
            //已配对，直接连接SPP
            startConnectSpp(device);
        }
    }

    /**
     * 尝试连接目标设备
     * @param device 目标设备
     */
    private void startConnectSpp(BluetoothDevice device) {
        JL_Log.i(TAG, "-startConnectSpp- device : " + BluetoothUtil.printBtDeviceInfo(device) + ", mConnectionThread : "+ mConnectionThread);
        // Starts a thread only when none is mid-connect; a thread that has passed its connect step
        // no longer blocks a new one.
        if (device != null && (mConnectionThread == null || !mConnectionThread.isSppConnecting)) {
            setConnectingSppDevice(device);
            mConnectionThread = new ConnectionThread(device);
            mConnectionThread.start();
        }
    }

    /**
     * 停止尝试连接SPP设备
     */
    private void stopConnectSpp() {
        if (mConnectionThread != null) {
            try {
                if (mConnectionThread.isAlive()) {
                    // Interrupting does not abort a blocking socket connect; the field is dropped
                    // anyway so later calls do not see this thread.
                    mConnectionThread.interrupt();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            mConnectionThread = null;
        }
    }

    /**
     * 获取已连接SPP的设备实例
     * @return 蓝牙设备
     */
    public BluetoothDevice getConnectedSPPDevice() {
        return mConnectedSppDevice;
    }

    /**
     * 断开SPP设备连接
     * @param device 蓝牙设备
     */
    @Override
    public boolean disconnectSPPDevice(BluetoothDevice device) {
        JL_Log.i(TAG, "-disconnectSPPDevice- device : " + (device == null ? "null" : device.getName()));
        // A null device skips the match and closes whatever link is open; a non-null device other
        // than the connected one is refused with false.
        if (device != null && !BluetoothUtil.deviceEquals(device, getConnectedSPPDevice())) {
            return false;
        }

        if(isDeviceScanning()){
            stopDeviceScan();
        }

        // The socket is closed before its streams, which ends a blocked read in ReceiveDataThread
        // with an exception.
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            bluetoothSocket = null;
        }

        if (bluetoothInputStream != null) {
            try {
                bluetoothInputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            bluetoothInputStream = null;
        }

        if (bluetoothOutputStream != null) {
            try {
                bluetoothOutputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            bluetoothOutputStream = null;
        }

        // When the device matches getConnectingDevice, a pending pair-then-connect is cancelled
        // and the SPP connecting record is cleared.
        if (BluetoothUtil.deviceEquals(getConnectingDevice(), device)) {
            if (isNeedConnectSpp) {
                isNeedConnectSpp = false;
            }
            setConnectingSppDevice(null);
        }

        // Status 0 goes out only if a device is still recorded as connected; notifySppState then
        // clears that record.
        if (getConnectedSPPDevice() != null) {
            notifySppState(getConnectedSPPDevice(), 0);
        }

        return true;
    }

    @Override
    public synchronized boolean writeDataToSppDevice(BluetoothDevice device, byte[] data) {
        if (data == null) {
            JL_Log.w(TAG,"-writeDataToSppDevice- data is null.");
            return false;
        }
        // Writes go only to the device recorded as connected, and only while its output stream is
        // open.
        if (!BluetoothUtil.deviceEquals(device, getConnectedSPPDevice())) {
            JL_Log.w(TAG,"-writeDataToSppDevice- device not equals.");
            return false;
        }

        if(bluetoothOutputStream == null) {
            JL_Log.w(TAG,"-writeDataToSppDevice- bluetoothOutputStream is null.");
            return false;
        }
        try {
            bluetoothOutputStream.write(data);
            // The log shows at most the first 32 bytes, so large packets do not flood it.
            JL_Log.i(TAG, "-writeDataToSppDevice- send ret is OK, data ["+ CHexConver.byte2HexStr(data, Math.min(data.length, 32)) + "].");

            return true;
        } catch (Exception e) {
            JL_Log.w(TAG, "-writeDataToSppDevice- have an exception : "+e.toString());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 释放蓝牙相关的资源
     */
    @Override
    public void destroy() {
        super.destroy();
        // The connect thread is stopped before the link is closed so it cannot reopen a socket
        // after teardown.
        stopConnectSpp();
        disconnectSPPDevice(mConnectedSppDevice);
    }

    /**
     * 注册手机已连接蓝牙设备的事件广播
     */
    private void registerReceiver() {
        // Guarded by the field so the receiver is registered on the main context at most once; its
        // handler only logs ACL events.
        if (mBluetoothSerialReceiver == null) {
            mBluetoothSerialReceiver = new BluetoothSerialReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            CommonUtil.getMainContext().registerReceiver(mBluetoothSerialReceiver, filter);
        }
    }

    /**
     * 取消注册手机已连接蓝牙设备的事件广播
     */
    private void unregisterReceiver() {
        if (mBluetoothSerialReceiver != null) {
            CommonUtil.getMainContext().unregisterReceiver(mBluetoothSerialReceiver);
            mBluetoothSerialReceiver = null;
        }
    }

    private void startReceiveDataThread() {
        // A new reader starts when none exists or the current one reads an older stream, so each
        // opened socket gets exactly one reader.
        if (mReceiveDataThread == null || mReceiveDataThread.mInputStream != bluetoothInputStream) {
            mReceiveDataThread = new ReceiveDataThread();
            mReceiveDataThread.start();
        }
    }

    @Override
    protected void onBondStatus(BluetoothDevice device, int status) {
        super.onBondStatus(device, status);
        JL_Log.w(TAG, "spp -onBondStatus- device : " + BluetoothUtil.printBtDeviceInfo(device) + ", status : " + status+",isNeedConnectSpp : "+isNeedConnectSpp + ", ConnectingSppDevice : " + BluetoothUtil.printBtDeviceInfo(getSppConnectingDevice()));
        // BLE-only devices are ignored, since only the classic side is paired for SPP.
        if (device == null || device.getType() == BluetoothDevice.DEVICE_TYPE_LE)
            return;
        if (isNeedConnectSpp && BluetoothUtil.deviceEquals(getSppConnectingDevice(), device)) {
            // Bonded: the deferred connect starts now. BOND_NONE: pairing failed, so the BLE link
            // mapped through DeviceAddrManager is also dropped and status 2 is reported.
            if (status == BluetoothDevice.BOND_BONDED) {
                isNeedConnectSpp = false;
                startConnectSpp(device);
            } else if (status == BluetoothDevice.BOND_NONE) {
                isNeedConnectSpp = false;
                disconnectBLEDevice(getRemoteDevice(DeviceAddrManager.getInstance().getDeviceAddr(device.getAddress())));
                notifySppState(device, 2);
            }
        }
    }

    /**
     * 通知SPP连接状态
     * @param device 蓝牙设备
     * @param status 连接状态
     */
    private void notifySppState(BluetoothDevice device, int status) {
        // Notices about the device being replaced are swallowed; on status 0 or 2 the switch is
        // done, so the last-device record and the matching connected record are cleared.
        if (BluetoothUtil.deviceEquals(device, getLastDevice())) {
            JL_Log.i(TAG, "-notifySppState- LastDevice ： " + BluetoothUtil.printBtDeviceInfo(device));
            // Status 3 or other values keep the last-device record until a closing status arrives.
            if (status == 2 || status == 0) {
                setLastDevice(null);
                if (BluetoothUtil.deviceEquals(device, getConnectedSPPDevice())) {
                    setConnectedSppDevice(null);
                }
            }
            return;
        }
        JL_Log.i(TAG, "-notifySppState- status ： " + status);
        onSppStatus(device, status);

        // Any status except 3 ends the attempt, so the connecting record is cleared; 0 and 2 also
        // clear the connected record, while 1 and 4 keep it.
        if (status != 3) {
            setConnectingSppDevice(null);
            if (status == 0 || status == 2) {
                setConnectedSppDevice(null);
            }
        }
    }

    /**
     * spp连接线程
     */
    private class ConnectionThread extends Thread {
        private BluetoothDevice mDevice;
        /**
         * True only between the start of run and its finally block; startConnectSpp checks it to
         * avoid overlapping attempts.
         */
        private boolean isSppConnecting;

        private ConnectionThread(BluetoothDevice device) {
            super("ConnectionThread");
            mDevice = device;
        }

        @Override
        public synchronized void run() {
            JL_Log.i(TAG, "spp connect start. mDevice : "+ BluetoothUtil.printBtDeviceInfo(mDevice) + ", uuid : " + mBluetoothOption.getSppUUID());
            if (mDevice != null) {
                isSppConnecting = true;
                setConnectingSppDevice(mDevice);
                // Listeners get status 3 before the blocking connect begins.
                notifySppState(mDevice, 3);
                // Starts as failure (2) and becomes 1 only after the socket connects and both
                // streams are obtained.
                int ret = 2;
                // A missing UUID in the device's cached records is only logged; the connect is
                // still tried, since the record list may be stale.
                if(!BluetoothUtil.deviceHasProfile(mDevice, mBluetoothOption.getSppUUID())){
                    JL_Log.e(TAG, "device no spp uuid. "+mBluetoothOption.getSppUUID());
                }
                try {
                    bluetoothSocket = mDevice.createRfcommSocketToServiceRecord(mBluetoothOption.getSppUUID());
                    bluetoothSocket.connect();
                    bluetoothInputStream = bluetoothSocket.getInputStream();
                    bluetoothOutputStream = bluetoothSocket.getOutputStream();
                    ret = 1;
                }catch (Exception e){
                    e.printStackTrace();
                    JL_Log.e(TAG, "spp connect occurred exception : "+e.getMessage());
                }finally {
                    // Both are reset before any notice, so a listener reacting to the result can
                    // start a new attempt at once.
                    isSppConnecting = false;
                    mConnectionThread = null;
                }

                if (ret != 1) {
                    JL_Log.e(TAG,"spp connect failed.");
                    // Null bypasses the device check, closing a socket or streams left half open
                    // by the failed connect.
                    disconnectSPPDevice(null);
                    notifySppState(mDevice, ret);
                } else {
                    JL_Log.i(TAG, "spp connect ok.");
                    setConnectedSppDevice(mDevice);
                    notifySppState(mDevice, 1);
                    // The reader starts after status 1 so data is never delivered before listeners
                    // know the device is connected.
                    startReceiveDataThread();
                }
            }
            JL_Log.i(TAG, "ConnectionThread exit");
        }
    }

    /**
     * 用于监听手机与蓝牙设备的ACL连接事件
     */
    private class BluetoothSerialReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Broadcasts with no action or no device extra are dropped before the switch.
                if (TextUtils.isEmpty(action) || null == device) {
                    return;
                }
                switch (action) {
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        JL_Log.i(TAG, "BluetoothSerialReceiver: ACTION_ACL_CONNECTED, device : " + BluetoothUtil.printBtDeviceInfo(device));
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        JL_Log.i(TAG, "BluetoothSerialReceiver: ACTION_ACL_DISCONNECTED, device : " + BluetoothUtil.printBtDeviceInfo(device));
                        break;
                }
            }
        }
    }

    private class ReceiveDataThread extends Thread {
        /**
         * Fixed at construction, so a reader can tell it has been superseded when the shared
         * stream field changes.
         */
        private final InputStream mInputStream;

        public ReceiveDataThread() {
            super("ReceiveDataThread");
            mInputStream = bluetoothInputStream;
        }

        @Override
        public void run() {
            JL_Log.i(TAG, "ReceiveDataThread start.");
            // The 4 KB buffer is reused across reads, so each chunk is copied into an exact-length
            // packet before delivery.
            byte[] buffer = new byte[4 * 1024];
            do {
                try {
                    // The read blocks until data arrives; a closed socket ends it with an
                    // exception, which breaks the loop, so the checks below always run even when
                    // disconnectSPPDevice nulls the stream from another thread.
                    int len = mInputStream.read(buffer);
                    // A read of zero or end-of-stream (-1) is not treated as closed here; the loop
                    // sleeps 30 ms and retries while its stream is still current.
                    if (len <= 0) {
                        Thread.sleep(30);
                    } else {
                        byte[] packet = new byte[len];
                        System.arraycopy(buffer, 0, packet, 0, len);
                        onSppDataNotification(getConnectedSPPDevice(), packet);
                    }
                } catch (Exception e) {
                    JL_Log.e(TAG,  "-ReceiveDataThread- have an exception : " +e.toString());
                    e.printStackTrace();
                    break;
                }
            } while (bluetoothInputStream == mInputStream);
            // Passing null skips the connected-device match, so cleanup runs for this reader's own
            // connection and listeners get status 0 if a device was still recorded as connected.
            if (bluetoothInputStream == mInputStream) {
                disconnectSPPDevice(null);
            }
            // Cleared last so startReceiveDataThread can start a fresh reader for the next
            // connection; it starts one while this field is null or belongs to an older stream.
            if (mReceiveDataThread == this) {
                mReceiveDataThread = null;
            }
            JL_Log.i(TAG, "ReceiveDataThread exit");
        }
    }
}
