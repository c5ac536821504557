/*
 * Keeps at most one BLE link and moves it through three stages. connect() sets mTarget and asks
 * BleManager to connect; connectedSuccessCallBack wraps the gatt in mLink and enables
 * notifications; the descriptor-written callback then sets mConnected and reports STATE_CONNECTED.
 * Only after that do sendData and incoming notifications pass. Every failure callback ends in
 * lost(), which ignores other devices and stale gatts, then clears the state and reports
 * STATE_DISCONNECTED, while disconnect() clears it silently.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;

/**
 * The app's Bluetooth client for the JieLi OTA: one instance, created by App.init(). It holds one
 * BLE link of its own, made through the blelibrary (BleManager connects, a SjtyBleDevice turns
 * notifications on and writes to the device's write characteristic); the link stays out of
 * DeviceConnectedBus.
 */
public class BluetoothClient {

    /**
     * volatile lets the double-checked getInstance see a fully built instance.
     */
    private static volatile BluetoothClient instance;

    /** What the link reports, on the main thread. */
    public interface OnLinkListener {
        /** status: BluetoothProfile.STATE_CONNECTED once notifications are on, STATE_DISCONNECTED when the link is lost or cannot be made. */
        void onConnection(BluetoothDevice device, int status);

        void onReceiveData(BluetoothDevice device, byte[] data);
    }

    /**
     * Set by the first connect; while it is null, disconnect() has no BleManager to detach from.
     */
    private Context mContext;
    private OnLinkListener mListener;
    /** The device being connected or connected. */
    private BluetoothDevice mTarget;
    private SjtyBleDevice mLink;
    /**
     * True only after notifications are on; getConnectedDevice, sendData and incoming data all
     * wait for it.
     */
    private boolean mConnected;

    private BluetoothClient() {
    }

    public static BluetoothClient getInstance() {
        if (instance == null) {
            synchronized (BluetoothClient.class) {
                if (instance == null) {
                    instance = new BluetoothClient();
                }
            }
        }
        return instance;
    }

    public void setOnLinkListener(OnLinkListener listener) {
        mListener = listener;
    }

    /** Drops any link it holds and connects this device. */
    public void connect(Context context, BluetoothDevice device) {
        disconnect();
        // The application context is kept because this singleton outlives any screen that calls
        // it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mTarget = device;
        BleManager bleManager = BleManager.getInstance(mContext);
        bleManager.registerCallback(mCallback);
        bleManager.connectDevice(device.getAddress());
    }

    /** The device once its link is ready, else null. */
    public BluetoothDevice getConnectedDevice() {
        return mConnected ? mTarget : null;
    }

    /** Writes the bytes to the connected device's write characteristic. */
    public boolean sendData(BluetoothDevice device, byte[] data) {
        SjtyBleDevice link = mLink;
        // The bytes go out as hex text, so {0xAA, 0x01} is sent as AA01. The result is false when
        // the link is not ready, belongs to another address, or the write is refused. The checks
        // short-circuit, so sendCommand runs only when they all pass.
        return mConnected && link != null && device != null && device.getAddress().equalsIgnoreCase(link.mMac)
                && link.sendCommand(StringHexUtils.Bytes2HexString(data), null, null);
    }

    /** Closes the link without reporting it. */
    public void disconnect() {
        // Without a context connect() never ran, so nothing is registered; the fields are reset
        // either way.
        if (mContext != null) {
            BleManager bleManager = BleManager.getInstance(mContext);
            bleManager.unRegisterCallback(mCallback);
            if (mLink != null) {
                bleManager.remodeAutoConnectedGatt(mLink.getBluetoothGatt());
                mLink.disconnect();
            }
        }
        mLink = null;
        mTarget = null;
        mConnected = false;
    }

    private boolean isTarget(BluetoothGatt gatt) {
        return gatt != null && mTarget != null && mTarget.getAddress().equalsIgnoreCase(gatt.getDevice().getAddress());
    }

    /** The link is lost or could not be made. */
    private void lost(BluetoothGatt gatt) {
        // Ignores events for other devices and for any gatt other than the one mLink holds, such
        // as an older gatt of the same address.
        if (!isTarget(gatt) || (mLink != null && mLink.getBluetoothGatt() != gatt)) {
            return;
        }
        if (mLink == null) {
            // No SjtyBleDevice holds the gatt yet, so disconnect() would leave it open.
            gatt.close();
        }
        disconnectAndReport();
    }

    /** Closes the link and tells the listener that the device is disconnected. */
    private void disconnectAndReport() {
        // Saved first because disconnect() clears mTarget.
        BluetoothDevice device = mTarget;
        disconnect();
        // Reported after the state is cleared, so a listener that connects again starts clean.
        if (mListener != null) {
            mListener.onConnection(device, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private final BleCallbackHelper mCallback = new BleCallbackHelper() {
        @Override
        public void connectedSuccessCallBack(BluetoothGatt gatt) {
            // Ignores other devices and a second success for a link already made.
            if (!isTarget(gatt) || mLink != null) {
                return;
            }
            SjtyBleDevice link = new SjtyBleDevice(mContext, gatt);
            // Set before notifications are enabled, so from now on lost() accepts only this gatt.
            mLink = link;
            link.setNotificationFilsh(address -> {
                // mLink == link drops a late callback from a link replaced or closed since, and
                // !mConnected makes the connection be reported once.
                if (mLink == link && !mConnected) {
                    mConnected = true;
                    if (mListener != null) {
                        mListener.onConnection(mTarget, BluetoothProfile.STATE_CONNECTED);
                    }
                }
            });
            link.setNotification(true);
        }

        @Override
        public void notifyValueCallBack(String path, BluetoothGatt gatt, byte[] values) {
            // Data that arrives before notifications are confirmed, or from another gatt, is
            // dropped.
            if (mConnected && mLink != null && mLink.getBluetoothGatt() == gatt && mListener != null) {
                mListener.onReceiveData(mTarget, values);
            }
        }

        @Override
        public void disConnectedCallBack(BluetoothGatt gatt, int status) {
            // All four failure paths end in lost(), which decides whether they concern this link.
            lost(gatt);
        }

        @Override
        public void onError(BluetoothGatt gatt) {
            lost(gatt);
        }

        @Override
        public void onRestartError(BluetoothGatt gatt) {
            lost(gatt);
        }

        @Override
        public void noDiscoverServer(BluetoothGatt gatt) {
            lost(gatt);
        }

        /** BleManager could not even open a gatt for the device being connected. */
        @Override
        public void noBluetoothGatt() {
            // The event carries no gatt, so it is taken for the pending target only while no link
            // wraps a gatt yet.
            if (mTarget != null && mLink == null) {
                disconnectAndReport();
            }
        }
    };
}
