/*
 * Draws a filled circle in a settable color and, when checked, a ring in a second color along its
 * inner edge, forming a selectable color swatch. XML attributes supply the initial state, colors
 * and ring width. onMeasure squares the view and stores the centre and radius that onDraw reuses,
 * and both setters invalidate so the next draw shows the change.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.utils.DisplayUtils;

public class CircleColorView extends View {
    private static final float STROKE_WIDTH = DisplayUtils.dp2px(2);

    private boolean checked;
    private int color;
    private int checkColor;
    private float borderRadius;
    private Paint mPaint;
    private Paint mRect;
    private int mRadius, mCx;



    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes fall back to unchecked, a red fill, a green ring and a 2dp ring width; the
        // array is recycled once read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleColorView);
        checked = array.getBoolean(R.styleable.CircleColorView_isChecked, false);
        color = array.getColor(R.styleable.CircleColorView_color, Color.RED);
        checkColor = array.getColor(R.styleable.CircleColorView_checkColor, Color.GREEN);
        borderRadius = array.getDimension(R.styleable.CircleColorView_borderRadius, DisplayUtils.dp2px(2));
        array.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mRect = new Paint();
        mRect.setAntiAlias(true);
        mRect.setColor(checkColor);
        mRect.setStyle(Paint.Style.STROKE);
        // borderRadius becomes the ring paint's stroke width, so that attribute sets the ring's
        // thickness.
        mRect.setStrokeWidth(borderRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller spec size wins and the view is forced square: a 100 by 80 spec gives size
        // 80, centre 40 and radius 40; mCx serves as both x and y of the centre.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        mCx = size / 2;
        mRadius = size / 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(color);
        canvas.drawCircle(mCx, mCx, mRadius, mPaint);
        if (checked) {
            // Inset by half the stroke so the ring stays inside the fill's edge: radius 40 with a
            // 6px stroke centres the ring at 37, covering 34 to 40.
            canvas.drawCircle(mCx, mCx, mRadius - borderRadius / 2, mRect);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
