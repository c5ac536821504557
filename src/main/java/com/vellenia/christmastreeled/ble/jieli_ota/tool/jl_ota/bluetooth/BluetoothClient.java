package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth;

/**
 * The app's Bluetooth client for the JieLi OTA: one instance, created by App.init().
 */
public class BluetoothClient {

    private static volatile BluetoothClient instance;

    private BluetoothClient() {
    }

    public static BluetoothClient getInstance() {
        if (instance == null) {
            synchronized (BluetoothClient.class) {
                if (instance == null) {
                    instance = new BluetoothClient();
                }
            }
        }
        return instance;
    }
}
