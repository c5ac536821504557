/*
 * Draws a circular progress ring: a full thin track in one color and, over it, a thicker arc whose
 * length is proportional to the progress. Start angle, range, initial progress, stroke widths and
 * colors come from XML attributes. The constructor turns the range into degrees per unit,
 * onMeasure squares the view and stores its side, and setProgress clamps and redraws.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.utils.DisplayUtils;

public class CircleProgress extends View {

    private int mWH;
    private Paint mSmallCirclePaint;
    private Paint mBigCirclePaint;
    /**
     * 起始角度数
     */
    private float mStartAngle;
    /**
     * 占比角度
     */
    private float mSweepAngle;
    private int mMaxProgress, mMinProgress;
    private int mProgress;
    private int mSmallStrokeWidth;
    private int mBigStrokeWidth;
    private int mSmallColor, mBigColor;
    private float mAverageAngle;


    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        mStartAngle = array.getInteger(R.styleable.CircleProgress_startAngle, 270);
        mSweepAngle = array.getInteger(R.styleable.CircleProgress_sweepAngle, 360);
        mMaxProgress = array.getInteger(R.styleable.CircleProgress_max, 100);
        mMinProgress = array.getInteger(R.styleable.CircleProgress_min, 0);
        mProgress = array.getInteger(R.styleable.CircleProgress_progress, 90);
        // Widths are read as integer dp counts (defaults 3 and 6) and converted to pixels.
        mSmallStrokeWidth = DisplayUtils.dp2px(array.getInteger(R.styleable.CircleProgress_smallStrokeWidth, 3));
        mBigStrokeWidth = DisplayUtils.dp2px(array.getInteger(R.styleable.CircleProgress_bigStrokeWidth, 6));
        mSmallColor = array.getColor(R.styleable.CircleProgress_smallColor, Color.parseColor("#747474"));
        mBigColor = array.getColor(R.styleable.CircleProgress_bigColor, Color.WHITE);
        array.recycle();
        init();
        // Degrees per progress unit over a full turn: the default 0 to 100 range gives 3.6
        // degrees, so the default progress 90 sweeps 324 degrees.
        mAverageAngle = 360f / (mMaxProgress - mMinProgress);
    }

    private void init() {
        mSmallCirclePaint = new Paint();
        mSmallCirclePaint.setAntiAlias(true);
        mSmallCirclePaint.setStrokeWidth(mSmallStrokeWidth);
        mSmallCirclePaint.setColor(mSmallColor);
        mSmallCirclePaint.setStyle(Paint.Style.STROKE);
        mBigCirclePaint = new Paint();
        mBigCirclePaint.setAntiAlias(true);
        mBigCirclePaint.setStrokeWidth(mBigStrokeWidth);
        mBigCirclePaint.setColor(mBigColor);
        mBigCirclePaint.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        mWH = size;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSmallArc(canvas);
        drawBigArc(canvas);
    }

    private void drawSmallArc(Canvas canvas) {
        // Both arcs share one rectangle inset by half the big stroke so the thicker stroke stays
        // inside the view; the track is always a full 360 degree circle.
        canvas.drawArc(mBigStrokeWidth / 2f, mBigStrokeWidth / 2f, mWH - mBigStrokeWidth / 2f, mWH - mBigStrokeWidth / 2f,
                0, 360, false, mSmallCirclePaint);
    }

    private void drawBigArc(Canvas canvas) {
        // Canvas angles run clockwise from three o'clock, so the default start of 270 begins at
        // the top and the arc grows clockwise.
        canvas.drawArc(mBigStrokeWidth / 2f, mBigStrokeWidth / 2f, mWH - mBigStrokeWidth / 2f, mWH - mBigStrokeWidth / 2f,
                mStartAngle, mAverageAngle * mProgress, false, mBigCirclePaint);
    }

    public void setProgress(int progress) {
        // Progress is an offset from the minimum, clamped to 0 through max - min: with min 10 and
        // max 60, setProgress(70) stores 50 and draws 50 × 7.2 = 360 degrees. The value read in
        // the constructor does not pass through this clamp.
        if (progress >= mMaxProgress - mMinProgress) {
            mProgress = mMaxProgress - mMinProgress;
        } else {
            mProgress = Math.max(progress, 0);
        }
        Log.e("TAG", "===setProgress: " + progress);

        invalidate();
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public int getMinProgress() {
        return mMinProgress;
    }

}
