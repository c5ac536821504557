/*
 * Gives typed access to the views of the fragment_picture layout: a LinearLayout root holding a
 * ConstraintLayout, four ImageViews, two SeekBars, five TextViews and a RecyclerView. The inflate
 * methods inflate the layout and hand its root to bind, and bind can also be called on a tree
 * inflated elsewhere. bind looks up every required child by id. The private constructor is reached
 * only from bind and stores the views in final fields, so each instance stays tied to one inflated
 * tree.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class FragmentPictureBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot; it is typed LinearLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clView3;

  @NonNull
  public final ImageView ivBrightnessAdd;

  @NonNull
  public final ImageView ivBrightnessReduce;

  @NonNull
  public final ImageView ivSpeedAdd;

  @NonNull
  public final ImageView ivSpeedReduce;

  @NonNull
  public final RecyclerView rvImgList;

  @NonNull
  public final SeekBar sbBrightness;

  @NonNull
  public final SeekBar sbSpeed;

  @NonNull
  public final TextView tvMoveDown;

  @NonNull
  public final TextView tvMoveLeft;

  @NonNull
  public final TextView tvMoveRight;

  @NonNull
  public final TextView tvMoveUp;

  @NonNull
  public final TextView tvTwinkle;

  private FragmentPictureBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clView3, @NonNull ImageView ivBrightnessAdd,
      @NonNull ImageView ivBrightnessReduce, @NonNull ImageView ivSpeedAdd,
      @NonNull ImageView ivSpeedReduce, @NonNull RecyclerView rvImgList,
      @NonNull SeekBar sbBrightness, @NonNull SeekBar sbSpeed, @NonNull TextView tvMoveDown,
      @NonNull TextView tvMoveLeft, @NonNull TextView tvMoveRight, @NonNull TextView tvMoveUp,
      @NonNull TextView tvTwinkle) {
    this.rootView = rootView;
    this.clView3 = clView3;
    this.ivBrightnessAdd = ivBrightnessAdd;
    this.ivBrightnessReduce = ivBrightnessReduce;
    this.ivSpeedAdd = ivSpeedAdd;
    this.ivSpeedReduce = ivSpeedReduce;
    this.rvImgList = rvImgList;
    this.sbBrightness = sbBrightness;
    this.sbSpeed = sbSpeed;
    this.tvMoveDown = tvMoveDown;
    this.tvMoveLeft = tvMoveLeft;
    this.tvMoveRight = tvMoveRight;
    this.tvMoveUp = tvMoveUp;
    this.tvTwinkle = tvTwinkle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent, which bind needs for its cast; the parent still supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_picture, parent, false);
    // A non-null parent is required when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPictureBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was not found.
    int id;
    // Each null lookup breaks out of this labelled block, skipping the return and landing on the
    // throw below, so no partial binding is ever built.
    missingId: {
      id = R.id.cl_view3;
      ConstraintLayout clView3 = (ConstraintLayout) rootView.findViewById(id);
      if (clView3 == null) {
        break missingId;
      }

      id = R.id.iv_brightness_add;
      ImageView ivBrightnessAdd = (ImageView) rootView.findViewById(id);
      if (ivBrightnessAdd == null) {
        break missingId;
      }

      id = R.id.iv_brightness_reduce;
      ImageView ivBrightnessReduce = (ImageView) rootView.findViewById(id);
      if (ivBrightnessReduce == null) {
        break missingId;
      }

      id = R.id.iv_speed_add;
      ImageView ivSpeedAdd = (ImageView) rootView.findViewById(id);
      if (ivSpeedAdd == null) {
        break missingId;
      }

      id = R.id.iv_speed_reduce;
      ImageView ivSpeedReduce = (ImageView) rootView.findViewById(id);
      if (ivSpeedReduce == null) {
        break missingId;
      }

      id = R.id.rv_img_list;
      RecyclerView rvImgList = (RecyclerView) rootView.findViewById(id);
      if (rvImgList == null) {
        break missingId;
      }

      id = R.id.sb_brightness;
      SeekBar sbBrightness = (SeekBar) rootView.findViewById(id);
      if (sbBrightness == null) {
        break missingId;
      }

      id = R.id.sb_speed;
      SeekBar sbSpeed = (SeekBar) rootView.findViewById(id);
      if (sbSpeed == null) {
        break missingId;
      }

      id = R.id.tv_move_down;
      TextView tvMoveDown = (TextView) rootView.findViewById(id);
      if (tvMoveDown == null) {
        break missingId;
      }

      id = R.id.tv_move_left;
      TextView tvMoveLeft = (TextView) rootView.findViewById(id);
      if (tvMoveLeft == null) {
        break missingId;
      }

      id = R.id.tv_move_right;
      TextView tvMoveRight = (TextView) rootView.findViewById(id);
      if (tvMoveRight == null) {
        break missingId;
      }

      id = R.id.tv_move_up;
      TextView tvMoveUp = (TextView) rootView.findViewById(id);
      if (tvMoveUp == null) {
        break missingId;
      }

      id = R.id.tv_twinkle;
      TextView tvTwinkle = (TextView) rootView.findViewById(id);
      if (tvTwinkle == null) {
        break missingId;
      }

      // The root cast runs only after all thirteen children are found; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragmentPictureBinding((LinearLayout) rootView, clView3, ivBrightnessAdd,
          ivBrightnessReduce, ivSpeedAdd, ivSpeedReduce, rvImgList, sbBrightness, sbSpeed,
          tvMoveDown, tvMoveLeft, tvMoveRight, tvMoveUp, tvTwinkle);
    }
    // getResourceName yields the full resource name, so a missing tv_twinkle gives a message
    // ending in the package name followed by ":id/tv_twinkle".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in the lookup order is reported, even if several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
