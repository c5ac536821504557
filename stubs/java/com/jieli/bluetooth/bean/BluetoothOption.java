/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean;

import java.util.UUID;

/**
 * Connection settings. The BLE UUIDs are the ones the app's own SjtyBleDevice uses (service AE00, write AE01,
 * notify AE02); the SPP UUID is the standard serial port profile. Priority: 0 = BLE, 1 = SPP.
 */
public class BluetoothOption {
    private final UUID bleServiceUUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    private final UUID bleWriteUUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    private final UUID bleNotificationUUID = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    private final UUID sppUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    private int priority = 0;
    private int mtu = 20;
    private boolean enterLowPowerMode;

    public UUID getBleServiceUUID() {
        return bleServiceUUID;
    }

    public UUID getBleWriteUUID() {
        return bleWriteUUID;
    }

    public UUID getBleNotificationUUID() {
        return bleNotificationUUID;
    }

    public UUID getSppUUID() {
        return sppUUID;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getMtu() {
        return mtu;
    }

    public boolean isEnterLowPowerMode() {
        return enterLowPowerMode;
    }
}
