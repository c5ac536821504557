/*
 * Stand-in for the JL_Log logger of JieLi's OTA library (jl_bt_ota), which no registry serves: it logs through
 * android.util.Log; the log file is not written, only the flag is kept. setIsSaveLogFile takes its arguments in
 * the reverse order of com.jieli.jl_lib_set.JL_Log's.
 */
package com.jieli.jl_bt_ota.util;

import android.content.Context;
import android.util.Log;

public class JL_Log {
    private static boolean isLog = true;
    private static boolean isSaveLogFile;

    public static void setLog(boolean log) {
        isLog = log;
    }

    public static void setIsSaveLogFile(Context context, boolean saveLogFile) {
        isSaveLogFile = saveLogFile;
    }

    public static void d(String tag, String msg) {
        if (isLog) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLog) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLog) Log.w(tag, msg);
    }
}
