/*
 * Draws a tree of lights: a five-pointed star at top centre and 7 columns of 14 lights fanned
 * downward from it, growing larger row by row. All geometry is rebuilt in initValue() after each
 * measure pass, using the 2:3 size clamped by the base class. onDraw paints the star, then fetches
 * one colour table from the pattern per frame.
 */
package com.vellenia.christmastreeled.widgets.christmas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

public class ChristmasView extends BaseLightArrayView {
    protected int starColor = Color.RED;
    protected Path starPath;
    protected int rotateRadius;
    protected Paint paint = new Paint();
    protected double maxRotateAngle;
    protected int maxTotateX;
    protected double stupRotateAngle;

    public ChristmasView(Context context) {
        super(context);
    }

    public ChristmasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChristmasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChristmasView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // initValue() runs after super.onMeasure, so it sees the clamped width and height rather
        // than the raw specs.
        initValue();
    }

    @Override
    protected void initValue() {

        starPath = new Path();
        // For width 560: bigRadius = 560/8/2 = 35 and smallRadius = 17. The star centre is (280,
        // 35), so the top point touches y = 0.
        int bigRadius = width / 8 / 2;
        int smallRadius = bigRadius / 2;
        Point center = new Point(width / 2, bigRadius);

        // The loop makes ten vertices 36 degrees apart, alternating outer and inner radius and
        // starting at -90 degrees, which is straight up in screen coordinates.
        for (int i = 0; i < 10; i++) {
            int r = i % 2 == 0 ? bigRadius : smallRadius;
            int x = center.x + (int) (r * Math.cos(Math.PI / 5 * i - Math.PI / 2));
            int y = center.y + (int) (r * Math.sin(Math.PI / 5 * i - Math.PI / 2));

            if (i == 0)
                starPath.moveTo(x, y);
            else
                starPath.lineTo(x, y);
        }

        starPath.close();
        arrayPoints = new Point[pointYSize][pointXSize];

        radius = new int[pointYSize];

        // Row radii grow linearly from 2 px at the top row. For width 560 the step is (80*0.6/2 -
        // 2)/13 ≈ 1.69, so row 5 gets (int)8.46 + 2 = 10.
        float radiusStep = (width / 7 * 0.6f / 2 - 2) / (pointYSize - 1);
        for (int i = 0; i < pointYSize; i++) {
            radius[i] = (int) (radiusStep * i) + 2;
        }
        // The 20 px added here only spaces the first row away from the star; the star itself was
        // already built with the smaller radius.
        bigRadius = bigRadius + 20;
        int distanceStar = bigRadius + radius[0] / 2;
        int renderHeight = (height - center.y - distanceStar - radius[radius.length - 1]);
        float distanceRadius = (renderHeight * 1.0f / (pointYSize - 1));

        // rotateRadius is the distance from the star centre to the bottom row.
        // asin(maxTotateX/rotateRadius), doubled, is the fan's full spread, so the outer columns'
        // last lights end half a light-width inside the side edges.
        rotateRadius = distanceStar + renderHeight;
        maxTotateX = width / 2 - radius[pointYSize - 1];
        maxRotateAngle = (Math.asin(maxTotateX * 1.0 / rotateRadius) * 2f);
        stupRotateAngle = maxRotateAngle / (pointXSize - 1);

        for (int i = 0; i < pointXSize; i++) {
            // Angle π/2 points straight down on screen. Column 3 sits there, and columns 0 and 6
            // sit half the spread to either side.
            double rotateAngle = Math.PI / 2 + (i - (pointXSize - 1) / 2f) * stupRotateAngle;
            for (int j = 0; j < pointYSize; j++) {
                int x = center.x + (int) (Math.cos(rotateAngle) * (distanceStar + j * distanceRadius));
                int y = center.y + (int) (Math.sin(rotateAngle) * (distanceStar + j * distanceRadius));
                // Rows lie on arcs at distanceStar + j*distanceRadius from the star centre, spaced
                // evenly down to the bottom row.
                arrayPoints[j][i] = new Point(x, y);
            }
        }
    }

    public void setStarColor(int color) {
        this.starColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(starColor);
        paint.setTextSize(50);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(starPath, paint);

        if (pattern != null) {
            // One colour table is fetched per frame and read as colors[row][column], matching
            // arrayPoints and radius.
            int[][] colors = pattern.nextColors();
            for (int x = 0; x < pointXSize; x++) {
                for (int y = 0; y < pointYSize; y++) {
                    paint.setColor(colors[y][x]);
                    canvas.drawCircle(arrayPoints[y][x].x, arrayPoints[y][x].y, radius[y], paint);
                }
            }
        }
    }
}
