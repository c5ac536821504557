/*
 * Changes only the row layout of HourCycleWheelView; the base class measures that same layout for
 * its row height, so the minutes wheel's height follows the minute row.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenia.christmastreeled.databinding.ItemMintesCyclewheelBinding;

/**
 * The minutes wheel of the time dialog: HourCycleWheelView with the item_mintes_cyclewheel rows.
 */
public class MintesCycleWheelView extends HourCycleWheelView {

    public MintesCycleWheelView(Context context) {
        super(context);
    }

    public MintesCycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MintesCycleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View inflateItem(ViewGroup parent) {
        // The row is inflated without attaching it, as the adapter and itemHeight need; it has to
        // contain tv_label_item_wheel, which the base class looks up to set the text and colour.
        return ItemMintesCyclewheelBinding.inflate(LayoutInflater.from(getContext()), parent, false).getRoot();
    }
}
