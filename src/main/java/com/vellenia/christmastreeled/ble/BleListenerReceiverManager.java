/*
 * Keeps one process-wide receiver and intent filter for Bluetooth adapter-state, ACL and bond
 * broadcasts, plus a list of interested listeners. getInstance builds the filter once,
 * registerReceiver and unregisterReceiver attach and detach it on the stored context, and the
 * default receiver calls back into onBleOFF and onBleON through getInstance. Those two methods fan
 * the event out to every registered listener in the order they were added.
 */
package com.vellenia.christmastreeled.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 *  广播接收器的管理
 */
public class BleListenerReceiverManager {
    private Context mContext;
    private BluetoothListenerReceiver receiver;
    private IntentFilter filter;
    private List<BleActionStateChangedListener> mActionStateChangedListenerList = new ArrayList<>();
    /**
     * Lazily created singleton; the context given on the first getInstance call is the one used
     * for every later register and unregister.
     */
    private static BleListenerReceiverManager sManager;

    private BleListenerReceiverManager(Context mContext) {
        this.mContext = mContext;
        initBleReceiver();
    }
    /**
     * Once the instance exists, the context passed here is ignored.
     */
    public static BleListenerReceiverManager getInstance(Context context){
        if(sManager == null){
            sManager = new BleListenerReceiverManager(context);
        }
        return sManager;
    }

    /** 初始化接收器相关 */
    private void initBleReceiver() {
        // Built without a listener, so the receiver does its own handling and reports adapter
        // on/off back to this manager.
        receiver = new BluetoothListenerReceiver();
        filter = new IntentFilter();
        //监听蓝牙开关状态 从开到关 从关到开
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 监听蓝牙开关状态
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);// 有设备连接断开
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);// 有设备连接成功
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//监听设备绑定状态
    }

    /** 添加意图过滤器 */
    public void addIntentFilter(String[] filterArray) {
        // Appends to the same filter that the default actions went into.
        for (String str : filterArray) {
            filter.addAction(str);
        }
    }

    /**
     * Invoked by the receiver at STATE_TURNING_OFF, not STATE_OFF, so listeners hear of the
     * shutdown while it is still under way.
     */
    public void onBleOFF(){
        for (BleActionStateChangedListener listener:mActionStateChangedListenerList) {
            listener.STATE_OFF();
        }
    }

    /**
     * Invoked by the receiver at STATE_ON, before it probes bonded devices.
     */
    public void onBleON(){
        for (BleActionStateChangedListener listener:mActionStateChangedListenerList) {
            listener.STATE_ON();
        }
    }

    /** 注册意图过滤器 */
    public void registerReceiver() { mContext.registerReceiver(receiver, filter); }

    /** 取消广播接收器 */
    public void unregisterReceiver() { try {mContext.unregisterReceiver(receiver);} catch (Exception e) { e.printStackTrace(); } }

    /**
     * The contains check, which uses equals, keeps a listener from being added twice, so each one
     * is called once per event.
     */
    public void registerBleActionStateChangedListener(BleActionStateChangedListener listener){
        if (!mActionStateChangedListenerList.contains(listener)){
            mActionStateChangedListenerList.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void unregisterBleActionStateChangedListener(BleActionStateChangedListener listener){
        mActionStateChangedListenerList.remove(listener);
    }

}
