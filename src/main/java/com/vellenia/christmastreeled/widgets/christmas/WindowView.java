/*
 * Draws a curtain of 7 columns by 14 rows of equal circles, with odd columns shifted half a step
 * down to stagger the grid. onMeasure picks one circle size from the available space, shrinks the
 * view to fit the grid exactly, and lays out the centres. A handler redraws every 500 ms once a
 * pattern is set, and onDraw reads one colour table from the pattern per frame.
 */
package com.vellenia.christmastreeled.widgets.christmas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.vellenia.christmastreeled.widgets.christmas.pattern.BasePattern;

public class WindowView extends View {
    int pointXSize = 7;
    int pointYSize = 14;
    protected Point[][] arrayPoints;
    protected int[] radius;
    protected int height;
    protected int width;
    protected BasePattern pattern;
    protected int circleSize;

    public WindowView(Context context) {
        super(context);
    }

    public WindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected int starColor = Color.RED;
    protected Paint paint = new Paint();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The grid needs 13 circle diameters across (7 circles plus 6 gaps) and 28 radii of height
        // per column step pair. Comparing height/28 with width/13 picks the limiting side, using
        // integer division.
        if (heightSize / 28 > widthSize / 13) {
            //根据X轴方向计算圆的半径
            this.circleSize = (int) Math.floor(widthSize * 1.0f / (pointXSize * 2 - 1) / 2f);
        } else {
            //根据Y轴方向计算圆的半径
            this.circleSize = (int) Math.floor(heightSize * 1.0f / pointYSize / 4f);
        }
        // The result is 26·c wide by 56·c tall. For 1080x1920: 68 is not above 83, so c = 1920/56
        // → 34, and the view becomes 884x1904. For 700x2000: 71 > 53, so c = floor(700/26) = 26,
        // giving 676x1456.
        int measuredWidth = pointXSize * 2 - 1;
        measuredWidth = measuredWidth * circleSize * 2;
        int measuredHeight = pointYSize * 2;
        measuredHeight = measuredHeight * circleSize * 2;
        Log.e("TAG", "===onMeasure: "+widthSize * 1.0f / measuredWidth +" ===heightY: "+widthSize * 1.0f / measuredHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);
        initValue();
    }

    /**
     * Centres in a column are 4·c apart, and columns are 4·c apart starting at x = c. Odd columns
     * start 2·c lower. With c = 34, column 0 row 0 is at (34, 34) and column 1 row 0 at (170,
     * 102). The last odd-column circle ends at 56·c, which fits the measured height.
     */
    protected void initValue() {
        arrayPoints = new Point[pointYSize][pointXSize];
        radius = new int[pointYSize];
        for (int i = 0; i < pointYSize; i++) {
            radius[i] = circleSize;
        }
        for (int col = 0; col < pointXSize; col++) {
            for (int row = 0; row < pointYSize; row++) {
                int startX, startY;
                startX = col * 4 * circleSize + circleSize;
                if (col % 2 == 0) {
                    startY = row * 4 * circleSize;
                } else {
                    startY = 2 * circleSize + 4 * circleSize * row;
                }
                startY+=circleSize;
                if(row==0){
                    Log.e("TAG", "===initValue: "+startY );
                }
                arrayPoints[row][col] = new Point(startX, startY);
            }
        }
    }


    public void setStarColor(int color) {
        this.starColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(pattern!=null){
            // Colours are read as colors[row][column]. Every circle is drawn with circleSize, so
            // all lights share one radius.
            int[][] colors = pattern.nextColors();
            for (int x = 0; x < pointXSize; x++) {
                for (int y = 0; y < pointYSize; y++) {
                    paint.setColor(colors[y][x]);
                    canvas.drawCircle(arrayPoints[y][x].x, arrayPoints[y][x].y, circleSize, paint);
                }
            }
        }
    }

    public void setPattern(BasePattern pattern) {
        this.pattern = pattern;
        // Clearing any pending tick before sending a new one keeps exactly one 500 ms redraw chain
        // alive when the pattern is replaced.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                invalidate();
                // Each tick queues the next, so redrawing continues until onDetachedFromWindow
                // removes the pending message.
                handler.sendEmptyMessageDelayed(1, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching restarts the loop only when a pattern exists; without one the view stays
        // static.
        if (pattern != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

}
