/*
 * Holds typed references to the views of the item_adapter_gif_diy layout: a ConstraintLayout root,
 * the clParent container, a GifImageView from the pl.droidsonroids.gif package and two image
 * views. Both inflate overloads produce the tree and hand it to bind. bind checks four ids in
 * order and either returns a complete instance or throws for the first one absent. Fields are
 * final and set only through the private constructor, so a returned binding never holds a null
 * view.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

import pl.droidsonroids.gif.GifImageView;

public final class ItemAdapterGifDiyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final GifImageView givGif;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivSelect;

  private ItemAdapterGifDiyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clParent, @NonNull GifImageView givGif, @NonNull ImageView ivAdd,
      @NonNull ImageView ivSelect) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.givGif = givGif;
    this.ivAdd = ivAdd;
    this.ivSelect = ivSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdapterGifDiyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout attributes are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdapterGifDiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_adapter_gif_diy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdapterGifDiyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.cl_parent;
      ConstraintLayout clParent = rootView.findViewById(id);
      if (clParent == null) {
        break missingId;
      }

      // Lookups run in this order, so when several views are missing only the earliest is
      // reported, for example cl_parent before giv_gif.
      id = R.id.giv_gif;
      GifImageView givGif = rootView.findViewById(id);
      if (givGif == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      return new ItemAdapterGifDiyBinding((ConstraintLayout) rootView, clParent, givGif, ivAdd,
          ivSelect);
    }
    // getResourceName gives the package-qualified name, so a missing GIF view is reported as
    // package:id/giv_gif.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
