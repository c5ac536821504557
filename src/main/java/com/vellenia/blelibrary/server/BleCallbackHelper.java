/*
 * A do-nothing adapter for BleCallbackInterface. Every override has an empty body except
 * onRestartError, which logs the device name. A listener can extend it and override only the
 * events it handles.
 */
package com.vellenia.blelibrary.server;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import java.util.List;

public class BleCallbackHelper implements BleCallbackInterface {

    @Override
    public void scanDeviceCallBack(BluetoothDevice device) {

    }

    /**
     * The three scanDeviceCallBack overloads take a single device, a device with its signal
     * strength and raw advertisement bytes, or a whole device list. All three are ignored here.
     */
    @Override
    public void scanDeviceCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }

    @Override
    public void scanDeviceCallBack(List<BluetoothDevice> deviceList) {

    }

    @Override
    public void stopScanCallBack(boolean timeout) {

    }

    @Override
    public void connectedSuccessCallBack(BluetoothGatt bluetoothGatt) {

    }

    @Override
    public void disConnectedCallBack(BluetoothGatt bluetoothGatt, int isActiveDisConnected) {

    }

    @Override
    public void noBluetoothGatt() {

    }

    @Override
    public void noDiscoverServer(BluetoothGatt bluetoothGatt) {

    }

    @Override
    public void noWriteCharacteristic(BluetoothGatt bluetoothGatt) {

    }

    @Override
    public void writeSuccessCallBack(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void writeSuccessCallBack(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void notifyValueCallBack(String path, BluetoothGatt bluetoothGatt, byte[] values) {

    }

    @Override
    public void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {

    }

    @Override
    public void onError(BluetoothGatt bluetoothGatt) {

    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {

    }

    @Override
    public void onRestartError(BluetoothGatt bluetoothGatt) {
        // The gatt must be non-null, because the device name is read through it before the message
        // is logged.
        Log.d("BleCallBackHelper", "状态133，需要重启蓝牙:" + bluetoothGatt.getDevice().getName());
    }
}
