/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.jl_lib_set.JL_Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class BluetoothUtil {

    public static String printBtDeviceInfo(BluetoothDevice device) {
        return device == null ? "null" : "BluetoothDevice{address=" + device.getAddress() + ", type=" + device.getType() + "}";
    }

    public static void printBleGattServices(BluetoothDevice device, BluetoothGatt gatt, int status) {
        JL_Log.i("BluetoothUtil", "-printBleGattServices- device : " + printBtDeviceInfo(device) + ", status : " + status
                + ", services : " + (gatt == null ? 0 : gatt.getServices().size()));
    }

    /** Two non-null devices with the same address. */
    public static boolean deviceEquals(BluetoothDevice device1, BluetoothDevice device2) {
        return device1 != null && device2 != null && isMatchDevice(device1.getAddress(), device2.getAddress());
    }

    public static boolean isMatchDevice(BluetoothDevice device1, BluetoothDevice device2) {
        return deviceEquals(device1, device2);
    }

    /** Two valid addresses naming the same device. */
    public static boolean isMatchDevice(String address1, String address2) {
        return BluetoothAdapter.checkBluetoothAddress(address1) && BluetoothAdapter.checkBluetoothAddress(address2)
                && address1.equalsIgnoreCase(address2);
    }

    public static boolean deviceHasProfile(BluetoothDevice device, UUID uuid) {
        ParcelUuid[] uuids = device == null ? null : device.getUuids();
        if (uuids != null) {
            for (ParcelUuid parcelUuid : uuids) {
                if (parcelUuid.getUuid().equals(uuid)) return true;
            }
        }
        return false;
    }

    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return adapter.getRemoteDevice(address);
    }

    public static boolean isBleDevice(BluetoothDevice device) {
        return device != null && device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
    }

    /** 0 = BLE, 1 = SPP: a BLE-only device always uses BLE, any other follows the option's priority. */
    public static int getDeviceProtocol(BluetoothOption option, BluetoothDevice device) {
        return isBleDevice(device) ? 0 : option.getPriority();
    }

    public static boolean isUseBle(BluetoothOption option, BluetoothDevice device) {
        return getDeviceProtocol(option, device) == 0;
    }

    public static boolean isUseBle(BluetoothOption option, String address) {
        return isUseBle(option, getRemoteDevice(address));
    }

    /** The devices the system holds connected: the stand-in sees none. */
    public static List<BluetoothDevice> getSystemConnectedBtDeviceList() {
        return new ArrayList<>();
    }

    /** Whether the system holds a link to the device: the stand-in sees none. */
    public static boolean isBTConnected(BluetoothDevice device) {
        return false;
    }

    /** The device of the history record with this device's address, or null. */
    public static BluetoothDevice findDeviceFromHistoryList(BluetoothDevice device) {
        HistoryBluetoothDevice history = DeviceAddrManager.getInstance().findHistoryBluetoothDevice(device);
        return history == null ? null : getRemoteDevice(history.getAddress());
    }

    public static String getBluetoothMacAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getAddress();
    }

    /** A new random 4-byte address for the phone. */
    public static byte[] getVirtualAddress() {
        byte[] data = new byte[4];
        new Random().nextBytes(data);
        return data;
    }

    /** "11:22:33:44:55:66" to its six bytes. */
    public static byte[] addressCovertToByteArray(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address) ? hexStringCovertToByteArray(address.replace(":", "")) : null;
    }

    public static byte[] hexStringCovertToByteArray(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
