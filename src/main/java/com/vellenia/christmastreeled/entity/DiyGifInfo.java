/*
 * Stores one DIY GIF as a single text column and carries a selection flag for the screen that
 * lists it.
 */
package com.vellenia.christmastreeled.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One DIY GIF: mDiyGifArr holds the JSON of its frames, a List of CustomDiyGifInfo. isSelect is
 * screen state only and is not stored.
 */
@Entity
public class DiyGifInfo {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String mDiyGifArr;
    @Ignore
    private boolean isSelect;

    /**
     * The only constructor, so Room also rebuilds stored rows through it and sets the id
     * separately.
     */
    public DiyGifInfo(String diyGifArr) {
        mDiyGifArr = diyGifArr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDiyGifArr() {
        return mDiyGifArr;
    }

    public void setDiyGifArr(String diyGifArr) {
        mDiyGifArr = diyGifArr;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
