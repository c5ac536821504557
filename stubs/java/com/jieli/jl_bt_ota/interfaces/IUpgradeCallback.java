/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

/** What OtaManager.startOTA reports, on the main thread. */
public interface IUpgradeCallback {
    void onStartOTA();

    /** type 0: the firmware transfer; progress 0..100 of the bytes the device took. */
    void onProgress(int type, float progress);

    /** The device took the whole firmware and checked it. */
    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
