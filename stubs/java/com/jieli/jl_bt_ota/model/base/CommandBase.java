/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.model.base;

/** A command or its response, as ParseHelper.convert2Command reads a packet. */
public class CommandBase {
    private final int opCode;
    /** BasePacket.TYPE_COMMAND or TYPE_RESPONSE. */
    private final int type;
    private final int status;
    private final int sn;

    public CommandBase(int opCode, int type, int status, int sn) {
        this.opCode = opCode;
        this.type = type;
        this.status = status;
        this.sn = sn;
    }

    public int getOpCode() {
        return opCode;
    }

    /** The device's status in a response; 0 is success. */
    public int getStatus() {
        return status;
    }

    public int getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{opCode=" + opCode + ", type=" + type + ", status=" + status + ", sn=" + sn + "}";
    }
}
