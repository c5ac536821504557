/*
 * Lets the user draw one pixel-matrix frame in civCustomView and returns it to the caller as JSON.
 * When the "edit" extra is 1, it loads a CustomDiyGifInfo from the "pictureArr" extra and restores
 * the matrix and both colours. Otherwise the canvas starts fresh. The paint, eraser and delete
 * buttons switch the view's delete and edit modes. Three sliders set the paint (select) colour,
 * the canvas hue and the canvas brightness. Every colour listener and the one-shot pre-draw sync
 * share the scratch array mHsv. Save serializes the matrix and colours, sets result 3 with the
 * index for an edit or 2 for a new frame, then finishes.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.databinding.ActivityCustomDIYBinding;
import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.widgets.LinearBrightnessView;
import com.vellenia.christmastreeled.widgets.LinearColorView;

/**
 * description ：自定义图片
 */
public class CustomDIYActivity extends BaseActivity {

    private static final String TAG = "CustomDIYActivity";
    private ActivityCustomDIYBinding mCustomDIYBinding;
    /**
     * Assigned only in edit mode by initView, and the edit branch of save writes back into this
     * same object.
     */
    private CustomDiyGifInfo mCustomDiyGifInfo;
    /**
     * Taken from the "edit" extra. 1 means editing an existing frame, and any other value,
     * including the default 0, means creating a new one.
     */
    private int diyType;
    private Gson mGson;
    /**
     * Shared scratch HSV buffer. Each user overwrites all three entries through colorToHSV or
     * RGBToHSV before reading, so no listener depends on another's leftovers.
     */
    private float[] mHsv = new float[3];
    private int mS;
    private int mCanvasCurrentColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomDIYBinding = ActivityCustomDIYBinding.inflate(getLayoutInflater());
        setContentView(mCustomDIYBinding.getRoot());
        mGson = new Gson();
        // Must be read before initView, which branches on it.
        diyType = getIntent().getIntExtra("edit", 0);
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initListener() {
        //返回
        mCustomDIYBinding.ttToolbar.setOnBackListener(v -> {
            finish();
        });
        //保存
        mCustomDIYBinding.ttToolbar.setOnActionClickListener(v -> {
            // Edit branch. It reuses the loaded info object, so any other fields it carried are
            // sent back unchanged, and it echoes the caller's index so the list can update the
            // right entry.
            if (diyType == 1) {
                int index = getIntent().getIntExtra("index", 0);
                int[][] pixMatrix = mCustomDIYBinding.civCustomView.getPixMatrix();
                String pixMatrixJson = mGson.toJson(pixMatrix, int[][].class);
                mCustomDiyGifInfo.setDiyArray(pixMatrixJson);
                mCustomDiyGifInfo.setNormalColor(mCustomDIYBinding.civCustomView.getNormalColor());
                mCustomDiyGifInfo.setSelectColor(mCustomDIYBinding.civCustomView.getSelectColor());
                String gifMatrixJson = mGson.toJson(mCustomDiyGifInfo, CustomDiyGifInfo.class);
                Intent intent = new Intent();
                intent.putExtra("index", index);
                intent.putExtra("new_gif", gifMatrixJson);
                setResult(3, intent);
            } else {
                // New-frame branch. It builds a fresh info object and returns result code 2
                // without an index.
                CustomDiyGifInfo customDiyGifInfo = new CustomDiyGifInfo();
                int[][] picTureArr = mCustomDIYBinding.civCustomView.getPixMatrix();
                String picTureStr = mGson.toJson(picTureArr, int[][].class);
                customDiyGifInfo.setDiyArray(picTureStr);
                customDiyGifInfo.setNormalColor(mCustomDIYBinding.civCustomView.getNormalColor());
                customDiyGifInfo.setSelectColor(mCustomDIYBinding.civCustomView.getSelectColor());
                String gifMatrixJson = mGson.toJson(customDiyGifInfo, CustomDiyGifInfo.class);
                Intent intent = new Intent();
                intent.putExtra("new_gif", gifMatrixJson);
                setResult(2, intent);
            }
            finish();
        });
        //橡皮擦
        mCustomDIYBinding.ivEraser.setOnClickListener(v -> {
            // Eraser turns delete mode on, and paint below turns it off, so drawing uses the
            // select colour or clears pixels depending on this flag.
            if (!mCustomDIYBinding.civCustomView.isDelete()) {
                mCustomDIYBinding.civCustomView.setDelete(true);
            }
            selectTool(mCustomDIYBinding.ivEraser);
        });
        //画笔
        mCustomDIYBinding.ivPaint.setOnClickListener(v -> {
            if (mCustomDIYBinding.civCustomView.isDelete()) {
                mCustomDIYBinding.civCustomView.setDelete(false);
            }
            selectTool(mCustomDIYBinding.ivPaint);
        });
        //删除
        mCustomDIYBinding.ivDelete.setOnClickListener(v -> {
            // Clears the drawing, then leaves delete mode so a later stroke paints. selectTool
            // then disables editing because the delete button is chosen.
            mCustomDIYBinding.civCustomView.deleteDiy();
            if (mCustomDIYBinding.civCustomView.isDelete()) {
                mCustomDIYBinding.civCustomView.setDelete(false);
            }
            selectTool(mCustomDIYBinding.ivDelete);
        });
        //画笔颜色改变
        mCustomDIYBinding.lcvPaintColor.setOnColorChangerListener(new LinearColorView.OnColorChangeListener() {
            @Override
            public void onColorChange(int position) {
                // The value passed in is used as a colour int, not an index. It drives both the
                // preview swatch and the paint colour.
                mCustomDIYBinding.ccvPaintColor.setColor(position);
                mCustomDIYBinding.civCustomView.setSelectColor(position);
            }

            @Override
            public void onStopColor(int position) {

            }
        });
        mCustomDIYBinding.lcvCanvasColor.setOnColorChangerListener(new LinearColorView.OnColorChangeListener() {
            @Override
            public void onColorChange(int position) {
                Log.e(TAG, "===onColorChange: " + position);
                // Keeps the picked hue and saturation but replaces value with the brightness
                // slider scaled into 0 to 0.8. For example, progress 50 gives 50 * 0.8 / 100 =
                // 0.4. The hue swatch shows the raw pick, while the canvas and brightness swatch
                // get the dimmed colour.
                Color.colorToHSV(position, mHsv);
                mHsv[2] = mCustomDIYBinding.lcvCanvasBrightness.getProgress() * 0.8f / 100;
                int color = Color.HSVToColor(mHsv);
                mCustomDIYBinding.ccvCanvasColor.setColor(position);
                mCustomDIYBinding.civCustomView.setNormalColor(color);
                mCustomDIYBinding.ccvCanvasBrightness.setColor(color);

            }

            @Override
            public void onStopColor(int position) {
                // Repeats the same calculation when the drag ends, so the final position is
                // applied even if no last change event fired.
                Color.colorToHSV(position, mHsv);
                mHsv[2] = mCustomDIYBinding.lcvCanvasBrightness.getProgress() * 0.8f / 100;
                int color = Color.HSVToColor(mHsv);
                mCustomDIYBinding.ccvCanvasColor.setColor(position);
                mCustomDIYBinding.civCustomView.setNormalColor(color);
                mCustomDIYBinding.ccvCanvasBrightness.setColor(color);
            }
        });
        mCustomDIYBinding.lcvCanvasBrightness.setOnColorChangerListener(new LinearBrightnessView.OnColorChangeListener() {
            @Override
            public void onPositionChange(int position) {
                // Rebuilds the canvas colour from the hue picker's current colour with value
                // position * 0.8 / 100. For example, position 100 gives 0.8, and position 0 gives
                // black.
                int currentColor = mCustomDIYBinding.lcvCanvasColor.getCurrentColor();
                Color.RGBToHSV(Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor), mHsv);
                mHsv[2] = position * 0.8f / 100;
                mCustomDIYBinding.civCustomView.setNormalColor(Color.HSVToColor(mHsv));
                mCustomDIYBinding.ccvCanvasBrightness.setColor(Color.HSVToColor(mHsv));
            }
        });

    }

    /**
     * description ：初始化布局view
     */
    private void initView() {
        if (diyType == 1) {
            // Expects "pictureArr" to hold a CustomDiyGifInfo whose diyArray is itself a JSON
            // int[][]. This is the same nested format the save handler writes.
            String pictureArr = getIntent().getStringExtra("pictureArr");
            mCustomDiyGifInfo = mGson.fromJson(pictureArr, CustomDiyGifInfo.class);
            String diyArray = mCustomDiyGifInfo.getDiyArray();
            int[][] matrix = mGson.fromJson(diyArray, int[][].class);
            mCustomDIYBinding.civCustomView.setNormalColor(mCustomDiyGifInfo.getNormalColor());
            mCustomDIYBinding.civCustomView.setSelectColor(mCustomDiyGifInfo.getSelectColor());
            mCustomDIYBinding.civCustomView.setMatrix(matrix);
        }
        // Paint is the default tool on entry.
        selectTool(mCustomDIYBinding.ivPaint);
        // Runs once, just before the first draw, because the listener removes itself first. It
        // widens the canvas to the screen width minus 2 dp, then aligns the sliders with the
        // view's current colours.
        mCustomDIYBinding.civCustomView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mCustomDIYBinding.civCustomView.getViewTreeObserver().removeOnPreDrawListener(this);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCustomDIYBinding.civCustomView.getLayoutParams();
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels - DisplayUtils.dp2px(2);
                    mCustomDIYBinding.civCustomView.setLayoutParams(layoutParams);
                int normalColor = mCustomDIYBinding.civCustomView.getNormalColor();

                Color.RGBToHSV(Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor), mHsv);
                // Inverts the 0.8 scaling used by the listeners. For example, an HSV value of 0.4
                // becomes progress 0.4 * 100 / 0.8 = 50.
                mCustomDIYBinding.lcvCanvasBrightness.setProgress((int) (mHsv[2] * 100.0f / 0.8f));
                mCustomDIYBinding.ccvCanvasBrightness.setColor(normalColor);
                // full brightness for the hue picker
                mHsv[2] = 1.0f;
                mCustomDIYBinding.lcvCanvasColor.setCurrentColor(Color.HSVToColor(mHsv));
                mCustomDIYBinding.ccvCanvasColor.setColor(Color.HSVToColor(mHsv));
                int color = mCustomDIYBinding.civCustomView.getSelectColor();
                mCustomDIYBinding.lcvPaintColor.setCurrentColor(color);
                mCustomDIYBinding.ccvPaintColor.setColor(color);

                // Leaves mHsv holding white's HSV, which is hue 0, saturation 0, value 1. No
                // reader here depends on it.
                Color.RGBToHSV(Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE), mHsv);
                // Returning true lets this draw pass go ahead.
                return true;
            }
        });
    }

    /**
     * description ：选项工具切换
     */
    private void selectTool(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Paint and eraser both keep the canvas editable, and delete makes it non-editable. In
        // every case exactly one of the three buttons is marked selected.
        if (id == R.id.iv_paint) {
            mCustomDIYBinding.civCustomView.setEdit(true);
            mCustomDIYBinding.ivEraser.setSelected(false);
            mCustomDIYBinding.ivDelete.setSelected(false);
            mCustomDIYBinding.ivPaint.setSelected(true);
        } else if (id == R.id.iv_eraser) {
            mCustomDIYBinding.civCustomView.setEdit(true);
            mCustomDIYBinding.ivEraser.setSelected(true);
            mCustomDIYBinding.ivDelete.setSelected(false);
            mCustomDIYBinding.ivPaint.setSelected(false);
        } else if (id == R.id.iv_delete) {
            mCustomDIYBinding.civCustomView.setEdit(false);
            mCustomDIYBinding.ivEraser.setSelected(false);
            mCustomDIYBinding.ivDelete.setSelected(true);
            mCustomDIYBinding.ivPaint.setSelected(false);
        }
    }

    private void scrollView(View view) {
    }
}
