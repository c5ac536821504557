/*
 * Receives the Bluetooth broadcasts selected by BleListenerReceiverManager's filter and routes
 * them one of two ways, fixed by which constructor built the instance. The no-argument form acts
 * itself: STATE_OFF empties DeviceConnectedBus, STATE_TURNING_OFF and STATE_ON call the manager
 * singleton, and after STATE_ON the adapter is probed for connected bonded devices. The listener
 * form skips all of that and turns each adapter or ACL action into one interface call.
 */
package com.vellenia.christmastreeled.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.christmastreeled.App;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Handles adapter on/off and bond-state broadcasts; ACL connect and disconnect actions are
 * registered but fall through the switch with no handling. A receiver made with a listener does
 * none of that and only hands the adapter and ACL events to the listener.
 */
public class BluetoothListenerReceiver extends BroadcastReceiver {

    /**
     * Null for the default receiver; a non-null value switches onReceive into pure forwarding.
     */
    private IBleActionStateChangedListener mListener;

    public BluetoothListenerReceiver() {
    }

    /** Reports adapter and ACL events to this listener only (LocationObserver registers it so). */
    public BluetoothListenerReceiver(IBleActionStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION_STATE_CHANGED broadcasts carry no EXTRA_DEVICE, so device is null there; only the
        // bond branch dereferences it.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Returning here keeps the listener form from also clearing devices or calling the
        // manager.
        if (mListener != null) {
            notifyListener(intent, device);
            return;
        }
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing EXTRA_STATE reads as 0, which matches none of the four adapter states
                // (10 to 13), so nothing happens.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF://手机蓝牙关闭
                        // Only the fully-off state empties the connected-device registry, after
                        // listeners were already told at TURNING_OFF.
                        DeviceConnectedBus.getInstance(App.getInstance()).removeAllDevice();
                        Log.e("TAG", "===onReceive---------蓝牙已经关闭");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF://手机蓝牙正关闭
                        Log.e("TAG", "===onReceive---------蓝牙正在关闭中");
                        BleListenerReceiverManager.getInstance(App.getInstance()).onBleOFF();
                        break;
                    case BluetoothAdapter.STATE_ON://手机蓝牙已经打开
                        Log.e("TAG", "===onReceive---------蓝牙已经打开");
                        BleListenerReceiverManager.getInstance(App.getInstance()).onBleON();
                        // The result is ignored; the probe only writes log lines.
                        getBleDevice();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON://手机蓝牙正打开
                        Log.e("TAG", "===onReceive---------蓝牙正在打开中");
                        break;
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED://监听设备绑定状态
                // A default of 0 matches no BOND_* constant (10, 11, 12), so such a broadcast logs
                // nothing.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        Log.e("TAG", "===onReceive---------蓝牙未绑定" + device.getName() + "---" + device.getAddress());
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.e("TAG", "===onReceive---------蓝牙正在绑定" + device.getName() + "---" + device.getAddress());
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.e("TAG", "===onReceive---------蓝牙已经绑定" + device.getName() + "---" + device.getAddress());
                        break;
                }
                break;
        }
    }

    /**
     * Maps each broadcast to one interface method; bond broadcasts and unknown adapter states fall
     * through with no call, and ACL callbacks get the device exactly as read from the extra.
     */
    private void notifyListener(Intent intent, BluetoothDevice device) {
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        mListener.STATE_OFF();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        mListener.STATE_TURNING_OFF();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        mListener.STATE_ON();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        mListener.STATE_TURNING_ON();
                        break;
                }
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                mListener.ACTION_ACL_CONNECTED(device);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                mListener.ACTION_ACL_DISCONNECTED(device);
                break;
        }
    }

    /**
     * Calls hidden methods by reflection: if the adapter reports STATE_CONNECTED, each bonded
     * device is asked isConnected and those that are connected get logged. Any lookup or
     * invocation failure is caught and printed, and the method returns false on every path, so its
     * result tells the caller nothing.
     */
    public boolean getBleDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Looked up with getDeclaredMethod on each call; setAccessible is needed because the
            // method is not public API.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(adapter, (Object[]) null);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                Log.i("BLUETOOTH", "===devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    // Looked up again inside the loop, once per bonded device.
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    isConnectedMethod.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        Log.i("BLUETOOTH", "===connected:" + device.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
