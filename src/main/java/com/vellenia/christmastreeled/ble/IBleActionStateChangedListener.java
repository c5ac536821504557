/*
 * Callbacks for Bluetooth adapter power transitions and ACL link changes;
 * BluetoothListenerReceiver's notifyListener calls one method per matching broadcast, passing the
 * device for link events.
 */
package com.vellenia.christmastreeled.ble;

import android.bluetooth.BluetoothDevice;

public interface IBleActionStateChangedListener {

    /** 蓝牙关闭 */
    void STATE_OFF();
    /** 蓝牙正关闭 */
    void STATE_TURNING_OFF();
    /** 蓝牙打开 */
    void STATE_ON();
    /** 蓝牙正打开 */
    void STATE_TURNING_ON();

    /** 某设备断开连接 */
    void ACTION_ACL_DISCONNECTED(BluetoothDevice device);
    /** 某设备已连接 */
    void ACTION_ACL_CONNECTED(BluetoothDevice device);

}
