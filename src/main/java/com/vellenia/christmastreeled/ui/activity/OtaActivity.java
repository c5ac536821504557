/*
 * Checks a server for the newest firmware version, downloads the file when it is newer than the
 * locally saved record, and lets the user push it to a chosen connected light over OTA. onStart
 * calls getOta, which may call downLoad, and downLoad saves an OtaInfo record that later supplies
 * the firmware path. The upgrade button hands a device to OtaPresenter, whose callbacks run
 * onCanUpgrade, then queryDevice, then one of the upgrade branches and startOTA, feeding progress
 * into updateUpgrade. The isOta flag and the button's selected state are shared across these
 * steps: they block the back key and repeat taps until updateSuccessfulOrFail restores the idle
 * screen.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.hjq.permissions.XXPermissions;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.DeviceStatusManager;
import com.jieli.jl_bt_ota.util.PreferencesHelper;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.ble.jieli_ota.tool.IOtaContract;
import com.vellenia.christmastreeled.ble.jieli_ota.tool.OtaPresenter;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityOtaBinding;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.entity.OtaFile;
import com.vellenia.christmastreeled.entity.OtaInfo;
import com.vellenia.christmastreeled.net.NetDataOta;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.DownloadUtil;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.christmastreeled.utils.ToastUtils;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.bean.ReBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the view for OtaPresenter and as a data listener registered with OnReceivedDataHolder,
 * from onCreate until onDestroy.
 */
public class OtaActivity extends BaseActivity implements IOtaContract.IOtaView, OnReceivedData {


    private static final String TAG = "OtaActivity";
    ActivityOtaBinding mOtaBinding;
    private List<SjtyBleDevice> mBleDeviceList = new ArrayList<>();
    /**
     * The presenter is created only when all of these are already granted; nothing here requests
     * them, so without them mOtaPresenter stays null and every presenter call below is guarded or
     * skipped.
     */
    private String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    OtaPresenter mOtaPresenter;
    /**
     * Set when a device is chosen for upgrade and cleared by updateSuccessfulOrFail, finish and
     * onDestroy; while true the back key is swallowed and onConnection reconnects.
     */
    boolean isOta;
    /**
     * Server version normalised to start with "V_"; it is the name saved with a downloaded file.
     */
    private String lastVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOtaBinding = ActivityOtaBinding.inflate(getLayoutInflater());
        setContentView(mOtaBinding.getRoot());
        // Paired with unregister in onDestroy so the holder does not keep this activity after it
        // is gone.
        OnReceivedDataHolder.getInstance().register(this);
        if (XXPermissions.isGranted(OtaActivity.this, PERMISSIONS)) {
            mOtaPresenter = new OtaPresenter(this, OtaActivity.this, 1);
            mOtaPresenter.start();
        }
        initListener();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Running this in onStart re-queries the server each time the screen becomes visible, not
        // just on first creation.
        getOta();
    }

    private void initListener() {

        mOtaBinding.ttToolbar.setOnBackListener(v -> finish());
        mOtaBinding.tvOtaUpgrade.setOnClickListener(v -> {
            // Rebuilt on every tap so the dialog lists only the devices connected right now.
            mBleDeviceList.clear();
            Collection<BaseDevice> baseDeviceList = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
            if (baseDeviceList.size() > 0) {
                for (BaseDevice baseDevice : baseDeviceList) {
                    // The cast requires every device held by the bus to be a SjtyBleDevice.
                    SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
                    mBleDeviceList.add(bleDevice);
                }
                BaseUtils.showDeviceListDialog(this, mBleDeviceList, new BaseUtils.OnClickListener() {
                    @Override
                    public void onClick(SjtyBleDevice device) {
                        // Taken before the device is removed from the bus below; the delayed
                        // runnable connects with this reference.
                        BluetoothDevice bluetoothDevice = device.getBluetoothGatt().getDevice();
                        // A selected button means an upgrade is already under way (set by
                        // updateUpgrade, cleared by updateSuccessfulOrFail), so further picks are
                        // ignored.
                        if (!mOtaBinding.tvOtaUpgrade.isSelected() && device != null) {
                            // Drops the saved entry whose MAC matches the chosen device; an
                            // emptied list is saved as null rather than empty, e.g. saved [A, B]
                            // with A chosen keeps [B], saved [A] stores null.
                            List connDevice = SharedPreferencesUtils.getChristmasTreeConnDevice(OtaActivity.this);
                            Log.e(TAG, "===onClick: " + (connDevice == null ? null : connDevice.size()));
                            if (connDevice != null && connDevice.size() > 0) {
                                Iterator<BleBean> iterator = connDevice.iterator();
                                while (iterator.hasNext()) {
                                    BleBean bleBean = iterator.next();
                                    if (bleBean.getBleMacAddress().equals(device.mMac)) {
                                        Log.e(TAG, "===onClick:while: " + connDevice.size());
                                        iterator.remove();
                                    }
                                }
                                if (connDevice.size() > 0) {
                                    Log.e(TAG, "===saveConnDevice:6 ");
                                    SharedPreferencesUtils.saveChristmasTreeConnDevice(OtaActivity.this, connDevice);
                                } else {
                                    Log.e(TAG, "===saveConnDevice:7 ");
                                    SharedPreferencesUtils.saveChristmasTreeConnDevice(OtaActivity.this, null);
                                }
                            }
                            // Puts the screen into progress mode at 0% and locks the toolbar
                            // before any connection exists.
                            updateUpgrade(0);
                            isOta = true;
                            // The device leaves the bus first, and the presenter connects only
                            // after a fixed 5000 ms; the null check covers finish having cleared
                            // the presenter in between.
                            DeviceConnectedBus.getInstance(App.getInstance()).removeDevice(device.mMac);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOtaPresenter != null) {
                                        mOtaPresenter.connectDevice(bluetoothDevice);
                                    }
                                }
                            }, 5000);
                        }
                    }
                });
            } else {
                ToastUtils.getInstance(OtaActivity.this).showToast(getResources().getString(R.string.no_connected_device));
            }
        });
    }

    /**
     * Called with 0 when an upgrade starts and with each onOTAProgress value; 100 or more shows
     * success and resets after 2 s, anything lower is truncated, so 42.7 shows 42%.
     */
    final void updateUpgrade(float progress) {
        mOtaBinding.ttToolbar.setEnable(false);
        mOtaBinding.tvContentTitle.setText(getResources().getString(R.string.ota_upgrade));
        mOtaBinding.tvContent.setText(R.string.ota_upgrade_tips_content);
        mOtaBinding.ivImg.setSelected(true);
        mOtaBinding.cpUpgradeProgress.setVisibility(View.VISIBLE);
        mOtaBinding.tvOtaUpgrade.setSelected(true);
        if (progress >= 100) {
            mOtaBinding.cpUpgradeProgress.setProgress(100);
            mOtaBinding.tvOtaUpgrade.setText(getResources().getString(R.string.upgrade_successful));
            mOtaBinding.tvOtaUpgrade.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSuccessfulOrFail();
                }
            }, 2000);
        } else {
            mOtaBinding.cpUpgradeProgress.setProgress((int) progress);
            mOtaBinding.tvOtaUpgrade.setText(getResources().getString(R.string.completed) + (int) progress + "%");
        }
    }

    /**
     * Returns the screen to its idle state with the stored version name (empty if none), clears
     * isOta and re-enables the toolbar; success, stop, error and refused-upgrade paths all end
     * here.
     */
    private void updateSuccessfulOrFail() {
        OtaInfo ota = SharedPreferencesUtils.getOta(OtaActivity.this);
        mOtaBinding.tvContentTitle.setText(getResources().getString(R.string.new_version_detected));
        mOtaBinding.tvContent.setText(getResources().getString(R.string.version) + ":" + (ota == null ? "" : ota.getVersionName()));
        mOtaBinding.cpUpgradeProgress.setProgress(0);
        mOtaBinding.ivImg.setSelected(false);
        mOtaBinding.cpUpgradeProgress.setVisibility(View.INVISIBLE);
        mOtaBinding.tvOtaUpgrade.setSelected(false);
        mOtaBinding.tvOtaUpgrade.setText(getResources().getString(R.string.update_now));
        isOta = false;
        mOtaBinding.ttToolbar.setEnable(true);
    }

    /**
     * Asks the server for the latest version and picks one outcome: download when there is no
     * local record or the local one is older and a base URL is saved, otherwise show the local
     * version or a no-data title.
     */
    private void getOta() {
        NetDataOta netDataOta = new NetDataOta();
        netDataOta.lastVersion("M8001", new AbsRequestBack<JsonElement>() {
            @Override
            public void requestSuccessBack(JsonElement netData) {
                super.requestSuccessBack(netData);
                OtaFile otaFile = ReBean.getBean(netData, OtaFile.class);
                String version = otaFile.getVersionName();
                Log.e(TAG, "===requestSuccessBack: " + otaFile.toString());
                if (!TextUtils.isEmpty(version)) {
                    // Only adds the prefix when absent, e.g. "1.2.3" becomes "V_1.2.3";
                    // compareVersion ignores the prefix anyway.
                    lastVersion = !version.startsWith("V_") ? "V_" + version : version;
                    // Appended to the saved base URL below, so it is treated as a relative path.
                    String fileUrl = otaFile.getFileUrl();
                    //服务器返回了ota版本
                    OtaInfo ota = SharedPreferencesUtils.getOta(OtaActivity.this);
                    if (ota == null) {
                        String url = SharedPreferencesUtils.getOtaFileBaseUrl(OtaActivity.this);
                        if (!TextUtils.isEmpty(url)) {
                            downLoad(lastVersion, String.valueOf(otaFile.getVersionNo()), url + fileUrl);
                        } else {
                            // With no base URL nothing can be fetched, so the version text is
                            // hidden and the title says no data.
                            mOtaBinding.tvContent.setVisibility(View.GONE);
                            mOtaBinding.tvContentTitle.setText(getResources().getString(R.string.no_data));
                        }
                    } else {
                        String versionName = ota.getVersionName();
                        Log.e(TAG, "===requestSuccessBack:lastVersion.compareTo(version): " + lastVersion.compareTo(versionName));
                        // Only the sign matters here; a positive result means the server version
                        // is newer than the saved file.
                        if (compareVersion(lastVersion, versionName) > 0) {//比本地保存的版本新
                            String url = SharedPreferencesUtils.getOtaFileBaseUrl(OtaActivity.this);
                            if (!TextUtils.isEmpty(url)) {
                                downLoad(lastVersion, String.valueOf(otaFile.getVersionNo()), url + fileUrl);
                            } else {
                                mOtaBinding.tvContent.setText(getResources().getString(R.string.version_code) + versionName);
                            }
                        } else {
                            mOtaBinding.tvContent.setText(getResources().getString(R.string.version_code) + versionName);
                        }

                    }
                    Log.e(TAG, "===requestSuccessBack: " + lastVersion);
                } else {
                    OtaInfo ota = SharedPreferencesUtils.getOta(OtaActivity.this);
                    if (ota == null) {
                        mOtaBinding.tvContent.setVisibility(View.GONE);
                        mOtaBinding.tvContentTitle.setText(getResources().getString(R.string.no_data));
                    } else {
                        String versionName = ota.getVersionName();
                        mOtaBinding.tvContent.setText(getResources().getString(R.string.version_code) + versionName);
                    }
                }
            }

            @Override
            public void requestFailAlway(String msg) {
                super.requestFailAlway(msg);
                Log.e(TAG, "===requestFailAlway: " + msg);
                // On request failure the stored record, if any, is still shown; with none, the
                // whole upgrade area is hidden.
                OtaInfo ota = SharedPreferencesUtils.getOta(OtaActivity.this);
                if (ota == null) {
                    mOtaBinding.tvContent.setVisibility(View.GONE);
                    mOtaBinding.tvOtaUpgrade.setVisibility(View.GONE);
                    mOtaBinding.cpUpgradeProgress.setVisibility(View.GONE);
                    mOtaBinding.ivImg.setVisibility(View.GONE);
                    mOtaBinding.tvContentTitle.setText(getResources().getString(R.string.no_data));
                } else {
                    mOtaBinding.tvContentTitle.setText(getResources().getString(R.string.new_version_detected));
                    String versionName = ota.getVersionName();
                    mOtaBinding.tvContent.setText(getResources().getString(R.string.version_code) + versionName);
                }
            }
        });
    }

    /**
     * Drops any leading non-digits, splits on runs of non-digits, strips leading zeros and
     * compares group by group, longer digit string first, then text order, so no integer parsing
     * can overflow. "V_1.10" vs "1.9": "10" vs "9" returns 1. "V_1.2" vs "V_1.2.1": "" vs "1"
     * returns -1. "V_1.0" vs "V_1": "0" becomes "", equal to the missing group, so 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        String[] y = b.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
            if (p.length() != q.length()) {
                return p.length() - q.length();
            }
            int c = p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private void downLoad(String versionName, String versionCode, String url) {
        // The file name is the text after the last slash, e.g. "a/b/fw.ufw" gives "fw.ufw".
        String fileName = url.substring(url.lastIndexOf("/") + 1).trim();
        // Firmware is kept in an "ota" folder under the app's internal files directory.
        String savePath = getFilesDir().getAbsolutePath() + "/ota";
        File file = new File(savePath);
        if (!file.mkdirs()) {
            file.mkdirs();
        }
        DownloadUtil.get().download(url, file.getAbsolutePath(), fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // A record is written only after a successful download; it is what getOta compares
                // against and what startOTA reads its path from.
                OtaInfo otaInfo = new OtaInfo(versionName, versionCode, file.getAbsolutePath());
                SharedPreferencesUtils.saveOta(OtaActivity.this, otaInfo);
                Log.e(TAG, "===onDownloadSuccess: " + "数据下载成功:versionName: " + versionName + " ===versionCode: " + versionCode + " ===file.getAbsolutePath(): " + file.getAbsolutePath());
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.e(TAG, "===onDownloadFailed: " + "数据下载失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        if (mOtaPresenter != null) {
            isOta = false;
            if (mOtaPresenter.isOTA()) {
                mOtaPresenter.cancelOTA();
            }
            mOtaPresenter.destroy();
            mOtaPresenter = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnReceivedDataHolder.getInstance().unregister(this);
        if (mOtaPresenter != null) {
            isOta = false;
            if (mOtaPresenter.isOTA()) {
                mOtaPresenter.cancelOTA();
            }
            mOtaPresenter.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isOta)
            return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setPresenter(IOtaContract.IOtaPresenter presenter) {

    }


    /**
     * Starts this screen from any Context; it takes no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OtaActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        Log.e(TAG, "===onConnection:设备连接状态:name: " + device.getName() + " address: " + device.getAddress() + " status: " + status);
        if (isOta && status == 0) {
            mOtaPresenter.connectDevice(device);
        }
    }

    @Override
    public void onOTAStart() {
        Log.e(TAG, "===onOTAStart ");
    }

    @Override
    public void onOTAReconnect(String btAddr) {
        Log.e(TAG, "===onOTAReconnect:btAddr: " + btAddr);
        boolean useCustomReconnectWay = PreferencesHelper.getSharedPreferences(OtaActivity.this).getBoolean("use_custom_reconnect_way", false);
        if (useCustomReconnectWay) {
            Log.e(TAG, "===onOTAReconnect: 设备回连");
            mOtaPresenter.reconnectDev(btAddr);
        }
    }

    @Override
    public void onOTAProgress(int type, float progress) {
        Log.e(TAG, "===onOTAProgress:type: " + type + " ===progress: " + progress);
        updateUpgrade(progress);
    }

    @Override
    public void onOTAStop() {
        Log.e(TAG, "===onOTAStop: ");
        mOtaBinding.tvOtaUpgrade.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSuccessfulOrFail();
            }
        }, 2000);

    }

    @Override
    public void onOTACancel() {
        Log.e(TAG, "===onOTACancel: ");

    }

    @Override
    public void onOTAError(int code, String message) {
        Log.e(TAG, "===onOTAError:code: " + code + " ===message: " + message);
        mOtaPresenter.cancelOTA();
        mOtaPresenter.disconnectDevice();
        updateSuccessfulOrFail();
        mOtaBinding.tvOtaUpgrade.setText(getResources().getString(R.string.upgrade_fail));

    }

    @Override
    public void onCanUpgrade() {
        Log.e(TAG, "===onCanUpgrade: 可以进行OTA升级");
        Log.e(TAG, "===onCanUpgrade:查询是否强制升级: ");
        mOtaPresenter.queryDevice();
    }

    @Override
    public void onMandatoryUpgrade(TargetInfoResponse response) {
        Log.e(TAG, "===onMandatoryUpgrade:强制升级: " + response.toString());
        if (!mOtaPresenter.isOTA()) {
            OtaInfo otaInfo = SharedPreferencesUtils.getOta(OtaActivity.this);
            if (otaInfo != null) {
                Log.e(TAG, "===onSuccess: " + otaInfo.getFilePath());
                mOtaPresenter.startOTA(otaInfo.getFilePath());
            }
        }
    }

    @Override
    public void onNoMandatoryUpgrade(BaseError e) {
        Log.e(TAG, "===onNoMandatoryUpgrade: " + e.toString());
        if (e.getSubCode() == 0) {
            if (mOtaPresenter != null) {
                Log.e(TAG, "===onNoMandatoryUpgrade: " + DeviceStatusManager.getInstance().getDeviceInfo(mOtaPresenter.getConnectedDevice()).toString());
                if (!mOtaPresenter.isOTA()) {
                    OtaInfo otaInfo = SharedPreferencesUtils.getOta(OtaActivity.this);
                    if (otaInfo != null) {
                        Log.e(TAG, "===onSuccess: " + otaInfo.getFilePath());
                        mOtaPresenter.startOTA(otaInfo.getFilePath());
                    }
                }
            }
        } else {
            mOtaBinding.tvOtaUpgrade.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSuccessfulOrFail();
                }
            }, 2000);
        }
    }

    @Override
    public void onConnected(BluetoothGatt bluetoothGatt) {

    }

    @Override
    public void onDisConnection(BluetoothGatt bluetoothGatt) {

    }

    @Override
    public void onError(BluetoothGatt bluetoothGatt) {

    }

    @Override
    public void onScanSuccessfully(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void onNotifyData(BluetoothGatt gatt, String data) {

    }

    long current = 0;


}
