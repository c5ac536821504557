/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

/** The answer to one request to the device, on the main thread. */
public interface IActionCallback<T> {
    void onSuccess(T result);

    void onError(BaseError error);
}
