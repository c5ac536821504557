/*
 * Ties a BluetoothListenerReceiver for adapter state broadcasts to a lifecycle. The receiver is
 * registered on ON_START and unregistered on ON_STOP, so the callback gets adapter on and off
 * changes only while the owner is started. The observer must be added to the owner's lifecycle for
 * either hook to run.
 */
package com.vellenia.blelibrary.server;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.vellenia.christmastreeled.ble.BluetoothListenerReceiver;
import com.vellenia.christmastreeled.ble.IBleActionStateChangedListener;

public class LocationObserver implements LifecycleObserver {


    private static final String TAG = "LocationObserver";
    private Context activity;
    private IBleActionStateChangedListener callback;
    private BluetoothListenerReceiver receiver;

    public LocationObserver(Activity activity, IBleActionStateChangedListener callback) {
        this.callback = callback;
        // The Activity is kept only as a Context, for registering and unregistering the receiver.
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart(LifecycleOwner owner) {
        registerBleReceiver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop(LifecycleOwner owner) {
        unRegisterBleReceiver();
    }

    protected void registerBleReceiver() {
        // A new receiver is built on every start, replacing whatever the field held.
        receiver = new BluetoothListenerReceiver(callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");  //每次状态改变的时候，就会有一个广播
        try {
            // A registration failure is logged and swallowed, so the owner's start still
            // completes.
            activity.registerReceiver(receiver, filter);    //注册广播接收者
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    private void unRegisterBleReceiver() {
        // The null check makes a stop before any start, or a second stop, do nothing. Clearing the
        // field at 163 is what makes a repeated stop harmless.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }


}
