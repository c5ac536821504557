/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.tool;

import com.jieli.bluetooth.bean.DataInfo;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;

/** Turns the bytes received from the device into commands for the manager; the stand-in parses nothing. */
public class DataHandler {
    private static DataHandler instance;
    private final IBluetoothManager manager;

    private DataHandler(IBluetoothManager manager) {
        this.manager = manager;
    }

    public static synchronized DataHandler getInstance(IBluetoothManager manager) {
        if (instance == null) {
            instance = new DataHandler(manager);
        }
        return instance;
    }

    public void addRecvData(DataInfo dataInfo) {
    }

    public void release() {
        instance = null;
    }
}
