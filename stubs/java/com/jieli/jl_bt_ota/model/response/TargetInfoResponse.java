/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.model.response;

/**
 * The device's target info. In a response packet it follows status and sequence number as
 * versionCode (2 bytes, big-endian) | mandatoryUpgrade (1 byte, non-zero = yes) |
 * name length (1 byte) | versionName (ASCII).
 */
public class TargetInfoResponse {
    private final String versionName;
    private final int versionCode;
    private final boolean mandatoryUpgrade;

    public TargetInfoResponse(String versionName, int versionCode, boolean mandatoryUpgrade) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.mandatoryUpgrade = mandatoryUpgrade;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    @Override
    public String toString() {
        return "TargetInfoResponse{versionName='" + versionName + "', versionCode=" + versionCode
                + ", mandatoryUpgrade=" + mandatoryUpgrade + "}";
    }
}
