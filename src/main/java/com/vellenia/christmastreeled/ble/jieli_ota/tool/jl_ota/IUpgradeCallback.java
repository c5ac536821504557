/*
 * Same callback set as the iota package's IUpgradeCallback, declared separately for this jl_ota
 * tool package.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota;

import com.jieli.bluetooth.bean.base.BaseError;

public interface IUpgradeCallback {
    void onStartOTA();

    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
