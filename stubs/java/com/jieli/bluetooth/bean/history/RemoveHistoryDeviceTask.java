/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean.history;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.IActionCallback;

/** A pending removal of a history record: the record, its two devices and the caller's callback. */
public class RemoveHistoryDeviceTask {
    private final HistoryBluetoothDevice historyBluetoothDevice;
    private final BluetoothDevice historyDevice;
    private final BluetoothDevice mappedDevice;
    private final IActionCallback<HistoryBluetoothDevice> callback;

    public RemoveHistoryDeviceTask(HistoryBluetoothDevice historyBluetoothDevice, BluetoothDevice historyDevice,
                                   BluetoothDevice mappedDevice, IActionCallback<HistoryBluetoothDevice> callback) {
        this.historyBluetoothDevice = historyBluetoothDevice;
        this.historyDevice = historyDevice;
        this.mappedDevice = mappedDevice;
        this.callback = callback;
    }

    public HistoryBluetoothDevice getHistoryBluetoothDevice() {
        return historyBluetoothDevice;
    }

    public BluetoothDevice getHistoryDevice() {
        return historyDevice;
    }

    public BluetoothDevice getMappedDevice() {
        return mappedDevice;
    }

    public IActionCallback<HistoryBluetoothDevice> getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return "RemoveHistoryDeviceTask{historyBluetoothDevice=" + historyBluetoothDevice + ", historyDevice="
                + historyDevice + ", mappedDevice=" + mappedDevice + "}";
    }
}
