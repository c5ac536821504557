/*
 * Binds the fragment_picture_picture layout to typed fields: four ImageViews, a RecyclerView, two
 * SeekBars and five TextViews under a LinearLayout root. inflate inflates that layout and passes
 * its root to bind. bind can also be called on a tree inflated elsewhere; it looks up each child
 * in a fixed order and either returns a binding with all twelve views or throws a
 * NullPointerException naming the first id not found. The fields are final and the constructor
 * private, so a binding stays fixed to the tree it was made from.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

/**
 * Its field set and lookup order match FragmentPictureFileBinding; only
 * R.layout.fragment_picture_picture sets it apart.
 */
public final class FragmentPicturePictureBinding implements ViewBinding {
  /**
   * Reached only through getRoot; the cast in bind is what guarantees the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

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

  private FragmentPicturePictureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBrightnessAdd, @NonNull ImageView ivBrightnessReduce,
      @NonNull ImageView ivSpeedAdd, @NonNull ImageView ivSpeedReduce,
      @NonNull RecyclerView rvGifList, @NonNull SeekBar sbBrightness, @NonNull SeekBar sbSpeed,
      @NonNull TextView tvMoveDown, @NonNull TextView tvMoveLeft, @NonNull TextView tvMoveRight,
      @NonNull TextView tvMoveUp, @NonNull TextView tvTwinkle) {
    this.rootView = rootView;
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
  public static FragmentPicturePictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root-level layout params from the XML are dropped and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPicturePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout's root rather than the parent;
    // attaching, when asked, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_picture_picture, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPicturePictureBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it holds the failing id.
    int id;
    // Any null lookup breaks here and bypasses the return, leaving the throw below as the only
    // other exit.
    missingId: {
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

      id = R.id.rv_gif_list;
      // The RecyclerView uses the id rv_gif_list in this layout too, so the field name rvGifList
      // appears in three of these bindings.
      RecyclerView rvGifList = (RecyclerView) rootView.findViewById(id);
      if (rvGifList == null) {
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

      // All twelve children have been found by this point, but the root cast to LinearLayout can
      // still fail with ClassCastException.
      return new FragmentPicturePictureBinding((LinearLayout) rootView, ivBrightnessAdd,
          ivBrightnessReduce, ivSpeedAdd, ivSpeedReduce, rvGifList, sbBrightness, sbSpeed,
          tvMoveDown, tvMoveLeft, tvMoveRight, tvMoveUp, tvTwinkle);
    }
    // getResourceName gives the full resource name, for example one ending in ":id/tv_move_up" if
    // that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // If several views are missing, only the first in lookup order is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
