/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

import java.util.HashMap;
import java.util.Map;

/** The last target info each device (by address) answered to the OTA manager. */
public class DeviceStatusManager {
    private static DeviceStatusManager instance;
    private final Map<String, TargetInfoResponse> targetInfoMap = new HashMap<>();

    public static synchronized DeviceStatusManager getInstance() {
        if (instance == null) {
            instance = new DeviceStatusManager();
        }
        return instance;
    }

    /** null when the device has not answered a query. */
    public synchronized TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : targetInfoMap.get(device.getAddress());
    }

    public synchronized void updateDeviceTargetInfo(BluetoothDevice device, TargetInfoResponse targetInfo) {
        if (device != null) {
            targetInfoMap.put(device.getAddress(), targetInfo);
        }
    }
}
