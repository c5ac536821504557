/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.model.base;

import com.jieli.jl_bt_ota.util.CHexConver;

/**
 * One packet FE DC BA | flag | opCode | length (2, big-endian) | paramData | EF. In the flag, bit 7
 * marks a command (clear: a response) and bit 6 a command that wants a response. A command's
 * paramData starts with its sequence number; a response's with status, then the sequence number.
 */
public class BasePacket {
    public static final int TYPE_RESPONSE = 0;
    public static final int TYPE_COMMAND = 1;

    private int type;
    private int hasResponse;
    private int opCode;
    private byte[] paramData = new byte[0];

    public int getType() {
        return type;
    }

    public BasePacket setType(int type) {
        this.type = type;
        return this;
    }

    public int getHasResponse() {
        return hasResponse;
    }

    public BasePacket setHasResponse(int hasResponse) {
        this.hasResponse = hasResponse;
        return this;
    }

    public int getOpCode() {
        return opCode;
    }

    public BasePacket setOpCode(int opCode) {
        this.opCode = opCode;
        return this;
    }

    public byte[] getParamData() {
        return paramData;
    }

    public BasePacket setParamData(byte[] paramData) {
        this.paramData = paramData == null ? new byte[0] : paramData;
        return this;
    }

    @Override
    public String toString() {
        return "BasePacket{type=" + type + ", hasResponse=" + hasResponse + ", opCode=" + opCode
                + ", paramData=" + CHexConver.byte2HexStr(paramData) + "}";
    }
}
