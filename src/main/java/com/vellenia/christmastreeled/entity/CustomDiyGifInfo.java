/*
 * Stores one named drawing and its two colours as a Room row, and carries a selection flag for the
 * list that shows it.
 */
package com.vellenia.christmastreeled.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One DIY drawing: mDiyArray holds the JSON of its int[18][32] colour matrix. isSelect is screen
 * state only and is not stored.
 */
@Entity
public class CustomDiyGifInfo {
    /**
     * An id of 0 marks a drawing not yet saved; Room assigns the next id when it is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    /**
     * The column is named after the field, mDiyArray, not after its accessors, so renaming the
     * field renames the column and changes the schema.
     */
    private String mDiyArray;
    private int normalColor;
    private int selectColor;
    /**
     * Not a column, so every drawing read from the database starts unselected.
     */
    @Ignore
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiyArray() {
        return mDiyArray;
    }

    public void setDiyArray(String diyArray) {
        mDiyArray = diyArray;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
