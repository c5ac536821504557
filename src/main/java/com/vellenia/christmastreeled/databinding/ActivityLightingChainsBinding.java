/*
 * Gives typed access to the activity_lighting_chains layout: a ConstraintLayout, six ImageView
 * fields, five LinearLayout fields, a TopToolbar and a TextView. The inflate overloads create the
 * tree and pass its root to bind. bind resolves all fourteen children in a fixed order before
 * calling the private constructor, and throws if any one is missing, so every field is set on any
 * object returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityLightingChainsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is bound from cl_parent. It is a child found by id, separate from the root view
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final ImageView ivMusic;

  /**
   * Power has an ImageView here and a TextView further down but no LinearLayout; the other five
   * names (color, music, scene, setting, timer) each have both an ImageView and a LinearLayout.
   */
  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final ImageView ivScene;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivTimer;

  @NonNull
  public final LinearLayout llColor;

  @NonNull
  public final LinearLayout llMusic;

  @NonNull
  public final LinearLayout llScene;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llTimer;

  @NonNull
  public final TopToolbar ttToolbar;

  @NonNull
  public final TextView tvPower;

  /**
   * The six ImageView arguments are consecutive, as are the five LinearLayout arguments. Any
   * reordering must change this signature and the call in bind together, or views of the same type
   * would land in the wrong fields without a compile error.
   */
  private ActivityLightingChainsBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clParent, @NonNull ImageView ivColor, @NonNull ImageView ivMusic,
      @NonNull ImageView ivPower, @NonNull ImageView ivScene, @NonNull ImageView ivSetting,
      @NonNull ImageView ivTimer, @NonNull LinearLayout llColor, @NonNull LinearLayout llMusic,
      @NonNull LinearLayout llScene, @NonNull LinearLayout llSetting, @NonNull LinearLayout llTimer,
      @NonNull TopToolbar ttToolbar, @NonNull TextView tvPower) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.ivColor = ivColor;
    this.ivMusic = ivMusic;
    this.ivPower = ivPower;
    this.ivScene = ivScene;
    this.ivSetting = ivSetting;
    this.ivTimer = ivTimer;
    this.llColor = llColor;
    this.llMusic = llMusic;
    this.llScene = llScene;
    this.llSetting = llSetting;
    this.llTimer = llTimer;
    this.ttToolbar = ttToolbar;
    this.tvPower = tvPower;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLightingChainsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLightingChainsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this call only uses parent for layout params; the addView step
    // below attaches the view, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lighting_chains, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLightingChainsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Order is cl_parent, then the ImageViews, the LinearLayouts, tt_toolbar and tv_power. Only
    // the first missing view in that order is reported; for example, if iv_timer and ll_color are
    // both missing, the message names iv_timer and ll_color is never searched.
    missingId: {
      id = R.id.cl_parent;
      ConstraintLayout clParent = rootView.findViewById(id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.iv_color;
      ImageView ivColor = rootView.findViewById(id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.iv_music;
      ImageView ivMusic = rootView.findViewById(id);
      if (ivMusic == null) {
        break missingId;
      }

      id = R.id.iv_power;
      ImageView ivPower = rootView.findViewById(id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.iv_scene;
      ImageView ivScene = rootView.findViewById(id);
      if (ivScene == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = rootView.findViewById(id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_timer;
      ImageView ivTimer = rootView.findViewById(id);
      if (ivTimer == null) {
        break missingId;
      }

      id = R.id.ll_color;
      LinearLayout llColor = rootView.findViewById(id);
      if (llColor == null) {
        break missingId;
      }

      id = R.id.ll_music;
      LinearLayout llMusic = rootView.findViewById(id);
      if (llMusic == null) {
        break missingId;
      }

      id = R.id.ll_scene;
      LinearLayout llScene = rootView.findViewById(id);
      if (llScene == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = rootView.findViewById(id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.ll_timer;
      LinearLayout llTimer = rootView.findViewById(id);
      if (llTimer == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      id = R.id.tv_power;
      TextView tvPower = rootView.findViewById(id);
      if (tvPower == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. The arguments are in exactly the
      // constructor's order.
      return new ActivityLightingChainsBinding((LinearLayout) rootView, clParent, ivColor, ivMusic,
          ivPower, ivScene, ivSetting, ivTimer, llColor, llMusic, llScene, llSetting, llTimer,
          ttToolbar, tvPower);
    }
    // getResourceName gives the full resource name of the id left by the failed lookup, which
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
