/*
 * Draws the tree layout, but its lights are driven by rhythm data pushed in through setRhythm.
 * Each call hands the array to the pattern and redraws once.
 */
package com.vellenia.christmastreeled.widgets.christmas;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.vellenia.christmastreeled.widgets.christmas.pattern.rhythm.BaseRhythmPattern;

public class ChristmasRhythmView extends ChristmasView {
    public ChristmasRhythmView(Context context) {
        super(context);
    }

    public ChristmasRhythmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChristmasRhythmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChristmasRhythmView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This is an overload, not an override, chosen for BaseRhythmPattern arguments. It starts no
     * timer, although attaching the view with a pattern already set still starts the base class's
     * 500 ms loop.
     */
    public void setPattern(BaseRhythmPattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Nothing happens until a pattern is set. The cast throws ClassCastException if the pattern
     * was set through the base setPattern with a type that is not a rhythm pattern.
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
