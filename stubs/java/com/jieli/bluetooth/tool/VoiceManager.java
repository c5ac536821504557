/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.tool;

public class VoiceManager {
    private static VoiceManager instance;
    private SpeexHandler.OnSpeexHandlerListener listener;

    public static synchronized VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void setOnSpeexHandlerListener(SpeexHandler.OnSpeexHandlerListener listener) {
        this.listener = listener;
    }
}
