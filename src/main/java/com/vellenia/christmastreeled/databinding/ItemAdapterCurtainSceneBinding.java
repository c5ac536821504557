/*
 * Binds the item_adapter_curtain_scene layout: a ConstraintLayout root holding another
 * ConstraintLayout and a WindowView from the project's widgets package. inflate inflates the
 * layout detached, adds it to the parent only if asked, and then calls bind. bind looks up both
 * children and throws, naming the first one missing.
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
import com.vellenia.christmastreeled.widgets.christmas.WindowView;

public final class ItemAdapterCurtainSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final WindowView ivSceneImg;

  private ItemAdapterCurtainSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clParent, @NonNull WindowView ivSceneImg) {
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
  public static ItemAdapterCurtainSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdapterCurtainSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root; a non-null parent
    // still lets its layout params be built.
    View root = inflater.inflate(R.layout.item_adapter_curtain_scene, parent, false);
    // When attachToParent is true, a parent is required, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdapterCurtainSceneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_parent;
      ConstraintLayout clParent = (ConstraintLayout) rootView.findViewById(id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.iv_scene_img;
      // The cast expects iv_scene_img to be a WindowView in this layout; a plain ImageView with
      // that id would throw ClassCastException.
      WindowView ivSceneImg = (WindowView) rootView.findViewById(id);
      if (ivSceneImg == null) {
        break missingId;
      }

      return new ItemAdapterCurtainSceneBinding((ConstraintLayout) rootView, clParent, ivSceneImg);
    }
    // Turns the stored id into its resource name for the message, such as one ending in
    // ":id/cl_parent".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
