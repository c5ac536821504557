/*
 * Keeps Bluetooth connection history and address pairings in shared preferences, behind a lazily
 * created singleton. The history list is parsed from JSON once at construction, held in memory,
 * and changed by the save, update and remove calls, which then write the whole list back as JSON.
 * BLE and BR addresses are stored as two key/value entries pointing at each other, so either one
 * can be looked up from the other. The last connected address and its SDK type sit under their own
 * keys, and a phone virtual address is produced once and kept as a hex string.
 */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.history.HistoryBtDeviceList;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.PreferencesHelper;
import com.jieli.jl_lib_set.JL_Log;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddrManager {
    private static String TAG = DeviceAddrManager.class.getSimpleName();
    /**
     * Preference key for the last connected address, either BLE or BR.
     */
    private static final String KEY_CACHE_BLE_DEVICE = "cache_ble_device";

    /**
     * Preference key for the JSON text of the history list.
     */
    private static final String KEY_HISTORY_BLE_DEVICE = "history_ble_device";

    /**
     * Preference key for the phone virtual address, stored as a hex string.
     */
    private static final String KEY_PHONE_VIRTUAL_ADDRESS = "phone_virtual_address";

    //sdk类型存储键的后缀
    private static final String SDK_TYPE = "_sdk_type";

    /**
     * Volatile so that, with the double-checked locking in getInstance, other threads never see a
     * half-built instance.
     */
    private volatile static DeviceAddrManager instance = null;

    /**
     * In-memory history; null when nothing was stored or the stored JSON failed to parse.
     * getCacheBleDeviceList hands out its live list, so callers share this state.
     */
    private HistoryBtDeviceList mHistoryBtDeviceList;

    /**
     * Only stored and returned here; -1 until setCacheBluetoothPriority is called.
     */
    private int mCacheBluetoothPriority = -1;

    private DeviceAddrManager() {
        // Reads the stored JSON once; later writes to the same key by other code are not reloaded
        // into this instance.
        mHistoryBtDeviceList = getHistoryBleDeviceList(PreferencesHelper.getSharedPreferences(CommonUtil.getMainContext()).getString(KEY_HISTORY_BLE_DEVICE, ""));
    }

    @Override
    protected void finalize() throws Throwable {
        // release only clears the static reference; it holds no other resources.
        release();
        super.finalize();
    }

    public static DeviceAddrManager getInstance() {
        if (instance == null) {
            synchronized (DeviceAddrManager.class) {
                if (instance == null) {
                    instance = new DeviceAddrManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存已连接过的设备信息
     *
     * @param dev  要保存的设备
     * @param type 连接类型
     */
    public void saveBluetoothDeviceAddr(BluetoothDevice dev, int type) {
        if (dev == null) {
            return;
        }
        // Builds a fresh record; chip type, vid, pid and uid are filled only when
        // DeviceStatusManager holds target info for this device.
        HistoryBluetoothDevice cacheBleDevice = new HistoryBluetoothDevice()
                .setName(dev.getName())
                .setType(type)
                .setAddress(dev.getAddress());
        TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(dev);
        if (response != null) {
            cacheBleDevice.setChipType(response.getSdkType())
                    .setVid(response.getVid())
                    .setPid(response.getPid())
                    .setUid(response.getUid());
        }
        saveHistoryListRecord(cacheBleDevice);
    }

    /**
     * Compares each id with the stored record and rewrites preferences only if one changed; does
     * nothing for a device not in history.
     */
    public void updateHistoryBtDeviceInfo(BluetoothDevice device, int vid, int uid, int pid) {
        HistoryBluetoothDevice cacheBleDevice = findHistoryBluetoothDevice(device);
        if (cacheBleDevice == null) return;
        boolean isUpdate = false;
        if (vid != cacheBleDevice.getVid()) {
            cacheBleDevice.setVid(vid);
            isUpdate = true;
        }
        if (uid != cacheBleDevice.getUid()) {
            cacheBleDevice.setUid(uid);
            isUpdate = true;
        }
        if (pid != cacheBleDevice.getPid()) {
            cacheBleDevice.setPid(pid);
            isUpdate = true;
        }
        if (isUpdate) {
            // The record was changed in place inside the live list, so passing that same list just
            // re-serializes it.
            syncHistoryBluetoothDeviceRecord(getCacheBleDeviceList());
        }
    }

    public void updateHistoryBtDeviceInfo(BluetoothDevice dev, double latitude, double longitude, long updateTime) {
        HistoryBluetoothDevice cacheBleDevice = findHistoryBluetoothDevice(dev);
        if (cacheBleDevice == null) return;
        boolean isUpdate = false;
        // A zero latitude or longitude counts as no position and keeps the old one; e.g. (0,
        // 120.5) leaves location alone while the update time may still change.
        if (latitude != 0 && longitude != 0) {
            if (latitude != cacheBleDevice.getLatitude() || longitude != cacheBleDevice.getLongitude()) {
                cacheBleDevice.setLatitude(latitude)
                        .setLongitude(longitude);
                isUpdate = true;
            }
        }
        if (updateTime != cacheBleDevice.getUpdateTime()) {
            cacheBleDevice.setUpdateTime(updateTime);
            isUpdate = true;
        }
        if (isUpdate) {
            syncHistoryBluetoothDeviceRecord(getCacheBleDeviceList());
        }
    }

    public void updateHistoryBtDeviceInfo(BluetoothDevice dev, int type, String address) {
        HistoryBluetoothDevice cacheBleDevice = findHistoryBluetoothDevice(dev);
        if (cacheBleDevice == null) return;
        boolean isUpdate = false;
        if (type != cacheBleDevice.getType()) {
            cacheBleDevice.setType(type);
            isUpdate = true;
        }
        // checkBluetoothAddress rejects null and malformed strings, so an invalid address leaves
        // the stored one as it is.
        if (BluetoothAdapter.checkBluetoothAddress(address) && !address.equals(cacheBleDevice.getAddress())) {
            cacheBleDevice.setAddress(address);
            isUpdate = true;
        }
        if (isUpdate) {
            syncHistoryBluetoothDeviceRecord(getCacheBleDeviceList());
        }
    }

    /**
     * Merges one record into the history. Entries are ordered oldest first, and a known address is
     * moved to the end.
     */
    private void saveHistoryListRecord(HistoryBluetoothDevice device) {
        if (device == null) {
            return;
        }
        if (mHistoryBtDeviceList == null) {
            mHistoryBtDeviceList = new HistoryBtDeviceList();
            List<HistoryBluetoothDevice> list = new ArrayList<>();
            list.add(device);
            mHistoryBtDeviceList.setList(list);
        } else {
            List<HistoryBluetoothDevice> list = mHistoryBtDeviceList.getList();
            if (list == null) {
                list = new ArrayList<>();
                list.add(device);
            } else {
                int index = isContains(list, device.getAddress());
                if (index == -1) {
                    // Only a new address evicts, and only when the size is exactly 10: index 0,
                    // the oldest, is dropped before the append.
                    if (list.size() == 10) {
                        list.remove(0);
                    }
                } else {
                    HistoryBluetoothDevice oldDevice = list.remove(index);
                    if (oldDevice != null) {
                        device.setLatitude(oldDevice.getLatitude())
                                .setLongitude(oldDevice.getLongitude())
                                .setUpdateTime(oldDevice.getUpdateTime());
                    }
                }
                list.add(device);
            }
            mHistoryBtDeviceList.setList(list);
        }
        saveHistoryListRecord(mHistoryBtDeviceList);
    }

    /**
     * Relies on HistoryBtDeviceList.toString for the text the constructor later parses with Gson.
     */
    private void saveHistoryListRecord(HistoryBtDeviceList list) {
        if (list == null) {
            return;
        }
        String listJson = covertHistoryBleDeviceListToJson(list);
        // An empty or null JSON result leaves the stored value untouched.
        if (!TextUtils.isEmpty(listJson)) {
            PreferencesHelper.putStringValue(CommonUtil.getMainContext(), KEY_HISTORY_BLE_DEVICE, listJson);
        }
    }

    /**
     * 移除已连接过的蓝牙设备
     *
     * @return 返回已被删除的蓝牙设备对象
     */
    public HistoryBluetoothDevice removeHistoryBluetoothDevice() {
        // Uses the saved last connected address; if it is empty or invalid, the lookup returns
        // null and nothing is removed.
        return removeHistoryBluetoothDevice(getCacheBleDeviceAddr());
    }

    /**
     * 移除已连接过的蓝牙设备
     *
     * @param device 要删除的蓝牙设备
     * @return 返回被删除的设备对象
     */
    public HistoryBluetoothDevice removeHistoryBluetoothDevice(BluetoothDevice device) {
        if (device == null) return null;
        return removeHistoryBluetoothDevice(device.getAddress());
    }

    /**
     * 移除已连接过的蓝牙设备
     *
     * @param address 要删除的蓝牙设备地址
     * @return 返回被删除的设备对象
     */

    public HistoryBluetoothDevice removeHistoryBluetoothDevice(String address) {
        // The lookup matches through BluetoothUtil.isMatchDevice and returns the very object held
        // in the live list, so list.remove below finds it.
        HistoryBluetoothDevice device = findHistoryBluetoothDevice(address);
        if (null == device) return null;
        List<HistoryBluetoothDevice> list = getCacheBleDeviceList();
        if (list != null && list.remove(device)) {
            syncHistoryBluetoothDeviceRecord(list);
        }
        return device;
    }

    /**
     * 同步已连接过的蓝牙设备记录
     *
     * @param list 最新的已连接过的蓝牙设备记录列表
     */
    public void syncHistoryBluetoothDeviceRecord(List<HistoryBluetoothDevice> list) {
        // Null is ignored; any other list becomes the in-memory history and is persisted whole.
        if (list == null) {
            return;
        }
        if (mHistoryBtDeviceList == null) {
            mHistoryBtDeviceList = new HistoryBtDeviceList();
        }
        mHistoryBtDeviceList.setList(list);
        saveHistoryListRecord(mHistoryBtDeviceList);
    }

    /**
     * 查找已连接过的蓝牙设备
     *
     * @param device 要查找的蓝牙设备
     * @return 返回已连接过的蓝牙设备，如果为null，没有这个设备。
     */
    public HistoryBluetoothDevice findHistoryBluetoothDevice(BluetoothDevice device) {
        if (device == null) return null;
        return findHistoryBluetoothDevice(device.getAddress());
    }

    /**
     * 查找已连接过的蓝牙设备
     *
     * @param address 设备的地址
     * @return 返回已连接过的蓝牙设备，如果为null，没有这个设备。
     */
    public HistoryBluetoothDevice findHistoryBluetoothDevice(String address) {
        // Empty and malformed addresses return null without scanning.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        if (getCacheBleDeviceList() == null) {
            return null;
        }
        // Scans a copy of the list, but the element returned is the live record, so edits to it
        // change the in-memory history.
        List<HistoryBluetoothDevice> list = new ArrayList<>(getCacheBleDeviceList());
        for (HistoryBluetoothDevice his : list) {
            if (his == null) continue;
            if (BluetoothUtil.isMatchDevice(his.getAddress(), address)) {
                return his;
            }
        }
        return null;
    }

    /**
     * 保存蓝牙地址
     *
     * @param bleAddress 要保存的地址
     */
    public void saveBleAddress(String bleAddress) {
        // Overwrites the last connected address without checking the value.
        PreferencesHelper.putStringValue(CommonUtil.getMainContext(), KEY_CACHE_BLE_DEVICE, bleAddress);
    }

    private void saveBtSdkType(String btAddress, int sdkType) {
        // Per-address key, e.g. "AA:BB:CC:DD:EE:FF" becomes "AA:BB:CC:DD:EE:FF_sdk_type".
        String key = btAddress + SDK_TYPE;
        PreferencesHelper.putIntValue(CommonUtil.getMainContext(), key, sdkType);
    }

    /**
     * 保存最后一次连接过的蓝牙设备
     *
     * @param device 蓝牙设备
     */
    public void saveCacheBleDeviceAddr(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        String cacheBleAddress;
        // An LE device stores its own address; otherwise the BLE partner is looked up in the
        // mapping written by putDeviceAddr.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            cacheBleAddress = device.getAddress();
        } else {
            String bleAddress = getDeviceAddr(device.getAddress());

            BluetoothDevice cacheBle = BluetoothUtil.getRemoteDevice(bleAddress);
            // Falls back to the BR address when no device is obtained for the mapped address or
            // that device reports classic type.
            if (cacheBle == null || cacheBle.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                cacheBleAddress = device.getAddress();
            } else {
                cacheBleAddress = bleAddress;
            }
        }
        saveBleAddress(cacheBleAddress);
        /**
         * 保存cacheBleAddress对应的bt连通的sdk类型
         */
        TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(device);
        if (response != null) {
            // The SDK type is keyed by the same address saved as last connected, so
            // getCacheBtDeviceSdkType(getCacheBleDeviceAddr()) reads it back.
            saveBtSdkType(cacheBleAddress, response.getSdkType());
        }
    }

    /**
     * 获取保存的上次连接过的蓝牙地址(BLE地址或BR地址)
     */
    public String getCacheBleDeviceAddr() {
        // Empty string when nothing has been saved.
        return PreferencesHelper.getSharedPreferences(CommonUtil.getMainContext()).getString(KEY_CACHE_BLE_DEVICE, "");
    }

    /**
     * Returns -1 for an empty address or when no type was stored for it.
     */
    public int getCacheBtDeviceSdkType(String btAddress) {
        int sdkType = -1;
        if (!TextUtils.isEmpty(btAddress)) {
            String key = btAddress + SDK_TYPE;
            sdkType = PreferencesHelper.getSharedPreferences(CommonUtil.getMainContext()).getInt(key, -1);
        }
        return sdkType;
    }

    /**
     * 移除最后一次连接过的蓝牙设备地址
     */
    public void removeCacheBluetoothDeviceAddr() {
        String bleAddress = getCacheBleDeviceAddr();
        // Only a valid address triggers the mapping and history cleanup; the cache key itself is
        // removed either way.
        if (BluetoothAdapter.checkBluetoothAddress(bleAddress)) {
            removeDeviceAddr(bleAddress);
            PreferencesHelper.remove(CommonUtil.getMainContext(), bleAddress);
            removeHistoryBluetoothDevice();
        }
        PreferencesHelper.remove(CommonUtil.getMainContext(), KEY_CACHE_BLE_DEVICE);
    }

    /**
     * Returns the live list, not a copy; null when no history is loaded.
     */
    public List<HistoryBluetoothDevice> getCacheBleDeviceList() {
        if (mHistoryBtDeviceList != null) {
            return mHistoryBtDeviceList.getList();
        }
        return null;
    }

    public void clearHistoryDeviceList(){
        // Clears only the stored JSON; mHistoryBtDeviceList stays in memory and is written again
        // on the next save.
        PreferencesHelper.remove(CommonUtil.getMainContext(), KEY_HISTORY_BLE_DEVICE);
    }

    /**
     * Result of putDeviceAddr. As a non-static inner class, each instance is tied to the manager
     * that creates it.
     */
    public class SaveAddrResult {

        //操作失败
        public static final int RESULT_OP_FAILED = 0;
        //操作成功
        public static final int RESULT_OP_SUCCESS = 1;
        //操作成功并改变了BLE地址。
        public static final int RESULT_OP_CHANGE_BLE = 2;
        /**
         * One of the RESULT_OP_* values.
         */
        private int result;
        /**
         * Earlier BLE address that was replaced; set only with RESULT_OP_CHANGE_BLE.
         */
        private String replaceBleAddr;

        public SaveAddrResult() {
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getResult() {
            return result;
        }

        public void setReplaceBleAddr(String replaceBleAddr) {
            this.replaceBleAddr = replaceBleAddr;
        }

        public String getReplaceBleAddr() {
            return replaceBleAddr;
        }

        @Override
        public String toString() {
            return "SaveAddrResult{" +
                    "result=" + result +
                    ", replaceBleAddr='" + replaceBleAddr + '\'' +
                    '}';
        }
    }

    /**
     * 保存配对过的设备地址
     *
     * @param bleAddr BLE地址
     * @param breAddr BR地址
     * @return 保存结果
     */
    public SaveAddrResult putDeviceAddr(String bleAddr, String breAddr) {
        SaveAddrResult saveResult = new SaveAddrResult();
        // Starts as failed so the early return for empty input reports RESULT_OP_FAILED.
        saveResult.setResult(SaveAddrResult.RESULT_OP_FAILED);
        if (TextUtils.isEmpty(bleAddr) || TextUtils.isEmpty(breAddr)) {
            return saveResult;
        }

        // BLE address previously linked to this BR address, or empty if none.
        String replaceBleAddr = getDeviceAddr(breAddr);
        JL_Log.i(TAG, "-putDeviceAddr- mCacheBleAddr : " + replaceBleAddr + " , bleAddr : " + bleAddr + ", breAddr : " + breAddr);
        // Replace case, e.g. BR X was linked to BLE A and now arrives with BLE B: the result is
        // CHANGE_BLE with A, and history entry A is renamed to B.
        boolean isReplace = !TextUtils.isEmpty(replaceBleAddr) && !replaceBleAddr.equals(bleAddr);
        if (isReplace) {
            saveResult.setResult(SaveAddrResult.RESULT_OP_CHANGE_BLE);
            saveResult.setReplaceBleAddr(replaceBleAddr);
            //存在替换的情况
            replaceHistoryBtDeviceRecord(replaceBleAddr, bleAddr);
            PreferencesHelper.remove(CommonUtil.getMainContext(), breAddr);
        } else {
            saveResult.setResult(SaveAddrResult.RESULT_OP_SUCCESS);
        }
        // Writes both directions so getDeviceAddr resolves either address to its partner.
        PreferencesHelper.putStringValue(CommonUtil.getMainContext(), bleAddr, breAddr);
        PreferencesHelper.putStringValue(CommonUtil.getMainContext(), breAddr, bleAddr);
        return saveResult;
    }

    public String getDeviceAddr(String deviceAddr) {
        // Takes any string as the key; returns empty when no entry exists.
        return PreferencesHelper.getSharedPreferences(CommonUtil.getMainContext()).getString(deviceAddr, "");
    }

    public void removeDeviceAddr(String deviceAddr) {
        if (!TextUtils.isEmpty(deviceAddr)) {
            // Removes the partner's entry first, then this address's own, so neither direction of
            // the pair remains.
            String replaceAddr = getDeviceAddr(deviceAddr);
            if (!TextUtils.isEmpty(replaceAddr)) {
                PreferencesHelper.remove(CommonUtil.getMainContext(), replaceAddr);
            }
            JL_Log.d(TAG, "removeDeviceAddr :: addr : " + deviceAddr + ", mapped : " + replaceAddr);
            PreferencesHelper.remove(CommonUtil.getMainContext(), deviceAddr);
        }
    }

    public int getCacheBluetoothPriority() {
        return mCacheBluetoothPriority;
    }

    public void setCacheBluetoothPriority(int priority) {
        mCacheBluetoothPriority = priority;
    }

    /**
     * Produced once by BluetoothUtil.getVirtualAddress and stored as hex; later calls decode the
     * stored string. Returns null when no context exists or no bytes could be produced.
     */
    public byte[] getPhoneVirtualAddress() {
        if (CommonUtil.getMainContext() == null) {
            JL_Log.w(TAG, "main context is null. error");
            return null;
        }
        String address = PreferencesHelper.getSharedPreferences(CommonUtil.getMainContext()).
                getString(KEY_PHONE_VIRTUAL_ADDRESS, "");

        if (TextUtils.isEmpty(address)) {
            byte[] data = BluetoothUtil.getVirtualAddress();
            if (data != null && data.length > 0) {
                address = CHexConver.byte2HexStr(data, data.length);
                PreferencesHelper.putStringValue(CommonUtil.getMainContext(), KEY_PHONE_VIRTUAL_ADDRESS, address);
            }
        }

        if (TextUtils.isEmpty(address)) {
            return null;
        }
        return BluetoothUtil.hexStringCovertToByteArray(address);
    }

    /**
     * Uses the stored virtual address if present; otherwise derives bytes from the adapter MAC
     * without saving them.
     */
    public byte[] getCachePhoneVirtualAddress() {
        if (CommonUtil.getMainContext() == null) {
            JL_Log.w(TAG, "main context is null. error");
            return null;
        }
        String address = PreferencesHelper.getSharedPreferences(CommonUtil.getMainContext()).
                getString(KEY_PHONE_VIRTUAL_ADDRESS, "");

        if (TextUtils.isEmpty(address)) {
            String mac = BluetoothUtil.getBluetoothMacAddress();
            // Skips the placeholder MAC Android reports when the real address is hidden.
            if(!TextUtils.isEmpty(mac) && !mac.equals("02:00:00:00:00:00")){
                byte[] data = BluetoothUtil.addressCovertToByteArray(mac);
                if (data != null && data.length >= 6) {
                    byte[] tmp = new byte[4];
                    // Keeps the last four bytes of the six-byte MAC, e.g. AA:BB:CC:DD:EE:FF gives
                    // CC DD EE FF.
                    System.arraycopy(data, 2, tmp, 0, 4);
                    address = CHexConver.byte2HexStr(tmp, 4);
                }
            }
        }

        if (TextUtils.isEmpty(address)) {
            return null;
        }
        return BluetoothUtil.hexStringCovertToByteArray(address);
    }

    public void release() {
        // The next getInstance builds a new manager, which reloads history from preferences.
        instance = null;
    }

    /**
     * Parse failures are printed and yield null, so history starts empty.
     */
    private static HistoryBtDeviceList getHistoryBleDeviceList(String devicesJson) {
        if (!TextUtils.isEmpty(devicesJson)) {
            try {
                Gson gson = new GsonBuilder().create();
                return gson.fromJson(devicesJson, HistoryBtDeviceList.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String covertHistoryBleDeviceListToJson(HistoryBtDeviceList list) {
        // Null in gives null out, which the caller treats as nothing to store.
        return list != null ? list.toString() : null;
    }

    /**
     * 查找已有的设备中是否存在
     *
     * @param devices 查找集合
     * @param address 查找地址
     * @return 设备在集合中的索引，不存在返回-1
     */
    public int isContains(List<HistoryBluetoothDevice> devices, String address) {
        int ret = -1;
        if (devices == null || devices.size() <= 0 || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return ret;
        }
        for (int i = 0; i < devices.size(); i++) {
            HistoryBluetoothDevice device = devices.get(i);
            if (device == null) continue;
            if (BluetoothUtil.isMatchDevice(address, device.getAddress()))
                return i;
        }
        return ret;
    }

    /**
     * Matches by exact string equality and changes only the first hit. The change stays in memory
     * until the history list is next written.
     */
    private void replaceHistoryBtDeviceRecord(String oldAddress, String newAddress) {
        List<HistoryBluetoothDevice> list = getCacheBleDeviceList();
        if (TextUtils.isEmpty(oldAddress) || TextUtils.isEmpty(newAddress)) {
            return;
        }
        if (list == null) return;
        for (HistoryBluetoothDevice device : list) {
            if (device == null) continue;
            if (oldAddress.equals(device.getAddress())) {
                device.setAddress(newAddress);
                break;
            }
        }
    }
}
