/*
 * Serializes GATT work per device: notification switches and writes wait in mQueue, and runNext,
 * always on the main thread, starts one at a time as mCurrentOp. Completion arrives through
 * mGattListener, registered with BleManager, which finishes the op and starts the next; a refused
 * start or a timeout retries or fails it. A command that expects a reply leaves a PendingReply,
 * and this gatt's notifications are matched against those in order. A new gatt or a lost link
 * drops everything pending, and disconnect also unregisters the listener.
 */
package com.vellenia.blelibrary.base.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vellenia.blelibrary.BleManager;
import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface;
import com.vellenia.blelibrary.base.interfaces.NotificationFilsh;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.server.BleCallbackInterface;
import com.vellenia.blelibrary.utils.BleManagerUtil;
import com.vellenia.blelibrary.utils.StringHexUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A connected device: its gatt and MAC, notification setup, and commands written to its write
 * characteristic. GATT operations run one at a time on the main thread, each waiting for its
 * completion callback, since Android refuses a new one while another is in flight. Replies that
 * the device notifies are handed to the AnalyticDataInterface of the command waiting for them.
 */
public abstract class BaseDevice {
    private static final String TAG = "BaseDevice";
    /** An operation whose completion never arrives is given up after this long. */
    private static final long OP_TIMEOUT_MS = 1000;
    /** Retry delay when the stack refuses a write because another operation is in flight. */
    private static final long BUSY_RETRY_MS = 20;
    /**
     * Attempts in all, the first included: a refused write is retried every BUSY_RETRY_MS, failing
     * after 5 tries and 80 ms of waits; a timed-out notification switch gets 5 tries of
     * OP_TIMEOUT_MS each.
     */
    private static final int MAX_TRIES = 5;
    /**
     * The default ATT MTU; a write without response then carries at most 23 - 3 = 20 bytes.
     */
    private static final int DEFAULT_MTU = 23;

    /** Handed to BleManagerUtil as sjtyProperties when notifications are set up. */
    public boolean isSjtyDevice;
    public String mMac;
    public BluetoothDevice mBluetoothDevice;

    protected Context mContext;
    private BluetoothGatt mBluetoothGatt;
    private NotificationFilsh mNotificationFilsh;
    /**
     * Raised by a successful onMtuChanged; reset for each new gatt.
     */
    private int mMtu = DEFAULT_MTU;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this; ops are taken from it only on the main thread.
     */
    private final LinkedList<Op> mQueue = new LinkedList<>();
    /**
     * Non-null while an op is in flight, which keeps runNext from starting another.
     */
    private Op mCurrentOp;
    /**
     * In the order commands were sent, so onReply answers the oldest match first.
     */
    private final List<PendingReply> mPendingReplies = new ArrayList<>();

    public BaseDevice(Context context, BluetoothGatt bluetoothGatt) {
        mContext = context;
        setBluetoothGatt(bluetoothGatt);
        // The listener hears BleManager's events for every gatt; isMine filters them down to this
        // device.
        BleManager.getInstance(context).registerCallback(mGattListener);
    }

    public abstract String getServiceUUID();

    public abstract String getWriteUUID();

    public abstract String getNotifyUUID();

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    /** Takes the gatt of a new connection; operations and replies pending on the old one are dropped. */
    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        synchronized (this) {
            mBluetoothGatt = bluetoothGatt;
            mMac = bluetoothGatt.getDevice().getAddress();
            mBluetoothDevice = bluetoothGatt.getDevice();
            // A new connection starts again at the default MTU.
            mMtu = DEFAULT_MTU;
            // Clears mCurrentOp as well; a completion that later arrives from the old gatt fails
            // isMine and is ignored.
            dropPending();
        }
    }

    /** Turns the device's notifications on or off; NotificationFilsh is told when they are on. */
    public void setNotification(boolean enable) {
        // Queued behind any earlier ops, not run at once.
        enqueue(new Op(enable));
    }

    public void setNotificationFilsh(NotificationFilsh notificationFilsh) {
        mNotificationFilsh = notificationFilsh;
    }

    public <T> boolean sendCommand(String hexCommand, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface,
                                   AnalyticDataInterface<T> analyticDataInterface) {
        return sendCommand(hexCommand, true, true, returnDataInterface, analyticDataInterface);
    }

    /**
     * Writes a hex command to the write characteristic. It may be called from any thread.
     *
     * @param writeWithResponse false writes without response (when the frame fits the MTU), for
     *                          streams where only the latest value matters
     * @param expectReply       false: no reply is waited for, the interfaces are not used
     * @return false when the device has no write characteristic
     */
    public <T> boolean sendCommand(String hexCommand, boolean writeWithResponse, boolean expectReply,
                                   AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface,
                                   AnalyticDataInterface<T> analyticDataInterface) {
        BluetoothGatt gatt = mBluetoothGatt;
        // Checked on the caller's thread when the call is made; the failure is posted to listeners
        // and nothing is queued.
        if (findCharacteristic(gatt, getWriteUUID()) == null) {
            Log.e(TAG, "sendCommand: no write characteristic " + getWriteUUID());
            mHandler.post(() -> {
                for (BleCallbackInterface callback : BleManager.getInstance(mContext).getBleCallbackList()) {
                    callback.noWriteCharacteristic(gatt);
                }
            });
            return false;
        }
        PendingReply reply = null;
        // A reply is waited for only when both interfaces are given, and it is registered before
        // the write is queued, so a fast notification can already find it.
        if (expectReply && returnDataInterface != null && analyticDataInterface != null) {
            reply = new PendingReply(analyticDataInterface, returnDataInterface);
            synchronized (this) {
                mPendingReplies.add(reply);
            }
        }
        Op op = new Op(StringHexUtils.hexStr2Bytes(hexCommand), writeWithResponse);
        op.reply = reply;
        enqueue(op);
        return true;
    }

    /** Forgets the device: no more events, link closed. Called when it leaves DeviceConnectedBus. */
    public void disconnect() {
        // Unregistered first, so late events of this gatt no longer reach the listener.
        BleManager.getInstance(mContext).unRegisterCallback(mGattListener);
        BluetoothGatt gatt;
        synchronized (this) {
            gatt = mBluetoothGatt;
            dropPending();
        }
        try {
            gatt.disconnect();
            gatt.close();
        } catch (SecurityException e) {
            Log.e(TAG, "disconnect: " + e.getMessage());
        }
    }

    /** Forgets the queued operations, the one in flight and the replies waited for. */
    private synchronized void dropPending() {
        mQueue.clear();
        mCurrentOp = null;
        mPendingReplies.clear();
        // Removes an armed timeout, so it cannot fail whatever op runs next.
        mHandler.removeCallbacks(mTimeout);
    }

    /** The characteristic with this UUID in the device's service, or null. */
    private BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String uuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = BleManagerUtil.getBluetoothGattServer(gatt, getServiceUUID());
        return service != null ? BleManagerUtil.getBluetoothGattCharacteristic(service, uuid) : null;
    }

    /** A queued GATT operation: a notification switch or a characteristic write. */
    private static class Op {
        /**
         * null marks a write; true or false marks a notification switch on or off.
         */
        final Boolean notify;
        final byte[] value;
        final boolean withResponse;
        /**
         * Counts the attempts made by execute.
         */
        int tries;
        /**
         * Removed from mPendingReplies when the op fails.
         */
        PendingReply reply;

        Op(boolean notify) {
            this.notify = notify;
            this.value = null;
            this.withResponse = true;
        }

        Op(byte[] value, boolean withResponse) {
            this.notify = null;
            this.value = value;
            this.withResponse = withResponse;
        }
    }

    private static class PendingReply {
        final AnalyticDataInterface analytic;
        final AnalyticDataInterface.ReturnDataInterface returnData;

        PendingReply(AnalyticDataInterface analytic, AnalyticDataInterface.ReturnDataInterface returnData) {
            this.analytic = analytic;
            this.returnData = returnData;
        }
    }

    private void enqueue(Op op) {
        synchronized (this) {
            mQueue.add(op);
        }
        runNext();
    }

    private void runNext() {
        // Callers may be on any thread; the op is always started on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::runNext);
            return;
        }
        Op op;
        synchronized (this) {
            // One op at a time: the next waits until finishOp clears mCurrentOp.
            if (mCurrentOp != null || mQueue.isEmpty()) {
                return;
            }
            op = mQueue.poll();
            mCurrentOp = op;
        }
        execute(op);
    }

    private void execute(Op op) {
        // A delayed retry for an op that was finished or dropped meanwhile does nothing.
        if (op != mCurrentOp) {
            return;
        }
        op.tries++;
        boolean started = op.notify != null ? startNotification(op.notify) : startWrite(op);
        if (started) {
            // The timeout is armed only for a started op and removed by finishOp.
            mHandler.postDelayed(mTimeout, OP_TIMEOUT_MS);
        } else if (op.notify == null && op.tries < MAX_TRIES) {
            mHandler.postDelayed(() -> execute(op), BUSY_RETRY_MS);
        } else {
            failOp(op);
        }
    }

    /** A notification switch whose descriptor write never completed (the stack was busy) is tried again. */
    private final Runnable mTimeout = () -> {
        Op op = mCurrentOp;
        // A write that times out fails at once and the queue moves on; only a switch is attempted
        // again.
        if (op != null && op.notify != null && op.tries < MAX_TRIES) {
            execute(op);
        } else {
            // op may be null after dropPending; finishOp then just starts the next op.
            failOp(op);
        }
    };

    /** Ends an operation that did not complete; a reply its command waited for is no longer expected. */
    private void failOp(Op op) {
        if (op != null && op.reply != null) {
            synchronized (this) {
                mPendingReplies.remove(op.reply);
            }
        }
        finishOp();
    }

    private void finishOp() {
        mHandler.removeCallbacks(mTimeout);
        synchronized (this) {
            mCurrentOp = null;
        }
        // The next op starts at once, on the main thread, where completions are handled.
        runNext();
    }

    /** @return whether a descriptor write was started, i.e. onDescriptorWrite will follow */
    private boolean startNotification(boolean enable) {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, getNotifyUUID());
        // Worked out before the call: a descriptor write is expected only when the notify
        // characteristic exists and has at least one descriptor.
        boolean started = characteristic != null && !characteristic.getDescriptors().isEmpty();
        BleManager bleManager = BleManager.getInstance(mContext);
        try {
            // BleManagerUtil does the enabling and the descriptor write; isSjtyDevice is passed on
            // to it.
            BleManagerUtil.setCharacteristicNotificationIndicateForBleManager(gatt, getServiceUUID(), getNotifyUUID(), enable,
                    bleManager, bleManager.getBleCallbackList(), mContext, isSjtyDevice);
        } catch (SecurityException e) {
            Log.e(TAG, "setNotification: " + e.getMessage());
            return false;
        }
        return started;
    }

    /** @return whether the write was accepted, i.e. onCharacteristicWrite will follow */
    private boolean startWrite(Op op) {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, getWriteUUID());
        if (characteristic == null) {
            return false;
        }
        // Without PROPERTY_WRITE the write goes without response, whatever was asked and however
        // long the value.
        boolean canWrite = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
        // Without response a value longer than MTU - 3 would be cut; with response the stack sends
        // it as a long write.
        boolean noResponse = !canWrite || (!op.withResponse && op.value.length <= mMtu - 3);
        int writeType = noResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the write returns a status code; only SUCCESS means the stack
                // accepted it.
                return gatt.writeCharacteristic(characteristic, op.value, writeType) == BluetoothStatusCodes.SUCCESS;
            }
            // Before API 33 the type and value are set on the characteristic object itself, then
            // written.
            characteristic.setWriteType(writeType);
            characteristic.setValue(op.value);
            return gatt.writeCharacteristic(characteristic);
        } catch (SecurityException e) {
            Log.e(TAG, "sendCommand: " + e.getMessage());
            return false;
        }
    }

    /** Hands a notification to the first waiting command whose characteristic and prefix it matches. */
    @SuppressWarnings("unchecked")
    private void onReply(String characteristicUuid, byte[] value) {
        // top is upper-cased before comparing, so a prefix matches only if Bytes2HexString yields
        // upper-case hex.
        String hex = StringHexUtils.Bytes2HexString(value);
        PendingReply match = null;
        synchronized (this) {
            Iterator<PendingReply> iterator = mPendingReplies.iterator();
            while (iterator.hasNext()) {
                PendingReply reply = iterator.next();
                String uuid = reply.analytic.notifiUuId();
                String top = reply.analytic.getTopString();
                // A null uuid or a null top matches anything; a reply with both null takes the
                // next notification of any characteristic. UUIDs compare ignoring case.
                if ((uuid == null || uuid.equalsIgnoreCase(characteristicUuid))
                        && (top == null || hex.startsWith(top.toUpperCase()))) {
                    // Removed under the lock, so one notification answers at most one command; two
                    // commands waiting on the same prefix are answered in the order they were
                    // sent.
                    iterator.remove();
                    match = reply;
                    break;
                }
            }
        }
        if (match != null) {
            // Parsing and delivery run outside the lock, on the main thread where BleManager posts
            // the notification.
            match.returnData.returnData(match.analytic.analyticData(hex));
        }
    }

    private boolean isMine(BluetoothGatt gatt) {
        // Compared by identity, so events of an earlier gatt of the same device are ignored after
        // setBluetoothGatt.
        return gatt != null && gatt == mBluetoothGatt;
    }

    /** This device's share of BleManager's events. */
    private final BleCallbackInterface mGattListener = new BleCallbackHelper() {
        @Override
        public void writeSuccessCallBack(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Any status, success or not, ends the write op and starts the next.
            Op op = mCurrentOp;
            if (isMine(gatt) && op != null && op.notify == null) {
                finishOp();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Op op = mCurrentOp;
            if (!isMine(gatt) || op == null || op.notify == null) {
                return;
            }
            // Finished first, so the queue moves on whether or not notifications came on.
            finishOp();
            // NotificationFilsh hears only of a switch to on that succeeded.
            if (op.notify && status == BluetoothGatt.GATT_SUCCESS && mNotificationFilsh != null) {
                mNotificationFilsh.notificationFilsh(mMac);
            }
        }

        @Override
        public void notifyValueCallBack(String path, BluetoothGatt gatt, byte[] values) {
            if (isMine(gatt)) {
                onReply(path, values);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (isMine(gatt) && status == BluetoothGatt.GATT_SUCCESS) {
                // A failed MTU change keeps the old value.
                mMtu = mtu;
            }
        }

        @Override
        public void disConnectedCallBack(BluetoothGatt gatt, int status) {
            if (isMine(gatt)) {
                // A lost link drops pending work; the listener stays registered and the gatt stays
                // until setBluetoothGatt or disconnect.
                dropPending();
            }
        }

        @Override
        public void onRestartError(BluetoothGatt bluetoothGatt) {
        }
    };
}
