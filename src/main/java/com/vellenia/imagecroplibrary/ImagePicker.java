/*
 * Holds the picker's settings in one process-wide instance that the caller fills and the picking
 * screens read. Because the instance is shared, a value set for one pick stays in force for the
 * next until it is set again. Getters exist only for the values that are read; selectLimit,
 * multiMode and showCamera have setters only.
 */
package com.vellenia.imagecroplibrary;

import com.vellenia.imagecroplibrary.loader.GlideImageLoader;
import com.vellenia.imagecroplibrary.widgets.CropImageView;

/**
 * The picker's settings, set by the caller before it starts ImageGridActivity. The grid picks one
 * photo and, with crop on, crops it to the focus box and saves it at outPutX x outPutY. The
 * result comes back with RESULT_CODE_ITEMS and a one-element ArrayList of ImageItem under
 * EXTRA_RESULT_ITEMS. The grid offers neither a camera cell nor multi-select, so the camera,
 * multi-mode and select-limit settings are only kept.
 */
public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ImagePicker mInstance;

    /**
     * Null until setImageLoader is called.
     */
    private GlideImageLoader imageLoader;
    /**
     * Defaults: crop on, a 280 × 280 focus box, a rectangular crop style and an 800 × 800 output.
     */
    private boolean crop = true;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int selectLimit = 1;
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int outPutX = 800;
    private int outPutY = 800;
    private boolean multiMode = false;
    private boolean showCamera = false;

    private ImagePicker() {
    }

    /**
     * Creates the instance on first use and returns the same one on every later call.
     */
    public static ImagePicker getInstance() {
        // The first check, without the lock, keeps later calls lock-free; the second, inside the
        // lock, stops two threads from both creating an instance.
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    public GlideImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }
}
