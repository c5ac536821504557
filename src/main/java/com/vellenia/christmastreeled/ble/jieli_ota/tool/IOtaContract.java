/*
 * Splits the upgrade flow into a view that only shows results and a presenter that owns the link
 * and OtaManager; OtaPresenter implements the presenter and calls back into the view for every
 * outcome, including failures of the query and of the start.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

/**
 * The firmware-upgrade screen and the presenter that drives the JieLi OTA for it.
 */
public interface IOtaContract {

    /** What the presenter reports; every call comes on the main thread. */
    interface IOtaView {
        /**
         * OtaPresenter calls this from its constructor.
         */
        void setPresenter(IOtaPresenter presenter);

        /**
         * The OTA link changed: status is BluetoothProfile.STATE_CONNECTED or
         * STATE_DISCONNECTED (0).
         */
        void onConnection(BluetoothDevice device, int status);

        void onOTAStart();

        /** The device must be connected again at this address for the upgrade to go on. */
        void onOTAReconnect(String btAddr);

        /** progress 0..100 of the firmware sent; type 0 is the firmware transfer. */
        void onOTAProgress(int type, float progress);

        /** The device took and checked the whole firmware. */
        void onOTAStop();

        void onOTACancel();

        /** code is the BaseError sub code (see com.jieli.jl_bt_ota.constant.ErrorCode). */
        void onOTAError(int code, String message);

        /** Connected, notifications on: the device can be queried and upgraded. */
        void onCanUpgrade();

        /** The device's answer to queryDevice asks for an upgrade. */
        void onMandatoryUpgrade(TargetInfoResponse response);

        /** The device's answer to queryDevice asks for none (sub code 0), or the query failed. */
        void onNoMandatoryUpgrade(BaseError error);
    }

    interface IOtaPresenter {
        /**
         * Must run before the other calls, which use the client and the OtaManager it creates.
         */
        void start();

        void connectDevice(BluetoothDevice device);

        void reconnectDev(String address);

        void disconnectDevice();

        BluetoothDevice getConnectedDevice();

        /**
         * Answers only through onMandatoryUpgrade or onNoMandatoryUpgrade, also when no device is
         * connected.
         */
        void queryDevice();

        /**
         * With no device connected it answers onOTAError at once; otherwise progress and outcome
         * follow through the view's OTA methods.
         */
        void startOTA(String filePath);

        boolean isOTA();

        void cancelOTA();

        void destroy();
    }
}
