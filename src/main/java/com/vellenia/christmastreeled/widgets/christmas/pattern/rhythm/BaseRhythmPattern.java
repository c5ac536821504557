/*
 * Builds the color grid that BasePattern reads through getCurrColors: a pointYSize-by-pointXSize
 * array indexed [row][column]. With no rhythm set, every cell gets its full color, laid out by
 * showType. With a rhythm array, each column's entry decides how many cells in that column show
 * the full color, and the rest take the dim copy from alphaBaseColor. The dim copies must be
 * rebuilt whenever the colors or the alpha change, which setBaseColors and setUnShowAlpha both do.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern.rhythm;

import android.graphics.Color;

import com.vellenia.christmastreeled.widgets.christmas.pattern.BasePattern;

import java.lang.reflect.Array;

/**
 * @Desc 节律波动灯带
 **/
public class BaseRhythmPattern extends BasePattern {
    /**
     * 展示类型 从下到上
     */
    public static final int SHOWTYPE_UP = 0;
    /**
     * 展示类型 从上到下
     */
    public static final int SHOWTYPE_DOWN = 1;
    /**
     * Colors rows by their distance from centerY, so the middle row gets the color of row 0 in
     * SHOWTYPE_UP; with a rhythm, a column of height h lights the rows whose offset is below h.
     */
    public static final int SHOWTYPE_OUTSIDE_VERTICAL = 2;
    /**
     * Colors rows by their distance from the nearer end (rows 0 and 13 get offsets 0 and 1),
     * mirroring the palette toward the middle.
     */
    public static final int SHOWTYPE_INSIDE_VERTICAL = 3;
    /**
     * 展示类型 每列一种颜色
     */
    public static final int SHOWTYPE_DOWN_COLOR = 4;
    /**
     * 展示类型 彩色灯光流动
     */
    public static final int SHOWTYPE_UP_COLORFUL = 5;

    protected int pointXSize = 7;

    protected int pointYSize = 14;

    /**
     * Computed once from the initial pointYSize: 14 / 2f = 7.0.
     */
    protected float centerY = pointYSize / 2f;//纵向中点

    /**
     * Alpha for unlit cells, in the 0–255 range that Color.argb takes.
     */
    private int unShowAlpha = 30;

    protected int showType = SHOWTYPE_UP;

    /**
     * Number of lit cells per column, read as rhythm[x], so it needs at least pointXSize entries;
     * null means every cell is drawn lit.
     */
    protected int[] rhythm;

    // 基色
    protected int[] baseColors = new int[]{
            Color.rgb(234, 50, 35),
            Color.rgb(245, 133, 55),
            Color.rgb(255, 254, 77),
            Color.rgb(116, 251, 255),
            Color.rgb(126, 248, 88),
            Color.rgb(0, 4, 232),
            Color.rgb(104, 23, 217)
    };
    /**
     * Index-aligned with baseColors, so the same index gives a color and its dim copy.
     */
    private int[] alphaBaseColor = new int[baseColors.length];

    public BaseRhythmPattern() {
        initAlphaBaseColor();
    }

    /**
     * Masks out R, G and B and drops each color's own alpha, e.g. Color.rgb(234,50,35) with alpha
     * 30 becomes argb(30,234,50,35).
     */
    private void initAlphaBaseColor() {
        alphaBaseColor = new int[baseColors.length];
        for (int i = 0; i < baseColors.length; i++) {
            int R = (baseColors[i] & 0xff0000) >> 16;
            int G = (baseColors[i] & 0xff00) >> 8;
            int B = baseColors[i] & 0xff;
            alphaBaseColor[i] = Color.argb(unShowAlpha, R, G, B);//不显示时的颜色，带透明度
        }
    }

    /**
     * 设置不显示灯的透明度
     */
    public void setUnShowAlpha(int unShowAlpha) {
        this.unShowAlpha = unShowAlpha;
        initAlphaBaseColor();
    }

    /**
     * Stores the array itself; SHOWTYPE_DOWN_COLOR reads index length-1-x, so the array needs at
     * least pointXSize colors.
     */
    public void setBaseColors(int[] baseColors) {
        this.baseColors = baseColors;
        initAlphaBaseColor();
    }

    public int[] getBaseColors() {
        return baseColors;
    }

    private int[][] getFullColors() {
        int[][] fullColors = new int[pointYSize][pointXSize];
        for (int y = 0; y < pointYSize; y++) {
            // One color per row for the four row-based types; the column-based types leave it 0
            // and choose per cell below.
            int color = 0;
            if (showType == SHOWTYPE_UP) {
                // The (length-1)*5 term keeps the index non-negative while y ≤ (length-1)*5; with
                // 7 colors, (30-y)%7 gives rows 0, 1, 2, 3 the indexes 2, 1, 0, 6, stepping
                // backward through the palette.
                color = baseColors[((baseColors.length - 1) * 5 - y) % baseColors.length];
            } else if (showType == SHOWTYPE_OUTSIDE_VERTICAL) {
                // With centerY 7.0: row 0 → 7, row 7 → 0, row 13 → 6.
                int offset = (int) Math.floor(Math.abs(centerY - y));
                color = baseColors[((baseColors.length - 1) * 5 - offset) % baseColors.length];
            } else if (showType == SHOWTYPE_INSIDE_VERTICAL) {
                int offset = y;
                if (y > centerY) {
                    // Mirrors the lower half: row 8 → 6 and row 13 → 1, so row 13 shares row 1's
                    // color.
                    offset = pointYSize - y;
                }
                color = baseColors[((baseColors.length - 1) * 5 - offset) % baseColors.length];
            } else if (showType == SHOWTYPE_DOWN) {
                color = baseColors[y % baseColors.length];
            } else if (showType != SHOWTYPE_DOWN_COLOR && showType != SHOWTYPE_UP_COLORFUL) {
                throw new RuntimeException("未定义的展示类型");
            }
            for (int x = 0; x < pointXSize; x++) {
                if (showType == SHOWTYPE_DOWN_COLOR) {
                    fullColors[y][x] = baseColors[baseColors.length - 1 - x];
                } else if (showType == SHOWTYPE_UP_COLORFUL) {
                    // The index shifts by one per frame along diagonals; Java's % can return a
                    // negative value, which the next check wraps: x=6, y=13, currFrames=0 gives
                    // -6, then 1.
                    int index = (pointYSize - 1 - x + currFrames - y) % baseColors.length;
                    if (index < 0) {
                        index = baseColors.length + index;
                    }
                    fullColors[y][x] = baseColors[index];
                } else {
                    fullColors[y][x] = color;
                }
            }
        }
        return fullColors;
    }

    public void setRhythm(int[] rhythm) {
        this.rhythm = rhythm;
    }

    public int[] getRhythm() {
        return rhythm;
    }

    @Override
    protected int[][] getCurrColors() {
        // Decided on every call, so setRhythm(null) returns the pattern to the full display.
        if (rhythm == null) {
            return getFullColors();
        } else {
            return getRhythmColors(rhythm);
        }
    }

    /**
     * 通过节律波获取颜色数据
     */
    private int[][] getRhythmColors(int[] rhythmData) {
        int[][] colors = new int[pointYSize][pointXSize];
        for (int y = 0; y < pointYSize; y++) {
            for (int x = 0; x < pointXSize; x++) {
                if (showType == SHOWTYPE_UP) {
                    // Lights from the bottom: a value of 3 lights rows 11, 12 and 13.
                    if (pointYSize - 1 - y < rhythmData[x]) {
                        colors[y][x] = baseColors[((baseColors.length - 1) * 5 - y) % baseColors.length];
                    } else {
                        colors[y][x] = alphaBaseColor[((alphaBaseColor.length - 1) * 5 - y) % alphaBaseColor.length];
                    }
                } else if (showType == SHOWTYPE_OUTSIDE_VERTICAL) {
                    int offset = (int) Math.floor(Math.abs(centerY - y));
                    if (offset < rhythmData[x]) {
                        colors[y][x] = baseColors[((baseColors.length - 1) * 5 - offset) % baseColors.length];
                    } else {
                        colors[y][x] = alphaBaseColor[((alphaBaseColor.length - 1) * 5 - offset) % alphaBaseColor.length];
                    }
                } else if (showType == SHOWTYPE_INSIDE_VERTICAL) {
                    int offset = y;
                    if (y > centerY) {
                        offset = pointYSize - y;
                    }
                    // The color uses the mirrored offset, but the lit test uses the raw y, so
                    // cells light from row 0 downward.
                    if (y < rhythmData[x]) {
                        colors[y][x] = baseColors[((baseColors.length - 1) * 5 - offset) % baseColors.length];
                    } else {
                        colors[y][x] = alphaBaseColor[((alphaBaseColor.length - 1) * 5 - offset) % alphaBaseColor.length];
                    }
                } else if (showType == SHOWTYPE_DOWN) {
                    if (y < rhythmData[x]) {
                        colors[y][x] = baseColors[y % baseColors.length];
                    } else {
                        colors[y][x] = alphaBaseColor[y % alphaBaseColor.length];
                    }
                } else if (showType == SHOWTYPE_DOWN_COLOR) {
                    // Lit from the bottom like SHOWTYPE_UP, with one fixed color per column taken
                    // from the end of the palette.
                    if (pointYSize - 1 - y < rhythmData[x]) {
                        colors[y][x] = baseColors[baseColors.length - 1 - x];
                    } else {
                        colors[y][x] = alphaBaseColor[baseColors.length - 1 - x];
                    }
                } else if (showType == SHOWTYPE_UP_COLORFUL) {
                    int index = (pointYSize - 1 - x + currFrames - y) % baseColors.length;
                    if (index < 0) {
                        index = baseColors.length + index;
                    }
                    // Lit from row 0 downward, while the colors keep moving with currFrames.
                    if (y < rhythmData[x]) {
                        colors[y][x] = baseColors[index];
                    } else {
                        colors[y][x] = alphaBaseColor[index];
                    }
                } else {
                    throw new RuntimeException("未定义的展示类型");
                }
            }
        }
        return colors;
    }

    /**
     * Not checked here; an unknown value throws on the next getCurrColors.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }
}
