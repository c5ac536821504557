/*
 * Holds settings for one custom text item: an id, normal and selected colors, a text string and a
 * change string with their own normal and selected colors, and a background type. It has only the
 * implicit no-argument constructor, so every int starts at 0 and both strings at null until a
 * setter runs.
 */
package com.vellenia.christmastreeled.entity;

public class CustomTextInfo {
    private int id;
    private int normalColor;
    private int selectColor;
    /**
     * Held as one String despite the name; nothing here splits or parses it.
     */
    private String textArray;
    private String changeArray;
    private int changeNormalColor;
    private int changeSelectColor;
    private int bgType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getTextArray() {
        return textArray;
    }

    public void setTextArray(String textArray) {
        this.textArray = textArray;
    }

    public String getChangeArray() {
        return changeArray;
    }

    public void setChangeArray(String changeArray) {
        this.changeArray = changeArray;
    }

    public int getChangeNormalColor() {
        return changeNormalColor;
    }

    public void setChangeNormalColor(int changeNormalColor) {
        this.changeNormalColor = changeNormalColor;
    }

    public int getChangeSelectColor() {
        return changeSelectColor;
    }

    public void setChangeSelectColor(int changeSelectColor) {
        this.changeSelectColor = changeSelectColor;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }
}
