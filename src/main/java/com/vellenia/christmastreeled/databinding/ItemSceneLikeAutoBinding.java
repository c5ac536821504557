/*
 * Wraps one inflated item_scene_like_auto layout, exposing its LinearLayout root and three child
 * views as typed final fields so callers avoid repeated findViewById calls. Either inflate
 * overload builds the view tree and hands it to bind, which looks up each child once and fails
 * fast if any is absent. bind can also be called directly on a view tree inflated elsewhere, as
 * long as its root is a LinearLayout.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class ItemSceneLikeAutoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSceneDelete;

  @NonNull
  public final ImageView llAuto;

  @NonNull
  public final TextView tvSceneAuto;

  private ItemSceneLikeAutoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSceneDelete, @NonNull ImageView llAuto, @NonNull TextView tvSceneAuto) {
    this.rootView = rootView;
    this.ivSceneDelete = ivSceneDelete;
    this.llAuto = llAuto;
    this.tvSceneAuto = tvSceneAuto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneLikeAutoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes get no parent to resolve against, and the
    // caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneLikeAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from
    // parent without adding the view, so the returned root is the layout's root rather than
    // parent.
    View root = inflater.inflate(R.layout.item_scene_like_auto, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneLikeAutoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so a break leaves id holding the first missing view's
    // ID; later lookups are skipped.
    missingId: {
      id = R.id.iv_scene_delete;
      ImageView ivSceneDelete = rootView.findViewById(id);
      if (ivSceneDelete == null) {
        break missingId;
      }

      id = R.id.ll_auto;
      ImageView llAuto = rootView.findViewById(id);
      if (llAuto == null) {
        break missingId;
      }

      id = R.id.tv_scene_auto;
      TextView tvSceneAuto = rootView.findViewById(id);
      if (tvSceneAuto == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new ItemSceneLikeAutoBinding((LinearLayout) rootView, ivSceneDelete, llAuto,
          tvSceneAuto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
