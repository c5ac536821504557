/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.NotifyCommunicationWayParam;

public class NotifyCommunicationWayCmd extends CommandBase {
    private final NotifyCommunicationWayParam param;

    public NotifyCommunicationWayCmd(NotifyCommunicationWayParam param) {
        this.param = param;
    }
}
