/*
 * Animates a grid of 14 rows by 7 columns, one frame per call. Each subclass sets maxFrames in its
 * constructor and builds a frame from currFrames in getCurrColors. Callers call nextColors once
 * per frame, and reset to restart the animation.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

import android.graphics.Color;

public abstract class BasePattern {
    protected int[] baseColors = new int[]{
            Color.rgb(0xea, 0x32, 0x23), // 红
            Color.rgb(0xf5, 0x85, 0x37), // 橙
            Color.rgb(0xff, 0xfe, 0x4d), // 黄
            Color.rgb(0x74, 0xfb, 0xff), // 青
            Color.rgb(0x7e, 0xf8, 0x58), // 绿
            Color.rgb(0x0, 0x4, 0xe8), // 蓝
            Color.rgb(0x68, 0x17, 0xd9), // 紫
    };
    protected int currFrames;
    protected int maxFrames;
    protected int pointXSize = 7;
    protected int pointYSize = 14;

    protected abstract int[][] getCurrColors();

    /**
     * The frame is built before the counter moves, so the first call after reset shows frame 0.
     * With maxFrames 14, the counter runs 0 to 13 and then wraps.
     */
    public int[][] nextColors() {
        int[][] colors = getCurrColors();
        currFrames++;
        if (currFrames >= maxFrames) {
            currFrames = 0;
        }
        return colors;
    }

    public void reset() {
        currFrames = 0;
    }
}
