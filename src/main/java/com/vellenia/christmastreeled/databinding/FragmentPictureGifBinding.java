/*
 * Binds the fragment_picture_gif layout, which needs seven children: four ImageViews, a
 * RecyclerView and two SeekBars, with no TextViews. inflate inflates the layout detached, adds it
 * to the parent if asked, and then delegates to bind. bind looks each id up in turn and either
 * builds the binding from all seven views or throws, naming the first one missing.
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

/**
 * Has the same first seven views and field names as FragmentPictureFileBinding, without its five
 * TextViews.
 */
public final class FragmentPictureGifBinding implements ViewBinding {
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

  private FragmentPictureGifBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBrightnessAdd, @NonNull ImageView ivBrightnessReduce,
      @NonNull ImageView ivSpeedAdd, @NonNull ImageView ivSpeedReduce,
      @NonNull RecyclerView rvGifList, @NonNull SeekBar sbBrightness, @NonNull SeekBar sbSpeed) {
    this.rootView = rootView;
    this.ivBrightnessAdd = ivBrightnessAdd;
    this.ivBrightnessReduce = ivBrightnessReduce;
    this.ivSpeedAdd = ivSpeedAdd;
    this.ivSpeedReduce = ivSpeedReduce;
    this.rvGifList = rvGifList;
    this.sbBrightness = sbBrightness;
    this.sbSpeed = sbSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPictureGifBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and no attach, so the caller must place the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPictureGifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent, so the inflater returns the layout root that
    // bind casts; the parent, if any, only shapes layout params.
    View root = inflater.inflate(R.layout.fragment_picture_gif, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPictureGifBinding bind(@NonNull View rootView) {
    // Tracks the id just requested so the throw names the view that was missing.
    int id;
    // Breaking out on a null skips the return, so the code after the block runs only when a view
    // is missing.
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

      // Reached only when all seven lookups succeeded; the LinearLayout cast throws
      // ClassCastException for any other root type.
      return new FragmentPictureGifBinding((LinearLayout) rootView, ivBrightnessAdd,
          ivBrightnessReduce, ivSpeedAdd, ivSpeedReduce, rvGifList, sbBrightness, sbSpeed);
    }
    // Resolves the id to its full resource name, for example one ending in ":id/sb_speed" when
    // sb_speed is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
