/*
 * Builds a custom LED message from typed text and emoji icons and saves it. A background thread
 * reads every image in the assets emoji folder, redraws each one as a 12-by-12 dot image and pages
 * them ten per grid into a ViewPager, which is filled once the work is posted back to the UI
 * thread. A tapped emoji is resampled into a 16-by-16 colour grid and appended to the cell array
 * that lvText holds. Text confirmed in the input panel is converted by lvText and appended after
 * those cells. A global layout listener watches the visible window height to show the input panel
 * above the soft keyboard. Saving turns the cell array into JSON, stores it through the repository
 * and returns it as the activity result.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.database.ChristmasTreeLedRepository;
import com.vellenia.christmastreeled.databinding.ActivityTextEditBinding;
import com.vellenia.christmastreeled.entity.CustomTextInfo;
import com.vellenia.christmastreeled.entity.PictureEmojiInfo;
import com.vellenia.christmastreeled.ui.adapter.MyGridViewAdapter;
import com.vellenia.christmastreeled.ui.adapter.MyViewPagerAdapter;
import com.vellenia.christmastreeled.widgets.ConnectingDialog;
import com.vellenia.christmastreeled.widgets.LedEditTextView;
import com.vellenia.christmastreeled.widgets.LinearColorView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with OnReceivedDataHolder for Bluetooth callbacks in onCreate. It unregisters
 * in onDestroy, and also on the toolbar back button and the hardware back key before finishing.
 */
public class TextEditActivity extends BaseActivity implements OnReceivedData {

    private static final String TAG = "TextEditActivity";
    private ActivityTextEditBinding mTextEditBinding; //Binding类
    private CustomTextInfo mCustomTextInfo; //自定义数据

    /**
     * True while the input panel is open. showInput and the layout listener set it, hideInput and
     * the ivSure click clear it, and the lvText down listener reads it to toggle between them.
     */
    private boolean isShowKeBoard; //是否显示键盘，默认不显示
    private InputMethodManager mInputMethodManager; //输入法管理器
    /**
     * Updated by onPageSelected to follow the ViewPager; the arrow buttons read the pager directly
     * instead.
     */
    private int currentPage;   //当前页数

    /**
     * Number of emoji icons on each GridView page; with 23 emoji images there are ceil(23 / 10) =
     * 3 pages.
     */
    private int mPageSize = 10;    //一页数目
    private List<PictureEmojiInfo> listDatas = new ArrayList<>(); //获取的数据
    private List<View> viewPagerList = new ArrayList<>();

    private int mWindowHeight = 0;//当前窗口的高度

    /**
     * Side length in pixels of one dot in the rendered emoji image, so a 12-dot image is 48 by 48
     * pixels. Sampling at the middle of a dot uses offset ONE_TABLE_LEN / 2 = 2.
     */
    private final int ONE_TABLE_LEN = 4;    //每个点阵格的像素宽高
    private final int TABLE_SIZE = 12;    //表情点阵一条边的格数
    /**
     * Size of the grid an emoji becomes when added to lvText. The 12-dot emoji is centred in it
     * with a border of (16 - 12) / 2 = 2 cells on each side.
     */
    private final int COLOR_TABLE_SIZE = 16;    //颜色表情编辑视图一条边宽
    private int textColor;  //文字颜色

    /**
     * Written on the background thread in initViewPager before the pages are built.
     */
    private int totalPage;
    private int sendSize;

    /**
     * 上一次记录的可见区域高度
     */
    private int mLastHeight = 0;

    public ConnectingDialog mConnectingDialog; //通讯动画弹框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextEditBinding = ActivityTextEditBinding.inflate(getLayoutInflater());
        setContentView(mTextEditBinding.getRoot());
        // Registration must happen before any Bluetooth callback can arrive. onDestroy undoes it.
        OnReceivedDataHolder.getInstance().register(this);

        //通讯动画
        mConnectingDialog = new ConnectingDialog(this);
        mConnectingDialog.setText(getResources().getString(R.string.send_data));
        mConnectingDialog.setTextVisible(true);

        //输入法管理器
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //监听键盘控件的可见性
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        //控件初始化
        isShowKeBoard = false;
        // initView, initListener and initViewPager run in this order. The ViewPager adapter is
        // only set later, when initViewPager's background thread posts back.
        initView();
        initListener();
        initViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnReceivedDataHolder.getInstance().unregister(this);
        // Detaches the keyboard listener so that layout passes after destruction do not touch the
        // binding.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    //控件初始化
    private void initView() {
        //确保布局结束，在获取颜色值
        mTextEditBinding.lcvColor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself on the first pre-draw, so the colour sync runs once, after layout
                // has sized the colour bar. Returning true lets that frame draw.
                mTextEditBinding.lcvColor.getViewTreeObserver().removeOnPreDrawListener(this);
                // The colour bar, the colour preview and lvText all start from lvText's current
                // select colour.
                int selectColor = mTextEditBinding.lvText.getSelectColor();
                mTextEditBinding.ccvColor.setColor(selectColor);
                mTextEditBinding.lcvColor.setCurrentColor(selectColor);
                return true;
            }
        });

        mTextEditBinding.lvText.setShowInputKey(true);
        viewPagerList.clear();
    }


    private void initViewPager() {
        // Opening and decoding the assets runs off the UI thread. All view work on the pager is
        // deferred to the post call below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // list returns the bare file names, so each one is prefixed with "emoji/" when
                    // opened. Any IOException ends the scan, but the pages are still built from
                    // the images already added.
                    String[] list = getAssets().list("emoji");//扫描文件夹并返回文件列表
                    //assets/emoji文件夹下
                    if (list != null && list.length > 0) {
                        for (String path : list) {
                            //跳过空文件名
                            if (!TextUtils.isEmpty(path)) {
                                InputStream inputStream = getAssets().open("emoji/" + path);
                                //通过open返回的输入流生成一个Bitmap
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                PictureEmojiInfo pictureEmojiInfo = emojiToBitmap(bitmap, TABLE_SIZE);
                                listDatas.add(pictureEmojiInfo);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //计算共有多少页
                totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);
                //创建GridView,根据一页显示的数量动态生成gridView
                for (int i = 0; i < totalPage; i++) {
                    View view = LayoutInflater.from(TextEditActivity.this).inflate(R.layout.gridview_layout, null, false);
                    GridView gridView = (GridView) view;
                    // Each adapter gets the full list and its page index i, so each page shows its
                    // own slice of mPageSize items.
                    MyGridViewAdapter adapter = new MyGridViewAdapter(TextEditActivity.this, listDatas, i, mPageSize, new MyGridViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(PictureEmojiInfo emojiInfo) {
                            // Tapping is ignored once lvText already holds 20 cells.
                            if (mTextEditBinding.lvText.getColorPix() != null && mTextEditBinding.lvText.getColorPix().length >= 20) {
                                return;
                            }
                            int[][] emojiArr = emojiToTwoArr(emojiInfo.getBitmap(), COLOR_TABLE_SIZE);
                            int[][][] colorPix = null;
                            if (mTextEditBinding.lvText.getColorPix() != null) {
                                // Grows the array by one. With 3 existing cells, the 3 references
                                // are copied into a new array of length 4 and the emoji goes into
                                // index 3.
                                colorPix = new int[mTextEditBinding.lvText.getColorPix().length + 1][][];
                                System.arraycopy(mTextEditBinding.lvText.getColorPix(), 0, colorPix, 0, colorPix.length - 1);
                            } else {
                                colorPix = new int[1][][];
                            }
                            colorPix[colorPix.length - 1] = emojiArr;
                            mTextEditBinding.lvText.setColorPix(colorPix);
                            // Closes the input panel as soon as the 20-cell limit is reached by
                            // this tap.
                            if (mTextEditBinding.lvText.getColorPix() != null && mTextEditBinding.lvText.getColorPix().length >= 20) {
                                hideInput();
                            }
                        }
                    });
                    gridView.setAdapter(adapter);
                    viewPagerList.add(gridView);
                }
                // post runs the adapter setup on the UI thread, where the ViewPager must be
                // changed. By then viewPagerList holds one GridView per page.
                mTextEditBinding.vpPager.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "===run: " + viewPagerList.size());
                        //切回主线程设置适配器
                        //将所有的GridView添加到ViewPager中
                        MyViewPagerAdapter mViewPagerAdapter = new MyViewPagerAdapter(viewPagerList);
                        mTextEditBinding.vpPager.setAdapter(mViewPagerAdapter);
                        mTextEditBinding.vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset,
                                                       int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                currentPage = position;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        //设置ViewPager当前页
                        mTextEditBinding.vpPager.setCurrentItem(0);
                    }
                });
            }
        }).start();
    }


    //设置监听器
    private void initListener() {
        //返回按钮
        mTextEditBinding.ttToolbar.setOnBackListener(view -> {
            OnReceivedDataHolder.getInstance().unregister(TextEditActivity.this);
            finish();
        });
        //删除按钮
        mTextEditBinding.ttToolbar.setOnActionClickListener(view -> {
            mTextEditBinding.lvText.deleteText();
        });
        mTextEditBinding.lvText.setDownListener(new LedEditTextView.onClickDownListener() {
            @Override
            public void onClickDown() {
                // A touch on lvText toggles the input panel. showInput may refuse to open it when
                // 20 cells are used.
                if (isShowKeBoard) {
                    hideInput();
                } else {
                    showInput();
                }
            }
        });

        mTextEditBinding.etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e(TAG, "===beforeTextChanged: " + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e(TAG, "===onTextChanged: " + charSequence);
                String inputText = charSequence.toString();
                // Limits typed characters to the cells left. With 5 cells already present, max is
                // 15, so a 16th character truncates the text back to 15 and moves the cursor to
                // the end. The setText call fires this watcher again, but the text is then short
                // enough.
                int max = 20;
                int[][][] colorPix = mTextEditBinding.lvText.getColorPix();
                if (colorPix != null) {
                    max = 20 - colorPix.length;
                }
                if (inputText.length() > max) {
                    mTextEditBinding.etInput.setText(inputText.substring(0, max));
                    mTextEditBinding.etInput.requestFocus();
                    mTextEditBinding.etInput.setSelection(mTextEditBinding.etInput.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e(TAG, "===afterTextChanged: " + editable);
            }
        });
        //edittext点击发送
        mTextEditBinding.ivSure.setOnClickListener(view -> {
            // Mirrors hideInput, then consumes the typed text. The field is cleared before the
            // text is used, so the next opening starts empty.
            mTextEditBinding.ivCancel.setEnabled(true);
            mTextEditBinding.ivOk.setEnabled(true);
            mTextEditBinding.ttToolbar.setEnable(true);
            //更改当前状态，为键盘不可见
            isShowKeBoard = false;
            mTextEditBinding.etInput.setFocusable(false);
            //隐藏输入区域
            mTextEditBinding.llInputText.setVisibility(View.GONE);
            //使软键盘不可见
            mInputMethodManager.hideSoftInputFromWindow(mTextEditBinding.etInput.getWindowToken(), 0);
            String str = mTextEditBinding.etInput.getText().toString().trim();
            mTextEditBinding.etInput.setText("");
            if (!TextUtils.isEmpty(str)) {
                // With no existing cells, lvText converts the text itself. Otherwise the text
                // cells are appended after the existing ones.
                if (mTextEditBinding.lvText.getColorPix() == null) {
                    mTextEditBinding.lvText.setText(str);
                } else {
                    int[][][] arrColor = mTextEditBinding.lvText.getColorPix();
                    int[][][] arrText = mTextEditBinding.lvText.textToTwoArray(str);
                    // Sizes the inner grids from the first existing cell. The two arraycopy calls
                    // then overwrite the outer slots with references to the existing and new
                    // cells, keeping their order.
                    int[][][] arrTemp = new int[arrColor.length + arrText.length][arrColor[0].length][arrColor[0][0].length];
                    System.arraycopy(arrColor, 0, arrTemp, 0, arrColor.length);
                    System.arraycopy(arrText, 0, arrTemp, arrColor.length, arrText.length);
                    mTextEditBinding.lvText.setColorPix(arrTemp);
                }
            }
        });
        //上一页
        mTextEditBinding.ivLeft.setOnClickListener(view -> {
            int cur = mTextEditBinding.vpPager.getCurrentItem();
            int totalPage = mTextEditBinding.vpPager.getAdapter().getCount();
            // Moves back one page only when not already on the first page.
            if (cur > 0) {
                mTextEditBinding.vpPager.setCurrentItem(cur - 1);
            }
        });
        //下一页
        mTextEditBinding.ivRight.setOnClickListener(view -> {
            int cur = mTextEditBinding.vpPager.getCurrentItem();
            // Asks the pager for the next page; the ViewPager itself clamps a request past the
            // last page.
            if (cur < mTextEditBinding.vpPager.getAdapter().getCount()) {
                mTextEditBinding.vpPager.setCurrentItem(cur + 1);
            }
        });
        mTextEditBinding.lcvColor.setOnColorChangerListener(new LinearColorView.OnColorChangeListener() {
            @Override
            public void onColorChange(int i) {
                // Dragging the colour bar updates the preview swatch and lvText's select colour
                // together.
                mTextEditBinding.ccvColor.setColor(i);
                mTextEditBinding.lvText.changeSelectColor(i);
            }

            @Override
            public void onStopColor(int i) {
            }
        });
        //取消
        mTextEditBinding.ivCancel.setOnClickListener(view -> {
            // Cancel finishes without setting a result.
            finish();
        });
        //保存
        mTextEditBinding.ivOk.setOnClickListener(view -> {
            int[][][] colorPix = mTextEditBinding.lvText.getColorPix();
            // With no cells to save, the screen closes without storing anything and without a
            // result.
            if (colorPix == null || colorPix.length <= 0) {
                finish();
                return;
            }
            int normalColor = mTextEditBinding.lvText.getNormalColor();
            int selectColor = mTextEditBinding.lvText.getSelectColor();
            // Reuses the same entity for repeated saves in this activity instance.
            if (mCustomTextInfo == null) {
                mCustomTextInfo = new CustomTextInfo();
            }
            mCustomTextInfo.setNormalColor(normalColor);
            mCustomTextInfo.setSelectColor(selectColor);
            Gson gson = new Gson();
            // Serialises the whole int[][][] cell array to a JSON string. The same string is
            // stored in the database and returned to the caller.
            String textArray = gson.toJson(colorPix, int[][][].class);
            mCustomTextInfo.setTextArray(textArray);
            ChristmasTreeLedRepository.getInstance(this).insert(mCustomTextInfo);
            Intent intent = new Intent();
            intent.putExtra("text_array", textArray);
            // Result code 2, with the JSON under the "text_array" extra, tells the caller a text
            // was saved.
            setResult(2, intent);
            finish();
        });
    }

    /**
     * Closes the input panel and re-enables cancel, save and the toolbar, which showInput
     * disabled.
     */
    private void hideInput() {
        mTextEditBinding.ivCancel.setEnabled(true);
        mTextEditBinding.ivOk.setEnabled(true);
        mTextEditBinding.ttToolbar.setEnable(true);
        //更改当前状态，为键盘不可见
        isShowKeBoard = false;
        mTextEditBinding.etInput.setFocusable(false);
        //隐藏输入区域
        mTextEditBinding.llInputText.setVisibility(View.GONE);
        //使软键盘不可见
        mInputMethodManager.hideSoftInputFromWindow(mTextEditBinding.etInput.getWindowToken(), 0);
    }

    private void showInput() {
        // Does not open when 20 cells are already used, matching the limits in the emoji tap and
        // the typing watcher.
        if (mTextEditBinding.lvText.getColorPix() != null && mTextEditBinding.lvText.getColorPix().length >= 20) {
            return;
        }
        mTextEditBinding.ivCancel.setEnabled(false);
        mTextEditBinding.ivOk.setEnabled(false);
        mTextEditBinding.ttToolbar.setEnable(false);
        //显示键盘和表情,更改当前状态，为打开键盘状态
        isShowKeBoard = true;
        mTextEditBinding.llInputText.setVisibility(View.VISIBLE);
        //组件对象可获取设备的屏幕（Screen）密度信息，用于衡量屏幕的大小
        DisplayMetrics outMetrics = new DisplayMetrics();
        //获取屏幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        //将输入区域移到屏幕外
        mTextEditBinding.llInputText.setY(-outMetrics.heightPixels);
        //支持EditText弹出键盘
        mTextEditBinding.etInput.setFocusable(true);
        mTextEditBinding.etInput.setFocusableInTouchMode(true);
        mTextEditBinding.etInput.requestFocus();
        //弹出软键盘
        InputMethodManager imm = (InputMethodManager) mTextEditBinding.etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextEditBinding.etInput, 0);
    }


    /**
     * Resamples a rendered emoji into a tableSize-square colour grid; it returns null if sampling
     * throws, for example on a bitmap smaller than 48 pixels. The whole grid is first filled with
     * the normal colour, and the centre 12-by-12 block is then set from the middle pixel of each
     * 4-pixel dot. Dot i samples pixel i * 4 + 2, so dot 11 reads pixel 46.
     */
    private int[][] emojiToTwoArr(Bitmap bitmap, int tableSize) {
        int[][] tableArr = null;
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Log.e(TAG, "===emojiToTwoArr:width: " + bitmapWidth + " ===height: " + bitmapHeight);
            //转化为表情图
            tableArr = new int[tableSize][tableSize];
            // With tableSize 16, blank is 2, so sampled dot (0, 0) lands at grid cell (2, 2).
            int blank = (tableSize - TABLE_SIZE) / 2;
            for (int i = 0; i < tableArr.length; i++) {
                for (int j = 0; j < tableArr[0].length; j++) {
                    tableArr[i][j] = mTextEditBinding.lvText.getNormalColor(); //空格
                }
            }
            //对表情图像素取值
            for (int i = 0; i < TABLE_SIZE; i++) {
                for (int j = 0; j < TABLE_SIZE; j++) {
                    // The first index is the x position and the second the y position. The grid is
                    // therefore indexed column first.
                    int pixelColor = bitmap.getPixel(i * ONE_TABLE_LEN + ONE_TABLE_LEN / 2, j * ONE_TABLE_LEN + ONE_TABLE_LEN / 2);
                    int red = Color.red(pixelColor);
                    int green = Color.green(pixelColor);
                    int blue = Color.blue(pixelColor);
                    // Transparent pixels of an ARGB_8888 image have zero red, green and blue, so
                    // the background of an emojiToBitmap image becomes the normal colour. Its
                    // white dots become the select colour.
                    if (red == 0 && green == 0 && blue == 0) { //黑色为背景色，白色为点阵色
                        tableArr[i + blank][j + blank] = mTextEditBinding.lvText.getNormalColor();
                    } else {
                        tableArr[i + blank][j + blank] = mTextEditBinding.lvText.getSelectColor();
                    }
                }
            }
            return tableArr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //表情图像处理
    private PictureEmojiInfo emojiToBitmap(Bitmap bitmap, int size) {
        try {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL); //绘制模式
            paint.setAntiAlias(true);           //抗锯齿
            paint.setColor(Color.WHITE);        //绘制颜色
            //构建结果图片
            int imgWidth = size * ONE_TABLE_LEN;
            Bitmap resultImg = Bitmap.createBitmap(imgWidth, imgWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultImg);
            canvas.drawColor(Color.TRANSPARENT); //透明背景绘制
            //对图片取点，并绘制在表情图上
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            for (int i = 0; i < bitmapWidth; i++) {
                for (int j = 0; j < bitmapHeight; j++) {
                    //对图片进行取像素
                    int pixelColor = bitmap.getPixel(i, j);
                    //判断图片像素
                    int R = Color.red(pixelColor);
                    int G = Color.green(pixelColor);
                    int B = Color.blue(pixelColor);
                    if (R == 0 && G == 0 && B == 0) {   //黑色像素绘制为白色方格
                        // Source pixel (3, 5) becomes the square from (12, 20) to (16, 24).
                        canvas.drawRect(i * ONE_TABLE_LEN, j * ONE_TABLE_LEN,
                                i * ONE_TABLE_LEN + ONE_TABLE_LEN, j * ONE_TABLE_LEN + ONE_TABLE_LEN, paint);
                    }
                }
            }
            //创建PictureEmoji对象
            PictureEmojiInfo pictureEmojiInfo = new PictureEmojiInfo(resultImg);
            return pictureEmojiInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 键盘可视监听器
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //判断窗口可见区域大小
            Rect r = new Rect();
            //获取屏幕的可见区域
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //可见区域的高度
            final int screenHeight = r.height();
            //视图最上端的高度
            final int top = r.top;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            //屏幕高度
            int heightDifference = displayMetrics.heightPixels;
            //屏幕展示的区域高度
            int heightDifference2 = heightDifference - top;
            if (screenHeight == mLastHeight) { //高度一致时，不用执行操作
                return;
            }
            // A shrinking frame shows the panel after 200 ms. It is shifted by the height change,
            // so going from 2200 to 1400 visible pixels gives an offset of -800 and lifts it 800
            // pixels.
            if (screenHeight < heightDifference2) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTextEditBinding.llInputText.setVisibility(View.VISIBLE);
                        int offset = screenHeight - mLastHeight;
                        mTextEditBinding.llInputText.setTranslationY(offset);
                        mLastHeight = screenHeight;
                    }
                }, 200);
            } else {
                //隐藏表情板块
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTextEditBinding.llInputText.setVisibility(View.GONE);
                        mLastHeight = screenHeight;
                    }
                }, 100);
            }

        }
    };

    /**
     * Bound to the main looper, so the delayed layout tasks above run on the UI thread.
     * handleMessage adds nothing to the default.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key unregisters and finishes, and the event is still passed on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OnReceivedDataHolder.getInstance().unregister(this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 获取导航栏高度
     */
    private int getNavigationBarHeight() {
        boolean haveNavigationBar = checkDeviceHasNavigationBar();
        if (!haveNavigationBar) {
            return 0;
        } else {
            int resourceId = getResources().getIdentifier(
                    "navigation_bar_height", "dimen", "android");
            int height = getResources().getDimensionPixelSize(resourceId);
            return height;
        }
    }

    /**
     * 检查是否存在NavigationBar
     */
    private boolean checkDeviceHasNavigationBar() {
        // getIdentifier returns 0 when the framework has no such resource; the flag then stays
        // false unless the system property below sets it.
        int resourceId = getResources().getIdentifier("config_showNavigationBar",
                "bool", "android");
        boolean hasNavigationBar = false;
        if (resourceId > 0) {
            hasNavigationBar = getResources().getBoolean(resourceId);
        }
        try {
            // Reads the system property through reflection. A value of "1" forces no bar and "0"
            // forces a bar; any other value, or a reflection failure, keeps the resource answer.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            String navBarVar = (String) m
                    .invoke(c, "qemu.hw.mainkeys");
            if ("1".equals(navBarVar)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarVar)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    @Override
    public void onScanSuccessfully(BluetoothDevice device) {
        // Only scan results are logged here; the other Bluetooth callbacks do nothing on this
        // screen.
        Log.e(TAG, "===scanDeviceCallBack:查询到 " + device.getName());
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onDisConnection(BluetoothGatt gatt) {

    }

    @Override
    public void onError(BluetoothGatt gatt) {

    }

    @Override
    public void onNotifyData(BluetoothGatt gatt, String msg) {

    }
}
