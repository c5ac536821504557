/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;

public class CommandBuilder {
    /** mask selects the target-info fields asked for; -1 asks for all. */
    public static GetTargetInfoCmd buildGetTargetInfoCmd(int mask) {
        return new GetTargetInfoCmd();
    }
}
