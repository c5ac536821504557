/*
 * Mutable snapshot of music playback state that can be built empty and filled by setters or built
 * in one call with all four values. No field is validated or tied to another.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.bean;

/**
 * 音乐状态信息,包含播放状态 当前播放设备等等
 */
public class MusicStatusInfo {
    private boolean isPlay;//是否为播放状态
    private int currentTime;//当前文件已播放时间
    private int totalTime;//当前文件持续播放时间
    /**
     * Signed byte, so a device code above 127 reads back negative unless masked with & 0xFF.
     */
    private byte currentDev;//当前播放设备

    /**
     * Leaves isPlay false and the two times and currentDev at 0 until setters are called.
     */
    public MusicStatusInfo() {
    }

    /**
     * Sets all four fields at once; nothing checks that currentTime stays within 0 and totalTime.
     */
    public MusicStatusInfo(boolean isPlay, int currentTime, int totalTime, byte currentDev) {
        this.isPlay = isPlay;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.currentDev = currentDev;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public byte getCurrentDev() {
        return currentDev;
    }

    public void setCurrentDev(byte currentDev) {
        this.currentDev = currentDev;
    }

    @Override
    public String toString() {
        return "MusicStatusInfo{" +
                "isPlay=" + isPlay +
                ", currentTime=" + currentTime +
                ", totalTime=" + totalTime +
                ", currentDev=" + currentDev +
                '}';
    }
}
