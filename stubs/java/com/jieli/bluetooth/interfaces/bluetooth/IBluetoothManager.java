/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.interfaces.bluetooth;

import com.jieli.bluetooth.bean.base.CommandBase;

public interface IBluetoothManager {
    /** Sends a command to the connected device; the answer or the error arrives through callback. */
    void sendCommandAsync(CommandBase command, int timeoutMs, CommandCallback callback);
}
