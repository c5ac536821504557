// Stands in for the JieLi side of the maker's LED controller (its RCSP challenge-response, target info and firmware update), reached through LedControllerStandIn.
package com.vellenia.christmastreeled.standin;

import com.jieli.jl_bt_ota.impl.OtaManager;
import com.jieli.jl_bt_ota.impl.RcspAuth;
import com.jieli.jl_bt_ota.model.base.BasePacket;
import com.jieli.jl_bt_ota.model.base.CommandBase;
import com.jieli.jl_bt_ota.model.command.GetTargetInfoCmd;
import com.jieli.jl_bt_ota.tool.ParseHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * The controller's JieLi part, added to a LedControllerStandIn as a frame handler:
 * <ul>
 * <li>Challenge-response (RcspAuth, shared key): a 17-byte challenge 00.. from the app is answered
 * with its digest; the app's OK 02 'pass' makes it send its own 17-byte challenge (byte 0 = 00);
 * a right answer to that sets {@link #authenticated} and is acknowledged with 02 'pass'.</li>
 * <li>RCSP packets (ParseHelper's layout): target info 0x03 is answered from this state; the
 * update ops of OtaManager (E8 enter, E9 block, EA exit/abort) collect the firmware, and a finished
 * image whose length, CRC32 and header check out becomes {@link #firmware}, with the version in
 * its header.</li>
 * </ul>
 * A firmware image is "JLFW" | versionCode (2, big-endian) | name length (1) | versionName | body;
 * {@link #image} builds one.
 */
public class JieliDeviceStandIn implements LedControllerStandIn.FrameHandler {
    private static final byte[] MAGIC = "JLFW".getBytes(StandardCharsets.US_ASCII);

    public String versionName = "1.0.0";
    public int versionCode = 100;
    public boolean mandatoryUpgrade;
    public byte[] firmware = new byte[0];
    public boolean authenticated;
    /** Blocks taken in the current update. */
    public int blocksReceived;
    /** When >= 0, the link drops instead of answering this block (0 = the first). */
    public int dropAtBlock = -1;

    /** The key side of the challenge-response; a test may give the device another key. */
    public RcspAuth auth = new RcspAuth(null, null);
    private byte[] challenge;
    private ByteArrayOutputStream update;
    private int updateLength;
    private int updateCrc;

    public static JieliDeviceStandIn attach(LedControllerStandIn controller) {
        JieliDeviceStandIn jieli = new JieliDeviceStandIn();
        controller.addFrameHandler(jieli);
        return jieli;
    }

    /** A firmware image of this version with this body. */
    public static byte[] image(String versionName, int versionCode, byte[] body) {
        byte[] name = versionName.getBytes(StandardCharsets.US_ASCII);
        return ByteBuffer.allocate(MAGIC.length + 3 + name.length + body.length).put(MAGIC)
                .putShort((short) versionCode).put((byte) name.length).put(name).put(body).array();
    }

    @Override
    public boolean onFrame(LedControllerStandIn controller, byte[] frame) {
        if (frame.length > 3 && (frame[0] & 0xFF) == 0xFE && (frame[1] & 0xFF) == 0xDC && (frame[2] & 0xFF) == 0xBA) {
            for (BasePacket packet : ParseHelper.findPacketData(frame)) {
                if (packet.getType() == BasePacket.TYPE_COMMAND) {
                    command(controller, packet);
                }
            }
            return true;
        }
        if (frame.length == 17 && frame[0] == 0x00) {
            controller.notifyAppLater(auth.getAuthData(frame));
            return true;
        }
        if (Arrays.equals(frame, auth.getAuthOkData())) {
            challenge = auth.getRandomData();
            controller.notifyAppLater(challenge);
            return true;
        }
        if (frame.length == 17 && frame[0] == 0x01 && challenge != null) {
            authenticated = Arrays.equals(frame, auth.getAuthData(challenge));
            challenge = null;
            if (authenticated) {
                controller.notifyAppLater(auth.getAuthOkData());
            }
            return true;
        }
        return false;
    }

    private void command(LedControllerStandIn controller, BasePacket packet) {
        CommandBase command = ParseHelper.convert2Command(packet);
        if (command == null) {
            return;
        }
        ByteBuffer param = ByteBuffer.wrap(packet.getParamData());
        param.get();
        int op = packet.getOpCode();
        switch (op) {
            case GetTargetInfoCmd.OP_CODE:
                byte[] name = versionName.getBytes(StandardCharsets.US_ASCII);
                respond(controller, op, command.getSn(), 0, ByteBuffer.allocate(4 + name.length)
                        .putShort((short) versionCode).put((byte) (mandatoryUpgrade ? 1 : 0)).put((byte) name.length).put(name).array());
                break;
            case OtaManager.OP_ENTER_UPDATE:
                update = new ByteArrayOutputStream();
                updateLength = param.getInt();
                updateCrc = param.getInt();
                blocksReceived = 0;
                respond(controller, op, command.getSn(), 0, new byte[0]);
                break;
            case OtaManager.OP_SEND_BLOCK:
                if (blocksReceived == dropAtBlock) {
                    controller.dropLink();
                    return;
                }
                int offset = param.getInt();
                int status = update == null ? 1 : offset != update.size() ? 2 : 0;
                if (status == 0) {
                    update.write(packet.getParamData(), param.position(), param.remaining());
                    blocksReceived++;
                }
                respond(controller, op, command.getSn(), status, new byte[0]);
                break;
            case OtaManager.OP_EXIT_UPDATE:
                boolean finish = param.get() == 0;
                respond(controller, op, command.getSn(), finish && !install() ? 3 : 0, new byte[0]);
                update = null;
                break;
            default:
                break;
        }
    }

    /** Takes the collected image when it is whole and well formed. */
    private boolean install() {
        if (update == null) {
            return false;
        }
        byte[] data = update.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(data);
        if (data.length != updateLength || (int) crc.getValue() != updateCrc || data.length < MAGIC.length + 3
                || !Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC)) {
            return false;
        }
        ByteBuffer header = ByteBuffer.wrap(data, MAGIC.length, data.length - MAGIC.length);
        int code = header.getShort() & 0xFFFF;
        int length = header.get() & 0xFF;
        if (header.remaining() < length) {
            return false;
        }
        firmware = data;
        versionCode = code;
        versionName = new String(data, header.position(), length, StandardCharsets.US_ASCII);
        return true;
    }

    private static void respond(LedControllerStandIn controller, int op, int sn, int status, byte[] data) {
        byte[] param = new byte[2 + data.length];
        param[0] = (byte) status;
        param[1] = (byte) sn;
        System.arraycopy(data, 0, param, 2, data.length);
        controller.notifyAppLater(ParseHelper.packSendBasePacket(new BasePacket().setType(BasePacket.TYPE_RESPONSE)
                .setOpCode(op).setParamData(param)));
    }
}
