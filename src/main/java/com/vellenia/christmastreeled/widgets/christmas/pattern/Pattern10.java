/*
 * Paints each column in one solid colour and moves the colours over by one column each frame.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

public class Pattern10 extends BasePattern {

    public Pattern10() {
        maxFrames = 7;
    }

    @Override
    protected int[][] getCurrColors() {
        int[][] colors = new int[pointYSize][pointXSize];
        for (int x = 0; x < pointXSize; x++) {
            // Column x gets index 6 - x + currFrames, taken mod 7. At frame 0, column 0 is
            // baseColors[6]; at frame 1 it wraps to 7 % 7 = 0.
            int colorIndex = baseColors.length - 1 - x + currFrames;
            if (colorIndex < 0) {
                colorIndex += baseColors.length - 1;
            }
            int color = baseColors[colorIndex % baseColors.length];
            for (int y = 0; y < pointYSize; y++) {
                colors[y][x] = color;
            }
        }
        return colors;
    }

}
