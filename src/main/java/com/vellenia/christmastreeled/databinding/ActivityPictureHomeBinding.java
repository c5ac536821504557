/*
 * Binds the activity_picture_home layout, which holds a SlidingTabLayout, a TopToolbar and a
 * ViewPager under a LinearLayout root. inflate creates the tree and delegates to bind. bind
 * resolves the three views by ID in order and either returns a holder with non-null final fields
 * or throws, naming the first absent ID. This class only hands the tab strip and pager over; it
 * sets up no adapter and does not link them.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityPictureHomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final SlidingTabLayout stlTab;
    @NonNull
    public final TopToolbar ttToolbar;
    @NonNull
    public final ViewPager vpPager;

    private ActivityPictureHomeBinding(@NonNull LinearLayout rootView,
            @NonNull SlidingTabLayout stlTab, @NonNull TopToolbar ttToolbar,
            @NonNull ViewPager vpPager) {
        this.rootView = rootView;
        this.stlTab = stlTab;
        this.ttToolbar = ttToolbar;
        this.vpPager = vpPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPictureHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attachment. The caller is responsible for placing
        // the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPictureHomeBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Here the parent only supplies layout params. Attachment happens below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_picture_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPictureHomeBinding bind(@NonNull View rootView) {
        int id;
        // Each check breaks out with id set to the view just searched. For example, if stl_tab and
        // tt_toolbar exist but vp_pager does not, id ends as R.id.vp_pager and the message below
        // names it.
        missingId: {
            id = R.id.stl_tab;
            SlidingTabLayout stlTab = rootView.findViewById(id);
            if (stlTab == null) {
                break missingId;
            }

            id = R.id.tt_toolbar;
            TopToolbar ttToolbar = rootView.findViewById(id);
            if (ttToolbar == null) {
                break missingId;
            }

            id = R.id.vp_pager;
            ViewPager vpPager = rootView.findViewById(id);
            if (vpPager == null) {
                break missingId;
            }

            // Requires the root itself to be a LinearLayout; otherwise the cast throws.
            return new ActivityPictureHomeBinding((LinearLayout) rootView, stlTab, ttToolbar,
                    vpPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
