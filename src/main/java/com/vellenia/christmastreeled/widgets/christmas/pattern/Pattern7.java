/*
 * Draws horizontal colour stripes, one colour per row, that move one row each frame.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

public class Pattern7 extends BasePattern {

    public Pattern7() {
        maxFrames = 7;
    }

    @Override
    protected int[][] getCurrColors() {
        int[][] colors = new int[pointYSize][pointXSize];
        for (int y = 0; y < pointYSize; y++) {
            for (int x = 0; x < pointXSize; x++) {
                // Rows 0 and 7 always match. At frame 1, row 0 shows baseColors[1].
                int colorIndex = (currFrames + y) % baseColors.length;
                colors[y][x] = baseColors[colorIndex];
            }
        }
        return colors;
    }

}
