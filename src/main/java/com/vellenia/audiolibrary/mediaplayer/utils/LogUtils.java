/*
 * Wraps Log.d behind one global switch, so a disabled debug line costs only a flag check.
 */
package com.vellenia.audiolibrary.mediaplayer.utils;

import android.util.Log;

/**
 * Debug logging of the audio library, silent unless DEBUG is switched on (the app does so at start).
 */
public class LogUtils {

    /**
     * Static and shared by the whole library.
     */
    public static boolean DEBUG = false;

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
