/*
 * Draws anti-diagonal stripes, where cells with the same x + y share a colour, moving one step
 * each frame.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

public class Pattern5 extends BasePattern {

    public Pattern5() {
        maxFrames = 7;
    }

    @Override
    protected int[][] getCurrColors() {
        int[][] colors = new int[pointYSize][pointXSize];
        for (int y = 0; y < pointYSize; y++) {
            for (int x = 0; x < pointXSize; x++) {
                // Java's % keeps the sign, so a negative result is moved up by 7. For example, x
                // 1, y 2 at frame 0 gives -3, which becomes index 4.
                int colorIndex = (-x - currFrames - y) % baseColors.length;
                if (colorIndex < 0) {
                    colorIndex += baseColors.length;
                }
                colors[y][x] = baseColors[colorIndex];
            }
        }
        return colors;
    }

}
