/*
 * Lights the rows one after another from row 13 toward row 0, then shows a black frame and starts
 * over, in a 15-frame cycle.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

import android.graphics.Color;

/**
 * 从下往上逐行点亮
 */
public class Pattern6 extends BasePattern {
    public Pattern6() {
        maxFrames = 15;
    }

    @Override
    protected int[][] getCurrColors() {
        // currFrames stays below maxFrames, so this test fails only at frame 0, which is all
        // black.
        if (currFrames % maxFrames != 0) {
            int[][] colors = new int[pointYSize][pointXSize];
            int removeFrames = currFrames % maxFrames;

            for (int y = 0; y < pointYSize; y++) {
                // Each row keeps a fixed colour: row 13 gets index 0, and row 0 gets 13 % 7 = 6.
                int colorIndex = (maxFrames - 2 - y) % baseColors.length;
                for (int x = 0; x < pointXSize; x++) {
                    // A row is lit when y >= 13 - currFrames. Frame 1 lights rows 12 and 13, and
                    // frames 13 and 14 light every row.
                    if (y >= (maxFrames - 1 - removeFrames) - 1) {
                        colors[y][x] = baseColors[colorIndex];
                    } else {
                        colors[y][x] = Color.BLACK;
                    }
                }
            }
            return colors;
        } else {
            int[][] colors = new int[pointYSize][pointXSize];
            for (int y = 0; y < pointYSize; y++) {
                for (int x = 0; x < pointXSize; x++) {
                    colors[y][x] = Color.BLACK;
                }
            }
            return colors;
        }
    }

}
