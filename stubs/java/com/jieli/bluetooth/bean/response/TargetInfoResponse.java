/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean.response;

/** The device's answer to GetTargetInfoCmd; the fields the RCSP sources read. */
public class TargetInfoResponse {
    private int sdkType;
    private int vid;
    private int uid;
    private int pid;
    private int allowConnectFlag;
    private boolean supportMD5;
    private int edrProfile;
    private String edrAddr;
    private String bleAddr;
    private int edrStatus;
    private int curFunction;
    private boolean bleOnly;
    private boolean gameMode;
    private boolean mandatoryUpgrade;

    public int getSdkType() {
        return sdkType;
    }

    public int getVid() {
        return vid;
    }

    public int getUid() {
        return uid;
    }

    public int getPid() {
        return pid;
    }

    public int getAllowConnectFlag() {
        return allowConnectFlag;
    }

    public boolean isSupportMD5() {
        return supportMD5;
    }

    public int getEdrProfile() {
        return edrProfile;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    public int getEdrStatus() {
        return edrStatus;
    }

    public int getCurFunction() {
        return curFunction;
    }

    public boolean isBleOnly() {
        return bleOnly;
    }

    public boolean isGameMode() {
        return gameMode;
    }

    public boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    @Override
    public String toString() {
        return "TargetInfoResponse{sdkType=" + sdkType + ", vid=" + vid + ", pid=" + pid + ", edrAddr='" + edrAddr
                + "', bleAddr='" + bleAddr + "', edrStatus=" + edrStatus + ", curFunction=" + curFunction
                + ", bleOnly=" + bleOnly + ", mandatoryUpgrade=" + mandatoryUpgrade + "}";
    }
}
