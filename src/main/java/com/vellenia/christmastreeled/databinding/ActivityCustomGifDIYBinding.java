/*
 * Gives typed access to the delete container, the RecyclerView and the CustomTopToolbar in the
 * activity_custom_gif_d_i_y layout. Both inflate overloads end in bind, and bind can also be
 * called on a view already inflated from that layout. bind finds each required child once and
 * either returns an object with every field set or throws.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.CustomTopToolbar;

public final class ActivityCustomGifDIYBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final RecyclerView rvGifList;

  @NonNull
  public final CustomTopToolbar ttToolbar;

  private ActivityCustomGifDIYBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDelete,
      @NonNull RecyclerView rvGifList, @NonNull CustomTopToolbar ttToolbar) {
    this.rootView = rootView;
    this.llDelete = llDelete;
    this.rvGifList = rvGifList;
    this.ttToolbar = ttToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomGifDIYBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomGifDIYBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and the addView
    // below does any attaching; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_custom_gif_d_i_y, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomGifDIYBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first null lookup leaves the block with id still naming that view; if ll_delete is found
    // but rv_gif_list is not, the message names rv_gif_list and tt_toolbar is never searched.
    missingId: {
      id = R.id.ll_delete;
      LinearLayout llDelete = rootView.findViewById(id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.rv_gif_list;
      RecyclerView rvGifList = rootView.findViewById(id);
      if (rvGifList == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      CustomTopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      // The root view itself must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityCustomGifDIYBinding((LinearLayout) rootView, llDelete, rvGifList,
          ttToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
