/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandBase;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

/** Op code 0x03: the device's target info; a response carries it in getResponse(). */
public class GetTargetInfoCmd extends CommandBase {
    public static final int OP_CODE = 0x03;

    private final TargetInfoResponse response;

    public GetTargetInfoCmd(int type, int status, int sn, TargetInfoResponse response) {
        super(OP_CODE, type, status, sn);
        this.response = response;
    }

    /** null for the command itself or a failed response. */
    public TargetInfoResponse getResponse() {
        return response;
    }
}
