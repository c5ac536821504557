/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean;

public class DataInfo {
    private int type;
    private byte[] recvData;

    public DataInfo setType(int type) {
        this.type = type;
        return this;
    }

    public DataInfo setRecvData(byte[] recvData) {
        this.recvData = recvData;
        return this;
    }
}
