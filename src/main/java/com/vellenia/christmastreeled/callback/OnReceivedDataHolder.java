/*
 * Holds one shared list of OnReceivedData listeners and relays each BLE event to every one of them
 * in registration order. Screens register while alive and unregister when done, and register skips
 * an object already in the list. Each relay method returns at once when nothing is registered.
 */
package com.vellenia.christmastreeled.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.ArrayList;
import java.util.List;

public class OnReceivedDataHolder {
    private static OnReceivedDataHolder sOnReceivedDataHolder = new OnReceivedDataHolder();

    public static OnReceivedDataHolder getInstance() {
        return sOnReceivedDataHolder;
    }

    private List<OnReceivedData> mOnReceivedDataList = new ArrayList<>();

    private OnReceivedDataHolder() {
    }
    public void notifyUpdate(BluetoothGatt gatt,String data) {
        if(mOnReceivedDataList.size()<=0){
            return;
        }
        // Only notification data is wrapped: an exception from one listener is printed and ends
        // this pass, so listeners after it miss that message, while the other relays let
        // exceptions reach their caller.
        try {
            // Size is re-read on each pass, so a callback that changes the list does not trigger
            // the iterator exception a for-each loop would throw.
            for (int i = 0; i < mOnReceivedDataList.size(); i++) {
                mOnReceivedDataList.get(i).onNotifyData(gatt,data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public  void onScanSuccessfully(BluetoothDevice device) {
        if(mOnReceivedDataList.size()<=0){
            return;
        }
        for(int i=0;i<mOnReceivedDataList.size();i++){
            mOnReceivedDataList.get(i).onScanSuccessfully(device);
        }
    }
    public void onConnected(BluetoothGatt gatt) {
        if(mOnReceivedDataList.size()<=0){
            return;
        }
        for(int i=0;i<mOnReceivedDataList.size();i++){
            mOnReceivedDataList.get(i).onConnected(gatt);
        }
    }
    public void onError(BluetoothGatt gatt) {
        if(mOnReceivedDataList.size()<=0){
            return;
        }
        for(int i=0;i<mOnReceivedDataList.size();i++){
            mOnReceivedDataList.get(i).onError(gatt);
        }
    }
    /**
     * Forwards to the listener method named onDisConnection.
     */
    public void onDisConnected(BluetoothGatt gatt) {
        if(mOnReceivedDataList.size()<=0){
            return;
        }
        for(int i=0;i<mOnReceivedDataList.size();i++){
            mOnReceivedDataList.get(i).onDisConnection(gatt);
        }
    }

    public void register(OnReceivedData object) {
        if (!mOnReceivedDataList.contains(object)) {
            mOnReceivedDataList.add(object);
        }
    }

    /**
     * 从管理器中移除监听对象
     */
    public void unregister(OnReceivedData object) {
        mOnReceivedDataList.remove(object);
    }
}
