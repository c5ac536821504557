/*
 * Pairs a GIF's index with its decoded GifDrawable, both fixed at construction, and adds a
 * selection flag that the grid toggles and that starts out false.
 */
package com.vellenia.christmastreeled.entity;

import pl.droidsonroids.gif.GifDrawable;

/**
 * One built-in GIF: its index parsed from the asset name and its decoded drawable.
 */
public class PictureGifInfo {
    private int index;
    private GifDrawable mGifDrawable;
    private boolean isSelect;

    public PictureGifInfo(int index, GifDrawable gifDrawable) {
        this.index = index;
        this.mGifDrawable = gifDrawable;
    }

    public int getIndex() {
        return index;
    }

    public GifDrawable getGifDrawable() {
        return mGifDrawable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
