/*
 * Callbacks reporting, by device address, a finished connection or a connection error.
 */
package com.vellenia.christmastreeled.widgets;

public interface DeviceConnectedListener {
    void onDeviceConnected(String address);
    void onError(String address);
}
