/*
 * Static wrapper around one private SharedPreferences file named after the package. init must run
 * before any other method, because both static fields stay null until then. Each put or clear call
 * applies its change immediately. The language choice is kept under its own key with a default of
 * 0.
 */
package com.vellenia.christmastreeled.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    /**
     * Set only by init and shared by every caller in the process.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    // 语言选择
    private static final String TAG_LANGUAGE = "language_select";

    public static void init(Context mContext) {
        mSharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
    }

    public static void putString(String key, String value) {
        mEditor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk asynchronously.
        mEditor.apply();
    }

    public static void putInt(String key, Integer value) {
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    public static void putBoolean(String key, Boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    public static void putFloat(String key, Float value) {
        mEditor.putFloat(key, value);
        mEditor.apply();
    }

    public static String getString(String key, String defaultStr) {
        return mSharedPreferences.getString(key, defaultStr);
    }

    public static Boolean getBoolean(String key, Boolean defaultBoolean) {
        return mSharedPreferences.getBoolean(key, defaultBoolean);
    }

    public static Integer getInt(String key, int defaultInt) {
        return mSharedPreferences.getInt(key, defaultInt);
    }

    public static Float getFloat(String key, float defaultFloat) {
        return mSharedPreferences.getFloat(key, defaultFloat);
    }

    /**
     * Removes every key in the file, including the saved language.
     */
    public static void clear() {
        mEditor.clear();
        mEditor.apply();
    }

    public static void clear(String key) {
        mEditor.remove(key);
        mEditor.apply();
    }

    public static void saveLanguage(int select) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(TAG_LANGUAGE, select);
        editor.apply();
    }
    /**
     * Returns 0 when no language was ever saved.
     */
    public static int getSelectLanguage() {
        return mSharedPreferences.getInt(TAG_LANGUAGE, 0);
    }

}
