/*
 * Registry of BaseDevice objects keyed by MAC, shared across the app. All map access is
 * synchronized on the bus, and removal disconnects outside the lock, so a device's disconnect
 * never runs while the bus is locked.
 */
package com.vellenia.blelibrary;

import android.content.Context;

import com.vellenia.blelibrary.base.impl.BaseDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The connected devices, keyed by MAC, in the order they were added. Every command loop sends to
 * these.
 */
public class DeviceConnectedBus {
    private static DeviceConnectedBus sDeviceConnectedBus;

    private final Context mContext;
    /**
     * Insertion order is kept; putting an existing MAC again replaces the device but keeps its
     * place.
     */
    private final Map<String, BaseDevice> mDeviceMap = new LinkedHashMap<>();

    private DeviceConnectedBus(Context context) {
        mContext = context;
    }

    /** One bus per application: another Application instance gets a fresh one. */
    public static synchronized DeviceConnectedBus getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Unlike BleManager, the fallback here means app is never null, so a null application
        // context still compares by identity.
        if (sDeviceConnectedBus == null || sDeviceConnectedBus.mContext != app) {
            sDeviceConnectedBus = new DeviceConnectedBus(app);
        }
        return sDeviceConnectedBus;
    }

    /** A copy, never null, safe to walk while devices come and go. */
    public synchronized Collection<BaseDevice> getAllConnectDevice() {
        return new ArrayList<>(mDeviceMap.values());
    }

    /** The device with this MAC, or null. */
    public synchronized BaseDevice getDevice(String mac) {
        return mDeviceMap.get(mac);
    }

    public synchronized void addDevice(BaseDevice device) {
        // Keyed by mMac at the time of adding; an earlier device with the same MAC is replaced
        // without being disconnected.
        mDeviceMap.put(device.mMac, device);
    }

    /** Removes the device and closes its link. */
    public void removeDevice(String mac) {
        BaseDevice device;
        synchronized (this) {
            device = mDeviceMap.remove(mac);
        }
        if (device != null) {
            device.disconnect();
        }
    }

    public void removeAllDevice() {
        List<BaseDevice> devices;
        synchronized (this) {
            // Snapshot and clear under one lock, so no device is added in between and then lost
            // without being disconnected.
            devices = new ArrayList<>(mDeviceMap.values());
            mDeviceMap.clear();
        }
        for (BaseDevice device : devices) {
            device.disconnect();
        }
    }
}
