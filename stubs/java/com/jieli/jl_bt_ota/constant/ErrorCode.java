/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.constant;

/** Sub codes of BaseError. */
public class ErrorCode {
    public static final int SUB_ERR_NONE = 0;
    /** The device is not connected, or the link dropped while a command was waiting. */
    public static final int SUB_ERR_DEVICE_DISCONNECTED = 0x1001;
    /** The command could not be written to the device. */
    public static final int SUB_ERR_SEND_FAILED = 0x1002;
    /** The device did not answer in time. */
    public static final int SUB_ERR_TIMEOUT = 0x1003;
    /** The device answered with a non-zero status. */
    public static final int SUB_ERR_DEVICE_REFUSED = 0x1004;
    /** The firmware file is missing, empty or unreadable. */
    public static final int SUB_ERR_FILE = 0x1005;
    /** An upgrade is already running. */
    public static final int SUB_ERR_BUSY = 0x1006;
}
