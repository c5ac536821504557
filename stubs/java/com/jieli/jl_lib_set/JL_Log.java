/*
 * Stand-in for the JL_Log logger of JieLi's jl_lib_set library, which no registry serves: it logs through
 * android.util.Log; the log file is not written, only the flag is kept.
 */
package com.jieli.jl_lib_set;

import android.content.Context;
import android.util.Log;

public class JL_Log {
    private static boolean isLog = true;
    private static boolean isSaveLogFile;

    public static void setLog(boolean log) {
        isLog = log;
    }

    public static void setIsSaveLogFile(boolean saveLogFile, Context context) {
        isSaveLogFile = saveLogFile;
    }

    public static boolean getSaveLogFile() {
        return isSaveLogFile;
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

    public static void e(String tag, String msg) {
        if (isLog) Log.e(tag, msg);
    }
}
