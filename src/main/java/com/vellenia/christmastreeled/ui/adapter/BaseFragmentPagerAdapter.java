/*
 * Adapts a caller-owned list of fragments to FragmentPagerAdapter. That base class asks for a page
 * only when the fragment manager holds none under the page's tag.
 */
package com.vellenia.christmastreeled.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through a fixed list of fragments, one page per fragment in list order.
 */
public class BaseFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<T> mFragmentList;

    /**
     * behavior is passed straight to FragmentPagerAdapter. The list is kept by reference, not
     * copied, so later changes the caller makes to it affect the pages.
     */
    public BaseFragmentPagerAdapter(@NonNull FragmentManager fm, int behavior, List<T> fragmentList) {
        super(fm, behavior);
        this.mFragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself. position must lie within the list, or get throws
        // IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a crash.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
