/*
 * Converts between dp, sp and pixels and reports the screen size. All of these read one
 * DisplayMetrics taken from Resources.getSystem(), which every call shares.
 * disabledDisplayDpiChange instead works on the Resources passed to it.
 */
package com.vellenia.christmastreeled.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

/**
 * Metrics come from the system resources once at class load, so later configuration changes such
 * as rotation are not seen.
 */
public class DisplayUtils {
    private static DisplayMetrics displayMetrics;

    static {
        displayMetrics = Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

    public static float getDensity() {
        return displayMetrics.density;
    }

    /**
     * Widens the int to a float and delegates, so both overloads return the same value.
     */
    public static int dp2px(int dip) {
        Log.e("TAG", "===dp2px: " + displayMetrics.widthPixels + " display: " + displayMetrics.density);
        return dp2px((float) dip);
    }

    public static int dp2px(float dip) {
        // The result is truncated, not rounded, e.g. 1.5 dp at density 1.5 gives 2.25 px and
        // returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    /**
     * Also truncated. The sp value includes the font scale the metrics held at class load, e.g. 10
     * sp at density 2 and font scale 1.1 gives 22 px.
     */
    public static int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    public static int px2dp(int px) {
        // Rounded, e.g. 3 px at density 2 gives 1.5 and returns 2, so px2dp and dp2px are not
        // exact inverses.
        return Math.round(px / DisplayUtils.getDensity());
    }

    /** Keeps the app at the device's own density when the user changes the system display size. */
    public static void disabledDisplayDpiChange(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        // DENSITY_DEVICE_STABLE is the device's density before any user display-size change. The
        // check skips the update when the configuration already has it.
        if (configuration.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            // updateConfiguration changes these resources in place, so views inflated afterwards
            // use the stable density.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
