/*
 * Draws a hue ring from a sweep gradient, a centre disc filled with the selected colour and, when
 * enabled, a white ring thumb, and turns touches on the ring into fully saturated, full-brightness
 * colours. A press inside the ring band starts a drag. Each down and move converts the finger's
 * angle around the centre to a hue, stores it in mColor, moves the thumb to the finger and
 * notifies the colour listener. setColor does the reverse, placing the thumb at a colour's hue
 * angle.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.utils.DisplayUtils;

public class ColorPickerView extends View {
    private static final String TAG = "ColorPicker:";
    public static final int MAIN_STROKE_WIDTH = DisplayUtils.dp2px(70f); // 彩色环的宽度
    //渐变色
    private static final int[] SHADER_COLORS
            = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private Paint mPaint;
    private Paint mCenterPaint;//彩色环画笔、中心圆形画笔
    private int mColor; //手指触摸选择的颜色
    private int mCenterColor;
    private float mWidth, mHeight; // 当前 View 的宽、高
    private float mRadius; // 彩色环的半径
    private Shader mShader;

    private Point mPoint; // 当前手指触摸的点
    private Paint mCirclePaint;
    private OnColorChangeListener mOnColorChangeListener;
    private OnPlusButtonClickListener mOnPlusButtonClickListener;
    /**
     * Off by default, so the thumb is not drawn until setShowThumb(true).
     */
    private boolean isShowThumb;
    private boolean isEnable = true;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPoint = new Point();
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    /**
     * True from a press that lands in the ring band until the release, or until touches are
     * disabled; move and up events are handled only while it is set.
     */
    boolean onTouchStartInEar=false;
    /**
     * The radius is half the shorter side and the gradient is centred on the view. A stored colour
     * of 0 counts as no selection: the thumb then goes right of the centre on the middle line,
     * where the angle is 0 and hue 0 gives red. Otherwise setColor is rerun, so a colour set
     * before layout, when width and radius were still 0, gets its thumb placed on the sized ring.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        mRadius = Math.min(h, w) / 2.0f;
        mShader = new SweepGradient(mWidth / 2, mHeight / 2, SHADER_COLORS, null);

        if (mColor != 0) {
            setColor(mColor);
        } else {
            mPoint.x =(int) (mWidth - MAIN_STROKE_WIDTH/2);
            mPoint.y =(int) mRadius;
            mColor = getColorByMainShader(mPoint.x, mPoint.y);
        }
    }


    /**
     * Forces a square of the smaller offered side, which the drawing code relies on when it uses
     * mWidth / 2 for the centre's y as well.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int realWidth = Math.min(width, height);
        setMeasuredDimension(realWidth, realWidth);
    }

    /**
     * Order matters: drawCenter leaves mPaint white with a 4 px stroke, which drawMainPoint uses
     * for the thumb outline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawMainShader(canvas);
        drawCenter(canvas);
        if (isShowThumb) {
            drawMainPoint(canvas);
        }
    }

    private void drawCircle(Canvas canvas) {
        mCirclePaint.setColor(Color.TRANSPARENT);
        mCirclePaint.setStrokeWidth(mRadius - MAIN_STROKE_WIDTH / 2f);
        canvas.drawCircle(mWidth / 2, mWidth / 2, mRadius - MAIN_STROKE_WIDTH / 2f, mCirclePaint);
    }

    /**
     * The band spans from mRadius - MAIN_STROKE_WIDTH - 8dp - 2 out to mRadius - 8dp - 2, leaving
     * an outer margin as wide as the thumb's 8dp radius plus 2 px.
     */
    private void drawMainShader(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(MAIN_STROKE_WIDTH);
        mPaint.setShader(mShader);
        canvas.drawCircle(mWidth / 2, mWidth / 2, mRadius - MAIN_STROKE_WIDTH / 2f - DisplayUtils.dp2px(8f) - 2f, mPaint);
        // Cleared so later draws with mPaint use its plain colour.
        mPaint.setShader(null);
    }

    /**
     * The disc has a quarter of the radius; the blue set on mPaint is overwritten before mPaint is
     * drawn with again.
     */
    private void drawCenter(Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.colorBlue));

        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(Color.TRANSPARENT);
        mCenterColor = getColor();
        mCenterPaint.setColor(mCenterColor);

        canvas.drawCircle(mWidth / 2, mWidth / 2, mRadius / 4.0f, mCenterPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4);
    }

    private void drawMainPoint(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mPoint.x, mPoint.y, DisplayUtils.dp2px(8f), mPaint);
    }

    /**
     * Uses the same band edges as drawMainShader, so only presses on the painted ring start a
     * drag; the distance is truncated to whole pixels first.
     */
    private boolean isTouchedOnShader(float x, float y) {
        float distance = getDistance(x, y, mWidth / 2, mHeight / 2);
        return distance <= mRadius - DisplayUtils.dp2px(8f) - 2 && distance >= mRadius - MAIN_STROKE_WIDTH - DisplayUtils.dp2px(8f) - 2;
    }

    private boolean isTouchedOnAddArea(float x, float y) {
        float distance = getDistance(x, y, mWidth / 2, mHeight / 2);
        return distance <= mRadius / 4.0f;
    }

    private int getDistance(float x0, float y0, float x1, float y1) {
        return (int) Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
    }

    /**
     * Screen y grows downward, so the atan2 angle runs clockwise from 3 o'clock, like the sweep
     * gradient, whose seven stops lie 60 degrees apart as HSV hues do. Negative angles are mapped
     * into 0 to 360: a point straight above the centre gives -90, hence hue 270, between blue at
     * 240 and magenta at 300.
     */
    private int getColorByMainShader(float x, float y) {
        // 将当前选中点与圆心的坐标转换为与水平方向的度数
        double radian = Math.atan2(y - mWidth / 2.0f, x - mWidth / 2.0f);
        double angle = Math.toDegrees(radian);
        float[] hsv = new float[3];
        hsv[1] = 1;
        hsv[2] = 1;
        if (angle >= 0) hsv[0] = (float) angle;
        else hsv[0] = 360f - ((float) Math.abs(angle));
        int color = Color.HSVToColor(hsv);

        return color;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled through setEnable, touches are ignored and passed to the super handler.
        if (!isEnable) {
            onTouchStartInEar = false;
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG, "===onTouchEvent:ACTION_DOWN: " + onTouchStartInEar);
                if (isTouchedOnShader(x, y)) {
                    onTouchStartInEar = true;
                    mPoint.x = (int) x;
                    mPoint.y = (int) y;
                    mColor = getColorByMainShader(x, y);
                    if (mOnColorChangeListener != null) {
                        mOnColorChangeListener.onColorChange(mColor);
                    }
                } else {
                    break;
                }
                invalidate();
                // Consuming the down event lets the move and up events of this gesture reach this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG, "===onTouchEvent:ACTION_MOVE: " + onTouchStartInEar);
                // After a drag starts on the ring, the finger may leave the band: the hue still
                // follows its angle and the thumb follows the finger itself.
                if (!onTouchStartInEar) break;
                mPoint.x = (int) x;
                mPoint.y = (int) y;
                mColor = getColorByMainShader(x, y);
                if (mOnColorChangeListener != null) {
                    mOnColorChangeListener.onColorChange(mColor);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "===onTouchEvent:ACTION_UP: " + onTouchStartInEar);
                if (!onTouchStartInEar) break;
                // The release moves the thumb but keeps the colour from the last down or move, and
                // passes that colour to both callbacks.
                mPoint.x = (int) x;
                mPoint.y = (int) y;
                onTouchStartInEar=false;
                if (mOnColorChangeListener != null) {
                    mOnColorChangeListener.onColorChange(mColor);
                    mOnColorChangeListener.onStop(mColor);
                }
                invalidate();
                return true;
        }

        return super.onTouchEvent(event);
    }


    public void setOnPlusButtonClickListener(OnPlusButtonClickListener listener) {
        mOnPlusButtonClickListener = listener;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Changes the selection and the centre disc only; the thumb stays where it was.
     */
    public void setCenterColor(int color) {
        mColor = color;
        invalidate();
    }

    /**
     * Only the hue fixes the thumb, which goes on the ring's centre line, while mColor keeps the
     * full colour. colorToHSV fills all three entries, replacing the 1s. The negated angle and the
     * subtracted y together place the thumb clockwise from 3 o'clock, as getColorByMainShader
     * reads it: hue 90 puts it straight below the centre.
     */
    public void setColor(int color) {
        mColor = color;

        // 根据指定的颜色 color 计算出颜色对应的色环 ( 彩色环 ) 上要填充的位置
        float[] hsv = new float[3];
        hsv[1] = 1f;
        hsv[2] = 1f;
        Color.colorToHSV(color, hsv);

        float radian = (float) Math.toRadians(-hsv[0]);
        Log.e(TAG, "===setColor: " + radian);
        float ran = mRadius - MAIN_STROKE_WIDTH / 2f - DisplayUtils.dp2px(8f) - 2;
        float x = (float) (getWidth() / 2.0f + ran * Math.cos(radian));
        float y = (float) (getHeight() / 2.0f - ran * Math.sin(radian));

        mPoint.x = (int) x;
        mPoint.y = (int) y;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mOnColorChangeListener = listener;
    }


    public void setEnable(boolean enable) {
        isEnable = enable;
        invalidate();
    }

    public void setShowThumb(boolean showThumb) {
        isShowThumb = showThumb;
        invalidate();
    }

    public boolean isShowThumb() {
        return isShowThumb;
    }

    /**
     * onColorChange fires on each handled down, move and up; onStop fires only on the release,
     * with the same colour.
     */
    public interface OnColorChangeListener {
        void onColorChange(int newColor);
        void onStop(int lastColor);
    }

    public interface OnPlusButtonClickListener {
        void onPlusButtonClick(int addColor);
    }
}
