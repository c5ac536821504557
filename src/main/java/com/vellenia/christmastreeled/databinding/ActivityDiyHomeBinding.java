/*
 * Gives typed access to the SlidingTabLayout, the TopToolbar and the ViewPager in the
 * activity_diy_home layout. The inflate overloads create the view tree and pass its root to bind,
 * which looks up all three children by id before building the object. If any child is absent, bind
 * throws instead of returning.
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

public final class ActivityDiyHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SlidingTabLayout stlTab;

  @NonNull
  public final TopToolbar ttToolbar;

  @NonNull
  public final ViewPager vpPager;

  private ActivityDiyHomeBinding(@NonNull LinearLayout rootView, @NonNull SlidingTabLayout stlTab,
      @NonNull TopToolbar ttToolbar, @NonNull ViewPager vpPager) {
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
  public static ActivityDiyHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiyHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that parent only provides layout params; adding to the
    // parent happens below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_diy_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiyHomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups follow a fixed order: tab layout, toolbar, then pager. When several views are
    // missing, only the first one in that order is reported; for example, with stl_tab present and
    // both tt_toolbar and vp_pager absent, the message names tt_toolbar.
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

      // The root must be a LinearLayout, or this cast fails with ClassCastException.
      return new ActivityDiyHomeBinding((LinearLayout) rootView, stlTab, ttToolbar, vpPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
