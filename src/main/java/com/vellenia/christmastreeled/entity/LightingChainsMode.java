/*
 * Describes one lighting chain mode: an id, a mode number, a display name, a color count, two
 * color strings, an int isReturn value and two flags, collected and selected. The constructors
 * form a chain of widening argument lists; any flag not passed in starts as false. Base keeps a
 * shared list of these, and SceneLikeAutoAdapter shows a mode's id and selected flag in its slots.
 */
package com.vellenia.christmastreeled.entity;

public class LightingChainsMode {
    private int id;
    private int mode;
    private String name;
    private int colorNum;
    private String zero_colorString;
    private String one_colorString;
    /**
     * Kept as an int, not a boolean, and this class puts no bound on its value.
     */
    private int isReturn;
    /**
     * Set only by the eight- and nine-argument constructors or by setCollect; the other
     * constructors leave it false.
     */
    private boolean isCollect;
    /**
     * SceneLikeAutoAdapter reads this to mark a slot as selected and to hide that slot's delete
     * icon in edit mode.
     */
    private boolean isSelect;

    /**
     * Leaves ints at 0, strings at null and both flags at false until setters run.
     */
    public LightingChainsMode() {
    }

    public LightingChainsMode(int id, int mode, String name, int colorNum, String zero_colorString, String one_colorString, int isReturn) {
        this.id = id;
        this.mode = mode;
        this.name = name;
        this.colorNum = colorNum;
        this.zero_colorString = zero_colorString;
        this.one_colorString = one_colorString;
        this.isReturn = isReturn;
        this.isCollect = false;
        this.isSelect = false;
    }

    public LightingChainsMode(int id, int mode, String name, int colorNum, String zero_colorString, String one_colorString, int isReturn, boolean isCollect) {
        this.id = id;
        this.mode = mode;
        this.name = name;
        this.colorNum = colorNum;
        this.zero_colorString = zero_colorString;
        this.one_colorString = one_colorString;
        this.isReturn = isReturn;
        this.isCollect = isCollect;
        this.isSelect = false;
    }

    public LightingChainsMode(int id, int mode, String name, int colorNum, String zero_colorString, String one_colorString, int isReturn, boolean isCollect, boolean isSelect) {
        this.id = id;
        this.mode = mode;
        this.name = name;
        this.colorNum = colorNum;
        this.zero_colorString = zero_colorString;
        this.one_colorString = one_colorString;
        this.isReturn = isReturn;
        this.isCollect = isCollect;
        this.isSelect = isSelect;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColorNum() {
        return colorNum;
    }

    public void setColorNum(int colorNum) {
        this.colorNum = colorNum;
    }

    public String getZero_colorString() {
        return zero_colorString;
    }

    public void setZero_colorString(String zero_colorString) {
        this.zero_colorString = zero_colorString;
    }

    public String getOne_colorString() {
        return one_colorString;
    }

    public void setOne_colorString(String one_colorString) {
        this.one_colorString = one_colorString;
    }

    public int getIsReturn() {
        return isReturn;
    }

    public void setIsReturn(int isReturn) {
        this.isReturn = isReturn;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Leaves out isCollect and isSelect, so two modes that differ only in those flags print
     * identically.
     */
    @Override
    public String toString() {
        return "LightingChainsMode{" +
                "id=" + id +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", colorNum=" + colorNum +
                ", zero_colorString='" + zero_colorString + '\'' +
                ", one_colorString='" + one_colorString + '\'' +
                ", isReturn=" + isReturn +
                '}';
    }
}
