/*
 * Mutable holder for the state a connected device reports, such as volume limits, battery, version
 * strings, type and alarm list. Every setter returns the same instance, so callers can fill it in
 * one chained expression, and getters hand back the stored values unchanged. No setter validates
 * or cross-checks its input and no field depends on another, so the calls may come in any order.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth;

import com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.bean.AlarmListInfo;

public class DeviceInfo {
    /**
     * Kept as two independent ints that both start at 0; nothing enforces volume <= maxVolume, and
     * an integer ratio volume / maxVolume throws ArithmeticException until setMaxVolume has stored
     * a non-zero value.
     */
    private int maxVolume;
    private int volume;

    private int battery;//电量
    private String version;//版本号
    /**
     * Starts at -1 instead of the int default 0, so reading -1 means setType was never called or
     * was given -1.
     */
    private int type = -1;//设备类型
    private String license;
    private int cluster;//是否为集群设备
    /**
     * Stored as a signed Java byte, like deviceFun below, so a raw value passed in as (byte) 0xFF
     * reads back as -1; mask with & 0xFF to recover the range 0 to 255.
     */
    private byte currentDevIndex;
    private byte deviceFun;
    private String protocolVersion;//协议版本号
    /**
     * Defaults to true; only a call to setStSdk(false) turns it off.
     */
    private boolean stSdk = true;
    private int fuctionMask;//反馈功能掩码
    private AlarmListInfo alarmListInfo;//闹钟列表对象
    private String format;

    /**
     * Keeps the passed reference itself, so later changes to that AlarmListInfo show through here;
     * null is accepted and then prints as null in toString.
     */
    public DeviceInfo setAlarmListInfo(AlarmListInfo alarmListInfo) {
        this.alarmListInfo = alarmListInfo;
        return this;
    }

    public AlarmListInfo getAlarmListInfo() {
        return alarmListInfo;
    }

    public DeviceInfo setFuctionMask(int fuctionMask) {
        this.fuctionMask = fuctionMask;
        return this;
    }

    public int getFuctionMask() {
        return fuctionMask;
    }

    public DeviceInfo setCluster(int cluster) {
        this.cluster = cluster;
        return this;
    }

    public int getCluster() {
        return cluster;
    }


    public DeviceInfo setCurrentDevIndex(byte currentDevIndex) {
        this.currentDevIndex = currentDevIndex;
        return this;
    }

    public byte getCurrentDevIndex() {
        return currentDevIndex;
    }

    public DeviceInfo setType(int type) {
        this.type = type;
        return this;
    }

    public String getLicense() {
        return license;
    }

    public DeviceInfo setLicense(String license) {
        this.license = license;
        return this;
    }

    public int getType() {
        return type;
    }

    public DeviceInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public DeviceInfo setBattery(int battery) {
        this.battery = battery;
        return this;
    }

    public int getBattery() {
        return battery;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public DeviceInfo setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public DeviceInfo setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public DeviceInfo setDeviceFun(byte deviceFun) {
        this.deviceFun = deviceFun;
        return this;
    }

    public byte getDeviceFun() {
        return deviceFun;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public DeviceInfo setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public DeviceInfo setStSdk(boolean stSdk) {
        this.stSdk = stSdk;
        return this;
    }

    public boolean isStSdk() {
        return stSdk;
    }

    public DeviceInfo setFormat(String format) {
        this.format = format;
        return this;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and print as 'null' when unset;
        // protocolVersion is printed before deviceFun, out of declaration order.
        return "DeviceInfo{" +
                "maxVolume=" + maxVolume +
                ", volume=" + volume +
                ", battery=" + battery +
                ", version='" + version + '\'' +
                ", type=" + type +
                ", license='" + license + '\'' +
                ", cluster=" + cluster +
                ", currentDevIndex=" + currentDevIndex +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", deviceFun=" + deviceFun +
                ", stSdk=" + stSdk +
                ", fuctionMask=" + fuctionMask +
                ", alarmListInfo=" + alarmListInfo +
                ", format='" + format + '\'' +
                '}';
    }
}
