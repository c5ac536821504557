/*
 * Binds the top_diy_toolbar layout: a RelativeLayout root holding back, edit and action areas,
 * each a LinearLayout container with an ImageView, plus an action text button and a title. Callers
 * inflate through either inflate overload, or pass an existing tree to bind; both paths run the
 * same eight lookups in a fixed order. A binding is only created when all eight views are present,
 * so every public field is non-null for the instance's whole life. Listeners and text are set on
 * these fields by whoever holds the binding.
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

public final class TopDiyToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final TextView tvTitle;

  private TopDiyToolbarBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAction,
      @NonNull ImageView ivAction, @NonNull ImageView ivBack, @NonNull ImageView ivEdit,
      @NonNull LinearLayout llAction, @NonNull LinearLayout llBack, @NonNull LinearLayout llEdit,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.ivAction = ivAction;
    this.ivBack = ivBack;
    this.ivEdit = ivEdit;
    this.llAction = llAction;
    this.llBack = llBack;
    this.llEdit = llEdit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopDiyToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, the root's layout_ attributes are not resolved against a parent,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopDiyToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so inflate returns the toolbar root, not parent; parent
    // is still used to build layout params.
    View root = inflater.inflate(R.layout.top_diy_toolbar, parent, false);
    // parent must be non-null whenever this flag is true, else addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopDiyToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss: if btn_action and iv_action exist but
    // iv_back does not, id is left as R.id.iv_back, iv_edit through tv_title are never searched,
    // and the exception names iv_back.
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

      id = R.id.iv_edit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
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

      id = R.id.ll_edit;
      LinearLayout llEdit = rootView.findViewById(id);
      if (llEdit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; another root type throws ClassCastException
      // instead of the missing-view error.
      return new TopDiyToolbarBinding((RelativeLayout) rootView, btnAction, ivAction, ivBack, ivEdit,
          llAction, llBack, llEdit, tvTitle);
    }
    // The numeric ID is converted to a package:id/entry name for the message; this only runs after
    // a break, so id is always a searched ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
