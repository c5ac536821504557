/*
 * Lazily created singleton that holds one Toast. Each new message cancels the one still showing,
 * so rapid calls replace each other instead of queueing.
 */
package com.vellenia.christmastreeled.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static ToastUtils instance;
    private Context mContext;
    private Toast mToast;

    private ToastUtils() {

    }

    private ToastUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The context passed on the first call is kept for all later toasts; contexts passed
     * afterwards are ignored.
     */
    public static ToastUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        return instance;
    }

    @SuppressLint("ShowToast")
    public void showToast(String content) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
