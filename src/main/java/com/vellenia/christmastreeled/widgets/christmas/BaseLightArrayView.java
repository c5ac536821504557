/*
 * Serves as the base for light-grid views with 14 rows by 7 columns, sized to a 2:3
 * width-to-height ratio. Subclasses fill arrayPoints and radius in initValue() and draw the
 * colours their pattern supplies. setPattern starts a handler loop that invalidates every 500 ms.
 * The loop is stopped on detach and restarted on attach when a pattern is present.
 */
package com.vellenia.christmastreeled.widgets.christmas;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.vellenia.christmastreeled.widgets.christmas.pattern.BasePattern;

public abstract class BaseLightArrayView extends View {
    private static final String TAG = "BaseLightArrayView";
    protected Point[][] arrayPoints;
    /**
     * Grid arrays are indexed [row][column], that is [0..13][0..6]. A pattern's colour table
     * therefore needs at least that many entries, or drawing goes out of bounds.
     */
    int pointXSize = 7;
    int pointYSize = 14;
    protected int[] radius;
    protected int height;
    protected int width;
    protected BasePattern pattern;

    public BaseLightArrayView(Context context) {
        super(context);
    }

    public BaseLightArrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLightArrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLightArrayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        // For example, 600x1200 gives 1200 > 900, so the size becomes 600x900. For 600x800, 800 is
        // not above 900, so the width becomes (int)(800/1.5) = 533 and the size is 533x800.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > width * 1.5) {
            height = (int) (width * 1.5);
        } else {
            width = (int) (height / 1.5);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Subclasses compute positions and radii from the clamped width and height. ChristmasView
     * calls this after every measure pass.
     */
    protected abstract void initValue();

    public void setPattern(BasePattern pattern) {
        this.pattern = pattern;
        // Clearing any pending tick before sending a new one keeps a single chain running;
        // otherwise each call would add another chain and redraw more often.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pattern != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending message breaks the self-rescheduling chain, so no ticks run while
        // the view is detached.
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, and it
     * dispatches ticks on that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                invalidate();
                // Each tick schedules the next, so after the first setPattern redrawing goes on
                // for as long as the view stays attached.
                handler.sendEmptyMessageDelayed(1, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
