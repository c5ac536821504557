/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.tool;

import com.jieli.jl_bt_ota.model.base.BasePacket;
import com.jieli.jl_bt_ota.model.base.CommandBase;
import com.jieli.jl_bt_ota.model.command.GetTargetInfoCmd;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Packets FE DC BA | flag | opCode | length (2, big-endian) | paramData | EF, as the app's
 * target-info request FEDCBA C0 03 0006 00FFFFFFFF00 EF and its reply prefix FEDCBA0003 show
 * (see BasePacket for the flag and paramData).
 */
public class ParseHelper {
    private static final int HEAD_LEN = 7;
    private static final byte END = (byte) 0xEF;

    /** Every whole packet in data, in order; bytes outside packets are skipped. */
    public static ArrayList<BasePacket> findPacketData(byte[] data) {
        ArrayList<BasePacket> packets = new ArrayList<>();
        int i = 0;
        while (data != null && i + HEAD_LEN < data.length) {
            if (data[i] == (byte) 0xFE && data[i + 1] == (byte) 0xDC && data[i + 2] == (byte) 0xBA) {
                int flag = data[i + 3] & 0xFF;
                int length = ((data[i + 5] & 0xFF) << 8) | (data[i + 6] & 0xFF);
                int end = i + HEAD_LEN + length;
                if (end < data.length && data[end] == END) {
                    packets.add(new BasePacket()
                            .setType((flag & 0x80) != 0 ? BasePacket.TYPE_COMMAND : BasePacket.TYPE_RESPONSE)
                            .setHasResponse((flag & 0x40) != 0 ? 1 : 0)
                            .setOpCode(data[i + 4] & 0xFF)
                            .setParamData(Arrays.copyOfRange(data, i + HEAD_LEN, end)));
                    i = end + 1;
                    continue;
                }
            }
            i++;
        }
        return packets;
    }

    /** The bytes of a packet, as findPacketData reads them back. */
    public static byte[] packSendBasePacket(BasePacket packet) {
        byte[] param = packet.getParamData();
        byte[] data = new byte[HEAD_LEN + param.length + 1];
        data[0] = (byte) 0xFE;
        data[1] = (byte) 0xDC;
        data[2] = (byte) 0xBA;
        data[3] = (byte) ((packet.getType() == BasePacket.TYPE_COMMAND ? 0x80 : 0) | (packet.getHasResponse() != 0 ? 0x40 : 0));
        data[4] = (byte) packet.getOpCode();
        data[5] = (byte) (param.length >> 8);
        data[6] = (byte) param.length;
        System.arraycopy(param, 0, data, HEAD_LEN, param.length);
        data[data.length - 1] = END;
        return data;
    }

    /**
     * The command or response a packet holds: a GetTargetInfoCmd for op code 0x03 (a successful
     * response carries its TargetInfoResponse), a CommandBase for any other; null when the packet
     * is too short to hold its status and sequence number.
     */
    public static CommandBase convert2Command(BasePacket packet) {
        byte[] param = packet.getParamData();
        boolean response = packet.getType() == BasePacket.TYPE_RESPONSE;
        if (param.length < (response ? 2 : 1)) {
            return null;
        }
        int status = response ? param[0] & 0xFF : 0;
        int sn = param[response ? 1 : 0] & 0xFF;
        if (packet.getOpCode() != GetTargetInfoCmd.OP_CODE) {
            return new CommandBase(packet.getOpCode(), packet.getType(), status, sn);
        }
        TargetInfoResponse info = null;
        if (response && status == 0 && param.length >= 6 && param.length >= 6 + (param[5] & 0xFF)) {
            int versionCode = ((param[2] & 0xFF) << 8) | (param[3] & 0xFF);
            String versionName = new String(param, 6, param[5] & 0xFF, StandardCharsets.US_ASCII);
            info = new TargetInfoResponse(versionName, versionCode, param[4] != 0);
        }
        return new GetTargetInfoCmd(packet.getType(), status, sn, info);
    }
}
