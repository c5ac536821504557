/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RCSP Bluetooth operations: the classic-Bluetooth side (pairing, A2DP/HFP profiles, classic scan)
 * and the event hooks (on...) that subclasses override. The stand-in starts no radio work (pair, scan, profile
 * connect report "not started"), reports every profile as disconnected, and hands events to no callback.
 */
public abstract class BluetoothBreProfiles implements IBluetoothOperation {
    protected String TAG = getClass().getSimpleName();
    protected BluetoothOption mBluetoothOption = new BluetoothOption();
    protected BluetoothDevice mConnectedDevice;
    protected BluetoothDevice mConnectingDevice;

    public BluetoothBreProfiles(Context context) {
    }

    /**
     * Would load the SDK's native library (the authentication code behind BluetoothOperationImpl's native
     * methods); that library is not available, so those methods are not bound and nothing is loaded.
     */
    protected static void loadLibrariesOnce(Object libLoader) {
    }

    @Override
    public BluetoothOption getBluetoothOption() {
        return mBluetoothOption;
    }

    @Override
    public void registerBluetoothCallback(IBluetoothCallback callback) {
    }

    @Override
    public void unregisterBluetoothCallback(IBluetoothCallback callback) {
    }

    @Override
    public BluetoothDevice getRemoteDevice(String address) {
        return BluetoothUtil.getRemoteDevice(address);
    }

    /** The classic device paired with the given one (DeviceAddrManager's address mapping), or null. */
    protected BluetoothDevice getCacheEdrDevice(BluetoothDevice device) {
        return device == null ? null : getRemoteDevice(DeviceAddrManager.getInstance().getDeviceAddr(device.getAddress()));
    }

    protected boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    protected List<BluetoothDevice> getPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : new ArrayList<>(adapter.getBondedDevices());
    }

    @Override
    public boolean isPaired(BluetoothDevice device) {
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    protected boolean tryToPair(BluetoothDevice device) {
        return false;
    }

    @Override
    public boolean tryToUnPair(BluetoothDevice device) {
        return false;
    }

    @Override
    public int isConnectedByProfile(BluetoothDevice device) {
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    protected int isConnectedByA2dp(BluetoothDevice device) {
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    protected int isConnectedByHfp(BluetoothDevice device) {
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    protected boolean deviceHasA2dp(BluetoothDevice device) {
        return false;
    }

    protected boolean deviceHasHfp(BluetoothDevice device) {
        return false;
    }

    protected boolean connectByProfiles(BluetoothDevice device) {
        return false;
    }

    protected BluetoothDevice getActivityBluetoothDevice() {
        return null;
    }

    protected boolean setActivityBluetoothDevice(BluetoothDevice device) {
        return false;
    }

    @Override
    public void startDeviceScan(long timeoutMs) {
    }

    @Override
    public void stopDeviceScan() {
    }

    protected boolean isDeviceScanning() {
        return false;
    }

    protected boolean isScanning() {
        return false;
    }

    @Override
    public void destroy() {
    }

    protected void onAdapterStatus(boolean enable, boolean hasBle) {
    }

    protected void onBondStatus(BluetoothDevice device, int status) {
    }

    protected void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {
    }

    protected void onA2dpStatus(BluetoothDevice device, int status) {
    }

    protected void onHfpStatus(BluetoothDevice device, int status) {
    }

    protected void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
    }

    protected void onSppStatus(BluetoothDevice device, int status) {
    }

    protected void onSppDataNotification(BluetoothDevice device, byte[] data) {
    }

    protected void onConnection(BluetoothDevice device, int status) {
    }

    protected void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
    }

    protected void onError(BaseError error) {
    }
}
