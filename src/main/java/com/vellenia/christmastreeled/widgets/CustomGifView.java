/*
 * Shows an 18 by 32 grid of square colour cells that can be painted by touch or played as a frame
 * animation. In edit mode, each down, move and up inside the view sets the touched cell to
 * selectColor, or to normalColor while isDelete is set, then asks mHandler for a redraw. When a
 * non-empty frame list is set, onDraw shows the frame at mCurrentIndex instead, and MyRunnable
 * advances that index once per second.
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

import java.util.List;

public class CustomGifView extends View {
    private static final String TAG = "CustomImageView";

    private Paint mBgPaint, mCustomPaint;
    /**
     * space is the gap in pixels between cells; xDots columns by yDots rows set the grid size.
     */
    private int space = 2, xDots = 18, yDots = 32, normalColor = Color.BLUE, selectColor = Color.RED, mSelectColor = Color.GREEN;
    /**
     * mTable is the side of one cell in pixels, set in onMeasure.
     */
    private int mTable, mWidth, mHeight;

    private int mPointX, mPointY;
    private boolean isDelete = false;
    /**
     * Indexed [column][row]; every cell starts at normalColor.
     */
    private int[][] matrix = new int[xDots][yDots];

    private List<int[][]> matrixList;
    private Runnable mRunnable;

    private int mCurrentIndex;
    private boolean isEdit;

    private Handler mHandler;


    public CustomGifView(Context context) {
        this(context, null);
    }

    public CustomGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isEdit = true;
        initMatrix();
        init();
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

        mRunnable = new MyRunnable();
    }

    /**
     * The cell side is the largest whole size that fits both ways with the gaps, and the view
     * shrinks to the grid. For a 400 by 800 offer: (400 - 34) / 18 = 20 and (800 - 62) / 32 = 23,
     * so cells are 20 px and the view measures 394 by 702.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mTable = Math.min((int) Math.floor((mWidth - space * (xDots - 1)) / xDots), (int) Math.floor((mHeight - space * (yDots - 1)) / yDots));

        setMeasuredDimension(xDots * mTable + space * (xDots - 1), yDots * mTable + space * (yDots - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrixList == null || matrixList.isEmpty()) {
            drawImg(canvas);
        } else {
            drawGif(canvas);
        }
    }

    /**
     * Uses the current array's own dimensions, so a grid from setMatrix need not be 18 by 32.
     */
    private void drawImg(Canvas canvas) {
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[0].length; j++) {
                int x = i * (mTable + space), y = j * (mTable + space);
                mBgPaint.setColor(matrix[i][j]);
                canvas.drawRect(x, y, x + mTable, y + mTable, mBgPaint);
            }
        }
    }

    /**
     * Draws nothing when the index lies past the last frame, such as after setCurrentIndex with
     * too large a value.
     */
    private void drawGif(Canvas canvas) {
        if (matrixList != null && matrixList.size() > 0) {
            if (mCurrentIndex >= matrixList.size()) return;
            for (int i = 0; i < matrixList.get(mCurrentIndex).length; i++) {
                for (int j = 0; j < matrixList.get(mCurrentIndex)[i].length; j++) {
                    int x = i * (mTable + space), y = j * (mTable + space);
                    mBgPaint.setColor(matrixList.get(mCurrentIndex)[i][j]);
                    canvas.drawRect(x, y, x + mTable, y + mTable, mBgPaint);
                }
            }

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEdit) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // Points outside the view are consumed without painting.
                    if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
                        return true;
                    }
                    if (isDelete) {
                        downDelete(event.getX(), event.getY());
                    } else {
                        downPoint(event.getX(), event.getY());
                    }
                    // The redraw goes through mHandler, whose callback calls postInvalidate.
                    mHandler.sendEmptyMessage(0);
                    break;
            }
            return true;
        }else {
            return super.onTouchEvent(event);
        }

    }

    /**
     * Restarts the frame loop after reattachment, since detaching removed it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (matrixList != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending redraw messages and the animation runnable are removed here.
        mHandler.removeMessages(0);
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Maps a point to a cell by dividing by the cell pitch, so a gap belongs to the cell before
     * it: with 20 px cells, x = 21 gives column 0 and x = 22 column 1.
     */
    private void downDelete(float x, float y) {
        mPointX = (int) Math.floor(x / (mTable + space));
        mPointY = (int) Math.floor(y / (mTable + space));
        if (matrix[mPointX][mPointY] != normalColor) {
            matrix[mPointX][mPointY] = normalColor;
        }

    }

    private void downPoint(float x, float y) {
        mPointX = (int) Math.floor(x / (mTable + space));
        mPointY = (int) Math.floor(y / (mTable + space));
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
     * Only cells still holding the old background colour switch, so painted cells keep theirs,
     * unless they were painted in that exact colour.
     */
    public void setNormalColor(int newColor) {
        // change all previous color to new color
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[0].length; j++) {
                if (matrix[i][j] == normalColor) {
                    matrix[i][j] = newColor;
                }
            }
        }
        normalColor = newColor;
        invalidate();
    }

    /**
     * Affects later strokes only; existing cells and the display are unchanged.
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Keeps the given array itself, so touch edits write into the caller's array and getPixMatrix
     * returns that same array.
     */
    public void setMatrix(int[][] matrix) {
        this.matrix = matrix;
        invalidate();
    }

    /**
     * Takes effect on the next redraw; the loop wraps it to 0 on its next step if it is past the
     * end.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    /**
     * A non-empty list switches onDraw from the edited grid to its frames.
     */
    public void setMatrix(List<int[][]> matrixList) {
        this.matrixList = matrixList;
        // Any running loop is removed first, so only one 1-second loop runs.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);

    }


    public int[][] getPixMatrix() {
        return matrix;
    }

    public void deleteDiy() {
        initMatrix();
        invalidate();
    }

    /**
     * The redraw is only scheduled here, so it runs after the increment and shows the next frame;
     * the loop reposts itself every 1000 ms until its callbacks are removed.
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            if (mHandler != null) {
                postInvalidate();
                mCurrentIndex++;
                // The index wraps to 0 after the last frame or when it lies past the end.
                if (mCurrentIndex >= matrixList.size()) {
                    mCurrentIndex = 0;
                }

                mHandler.postDelayed(this, 1000);
            }
        }
    }


    /**
     * When editing is off, touches go to the super handler and the grid is not changed.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        invalidate();
    }
}
