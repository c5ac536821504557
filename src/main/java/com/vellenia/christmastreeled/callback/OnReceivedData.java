/*
 * Receiver of BLE events: notification text from a GATT connection, a scanned device, connection,
 * error and disconnection.
 */
package com.vellenia.christmastreeled.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public interface OnReceivedData {
    void onNotifyData(BluetoothGatt gatt,String data);
    void onScanSuccessfully(BluetoothDevice device);
    void onConnected(BluetoothGatt gatt);
    void onError(BluetoothGatt gatt);
    void onDisConnection(BluetoothGatt gatt);
}
