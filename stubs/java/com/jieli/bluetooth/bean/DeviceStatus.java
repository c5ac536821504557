/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean;

import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;

/** What DeviceStatusManager keeps for one connected device. */
public class DeviceStatus {
    public TargetInfoResponse targetInfo;
    public boolean auth;
    public boolean authProgressResult;
    public boolean enterLowPowerMode;
    public boolean enableLatencyMode;
    public String md5;
    public GetLowLatencySettingsResponse latencySettings;

    public TargetInfoResponse getTargetInfo() {
        return targetInfo;
    }

    @Override
    public String toString() {
        return "DeviceStatus{auth=" + auth + ", enterLowPowerMode=" + enterLowPowerMode + ", targetInfo=" + targetInfo + "}";
    }
}
