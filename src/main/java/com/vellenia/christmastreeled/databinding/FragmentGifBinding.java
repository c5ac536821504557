/*
 * Wraps the fragment_gif layout in an object with typed public fields: a LinearLayout root, a
 * ConstraintLayout, four ImageViews, a RecyclerView, two SeekBars and five TextViews. Both inflate
 * methods end in bind, which finds all thirteen children by id in field order and throws on the
 * first one absent, so a returned instance holds every view. The binding only keeps references and
 * sets no listeners, adapters or SeekBar ranges.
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

public final class FragmentGifBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout nested inside the LinearLayout root, found by the id cl_view3.
   */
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
  public final RecyclerView rvGifList;

  /**
   * This class reads or sets no progress on either SeekBar.
   */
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

  /**
   * Private and taking all thirteen children, so an instance exists only after bind has found each
   * one.
   */
  private FragmentGifBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clView3, @NonNull ImageView ivBrightnessAdd,
      @NonNull ImageView ivBrightnessReduce, @NonNull ImageView ivSpeedAdd,
      @NonNull ImageView ivSpeedReduce, @NonNull RecyclerView rvGifList,
      @NonNull SeekBar sbBrightness, @NonNull SeekBar sbSpeed, @NonNull TextView tvMoveDown,
      @NonNull TextView tvMoveLeft, @NonNull TextView tvMoveRight, @NonNull TextView tvMoveUp,
      @NonNull TextView tvTwinkle) {
    this.rootView = rootView;
    this.clView3 = clView3;
    this.ivBrightnessAdd = ivBrightnessAdd;
    this.ivBrightnessReduce = ivBrightnessReduce;
    this.ivSpeedAdd = ivSpeedAdd;
    this.ivSpeedReduce = ivSpeedReduce;
    this.rvGifList = rvGifList;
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
  public static FragmentGifBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and false: the root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a non-null parent only provides layout params, and the
    // explicit addView below attaches, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_gif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGifBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Thirteen lookups run in field order and each ends the block on null; the cast to
    // LinearLayout after them needs the inflated root to be one.
    missingId: {
      id = R.id.cl_view3;
      ConstraintLayout clView3 = rootView.findViewById(id);
      if (clView3 == null) {
        break missingId;
      }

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

      id = R.id.rv_gif_list;
      RecyclerView rvGifList = rootView.findViewById(id);
      if (rvGifList == null) {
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

      id = R.id.tv_move_down;
      TextView tvMoveDown = rootView.findViewById(id);
      if (tvMoveDown == null) {
        break missingId;
      }

      id = R.id.tv_move_left;
      TextView tvMoveLeft = rootView.findViewById(id);
      if (tvMoveLeft == null) {
        break missingId;
      }

      id = R.id.tv_move_right;
      TextView tvMoveRight = rootView.findViewById(id);
      if (tvMoveRight == null) {
        break missingId;
      }

      id = R.id.tv_move_up;
      TextView tvMoveUp = rootView.findViewById(id);
      if (tvMoveUp == null) {
        break missingId;
      }

      id = R.id.tv_twinkle;
      TextView tvTwinkle = rootView.findViewById(id);
      if (tvTwinkle == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the arguments follow the constructor's
      // parameter order.
      return new FragmentGifBinding((LinearLayout) rootView, clView3, ivBrightnessAdd,
          ivBrightnessReduce, ivSpeedAdd, ivSpeedReduce, rvGifList, sbBrightness, sbSpeed,
          tvMoveDown, tvMoveLeft, tvMoveRight, tvMoveUp, tvTwinkle);
    }
    // id is the first id in field order whose view is absent; for example, if rv_gif_list is
    // missing, the five ids before it were found and the message names rv_gif_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
