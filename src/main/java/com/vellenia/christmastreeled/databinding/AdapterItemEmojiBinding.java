/*
 * Binds the adapter_item_emoji layout: a RelativeLayout root with a single ImageView found by
 * iv_emoji_img. inflate always inflates detached and attaches only on request; bind does the
 * lookup and the cast.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class AdapterItemEmojiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Non-null for the life of the binding, since the constructor is reached only after the lookup
   * succeeds.
   */
  @NonNull
  public final ImageView ivEmojiImg;

  private AdapterItemEmojiBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivEmojiImg) {
    this.rootView = rootView;
    this.ivEmojiImg = ivEmojiImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_item_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemEmojiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_emoji_img;
      ImageView ivEmojiImg = rootView.findViewById(id);
      if (ivEmojiImg == null) {
        break missingId;
      }

      return new AdapterItemEmojiBinding((RelativeLayout) rootView, ivEmojiImg);
    }
    // id still holds iv_emoji_img here, the only id tried, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
