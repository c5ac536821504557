/*
 * Links the upgrade view, the shared BluetoothClient and a JieLi OtaManager. start() wires the
 * client's link events into OtaManager and OtaManager's outgoing bytes into the client; after
 * that, connect, query and upgrade calls flow through both. Link events reach OtaManager first and
 * then the view, while upgrade events are forwarded unchanged. start() must run before every call
 * except destroy and isOTA, since the client and the manager are set only there.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.jieli.jl_bt_ota.constant.ErrorCode;
import com.jieli.jl_bt_ota.impl.OtaManager;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.util.JL_Log;
import com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.BluetoothClient;

/**
 * Drives the JieLi OTA for the upgrade screen: connects the chosen device over BluetoothClient's
 * own link, queries its target info and sends it the firmware file through OtaManager, reporting
 * everything to the view on the main thread. A lost link fails what was waiting for the device
 * (onOTAError during an upgrade) and is then reported as onConnection(device, STATE_DISCONNECTED).
 */
public class OtaPresenter implements IOtaContract.IOtaPresenter {
    private static final String TAG = "OtaPresenter";

    private final IOtaContract.IOtaView mView;
    private final Context mContext;
    private BluetoothClient mClient;
    private OtaManager mOtaManager;

    /**
     * @param mode the link way the screen asks for; the app passes 1, BLE, the only way the
     *             client has
     */
    public OtaPresenter(IOtaContract.IOtaView view, Context context, int mode) {
        mView = view;
        mContext = context;
        // The view receives this presenter before start() has run.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mClient = BluetoothClient.getInstance();
        // BluetoothClient is one shared instance, so this replaces any listener set earlier; only
        // the presenter started last gets link events.
        mClient.setOnLinkListener(mLinkListener);
        // OtaManager's writes go through sendData, which returns false unless the link is ready
        // and the device matches.
        mOtaManager = new OtaManager(mClient::sendData);
    }

    @Override
    public void connectDevice(BluetoothDevice device) {
        JL_Log.i(TAG, "connectDevice " + device.getAddress());
        // The client drops any link it holds first, without a disconnect event.
        mClient.connect(mContext, device);
    }

    @Override
    public void reconnectDev(String address) {
        // getRemoteDevice rejects a malformed address with IllegalArgumentException.
        connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    /** Closes the link; not reported back as onConnection. */
    @Override
    public void disconnectDevice() {
        mClient.disconnect();
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return mClient.getConnectedDevice();
    }

    @Override
    public void queryDevice() {
        BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            // A missing device goes to the no-upgrade callback with a disconnected sub code, so
            // the view tells it apart from a real answer by that code.
            mView.onNoMandatoryUpgrade(new BaseError(ErrorCode.SUB_ERR_DEVICE_DISCONNECTED, "no device connected"));
            return;
        }
        mOtaManager.queryTargetInfo(device, new IActionCallback<TargetInfoResponse>() {
            @Override
            public void onSuccess(TargetInfoResponse response) {
                if (response.isMandatoryUpgrade()) {
                    mView.onMandatoryUpgrade(response);
                } else {
                    // SUB_ERR_NONE marks a successful answer that needs no upgrade.
                    mView.onNoMandatoryUpgrade(new BaseError(ErrorCode.SUB_ERR_NONE, "no mandatory upgrade"));
                }
            }

            @Override
            public void onError(BaseError error) {
                mView.onNoMandatoryUpgrade(error);
            }
        });
    }

    @Override
    public void startOTA(String filePath) {
        BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            mView.onOTAError(ErrorCode.SUB_ERR_DEVICE_DISCONNECTED, "no device connected");
            return;
        }
        // Progress and outcome come back through mUpgradeCallback.
        mOtaManager.startOTA(device, filePath, mUpgradeCallback);
    }

    @Override
    public boolean isOTA() {
        // Returns false before start().
        return mOtaManager != null && mOtaManager.isOTA();
    }

    @Override
    public void cancelOTA() {
        mOtaManager.cancelOTA();
    }

    @Override
    public void destroy() {
        // Nothing was created if start() never ran, so there is nothing to release.
        if (mClient == null) {
            return;
        }
        mOtaManager.release();
        // The listener is cleared before disconnecting, so the shared client, which outlives this
        // presenter, stops calling into it.
        mClient.setOnLinkListener(null);
        mClient.disconnect();
    }

    private final BluetoothClient.OnLinkListener mLinkListener = new BluetoothClient.OnLinkListener() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // OtaManager learns of the loss first, so pending work fails before the view hears of
            // the disconnect.
            if (status != BluetoothProfile.STATE_CONNECTED) {
                mOtaManager.onDeviceDisconnected(device);
            }
            mView.onConnection(device, status);
            if (status == BluetoothProfile.STATE_CONNECTED) {
                // Sent after onConnection, so the view already knows the link is up.
                mView.onCanUpgrade();
            }
        }

        @Override
        public void onReceiveData(BluetoothDevice device, byte[] data) {
            // Every notified byte array goes to OtaManager unchanged.
            mOtaManager.onReceiveDeviceData(device, data);
        }
    };

    private final IUpgradeCallback mUpgradeCallback = new IUpgradeCallback() {
        @Override
        public void onStartOTA() {
            mView.onOTAStart();
        }

        @Override
        public void onProgress(int type, float progress) {
            mView.onOTAProgress(type, progress);
        }

        @Override
        public void onStopOTA() {
            mView.onOTAStop();
        }

        @Override
        public void onCancelOTA() {
            mView.onOTACancel();
        }

        @Override
        public void onError(BaseError error) {
            // Only the sub code and the message reach the view.
            mView.onOTAError(error.getSubCode(), error.getMessage());
        }
    };
}
