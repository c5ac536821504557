/*
 * Binds the top_photo_toolbar layout, a RelativeLayout root with back and action containers, their
 * icons, a back label, an action text button and a title. Both inflate overloads produce the view
 * tree and pass it to bind, which resolves seven children by ID in a fixed order and throws on the
 * first one absent. The root is exposed twice, through getRoot and through rlParent, which hold
 * the same object. Every field is final, so a new binding is needed if the views are replaced.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class TopPhotoToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvTitle;

  private TopPhotoToolbarBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAction,
      @NonNull ImageView ivAction, @NonNull ImageView ivBack, @NonNull LinearLayout llAction,
      @NonNull LinearLayout llBack, @NonNull RelativeLayout rlParent, @NonNull TextView tvBack,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.ivAction = ivAction;
    this.ivBack = ivBack;
    this.llAction = llAction;
    this.llBack = llBack;
    this.rlParent = rlParent;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopPhotoToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not resolved against one, and the caller
    // attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopPhotoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the root, not parent, is returned; parent only contributes layout
    // params.
    View root = inflater.inflate(R.layout.top_photo_toolbar, parent, false);
    // A null parent with this flag true makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopPhotoToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID in id before searching, so a break leaves the first missing view's
    // ID for the error below.
    missingId: {
      id = R.id.btn_action;
      TextView btnAction = rootView.findViewById(id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.iv_action;
      ImageView ivAction = rootView.findViewById(id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_action;
      LinearLayout llAction = rootView.findViewById(id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = rootView.findViewById(id);
      if (llBack == null) {
        break missingId;
      }

      // rlParent is the root itself, not a lookup, so id is not updated and this step can never
      // break; it fails only if the root is not a RelativeLayout.
      RelativeLayout rlParent = (RelativeLayout) rootView;

      id = R.id.tv_back;
      TextView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and rlParent are passed the same RelativeLayout, so changes through either affect
      // one view.
      return new TopPhotoToolbarBinding((RelativeLayout) rootView, btnAction, ivAction, ivBack,
          llAction, llBack, rlParent, tvBack, tvTitle);
    }
    // Runs only after a break; getResourceName gives a package:id/entry name, e.g. one ending in
    // id/tv_back when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
