/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.IActionCallback;

/** The Bluetooth operations of the RCSP SDK (BLE, SPP and the classic profiles of one device). */
public interface IBluetoothOperation {
    BluetoothOption getBluetoothOption();

    void registerBluetoothCallback(IBluetoothCallback callback);

    void unregisterBluetoothCallback(IBluetoothCallback callback);

    BluetoothDevice getRemoteDevice(String address);

    boolean isPaired(BluetoothDevice device);

    boolean tryToUnPair(BluetoothDevice device);

    int isConnectedByProfile(BluetoothDevice device);

    void startBLEScan(long timeoutMs);

    void stopBLEScan();

    void startDeviceScan(long timeoutMs);

    void stopDeviceScan();

    boolean isConnecting();

    BluetoothDevice getConnectedDevice();

    BluetoothDevice getConnectingDevice();

    void connectBtDevice(BluetoothDevice device);

    void disconnectBtDevice(BluetoothDevice device);

    void connectBLEDevice(BluetoothDevice device);

    void disconnectBLEDevice(BluetoothDevice device);

    void connectSPPDevice(BluetoothDevice device);

    boolean disconnectSPPDevice(BluetoothDevice device);

    boolean writeDataToSppDevice(BluetoothDevice device, byte[] data);

    void connectEdrDevice(BluetoothDevice device);

    void startConnectByBreProfiles(BluetoothDevice edrDevice);

    boolean fastConnect();

    void checkBleIsConnected();

    void synchronizationBtDeviceStatus();

    void syncHistoryBtDeviceRecord();

    void removeHistoryDevice(HistoryBluetoothDevice historyBluetoothDevice, IActionCallback<HistoryBluetoothDevice> callback);

    int startCertifying(BluetoothDevice device, byte[] authData);

    boolean checkDeviceIsCertify(BluetoothDevice device);

    void destroy();
}
