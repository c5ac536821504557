/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;

public class GetLowLatencySettingsCmd extends CommandBase {
    /**
     * Nothing here sets this, so getResponse always returns null; in the SDK it holds the parsed
     * reply.
     */
    private GetLowLatencySettingsResponse response;

    public GetLowLatencySettingsResponse getResponse() {
        return response;
    }
}
