/*
 * Plain mutable snapshot of FM radio state, where each value is set and read on its own with no
 * validation and setters return nothing, so calls cannot be chained.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.bean;

/**
 * 返回fm状态信息给上层
 */
public class FmStatusInfo {
    private boolean isPlay;//是否在播放状态
    /**
     * Signed byte, so a channel number above 127 reads back negative unless masked with & 0xFF.
     */
    private byte channle;//电台资源号
    /**
     * Held as a float, so a decimal frequency may not be stored exactly.
     */
    private float freq;//频率
    private byte mode;//搜索模式

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public byte getChannle() {
        return channle;
    }

    public void setChannle(byte channle) {
        this.channle = channle;
    }

    public float getFreq() {
        return freq;
    }

    public void setFreq(float freq) {
        this.freq = freq;
    }

    @Override
    public String toString() {
        return "FmStatusInfo{" +
                "isPlay=" + isPlay +
                ", channle=" + channle +
                ", freq=" + freq +
                ", mode=" + mode +
                '}';
    }
}
