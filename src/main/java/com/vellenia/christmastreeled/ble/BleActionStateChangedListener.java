/*
 * No-op implementation of IBleActionStateChangedListener: every callback body is empty, so a
 * subclass overrides only the adapter or link events it cares about.
 */
package com.vellenia.christmastreeled.ble;

import android.bluetooth.BluetoothDevice;

public class BleActionStateChangedListener implements IBleActionStateChangedListener {
    @Override
    public void STATE_OFF() {

    }

    @Override
    public void STATE_TURNING_OFF() {

    }

    @Override
    public void STATE_ON() {

    }

    @Override
    public void STATE_TURNING_ON() {

    }

    @Override
    public void ACTION_ACL_DISCONNECTED(BluetoothDevice device) {

    }

    @Override
    public void ACTION_ACL_CONNECTED(BluetoothDevice device)  {

    }
}
