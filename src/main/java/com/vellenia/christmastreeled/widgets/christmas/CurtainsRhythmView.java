/*
 * Shows the curtain grid, with colours driven by rhythm arrays pushed in through setRhythm instead
 * of the base timer alone. Each call forwards the array to the pattern and redraws once.
 */
package com.vellenia.christmastreeled.widgets.christmas;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.vellenia.christmastreeled.widgets.christmas.pattern.rhythm.BaseRhythmPattern;

public class CurtainsRhythmView extends WindowView {
    public CurtainsRhythmView(Context context) {
        super(context);
    }

    public CurtainsRhythmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurtainsRhythmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CurtainsRhythmView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This overload, chosen for BaseRhythmPattern arguments, schedules no ticks. If the pattern is
     * set before the view is attached, WindowView's onAttachedToWindow still starts the 500 ms
     * loop.
     */
    public void setPattern(BaseRhythmPattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Nothing happens while no pattern is set. The cast throws ClassCastException if the pattern
     * was set through WindowView.setPattern with a type that is not a rhythm pattern.
     */
    public void setRhythm(int[] rhythm) {
        if (pattern != null) {
            ((BaseRhythmPattern)pattern).setRhythm(rhythm);
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
