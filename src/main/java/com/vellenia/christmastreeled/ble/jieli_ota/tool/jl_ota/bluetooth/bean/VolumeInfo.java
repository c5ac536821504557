/*
 * Holds a volume level with an optional maximum, chosen by which constructor is used; neither
 * value is checked against the other.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.bean;

/**
 * 音量实体
 */
public class VolumeInfo {
    private int max;
    private int volume;

    public VolumeInfo() {
    }
    /**
     * Leaves max at its default 0, as the no-argument form does, so a maximum of 0 here means none
     * was supplied.
     */
    public VolumeInfo(int volume) {
        this.volume = volume;
    }

    public VolumeInfo(int max, int volume) {
        this.max = max;
        this.volume = volume;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
