/*
 * Binds the activity_text_main layout, whose root is a LinearLayout, to typed references for its
 * controls: seek bars, image and text views, color pickers, a RecyclerView, a ScrollView, a
 * LedTextView and the toolbar. inflate builds the view tree from the layout resource and passes
 * its root to bind, which searches that tree by id for each required child in turn and hands the
 * results to the private constructor. Each field is final and set once there, so a returned
 * binding holds no null reference; if any id is absent, bind throws a NullPointerException naming
 * it and nothing is built. Unlike ActivityTextEditBinding, the root is reachable only through
 * getRoot.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.CirclePickupColorView;
import com.vellenia.christmastreeled.widgets.LedTextView;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityTextMainBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; bind fills it by casting the view it was
   * given, not by an id lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clView1;

  @NonNull
  public final ConstraintLayout clView2;

  @NonNull
  public final ConstraintLayout clView3;

  @NonNull
  public final CirclePickupColorView cpcvBgColor;

  @NonNull
  public final CirclePickupColorView cpcvTextColor;

  @NonNull
  public final ImageView ivBrightnessAdd;

  @NonNull
  public final ImageView ivBrightnessReduce;

  @NonNull
  public final ImageView ivColorModeBg1;

  @NonNull
  public final ImageView ivColorModeBg2;

  @NonNull
  public final ImageView ivColorModeBg3;

  @NonNull
  public final ImageView ivColorModeBg4;

  @NonNull
  public final ImageView ivColorModeText1;

  @NonNull
  public final ImageView ivColorModeText2;

  @NonNull
  public final ImageView ivColorModeText3;

  @NonNull
  public final ImageView ivColorModeText4;

  @NonNull
  public final ImageView ivSpeedAdd;

  @NonNull
  public final ImageView ivSpeedReduce;

  @NonNull
  public final LinearLayout llView1;

  @NonNull
  public final LinearLayout llView3;

  @NonNull
  public final LedTextView lvText;

  @NonNull
  public final RecyclerView rcvHistoricalText;

  @NonNull
  public final SeekBar sbBrightness;

  @NonNull
  public final SeekBar sbSpeed;

  /**
   * Found by id inside the root's tree, and it cannot be the root itself, since the root is a
   * LinearLayout and would fail the ScrollView cast; so it is a separate view from what getRoot
   * returns.
   */
  @NonNull
  public final ScrollView slParent;

  @NonNull
  public final TopToolbar ttToolbar;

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
   * Kept as a plain View, so only View methods are available on it without a cast; the same holds
   * for the other vColorMode fields.
   */
  @NonNull
  public final View vColorModeBg;

  @NonNull
  public final View vColorModeBgGone;

  @NonNull
  public final View vColorModeText;

  @NonNull
  public final View vColorModeTextGone;

  private ActivityTextMainBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clView1, @NonNull ConstraintLayout clView2,
      @NonNull ConstraintLayout clView3, @NonNull CirclePickupColorView cpcvBgColor,
      @NonNull CirclePickupColorView cpcvTextColor, @NonNull ImageView ivBrightnessAdd,
      @NonNull ImageView ivBrightnessReduce, @NonNull ImageView ivColorModeBg1,
      @NonNull ImageView ivColorModeBg2, @NonNull ImageView ivColorModeBg3,
      @NonNull ImageView ivColorModeBg4, @NonNull ImageView ivColorModeText1,
      @NonNull ImageView ivColorModeText2, @NonNull ImageView ivColorModeText3,
      @NonNull ImageView ivColorModeText4, @NonNull ImageView ivSpeedAdd,
      @NonNull ImageView ivSpeedReduce, @NonNull LinearLayout llView1,
      @NonNull LinearLayout llView3, @NonNull LedTextView lvText,
      @NonNull RecyclerView rcvHistoricalText, @NonNull SeekBar sbBrightness,
      @NonNull SeekBar sbSpeed, @NonNull ScrollView slParent, @NonNull TopToolbar ttToolbar,
      @NonNull TextView tvMoveDown, @NonNull TextView tvMoveLeft, @NonNull TextView tvMoveRight,
      @NonNull TextView tvMoveUp, @NonNull TextView tvTwinkle, @NonNull View vColorModeBg,
      @NonNull View vColorModeBgGone, @NonNull View vColorModeText,
      @NonNull View vColorModeTextGone) {
    this.rootView = rootView;
    this.clView1 = clView1;
    this.clView2 = clView2;
    this.clView3 = clView3;
    this.cpcvBgColor = cpcvBgColor;
    this.cpcvTextColor = cpcvTextColor;
    this.ivBrightnessAdd = ivBrightnessAdd;
    this.ivBrightnessReduce = ivBrightnessReduce;
    this.ivColorModeBg1 = ivColorModeBg1;
    this.ivColorModeBg2 = ivColorModeBg2;
    this.ivColorModeBg3 = ivColorModeBg3;
    this.ivColorModeBg4 = ivColorModeBg4;
    this.ivColorModeText1 = ivColorModeText1;
    this.ivColorModeText2 = ivColorModeText2;
    this.ivColorModeText3 = ivColorModeText3;
    this.ivColorModeText4 = ivColorModeText4;
    this.ivSpeedAdd = ivSpeedAdd;
    this.ivSpeedReduce = ivSpeedReduce;
    this.llView1 = llView1;
    this.llView3 = llView3;
    this.lvText = lvText;
    this.rcvHistoricalText = rcvHistoricalText;
    this.sbBrightness = sbBrightness;
    this.sbSpeed = sbSpeed;
    this.slParent = slParent;
    this.ttToolbar = ttToolbar;
    this.tvMoveDown = tvMoveDown;
    this.tvMoveLeft = tvMoveLeft;
    this.tvMoveRight = tvMoveRight;
    this.tvMoveUp = tvMoveUp;
    this.tvTwinkle = tvTwinkle;
    this.vColorModeBg = vColorModeBg;
    this.vColorModeBgGone = vColorModeBgGone;
    this.vColorModeText = vColorModeText;
    this.vColorModeTextGone = vColorModeTextGone;
  }

  /**
   * Returns the same LinearLayout that bind received, the top of the bound tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root. When
    // attachToParent is true the root is added afterwards by addView, which needs parent to be
    // non-null. A non-null parent with attachToParent false still supplies layout params for the
    // root without adding it.
    View root = inflater.inflate(R.layout.activity_text_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a lookup fails the root is already attached to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTextMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before calling findViewById, so at a break id holds the id that returned
      // null, and later lookups are skipped. For example, if cl_view1 and cl_view2 exist but
      // cl_view3 does not, the break comes with id equal to R.id.cl_view3.
      id = R.id.cl_view1;
      ConstraintLayout clView1 = rootView.findViewById(id);
      if (clView1 == null) {
        break missingId;
      }

      id = R.id.cl_view2;
      ConstraintLayout clView2 = rootView.findViewById(id);
      if (clView2 == null) {
        break missingId;
      }

      id = R.id.cl_view3;
      ConstraintLayout clView3 = rootView.findViewById(id);
      if (clView3 == null) {
        break missingId;
      }

      id = R.id.cpcv_bg_color;
      CirclePickupColorView cpcvBgColor = rootView.findViewById(id);
      if (cpcvBgColor == null) {
        break missingId;
      }

      id = R.id.cpcv_text_color;
      CirclePickupColorView cpcvTextColor = rootView.findViewById(id);
      if (cpcvTextColor == null) {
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

      id = R.id.iv_color_mode_bg_1;
      ImageView ivColorModeBg1 = rootView.findViewById(id);
      if (ivColorModeBg1 == null) {
        break missingId;
      }

      id = R.id.iv_color_mode_bg_2;
      ImageView ivColorModeBg2 = rootView.findViewById(id);
      if (ivColorModeBg2 == null) {
        break missingId;
      }

      id = R.id.iv_color_mode_bg_3;
      ImageView ivColorModeBg3 = rootView.findViewById(id);
      if (ivColorModeBg3 == null) {
        break missingId;
      }

      id = R.id.iv_color_mode_bg_4;
      ImageView ivColorModeBg4 = rootView.findViewById(id);
      if (ivColorModeBg4 == null) {
        break missingId;
      }

      id = R.id.iv_color_mode_text_1;
      ImageView ivColorModeText1 = rootView.findViewById(id);
      if (ivColorModeText1 == null) {
        break missingId;
      }

      id = R.id.iv_color_mode_text_2;
      ImageView ivColorModeText2 = rootView.findViewById(id);
      if (ivColorModeText2 == null) {
        break missingId;
      }

      id = R.id.iv_color_mode_text_3;
      ImageView ivColorModeText3 = rootView.findViewById(id);
      if (ivColorModeText3 == null) {
        break missingId;
      }

      id = R.id.iv_color_mode_text_4;
      ImageView ivColorModeText4 = rootView.findViewById(id);
      if (ivColorModeText4 == null) {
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

      id = R.id.ll_view1;
      LinearLayout llView1 = rootView.findViewById(id);
      if (llView1 == null) {
        break missingId;
      }

      id = R.id.ll_view3;
      LinearLayout llView3 = rootView.findViewById(id);
      if (llView3 == null) {
        break missingId;
      }

      id = R.id.lv_text;
      // Typed as LedTextView here, so the view under lv_text in this layout must be of that class;
      // the edit layout binds its lv_text to LedEditTextView instead.
      LedTextView lvText = rootView.findViewById(id);
      if (lvText == null) {
        break missingId;
      }

      id = R.id.rcv_historical_text;
      // findViewById is generic, so assigning to RecyclerView inserts a cast: a view of another
      // class under rcv_historical_text throws ClassCastException here rather than reaching the
      // missing-id path.
      RecyclerView rcvHistoricalText = rootView.findViewById(id);
      if (rcvHistoricalText == null) {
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

      id = R.id.sl_parent;
      ScrollView slParent = rootView.findViewById(id);
      if (slParent == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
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

      id = R.id.v_color_mode_bg;
      View vColorModeBg = rootView.findViewById(id);
      if (vColorModeBg == null) {
        break missingId;
      }

      id = R.id.v_color_mode_bg_gone;
      View vColorModeBgGone = rootView.findViewById(id);
      if (vColorModeBgGone == null) {
        break missingId;
      }

      id = R.id.v_color_mode_text;
      View vColorModeText = rootView.findViewById(id);
      if (vColorModeText == null) {
        break missingId;
      }

      id = R.id.v_color_mode_text_gone;
      View vColorModeTextGone = rootView.findViewById(id);
      if (vColorModeTextGone == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup has succeeded; if the
      // layout's root is some other type, this cast throws ClassCastException even though every
      // child was found.
      return new ActivityTextMainBinding((LinearLayout) rootView, clView1, clView2, clView3,
          cpcvBgColor, cpcvTextColor, ivBrightnessAdd, ivBrightnessReduce, ivColorModeBg1,
          ivColorModeBg2, ivColorModeBg3, ivColorModeBg4, ivColorModeText1, ivColorModeText2,
          ivColorModeText3, ivColorModeText4, ivSpeedAdd, ivSpeedReduce, llView1, llView3, lvText,
          rcvHistoricalText, sbBrightness, sbSpeed, slParent, ttToolbar, tvMoveDown, tvMoveLeft,
          tvMoveRight, tvMoveUp, tvTwinkle, vColorModeBg, vColorModeBgGone, vColorModeText,
          vColorModeTextGone);
    }
    // Reached only by a break. getResourceName turns the int id into its package:type/entry name,
    // e.g. one ending in id/tv_twinkle when that view is absent, and the message carries that name
    // so the failing id shows in the stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
