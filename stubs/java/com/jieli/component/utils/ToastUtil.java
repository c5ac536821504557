/*
 * Stand-in for the toast helper of JieLi's component library, which no registry serves: init keeps the
 * application context the toasts are shown with (App calls only init).
 */
package com.jieli.component.utils;

import android.content.Context;

public class ToastUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
