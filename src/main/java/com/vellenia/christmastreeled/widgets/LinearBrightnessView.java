/*
 * Maps between a touch's x position and a 0..100 progress along a gradient bar whose geometry
 * onSizeChanged works out. onDraw paints the bar and puts the thumb at the progress's share of the
 * bar's width. onTouchEvent turns each touch point into a progress through setProgress, which
 * clamps and redraws, and then reports the value to the listener. Calling setProgress directly
 * never notifies the listener.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.christmastreeled.utils.DisplayUtils;

/**
 * Horizontal brightness slider drawn like LinearColorView: a dark-to-light bar with a thumb. The
 * progress runs from 0 (left end) to 100 (right end).
 */
public class LinearBrightnessView extends View {

    private static final int MAX_PROGRESS = 100;
    private float barWidth;
    private float barHeight;
    private float barStartX;
    private float barStartY;
    private float thumbWidth;
    private float thumbHeight;
    /**
     * The stroke is in pixels, not dp; the bar shrinks by its width so the thumb's outline stays
     * inside the view at either end.
     */
    private float thumbStrokeWidth = 8f;
    private Paint mBarPaint;
    private Paint thumbPaint;
    /**
     * Starts at 100, with the thumb at the bright right end.
     */
    private int progress = MAX_PROGRESS;
    private OnColorChangeListener onColorChangeListener;

    public LinearBrightnessView(Context context) {
        this(context, null);
    }

    public LinearBrightnessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearBrightnessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A fixed 15 dp, whatever the view's height.
        barHeight = DisplayUtils.dp2px(15f);
        mBarPaint = new Paint();
        mBarPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(thumbStrokeWidth);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The thumb is 5 dp wide and 5 dp taller than the bar, standing out 2.5 dp past each edge.
        thumbHeight = barHeight + DisplayUtils.dp2px(5);
        thumbWidth = DisplayUtils.dp2px(5);
        // The bar leaves room for the thumb and its stroke at both ends.
        barWidth = width - thumbWidth - thumbStrokeWidth;
        // Example, with 5 dp at 10 px: a 300 px view gets a 282 px bar from x 9 to x 291, so a
        // thumb centred at either end keeps its whole outline visible.
        barStartX = (thumbWidth / 2f) + (thumbStrokeWidth / 2f);
        barStartY = (height / 2f) - (barHeight / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is rebuilt on every draw from the current geometry, so it spans the bar even
        // after a size change.
        mBarPaint.setShader(new LinearGradient(barStartX, 0, barStartX + barWidth, 0,
                Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP));
        RectF bar = new RectF(barStartX, barStartY, barStartX + barWidth, barStartY + barHeight);
        // A corner radius of half the height gives the bar round ends.
        canvas.drawRoundRect(bar, barHeight / 2f, barHeight / 2f, mBarPaint);
        // Example: progress 50 on the 282 px bar starting at 9 puts the thumb's centre at x 150.
        float thumbX = barStartX + barWidth * progress / MAX_PROGRESS;
        canvas.drawRect(thumbX - thumbWidth / 2f, getHeight() / 2f - thumbHeight / 2f,
                thumbX + thumbWidth / 2f, getHeight() / 2f + thumbHeight / 2f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // barWidth is 0 until the first size change; skipping the touch avoids dividing by
                // zero.
                if (barWidth <= 0) {
                    break;
                }
                // Example: a touch at x 150 on that bar gives round(141 × 100 / 282) = 50; touches
                // beyond either end give values that setProgress clamps to 0 or 100.
                setProgress(Math.round((event.getX() - barStartX) * MAX_PROGRESS / barWidth));
                if (onColorChangeListener != null) {
                    onColorChangeListener.onPositionChange(progress);
                }
                break;
        }
        // Every event is consumed so the view keeps the gesture after ACTION_DOWN.
        return true;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..100 are clamped to the nearest end.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public void setOnColorChangerListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    /**
     * Receives the clamped progress, 0..100, after each down, move and up event.
     */
    public interface OnColorChangeListener {
        void onPositionChange(int position);
    }
}
