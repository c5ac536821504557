/*
 * Holds one device's challenge-response state as a single mutable object; the device and
 * random-data setters return this, so they can be chained when the task is built.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.entity;

import android.bluetooth.BluetoothDevice;

/**
 * The state of one device's JieLi challenge-response: the random data sent to it, whether the
 * first step (its answer to that data) passed, and whether the whole exchange ended with the
 * device's OK.
 */
public class AuthTask {
    private BluetoothDevice device;
    /**
     * The caller's array is kept, not copied, so later changes to it show here.
     */
    private byte[] randomData;
    /**
     * Both flags start false until a step sets them.
     */
    private boolean authDevice;
    private boolean authProgressResult;

    public AuthTask setDevice(BluetoothDevice device) {
        this.device = device;
        return this;
    }

    public AuthTask setRandomData(byte[] randomData) {
        this.randomData = randomData;
        return this;
    }

    public byte[] getRandomData() {
        return randomData;
    }

    public boolean isAuthDevice() {
        return authDevice;
    }

    public void setAuthDevice(boolean authDevice) {
        this.authDevice = authDevice;
    }

    public boolean isAuthProgressResult() {
        return authProgressResult;
    }

    public void setAuthProgressResult(boolean authProgressResult) {
        this.authProgressResult = authProgressResult;
    }
}
