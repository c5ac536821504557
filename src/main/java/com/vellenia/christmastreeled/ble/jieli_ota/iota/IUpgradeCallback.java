/*
 * Reports OTA upgrade lifecycle to callers: start, typed progress, stop, cancel, and BaseError
 * failures.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.iota;

import com.jieli.bluetooth.bean.base.BaseError;

public interface IUpgradeCallback {
    void onStartOTA();

    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
