/*
 * Callback pair told when a thread, given by id and key, starts and ends.
 */
package com.vellenia.christmastreeled.ble.jieli_ota.tool.other_sdk_ota.ble.interfaces;

public interface OnThreadStateListener {
    void onStart(long threadId, String key);

    void onEnd(long threadId, String key);
}
