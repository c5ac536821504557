/*
 * Describes one Bluetooth LE device for a device list: its name, MAC address, signal strength and
 * three flags for connected, selected and connecting. Both constructors start the selected and
 * connecting flags at false. The three-argument form leaves rssi at 0. printParameter builds a
 * readable dump of every field.
 */
package com.vellenia.christmastreeled.entity;

public class BleBean {
    private String bleName;
    private String bleMacAddress;
    private boolean isConn;
    private boolean isSelect;
    /**
     * Per-device connecting flag, separate from the static Base.isConning, which is not tied to
     * any one device.
     */
    private boolean isConning;
    private int rssi;

    public BleBean(String bleName, String bleMacAddress, boolean isConn) {
        this.bleName = bleName;
        this.bleMacAddress = bleMacAddress;
        this.isConn = isConn;
        this.isSelect = false;
        this.isConning = false;
    }

    public BleBean(String bleName, String bleMacAddress, boolean isConn, int rssi) {
        this.bleName = bleName;
        this.bleMacAddress = bleMacAddress;
        this.isConn = isConn;
        this.isSelect = false;
        this.isConning = false;
        this.rssi = rssi;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBleMacAddress() {
        return bleMacAddress;
    }

    public void setBleMacAddress(String bleMacAddress) {
        this.bleMacAddress = bleMacAddress;
    }

    public boolean isConn() {
        return isConn;
    }

    public void setConn(boolean conn) {
        isConn = conn;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isConning() {
        return isConning;
    }

    public void setConning(boolean conning) {
        isConning = conning;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Not an override of toString, so concatenating or logging a BleBean directly still prints the
     * default Object form; call this to see the fields.
     */
    public String printParameter() {
        return "BleBean{" +
                "bleName='" + bleName + '\'' +
                ", bleMacAddress='" + bleMacAddress + '\'' +
                ", isConn=" + isConn +
                ", isSelect=" + isSelect +
                ", isConning=" + isConning +
                ", rssi=" + rssi +
                '}';
    }
}
