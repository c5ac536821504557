/*
 * Draws every third diagonal in a base colour with black between them, moving one step each frame.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

import android.graphics.Color;

public class Pattern3 extends BasePattern {
    public Pattern3() {
        // 21 frames is 3 steps per stripe times 7 colours, so the frame after the last one matches
        // frame 0.
        maxFrames = 21;
    }

    @Override
    protected int[][] getCurrColors() {
        int[][] colors = new int[pointYSize][pointXSize];
        for (int y = 0; y < pointYSize; y++) {
            for (int x = 0; x < pointXSize; x++) {
                // Only cells where temp is a multiple of 3 are lit, with colour index temp / 3 mod
                // 7. For example, x 0, y 10 at frame 0 gives temp 3 and index 1.
                int temp = (pointYSize - 1 + x + currFrames - y);
                if (temp % 3 == 0) {
                    int colorIndex = (int) Math.floor(temp / 3) % baseColors.length;
                    if (colorIndex < 0) {
                        colorIndex += baseColors.length;
                    }
                    colors[y][x] = baseColors[colorIndex];
                } else {
                    colors[y][x] = Color.BLACK;
                }
            }
        }
        return colors;
    }
}
