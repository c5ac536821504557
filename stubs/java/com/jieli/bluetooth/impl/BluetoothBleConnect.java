/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.List;
import java.util.UUID;

/**
 * The BLE side of the RCSP Bluetooth operations: scan, GATT link, notifications and writes, and the BLE event
 * hooks. The stand-in opens no link: connect and scan do nothing, no device has a GATT, writes are not sent.
 */
public abstract class BluetoothBleConnect extends BluetoothSpp {
    /** Not sent: the stand-in has no BLE link. */
    private static final int ERR_NOT_SENT = -1;

    protected int WRITE_DATA_BLOCK_SIZE = 20;
    protected long startConnectTime;
    private BluetoothDevice mConnectingBleDevice;
    private BluetoothDevice mConnectedBleDevice;

    public BluetoothBleConnect(Context context) {
        super(context);
    }

    @Override
    public void startBLEScan(long timeoutMs) {
    }

    @Override
    public void stopBLEScan() {
    }

    @Override
    public void connectBLEDevice(BluetoothDevice device) {
    }

    @Override
    public void disconnectBLEDevice(BluetoothDevice device) {
    }

    public BluetoothDevice getConnectedBLEDevice() {
        return mConnectedBleDevice;
    }

    public boolean isConnectedBLEDevice(BluetoothDevice device) {
        return BluetoothUtil.deviceEquals(device, mConnectedBleDevice);
    }

    public BluetoothDevice getConnectingBleDevice() {
        return mConnectingBleDevice;
    }

    protected void setConnectingBleDevice(BluetoothDevice device) {
        mConnectingBleDevice = device;
    }

    public boolean isBleConnecting() {
        return mConnectingBleDevice != null;
    }

    public BluetoothGatt getDeviceGatt(BluetoothDevice device) {
        return null;
    }

    protected boolean discoverBLEDeviceServices(BluetoothDevice device) {
        return false;
    }

    protected boolean enableBLEDeviceNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid) {
        return false;
    }

    /** 0 when sent. */
    public int writeDataToBLEDevice(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        return ERR_NOT_SENT;
    }

    /** 0 when the MTU request was sent. */
    protected int setBleDataBlockSize(BluetoothDevice device, int mtu) {
        return ERR_NOT_SENT;
    }

    protected void onBleConnection(BluetoothDevice device, int status) {
    }

    protected void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices) {
    }

    protected void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnabled) {
    }

    protected void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
    }

    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }
}
