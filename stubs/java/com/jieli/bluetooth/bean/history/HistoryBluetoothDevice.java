/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean.history;

/** One entry of the connection history that DeviceAddrManager stores as JSON. */
public class HistoryBluetoothDevice {
    private String name;
    private int type;
    private String address;
    private int chipType;
    private int vid;
    private int uid;
    private int pid;
    private double latitude;
    private double longitude;
    private long updateTime;

    public HistoryBluetoothDevice setName(String name) {
        this.name = name;
        return this;
    }

    public int getType() {
        return type;
    }

    public HistoryBluetoothDevice setType(int type) {
        this.type = type;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public HistoryBluetoothDevice setAddress(String address) {
        this.address = address;
        return this;
    }

    public HistoryBluetoothDevice setChipType(int chipType) {
        this.chipType = chipType;
        return this;
    }

    public int getVid() {
        return vid;
    }

    public HistoryBluetoothDevice setVid(int vid) {
        this.vid = vid;
        return this;
    }

    public int getUid() {
        return uid;
    }

    public HistoryBluetoothDevice setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public int getPid() {
        return pid;
    }

    public HistoryBluetoothDevice setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public HistoryBluetoothDevice setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public HistoryBluetoothDevice setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public HistoryBluetoothDevice setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    @Override
    public String toString() {
        return "HistoryBluetoothDevice{name='" + name + "', type=" + type + ", address='" + address + "'}";
    }
}
