/*
 * Base activity that applies the saved language, keeps display density fixed, and runs a repeating
 * Bluetooth LE scan for previously saved devices. scanDevice first uses checkReconnectDevices to
 * merge saved devices that are not connected into the shared Base.mDisconnectedDeviceList. It then
 * starts a scan filtered by the name list for SjtyBleDevice.PRODUCT_TYPE and posts a delayed
 * message. The main-looper handler answers that message by stopping and restarting the scan, so
 * scanning repeats until stopScanDevice removes the pending message. Subclasses also get helpers
 * to query a connected device, test a saved address, drop all connections and build a music list
 * from bundled assets.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.vellenia.audiolibrary.mediaplayer.model.Music;
import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.Constants;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.utils.FileUtils;
import com.vellenia.christmastreeled.utils.LangUtils;
import com.vellenia.christmastreeled.utils.SPUtils;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.christmastreeled.utils.StatusBarUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Runtime permissions a subclass can request before scanning; Bluetooth and location entries
     * are listed together.
     */
    protected final String[] BLE_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Message code for the delayed rescan that scanDevice posts.
     */
    private final int WHAT_TOKEN_SCAN = 10;
    /**
     * Bound to the main looper, so each rescan triggered by the delayed message runs on the UI
     * thread.
     */
    private final Handler mmHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Stopping first removes any other queued rescan before scanDevice starts a new scan
            // and reposts the message. While Base.isScan stays true, this makes a loop with an
            // 8000 ms period.
            if (msg.what == WHAT_TOKEN_SCAN) {
                stopScanDevice();
                scanDevice();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the language stored under the language key before the activity
        // uses it, so resources resolve in that locale.
        super.attachBaseContext(LangUtils.attachBaseContext(newBase, SPUtils.getString("language", "")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the resource adjustment is in place before the base
        // activity setup runs.
        DisplayUtils.disabledDisplayDpiChange(getResources());
        super.onCreate(savedInstanceState);
        StatusBarUtils.fitSystemBar(this, false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Adds to Base.mDisconnectedDeviceList each saved device of the current product type that is
     * not connected now, matching by MAC address so no address from the saved list is added twice
     * in the checked branches.
     */
    protected void checkReconnectDevices() {
        boolean isExist;
        Collection<BaseDevice> deviceList = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        List<BleBean> bleBeanList;
        // Product types 1 and 2 read their own saved lists; any other value falls back to the
        // Christmas tree list.
        if (SjtyBleDevice.PRODUCT_TYPE == 1) {
            bleBeanList = SharedPreferencesUtils.getCurtainConnDevice(this);
        } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
            bleBeanList = SharedPreferencesUtils.getLightingChainsConnDevice(this);
        } else {
            bleBeanList = SharedPreferencesUtils.getChristmasTreeConnDevice(this);
        }
        if (bleBeanList != null && bleBeanList.size() > 0) {
            // With nothing connected, every saved device counts as disconnected.
            if (deviceList.size() <= 0) {
                Log.e(TAG, "===initData: 保存的回连的设备数量: " + bleBeanList.size()
                        + " 断开设备数量: " + Base.mDisconnectedDeviceList.size());
                // An empty shared list takes the whole saved list at once, without the MAC check
                // used below.
                if (Base.mDisconnectedDeviceList.size() <= 0) {
                    Base.mDisconnectedDeviceList.addAll(bleBeanList);
                } else {
                    for (BleBean beanSp : bleBeanList) {
                        Log.e(TAG, "===initData: 保存的回连的设备内容: " + beanSp.printParameter());
                        //检查列表里是否已经存在，避免重复添加
                        isExist = false;
                        for (BleBean beanDis : Base.mDisconnectedDeviceList) {
                            if (beanSp.getBleMacAddress().equals(beanDis.getBleMacAddress())) {
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            Base.mDisconnectedDeviceList.add(beanSp);
                        }
                    }
                }
            } else {
                // Example: saved A and B, connected A, shared list empty. A is skipped as
                // connected and B is appended; a second call finds B by MAC and adds nothing.
                for (BleBean beanSp : bleBeanList) {
                    boolean is_connected = false;
                    for (BaseDevice device : deviceList) {
                        if (beanSp.getBleMacAddress().equals(device.mMac)) {
                            is_connected = true;
                        }
                    }
                    if (!is_connected) {
                        //检查列表里是否已经存在，避免重复添加
                        isExist = false;
                        for (BleBean beanDis : Base.mDisconnectedDeviceList) {
                            if (beanSp.getBleMacAddress().equals(beanDis.getBleMacAddress())) {
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            Base.mDisconnectedDeviceList.add(beanSp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a status query to one connected device; the break means only the first one the
     * collection yields is queried. The cast requires that device to be an SjtyBleDevice. Product
     * type 2 uses the lighting-chain query, and all other types use the general one.
     */
    protected void queryDeviceStatus() {
        Collection<BaseDevice> baseDeviceList = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (baseDeviceList != null && baseDeviceList.size() > 0) {
            for (BaseDevice baseDevice : baseDeviceList) {
                SjtyBleDevice device = (SjtyBleDevice) baseDevice;
                if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                    device.queryLightingChainsStatus(null);
                } else {
                    device.queryDeviceStatus(null);
                }
                break;
            }
        }
    }

    protected void scanDevice() {
        // Does nothing unless Base.isScan is set, so clearing that flag lets the rescan loop end
        // at its next message.
        if (Base.isScan) {
            Log.e(TAG, "===scanDevice:2: " + mmHandler.getLooper().getThread().getName()
                    + " : " + mmHandler.getClass().getName());
            checkReconnectDevices();
            BaseUtils.getConnectedDevicesV2(this);
            if (Base.mDisconnectedDeviceList.size() > 0) {
                for (BleBean bean : Base.mDisconnectedDeviceList) {
                    Log.e(TAG, "===scanDevice:开始搜索:需要连接设备信息：  " + bean.printParameter());
                }
            }
            // Each product type scans with its own name filter. A type other than 0, 1 or 2 starts
            // no scan but still schedules the rescan below.
            if (SjtyBleDevice.PRODUCT_TYPE == 0) {
                BleManager.getInstance(App.getInstance()).scanDevice(Constants.CHRISTMAS_TREE_BLE_NAME);
                Log.e(TAG, "===scanDevice: " + Arrays.toString(Constants.CHRISTMAS_TREE_BLE_NAME));
            } else if (SjtyBleDevice.PRODUCT_TYPE == 1) {
                BleManager.getInstance(App.getInstance()).scanDevice(Constants.CURTAIN_BLE_NAME);
                Log.e(TAG, "===scanDevice: " + Arrays.toString(Constants.CURTAIN_BLE_NAME));
            } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
                BleManager.getInstance(App.getInstance()).scanDevice(Constants.LIGHTING_CHAINS_BLE_NAME);
                Log.e(TAG, "===scanDevice: " + Arrays.toString(Constants.LIGHTING_CHAINS_BLE_NAME));
            }
            // Schedules the handler to restart the scan after 8000 ms; stopScanDevice cancels
            // this.
            mmHandler.sendEmptyMessageDelayed(WHAT_TOKEN_SCAN, 8000);
        }
    }

    protected void stopScanDevice() {
        Log.e(TAG, "===stopScanDevice: " + mmHandler.getLooper().getThread().getName()
                + " : " + mmHandler.getClass().getName());
        // Removing the pending message before stopping keeps the handler from restarting the scan
        // afterwards.
        mmHandler.removeMessages(WHAT_TOKEN_SCAN);
        BleManager.getInstance(App.getInstance()).stopScan();
    }

    protected void checkGatt() {

    }

    /**
     * 检查已保存的回连设备列表中是否存在该地址的设备
     */
    protected boolean isExist(String address) {
        // Picks the saved list for the current product type the same way as checkReconnectDevices.
        // The address is compared by exact string equality, so letter case must match; a null or
        // empty list gives false.
        List<BleBean> bleBeanList;
        if (SjtyBleDevice.PRODUCT_TYPE == 1) {
            bleBeanList = SharedPreferencesUtils.getCurtainConnDevice(this);
        } else if (SjtyBleDevice.PRODUCT_TYPE == 2) {
            bleBeanList = SharedPreferencesUtils.getLightingChainsConnDevice(this);
        } else {
            bleBeanList = SharedPreferencesUtils.getChristmasTreeConnDevice(this);
        }
        if (bleBeanList != null && bleBeanList.size() > 0) {
            for (BleBean bleBean : bleBeanList) {
                if (bleBean.getBleMacAddress().equals(address)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void quitActivity() {
        // Removes every device from the connected-device registry held by DeviceConnectedBus.
        DeviceConnectedBus.getInstance(App.getInstance()).removeAllDevice();
    }

    /**
     * Copies each file under the assets music folder via FileUtils. It then builds one Music entry
     * per file found in the app's files directory under Music, with its path, name and duration.
     */
    protected List<Music> getBaseMusic() {
        List<Music> mMusics = new ArrayList<>();
        //复制音乐文件到文件目录
        AssetManager assetManager = getAssets();
        String path = "music";
        // A failure while listing or copying assets ends the copy loop. The method still goes on
        // to read whatever is already in the Music folder.
        try {
            String[] files = assetManager.list(path);
            FileUtils fileUtils = new FileUtils();
            for (String fileName : files) {
                String assetFilePath = path + "/" + fileName;
                Log.d(TAG, "===onPermissionSuccess: " + fileName);
                fileUtils.copyFileFromAssets(this, assetFilePath, fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //获取音乐文件列表
        File[] files = new File(getFilesDir().getAbsolutePath() + "/Music/").listFiles();
        MediaPlayer player;
        // listFiles returns null when the folder is missing or unreadable; that becomes an empty
        // loop and an empty result.
        for (File file : files == null ? new File[0] : files) {
            player = new MediaPlayer();
            Log.d(TAG, "===onHiddenChanged: " + file.getAbsolutePath());
            // The name is the text after the last slash. For .mp3, .wav or .amr the extension is
            // dropped, so jingle.mp3 becomes jingle, while song.ogg keeps its extension.
            int i = file.getAbsolutePath().lastIndexOf("/");
            String musicName = file.getAbsolutePath().substring(i + 1, file.getAbsolutePath().length());
            Log.d(TAG, "===onHiddenChanged: " + musicName);
            if (musicName.endsWith(".mp3") || musicName.endsWith(".wav") || musicName.endsWith(".amr")) {
                musicName = musicName.substring(0, musicName.lastIndexOf("."));
            }
            Music music = new Music();
            music.setName(musicName);
            music.setUrl(file.getAbsolutePath());
            // Preparing a throwaway player reads the duration in milliseconds, which is stored as
            // a string. If preparing throws IOException, the track is still added, only without a
            // total time.
            try {
                player.reset();
                player.setDataSource(file.getAbsolutePath());
                player.prepare();
                int total = player.getDuration();
                player.release();
                music.setTotalTime(String.valueOf(total));
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMusics.add(music);
        }
        return mMusics;
    }
}
