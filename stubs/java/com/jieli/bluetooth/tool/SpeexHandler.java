/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.tool;

import com.jieli.bluetooth.bean.base.BaseError;

/** Speech (Speex) decoding of the device's voice stream; only its listener is used. */
public class SpeexHandler {
    public interface OnSpeexHandlerListener {
        void onSpeexState(int speexState);

        void onAsrStart(String asrStartFilePath);

        void onStream(byte[] framesBt);

        void onAsrError(BaseError error);
    }
}
