/*
 * Holds typed references to the views of the item_custom_img_diy_adapter layout: a
 * ConstraintLayout root, a RelativeLayout found by cl_parent, two image views and a
 * CustomImageView from the app's widgets package. Either inflate overload builds the tree and
 * hands it to bind. bind checks four ids in a fixed order and either returns a full instance or
 * throws naming the first absent id. Fields are final and are set only through the private
 * constructor.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.CustomImageView;

public final class ItemCustomImgDiyAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clParent;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final CustomImageView ivCustomDiy;

  @NonNull
  public final ImageView ivSelect;

  private ItemCustomImgDiyAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clParent, @NonNull ImageView ivAdd,
      @NonNull CustomImageView ivCustomDiy, @NonNull ImageView ivSelect) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.ivAdd = ivAdd;
    this.ivCustomDiy = ivCustomDiy;
    this.ivSelect = ivSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomImgDiyAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater no container for layout params, so the root's own layout
    // attributes are dropped and it is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomImgDiyAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_custom_img_diy_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomImgDiyAdapterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.cl_parent;
      RelativeLayout clParent = rootView.findViewById(id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_custom_diy;
      // The view under iv_custom_diy must be a CustomImageView. A view of a different class fails
      // this assignment with ClassCastException instead of reaching the null check.
      CustomImageView ivCustomDiy = rootView.findViewById(id);
      if (ivCustomDiy == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      return new ItemCustomImgDiyAdapterBinding((ConstraintLayout) rootView, clParent, ivAdd,
          ivCustomDiy, ivSelect);
    }
    // This line is reached only through a break, so id holds the lookup that failed, for example
    // R.id.iv_select when the first three views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
