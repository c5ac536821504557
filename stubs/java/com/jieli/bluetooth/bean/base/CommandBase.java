/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean.base;

public class CommandBase {
    /**
     * Nothing in this stub sets status, so getStatus always returns 0; in the SDK the device's
     * reply sets it.
     */
    private int status;

    /** The device's reply status; 0 is success. */
    public int getStatus() {
        return status;
    }
}
