package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.bean;

/**
 * The device's alarm list as held by DeviceInfo; nothing in the app reads or fills it.
 */
public class AlarmListInfo {
}
