/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.model.base;

/** An error of the OTA SDK: subCode is one of com.jieli.jl_bt_ota.constant.ErrorCode (0 = none). */
public class BaseError {
    private final int subCode;
    private final String message;

    public BaseError(int subCode, String message) {
        this.subCode = subCode;
        this.message = message;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{subCode=" + subCode + ", message='" + message + "'}";
    }
}
