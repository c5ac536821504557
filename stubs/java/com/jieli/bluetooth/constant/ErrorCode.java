/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.constant;

public class ErrorCode {
    /** A readable text for an error type and sub code. */
    public static String code2Msg(int type, int subCode) {
        return "error type " + type + ", code " + subCode;
    }
}
