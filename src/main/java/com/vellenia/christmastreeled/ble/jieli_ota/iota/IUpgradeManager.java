/*
 * Contract for an OTA upgrader: configure, start with a callback, cancel, release.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.iota;

public interface IUpgradeManager {
    void configure();

    void release();

    void startOTA(IUpgradeCallback callback);

    void cancelOTA();
}
