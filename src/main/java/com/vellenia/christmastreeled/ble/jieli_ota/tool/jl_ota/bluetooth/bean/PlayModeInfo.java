/*
 * Wraps a single play-mode byte that must be given at construction and can be replaced later
 * through its setter.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.bean;

/**
 * 播放模式实体
 */
public class PlayModeInfo {
    private byte playMode;

    public PlayModeInfo(byte mode){
        this.playMode = mode;
    }

    public byte getPlayMode() {
        return playMode;
    }

    public void setPlayMode(byte playMode) {
        this.playMode = playMode;
    }
}
