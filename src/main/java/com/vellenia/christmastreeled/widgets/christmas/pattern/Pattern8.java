/*
 * Builds a stack of rows starting at row 13. In each loop, one light travels from row 0 down to
 * the stack, and then the stack grows by one row. After the loops, a red marker sweeps the stack
 * away, and a black frame ends the cycle. initLoopFrames sets the phase at the start of each
 * frame.
 */
package com.vellenia.christmastreeled.widgets.christmas.pattern;

import android.graphics.Color;
import android.util.Log;

/**
 * 从下往上滚动
 */
public class Pattern8 extends BasePattern {
    private static final String TAG = "Pattern9";
    int startClearFrames;
    int currLoop;
    int maxLoop;
    int currLoopStartFrames;
    int clearColor = Color.RED;

    /**
     * startClearFrames is 14 + 13 + ... + 1, plus 1, which is 106. maxFrames adds 14 clearing
     * frames, giving 120.
     */
    public Pattern8() {
        int conut = maxLoop = 14;
        while (conut > 0) {
            startClearFrames += conut;
            conut--;
        }
        startClearFrames++;
        maxFrames = startClearFrames + maxLoop;
    }

    /**
     * Loop i begins at the sum of the earlier loop lengths and lasts 14 - i frames, so loop 0
     * covers frames 0 to 13 and loop 1 covers frames 14 to 26. From startClearFrames on, -1 marks
     * the clearing phase.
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
        // y counts from the stack end, because the row written is pointYSize - 1 - y.
        for (int y = 0; y < pointYSize; y++) {
            int color = Color.BLACK;
            if (currFrames + 1 == maxFrames) {
                Log.e(TAG, "maxFrames 全黑");
            } else if (currLoop == -1) {// 清除阶段
                // Frame 106 gives cleanIndex 12: y 0 to 11 keep their colours and y 12 is red. By
                // frame 118, only y 0 is left, in red.
                int cleanIndex = pointYSize - (currFrames - startClearFrames) - 2;
                Log.e(TAG, "maxFrames cleanIndex" + cleanIndex);
                if (y <= cleanIndex) {
                    if (y == cleanIndex) color = clearColor;
                    else color = baseColors[y % baseColors.length];
                }
            } else if (y < currLoop) {
                color = baseColors[y % baseColors.length];
            } else {
                // The light sits at y = 14 - offset, so a loop's first frame shows no light. Loop
                // i's last frame puts it at y = i + 1, in the colour that row i takes once it
                // joins the stack.
                int cleanIndex = currFrames - currLoopStartFrames;
                if (y == pointYSize - cleanIndex) {
                    color = baseColors[currLoop % baseColors.length];
                }
            }
            for (int x = 0; x < pointXSize; x++) {
                colors[pointYSize - 1 - y][x] = color;
            }
        }
        return colors;
    }

}
