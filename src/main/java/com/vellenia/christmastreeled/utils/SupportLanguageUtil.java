/*
 * Reads the locale from the system resources rather than the app's, so a locale the app applies to
 * itself does not change the answer.
 */
package com.vellenia.christmastreeled.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The language the user chose for the whole device, whatever locale the app shows.
 */
public class SupportLanguageUtil {

    public static Locale getSystemPreferredLanguage() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        // From API 24 the configuration holds a locale list whose first entry is the preferred
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
