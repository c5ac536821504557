/*
 * Holds typed references to the item_adapter_scene layout: a ConstraintLayout root, the clParent
 * container and a ChristmasView from the app's widgets package. Both inflate overloads build the
 * tree and pass it to bind. bind requires both ids and either returns a complete instance or
 * throws naming the first one missing.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.christmas.ChristmasView;

public final class ItemAdapterSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final ChristmasView ivSceneImg;

  private ItemAdapterSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clParent, @NonNull ChristmasView ivSceneImg) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.ivSceneImg = ivSceneImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdapterSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdapterSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach set to false lets the root pick up the parent's
    // layout params without being added. The addView call below then attaches it only on request,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_adapter_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdapterSceneBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.cl_parent;
      ConstraintLayout clParent = rootView.findViewById(id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.iv_scene_img;
      ChristmasView ivSceneImg = rootView.findViewById(id);
      if (ivSceneImg == null) {
        break missingId;
      }

      // This cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemAdapterSceneBinding((ConstraintLayout) rootView, clParent, ivSceneImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
