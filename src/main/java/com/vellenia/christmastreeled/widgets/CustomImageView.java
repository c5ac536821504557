/*
 * Editable pixel grid of 18 by 32 square cells, with each cell's ARGB color stored in
 * matrix[column][row]. onMeasure picks the largest cell size that fits both dimensions with a
 * 2-pixel gap, and shrinks the view to exactly the grid. drawImg then paints every cell from the
 * matrix. While editing, each down, move or up touch inside the view either paints the touched
 * cell with selectColor or resets it to normalColor, depending on isDelete, and then sends a
 * handler message that redraws. Callers read or replace the grid through getPixMatrix and
 * setMatrix, which hand over the array itself.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomImageView extends View {
    private static final String TAG = "CustomImageView";

    /**
     * Gap in pixels between neighbouring cells; the cell pitch is mTable plus this.
     */
    private int space = 2;
    private int xDots = 18;
    private int yDots = 32;

    private int normalColor = Color.BLACK;
    private int selectColor = Color.GREEN;
    private int mSelectColor = Color.GREEN;
    /**
     * Side length in pixels of one cell, computed in onMeasure; touch mapping and drawing both
     * work with the pitch mTable + space.
     */
    private int mTable;
    private boolean isDelete = false;
    private int mPointX, mPointY;
    /**
     * Indexed [x][y]: the first index is the column (0..17) and the second is the row (0..31).
     * initMatrix fills it with normalColor.
     */
    private int[][] matrix = new int[18][32];
    private Paint mBgPaint;
    private Paint mCustomPaint;
    private int mWidth, mHeight;
    private Handler mHandler;
    private int mCurrentIndex;
    private boolean isEdit = true;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMatrix();
        init();

        // The callback only schedules a redraw; message 0 is sent after each handled touch.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                postInvalidate();
                return false;
            }


        });
    }

    private void init() {
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);

        mCustomPaint = new Paint();
        mCustomPaint.setAntiAlias(true);
        mCustomPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Largest whole cell size that fits both axes after subtracting the gaps. For example,
        // 1080 by 1920 gives floor(1046/18)=58 and floor(1858/32)=58, so mTable is 58.
        mTable = Math.min((int) Math.floor(1.0f * (mWidth - space * (xDots - 1)) / xDots), (int) Math.floor(1.0f * (mHeight - space * (yDots - 1)) / yDots));
        // Shrinks the view to the exact grid, e.g. 18*58+34=1078 by 32*58+62=1918 for the sizes
        // above.
        setMeasuredDimension(xDots * mTable + space * (xDots - 1),
                yDots * mTable + space * (yDots - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImg(canvas);
    }

    private void drawImg(Canvas canvas) {
        if (matrix == null) {
            return;
        }
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[0].length; j++) {
                // Cell origins step by one pitch, so with mTable 58 column 2 starts at x=120.
                int left = i * (mTable + space);
                int top = j * (mTable + space);
                mBgPaint.setColor(matrix[i][j]);
                canvas.drawRect(left, top, left + mTable, top + mTable, mBgPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEdit) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Touches left of or above the view, or beyond its right or bottom edge, are
                    // ignored; a touch exactly on the edge still passes.
                    if (event.getX() < 0 || event.getY() < 0) {
                    } else if (event.getX() > getWidth() || event.getY() > getHeight()) {
                    } else {
                        if (isDelete) {
                            downDelete(event.getX(), event.getY());
                        } else {
                            downPoint(event.getX(), event.getY());
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
            }
            // Consumes every event while editing so that move events keep arriving for drag
            // painting.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending redraw message so none arrives after the view is detached.
        mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    private void downDelete(float x, float y) {
        // Maps pixels to a cell by pitch: x=125 with pitch 60 gives column 2.
        mPointX = (int) Math.floor(x / (mTable + space));
        mPointY = (int) Math.floor(y / (mTable + space));
        if (matrix[mPointX][mPointY] != normalColor)
            matrix[mPointX][mPointY] = normalColor;
    }

    private void downPoint(float x, float y) {
        mPointX = (int) Math.floor(x / (mTable + space));
        mPointY = (int) Math.floor(y / (mTable + space));
        // Clamps to the grid, so a touch on the far edge or in the last gap maps to the last row
        // or column.
        if (mPointY > yDots - 1) {
            mPointY = yDots - 1;
        }
        if (mPointX > xDots - 1) {
            mPointX = xDots - 1;
        }
        if (mPointY < 0) {
            mPointY = 0;
        }
        if (mPointX < 0) {
            mPointX = 0;
        }
        matrix[mPointX][mPointY] = selectColor;
    }

    private void initMatrix() {
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[0].length; j++) {
                matrix[i][j] = normalColor;
            }
        }
    }

    /**
     * Only cells still holding the old background color are recolored, so painted cells keep their
     * color.
     */
    public void setNormalColor(int color) {
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[0].length; j++) {
                if (matrix[i][j] == normalColor)
                    matrix[i][j] = color;
            }
        }
        this.normalColor = color;
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setMatrix(int[][] matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public int[][] getPixMatrix() {
        return matrix;
    }

    /**
     * Resets every cell to normalColor and redraws.
     */
    public void deleteDiy() {
        initMatrix();
        invalidate();
    }

    /**
     * Each run reposts itself on mHandler 200 ms later, so once posted it repeats until it is
     * removed.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.postDelayed(this, 200);
            }
        }
    }

    /**
     * When false, onTouchEvent hands touches to the base View and the grid cannot be changed by
     * touch.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        invalidate();
    }
}
