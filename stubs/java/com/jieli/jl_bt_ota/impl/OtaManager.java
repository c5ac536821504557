/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.constant.ErrorCode;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.base.BasePacket;
import com.jieli.jl_bt_ota.model.base.CommandBase;
import com.jieli.jl_bt_ota.model.command.GetTargetInfoCmd;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.DeviceStatusManager;
import com.jieli.jl_bt_ota.tool.ParseHelper;
import com.jieli.jl_bt_ota.util.JL_Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * The OTA manager: queries a device's target info and sends it a firmware file, over a link the
 * app provides (DataSender writes, the app hands every notification to onReceiveDeviceData and a
 * lost link to onDeviceDisconnected). One command is out at a time; each waits for the device's
 * response with the same op code and sequence number. Call it on the main thread.
 * <p>
 * Upgrade commands (paramData after the sequence number): 0xE8 enter update = length (4) and
 * CRC32 (4) of the file; 0xE9 block = offset (4) and up to BLOCK_SIZE bytes; 0xEA exit = 00 to
 * finish (the device checks length and CRC32) or 01 to abort. Any non-zero status stops the upgrade.
 */
public class OtaManager {
    private static final String TAG = "OtaManager";
    public static final int OP_ENTER_UPDATE = 0xE8;
    public static final int OP_SEND_BLOCK = 0xE9;
    public static final int OP_EXIT_UPDATE = 0xEA;
    public static final int BLOCK_SIZE = 128;
    public static final long TIMEOUT_MS = 5000;

    /** Writes bytes to the device; false when they could not be sent. */
    public interface DataSender {
        boolean sendDataToDevice(BluetoothDevice device, byte[] data);
    }

    private interface Reply {
        void onReply(CommandBase command);

        void onFail(BaseError error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DataSender sender;
    private int sn;
    private BluetoothDevice pendingDevice;
    private int pendingOpCode;
    private int pendingSn;
    private Reply pendingReply;

    private IUpgradeCallback upgradeCallback;
    private BluetoothDevice otaDevice;
    private byte[] firmware;
    private int offset;

    private final Runnable timeout = () -> fail(new BaseError(ErrorCode.SUB_ERR_TIMEOUT, "device did not answer"));

    public OtaManager(DataSender sender) {
        this.sender = sender;
    }

    /** Asks the device for its target info, which DeviceStatusManager keeps. */
    public void queryTargetInfo(BluetoothDevice device, IActionCallback<TargetInfoResponse> callback) {
        if (pendingReply != null) {
            callback.onError(new BaseError(ErrorCode.SUB_ERR_BUSY, "a command is waiting for the device"));
            return;
        }
        send(device, GetTargetInfoCmd.OP_CODE, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00}, new Reply() {
            @Override
            public void onReply(CommandBase command) {
                TargetInfoResponse response = command instanceof GetTargetInfoCmd ? ((GetTargetInfoCmd) command).getResponse() : null;
                if (response == null) {
                    callback.onError(new BaseError(ErrorCode.SUB_ERR_DEVICE_REFUSED, "no target info, status " + command.getStatus()));
                    return;
                }
                DeviceStatusManager.getInstance().updateDeviceTargetInfo(device, response);
                callback.onSuccess(response);
            }

            @Override
            public void onFail(BaseError error) {
                callback.onError(error);
            }
        });
    }

    public boolean isOTA() {
        return upgradeCallback != null;
    }

    /** Sends the file to the device; the callback reports start, progress and the end. */
    public void startOTA(BluetoothDevice device, String filePath, IUpgradeCallback callback) {
        if (isOTA() || pendingReply != null) {
            callback.onError(new BaseError(ErrorCode.SUB_ERR_BUSY, "an upgrade or command is running"));
            return;
        }
        byte[] data;
        try {
            data = filePath == null ? null : Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            data = null;
        }
        if (data == null || data.length == 0) {
            callback.onError(new BaseError(ErrorCode.SUB_ERR_FILE, "cannot read firmware " + filePath));
            return;
        }
        upgradeCallback = callback;
        otaDevice = device;
        firmware = data;
        offset = 0;
        callback.onStartOTA();
        CRC32 crc = new CRC32();
        crc.update(data);
        byte[] params = new byte[8];
        putInt(params, 0, data.length);
        putInt(params, 4, (int) crc.getValue());
        send(device, OP_ENTER_UPDATE, params, step(this::sendNextBlock));
    }

    private void sendNextBlock() {
        if (offset >= firmware.length) {
            send(otaDevice, OP_EXIT_UPDATE, new byte[]{0x00}, step(() -> {
                IUpgradeCallback callback = upgradeCallback;
                clearOta();
                callback.onStopOTA();
            }));
            return;
        }
        int length = Math.min(BLOCK_SIZE, firmware.length - offset);
        byte[] params = new byte[4 + length];
        putInt(params, 0, offset);
        System.arraycopy(firmware, offset, params, 4, length);
        send(otaDevice, OP_SEND_BLOCK, params, step(() -> {
            offset += length;
            upgradeCallback.onProgress(0, offset * 100f / firmware.length);
            sendNextBlock();
        }));
    }

    /** A step of the upgrade: next runs on a zero status, anything else ends the upgrade with an error. */
    private Reply step(Runnable next) {
        return new Reply() {
            @Override
            public void onReply(CommandBase command) {
                if (command.getStatus() == 0) {
                    next.run();
                } else {
                    onFail(new BaseError(ErrorCode.SUB_ERR_DEVICE_REFUSED,
                            "device refused op " + command.getOpCode() + ", status " + command.getStatus()));
                }
            }

            @Override
            public void onFail(BaseError error) {
                IUpgradeCallback callback = upgradeCallback;
                clearOta();
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
    }

    /** Stops a running upgrade; the device is told to drop what it got. */
    public void cancelOTA() {
        if (!isOTA()) {
            return;
        }
        IUpgradeCallback callback = upgradeCallback;
        BluetoothDevice device = otaDevice;
        clearPending();
        clearOta();
        sender.sendDataToDevice(device, pack(OP_EXIT_UPDATE, nextSn(), new byte[]{0x01}));
        callback.onCancelOTA();
    }

    /** Every notification of the device. */
    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        for (BasePacket packet : ParseHelper.findPacketData(data)) {
            if (packet.getType() != BasePacket.TYPE_RESPONSE) {
                continue;
            }
            CommandBase command = ParseHelper.convert2Command(packet);
            if (command != null && pendingReply != null && sameDevice(device, pendingDevice)
                    && command.getOpCode() == pendingOpCode && command.getSn() == pendingSn) {
                Reply reply = pendingReply;
                clearPending();
                reply.onReply(command);
            }
        }
    }

    /** The link to the device is lost: a command waiting for it fails. */
    public void onDeviceDisconnected(BluetoothDevice device) {
        if (pendingReply != null && sameDevice(device, pendingDevice)) {
            fail(new BaseError(ErrorCode.SUB_ERR_DEVICE_DISCONNECTED, "device disconnected"));
        }
    }

    /** Drops all state without reporting. */
    public void release() {
        clearPending();
        clearOta();
    }

    private void send(BluetoothDevice device, int opCode, byte[] params, Reply reply) {
        pendingDevice = device;
        pendingOpCode = opCode;
        pendingSn = nextSn();
        pendingReply = reply;
        handler.postDelayed(timeout, TIMEOUT_MS);
        byte[] data = pack(opCode, pendingSn, params);
        JL_Log.d(TAG, "send op " + opCode + " sn " + pendingSn + ", " + data.length + " bytes");
        if (device == null || !sender.sendDataToDevice(device, data)) {
            fail(new BaseError(device == null ? ErrorCode.SUB_ERR_DEVICE_DISCONNECTED : ErrorCode.SUB_ERR_SEND_FAILED,
                    "cannot send op " + opCode));
        }
    }

    private void fail(BaseError error) {
        Reply reply = pendingReply;
        clearPending();
        if (reply != null) {
            reply.onFail(error);
        }
    }

    private void clearPending() {
        handler.removeCallbacks(timeout);
        pendingReply = null;
        pendingDevice = null;
    }

    private void clearOta() {
        upgradeCallback = null;
        otaDevice = null;
        firmware = null;
    }

    private int nextSn() {
        sn = (sn + 1) & 0xFF;
        return sn;
    }

    private static byte[] pack(int opCode, int sn, byte[] params) {
        byte[] param = new byte[params.length + 1];
        param[0] = (byte) sn;
        System.arraycopy(params, 0, param, 1, params.length);
        return ParseHelper.packSendBasePacket(new BasePacket().setType(BasePacket.TYPE_COMMAND).setHasResponse(1)
                .setOpCode(opCode).setParamData(param));
    }

    private static boolean sameDevice(BluetoothDevice a, BluetoothDevice b) {
        return a != null && b != null && a.getAddress().equalsIgnoreCase(b.getAddress());
    }

    private static void putInt(byte[] data, int at, int value) {
        data[at] = (byte) (value >>> 24);
        data[at + 1] = (byte) (value >>> 16);
        data[at + 2] = (byte) (value >>> 8);
        data[at + 3] = (byte) value;
    }
}
