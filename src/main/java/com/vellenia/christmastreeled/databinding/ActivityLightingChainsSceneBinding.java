/*
 * Gives typed access to the root and nineteen views of the activity_lighting_chains_scene layout.
 * The two inflate methods inflate that layout and pass its root to bind. bind fetches each view by
 * ID in the order listed and stops at the first one that is absent. Only when all nineteen are
 * present does it call the private constructor, with the root cast to LinearLayout. Callers then
 * read the public final fields directly, and no method here changes them or the views.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityLightingChainsSceneBinding implements ViewBinding {
  /**
   * Root of the inflated or bound hierarchy, returned by getRoot; the lookups in bind search
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBrightnessAdd;

  @NonNull
  public final ImageView ivBrightnessReduce;

  @NonNull
  public final ImageView ivCollect;

  /**
   * Declared as TextView despite its prefix, so the view with ID iv_collect_auto must be a
   * TextView or a subclass; any other class there makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView ivCollectAuto;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivEffectiveLengthAdd;

  @NonNull
  public final ImageView ivEffectiveLengthReduce;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivSpeedAdd;

  @NonNull
  public final ImageView ivSpeedReduce;

  /**
   * A RelativeLayout in this layout; the ll_view2 lookup in bind is typed to match.
   */
  @NonNull
  public final RelativeLayout llView2;

  @NonNull
  public final RecyclerView rcvLikeMode;

  @NonNull
  public final SeekBar sbBrightness;

  @NonNull
  public final SeekBar sbEffectiveLength;

  @NonNull
  public final SeekBar sbSpeed;

  @NonNull
  public final TopToolbar ttToolbar;

  @NonNull
  public final TextView tvEffectiveLength;

  @NonNull
  public final ViewPager2 vpPager;

  /**
   * Private and reached only from bind, which has already rejected null for every argument.
   */
  private ActivityLightingChainsSceneBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBrightnessAdd, @NonNull ImageView ivBrightnessReduce,
      @NonNull ImageView ivCollect, @NonNull TextView ivCollectAuto, @NonNull ImageView ivEdit,
      @NonNull ImageView ivEffectiveLengthAdd, @NonNull ImageView ivEffectiveLengthReduce,
      @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull ImageView ivSpeedAdd,
      @NonNull ImageView ivSpeedReduce, @NonNull RelativeLayout llView2,
      @NonNull RecyclerView rcvLikeMode, @NonNull SeekBar sbBrightness,
      @NonNull SeekBar sbEffectiveLength, @NonNull SeekBar sbSpeed, @NonNull TopToolbar ttToolbar,
      @NonNull TextView tvEffectiveLength, @NonNull ViewPager2 vpPager) {
    this.rootView = rootView;
    this.ivBrightnessAdd = ivBrightnessAdd;
    this.ivBrightnessReduce = ivBrightnessReduce;
    this.ivCollect = ivCollect;
    this.ivCollectAuto = ivCollectAuto;
    this.ivEdit = ivEdit;
    this.ivEffectiveLengthAdd = ivEffectiveLengthAdd;
    this.ivEffectiveLengthReduce = ivEffectiveLengthReduce;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.ivSpeedAdd = ivSpeedAdd;
    this.ivSpeedReduce = ivSpeedReduce;
    this.llView2 = llView2;
    this.rcvLikeMode = rcvLikeMode;
    this.sbBrightness = sbBrightness;
    this.sbEffectiveLength = sbEffectiveLength;
    this.sbSpeed = sbSpeed;
    this.ttToolbar = ttToolbar;
    this.tvEffectiveLength = tvEffectiveLength;
    this.vpPager = vpPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLightingChainsSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLightingChainsSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only to build layout parameters for the root; actual attaching
    // happens in the next step, keyed on attachToParent.
    View root = inflater.inflate(R.layout.activity_lighting_chains_scene, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or addView throws
      // NullPointerException. The view is added before bind runs, so if bind then throws, the view
      // stays attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLightingChainsSceneBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each break from this labeled block skips the return and lands on the error path after it.
    missingId: {
      // Written before the lookup so the error path can report which ID failed.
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

      id = R.id.iv_collect;
      ImageView ivCollect = rootView.findViewById(id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_collect_auto;
      TextView ivCollectAuto = rootView.findViewById(id);
      if (ivCollectAuto == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_effective_length_add;
      ImageView ivEffectiveLengthAdd = rootView.findViewById(id);
      if (ivEffectiveLengthAdd == null) {
        break missingId;
      }

      id = R.id.iv_effective_length_reduce;
      ImageView ivEffectiveLengthReduce = rootView.findViewById(id);
      if (ivEffectiveLengthReduce == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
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

      id = R.id.ll_view2;
      RelativeLayout llView2 = rootView.findViewById(id);
      if (llView2 == null) {
        break missingId;
      }

      // Like every lookup here, findViewById searches the root and all its descendants, so the
      // view can sit at any depth of the layout.
      id = R.id.rcv_like_mode;
      RecyclerView rcvLikeMode = rootView.findViewById(id);
      if (rcvLikeMode == null) {
        break missingId;
      }

      id = R.id.sb_brightness;
      SeekBar sbBrightness = rootView.findViewById(id);
      if (sbBrightness == null) {
        break missingId;
      }

      id = R.id.sb_effective_length;
      SeekBar sbEffectiveLength = rootView.findViewById(id);
      if (sbEffectiveLength == null) {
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

      id = R.id.tv_effective_length;
      TextView tvEffectiveLength = rootView.findViewById(id);
      if (tvEffectiveLength == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      ViewPager2 vpPager = rootView.findViewById(id);
      if (vpPager == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast needs the root to be a
      // LinearLayout and throws ClassCastException for any other root type.
      return new ActivityLightingChainsSceneBinding((LinearLayout) rootView, ivBrightnessAdd,
          ivBrightnessReduce, ivCollect, ivCollectAuto, ivEdit, ivEffectiveLengthAdd,
          ivEffectiveLengthReduce, ivLeft, ivRight, ivSpeedAdd, ivSpeedReduce, llView2, rcvLikeMode,
          sbBrightness, sbEffectiveLength, sbSpeed, ttToolbar, tvEffectiveLength, vpPager);
    }
    // Example: if iv_brightness_add and iv_brightness_reduce are found but iv_collect is not, id
    // still holds R.id.iv_collect, and getResourceName turns it into a package:id/iv_collect style
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
