/*
 * Static GATT helpers. They clear the cached service table through a reflected refresh method, cut
 * payloads into chunks of at most 20 bytes, look up services and characteristics by UUID string,
 * and turn notifications on or off by writing each descriptor of a characteristic. The BleManager
 * variant also handles a missing gatt or service. It reports these to every non-null callback in a
 * list, and for a missing service it drops the device from auto-connect and from the
 * connected-device bus.
 */
package com.vellenia.blelibrary.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.server.BleCallbackInterface;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BleManagerUtil {
    private static final String TAG = "BleManagerUtil";

    /**
     * Returns false for a null gatt or when the reflected call fails. getMethod throws
     * NoSuchMethodException rather than returning null, so a missing method lands in the catch.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        if (gatt != null) {
            try {
                Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    return (Boolean) refresh.invoke(gatt);
                }
            } catch (Exception e) {
                Log.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }

    @Deprecated
    public void close(BluetoothGatt gatt) {
        refreshDeviceCache(gatt);
        gatt.disconnect();
        gatt.close();
    }

    /**
     * 返回的队列元素byte数组长度length<=20，还需要进一步筛选
     *
     * @param value 源数据
     * @return 分割的字节
     */
    public static Queue<byte[]> splitPacketFor20Byte(byte[] value) {
        // Example: 45 bytes give chunks of 20, 20 and 5. A null input gives an empty queue. A
        // zero-length array still runs the do-while once and queues one empty chunk.
        Queue<byte[]> queue = new LinkedList<>();
        if (value != null) {
            int index = 0;
            do {
                int lengthPer;
                int length = value.length - index;
                byte[] surplusByte = new byte[length];
                System.arraycopy(value, index, surplusByte, 0, value.length - index);
                // This branch takes the last chunk, 20 bytes or fewer. An input of exactly 20
                // bytes yields a single chunk from here.
                if (length <= 20) {
                    lengthPer = length;
                    byte[] itemByte = new byte[lengthPer];
                    System.arraycopy(surplusByte, 0, itemByte, 0, lengthPer);
                    index = index + lengthPer;
                    queue.offer(itemByte);
                } else {
                    lengthPer = 20;
                    byte[] itemByte = new byte[lengthPer];
                    System.arraycopy(value, index, itemByte, 0, lengthPer);
                    index = index + lengthPer;
                    queue.offer(itemByte);
                }
            } while (index < value.length);
        }
        return queue;
    }


    /**
     * @param bluetoothGatt    连接设备的
     * @param serviceUuid      要发现的serviceUUID
     */
    public static BluetoothGattService getBluetoothGattServer(BluetoothGatt bluetoothGatt, String serviceUuid) {
        // UUID.fromString throws IllegalArgumentException on a malformed string. getService
        // returns null if the service has not been discovered.
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString(serviceUuid));
        return bluetoothGattService;
    }

    /**
     * @param bluetoothGattService 设备的服务
     * @param characteristicUuid   要获取的characteristicUUID
     */
    public static BluetoothGattCharacteristic getBluetoothGattCharacteristic(BluetoothGattService bluetoothGattService, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString(characteristicUuid));
        return characteristic;
    }

    /**
     * 使能通知-针对蓝牙管理
     */
    public static void setCharacteristicNotificationIndicateForBleManager(BluetoothGatt bluetoothGatt, String serviceUuid, String charUuid, boolean isEnable,
                                                                          BleManager bleManager,List<BleCallbackInterface> bleCallbackList,Context context , boolean sjtyProperties) {
        if (bluetoothGatt != null) {
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString(serviceUuid));
            if(bluetoothGattService!= null){
                BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(charUuid));
                // Logs and returns if the characteristic UUID is absent.
                if (bluetoothGattCharacteristic == null) {
                    Log.e(TAG, "characteristic not found: " + charUuid);
                    return;
                }
                // Enables local delivery of changes for this characteristic. The descriptor writes
                // below are what ask the remote device to send them.
                bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, isEnable);
                Log.d(TAG,"permisiion="+bluetoothGattCharacteristic.getProperties());
                // Every descriptor with a non-null UUID gets a value and a write, not only one
                // particular descriptor.
                for (BluetoothGattDescriptor dp : bluetoothGattCharacteristic.getDescriptors()) {
                    if (dp.getUuid() != null) {
                        if (isEnable) {
                            dp.getPermissions();
                            // With sjtyProperties set, the disable value is written even when
                            // isEnable is true.
                            if(sjtyProperties){
                                dp.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            }else{
                                // The notify property bit (0x10) wins. A characteristic with
                                // properties 0x10 or 0x30 gets the notification value, and one
                                // with only 0x20 (indicate) gets the indication value.
                                dp.setValue((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                                        ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            }
                        } else {
                            dp.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        }
                        // Android keeps one GATT operation outstanding at a time, so back-to-back
                        // descriptor writes can return false. The result is only logged, never
                        // retried.
                        boolean success = bluetoothGatt.writeDescriptor(dp);
                        Log.d(TAG,"success=="+success);
                    }
                }
            } else {
                // Service not found: the device is taken out of auto-connect and removed from the
                // connected-device bus by MAC address, then each non-null callback is told through
                // noDiscoverServer.
                bleManager.remodeAutoConnectedGatt(bluetoothGatt);
                //删除连接设备
                DeviceConnectedBus.getInstance(context).removeDevice(bluetoothGatt.getDevice().getAddress());
                Log.e(TAG,"没有发现服务");
                for (BleCallbackInterface bleCallbackInterface : bleCallbackList) {
                    if (bleCallbackInterface != null) {
                        bleCallbackInterface.noDiscoverServer(bluetoothGatt);
                    }
                }
            }
        } else {
            // A null gatt is reported through noBluetoothGatt. The callback list itself must be
            // non-null in both branches.
            for (BleCallbackInterface bleCallbackInterface : bleCallbackList) {
                if (bleCallbackInterface != null) {
                    bleCallbackInterface.noBluetoothGatt();
                }
            }
        }
    }
    /**
     * 使能通知
     */
    public static void setCharacteristicNotification(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic BluetoothGattCharacteristic, boolean isEnable) {

            // Unlike the BleManager variant, this one checks nothing for null. When enabling it
            // always writes the indication value whatever the properties are, and it ignores each
            // write's result.
            bluetoothGatt.setCharacteristicNotification(BluetoothGattCharacteristic, isEnable);
            for (BluetoothGattDescriptor dp : BluetoothGattCharacteristic.getDescriptors()) {
                if (dp.getUuid() != null) {
                    if (isEnable) {
                        dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    } else {
                        dp.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }
                    bluetoothGatt.writeDescriptor(dp);
                }
            }
    }

}
