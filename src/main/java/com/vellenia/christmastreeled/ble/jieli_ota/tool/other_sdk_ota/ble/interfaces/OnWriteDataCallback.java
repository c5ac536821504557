/*
 * Single callback reporting whether a write to a device's service and characteristic succeeded,
 * with its data.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.other_sdk_ota.ble.interfaces;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface OnWriteDataCallback {
    void onBleResult(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, boolean result, byte[] data);
}
