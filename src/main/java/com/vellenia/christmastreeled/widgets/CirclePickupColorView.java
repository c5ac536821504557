/*
 * A circular hue picker draws a sweep-gradient ring around a central disc with a glyph, plus a
 * triangular indicator aimed at the current hue. A touch-down inside the central quarter radius
 * toggles the enabled state. While enabled, pressing or dragging on the ring turns the touch angle
 * into a fully saturated, full-value color and reports it through OnColorChangeListener, with
 * onStop on release. onSizeChanged derives the sizes used by drawing and hit tests from the
 * smaller side, and while disabled a uniform overlay covers the whole circle.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.utils.DisplayUtils;

public class CirclePickupColorView extends View {
    private static final String TAG = "ColorPicker:";
    private static final float MAIN_STROKE_WIDTH_DIV_FLOAT = 2.5f;
    private Paint mPaint;
    private Paint mCenterCirclePaint;
    private Paint mLinearPaint;
    private Path mPath;
    private Paint mTPaint;
    private Paint mTextPaint;
    private Path mTextPath;
    private Paint mShaderPaint;
    private float mPathW;
    private Shader mShader;
    private Point mPoint;
    /**
     * Set when a press or drag lands on the ring while enabled, so ACTION_UP knows to deliver the
     * final color and onStop.
     */
    boolean onTouchStartInEar = false;
    private float mWidth, mHeight, mRadius;
    /**
     * Diameter of the centre disc, mRadius / 1.5, e.g. 100px for a 300px view; mPathW, a fifth of
     * it, is the indicator's half-width.
     */
    private float mDrawBitmapWH;
    private boolean isEnable;
    private boolean isShawPoint;
    private OnColorChangeListener mOnColorChangeListener;
    private int mColor;
    /**
     * From the pickupType attribute, default 0; value 1 swaps the disc and glyph colors in
     * drawBitmap.
     */
    private int pickupType;
    /**
     * Ring thickness, set in onSizeChanged to mRadius / 2.5, e.g. 60px for a 300px view.
     */
    private float MAIN_STROKE_WIDTH;
    /**
     * Seven ARGB stops for the sweep gradient; the first and last are equal so the ring closes
     * without a seam at angle zero.
     */
    private static final int[] SHADER_COLORS = new int[]{
            0xFFFF0000,
            0xFFFFFF00,
            0xFF00FF00,
            0xFF00FFFF,
            0xFF0000FF,
            0xFFFF00FF,
            0xFFFF0000,
    };
    private static final int[] SHADER_ENABLE_COLORS = new int[]{
            0x7DFF0000,
            0x7DFFFF00,
            0x7D00FF00,
            0x7D00FFFF,
            0x7D0000FF,
            0x7DFF00FF,
            0x7DFF0000,
    };

    public CirclePickupColorView(Context context) {
        this(context, null);
    }

    public CirclePickupColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePickupColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CirclePickupColorView);
        pickupType = array.getInteger(R.styleable.CirclePickupColorView_pickupType, 0);
        array.recycle();
        isEnable = false;
        isShawPoint = true;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPoint = new Point();

        mCenterCirclePaint = new Paint();
        mCenterCirclePaint.setStrokeWidth(5);
        mCenterCirclePaint.setStyle(Paint.Style.FILL);
        mCenterCirclePaint.setColor(Color.WHITE);

        mLinearPaint = new Paint();
        mLinearPaint.setStrokeWidth(10);
        mLinearPaint.setStyle(Paint.Style.FILL);
        mLinearPaint.setColor(Color.BLUE);
        mTPaint = new Paint();
        mTPaint.setStrokeWidth(5);
        mTPaint.setStyle(Paint.Style.FILL);
        mTPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(10);
        mTextPaint.setAntiAlias(true);
        mPath = new Path();
        mTextPath = new Path();
        mShaderPaint = new Paint();
        mShaderPaint.setStyle(Paint.Style.FILL);
        mShaderPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // For a 300px square: mRadius 150 and ring width 60, so the ring is stroked at radius 120
        // and spans 90 to 150.
        mRadius = Math.min(h, w) / 2f;
        MAIN_STROKE_WIDTH = mRadius / MAIN_STROKE_WIDTH_DIV_FLOAT;
        mShader = new SweepGradient(mWidth / 2, mHeight / 2, SHADER_COLORS, null);
        // Both gradient stops are the same color, so the overlay fills uniformly.
        mShaderPaint.setShader(new LinearGradient(0, 0, mWidth, 0,
                new int[]{Color.parseColor("#7D787B83"), Color.parseColor("#7D787B83")},
                null, Shader.TileMode.REPEAT));
        // Starts the point at the ring's middle on the right, which is hue 0 in
        // getColorByMainShader.
        mPoint.x = (int) (mWidth - MAIN_STROKE_WIDTH / 2);
        mPoint.y = (int) (mHeight / 2);
        mDrawBitmapWH = mRadius / 1.5f;
        mPathW = mDrawBitmapWH / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        mPoint.x = (int) (MeasureSpec.getSize(widthMeasureSpec) / 2f);
        mPoint.y = (int) (MAIN_STROKE_WIDTH / 2);
        // Seeds mColor only while it is still 0, so a color set before layout survives;
        // setColor(0) makes the next measure seed it again.
        if (mColor == 0) {
            mColor = getColorByMainShader(mPoint.x, mPoint.y);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMainShader(canvas);
        drawCenter(canvas);
        if (!isEnable) {
            //加锁的话 就蒙层
            canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mShaderPaint);
        }

    }

    private void drawMainShader(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(MAIN_STROKE_WIDTH);
        mPaint.setShader(mShader);
        // A stroke centred at mRadius - MAIN_STROKE_WIDTH / 2 keeps the ring's outer edge on the
        // view's edge.
        canvas.drawCircle(mWidth / 2, mWidth / 2,
                mRadius - MAIN_STROKE_WIDTH / 2, mPaint);
        mPaint.setShader(null);

    }

    private void drawCenter(Canvas canvas) {
        if (isEnable && isShawPoint) {
            canvas.save();
            float[] hsv = new float[3];
            // The indicator's angle comes from mColor's hue, not from mPoint, so setColor alone
            // moves it.
            Color.RGBToHSV(Color.red(mColor), Color.green(mColor),
                    Color.blue(mColor), hsv);
            // The triangle is built pointing straight up; rotating by hue + 90 turns it to the
            // hue's angle, since angles run clockwise on screen and hue 270 lies at the top.
            canvas.rotate(hsv[0] + 90, getWidth() / 2f, getHeight() / 2f);
            mPath.reset();
            // Base corners sit on the disc's top edge at plus and minus mPathW from the axis, apex
            // on the ring's mid-line: for a 300px view the base is at y ≈ 104.2 and the apex at y
            // = 30.
            mPath.moveTo(mRadius - mPathW, getLinearY(mPathW));
            mPath.lineTo(mRadius, MAIN_STROKE_WIDTH / 2);
            mPath.lineTo(mRadius + mPathW, getLinearY(mPathW));
            mPath.lineTo(mRadius - mPathW, getLinearY(mPathW));
            mPath.close();
            canvas.drawPath(mPath, mCenterCirclePaint);
            canvas.restore();
        }
        drawBitmap(canvas);
    }


    private void drawBitmap(Canvas canvas) {
        // Type 1 fills the disc with the picked color and draws the glyph green; any other type
        // fills it black and draws the glyph in the picked color.
        if (pickupType == 1) {
            mTPaint.setColor(mColor);
            mTextPaint.setColor(Color.GREEN);
        } else {
            mTPaint.setColor(Color.BLACK);
            mTextPaint.setColor(mColor);
        }
        mTPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mWidth / 2, mHeight / 2, mDrawBitmapWH / 2, mTPaint);
        mTPaint.setColor(Color.WHITE);
        mTPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mWidth / 2, mHeight / 2, mDrawBitmapWH / 2, mTPaint);
        canvas.save();
        mTextPath.reset();
        // The glyph is a T of side s: c works out to 0.21 s, so the bar runs from s/2 to 0.21 s
        // above centre (thickness 0.29 s) and the 0.34 s wide stem runs down to s/2 below; a 100px
        // disc gives s = 35 and a bar about 10px thick.
        float s = mDrawBitmapWH * 0.35f;
        float d = s * 0.29f;
        float c = d + s * 0.71f;
        c = (c / 2) - d;
        mTextPath.moveTo(mWidth / 2 - s / 2, mHeight / 2 - s / 2);
        mTextPath.lineTo(mWidth / 2 + s / 2, mHeight / 2 - s / 2);
        mTextPath.lineTo(mWidth / 2 + s / 2, mHeight / 2 - c);
        mTextPath.lineTo(mWidth / 2 + s * 0.34f / 2, mHeight / 2 - c);
        mTextPath.lineTo(mWidth / 2 + s * 0.34f / 2, mHeight / 2 + s / 2);
        mTextPath.lineTo(mWidth / 2 - s * 0.34f / 2, mHeight / 2 + s / 2);
        mTextPath.lineTo(mWidth / 2 - s * 0.34f / 2, mHeight / 2 - c);
        mTextPath.lineTo(mWidth / 2 - s / 2, mHeight / 2 - c);
        mTextPath.lineTo(mWidth / 2 - s / 2, mHeight / 2 - s / 2);
        mTextPath.close();
        canvas.drawPath(mTextPath, mTextPaint);
        canvas.restore();
    }

    private float getLinearY(float x) {
        // Gives the y of the disc's upper edge at horizontal offset x from the centre; x beyond
        // the disc radius makes the square root NaN.
        return (float) (getHeight() / 2f - Math.sqrt(
                Math.pow((mDrawBitmapWH / 2), 2f) - Math.pow(x, 2f)));
    }

    private boolean isTouchedOnShader(float x, float y) {
        // Accepts distances from the outer edge inward to the disc radius plus 4dp: for a 300px
        // view, 100 - 4dp up to 150.
        float r = getDistance(x, y, mWidth / 2, mHeight / 2f);
        boolean at = r <= mRadius && r >= (mRadius - mDrawBitmapWH / 2 - DisplayUtils.dp2px(4));
        return at;
    }


    private boolean isTouchedOnAddArea(float x, float y) {
        float r = getDistance(x, y, mWidth / 2, mHeight / 2f);
        // Only the inner quarter radius counts, e.g. 37.5px for a 300px view, inside the 50px disc
        // drawn there.
        return r <= mRadius / 4;
    }

    private int getDistance(float x1, float y1, float x2, float y2) {
        // Truncated to int, so hit tests compare whole-pixel distances.
        return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    private int getColorByMainShader(float x, float y) {
        // Screen y grows downward, so angles run clockwise from the right: straight down gives 90,
        // straight up gives -90, which the branch below maps to 270. The centre's y is taken as
        // mWidth / 2, relying on the view being square.
        double a = Math.atan2((y - mWidth / 2f), (x - mWidth / 2f));
        double angle = Math.toDegrees(a);
        float[] hsv = new float[]{0, 1, 1};
        if (angle >= 0) {
            hsv[0] = (float) angle;
        } else {
            hsv[0] = 360 - Math.abs((float) angle);
        }
        return Color.HSVToColor(hsv);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Every path returns true, so the view keeps receiving the gesture after ACTION_DOWN even
        // when the press lands outside the ring and the centre.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isTouchedOnShader(x, y) && isEnable) {
                    onTouchStartInEar = true;
                    // A drag that leaves the ring is ignored but does not clear onTouchStartInEar,
                    // so lifting off the ring still reports the last picked color.
                    mPoint.x = (int) x;
                    mPoint.y = (int) y;
                    mColor = getColorByMainShader(x, y);
                    if (mOnColorChangeListener != null) {
                        mOnColorChangeListener.onColorChange(mColor);
                    }
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "===onTouchEvent: ACTION_UP onTouchStartInEar: " + onTouchStartInEar + " ====: " + (mOnColorChangeListener != null));
                // The flag is reset only here and only when a listener is set; release re-sends
                // the final color before onStop.
                if (onTouchStartInEar && mOnColorChangeListener != null) {
                    onTouchStartInEar = false;
                    mOnColorChangeListener.onColorChange(mColor);
                    mOnColorChangeListener.onStop(mColor);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The centre check runs first, so a press there toggles the state even while
                // disabled and never picks a color.
                if (isTouchedOnAddArea(x, y)) {
                    isEnable = !isEnable;
                    if (mOnColorChangeListener != null) {
                        mOnColorChangeListener.onEnable(isEnable);
                    }
                    invalidate();
                    return true;
                }

                if (isTouchedOnShader(x, y) && isEnable) {
                    // Pressing the ring brings the indicator back if setShawPoint(false) hid it.
                    if (!isShawPoint) {
                        isShawPoint = true;
                    }
                    onTouchStartInEar = true;
                    mColor = getColorByMainShader(x, y);
                    if (mOnColorChangeListener != null) {
                        mOnColorChangeListener.onColorChange(mColor);
                    }
                    invalidate();
                }
                return true;
        }
        return true;
    }

    /**
     * onColorChange fires on each press and drag step on the ring and again on release, onEnable
     * on each centre toggle, and onStop once per gesture after the final onColorChange.
     */
    public interface OnColorChangeListener {
        void onColorChange(int i);

        void onEnable(boolean b);

        void onStop(int color);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        // Does not notify the listener; the indicator and glyph follow the new color on the next
        // draw.
        mColor = color;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        mOnColorChangeListener = onColorChangeListener;
    }

    /**
     * Changing the state here sends no onEnable, which only the centre touch triggers.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
        invalidate();
    }

    public void setShawPoint(boolean shawPoint) {
        isShawPoint = shawPoint;
        invalidate();
    }

    public boolean isShawPoint() {
        return isShawPoint;
    }

    public boolean isEnable() {
        return isEnable;
    }
}
