/*
 * Pages through a fixed list of ready-made views. Each page's key object is the view itself, added
 * to the container when instantiated and removed when destroyed. isViewFromObject therefore needs
 * only an identity comparison.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    private List<View> viewLists;
    public MyViewPagerAdapter(List<View> viewLists) {
        this.viewLists = viewLists;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The same view instance is added again when its page returns. Android refuses to add a
        // view that still has a parent, so it must be removed here first.
        container.removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public int getCount() {
        if (viewLists != null ) return viewLists.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
