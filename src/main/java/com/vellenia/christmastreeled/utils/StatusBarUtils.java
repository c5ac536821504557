/*
 * Makes an activity's status bar transparent so the window's own background shows through it, and
 * picks dark or light icons to suit that background.
 */
package com.vellenia.christmastreeled.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of the app's screens.
 */
public class StatusBarUtils {

    /**
     * Lets the status bar show the window's background, so it matches the screen; the content stays
     * below it.
     *
     * @param darkIcons dark status-bar icons (for light content) instead of light ones
     */
    public static void fitSystemBar(Activity activity, boolean darkIcons) {
        // The status-bar colour cannot be set before API 21, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status flag would override the colour set below, and setStatusBarColor
        // takes effect only while the window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
