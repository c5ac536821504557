/*
 * Fills the grid with diagonal colour stripes that move one step each frame.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

public class Pattern2 extends BasePattern {

    public Pattern2() {
        maxFrames = 7;
    }

    @Override
    protected int[][] getCurrColors() {
        int[][] colors = new int[pointYSize][pointXSize];
        for (int y = 0; y < pointYSize; y++) {
            for (int x = 0; x < pointXSize; x++) {
                // Cells with the same x - y share a colour. At frame 0, x 0 and y 13 give index 0,
                // while x 0 and y 0 give 13 % 7 = 6.
                int colorIndex = (pointYSize - 1 + x + currFrames - y) % baseColors.length;
                if (colorIndex < 0) {
                    colorIndex += baseColors.length;
                }
                colors[y][x] = baseColors[colorIndex];
            }
        }
        return colors;
    }

}
