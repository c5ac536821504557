/*
 * Callbacks BleManager delivers for scanning, connecting, GATT writes, reads and notifications; a
 * BleCallbackHelper subclass such as BluetoothClient's overrides only the ones it needs. A link
 * can end through several of them (disConnectedCallBack, onError, onRestartError, noDiscoverServer
 * and noBluetoothGatt), so a listener that tracks one link must handle them all.
 */
package com.vellenia.blelibrary.server;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.List;

/**
 * Events BleManager reports to its registered callbacks, always on the main thread.
 */
public interface BleCallbackInterface {

    /**
     * Overloads of the scan report: this one has the bare device, the next adds signal strength
     * and raw advertising bytes, and the list form has several devices.
     */
    void scanDeviceCallBack(BluetoothDevice device);

    /** A device whose name passes the scan's name filter was seen. */
    void scanDeviceCallBack(BluetoothDevice device, int rssi, byte[] scanRecord);

    void scanDeviceCallBack(List<BluetoothDevice> deviceList);

    void stopScanCallBack(boolean timeout);

    /** Connected and services discovered. */
    void connectedSuccessCallBack(BluetoothGatt bluetoothGatt);

    /** An established link was lost or closed; status is the GATT status of the event. */
    void disConnectedCallBack(BluetoothGatt bluetoothGatt, int isActiveDisConnected);

    /**
     * Carries no gatt, so a listener has to match it to the connection it started by its own
     * state, as BluetoothClient does.
     */
    void noBluetoothGatt();

    /**
     * BluetoothClient treats this like a lost link and closes it.
     */
    void noDiscoverServer(BluetoothGatt bluetoothGatt);

    void noWriteCharacteristic(BluetoothGatt bluetoothGatt);

    /**
     * Of the two write overloads, only this one carries the GATT status.
     */
    void writeSuccessCallBack(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status);

    void writeSuccessCallBack(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic);

    /** Data notified by the device; path is the UUID of the characteristic it came on. */
    void notifyValueCallBack(String path, BluetoothGatt bluetoothGatt, byte[] values);

    void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);

    void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic);

    void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status);

    /** A connection attempt failed. */
    void onError(BluetoothGatt bluetoothGatt);

    void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status);

    /** A connection attempt failed with status 133, the stack's generic error. */
    void onRestartError(BluetoothGatt bluetoothGatt);
}
