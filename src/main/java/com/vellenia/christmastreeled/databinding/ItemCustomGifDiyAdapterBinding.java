/*
 * Holds typed references to the views of the item_custom_gif_diy_adapter layout: a
 * ConstraintLayout root, a RelativeLayout under the id cl_parent, two image views and a
 * CustomGifView from the app's widgets package. Both inflate overloads build the tree and pass it
 * to bind. bind checks four ids in order and either returns a complete instance or throws for the
 * first one missing. Every field is final and is filled only by the private constructor.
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
import com.vellenia.christmastreeled.widgets.CustomGifView;

public final class ItemCustomGifDiyAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is typed as RelativeLayout, so the view with id cl_parent in this layout must be a
   * RelativeLayout. Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout clParent;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final CustomGifView ivCustomDiy;

  @NonNull
  public final ImageView ivSelect;

  private ItemCustomGifDiyAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clParent, @NonNull ImageView ivAdd,
      @NonNull CustomGifView ivCustomDiy, @NonNull ImageView ivSelect) {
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
  public static ItemCustomGifDiyAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomGifDiyAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. The addView below does the attaching and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_custom_gif_diy_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomGifDiyAdapterBinding bind(@NonNull View rootView) {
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
      CustomGifView ivCustomDiy = rootView.findViewById(id);
      if (ivCustomDiy == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout for this cast to succeed, whatever type the
      // cl_parent view has.
      return new ItemCustomGifDiyAdapterBinding((ConstraintLayout) rootView, clParent, ivAdd,
          ivCustomDiy, ivSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
