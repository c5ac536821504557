/*
 * Adds nothing to LedTextView: each constructor passes its context, attributes and default style
 * straight to the matching LedTextView constructor, so it draws and behaves exactly like its
 * parent.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A saved text in the history list: a LedTextView showing the stored frames, without editing.
 */
public class HistoricalLedTextView extends LedTextView {

    public HistoricalLedTextView(Context context) {
        super(context);
    }

    public HistoricalLedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoricalLedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
