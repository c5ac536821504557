/*
 * A ListView whose adapter maps rows to label indexes through labelIndex, so the window of visible
 * rows decides which label is selected. setSelection turns a label index into the adapter row that
 * puts it in the middle, and snap, run when a scroll goes idle, aligns the top row and reports the
 * label now in the middle. refreshItems recolours and fades the rows on every scroll and layout.
 * WheelBackground draws the middle band from the same cached row height that onMeasure uses for
 * the view's height. Every setter that changes the row count applies the stored selection again.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.databinding.ItemHourCyclewheelBinding;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text labels (the hours of the time dialog): wheelSize rows show, the middle one is
 * the selected label, and a scroll ends with a row snapped into the middle. With cycle on the
 * labels repeat without end; otherwise blank rows let the first and last label reach the middle.
 * The listener gets the label's index and text. Rows are item_hour_cyclewheel
 * (tv_label_item_wheel); MintesCycleWheelView is the same wheel with the minute rows.
 */
public class HourCycleWheelView extends ListView {

    /** Times the labels are repeated in cycle mode; the wheel starts in the middle. */
    private static final int CYCLE_REPEAT = 10000;

    /**
     * Replaced with a copy by setLabels; while empty the adapter has no rows and setSelection and
     * snap change nothing.
     */
    private List<String> mLabels = new ArrayList<>();
    /**
     * Always odd and at least 3 when set through setWheelSize; the default 5 leaves two rows on
     * each side of the middle.
     */
    private int mWheelSize = 5;
    private boolean mCycleEnable;
    /**
     * Label index last placed in the middle; it is stored even while the labels are empty, so
     * setLabels can apply it later.
     */
    private int mSelection;
    /**
     * Row height in pixels, measured once from an inflated row; 0 means not yet measured.
     */
    private int mItemHeight;
    private int mLabelColor = Color.GRAY;
    private int mLabelSelectColor = Color.BLACK;
    /**
     * Alpha factor applied once per row of distance from the middle.
     */
    private float mAlphaGradual = 0.7f;
    private int mSolidColor = Color.TRANSPARENT;
    private int mSolidSelectColor = Color.TRANSPARENT;
    private int mDividerColor = Color.TRANSPARENT;
    private int mDividerHeight;
    private int mDividerMargin;
    private WheelItemSelectedListener mWheelItemSelectedListener;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            if (mLabels.isEmpty()) {
                return 0;
            }
            // Example: 24 labels with cycle on give 240000 rows; without cycle and a wheel size of
            // 5 they give 28, with two blank rows before the first label and two after the last.
            return mCycleEnable ? mLabels.size() * CYCLE_REPEAT : mLabels.size() + mWheelSize - 1;
        }

        @Override
        public Object getItem(int position) {
            int index = labelIndex(position);
            // Blank padding rows show an empty string.
            return index < 0 ? "" : mLabels.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows get only new text here; their colour and alpha come from refreshItems.
            if (convertView == null) {
                convertView = inflateItem(parent);
            }
            TextView label = convertView.findViewById(R.id.tv_label_item_wheel);
            label.setText((String) getItem(position));
            return convertView;
        }
    };

    public HourCycleWheelView(Context context) {
        super(context);
        init();
    }

    public HourCycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HourCycleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        // A focus change would call setSelection with an adapter position; the wheel takes only touch.
        setFocusable(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The list's own dividers are off and have no height, so rows sit exactly itemHeight apart
        // as the row arithmetic needs; the lines around the middle row come from WheelBackground.
        super.setDivider(null);
        setDividerHeight(0);
        setBackground(new WheelBackground());
        setAdapter(mAdapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snapping waits for the idle state, so a row is aligned once per scroll, after
                // any fling has ended.
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Colours and alpha follow the rows while they move, not only at rest.
                refreshItems();
            }
        });
    }

    /** One row, holding tv_label_item_wheel. */
    protected View inflateItem(ViewGroup parent) {
        // Subclasses override this for another row layout; itemHeight measures the same layout, so
        // its height sets the wheel's height.
        return ItemHourCyclewheelBinding.inflate(LayoutInflater.from(getContext()), parent, false).getRoot();
    }

    public void setLabels(List<String> labels) {
        // A copy, so later changes to the caller's list do not reach the adapter.
        mLabels = new ArrayList<>(labels);
        mAdapter.notifyDataSetChanged();
        // The new row count changes which adapter row holds the selected label, so the selection
        // is placed again.
        setSelection(mSelection);
    }

    public void setCycleEnable(boolean cycleEnable) {
        mCycleEnable = cycleEnable;
        mAdapter.notifyDataSetChanged();
        setSelection(mSelection);
    }

    /** @param wheelSize the rows shown: odd and at least 3 */
    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        // An even size would have no single middle row.
        if (wheelSize < 3 || wheelSize % 2 == 0) {
            throw new CycleWheelViewException("Wheel size must be odd and at least 3: " + wheelSize);
        }
        mWheelSize = wheelSize;
        mAdapter.notifyDataSetChanged();
        // The view's height is the row height times the wheel size, so it has to be measured
        // again.
        requestLayout();
        setSelection(mSelection);
    }

    /** Puts the label with this index in the middle row. */
    @Override
    public void setSelection(int selection) {
        mSelection = selection;
        if (mLabels.isEmpty()) {
            return;
        }
        // Example without cycle: wheel size 5 and selection 3 put the label at row 5, so row 3
        // becomes the top. With cycle and 24 labels the middle row is 24 × 5000 + 3 = 120003,
        // which labelIndex maps back to 3, and the wheel can turn far either way.
        int middle = mCycleEnable ? mLabels.size() * (CYCLE_REPEAT / 2) + selection : selection + mWheelSize / 2;
        // Offset 0 aligns the top row to the view's top edge, so with equal row heights the label
        // lands exactly in the middle row.
        super.setSelectionFromTop(middle - mWheelSize / 2, 0);
    }

    public void setLabelColor(int labelColor) {
        mLabelColor = labelColor;
        refreshItems();
    }

    public void setLabelSelectColor(int labelSelectColor) {
        mLabelSelectColor = labelSelectColor;
        refreshItems();
    }

    /** @param alphaGradual the alpha of the rows next to the middle; each further row multiplies it again */
    public void setAlphaGradual(float alphaGradual) {
        mAlphaGradual = alphaGradual;
        refreshItems();
    }

    /**
     * The lines above and below the middle row.
     *
     * @param height the line width in dp
     * @param margin the lines' inset from the left and right edges, in dp
     */
    public void setDivider(int color, float height, int margin) {
        mDividerColor = color;
        // Converted to pixels once here; WheelBackground draws with the pixel values.
        mDividerHeight = DisplayUtils.dp2px(height);
        mDividerMargin = DisplayUtils.dp2px(margin);
        // Only the background changes, so a redraw is enough without a new layout.
        invalidate();
    }

    /** The wheel's background and the middle row's background. */
    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        mSolidColor = unselectedSolidColor;
        mSolidSelectColor = selectedSolidColor;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        mWheelItemSelectedListener = listener;
    }

    /** The label index shown in this adapter row, or -1 for a blank row. */
    private int labelIndex(int position) {
        // Also keeps the modulo below from dividing by zero.
        if (mLabels.isEmpty()) {
            return -1;
        }
        if (mCycleEnable) {
            // Example: with 24 labels, row 120003 shows label 3.
            return position % mLabels.size();
        }
        // Without cycle the first wheelSize / 2 rows are blank, so with a wheel size of 5 row 2
        // holds label 0.
        int index = position - mWheelSize / 2;
        return index >= 0 && index < mLabels.size() ? index : -1;
    }

    private int itemHeight() {
        // Measured lazily because onMeasure, snap and the background all need it, possibly before
        // any row is laid out.
        if (mItemHeight <= 0) {
            View item = inflateItem(this);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            // Uses the row layout's fixed height when it has one, otherwise lets the row take its
            // natural height.
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
            // At least 1, so the division in refreshItems never divides by zero.
            mItemHeight = Math.max(1, item.getMeasuredHeight());
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given height spec is ignored, so the wheel is always exactly wheelSize rows tall; 40
        // px rows and a wheel size of 5 give 200 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight() * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows created by a layout, for example after setSelection, get their colour and alpha at
        // once.
        refreshItems();
    }

    /** Moves the nearest row into the middle and reports its label when it changed. */
    private void snap() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int position = getFirstVisiblePosition();
        // A top row more than half scrolled out counts as gone, and the next row snaps to the top.
        // With 40 px rows, a top at -25 moves on to the next row, while a top at -15 scrolls back
        // to this one.
        if (first.getTop() < -itemHeight() / 2) {
            position++;
        }
        // A row that is already aligned is not moved again.
        if (first.getTop() != 0) {
            super.setSelectionFromTop(position, 0);
        }
        // The middle row lies wheelSize / 2 rows below the top row.
        int index = labelIndex(position + mWheelSize / 2);
        // Blank rows are never reported, and the listener fires only when the label index changes,
        // not on every scroll.
        if (index >= 0 && index != mSelection) {
            mSelection = index;
            if (mWheelItemSelectedListener != null) {
                mWheelItemSelectedListener.onItemSelected(index, mLabels.get(index));
            }
        }
    }

    /** The middle row in the selected colour, the others fading with their distance. */
    private void refreshItems() {
        // Vertical centre of the view, where the selected row sits.
        float middle = getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            TextView label = child.findViewById(R.id.tv_label_item_wheel);
            // Distance of the row's centre from the view's centre, in whole rows. Example: a 200
            // px view with 40 px rows and a row top at 120 gives a centre at 140, 40 px from 100,
            // so 1 row.
            int rows = Math.round(Math.abs(child.getTop() + child.getHeight() / 2f - middle) / itemHeight());
            if (label != null) {
                label.setTextColor(rows == 0 ? mLabelSelectColor : mLabelColor);
            }
            // With an alpha of 0.7 the middle row is fully opaque, the next rows 0.7 and those two
            // away 0.49.
            child.setAlpha((float) Math.pow(mAlphaGradual, rows));
        }
    }

    /** Draws the solid colours and the lines around the middle row. */
    private class WheelBackground extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The band starts wheelSize / 2 rows from the top, the same row that setSelection and
            // snap put in the middle.
            float top = bounds.top + itemHeight() * (mWheelSize / 2);
            float bottom = top + itemHeight();
            mPaint.setColor(mSolidColor);
            // The whole area is filled with the unselected colour first, and the middle band is
            // painted over it.
            canvas.drawRect(bounds, mPaint);
            mPaint.setColor(mSolidSelectColor);
            canvas.drawRect(bounds.left, top, bounds.right, bottom, mPaint);
            if (mDividerHeight > 0) {
                mPaint.setColor(mDividerColor);
                mPaint.setStrokeWidth(mDividerHeight);
                canvas.drawLine(bounds.left + mDividerMargin, top, bounds.right - mDividerMargin, top, mPaint);
                canvas.drawLine(bounds.left + mDividerMargin, bottom, bounds.right - mDividerMargin, bottom, mPaint);
            }
        }

        /**
         * Alpha and colour filters are ignored; the colours come only from the wheel's own
         * setters.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the default solid colours are transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Thrown by setWheelSize for a size that is even or below 3.
     */
    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String message) {
            super(message);
        }
    }

    /**
     * Called from snap on the UI thread when a scroll comes to rest on a different label.
     */
    public interface WheelItemSelectedListener {
        /**
         * @param position the label's index in the list given to setLabels
         */
        void onItemSelected(int position, String label);
    }
}
