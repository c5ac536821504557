/*
 * Holds one picture entry in one of two forms, chosen by constructor. One form is a bitmap,
 * optionally with a list index. The other is an id, a name and a 2D int array. Fields the chosen
 * constructor does not set stay at their defaults (0, null or false) until a setter fills them.
 */
package com.vellenia.christmastreeled.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PictureImageInfo implements Serializable {

    private int id;
    private Bitmap mBitmap;
    private String name;
    private boolean isSelect;
    /**
     * Stored by reference: setDiyArray keeps the caller's array and getDiyArray returns the same
     * object, so edits through either side show in both.
     */
    private int[][] mDiyArray;
    private int index;

    public PictureImageInfo(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public PictureImageInfo(int index, Bitmap bitmap) {
        this.mBitmap = bitmap;
        this.index = index;
    }

    public PictureImageInfo(int id, String name, int[][] array) {
        this.id = id;
        this.name = name;
        this.mDiyArray = array;
    }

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

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int[][] getDiyArray() {
        return mDiyArray;
    }

    public void setDiyArray(int[][] diyArray) {
        mDiyArray = diyArray;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
