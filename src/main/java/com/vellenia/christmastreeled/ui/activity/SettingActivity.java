/*
 * Shows the settings screen with links to language, instructions, policy, agreement, colour
 * calibration and upgrade pages, and shows either a light-count entry or firmware version and
 * upgrade entries depending on SjtyBleDevice.PRODUCT_TYPE. When permissions are granted and a
 * device is connected, it registers for received data, takes one connected device and runs a
 * challenge–response handshake through RcspAuth, tracked per MAC in mAuthTaskMap. Notifications
 * arrive in onNotifyData. It passes handshake bytes to handleAuthData until the fixed pass string
 * arrives, then asks for device info. Packets with the fixed header are parsed as target-info
 * responses to update the shown firmware version.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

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
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.ble.jieli_ota.entity.AuthTask;
import com.vellenia.christmastreeled.callback.LanguageChangeListener;
import com.vellenia.christmastreeled.callback.LanguageChangeListenerHolder;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivitySettingBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.ui.activity.settings.ColorCalibrationActivity;
import com.vellenia.christmastreeled.ui.activity.settings.InstructionsActivity;
import com.vellenia.christmastreeled.ui.activity.settings.LanguageActivity;
import com.vellenia.christmastreeled.ui.activity.settings.PrivacyPolicyActivity;
import com.vellenia.christmastreeled.ui.activity.settings.UserAgreementActivity;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.LangUtils;
import com.vellenia.christmastreeled.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SettingActivity extends BaseActivity implements LanguageChangeListener, OnReceivedData {

    private static final String TAG = "SettingActivity";
    private ActivitySettingBinding mSettingBinding;

    /**
     * The connected device chosen in onCreate; it stays null without permissions or a connection,
     * and then startAuth and handleAuthData return at once.
     */
    private SjtyBleDevice mSjtyBleDevice;

    /**
     * Written only in onKeyDown, from the saved "language" preference.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingBinding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(mSettingBinding.getRoot());

        LanguageChangeListenerHolder.getInstance().register(this);

        initView();
        initListener();

        // The receive listener is registered and the handshake started only when the Bluetooth
        // permissions are granted and a device is connected; otherwise mSjtyBleDevice stays null.
        boolean isGrant = XXPermissions.isGranted(this, BLE_PERMISSIONS);
        if (isGrant) {
            Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(this).getAllConnectDevice();
            if (allConnectDevice.size() > 0) {
                OnReceivedDataHolder.getInstance().register(this);
                // Only the first device the collection yields is handshaken here, while
                // sendLightCount writes to every connected device.
                mSjtyBleDevice = (SjtyBleDevice) allConnectDevice.iterator().next();
                startAuth();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        String appVersion = App.getAppVersion();
        // Set in onStart rather than onCreate, so the app version is rewritten each time the
        // screen becomes visible.
        mSettingBinding.tvVersion.setText("V" + appVersion);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The language listener is released only here, while the receive listener is also released
        // in finish.
        LanguageChangeListenerHolder.getInstance().unregister(this);
        OnReceivedDataHolder.getInstance().unregister(this);
    }

    private void initView() {
        // Base.DEVICE_VERSION_NAME is a shared static, so this shows the last version any screen
        // stored until onNotifyData replaces it.
        mSettingBinding.tvOtaVersion.setText(Base.DEVICE_VERSION_NAME);
        // Type 0x02 shows the light-count entry and hides both firmware entries; any other value
        // shows the firmware entries and hides light count.
        if (SjtyBleDevice.PRODUCT_TYPE == 0x02) {
            mSettingBinding.cvLightCount.setVisibility(View.VISIBLE);
            mSettingBinding.cvOtaVersion.setVisibility(View.GONE);
            mSettingBinding.cvUpgrade.setVisibility(View.GONE);
        } else {
            mSettingBinding.cvLightCount.setVisibility(View.GONE);
            mSettingBinding.cvUpgrade.setVisibility(View.VISIBLE);
            mSettingBinding.cvOtaVersion.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mSettingBinding.topToolbar.setOnBackListener(v -> finish());
        mSettingBinding.cvChooseLanguage.setOnClickListener(v -> LanguageActivity.actionStart(this));
        mSettingBinding.cvOptInstruction.setOnClickListener(v -> InstructionsActivity.actionStart(this));
        mSettingBinding.cvPrivacyPolicy.setOnClickListener(v -> PrivacyPolicyActivity.actionStart(this));
        mSettingBinding.cvUserAgreement.setOnClickListener(v -> UserAgreementActivity.actionStart(this));
        mSettingBinding.cvVersion.setOnClickListener(v -> {
        });
        mSettingBinding.cvColorCalibration.setOnClickListener(v -> ColorCalibrationActivity.actionStart(this));
        mSettingBinding.cvLightCount.setOnClickListener(v -> {
            BaseUtils.showLightCountDialog(this, 500, new BaseUtils.OnDialogLightCountClickListener() {
                @Override
                public void onPositive(int lightCount) {
                    Log.e(TAG, "===onPositive: " + lightCount);
                    sendLightCount(lightCount);
                }
            });
        });
        mSettingBinding.cvUpgrade.setOnClickListener(l -> OtaActivity.actionStart(this));
    }

    /**
     * Reads the connected devices again at click time and sends the same count to each one,
     * casting each to SjtyBleDevice; with no device connected nothing is sent.
     */
    final void sendLightCount(int lightCount) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(this).getAllConnectDevice();
        if (allConnectDevice != null && allConnectDevice.size() > 0) {
            for (BaseDevice baseDevice : allConnectDevice) {
                ((SjtyBleDevice) baseDevice).setLightCount(lightCount, null);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The receive listener is unregistered in finish and again in onDestroy, so a recreate
        // after a language change also drops the old registration before onCreate registers the
        // new instance.
        OnReceivedDataHolder.getInstance().unregister(this);
    }

    @Override
    public void onLanguageChange() {
        // recreate destroys this instance, so both listeners are released, and the new instance's
        // onCreate starts with isCheck false and an empty auth map, which restarts the handshake.
        recreate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Only on API 25 and below is the saved language applied again before the default back
            // handling; with nothing saved an empty string is passed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                language = SPUtils.getString("language", "");
                LangUtils.applyLanguage(this, language);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Becomes true once the pass string is received; after that no notification reaches
     * handleAuthData, and it is never reset within this instance.
     */
    private boolean isCheck;

    @Override
    public void onScanSuccessfully(BluetoothDevice device) {

    }

    @Override
    public void onConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onNotifyData(BluetoothGatt gatt, String data) {
        if (!isCheck) {
            if (data != null) {
                // Any non-null notification other than the pass string is decoded from hex and
                // treated as handshake data while isCheck is false.
                if (data.equals("0270617373") && !isCheck) {
                    isCheck = true;
                    // Once the handshake reports pass, device info is requested; notifications
                    // starting with the header below are parsed as target-info packets.
                    mSjtyBleDevice.getDeviceInfo(null);
                } else {
                    handleAuthData(StringHexUtils.hexStr2Bytes(data));
                }
            }
        }
        // Checked apart from isCheck, so a version packet is parsed whether or not the handshake
        // has finished.
        if (data != null && data.startsWith("FEDCBA0003")) {
            ArrayList<BasePacket> packets = ParseHelper.findPacketData(StringHexUtils.hexStr2Bytes(data));
            if (packets != null) {
                if (packets.size() > 0) {
                    for (BasePacket packet : packets) {
                        if (null == packet) return;
                        JL_Log.i(TAG, "receiveDataFromDevice :: " + packet);
                        CommandBase receiveCommand = ParseHelper.convert2Command(packet);
                        if (null != receiveCommand) {
                            // The converted command is cast to GetTargetInfoCmd, and its
                            // response's version name is stored in the shared Base field and
                            // shown.
                            TargetInfoResponse response = ((GetTargetInfoCmd) receiveCommand).getResponse();
                            Base.DEVICE_VERSION_NAME = response.getVersionName();
                            mSettingBinding.tvOtaVersion.setText(Base.DEVICE_VERSION_NAME);
                            Log.e(TAG, "===onNotifyData: " + response.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDisConnection(BluetoothGatt gatt) {

    }

    @Override
    public void onError(BluetoothGatt gatt) {

    }

    /**
     * 认证集合
     */
    private final Map<String, AuthTask> mAuthTaskMap = Collections.synchronizedMap(new HashMap<String, AuthTask>());

    /**
     * 杰理平台认证接口
     */
    private final RcspAuth mRcspAuth = new RcspAuth(null,null);

    /**
     * 开始认证
     *
     * @return 是否成功的开始认证
     */
    public boolean startAuth() {
        if (mSjtyBleDevice == null) {
            return false;
        }
        // Only one task is kept per MAC and the shown code never removes it, so a second call for
        // the same device returns false without sending.
        if (mAuthTaskMap.containsKey(mSjtyBleDevice.mMac)) {
            JL_Log.i(TAG, "-startAuth- ");
            return false;
        }
        // Each task holds the device and a fresh random challenge from RcspAuth.
        AuthTask authTask = new AuthTask().setDevice(mSjtyBleDevice.mBluetoothDevice)
                .setRandomData(mRcspAuth.getRandomData());

        // The task is stored before the challenge is sent, so the device's reply already finds it
        // in handleAuthData.
        mAuthTaskMap.put(mSjtyBleDevice.mMac, authTask);

        byte[] randomData = authTask.getRandomData();
        String randomDataString = StringHexUtils.Bytes2HexString(randomData);
        // The challenge goes out as a hex string, and the return value is whatever
        // getDeviceSttatus reports for that send.
        boolean deviceSttatus = mSjtyBleDevice.getDeviceSttatus(randomDataString, null);
        Log.e(TAG, "===startAuth: " + deviceSttatus);
        return deviceSttatus;
    }

    /**
     * 处理认证返回的数据
     *
     * @param data 认证返回的数据
     */
    public void handleAuthData(byte[] data) {
        if (mSjtyBleDevice == null || data == null) {
            return;
        }
        AuthTask authTask = mAuthTaskMap.get(mSjtyBleDevice.mMac);
        // Data is ignored when no handshake has started for this MAC or the device is already
        // marked authenticated.
        if (authTask == null || authTask.isAuthDevice()) {
            return;
        }
        JL_Log.d(TAG, String.format(Locale.getDefault(),"-handleAuthData- device : %s, data : %s",
                BluetoothUtil.printBtDeviceInfo(mSjtyBleDevice.mBluetoothDevice),
                CHexConver.byte2HexStr(data)));
        boolean result = true;
        // While the progress flag is false, the data must equal RcspAuth's answer to our
        // challenge; on a match the auth-OK bytes are sent and the send result becomes the
        // outcome.
        if (!authTask.isAuthProgressResult()) {
            byte[] authData = mRcspAuth.getAuthData(authTask.getRandomData());
            if (authData == null || !Arrays.equals(authData, data)) {
                result = false;
            } else {
                String oKdata = StringHexUtils.Bytes2HexString(mRcspAuth.getAuthOkData());
                boolean deviceSttatus = mSjtyBleDevice.getDeviceSttatus(oKdata, null);
                result = deviceSttatus;
            }
        } else {
            // While the flag is true, a 17-byte frame starting with 0x00 is answered with
            // RcspAuth's auth data for it, and bytes equal to the auth-OK data mark the device
            // authenticated.
            if (data.length == 17 && data[0] == 0x00) {
                byte[] AuthData = mRcspAuth.getAuthData(data);
                String authDatas = StringHexUtils.Bytes2HexString(AuthData);
                boolean deviceSttatus = mSjtyBleDevice.getDeviceSttatus(authDatas, null);
                result = deviceSttatus;
            } else if (Arrays.equals(data, mRcspAuth.getAuthOkData())) {
                authTask.setAuthDevice(true);
                JL_Log.w(TAG, String.format(Locale.getDefault(),"-handleAuthData- device : %s, auth ok.",
                        BluetoothUtil.printBtDeviceInfo(mSjtyBleDevice.mBluetoothDevice)));
            } else {
                result = false;
            }
        }
        // The outcome decides the next branch: a success sets the flag, so the next frame takes
        // the second branch, and a failure clears it, so the first branch runs again.
        authTask.setAuthProgressResult(result);
        Log.e(TAG, "===handleAuthData: " + result);
        // A failed step also clears the authenticated mark, so an earlier auth-OK no longer
        // counts.
        if (!result) {
            authTask.setAuthDevice(false);
        }
    }
}
