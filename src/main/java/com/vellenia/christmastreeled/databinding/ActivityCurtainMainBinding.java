/*
 * Binds the activity_curtain_main layout to typed references so callers can reach its views
 * without doing their own lookups. Callers start at either inflate overload, which inflates the
 * layout and hands the root to bind, or they call bind directly on a view already inflated from
 * that layout. bind looks up all twenty child views by id in a fixed order. It builds an instance
 * only once every view is found, so every public field is non-null from construction on. getRoot
 * then returns the same LinearLayout that bind received.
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

/**
 * Holds its views immutably: every field is final and is set once, in the private constructor.
 */
public final class ActivityCurtainMainBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to LinearLayout; it is the search root, not one of the
   * looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clParent;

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
   * Private, so bind is the only path that creates an instance; it stores the references unchanged
   * and runs no checks, because bind has already rejected nulls.
   */
  private ActivityCurtainMainBinding(@NonNull LinearLayout rootView,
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

  /**
   * Returns the exact view bind was given, already typed as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityCurtainMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurtainMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches afterwards, so bind receives the
    // layout root itself rather than the parent that inflate returns when it attaches; parent is
    // still passed so the root can take layout params from it.
    View root = inflater.inflate(R.layout.activity_curtain_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from activity_curtain_main; if rootView is not a LinearLayout, the
   * cast at construction throws ClassCastException, but only after all twenty lookups have
   * succeeded.
   */
  @NonNull
  public static ActivityCurtainMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // Any failed lookup breaks out of this block to the throw below; only a full run of successful
    // lookups reaches the return inside it.
    missingId: {
      // findViewById searches rootView and its descendants, and assigning the result to a typed
      // local is a cast, so a view with this id but of another type throws ClassCastException
      // instead of taking the missing-view path.
      id = R.id.cl_parent;
      ConstraintLayout clParent = rootView.findViewById(id);
      if (clParent == null) {
        break missingId;
      }

      // Example: if cl_parent is found but iv_color is not, id still holds R.id.iv_color when the
      // break runs, so the message names iv_color and the later eighteen lookups are never tried.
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

      // Reached only when all twenty lookups returned non-null views.
      return new ActivityCurtainMainBinding((LinearLayout) rootView, clParent, ivColor, ivDiy,
          ivMusic, ivPicture, ivPower, ivScene, ivSetting, ivText, ivTimer, llColor, llDiy,
          llMusic, llPicture, llScene, llSetting, llText, llTimer, ttToolbar, tvPower);
    }
    // getResourceName returns the full name in the form package:type/entry, so a missing tv_power
    // is reported as one ending in id/tv_power.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time with the view named, instead of leaving a null for a caller to
    // dereference later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
