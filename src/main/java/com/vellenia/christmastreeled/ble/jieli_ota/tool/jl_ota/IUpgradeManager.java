/*
 * Same four-method upgrade contract as iota's IUpgradeManager, using this package's callback type.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota;

public interface IUpgradeManager {
    void configure();

    void release();

    void startOTA(IUpgradeCallback callback);

    void cancelOTA();
}
