/*
 * Lights every other row in a base colour with black rows between, and the lit rows and their
 * colours move by one row each frame.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

import android.graphics.Color;

public class Pattern4 extends BasePattern {
    public Pattern4() {
        maxFrames = 14;
    }

    @Override
    protected int[][] getCurrColors() {
        int[][] colors = new int[pointYSize][pointXSize];
        for (int y = 0; y < pointYSize; y++) {
            for (int x = 0; x < pointXSize; x++) {
                if ((currFrames + y) % 2 == 0) {
                    // Row y is lit when currFrames + y is even. At frame 1, row 1 gets index 1 and
                    // rows 0 and 2 are black.
                    int colorIndex = ((currFrames + y) / 2 % baseColors.length);
                    colors[y][x] = baseColors[colorIndex];
                } else {
                    colors[y][x] = Color.BLACK;
                }
            }
        }
        return colors;
    }
}
