/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.DeviceStatus;
import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.util.HashMap;
import java.util.Map;

/** The state of each device seen, by address; an unknown device has no status and reads false/null. */
public class DeviceStatusManager {
    private static DeviceStatusManager instance;
    private final Map<String, DeviceStatus> statusMap = new HashMap<>();

    public static synchronized DeviceStatusManager getInstance() {
        if (instance == null) {
            instance = new DeviceStatusManager();
        }
        return instance;
    }

    public synchronized DeviceStatus getDeviceStatus(BluetoothDevice device) {
        return device == null ? null : statusMap.get(device.getAddress());
    }

    private synchronized DeviceStatus status(BluetoothDevice device) {
        DeviceStatus status = statusMap.get(device.getAddress());
        if (status == null) {
            status = new DeviceStatus();
            statusMap.put(device.getAddress(), status);
        }
        return status;
    }

    public synchronized void removeDeviceStatus(BluetoothDevice device) {
        if (device != null) statusMap.remove(device.getAddress());
    }

    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status == null ? null : status.targetInfo;
    }

    public void updateDeviceTargetInfo(BluetoothDevice device, TargetInfoResponse targetInfo) {
        if (device != null) status(device).targetInfo = targetInfo;
    }

    public boolean isMandatoryUpgrade(BluetoothDevice device) {
        TargetInfoResponse targetInfo = getDeviceInfo(device);
        return targetInfo != null && targetInfo.isMandatoryUpgrade();
    }

    public boolean isAuthBtDevice(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status != null && status.auth;
    }

    public void updateDeviceIsAuth(BluetoothDevice device, boolean auth) {
        if (device != null) status(device).auth = auth;
    }

    public boolean isAuthProgressResult(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status != null && status.authProgressResult;
    }

    public void updateAuthProgressResult(BluetoothDevice device, boolean result) {
        if (device != null) status(device).authProgressResult = result;
    }

    public boolean isEnterLowPowerMode(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status != null && status.enterLowPowerMode;
    }

    public void updateDeviceIsEnterLowPowerMode(BluetoothDevice device, boolean enter) {
        if (device != null) status(device).enterLowPowerMode = enter;
    }

    public boolean isEnableLatencyMode(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status != null && status.enableLatencyMode;
    }

    public void updateDeviceIsEnableLatencyMode(BluetoothDevice device, boolean enable) {
        if (device != null) status(device).enableLatencyMode = enable;
    }

    public GetLowLatencySettingsResponse getLatencySettings(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status == null ? null : status.latencySettings;
    }

    public void updateDeviceLowLatencySettings(BluetoothDevice device, GetLowLatencySettingsResponse settings) {
        if (device != null) status(device).latencySettings = settings;
    }

    public void updateDeviceMD5(BluetoothDevice device, String md5) {
        if (device != null) status(device).md5 = md5;
    }
}
