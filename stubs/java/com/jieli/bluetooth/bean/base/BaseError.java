/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean.base;

public class BaseError {
    private int type;
    private int subCode;
    private int opCode;
    private String message;

    public BaseError(int type, int subCode, String message) {
        this.type = type;
        this.subCode = subCode;
        this.message = message;
    }

    public BaseError(int subCode, String message) {
        this(0, subCode, message);
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    public BaseError setMessage(String message) {
        this.message = message;
        return this;
    }

    public BaseError setOpCode(int opCode) {
        this.opCode = opCode;
        return this;
    }

    @Override
    public String toString() {
        return "BaseError{type=" + type + ", subCode=" + subCode + ", opCode=" + opCode + ", message='" + message + "'}";
    }
}
