/*
 * Turns the activity_christmas_tree_home layout into a holder of twenty typed child views under
 * its LinearLayout root. inflate builds the tree and hands the root to bind. bind looks the views
 * up in alphabetical order of their id names and returns an instance only when all twenty are
 * present; otherwise it throws on the first one that is absent. All fields are final and set once,
 * so the holder never changes after bind returns.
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

public final class ActivityChristmasTreeHomeBinding implements ViewBinding {
  /**
   * The same object bind received, which getRoot hands back typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clParent;

  /**
   * ImageViews and LinearLayouts come in pairs that share a suffix (color, diy, music, picture,
   * scene, setting, text, timer). Power instead pairs ivPower with the TextView tvPower.
   */
  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final ImageView ivDiy;

  @NonNull
  public final ImageView ivMusic;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final ImageView ivScene;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivText;

  @NonNull
  public final ImageView ivTimer;

  @NonNull
  public final LinearLayout llColor;

  @NonNull
  public final LinearLayout llDiy;

  @NonNull
  public final LinearLayout llMusic;

  @NonNull
  public final LinearLayout llPicture;

  @NonNull
  public final LinearLayout llScene;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llText;

  @NonNull
  public final LinearLayout llTimer;

  @NonNull
  public final TopToolbar ttToolbar;

  @NonNull
  public final TextView tvPower;

  /**
   * Private, so bind is the only way to build an instance, and each argument has already passed
   * its null check there.
   */
  private ActivityChristmasTreeHomeBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clParent, @NonNull ImageView ivColor, @NonNull ImageView ivDiy,
      @NonNull ImageView ivMusic, @NonNull ImageView ivPicture, @NonNull ImageView ivPower,
      @NonNull ImageView ivScene, @NonNull ImageView ivSetting, @NonNull ImageView ivText,
      @NonNull ImageView ivTimer, @NonNull LinearLayout llColor, @NonNull LinearLayout llDiy,
      @NonNull LinearLayout llMusic, @NonNull LinearLayout llPicture, @NonNull LinearLayout llScene,
      @NonNull LinearLayout llSetting, @NonNull LinearLayout llText, @NonNull LinearLayout llTimer,
      @NonNull TopToolbar ttToolbar, @NonNull TextView tvPower) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.ivColor = ivColor;
    this.ivDiy = ivDiy;
    this.ivMusic = ivMusic;
    this.ivPicture = ivPicture;
    this.ivPower = ivPower;
    this.ivScene = ivScene;
    this.ivSetting = ivSetting;
    this.ivText = ivText;
    this.ivTimer = ivTimer;
    this.llColor = llColor;
    this.llDiy = llDiy;
    this.llMusic = llMusic;
    this.llPicture = llPicture;
    this.llScene = llScene;
    this.llSetting = llSetting;
    this.llText = llText;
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
  public static ActivityChristmasTreeHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChristmasTreeHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout's own root, which bind
    // needs. The parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_christmas_tree_home, parent, false);
    if (attachToParent) {
      // A caller passing attachToParent true must also pass a parent. A null one fails here with
      // NullPointerException before any lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChristmasTreeHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so when several views are absent, the one
      // reported is the first in that order. For example, with iv_music and tt_toolbar both
      // missing, only iv_music is named.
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

      id = R.id.iv_diy;
      ImageView ivDiy = rootView.findViewById(id);
      if (ivDiy == null) {
        break missingId;
      }

      id = R.id.iv_music;
      ImageView ivMusic = rootView.findViewById(id);
      if (ivMusic == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      ImageView ivPicture = rootView.findViewById(id);
      if (ivPicture == null) {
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

      id = R.id.iv_text;
      ImageView ivText = rootView.findViewById(id);
      if (ivText == null) {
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

      id = R.id.ll_diy;
      LinearLayout llDiy = rootView.findViewById(id);
      if (llDiy == null) {
        break missingId;
      }

      id = R.id.ll_music;
      LinearLayout llMusic = rootView.findViewById(id);
      if (llMusic == null) {
        break missingId;
      }

      id = R.id.ll_picture;
      LinearLayout llPicture = rootView.findViewById(id);
      if (llPicture == null) {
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

      id = R.id.ll_text;
      LinearLayout llText = rootView.findViewById(id);
      if (llText == null) {
        break missingId;
      }

      id = R.id.ll_timer;
      LinearLayout llTimer = rootView.findViewById(id);
      if (llTimer == null) {
        break missingId;
      }

      // findViewById searches only this root and its descendants, so tt_toolbar is found here
      // independently of the same id in other layouts.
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

      // Reached only when all twenty lookups succeed. The cast throws ClassCastException unless
      // the view passed to bind is a LinearLayout.
      return new ActivityChristmasTreeHomeBinding((LinearLayout) rootView, clParent, ivColor, ivDiy,
          ivMusic, ivPicture, ivPower, ivScene, ivSetting, ivText, ivTimer, llColor, llDiy, llMusic,
          llPicture, llScene, llSetting, llText, llTimer, ttToolbar, tvPower);
    }
    // The labeled block returns on success, so this line runs only after a break, with id still
    // holding the failed lookup. getResourceName turns it into a package:type/entry name, for
    // example one ending in id/tv_power.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
