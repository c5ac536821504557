/*
 * Renders a string as a grid of square LED dots on a custom View, with optional scrolling,
 * blinking and gradient colouring. Each character is drawn into a 16x16 bitmap and copied into an
 * 18x18 colour plane of mTextColorPix, leaving a one-dot border in the unlit colour. onDraw paints
 * the unlit grid first, then the lit planes, shifted by the offset pyl according to SCROLL_TYPE. A
 * background ScrollThread ticks a Handler, which moves pyl and asks for a redraw while scrolling
 * is on. Text arrives through setText, setColorPix or the soft keyboard's InputConnection, and the
 * colour methods rewrite cells in place.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.App;

import java.util.Arrays;

/**
 * Led灯
 */
public class LedTextView extends View {
    private static final String TAG = "LedView";

    /**
     * 灯点数
     */
    private final int dots = 16;

    /**
     * 屏幕整体的宽度
     */
    private int mWidth;

    /**
     * 每个LED点的边长
     */
    private int mTableWidth;

    /**
     * 每个LED点的间距
     */
    private int mSpacing = 2;

    /**
     * LED点的画笔
     */
    private Paint mNormalPaint;

    /**
     * 选中LED点的画笔
     */
    private Paint mPointPaint;

    /**
     * 每个LED点的颜色二维数组
     */
    private int[][][] mTextColorPix;

    /**
     * Unlit dot colour. Cells equal to this value count as background in drawing and recolouring,
     * and zero cells are rewritten to it when drawn.
     */
    private int normalColor = Color.parseColor("#3B393A");
    /**
     * Lit dot colour, written by compress for text pixels. The text-colour methods replace cells
     * that equal this value.
     */
    private int selectColor =Color.GREEN;
    /**
     * Filled over the whole canvas before the dot grid is drawn. 0x00000000 is fully transparent.
     */
    private int bgColor = 0x00000000;

    /**
     * led像素点的x轴
     */
    private int xDots;


    private int downPyl = 0;
    private float downX = 0;
    private float downY = 0;
    private InputMethodManager mInputMethodManager;

    /**
     * Set by onMeasure. It is also the extent of the gradient shaders built in setShader.
     */
    private int fourTextWidth;//整个view的宽度
    private int textHeight;//整个view的高度

    private String inputString;
    private String nowString;
    private long mCurrentTime;
    /**
     * Number of 18-dot character cells that fit across the view. onMeasure divides the width by
     * it, and commitText turns scrolling on only when the text is longer than this.
     */
    private int textNumber = 4;//显示的文字个数

    protected Typeface tf;

    private boolean inMove;
    /**
     * Milliseconds ScrollThread sleeps between ticks. The static minsleep is set when the class
     * loads, so this starts at 100.
     */
    private int sleepTime = minsleep;//频率，移动间隔时间,越小速度越快

    private Thread mThread;
    /**
     * Read by the Handler; pyl changes on a tick only while this is true.
     */
    private boolean scrollText = false;//是否滚动文本
    /**
     * Holds one of the DIRECTION_ constants. It picks the branch in drawText and decides whether a
     * tick raises or lowers pyl.
     */
    private int SCROLL_TYPE = 0;

    public static final int DIRECTION_DEFAULT = 0;//不滚动
    public static final int DIRECTION_LEFT = 1;//向左
    public static final int DIRECTION_RIGHT = 2;//向右
    public static final int DIRECTION_PREVIOUS = 3;//向上
    public static final int DIRECTION_DOWN = 4;//向下
    public static final int DIRECTION_TWINKLE = 5;//闪烁


    public static final int SHADER_DEFAULT = 0;//贴图颜色为选中颜色（文字颜色）
    public static final int SHADER_LEAN = 1;//倾斜
    public static final int SHADER_VERTICAL = 2;//垂直
    public static final int SHADER_HORIZONTAL = 3;//水平
    public static final int SHADER_RADIAL = 4;//径向
    /**
     * Holds one of the SHADER_ constants. Together with isShader it decides whether lit cells take
     * the gradient or their own stored colour.
     */
    private int SHADER_TYPE = 0;//0不贴图

    /**
     * Scroll offset. For LEFT and RIGHT it counts dot columns, for PREVIOUS and DOWN it counts
     * rows, and for TWINKLE it is a phase from 0 to 19. drawText wraps it back into range on every
     * frame.
     */
    private int pyl = 0;//动画完成的进度

    protected boolean isShowInputKey = false;

    public static final int CHANGE_COLOR_TEXT = 0;//改变文字的颜色
    public static final int CHANGE_COLOR_BG = 1;//改变背景的颜色
    public static final int CHANGE_COLOR_TYPE = CHANGE_COLOR_TEXT;
    private static int maxsleep = 500;
    private static int minsleep = 100;
    /**
     * When true and SHADER_TYPE is 1 to 4, lit cells are painted by mPointPaint's gradient instead
     * of their stored colour.
     */
    private boolean isShader = false;

    public LedTextView(Context context) {
        this(context, null);
    }


    public LedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Every constructor chain ends here. Field initialisers, including mHandler, have already run
     * after super(), so the Handler exists before init starts the scroll thread.
     */
    public LedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0x00000000);
        initTf(context);
        // Adds a one-dot margin on each side of the 16-dot glyph, giving 18x18 cells. It must be
        // set before init runs and before any text is converted.
        xDots = dots + 2;
        init(context);
    }

    private void init(Context context) {
        mNormalPaint = new Paint();
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setStyle(Paint.Style.FILL);


        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);

        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The thread starts at construction. onAttachedToWindow starts another one only after a
        // detach has cleared mThread.
        startScroll();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);

        //根据宽度确定Led的宽高
        double tmpWidth = Math.floor(mWidth * 1f / textNumber / xDots);
        // The pitch per dot is floor(width / textNumber / xDots), and the dot side is that pitch
        // minus the gap. For example, a width of 1080 gives floor(1080/4/18) = 15, so mTableWidth
        // = 13.
        mTableWidth = (int) (tmpWidth - mSpacing);
        // Four cells of 18 dots and 17 gaps each, plus three extra gaps. With mTableWidth 13 this
        // is (13*18 + 17*2)*4 + 2*3 = 1078.
        fourTextWidth = (mTableWidth * xDots + (xDots - 1) * mSpacing) * textNumber + mSpacing * 3;//整个view的宽度
        // Height is one cell's share of the width, e.g. floor(1078/4) = 269. With pitch 15, the
        // 18th row ends at 17*15 + 13 = 268.
        textHeight = (int) Math.floor(fourTextWidth * 1f / textNumber);//整个view的高度
        // The measured size is computed from the width alone; the height spec is not consulted.
        setMeasuredDimension(fourTextWidth, textHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: background fill first, then the grid, then the text, so lit dots cover
        // the grid.
        canvas.drawColor(bgColor);
        drawBack(canvas);
        drawText(canvas);
    }

    /**
     * 画出背景
     * <p>
     * 背景随宽度变化
     *
     * @param canvas
     */
    private void drawBack(Canvas canvas) {
        // Paints every grid position in the unlit colour, and text cells drawn later cover the lit
        // ones. The outer loop runs once per pixel of width, so columns beyond the view's width
        // land off the canvas.
        mNormalPaint.setColor(normalColor);
        for (int i = 0; i < getWidth(); i++) {
            //需要循环(横向显示文本的个数以分辨率的宽度画灰色的格子)
            for (int j = 0; j < xDots; j++) {
                //此处发生多次循环  需要进行一次优化
                canvas.drawRect(
                        i * (mTableWidth + mSpacing),
                        j * (mTableWidth + mSpacing),
                        i * (mTableWidth + mSpacing) + mTableWidth,
                        j * (mSpacing + mTableWidth) + mTableWidth,
                        mNormalPaint);
            }
        }

    }

    /**
     * 画字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // With no text yet, or after the last character is deleted, only the grid shows.
        if (mTextColorPix == null || mTextColorPix.length <= 0) {
            return;
        }
        if (SCROLL_TYPE == DIRECTION_DEFAULT) {//不滚动的处理
            // index is the screen column where the current character starts. Column 0 and the gap
            // column after each character stay unlit.
            int index = 1;
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    for (int k = 0; k < mTextColorPix[i][0].length; k++) {
                        // The screen column is index + j. For example, character 1 starts at index
                        // 1 + 18 + 1 = 20, so its column 3 sits at x = 23*(mTableWidth +
                        // mSpacing).
                        int startX = (mTableWidth + mSpacing) * index + (mTableWidth + mSpacing) * j;
                        int endX = startX + mTableWidth;
                        // Row k is drawn at grid row k+1, so row 0 of the grid stays empty above
                        // the text.
                        int startY = mTableWidth + mSpacing + (mTableWidth + mSpacing) * k;
                        int endY = startY + mTableWidth;
                        // Zero cells, such as those in an array passed to setColorPix, are turned
                        // into the unlit colour in place. Later comparisons with normalColor then
                        // treat them as background.
                        if (mTextColorPix[i][j][k] == 0) {
                            mTextColorPix[i][j][k] = normalColor;
                        }
                        if (isShader) {
                            // With a gradient active, the paint colour is left alone so the shader
                            // supplies it. Unlit cells are skipped so the grid beneath shows
                            // through.
                            if (SHADER_TYPE == SHADER_LEAN || SHADER_TYPE == SHADER_VERTICAL ||
                                    SHADER_TYPE == SHADER_HORIZONTAL || SHADER_TYPE == SHADER_RADIAL) {
                                //加载贴图的情况下 不可以设置画笔的颜色
                                if (mTextColorPix[i][j][k] != normalColor) {
                                    canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                }
                            } else {
                                mPointPaint.setColor(mTextColorPix[i][j][k]);
                                canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                            }
                        } else {
                            mPointPaint.setColor(mTextColorPix[i][j][k]);
                            canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                        }
                    }
                }
                // The next character starts after this one's columns plus one gap column.
                index = index + mTextColorPix[i].length + 1;
            }
        } else if (SCROLL_TYPE == DIRECTION_LEFT) {//向左
            // Wraps pyl for leftward scrolling, with N = characters*18 columns. A non-positive pyl
            // is kept above -(N+72). A positive pyl wraps modulo N, and an exact multiple of N
            // restarts at -72, just past the right edge. With 5 characters (N=90), pyl runs -72 …
            // 89, then 90 becomes -72.
            if (pyl <= 0) {
                pyl = pyl % (mTextColorPix.length * mTextColorPix[0].length + xDots * textNumber);
            } else {
                pyl = pyl % (mTextColorPix.length * mTextColorPix[0].length) == 0 ?
                        -xDots * textNumber
                        : pyl % (mTextColorPix.length * mTextColorPix[0].length);
            }

            int index = 1;
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    // Skips columns whose logical position, counted at 18 per character without
                    // the gap column, lies left of the offset. Text scrolled past the left edge is
                    // therefore not drawn.
                    if (xDots * i + j >= pyl) {
                        for (int k = 0; k < mTextColorPix[i][0].length; k++) {
                            // Shifts each column left by pyl pitches; a negative pyl shifts it
                            // right.
                            int startX = (mTableWidth + mSpacing) * index + (mTableWidth + mSpacing) * j - pyl * (mTableWidth + mSpacing);
                            int endX = startX + mTableWidth;
                            int startY = mTableWidth + mSpacing + (mTableWidth + mSpacing) * k;
                            int endY = startY + mTableWidth;
                            if (mTextColorPix[i][j][k] == 0) {
                                mTextColorPix[i][j][k] = normalColor;
                            }
                            if (isShader) {
                                if (SHADER_TYPE == SHADER_LEAN || SHADER_TYPE == SHADER_VERTICAL ||
                                        SHADER_TYPE == SHADER_HORIZONTAL || SHADER_TYPE == SHADER_RADIAL) {
                                    //加载贴图的情况下 不可以设置画笔的颜色
                                    if (mTextColorPix[i][j][k] != normalColor) {
                                        canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                    }
                                } else {
                                    mPointPaint.setColor(mTextColorPix[i][j][k]);
                                    canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                }
                            } else {
                                mPointPaint.setColor(mTextColorPix[i][j][k]);
                                canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                            }
                        }
                    }
                }
                index = index + mTextColorPix[i].length + 1;
            }
        } else if (SCROLL_TYPE == DIRECTION_RIGHT) {

            // Wraps pyl for rightward scrolling, which counts down from N = characters*18.
            // Non-negative values are taken modulo N+72. A negative multiple of 72 restarts at N,
            // and other negatives keep their remainder. With 5 characters, pyl runs 90, 89 … -71,
            // then -72 becomes 90.
            if (pyl >= 0) {
                pyl = pyl % (mTextColorPix.length * mTextColorPix[0].length + xDots * textNumber);
            }
            else {
                pyl = pyl % (xDots * textNumber) == 0 ? mTextColorPix.length * mTextColorPix[0].length
                        : pyl % (mTextColorPix.length * mTextColorPix[0].length + xDots * textNumber);
            }

            int index = 1;
            for (int i = 0; i < mTextColorPix.length; i++) {
                // In this direction characters are laid out in reverse order, last character
                // first. The columns within each character keep their order.
                for (int j = 0; j < mTextColorPix[mTextColorPix.length - 1 - i].length; j++) {
                    if (xDots * i + j >= pyl) {
                        for (int k = 0; k < mTextColorPix[this.mTextColorPix.length - 1 - i][0].length; k++) {
                            int startX = (mTableWidth + mSpacing) * index + (mTableWidth + mSpacing) * j - pyl * (mTableWidth + mSpacing);
                            int endX = startX + mTableWidth;
                            int startY = mTableWidth + mSpacing + (mTableWidth + mSpacing) * k;
                            int endY = startY + mTableWidth;
                            if (mTextColorPix[this.mTextColorPix.length - 1 - i][j][k] == 0) {
                                mTextColorPix[this.mTextColorPix.length - 1 - i][j][k] = normalColor;
                            }

                            if (isShader) {
                                if (SHADER_TYPE == SHADER_LEAN || SHADER_TYPE == SHADER_VERTICAL ||
                                        SHADER_TYPE == SHADER_HORIZONTAL || SHADER_TYPE == SHADER_RADIAL) {
                                    //加载贴图的情况下 不可以设置画笔的颜色
                                    if (mTextColorPix[this.mTextColorPix.length - 1 - i][j][k] != normalColor) {
                                        canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                    }
                                } else {
                                    mPointPaint.setColor(mTextColorPix[this.mTextColorPix.length - 1 - i][j][k]);
                                    canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                }
                            } else {
                                mPointPaint.setColor(mTextColorPix[this.mTextColorPix.length - 1 - i][j][k]);
                                canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                            }

                        }
                    }
                }
                index = index + mTextColorPix[this.mTextColorPix.length - 1 - i].length + 1;
            }

        } else if (SCROLL_TYPE == DIRECTION_PREVIOUS) {//向上
            // Wraps pyl for upward scrolling, counted in rows. Zero stays zero, a multiple of 18
            // becomes -18, and anything else keeps its remainder. Starting from -18, ticks run -18
            // … 17 and then 18 becomes -18, so the text rises from below and leaves at the top.
            if (pyl == 0) {
                pyl = pyl % xDots;
            } else {
                pyl = pyl % xDots == 0 ? -xDots : pyl % xDots;
            }
            int index = 1;
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    for (int k = 0; k < mTextColorPix[i][0].length; k++) {
                        // Rows above the offset are not drawn, so they vanish at the top instead
                        // of overlapping the grid's first row.
                        if (k >= pyl) {
                            int startX = (mTableWidth + mSpacing) * index + (mTableWidth + mSpacing) * j;
                            int endX = startX + mTableWidth;
                            // Moves the row up by pyl pitches; a negative pyl moves it down.
                            int startY = mTableWidth + mSpacing + (mTableWidth + mSpacing) * k - pyl * (mSpacing + mTableWidth);
                            int endY = startY + mTableWidth;
                            if (mTextColorPix[i][j][k] == 0) {
                                mTextColorPix[i][j][k] = normalColor;
                            }
                            if (isShader) {
                                if (SHADER_TYPE == SHADER_LEAN || SHADER_TYPE == SHADER_VERTICAL ||
                                        SHADER_TYPE == SHADER_HORIZONTAL || SHADER_TYPE == SHADER_RADIAL) {
                                    //加载贴图的情况下 不可以设置画笔的颜色
                                    if (mTextColorPix[i][j][k] != normalColor) {
                                        canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                    }
                                } else {
                                    mPointPaint.setColor(mTextColorPix[i][j][k]);
                                    canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                }
                            } else {
                                mPointPaint.setColor(mTextColorPix[i][j][k]);
                                canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                            }
                        }
                    }
                }
                index = index + mTextColorPix[i].length + 1;
            }
        } else if (SCROLL_TYPE == DIRECTION_DOWN) {//向下
            // Wraps pyl for downward scrolling. Counting down from 18, the values 17 … -17 keep
            // their remainder, since Java % keeps the sign, and -18 wraps back to 18.
            if (pyl != 0) {
                pyl = pyl % xDots == 0 ? xDots : pyl % xDots;
            } else {
                pyl = pyl % xDots;
            }

            int index = 1;
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    for (int k = 0; k < mTextColorPix[i][0].length; k++) {
                        if (k >= pyl) {
                            int startX = (mTableWidth + mSpacing) * index + (mTableWidth + mSpacing) * j;
                            int endX = startX + mTableWidth;
                            int startY = mTableWidth + mSpacing + (mTableWidth + mSpacing) * k - pyl * (mSpacing + mTableWidth);
                            int endY = startY + mTableWidth;
                            if (mTextColorPix[i][j][k] == 0) {
                                mTextColorPix[i][j][k] = normalColor;
                            }
                            if (isShader) {
                                if (SHADER_TYPE == SHADER_LEAN || SHADER_TYPE == SHADER_VERTICAL ||
                                        SHADER_TYPE == SHADER_HORIZONTAL || SHADER_TYPE == SHADER_RADIAL) {
                                    //加载贴图的情况下 不可以设置画笔的颜色
                                    if (mTextColorPix[i][j][k] != normalColor) {
                                        canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                    }
                                } else {
                                    mPointPaint.setColor(mTextColorPix[i][j][k]);
                                    canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                }
                            } else {
                                mPointPaint.setColor(mTextColorPix[i][j][k]);
                                canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                            }
                        }
                    }
                }
                index = index + mTextColorPix[i].length + 1;
            }

        } else if (SCROLL_TYPE == DIRECTION_TWINKLE) {//闪烁
            // The phase cycles through 0 to 19. Alpha = |10 - pyl|*255/10 gives 255 at 0, 127 at
            // 5, 0 at 10 and 229 at 19.
            pyl = pyl % 20;
            //透明度在 0~255 之间往返变化
            int paint_alpha = Math.abs(10 - pyl) * 255 / 10;
            // Rebuilds the gradient at the current alpha so shaded cells fade too. That setShader
            // call also invalidates the view.
            setShader(this.isShader, SHADER_TYPE, paint_alpha);
            int index = 1;
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    for (int k = 0; k < mTextColorPix[i][0].length; k++) {
                        int startX = (mTableWidth + mSpacing) * index + (mTableWidth + mSpacing) * j;
                        int endX = startX + mTableWidth;
                        int startY = mTableWidth + mSpacing + (mTableWidth + mSpacing) * k;
                        int endY = startY + mTableWidth;
                        if (mTextColorPix[i][j][k] == 0) {
                            mTextColorPix[i][j][k] = normalColor;
                        }
                        if (isShader) {
                            if (SHADER_TYPE == SHADER_LEAN || SHADER_TYPE == SHADER_VERTICAL ||
                                    SHADER_TYPE == SHADER_HORIZONTAL || SHADER_TYPE == SHADER_RADIAL) {
                                //加载贴图的情况下 不可以设置画笔的颜色
                                if (mTextColorPix[i][j][k] != normalColor) {
                                    canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                                }
                            } else {
                                // Keeps the cell's RGB and replaces its alpha byte with
                                // paint_alpha.
                                mPointPaint.setColor(mTextColorPix[i][j][k] & 0xffffff | paint_alpha << 24);
                                canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                            }
                        } else {
                            mPointPaint.setColor(mTextColorPix[i][j][k] & 0xffffff | paint_alpha << 24);
                            canvas.drawRect(startX, startY, endX, endY, mPointPaint);
                        }
                    }
                }
                index = index + mTextColorPix[i].length + 1;
            }
        }
    }


    /**
     * 将文字转换为像素点颜色数组
     *
     * @param text
     */
    private void textToTwoArr(String text) {
        // A null text is treated as empty, which gives a zero-length array that drawText ignores.
        if (text == null) {
            text = "";
        }
        // One 18x18 plane per character, indexed as [character][column][row].
        mTextColorPix = new int[text.length()][xDots][xDots];
        for (int[][] mTextColorPix1 : mTextColorPix) {
            //多个二维数组类型的对象，赋同一个值
            for (int[] mTextColorPix2 : mTextColorPix1) {
                // Prefills every cell as unlit, because compress never writes the one-dot border
                // around each glyph.
                Arrays.fill(mTextColorPix2, normalColor);
            }
        }

            Log.e(TAG, "===textToTwoArr: " + text);
        for (int i = 0; i < text.length(); i++) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            // substring(i, i+1) takes one UTF-16 unit, so a character outside the BMP is split
            // across two cells.
            String word = text.substring(i, i + 1);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // The glyph is drawn in pure red so that compress can test the red channel. This
            // colour never reaches the screen.
            paint.setColor(Color.RED);//目前取的是Red像素
            paint.setTypeface(tf);
            paint.setTextSize(16);
            // With antialiasing off, edge pixels stay at full red, so each dot is either fully on
            // or fully off.
            paint.setAntiAlias(false);

            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Offset from the vertical centre to the baseline, chosen so the font's top-to-bottom
            // box is centred in the bitmap.
            float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;
            canvas.drawText(word, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f + baseline, paint);
            compress(bitmap, i);
        }
    }

    /**
     * Copies a 16x16 glyph bitmap into plane i, pixel by pixel: full red (r == 255) becomes
     * selectColor and anything else becomes normalColor. The (xDots - dots)/2 = 1 offset puts
     * pixel (x, y) at column x+1, row y+1. mTextColorPix must already hold at least i+1 planes of
     * 18x18.
     */
    private void compress(Bitmap bitmap, int i) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int pyWidth = 0; pyWidth < width; pyWidth++) {
            for (int pyHeight = 0; pyHeight < height; pyHeight++) {
                int pixel = bitmap.getPixel(pyWidth, pyHeight);
                //分解颜色信息
                int g = Color.green(pixel);
                int r = Color.red(pixel);
                int b = Color.blue(pixel);
                int alpha = Color.alpha(pixel);
                if (r == 255) {
                    mTextColorPix[i][pyWidth + (xDots - this.dots) / 2][pyHeight + (xDots - this.dots) / 2] = selectColor;
                } else {
                    mTextColorPix[i][pyWidth + (xDots - this.dots) / 2][pyHeight + (xDots - this.dots) / 2] = normalColor;
                }
            }
        }
    }

    private void initTf(Context context) {
        // The glyph typeface comes from App and is read once, at construction.
        tf = App.getTf();
    }


    /**
     * 创建时调用，启动滚动文字功能
     */

    public void startScroll() {
        // Each call creates and starts a new thread; the thread held in mThread before the call is
        // not stopped here.
        mThread = new ScrollThread();
        mThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Prevents a second thread on the first attach, since the constructor has already started
        // one.
        if (mThread == null) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Interrupting wakes sleep, which makes run return. Clearing the field lets the next
        // attach start a fresh thread.
        mThread.interrupt();
        mThread = null;
        super.onDetachedFromWindow();
    }

    private class ScrollThread extends Thread {
        @Override
        public void run() {
            // This loop runs until the view is detached from its window. Each tick posts to
            // mHandler, which only advances pyl while scrollText is true.
            while (true) {
                try {
                    // The sleep comes before each tick, so the first step happens sleepTime ms
                    // after the thread starts.
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    return;
                }
                // Hands the tick to mHandler, so pyl is changed on the Handler's thread rather
                // than on this one.
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the view. Each message
     * moves pyl by one and schedules a redraw: up for LEFT, PREVIOUS, TWINKLE and DEFAULT, down
     * for RIGHT and DOWN. drawText wraps the value, and returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (scrollText) {
                if (SCROLL_TYPE == DIRECTION_LEFT || SCROLL_TYPE == DIRECTION_PREVIOUS) {
                    pyl++;
                    postInvalidate();
                } else if (SCROLL_TYPE == DIRECTION_RIGHT || SCROLL_TYPE == DIRECTION_DOWN) {
                    pyl--;
                    postInvalidate();
                } else {
                    pyl++;
                    postInvalidate();
                }
            }
            return false;
        }
    });


    /**
     * True for characters in the Basic Latin or Latin-1 Supplement blocks.
     */
    private static boolean isAscii(char ch) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        return (ub == Character.UnicodeBlock.BASIC_LATIN)
                || (ub == Character.UnicodeBlock.LATIN_1_SUPPLEMENT);
    }

    /**
     * Block-based test covering CJK ideographs, CJK symbols and punctuation, general punctuation,
     * and halfwidth and fullwidth forms.
     */
    private static boolean isChinese(char ch) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B)
                || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION);
    }

    /**
     * Returning true lets the input method treat this view as a text editor, so the soft keyboard
     * can connect to it.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // inputType 0 with no extract UI; all keyboard input arrives through MyInputConnection.
        outAttrs.inputType = 0;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new MyInputConnection(this, true);
    }

    /**
     * Turns keyboard input into LED text. A commit replaces the whole display and DEL removes the
     * last character. Other edit calls are accepted and change nothing.
     */
    class MyInputConnection extends BaseInputConnection {
        public MyInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {

            Log.e("tag", "===commitText:" + text.toString() + "\t"+newCursorPosition);
            String content = text.toString();
            if(!TextUtils.isEmpty(content)){
                // Replaces whatever was shown rather than appending. Unlike setText, this path
                // applies no 20-character cap.
                textToTwoArr(content);
                // Ticks move the text only when there are more than textNumber characters: "HELLO"
                // (5) turns scrolling on and "HI" turns it off. SCROLL_TYPE is left unchanged.
                scrollText = text.length() > textNumber;
                pyl = 0;
                invalidate();
            }
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            Log.e("tag", "===sendKeyEvent:KeyCode="+event.getKeyCode());
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the key-down of DEL acts. Key-ups and all other keys are consumed with no
                // change.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

                    deleteText();
                }
            }
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            Log.e("tag", "===deleteSurroundingText beforeLength="+beforeLength+" afterLength="+afterLength);

            // Reports success without editing anything.
            return true;
        }

        @Override
        public boolean finishComposingText() {
            Log.e("tag", "===finishComposingText");
            return true;
        }
    }


    /**
     * Swaps every cell equal to normalColor for newColor, and newColor becomes the unlit colour.
     * With no text, normalColor stays as it was and only a redraw happens.
     */
    public void changeColorPixBgColor(int newColor) {
        if (mTextColorPix != null && mTextColorPix.length > 0) {
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    for (int k = 0; k < mTextColorPix[i][j].length; k++) {
                        if (mTextColorPix[i][j][k] == normalColor) {
                            mTextColorPix[i][j][k] = newColor;
                        }

                    }
                }
            }
            normalColor = newColor;
        }
        invalidate();
    }


    /**
     * Swaps every cell equal to selectColor for newColor, and newColor becomes the lit colour.
     * With no text, selectColor stays as it was.
     */
    public void changeColorPixTextColor(int newColor) {
        if (mTextColorPix != null && mTextColorPix.length > 0) {
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    for (int k = 0; k < mTextColorPix[i][j].length; k++) {
                        if (mTextColorPix[i][j][k] == selectColor) {
                            mTextColorPix[i][j][k] = newColor;
                        }

                    }
                }
            }
            selectColor = newColor;
        }
        invalidate();
    }


    /**
     * Unlike changeColorPixBgColor, this also rewrites zero cells and cells equal to oldColor, and
     * it sets normalColor even when there is no text.
     */
    public void setNormalColor(int oldColor, int newColor) {
        normalColorChangeColor(oldColor, newColor);
    }


    /**
     * 根据普通计算转换为单色和图片的缓存
     *
     * @param isShader true 带图的真彩色
     */
    public void setShader(boolean isShader) {
        // Only flips the flag; mPointPaint keeps whatever shader the two- or three-argument
        // setShader last installed.
        this.isShader = isShader;
    }

    public boolean isShader() {
        return isShader;
    }

    /**
     * Changes the unlit colour without touching any cells. Cells of the old colour then no longer
     * match normalColor, so shaded drawing and selectColorChangeColor treat them as lit.
     */
    public void changeNormalColor(int clor) {
        normalColor = clor;
    }

    public void changeSelectColor(int clor) {
        selectColor = clor;
    }

    /**
     * Turns the gradient off first, so the new text colour is drawn as a plain colour.
     */
    public void setSelectColor(int oldColor, int newColor) {
        isShader = false;
        mPointPaint.setShader(null);
        selectColorChangeColor(oldColor, newColor);
    }

    public void setBgColor(int bg) {
        bgColor = bg;
        invalidate();
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public void setShowInputKey(boolean open) {
        this.isShowInputKey = open;
    }

    /**
     * Checks each UTF-16 unit with isEmojiCharacter and returns true on the first match; an empty
     * string gives false.
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }

    /**
     * For a 16-bit char the last test always holds. This returns true for control characters below
     * 0x20 other than NUL, tab, LF and CR, for surrogate halves 0xD800 to 0xDFFF, and for 0xFFFE
     * and 0xFFFF.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) &&
                (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) && ((codePoint < 0x10000)
                || (codePoint > 0x10FFFF));
    }


    /**
     * Returns the live array, so a caller's edits change what is drawn.
     */
    public int[][][] getColorPix() {
        return mTextColorPix;
    }

    public int getSCROLL_TYPE() {
        return SCROLL_TYPE;
    }

    public int getSHADER_TYPE() {
        return SHADER_TYPE;
    }

    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Capped at 20 characters; a 25-character string keeps its first 20.
            if (text.length() > 20) {
                text = text.substring(0, 20);
            }
            // The scrolling flag and direction are left as they are; only the offset is reset.
            textToTwoArr(text);
            pyl = 0;
            invalidate();
        }
    }

    /**
     * 根据颜色分布改变颜色
     *
     * @param colorPix
     */
    public void setColorPix(int[][][] colorPix) {
        //这里不需要自动去跟随背景变化 因为编辑时候会有擦除恢复某个颜色块的功能
        if (colorPix != null && colorPix.length > 0) {
            Log.e(TAG, "===setColorPix: "+colorPix.length);
            // Keeps a reference to the caller's array, so later edits on either side affect the
            // display.
            mTextColorPix = colorPix;
            // The offset is reset only while scrolling; a static display keeps pyl.
            if (scrollText) {
                pyl = 0;
            }
        }
        // Runs even when colorPix was rejected, so the grid is redrawn after deleteText clears the
        // text.
        invalidate();
    }


    /**
     * 改变颜色分布数组里面的颜色
     */
    public int[][][] changeColorPix(int type, int[][][] colorPix, int whichColor, int newColor) {
        // Mutates colorPix in place and returns it. With type 0, every cell not equal to
        // whichColor becomes newColor; passing the unlit colour as whichColor recolours all lit
        // cells. Any other type changes only the cells equal to whichColor.
        if (type == 0) {//将与色号不相等的颜色改变
            for (int i = 0; i < colorPix.length; i++) {
                for (int j = 0; j < colorPix[i].length; j++) {
                    for (int k = 0; k < colorPix[i][j].length; k++) {
                        if (colorPix[i][j][k] != whichColor) {
                            colorPix[i][j][k] = newColor;
                        }
                    }
                }
            }
        } else  {//将与色号相等的颜色改变
            for (int i = 0; i < colorPix.length; i++) {
                for (int j = 0; j < colorPix[i].length; j++) {
                    for (int k = 0; k < colorPix[i][j].length; k++) {
                        if (colorPix[i][j][k] == whichColor) {
                            colorPix[i][j][k] = newColor;
                        }
                    }
                }
            }
        }
        return colorPix;
    }

    /**
     * Remaps two colours in one pass: cells equal to whichColor become newSelectColor and all
     * others become newColor. The array is mutated in place and returned.
     */
    public int[][][] changeColorPix(int[][][] colorPix, int whichColor, int newColor, int newSelectColor) {
        for (int i = 0; i < colorPix.length; i++) {
            for (int j = 0; j < colorPix[i].length; j++) {
                for (int k = 0; k < colorPix[i][j].length; k++) {
                    if(colorPix[i][j][k] != whichColor){
                        colorPix[i][j][k] = newColor;
                    }else{
                        colorPix[i][j][k] = newSelectColor;
                    }
                }
            }
        }
        return colorPix;
    }


    /**
     * 设置是否文本动画
     *
     * @param scrollTextB  滚动动画
     * @param scrollType   滚动的模式
     */
    public void setScrollText(boolean scrollTextB, int scrollType) {
        // Starting needs existing text; stopping is always allowed.
        if (scrollTextB) {//需要开启滚动的时候，判断有影响播放的数据是否加载完毕
            if (mTextColorPix == null || mTextColorPix.length < 0) {
                return;
            }
        }
        this.scrollText = scrollTextB;
        this.SCROLL_TYPE = scrollType;

        if (scrollTextB) {
            // Each direction seeds pyl at its starting point. With a gradient on, the gradient is
            // rebuilt at full alpha in case a twinkle left it faded.
            if (scrollType == DIRECTION_RIGHT) {//按照实际像素点的位置，平移到显示范围外部
                // N = characters*18. At this offset every column lies left of pyl, so nothing is
                // drawn at first; counting down brings the text in from the left.
                pyl = mTextColorPix.length * mTextColorPix[0].length ;//按照像素点去滚动
                if (isShader) {
                    setShader(isShader, SHADER_TYPE, 255);
                }
            } else if (scrollType == DIRECTION_LEFT) {
                // -72 for four cells shifts the text just past the right edge.
                pyl = -xDots * textNumber;
                if (isShader) {
                    setShader(isShader, SHADER_TYPE, 255);
                }
            } else if (scrollType == DIRECTION_PREVIOUS) {
                // -18 places the text one full cell height below its normal rows.
                pyl = -xDots;
                if (isShader) {
                    setShader(isShader, SHADER_TYPE, 255);
                }
            } else if (scrollType == DIRECTION_DOWN) {
                // At 18 no row passes k >= pyl, so nothing shows at first. At 17, row 17 appears
                // at the top, and counting down brings the text in from above.
                pyl = xDots;
                if (isShader) {
                    setShader(isShader, SHADER_TYPE, 255);
                }
            } else if (scrollType == DIRECTION_TWINKLE) {
                pyl = 0;
                if (isShader) {
                    setShader(isShader, SHADER_TYPE, 255);
                }
            }
        } else {
            // Stopping resets the offset, so the static layout returns.
            pyl = 0;
            if (isShader) {
                setShader(isShader, SHADER_TYPE, 255);
            }
        }
        invalidate();
    }


    /**
     * 设置贴图shader
     *
     * @param isShader
     * @param index    0(默认)，1(倾斜)，2(垂直)，3(水平)，4(径向)
     */
    public void setShader(boolean isShader, int index) {
        //这里需要一个系数，为了闪烁能达到想要的效果(255代表完全不透明)
        setShader(isShader, index, 255);
    }

    /**
     * 设置贴图shader
     *
     * @param isShader
     * @param index    0(默认)，1(倾斜)，2(垂直)，3(水平)，4(径向)
     * @param alpha    透明度
     */
    private void setShader(boolean isShader, int index, int alpha) {
        // Stores the flag and type, then installs the matching gradient on mPointPaint or clears
        // it. strAlpha placed before each six-digit RGB forms the string handed to
        // Color.parseColor. The geometry uses fourTextWidth and textHeight, which stay 0 until
        // onMeasure runs.
        this.isShader = isShader;
        this.SHADER_TYPE = index;
        String strAlpha = "#" + StringHexUtils.ten2SixteenOfOneByte(alpha);
        if (this.isShader) {

            // LEAN runs diagonally from the top-left to the bottom-right corner, with seven
            // colours evenly spaced (null positions) and repeating.
            if (index == SHADER_LEAN) {
                LinearGradient linearGradient = new LinearGradient(0, 0, fourTextWidth, textHeight,
                        new int[]{
                                Color.parseColor(strAlpha + "FF00FF"),
                                Color.parseColor(strAlpha + "0000FF"),
                                Color.parseColor(strAlpha + "00FFFF"),
                                Color.parseColor(strAlpha + "00FF00"),
                                Color.parseColor(strAlpha + "FFFF00"),
                                Color.parseColor(strAlpha + "FFA500"),
                                Color.parseColor(strAlpha + "FF0000")
                        }, null, Shader.TileMode.REPEAT);
                mPointPaint.setShader(linearGradient);

            } else if (index == SHADER_VERTICAL) {
                // This gradient changes along x, so its colours form vertical bands.
                LinearGradient linearGradient1 = new LinearGradient(0, 0, fourTextWidth, 0,
                        new int[]{
                                Color.parseColor(strAlpha + "FF0000"),
                                Color.parseColor(strAlpha + "FFA500"),
                                Color.parseColor(strAlpha + "FFFF00"),
                                Color.parseColor(strAlpha + "00FF00"),
                                Color.parseColor(strAlpha + "00FFFF"),
                                Color.parseColor(strAlpha + "0000FF"),
                                Color.parseColor(strAlpha + "FF00FF")
                        }, null, Shader.TileMode.REPEAT);
                mPointPaint.setShader(linearGradient1);

            } else if (index == SHADER_HORIZONTAL) {
                // This gradient changes along y, so its colours form horizontal bands.
                LinearGradient linearGradient2 = new LinearGradient(0, 0, 0, textHeight,
                        new int[]{
                                Color.parseColor(strAlpha + "FFFF00"),
                                Color.parseColor(strAlpha + "FFA500"),
                                Color.parseColor(strAlpha + "FF0000"),
                                Color.parseColor(strAlpha + "FF00FF"),
                                Color.parseColor(strAlpha + "0000FF"),
                                Color.parseColor(strAlpha + "00FFFF"),
                                Color.parseColor(strAlpha + "00FF00")
                        }, null, Shader.TileMode.REPEAT);
                mPointPaint.setShader(linearGradient2);

            } else if (index == SHADER_RADIAL) {
                // Rings spread out from the centre, with a radius of half the width.
                RadialGradient radialGradient = new RadialGradient(fourTextWidth / 2f, textHeight / 2f, fourTextWidth / 2f,
                        new int[]{
                                Color.parseColor(strAlpha + "00FFFF"),
                                Color.parseColor(strAlpha + "0000FF"),
                                Color.parseColor(strAlpha + "FF00FF"),
                                Color.parseColor(strAlpha + "FF0000"),
                                Color.parseColor(strAlpha + "FFA500"),
                                Color.parseColor(strAlpha + "FFFF00"),
                                Color.parseColor(strAlpha + "00FF00")
                        }, null, Shader.TileMode.REPEAT);
                mPointPaint.setShader(radialGradient);

            } else {
                // SHADER_DEFAULT or any unknown index: lit cells use their stored colours.
                mPointPaint.setShader(null);
            }
        } else {
            mPointPaint.setShader(null);
        }
        invalidate();
    }

    /**
     * Recolours the background: zero cells and cells equal to oldColor become newColor.
     * normalColor is updated whether or not any text exists.
     */
    private void normalColorChangeColor(int oldColor, int newColor) {//改变背景颜色
        if (mTextColorPix != null && mTextColorPix.length > 0) {
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    for (int k = 0; k < mTextColorPix[i][0].length; k++) {
                        if (mTextColorPix[i][j][k] == 0 || mTextColorPix[i][j][k] == oldColor) {
                            mTextColorPix[i][j][k] = newColor;
                        }
                    }
                }
            }
        }
        normalColor = newColor;
        invalidate();
    }

    /**
     * Recolours the text: zero cells become the current normalColor, and every other cell that is
     * not unlit becomes newColor. Multi-coloured text therefore collapses to a single colour.
     */
    private void selectColorChangeColor(int oldColor, int newColor) {//改变文字的颜色
        if (mTextColorPix != null && mTextColorPix.length > 0) {
            for (int i = 0; i < mTextColorPix.length; i++) {
                for (int j = 0; j < mTextColorPix[i].length; j++) {
                    for (int k = 0; k < mTextColorPix[i][0].length; k++) {
                        if (mTextColorPix[i][j][k] == 0) {
                            mTextColorPix[i][j][k] = normalColor;
                        } else if (mTextColorPix[i][j][k] != normalColor) {
                            mTextColorPix[i][j][k] = newColor;
                        }
                    }
                }
            }
        }
        selectColor = newColor;

        invalidate();
    }


    public void deleteText() {
        // Drops the last character's plane when two or more remain.
        if (mTextColorPix != null && mTextColorPix.length > 1) {
            // The copy below replaces these freshly allocated planes with references to the first
            // length-1 planes of the old array.
            int[][][] newTextColorPix = new int[mTextColorPix.length - 1][xDots][xDots];
            System.arraycopy(mTextColorPix, 0, newTextColorPix, 0, mTextColorPix.length - 1);
            mTextColorPix = newTextColorPix;
            setColorPix(mTextColorPix);
        } else if (mTextColorPix != null && mTextColorPix.length == 1) {//当删除的是最后1个字符的处理
            // Removing the only character clears the array, and drawText then shows just the grid.
            mTextColorPix = null;
            setColorPix(mTextColorPix);
        }
    }


    public int getOriginalColor() {
        // Returns the same literal that normalColor starts with, whatever normalColor is now.
        return Color.parseColor("#3B393A");
    }

    /**
     * Typed with the listener interface nested in LedEditTextView, not the onClickDownListener
     * declared below.
     */
    protected LedEditTextView.onClickDownListener mDownListener;

    public void setDownListener(LedEditTextView.onClickDownListener listener) {
        this.mDownListener = listener;
    }

    public interface onClickDownListener {
        void onClickDown();
    }

}
