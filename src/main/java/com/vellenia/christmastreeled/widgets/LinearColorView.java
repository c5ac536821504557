/*
 * Draws a horizontal color bar with a rectangular thumb outline and turns the thumb's position
 * along it into a color. onSizeChanged derives the bar and thumb geometry from the view size.
 * Touch events move the thumb offset, and changColor maps that offset to white or an HSV hue.
 * setCurrentColor does the reverse, mapping a color back to an offset, and onDraw paints the bar
 * and thumb from these shared fields. A listener hears every color during a drag and the final
 * color on release.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.utils.DisplayUtils;

public class LinearColorView extends View {

    private static final int STATUS_INIT = 0;
    private static final int STATUS_SEEK = 1;
    /**
     * Static, so one value is shared by every instance; each constructor resets it and a
     * touch-down sets it to seek.
     */
    private static int STATUS = STATUS_INIT;
    private static final int[] SHADER_COLORS =
            {Color.WHITE, Color.RED, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000};
    private float barWidth;
    private float barHeight;
    private Paint mBarPaint;
    private float barStartX;
    private float barStartY;
    private float mRoundX;
    private float mRoundY;

    private float currentThumbOffset;
    private float thumbWidth;
    private float thumbHeight;
    private float width;
    private float height;
    /**
     * Pixels, not dp; the geometry adds or removes half of it at each side because a stroke
     * straddles the rectangle edge.
     */
    private float thumbStrokeWidth = 8f;
    private Paint thumbPaint;
    private OnColorChangeListener onColorChangeListener;
    private int currentColor;


    public LinearColorView(Context context) {
        this(context, null);
    }

    public LinearColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        STATUS = STATUS_INIT;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //自定义属性
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LinearColorView);
        // Both corner divisors read the attribute at index 1 with default 2, so by default each
        // corner radius is half the bar height and the bar ends are fully rounded.
        mRoundX = attributes.getFloat(1, 2f);
        mRoundY = attributes.getFloat(1, 2f);
        // Index 0 holds a height in dp, default 15, converted here to pixels.
        barHeight = DisplayUtils.dp2px(attributes.getFloat(0, 15f));
        attributes.recycle();
        mBarPaint = new Paint();
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(thumbStrokeWidth);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.WHITE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are taken from the specs whatever their mode, so wrap_content fills all the space
        // the parent offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int winth, int height, int oldwinth, int oldheight) {
        width = winth;
        this.height = height;
        thumbHeight = barHeight + DisplayUtils.dp2px(5);
        thumbWidth = DisplayUtils.dp2px(5);
        // The bar is narrowed by one thumb width plus one stroke and shifted right by half of
        // that, so the thumb outline stays inside the view at either end; vertically the bar is
        // centered.
        barWidth = width - thumbWidth - thumbStrokeWidth;
        barStartX = (thumbWidth / 2f) + (thumbStrokeWidth / 2f);
        barStartY = (height / 2f) - (barHeight / 2f);
        // Place the thumb for a color already set, or else put it at its leftmost allowed spot and
        // compute the starting color, so the color is valid before any touch.
        if (currentColor != 0) {
            setCurrentColor(currentColor);
        } else {
            currentThumbOffset = (thumbWidth / 2f) + (thumbStrokeWidth / 2f) + 1;
            changColor();
        }
        super.onSizeChanged(winth, height, oldwinth, oldheight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBar(canvas);
        drawThumb(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                changColor();
                if (null != onColorChangeListener) {
                    onColorChangeListener.onStopColor(currentColor);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The touch x is rounded up to a whole pixel, then clamped: the left limit equals
                // the white resting spot used elsewhere, and the right limit stops the thumb at
                // the bar end.
                currentThumbOffset = (int) Math.ceil(event.getX());
                if (currentThumbOffset <= (thumbWidth / 2f) + (thumbStrokeWidth / 2f)) {
                    currentThumbOffset = (thumbWidth / 2f) + (thumbStrokeWidth / 2f) + 1;
                }
                if (currentThumbOffset >= (thumbWidth / 2f) + barWidth) {
                    currentThumbOffset = barWidth + (thumbWidth / 2f);
                }
                STATUS = STATUS_SEEK;
                changColor();
                if (null != onColorChangeListener) {
                    onColorChangeListener.onColorChange(currentColor);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                currentThumbOffset = (int) Math.ceil(event.getX());
                if (currentThumbOffset <= (thumbWidth / 2f) + (thumbStrokeWidth / 2f)) {
                    currentThumbOffset = (thumbWidth / 2f) + (thumbStrokeWidth / 2f) + 1;
                }
                if (currentThumbOffset >= (thumbWidth / 2f) + barWidth) {
                    currentThumbOffset = barWidth + (thumbWidth / 2f);
                }
                changColor();
                if (null != onColorChangeListener) {
                    onColorChangeListener.onColorChange(currentColor);
                }
                break;
        }
        invalidate();
        // Returning true for every event claims the gesture, so move and up events keep arriving
        // after the down.
        return true;
    }

    private void drawBar(Canvas canvas) {
        // The shader is rebuilt on each draw so it follows the current geometry; with null
        // positions the eight colors are spread evenly, and both y values are equal unless the two
        // divisors differ, giving a purely horizontal gradient.
        mBarPaint.setShader(new LinearGradient(
                barStartX, barStartY + barHeight / mRoundX, barStartX + barWidth, barStartY + barHeight / mRoundY, SHADER_COLORS, null, Shader.TileMode.CLAMP));
        //画RectF是计算出需要的四个顶点位置：
        RectF rectF = new RectF(barStartX, barStartY, barStartX + barWidth, barHeight + barStartY);
        //最后是画圆角矩形需要的四个参数，到边缘的弧度和y轴到边缘的弧度：
        canvas.drawRoundRect(rectF, barHeight / mRoundX, barHeight / mRoundY, mBarPaint);
    }

    private void drawThumb(Canvas canvas) {
        canvas.drawRect(getThumbRect(), thumbPaint);
    }

    private void changColor() {
        // Removes half the thumb width and adds half the stroke, the exact inverse of the offset
        // formula in setCurrentColor, so a color set there reads back as the same x.
        float x = currentThumbOffset - (thumbWidth / 2f) + (thumbStrokeWidth / 2f);
        // The first eighth of the bar is a band; x below a fifth of it gives white, otherwise the
        // hue runs linearly from the band's start to the bar end. With barWidth 800 the band is
        // 100, x under 20 is white, and x 450 gives (450-100)/700*360 = 180.
        float rangWidth = barWidth / 8f;
        if (x < rangWidth * 0.2f) {
            //白色
            currentColor = Color.WHITE;
        } else {
            float[] hsv = {(x - rangWidth) / (barWidth - rangWidth) * 360f, 1f, 1f};
            currentColor = Color.HSVToColor(hsv);
        }
    }

    private RectF getThumbRect() {
        // The thumb is taller than the bar by 5dp and centered on the view's middle, so it
        // overhangs the bar top and bottom.
        return new RectF(currentThumbOffset - thumbWidth / 2f + thumbStrokeWidth / 2f,
                height / 2f - thumbHeight / 2f,
                currentThumbOffset + thumbWidth / 2f + thumbStrokeWidth / 2f,
                height / 2f + thumbHeight / 2f);
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int color) {
        // A stored value of 0 is treated by onSizeChanged as no color, so it is replaced by the
        // leftmost color at the next size change.
        currentColor = color;
        // White is pinned to the leftmost spot; any other color keeps only its hue. With barWidth
        // 800, a hue of 180 gives 700/360*180 + 100 = 450, plus the thumb and stroke correction.
        if (currentColor == Color.WHITE) {
            currentThumbOffset = (thumbWidth / 2f) + (thumbStrokeWidth / 2f) + 1;
        } else {
            float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
            // Before the first layout barWidth is 0, so the offset only becomes meaningful once
            // onSizeChanged reapplies the stored color.
            float mBandWitdh = barWidth / 8f;
            currentThumbOffset = ((barWidth - mBandWitdh) / 360f) * hsv[0] + mBandWitdh + (thumbWidth / 2f) - (thumbStrokeWidth / 2f);
            Log.e("TAG", "===getThumbRect:barWidth: "+((barWidth - mBandWitdh) / 360f)+" ===currentThumbOffset: " +currentThumbOffset+ " ===色相: "+ hsv[0]);
        }
        invalidate();
    }

    public void setOnColorChangerListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    /**
     * onColorChange fires on touch-down and on every move; onStopColor fires once, when the touch
     * lifts.
     */
    public interface OnColorChangeListener {
        void onColorChange(int color);

        void onStopColor(int color);
    }

}
