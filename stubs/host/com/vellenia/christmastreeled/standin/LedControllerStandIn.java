// Stands in for the maker's Bluetooth LE LED controller (Christmas tree, curtain or lighting chains), reached through Robolectric's Bluetooth shadows.
package com.vellenia.christmastreeled.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vellenia.christmastreeled.utils.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A fake LED controller for the app under Robolectric. It advertises a name from its product's
 * filter (Constants.*_BLE_NAME), offers service AE00 with AE01 (write) and AE02 (notify, with its
 * CCCD), keeps every frame written to it, keeps the state the commands set and answers from that
 * state: E3 -> BBE3, D4 -> BBD4, E4/E5 -> BBE4/BBE5, and acknowledges text (BBF9) and picture
 * frames (BBFC/BBFD/BBEC), with status 01 only when the frame's check byte is right. Replies are
 * notified on the main looper, and only while the app has enabled notifications on AE02.
 *
 * <p>Frames are {@code AA op payload CRC8} or {@code AA op payload FF} (see the ops in
 * {@link #TAIL_FF_OPS}); one write is one frame. Frames go first to the {@link FrameHandler}s added with
 * {@link #addFrameHandler}; the JieLi part ({@link #jieli}: auth blobs, RCSP packets) is one.
 *
 * <p>Use: {@code LedControllerStandIn tree = LedControllerStandIn.advertise(Product.CHRISTMAS_TREE);}
 * before the app scans, then idle the main looper; {@link #getFrameHex()} and {@link #state} show
 * what the app sent.
 */
public class LedControllerStandIn {

    public enum Product {
        CHRISTMAS_TREE(Constants.CHRISTMAS_TREE_BLE_NAME),
        CURTAIN(Constants.CURTAIN_BLE_NAME),
        LIGHTING_CHAINS(Constants.LIGHTING_CHAINS_BLE_NAME);

        final String[] names;

        Product(String[] names) {
            this.names = names;
        }
    }

    public static final UUID SERVICE_UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Ops whose frames end in FF instead of a CRC8. */
    public static final List<Integer> TAIL_FF_OPS = Arrays.asList(0xE6, 0xE7, 0xE8, 0xEE, 0xED, 0xEF, 0xD1, 0xD2, 0xD3, 0xD4, 0xD5);

    /** Extension point for frames outside the LED command set (the OTA work adds JieLi's here). */
    public interface FrameHandler {
        /** @return true when the frame was handled (the controller then ignores it) */
        boolean onFrame(LedControllerStandIn controller, byte[] frame);
    }

    /** What the commands have set; a fresh controller is on, bright and in mode 0. */
    public static class State {
        public int power = 1;
        public int brightness = 100;
        public int speed = 5; // the app's own start speed (Base.SPEED), inside every speed bar
        public int red, green, blue;
        public int sceneMode;
        public int animationMode;
        public int pictureType, pictureId;
        public int musicSwitch, musicMode;
        public byte[] rhythm = new byte[0];
        public int micRhythm;
        public int musicEffectMode;
        /** Text frames by index: optional RGB then the 1-bit-per-pixel bitmap, as sent. */
        public final Map<Integer, byte[]> textFrames = new HashMap<>();
        public int textGradient, textMode, textRed, textGreen, textBlue;
        public int bgGradient, bgMode, bgRed, bgGreen, bgBlue;
        /** Picture rows (RGB per pixel) by op (0xFC/0xFD/0xEC), picture and frame: see {@link #pictureFrame}. */
        public final Map<String, byte[]> pictureFrames = new HashMap<>();
        public int diyEnds;
        public int saves;
        public int colorCalibrationMode, colorCalibration;
        /** type, hour, minute, cycle, sunrise. */
        public int[] openTimer = new int[5];
        /** type, hour, minute, cycle. */
        public int[] shutTimer = new int[4];
        /** year, month, day, hour, minute, second. */
        public int[] clock = new int[6];
        public int chainsColorNum;
        /** The 21 colour bytes of the lighting-chains mode (EF frames 0 and 1). */
        public byte[] chainsColors = new byte[21];
        public int chainsMode, chainsIsReturn, chainsModeId;
        /** As sent (the app adds 10 to the length it shows). */
        public int chainsEffectLength = 10;
        public boolean chainsAutoMode;
        /** D3 entries 0..8 as sent: type, colour count, mode, 21 colour bytes, return flag. */
        public final byte[][] chainsCollect = new byte[9][];
        public int lightCount;

        public byte[] pictureFrame(int op, int picture, int frame) {
            return pictureFrames.get(pictureKey(op, picture, frame));
        }

        static String pictureKey(int op, int picture, int frame) {
            return String.format(Locale.US, "%02X:%d:%d", op, picture, frame);
        }
    }

    private static final List<LedControllerStandIn> sControllers = new CopyOnWriteArrayList<>();
    private static Application sApplication;
    private static int sNextMac = 1;

    public final State state = new State();
    /** The controller's JieLi part: challenge-response, target info and firmware update. */
    public final JieliDeviceStandIn jieli;
    private final String mMac;
    private final String mName;
    private final BluetoothDevice mDevice;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<byte[]> mFrames = new CopyOnWriteArrayList<>();
    private final List<FrameHandler> mFrameHandlers = new CopyOnWriteArrayList<>();
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private byte[] mCccd;
    private Integer mFailNextConnect;
    private int mFailConnects;

    private LedControllerStandIn(Product product, String mac) {
        mMac = mac;
        mName = product.names[0];
        mDevice = adapter().getRemoteDevice(mac);
        shadowOf(mDevice).setName(mName);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onNewGatt);
        jieli = JieliDeviceStandIn.attach(this);
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Bluetooth on and the app's Bluetooth permissions granted (what every BLE screen checks). */
    public static void install() {
        Application application = RuntimeEnvironment.getApplication();
        if (application != sApplication) {
            sApplication = application;
            sControllers.clear();
            sNextMac = 1;
        }
        // These are granted at once with no prompt and whatever the SDK level. On a phone,
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from Android 12 and need the user's
        // consent.
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // The adapter is set on without any ACTION_STATE_CHANGED broadcast, unlike setBluetoothOn
        // and unlike the system, so a receiver the app registered hears nothing of this.
        shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter()).setEnabled(true);
    }

    /** A new controller of this product, with the next free MAC (C0:4D:00:00:00:01, ...). */
    public static LedControllerStandIn advertise(Product product) {
        install();
        return advertise(product, String.format(Locale.US, "C0:4D:00:00:00:%02X", sNextMac++));
    }

    /** A new controller of this product with this MAC; running scans see it at once, later scans too. */
    public static LedControllerStandIn advertise(Product product, String mac) {
        install();
        LedControllerStandIn controller = new LedControllerStandIn(product, mac);
        sControllers.add(controller);
        // The result carries a fixed RSSI of -50 and the time of this call. It is reported once to
        // each running scan, whereas a real scanner reports every advertisement it hears, each
        // with its measured signal strength.
        ScanResult result = new ScanResult(controller.mDevice, ScanRecord.parseFromBytes(controller.advertisingData()), -50,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty()
                    || scan.scanFilters().stream().anyMatch((ScanFilter filter) -> filter.matches(result)))) {
                // This is delivered synchronously on the calling thread, inside advertise, rather
                // than later from the Bluetooth stack.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        return controller;
    }

    /** Flags, complete local name and the AE00 service, as the controller advertises them. */
    private byte[] advertisingData() {
        byte[] name = mName.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[3 + 2 + name.length + 4];
        int i = 0;
        data[i++] = 2;
        data[i++] = 0x01;
        data[i++] = 0x06;
        data[i++] = (byte) (name.length + 1);
        data[i++] = 0x09;
        System.arraycopy(name, 0, data, i, name.length);
        i += name.length;
        data[i++] = 3;
        data[i++] = 0x03;
        data[i++] = 0x00;
        data[i] = (byte) 0xAE;
        return data;
    }

    /**
     * Turns the phone's Bluetooth on or off as the system does: adapter state plus the
     * ACTION_STATE_CHANGED broadcasts (TURNING_OFF, OFF or TURNING_ON, ON); turning off drops every
     * controller's link.
     */
    public static void setBluetoothOn(boolean on) {
        Application application = RuntimeEnvironment.getApplication();
        int from = adapter().getState();
        int[] steps = on ? new int[]{BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}
                : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF};
        if (!on) {
            for (LedControllerStandIn controller : sControllers) {
                controller.dropLink();
            }
        }
        for (int step : steps) {
            shadowOf(adapter()).setState(step);
            application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, from)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, step));
            from = step;
        }
        shadowOf(adapter()).setEnabled(on);
    }

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /** The app's gatt of the latest connection, or null. */
    public BluetoothGatt getGatt() {
        return mGatt;
    }

    public boolean isConnected() {
        return mGatt != null && shadowOf(mGatt).isConnected() && !shadowOf(mGatt).isClosed();
    }

    /** Whether the app has written the notification value to AE02's CCCD. */
    public boolean isNotifying() {
        return isConnected() && mCccd != null && mCccd.length > 0 && (mCccd[0] & 0x01) != 0;
    }

    /** Every frame written to AE01 as uppercase hex, in order. */
    public List<String> getFrameHex() {
        List<String> hex = new ArrayList<>();
        for (byte[] frame : mFrames) {
            hex.add(hex(frame));
        }
        return hex;
    }

    /** The frames (hex) of one op, e.g. framesOf(0xF1). */
    public List<String> framesOf(int op) {
        List<String> hex = new ArrayList<>();
        for (byte[] frame : mFrames) {
            if (frame.length > 1 && (frame[0] & 0xFF) == 0xAA && (frame[1] & 0xFF) == op) {
                hex.add(hex(frame));
            }
        }
        return hex;
    }

    public void clearFrames() {
        mFrames.clear();
    }

    public void addFrameHandler(FrameHandler handler) {
        mFrameHandlers.add(handler);
    }

    /** The next connection attempt fails with this GATT status (e.g. 133). */
    public void failNextConnect(int status) {
        failNextConnects(status, 1);
    }

    /** The next this many connection attempts fail with this GATT status. */
    public void failNextConnects(int status, int times) {
        mFailNextConnect = status;
        mFailConnects = times;
    }

    /** The link drops (controller switched off or out of range). */
    public void dropLink() {
        if (isConnected()) {
            shadowOf(mGatt).notifyDisconnection(mMac);
        }
        shadowOf(mDevice).setConnected(false);
    }

    /** Notifies this value on AE02 now, if the app has enabled notifications. */
    public void notifyApp(byte[] value) {
        if (!isNotifying()) {
            return;
        }
        mNotifyCharacteristic.setValue(value);
        mAppCallback.onCharacteristicChanged(mGatt, mNotifyCharacteristic, value.clone());
    }

    /** Notifies this value on the main looper, as the radio delivers it after the write. */
    public void notifyAppLater(byte[] value) {
        // On a phone, BluetoothGattCallback methods run on a binder thread unless connectGatt was
        // given a handler. Here every reply, and the connect report in onNewGatt, runs on the main
        // looper, so nothing arrives until that looper is idled.
        mMainHandler.post(() -> notifyApp(value));
    }

    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        mGatt = gatt;
        mCccd = null;
        mAppCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Radio(mAppCallback));
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        mNotifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        mNotifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(mNotifyCharacteristic);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(mNotifyCharacteristic);
        Integer fail = mFailNextConnect;
        if (--mFailConnects <= 0) {
            mFailNextConnect = null;
        }
        mMainHandler.post(() -> {
            if (fail != null) {
                mAppCallback.onConnectionStateChange(gatt, fail, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            shadowOf(mDevice).setConnected(true);
            shadowGatt.notifyConnection(mMac);
            // The stack reports the connection parameters soon after connecting.
            mAppCallback.onConnectionUpdated(gatt, 24, 0, 500, BluetoothGatt.GATT_SUCCESS);
        });
    }

    /** Sits between the app's gatt and its callback: sees what goes over the air. */
    private class Radio extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Radio(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                shadowOf(mDevice).setConnected(false);
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD_UUID.equals(descriptor.getUuid())) {
                mCccd = descriptor.getValue() != null ? descriptor.getValue().clone() : shadowOf(gatt).getLatestWrittenBytes();
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = WRITE_UUID.equals(characteristic.getUuid()) && characteristic.getValue() != null
                    ? characteristic.getValue().clone() : null;
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (frame != null) {
                mFrames.add(frame);
                receive(frame);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            app.onConnectionUpdated(gatt, interval, latency, timeout, status);
        }
    }

    /** Acts on one frame: updates the state and answers queries and frame transfers. */
    private void receive(byte[] frame) {
        for (FrameHandler handler : mFrameHandlers) {
            if (handler.onFrame(this, frame)) {
                return;
            }
        }
        if (frame.length < 3 || (frame[0] & 0xFF) != 0xAA) {
            return;
        }
        int op = frame[1] & 0xFF;
        int last = frame[frame.length - 1] & 0xFF;
        boolean valid = TAIL_FF_OPS.contains(op) ? last == 0xFF : last == crc8(frame, frame.length - 1);
        int[] p = new int[frame.length - 3];
        for (int i = 0; i < p.length; i++) {
            p[i] = frame[i + 2] & 0xFF;
        }
        byte[] payload = Arrays.copyOfRange(frame, 2, frame.length - 1);
        State s = state;
        // Transfers are acknowledged even when broken, with status 00, so the app resends.
        switch (op) {
            case 0xF9:
                if (valid) {
                    s.textFrames.put(p[0], Arrays.copyOfRange(payload, 1, payload.length));
                }
                reply(0xF9, p[0], valid ? 1 : 0);
                return;
            case 0xFC:
            case 0xFD:
            case 0xEC:
                if (valid) {
                    s.pictureFrames.put(State.pictureKey(op, p[0], p[1]), Arrays.copyOfRange(payload, 2, payload.length));
                }
                reply(op, p[0], valid ? 1 : 0, p[1]);
                return;
            default:
                break;
        }
        if (!valid) {
            return;
        }
        switch (op) {
            case 0xF1: s.power = p[0]; break;
            case 0xF2: s.red = p[0]; s.green = p[1]; s.blue = p[2]; break;
            case 0xF3: s.brightness = p[0]; break;
            case 0xF4: s.sceneMode = p[0]; break;
            case 0xF5: s.animationMode = p[0]; break;
            case 0xF6: s.speed = p[0]; break;
            case 0xF7: s.pictureType = p[0]; s.pictureId = p[1]; break;
            case 0xF8: s.musicSwitch = p[0]; s.musicMode = p[1]; s.rhythm = Arrays.copyOfRange(payload, 2, payload.length); break;
            case 0xE9: s.micRhythm = p[0]; break;
            case 0xEE: s.musicEffectMode = p[0]; break;
            case 0xFA: s.textGradient = p[0]; s.textMode = p[1]; s.textRed = p[2]; s.textGreen = p[3]; s.textBlue = p[4]; break;
            case 0xFB: s.bgGradient = p[0]; s.bgMode = p[1]; s.bgRed = p[2]; s.bgGreen = p[3]; s.bgBlue = p[4]; break;
            case 0xED: s.diyEnds++; break;
            case 0xE8: s.saves++; break;
            case 0xE6: s.colorCalibrationMode = p[0]; break;
            case 0xE7: s.colorCalibration = p[0]; break;
            case 0xE1: s.openTimer = Arrays.copyOf(p, 5); break;
            case 0xE2: s.shutTimer = Arrays.copyOf(p, 4); break;
            case 0xFF: s.clock = new int[]{p[0] << 8 | p[1], p[2], p[3], p[4], p[5], p[6]}; break;
            case 0xEF: chainsModeFrame(payload, p); break;
            case 0xD1: s.chainsEffectLength = p[0]; break;
            case 0xD2: s.chainsAutoMode = true; break;
            case 0xD3: if (p[0] < 9) { s.chainsCollect[p[0]] = Arrays.copyOfRange(payload, 1, payload.length); } break;
            case 0xD5: s.lightCount = p[0] << 8 | p[1]; break;
            case 0xE3:
                reply(0xE3, s.power, s.brightness, s.speed, s.animationMode, s.textGradient, s.textMode, s.textRed, s.textGreen,
                        s.textBlue, s.bgGradient, s.bgMode, s.bgRed, s.bgGreen, s.bgBlue);
                break;
            case 0xD4:
                int[] d4 = new int[27];
                d4[0] = s.power;
                d4[1] = s.brightness;
                d4[2] = s.speed;
                d4[3] = s.chainsEffectLength;
                d4[4] = s.chainsColorNum;
                for (int i = 0; i < 21; i++) {
                    d4[5 + i] = s.chainsColors[i] & 0xFF;
                }
                d4[26] = s.chainsMode;
                reply(0xD4, d4);
                break;
            case 0xE4: reply(0xE4, s.openTimer); break;
            case 0xE5: reply(0xE5, s.shutTimer); break;
            default: break;
        }
    }

    /**
     * EF frame 0: 00 count colours(12) mode return id; frame 1: 01 count colours mode return. The
     * mode's 21 colour bytes are frame 0's twelve and the first nine of frame 1.
     */
    private void chainsModeFrame(byte[] payload, int[] p) {
        State s = state;
        s.chainsColorNum = p[1];
        if (p[0] == 0 && p.length >= 17) {
            System.arraycopy(payload, 2, s.chainsColors, 0, 12);
            s.chainsMode = p[14];
            s.chainsIsReturn = p[15];
            s.chainsModeId = p[16];
        } else if (p[0] == 1) {
            System.arraycopy(payload, 2, s.chainsColors, 12, Math.min(9, payload.length - 4));
            s.chainsMode = p[payload.length - 2];
            s.chainsIsReturn = p[payload.length - 1];
        }
    }

    private void reply(int op, int... values) {
        byte[] data = new byte[values.length + 2];
        data[0] = (byte) 0xBB;
        data[1] = (byte) op;
        for (int i = 0; i < values.length; i++) {
            data[i + 2] = (byte) values[i];
        }
        notifyAppLater(data);
    }

    /** CRC-8, reflected polynomial 0x8C, initial 0, over the first length bytes. */
    public static int crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
