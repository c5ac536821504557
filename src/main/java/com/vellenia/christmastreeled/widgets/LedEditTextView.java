/*
 * Renders text into the frame arrays that LedTextView shows, by drawing each character on a small
 * bitmap in the inherited typeface tf and reading the pixels back. setText cuts the text down and
 * hands the frames to setColorPix. Touches are all consumed; a tap becomes a click and, while
 * isShowInputKey is set, is passed to mDownListener.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The LED text view of the text editor. Its frames are what the device shows: 16 rows high, 8
 * columns wide for a half-width character and 16 for any other, indexed [column][row]. A tap
 * tells the listener, which opens or closes the input area.
 */
public class LedEditTextView extends LedTextView {

    /**
     * Rows of a frame, the device's height in dots.
     */
    private static final int DOTS = 16;

    /**
     * Columns in a half-width character's frame; every other character uses DOTS columns.
     */
    private static final int HALF_WIDTH_DOTS = 8;

    private static final int MAX_TEXT_LENGTH = 20;

    public LedEditTextView(Context context) {
        this(context, null);
    }

    public LedEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LedEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view gets the whole gesture, and the click runs once,
        // when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // The down listener is told only while isShowInputKey is set, and the tap then counts as
        // handled even without a click listener.
        if (isShowInputKey && mDownListener != null) {
            mDownListener.onClickDown();
            return true;
        }
        return handled;
    }

    /**
     * Replaces the frames with the text's, cut to its first 20 characters. Null or empty text
     * leaves the frames as they are.
     */
    @Override
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > MAX_TEXT_LENGTH) {
                text = text.substring(0, MAX_TEXT_LENGTH);
            }
            // Example: a 25-character text keeps its first 20 characters and becomes 20 frames.
            setColorPix(textToTwoArray(text));
        }
    }

    /**
     * One frame per character, lit dots in the select colour and the rest in the normal colour,
     * without showing them.
     */
    public int[][][] textToTwoArray(String text) {
        int[][][] frames = new int[text.length()][][];
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTypeface(tf);
        // The text size equals the frame height in pixels, so one pixel maps to one dot.
        paint.setTextSize(DOTS);
        paint.setAntiAlias(false);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from the frame's middle to the baseline that centres the font's full
        // top-to-bottom box. Example: a top of -15 and a bottom of 4 give 19 / 2 - 4 = 5.5, so the
        // baseline is at 8 + 5.5 = 13.5.
        float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;
        for (int i = 0; i < text.length(); i++) {
            // Basic Latin and Latin-1 characters get 8 columns; all others get 16.
            int width = isHalfWidth(text.charAt(i)) ? HALF_WIDTH_DOTS : DOTS;
            Bitmap bitmap = Bitmap.createBitmap(width, DOTS, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Centre alignment places the glyph's middle at the frame's middle column.
            canvas.drawText(text.substring(i, i + 1), width / 2.0f, DOTS / 2.0f + baseline, paint);
            int[][] frame = new int[width][DOTS];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < DOTS; y++) {
                    // The glyph is drawn in pure red without anti-aliasing, so a dot is lit
                    // exactly where red is 255.
                    frame[x][y] = Color.red(bitmap.getPixel(x, y)) == 255 ? getSelectColor() : getNormalColor();
                }
            }
            // Each bitmap is freed as soon as its pixels have been read, so only one exists at a
            // time.
            bitmap.recycle();
            frames[i] = frame;
        }
        return frames;
    }

    private static boolean isHalfWidth(char ch) {
        // Only these two Unicode blocks count as half-width; CJK and every other block get a full
        // 16-column frame.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        return (ub == Character.UnicodeBlock.BASIC_LATIN)
                || (ub == Character.UnicodeBlock.LATIN_1_SUPPLEMENT);
    }
}
