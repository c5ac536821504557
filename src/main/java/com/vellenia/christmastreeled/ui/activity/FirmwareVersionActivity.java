/*
 * Reads the firmware version of the first connected device after a challenge-response handshake.
 * If BLE permissions are granted, onCreate registers for notifications, picks the first connected
 * device and calls startAuth, which sends random challenge data. Every notification that arrives
 * before isCheck is set goes to handleAuthData, which moves that device's AuthTask through its
 * steps. When the device sends the fixed pass reply, two commands are sent, the second 2 s after
 * the first. Replies with the FEDCBA0003 prefix are parsed into packets, and the target-info
 * response among them fills the version text.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.hjq.permissions.XXPermissions;
import com.jieli.jl_bt_ota.impl.RcspAuth;
import com.jieli.jl_bt_ota.model.base.BasePacket;
import com.jieli.jl_bt_ota.model.base.CommandBase;
import com.jieli.jl_bt_ota.model.command.GetTargetInfoCmd;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.ParseHelper;
import com.jieli.jl_bt_ota.util.BluetoothUtil;
import com.jieli.jl_bt_ota.util.CHexConver;
import com.jieli.jl_bt_ota.util.JL_Log;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.ble.jieli_ota.entity.AuthTask;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityFirmwareVersionBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirmwareVersionActivity extends BaseActivity implements OnReceivedData {

    private static final String TAG = "FirmwareVersionActivity";
    private ActivityFirmwareVersionBinding mVersionBinding;
    /**
     * Set once the fixed pass reply arrives; after that, no notification goes to handleAuthData
     * again.
     */
    private boolean isCheck;
    private SjtyBleDevice mSjtyBleDevice;
    /**
     * One handshake task per device MAC; startAuth refuses to start a second one for the same
     * address.
     */
    private final Map<String, AuthTask> mAuthTaskMap = Collections.synchronizedMap(new HashMap<String, AuthTask>());

    /**
     * Supplies the random challenge, the expected answers to challenges and the ok data for both
     * sides of the handshake.
     */
    private final RcspAuth mRcspAuth = new RcspAuth(null, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVersionBinding = ActivityFirmwareVersionBinding.inflate(getLayoutInflater());
        setContentView(mVersionBinding.getRoot());
        // Without the permissions nothing is registered and no device is chosen, so the version
        // text is never filled.
        if (XXPermissions.isGranted(this, BLE_PERMISSIONS)) {
            OnReceivedDataHolder.getInstance().register(this);
            Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(this).getAllConnectDevice();
            if (allConnectDevice.size() > 0) {
                // Only the first device from the collection is used, and the cast assumes it is an
                // SjtyBleDevice.
                mSjtyBleDevice = (SjtyBleDevice) allConnectDevice.iterator().next();
                startAuth();
            }
        }
    }

    @Override
    public void finish() {
        // Unregistering here stops notifications as soon as the screen closes; onDestroy covers
        // destruction without finish().
        super.finish();
        OnReceivedDataHolder.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        OnReceivedDataHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, FirmwareVersionActivity.class));
    }

    @Override
    public void onScanSuccessfully(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void onConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onDisConnection(BluetoothGatt gatt) {

    }

    @Override
    public void onError(BluetoothGatt gatt) {

    }


    public boolean startAuth() {
        // Returns false with no device or when a task for its MAC already exists, so a repeated
        // call sends no second challenge.
        if (null == mSjtyBleDevice) return false;
        if(mAuthTaskMap.containsKey(mSjtyBleDevice.mMac)) {
            JL_Log.i(TAG, "-startAuth- ");
            return false;
        }
        // The challenge is kept in the task so that the device's answer can be checked against it
        // in handleAuthData.
        AuthTask authTask = new AuthTask().setDevice(mSjtyBleDevice.mBluetoothDevice).setRandomData(mRcspAuth.getRandomData());
        mAuthTaskMap.put(mSjtyBleDevice.mMac, authTask);
        String datas = StringHexUtils.Bytes2HexString(authTask.getRandomData());
        boolean b = mSjtyBleDevice.getDeviceSttatus(datas, null);
        Log.e(TAG, "===startAuth: " + b);
        return b;
    }

    public void handleAuthData(byte[] deviceData) {
        if(null == mSjtyBleDevice || null == deviceData) return;
        AuthTask authTask = mAuthTaskMap.get(mSjtyBleDevice.mMac);
        // Ignores data with no task, and all data once the device is marked authenticated.
        if (null == authTask || authTask.isAuthDevice()) return;
        JL_Log.d(TAG, String.format(Locale.getDefault(), "-handleAuthData- device : %s, data : %s",
                BluetoothUtil.printBtDeviceInfo(mSjtyBleDevice.mBluetoothDevice), CHexConver.byte2HexStr(deviceData)));
        boolean isAuthSuccess = true;
        // A false progress flag means step one: the device's reply must equal the answer computed
        // locally from our challenge, and on a match the ok data is sent back.
        if (!authTask.isAuthProgressResult()) { //send first
            byte[] authenticationData = mRcspAuth.getAuthData(authTask.getRandomData());
            if(null == authenticationData || !Arrays.equals(authenticationData, deviceData)){//first exception
                isAuthSuccess = false;
            }else{
                String datas = StringHexUtils.Bytes2HexString(mRcspAuth.getAuthOkData());
                boolean result = mSjtyBleDevice.getDeviceSttatus(datas, null);
                isAuthSuccess= result;
            }
        } else {
            // In step two, a 17-byte message starting with 0 is the device's own challenge and is
            // answered with the computed response; the ok data from the device marks it as
            // authenticated.
            if(deviceData.length == 17 && deviceData[0] == 0){//commit device data
                String datas = StringHexUtils.Bytes2HexString(mRcspAuth.getAuthData(deviceData));
                boolean result = mSjtyBleDevice.getDeviceSttatus(datas, null);
                isAuthSuccess= result;
            }else if(Arrays.equals(deviceData, mRcspAuth.getAuthOkData())){
                authTask.setAuthDevice(true);
                JL_Log.w(TAG, String.format(Locale.getDefault(), "-handleAuthData- device : %s, auth ok.",
                        BluetoothUtil.printBtDeviceInfo(mSjtyBleDevice.mBluetoothDevice)));
            } else{//auth ok exception
                isAuthSuccess = false;
            }
        }
        // A failure sets the progress flag back to false, so the next reply is checked as step one
        // again. Example: the first reply matches and the send succeeds, so progress is true; a
        // 17-byte challenge is then answered; the ok data follows and sets the device as
        // authenticated, after which later calls return early.
        authTask.setAuthProgressResult(isAuthSuccess);
        Log.e(TAG, "===handleAuthData: " + isAuthSuccess);
        if(!isAuthSuccess) {
            authTask.setAuthDevice(false);
        }
    }

    @Override
    public void onNotifyData(BluetoothGatt gatt, String data) {
        Log.e(TAG, "===onNotifyData: " + data);
        if (!isCheck) {
            if (data != null) {
                // This fixed reply ends the handshake phase: isCheck is set and the first command
                // is sent at once.
                if (data.equals("0270617373")) {
                    isCheck = true;
                    mSjtyBleDevice.getDeviceSttatus("FEDCBAC003000600FFFFFFFF00EF", null);
                    // new Handler() binds to the calling thread's Looper, so this call needs a
                    // thread that has one; the second command is sent 2000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSjtyBleDevice.getDeviceSttatus("FEDCBAC0E4000100EF", null);
                        }
                    }, 2000);
                } else {
                    byte[] deviceData = StringHexUtils.hexStr2Bytes(data);
                    handleAuthData(deviceData);
                }
            }
        }
        if (data != null) {
            // Only replies with this prefix are parsed as device packets; they are checked whether
            // or not the handshake has finished.
            if (data.startsWith("FEDCBA0003")) {
                byte[] bytes = StringHexUtils.hexStr2Bytes(data);
                ArrayList<BasePacket> packets = ParseHelper.findPacketData(bytes);
                if (packets != null && packets.size() > 0) {
                    for (BasePacket packet : packets) {
                        // A null packet ends the whole method, so any packets after it in the same
                        // reply are not handled.
                        if (packet == null)
                            return;
                        JL_Log.i(TAG, "receiveDataFromDevice :: " + packet);
                        CommandBase cmd = ParseHelper.convert2Command(packet);
                        if (cmd != null) {
                            // The cast assumes that every command converted from these replies is
                            // a GetTargetInfoCmd; its response supplies the version name shown on
                            // screen.
                            TargetInfoResponse targetInfoResponse = ((GetTargetInfoCmd) cmd).getResponse();
                            mVersionBinding.tvVersionCode.setText(targetInfoResponse.getVersionName());
                            Log.e(TAG, "===onNotifyData: " + targetInfoResponse.toString());
                        }
                    }
                }
            }
        }
    }

}
