/*
 * Binds the activity_curtain_scene layout to typed references for eight child views. The inflate
 * overloads produce the root view, and bind checks each required id in turn before calling the
 * private constructor. A missing view ends bind with a NullPointerException that names its id, so
 * every field of a returned binding is non-null.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

/**
 * Immutable: the root and all eight child references are final.
 */
public final class ActivityCurtainSceneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only references to the views are held here; this class does not connect these views to any
   * SeekBar.
   */
  @NonNull
  public final ImageView ivBrightnessAdd;

  @NonNull
  public final ImageView ivBrightnessReduce;

  @NonNull
  public final ImageView ivSpeedAdd;

  @NonNull
  public final ImageView ivSpeedReduce;

  @NonNull
  public final RecyclerView rvSceneList;

  /**
   * Progress range and listener are not configured here.
   */
  @NonNull
  public final SeekBar sbBrightness;

  @NonNull
  public final SeekBar sbSpeed;

  @NonNull
  public final TopToolbar ttToolbar;

  /**
   * Reachable only from bind, which has already confirmed that no argument is null.
   */
  private ActivityCurtainSceneBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBrightnessAdd, @NonNull ImageView ivBrightnessReduce,
      @NonNull ImageView ivSpeedAdd, @NonNull ImageView ivSpeedReduce,
      @NonNull RecyclerView rvSceneList, @NonNull SeekBar sbBrightness, @NonNull SeekBar sbSpeed,
      @NonNull TopToolbar ttToolbar) {
    this.rootView = rootView;
    this.ivBrightnessAdd = ivBrightnessAdd;
    this.ivBrightnessReduce = ivBrightnessReduce;
    this.ivSpeedAdd = ivSpeedAdd;
    this.ivSpeedReduce = ivSpeedReduce;
    this.rvSceneList = rvSceneList;
    this.sbBrightness = sbBrightness;
    this.sbSpeed = sbSpeed;
    this.ttToolbar = ttToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ActivityCurtainSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurtainSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the value returned is the layout root that bind needs;
    // adding it to the parent happens separately, below.
    View root = inflater.inflate(R.layout.activity_curtain_scene, parent, false);
    // parent is dereferenced only on this branch, so a null parent is allowed exactly when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of activity_curtain_scene; any id that is found with the wrong view type
   * throws ClassCastException during its lookup.
   */
  @NonNull
  public static ActivityCurtainSceneBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // Example: if iv_brightness_add and iv_brightness_reduce are found but iv_speed_add is not,
    // the break leaves id at R.id.iv_speed_add and skips the five lookups after it.
    missingId: {
      id = R.id.iv_brightness_add;
      ImageView ivBrightnessAdd = rootView.findViewById(id);
      if (ivBrightnessAdd == null) {
        break missingId;
      }

      id = R.id.iv_brightness_reduce;
      ImageView ivBrightnessReduce = rootView.findViewById(id);
      if (ivBrightnessReduce == null) {
        break missingId;
      }

      id = R.id.iv_speed_add;
      ImageView ivSpeedAdd = rootView.findViewById(id);
      if (ivSpeedAdd == null) {
        break missingId;
      }

      id = R.id.iv_speed_reduce;
      ImageView ivSpeedReduce = rootView.findViewById(id);
      if (ivSpeedReduce == null) {
        break missingId;
      }

      id = R.id.rv_scene_list;
      RecyclerView rvSceneList = rootView.findViewById(id);
      if (rvSceneList == null) {
        break missingId;
      }

      id = R.id.sb_brightness;
      SeekBar sbBrightness = rootView.findViewById(id);
      if (sbBrightness == null) {
        break missingId;
      }

      id = R.id.sb_speed;
      SeekBar sbSpeed = rootView.findViewById(id);
      if (sbSpeed == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      // Casts rootView to LinearLayout only here, after all eight lookups have passed.
      return new ActivityCurtainSceneBinding((LinearLayout) rootView, ivBrightnessAdd,
          ivBrightnessReduce, ivSpeedAdd, ivSpeedReduce, rvSceneList, sbBrightness, sbSpeed,
          ttToolbar);
    }
    // Turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
