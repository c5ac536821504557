/*
 * Runs the same stacking animation along the 7 columns, filling each column top to bottom. The
 * frame is then mirrored left to right, so lights travel in from column 0 and the stack builds
 * from column 6. initLoopFrames sets the phase at the start of each frame.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

import android.graphics.Color;
import android.util.Log;

public class Pattern9 extends BasePattern {
    private static final String TAG = "Pattern9";
    int startClearFrames;
    int currLoop;
    int maxLoop;
    int currLoopStartFrames;
    int clearColor = Color.RED;

    /**
     * startClearFrames is 7 + 6 + ... + 1, plus 1, which is 29. maxFrames adds 7 more, giving 36.
     */
    public Pattern9() {
        int conut = maxLoop = 7;
        while (conut > 0) {
            startClearFrames += conut;
            conut--;
        }
        startClearFrames++;
        maxFrames = startClearFrames + maxLoop;
    }

    /**
     * Loop i lasts 7 - i frames, so loop 0 covers frames 0 to 6 and loop 1 covers frames 7 to 12.
     * From frame 29 on, both fields are -1.
     */
    private void initLoopFrames() {
        if (currFrames >= startClearFrames) {
            currLoop = -1;
            currLoopStartFrames = -1;
        } else {
            int currLoopStartFrames2 = 0;
            for (int i = 0; i < maxLoop; i++) {
                int temp = maxLoop - i;
                if (temp + currLoopStartFrames2 > currFrames) {
                    currLoop = i;
                    currLoopStartFrames = currLoopStartFrames2;
                    return;
                } else {
                    currLoopStartFrames2 += maxLoop - i;
                }
            }
        }
    }

    @Override
    protected int[][] getCurrColors() {
        initLoopFrames();
        Log.e(TAG, "maxFrames:" + maxFrames + ", currFrames: " + currFrames + ", startClearFrames:" + startClearFrames + ", currLoop:" + currLoop + ", currLoopStartFrames:" + currLoopStartFrames);
        int[][] colors = new int[pointYSize][pointXSize];
        for (int x = 0; x < pointXSize; x++) {
            int color = Color.BLACK;
            // Frame 35 is all black.
            if (currFrames + 1 == maxFrames) {
                Log.e(TAG, "maxFrames 全黑");
            } else if (currLoop == -1) {// 清除阶段
                // Frame 29 gives cleanIndex 5: columns 0 to 4 keep their colours and column 5 is
                // red. Frame 34 leaves only column 0, in red.
                int cleanIndex = pointXSize - (currFrames - startClearFrames) - 2;
                Log.e(TAG, "maxFrames cleanIndex" + cleanIndex);
                if (x <= cleanIndex) {
                    if (x == cleanIndex) color = clearColor;
                    else color = baseColors[x % baseColors.length];
                }
            } else if (x < currLoop) {
                color = baseColors[x % baseColors.length];
            } else {
                // Offset 0 puts the light at x 7, off the grid. Loop i's last offset puts it at x
                // = i + 1.
                int cleanIndex = currFrames - currLoopStartFrames;
                if (x == pointXSize - cleanIndex) {
                    color = baseColors[currLoop % baseColors.length];
                }
            }
            for (int y = 0; y < pointYSize; y++) {
                colors[y][x] = color;
            }
        }
        // 左右镜像翻转
        for (int x = 0; x < Math.floor(colors[0].length / 2f); x++) {
            // Column x swaps with column 6 - x in every row. x only runs 0 to 2, so column 3 stays
            // put and no pair is swapped back.
            for (int y = 0; y < colors.length; y++) {
                int temp = colors[y][x];
                colors[y][x] = colors[y][colors[0].length - 1 - x];
                colors[y][colors[0].length - 1 - x] = temp;
            }
        }
        return colors;
    }

}
