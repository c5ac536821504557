/*
 * Flashes the whole grid through the seven base colours, with a black frame after each one.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

import android.graphics.Color;

public class Pattern1 extends BasePattern {
    public Pattern1() {
        maxFrames = 14;
    }

    @Override
    protected int[][] getCurrColors() {
        // Odd frames are black. Even frame f uses baseColors[f / 2], so frame 12 gives index 6,
        // and maxFrames 14 keeps the index within the seven colours.
        if (currFrames % 2 != 0) {
            int[][] colors = new int[pointYSize][pointXSize];
            for (int y = 0; y < pointYSize; y++) {
                for (int x = 0; x < pointXSize; x++) {
                    colors[y][x] = Color.BLACK;
                }
            }
            return colors;
        } else {
            int[][] colors = new int[pointYSize][pointXSize];
            for (int y = 0; y < pointYSize; y++) {
                for (int x = 0; x < pointXSize; x++) {
                    colors[y][x] = baseColors[currFrames / 2];
                }
            }
            return colors;
        }
    }
}
