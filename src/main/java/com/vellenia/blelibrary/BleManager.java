/*
 * Holds one scan callback and one GATT callback shared by every device, and turns their
 * binder-thread events into calls on the registered BleCallbackInterface listeners. connectDevice
 * puts the gatt in mAutoConnectedGattList, which is the gate: an event whose gatt is no longer
 * listed when its posted task runs is dropped. A connection triggers service discovery; success
 * puts the gatt in mConnectedGattSet, which decides whether a later disconnect is reported as a
 * lost link or as a failed attempt. remodeAutoConnectedGatt ends a gatt's events but neither
 * disconnects nor closes it.
 */
package com.vellenia.blelibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vellenia.blelibrary.server.BleCallbackInterface;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Central BLE client: scans for devices by name, connects by MAC, discovers services and reports
 * every GATT event to the registered callbacks, always on the main thread. It does not create
 * device objects; the app does that in connectedSuccessCallBack.
 */
public class BleManager {
    private static final String TAG = "BleManager";
    /**
     * A status sent to onRestartError instead of onError or disConnectedCallBack.
     */
    private static final int GATT_ERROR_133 = 133;
    /**
     * Replaced when getInstance sees a different application context.
     */
    private static BleManager sBleManager;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so callbacks may register or unregister while a loop walks the list; each
     * loop sees a snapshot.
     */
    private final List<BleCallbackInterface> mBleCallbackList = new CopyOnWriteArrayList<>();
    /** Gatts opened by connectDevice whose events are still reported. */
    private final List<BluetoothGatt> mAutoConnectedGattList = new CopyOnWriteArrayList<>();
    /** Gatts whose services were discovered, so a later disconnect is a lost link, not a failed attempt. */
    private final Set<BluetoothGatt> mConnectedGattSet = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Name prefixes set by scanDevice; while null, nothing matches.
     */
    private String[] mScanNames;
    private boolean isScanning;

    private BleManager(Context context) {
        Context app = context.getApplicationContext();
        // The application context keeps the singleton from holding an Activity; the given context
        // is used only when that is null.
        mContext = app != null ? app : context;
    }

    /** One manager per application: another Application instance gets a fresh one. */
    public static synchronized BleManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // With a null application context an existing manager is kept.
        if (sBleManager == null || (app != null && sBleManager.mContext != app)) {
            sBleManager = new BleManager(context);
        }
        return sBleManager;
    }

    public void registerCallback(BleCallbackInterface callback) {
        // Duplicates are ignored, so registering twice still gives one delivery per event.
        if (callback != null && !mBleCallbackList.contains(callback)) {
            mBleCallbackList.add(callback);
        }
    }

    public void unRegisterCallback(BleCallbackInterface callback) {
        mBleCallbackList.remove(callback);
    }

    /** The registered callbacks, as BleManagerUtil reports to them. */
    public List<BleCallbackInterface> getBleCallbackList() {
        return mBleCallbackList;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is missing.
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Starts (or restarts) a BLE scan that reports through scanDeviceCallBack(device, rssi, record)
     * every device whose advertised name starts with one of names. It runs until stopScan.
     */
    public void scanDevice(String[] names) {
        BluetoothAdapter adapter = getAdapter();
        // With Bluetooth off it only logs: no callback, and isScanning is left as it was.
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            Log.e(TAG, "scanDevice: Bluetooth is off");
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Stored before the scan starts, so the first results are matched against the new names.
        mScanNames = names;
        try {
            // The same ScanCallback object is reused, and Android refuses to start a scan with a
            // callback that is already scanning, so a running scan is stopped first.
            if (isScanning) {
                scanner.stopScan(mScanCallback);
            }
            isScanning = true;
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            // No ScanFilter, as those match whole names only; prefix matching happens in
            // onScanResult.
            scanner.startScan(null, settings, mScanCallback);
        } catch (SecurityException e) {
            isScanning = false;
            Log.e(TAG, "scanDevice: " + e.getMessage());
        }
    }

    public void stopScan() {
        // Does nothing when no scan runs, so stopScanCallBack goes out once per scan.
        if (!isScanning) {
            return;
        }
        // Cleared before stopping, so results already posted are dropped by their isScanning
        // check.
        isScanning = false;
        BluetoothAdapter adapter = getAdapter();
        try {
            if (adapter != null && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().stopScan(mScanCallback);
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.e(TAG, "stopScan: " + e.getMessage());
        }
        // Posted even when stopping threw.
        mHandler.post(() -> {
            for (BleCallbackInterface callback : mBleCallbackList) {
                callback.stopScanCallBack(false);
            }
        });
    }

    private boolean matchesName(String name) {
        // A device advertising no name is never reported.
        if (name == null || mScanNames == null) {
            return false;
        }
        for (String filter : mScanNames) {
            // A prefix match: filter "AB" accepts "AB-12"; null filters are skipped.
            if (filter != null && name.startsWith(filter)) {
                return true;
            }
        }
        return false;
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            ScanRecord record = result.getScanRecord();
            // Prefers the name in this advertisement; device.getName can throw SecurityException
            // without the connect permission, which counts as no name.
            String name = record != null ? record.getDeviceName() : null;
            if (name == null) {
                try {
                    name = device.getName();
                } catch (SecurityException e) {
                    name = null;
                }
            }
            if (!matchesName(name)) {
                return;
            }
            final int rssi = result.getRssi();
            // The raw advertising bytes, or null when there is no scan record.
            final byte[] bytes = record != null ? record.getBytes() : null;
            mHandler.post(() -> {
                // Checked again on the main thread, as stopScan may have run since the result
                // arrived.
                if (!isScanning) {
                    return;
                }
                for (BleCallbackInterface callback : mBleCallbackList) {
                    callback.scanDeviceCallBack(device, rssi, bytes);
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed: " + errorCode);
            // Cleared so the next scanDevice does not try to stop a dead scan; listeners get no
            // callback for the failure.
            isScanning = false;
        }
    };

    /** Connects to the device with this MAC; connectedSuccessCallBack follows once services are discovered. */
    public void connectDevice(String mac) {
        BluetoothAdapter adapter = getAdapter();
        BluetoothGatt gatt = null;
        // No adapter or a malformed MAC leaves gatt null, which is reported as noBluetoothGatt.
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
            try {
                // autoConnect false makes a direct attempt; TRANSPORT_LE forces LE on dual-mode
                // devices.
                gatt = adapter.getRemoteDevice(mac).connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } catch (SecurityException e) {
                Log.e(TAG, "connectDevice: " + e.getMessage());
            }
        }
        if (gatt == null) {
            mHandler.post(() -> {
                for (BleCallbackInterface callback : mBleCallbackList) {
                    callback.noBluetoothGatt();
                }
            });
            return;
        }
        // Events are checked on the main thread, so when connectDevice runs there the gatt is
        // listed before any of its posted events is looked at.
        mAutoConnectedGattList.add(gatt);
    }

    /** Stops reporting this gatt's events (the app has given it up). */
    public void remodeAutoConnectedGatt(BluetoothGatt gatt) {
        // Both collections lose the gatt: dispatch drops its events, and a later disconnect no
        // longer counts as a lost link.
        mAutoConnectedGattList.remove(gatt);
        mConnectedGattSet.remove(gatt);
    }

    /**
     * One listener call captured as a lambda, so dispatch can share the gate check.
     */
    private interface Event {
        void send(BleCallbackInterface callback);
    }

    /** Delivers an event of a gatt on the main thread, unless the gatt has been given up by then. */
    private void dispatch(BluetoothGatt gatt, Event event) {
        // The gate is checked when the posted task runs, not when the event arrives.
        mHandler.post(() -> {
            if (!mAutoConnectedGattList.contains(gatt)) {
                return;
            }
            for (BleCallbackInterface callback : mBleCallbackList) {
                event.send(callback);
            }
        });
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status=" + status + " newState=" + newState);
            mHandler.post(() -> {
                if (!mAutoConnectedGattList.contains(gatt)) {
                    return;
                }
                // Connected with success: discovery starts, and its result arrives in
                // onServicesDiscovered.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    boolean started;
                    try {
                        started = gatt.discoverServices();
                    } catch (SecurityException e) {
                        started = false;
                    }
                    // Discovery that could not start drops the gatt and reports noDiscoverServer;
                    // the gatt is not closed here.
                    if (!started) {
                        remodeAutoConnectedGatt(gatt);
                        for (BleCallbackInterface callback : mBleCallbackList) {
                            callback.noDiscoverServer(gatt);
                        }
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    // Read before remodeAutoConnectedGatt removes the gatt from the set.
                    boolean wasConnected = mConnectedGattSet.contains(gatt);
                    remodeAutoConnectedGatt(gatt);
                    for (BleCallbackInterface callback : mBleCallbackList) {
                        // 133 wins whatever happened before; otherwise a gatt never discovered
                        // gives onError, and one that was discovered gives disConnectedCallBack
                        // with the status.
                        if (status == GATT_ERROR_133) {
                            callback.onRestartError(gatt);
                        } else if (!wasConnected) {
                            callback.onError(gatt);
                        } else {
                            callback.disConnectedCallBack(gatt, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                if (!mAutoConnectedGattList.contains(gatt)) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Marked before the callbacks run, so a disconnect reported from then on
                    // counts as a lost link.
                    mConnectedGattSet.add(gatt);
                } else {
                    // A failed discovery ends the gatt's events, then noDiscoverServer is sent.
                    remodeAutoConnectedGatt(gatt);
                }
                for (BleCallbackInterface callback : mBleCallbackList) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.connectedSuccessCallBack(gatt);
                    } else {
                        callback.noDiscoverServer(gatt);
                    }
                }
            });
        }

        /** Hidden in the SDK, called by the stack when the connection parameters change. */
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            // No @Override because the method is hidden, so the name and parameters must match the
            // stack's exactly or it is never called.
            dispatch(gatt, callback -> callback.onConnectionUpdated(gatt, interval, latency, timeout, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            dispatch(gatt, callback -> callback.onMtuChanged(gatt, mtu, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            dispatch(gatt, callback -> callback.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The status form is sent for every write; the two-argument form only on success.
            dispatch(gatt, callback -> {
                callback.writeSuccessCallBack(gatt, characteristic, status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.writeSuccessCallBack(gatt, characteristic);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            dispatch(gatt, callback -> callback.readCharacteristic(gatt, characteristic, status));
        }

        /** Before Android 13. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Copied now: the characteristic's value is overwritten by the next notification.
            byte[] value = characteristic.getValue();
            // A null value becomes an empty array, so listeners never get null.
            onNotify(gatt, characteristic, value != null ? value.clone() : new byte[0]);
        }

        /** Android 13 and later. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Cloned so the array posted to the main thread is not the one the stack handed in.
            onNotify(gatt, characteristic, value.clone());
        }

        private void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The UUID string is taken now, on the callback thread.
            String uuid = characteristic.getUuid().toString();
            dispatch(gatt, callback -> {
                // Listeners get the copied bytes and also the characteristic, whose value may
                // already hold a later notification by the time this runs.
                callback.notifyValueCallBack(uuid, gatt, value);
                callback.onCharacteristicChanged(gatt, characteristic);
            });
        }
    };
}
