/*
 * Stand-in for JieLi's OTA SDK (com.jieli.jl_bt_ota), which no registry serves: written from the app's
 * calls only. The packet layout is the one the app's own constants show (see tool/ParseHelper).
 */
package com.jieli.jl_bt_ota.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The OTA SDK's own settings (the app reads "use_custom_reconnect_way" there). */
public class PreferencesHelper {
    private static final String PREFERENCES_NAME = "jl_bt_ota";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
