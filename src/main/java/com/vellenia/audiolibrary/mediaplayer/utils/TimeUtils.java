/*
 * Turns millisecond play times into clock text for display.
 */
package com.vellenia.audiolibrary.mediaplayer.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * Formats a play time in milliseconds as "mm:ss"; minutes are not wrapped into hours, so 61 minutes
     * give "61:00".
     */
    public static String formatTime(long ms) {
        // Negative times clamp to 0; 125999 ms gives 125 s, which formats as "02:05". Locale.US
        // keeps the digits ASCII.
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
