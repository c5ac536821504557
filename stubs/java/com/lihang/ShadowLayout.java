/*
 * Ignores the published ShadowLayout's shadow attributes; its shadow is only a fixed 4 dp
 * elevation.
 */
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for ShadowLayout (com.lihang), a layout that draws a shadow around its child, which no
 * registry here serves: a FrameLayout whose shadow is its elevation.
 */
public class ShadowLayout extends FrameLayout {
    private final float mShadowElevation;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShadowElevation = 4 * context.getResources().getDisplayMetrics().density;
        setElevation(mShadowElevation);
    }

    public void setShadowHidden(boolean hidden) {
        setElevation(hidden ? 0 : mShadowElevation);
    }
}
