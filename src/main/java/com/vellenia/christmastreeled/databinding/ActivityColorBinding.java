/*
 * Turns the activity_color layout into a holder of eighteen typed child views under a LinearLayout
 * root. These are eight CircleColorViews, an add and a reduce ImageView plus a SeekBar for each of
 * brightness and saturation, a ColorPickerView, a ScrollView, a ConstraintLayout and the toolbar.
 * inflate creates the tree and passes its root to bind. bind checks every view in alphabetical
 * order of id name and either builds the instance or throws on the first one absent. Fields are
 * final, so a bound instance keeps the same views for its whole life.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.CircleColorView;
import com.vellenia.christmastreeled.widgets.ColorPickerView;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clColor;

  /**
   * One CircleColorView per named colour, bound by ids color_azure through color_white. Each is a
   * separate lookup, so removing any one from the layout makes bind fail.
   */
  @NonNull
  public final CircleColorView colorAzure;

  @NonNull
  public final CircleColorView colorBlue;

  @NonNull
  public final CircleColorView colorGreen;

  @NonNull
  public final CircleColorView colorOrange;

  @NonNull
  public final CircleColorView colorPink;

  @NonNull
  public final CircleColorView colorPurple;

  @NonNull
  public final CircleColorView colorRed;

  @NonNull
  public final CircleColorView colorWhite;

  @NonNull
  public final ImageView ivBrightnessAdd;

  @NonNull
  public final ImageView ivBrightnessReduce;

  @NonNull
  public final ImageView ivSaturationAdd;

  @NonNull
  public final ImageView ivSaturationReduce;

  /**
   * Each SeekBar has a matching reduce and add ImageView by name. bind only finds them and sets no
   * range or listener.
   */
  @NonNull
  public final SeekBar sbBrightness;

  @NonNull
  public final SeekBar sbSaturation;

  @NonNull
  public final ScrollView slParent;

  /**
   * Typed as ColorPickerView and bound through the camel-case id superCircleView, which the field
   * name matches as written.
   */
  @NonNull
  public final ColorPickerView superCircleView;

  @NonNull
  public final TopToolbar ttToolbar;

  /**
   * Private, so an instance comes only from bind, after each of the eighteen views has been found.
   */
  private ActivityColorBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clColor, @NonNull CircleColorView colorAzure,
      @NonNull CircleColorView colorBlue, @NonNull CircleColorView colorGreen,
      @NonNull CircleColorView colorOrange, @NonNull CircleColorView colorPink,
      @NonNull CircleColorView colorPurple, @NonNull CircleColorView colorRed,
      @NonNull CircleColorView colorWhite, @NonNull ImageView ivBrightnessAdd,
      @NonNull ImageView ivBrightnessReduce, @NonNull ImageView ivSaturationAdd,
      @NonNull ImageView ivSaturationReduce, @NonNull SeekBar sbBrightness,
      @NonNull SeekBar sbSaturation, @NonNull ScrollView slParent,
      @NonNull ColorPickerView superCircleView, @NonNull TopToolbar ttToolbar) {
    this.rootView = rootView;
    this.clColor = clColor;
    this.colorAzure = colorAzure;
    this.colorBlue = colorBlue;
    this.colorGreen = colorGreen;
    this.colorOrange = colorOrange;
    this.colorPink = colorPink;
    this.colorPurple = colorPurple;
    this.colorRed = colorRed;
    this.colorWhite = colorWhite;
    this.ivBrightnessAdd = ivBrightnessAdd;
    this.ivBrightnessReduce = ivBrightnessReduce;
    this.ivSaturationAdd = ivSaturationAdd;
    this.ivSaturationReduce = ivSaturationReduce;
    this.sbBrightness = sbBrightness;
    this.sbSaturation = sbSaturation;
    this.slParent = slParent;
    this.superCircleView = superCircleView;
    this.ttToolbar = ttToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout's root rather than parent, and that
    // root is what bind must receive.
    View root = inflater.inflate(R.layout.activity_color, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation succeeds. A null parent with attachToParent true
      // throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // This is the first of eighteen checks. Any null breaks out to the throw below without
      // looking up later ids; for example, a missing color_blue means sb_brightness is never
      // searched.
      id = R.id.cl_color;
      ConstraintLayout clColor = rootView.findViewById(id);
      if (clColor == null) {
        break missingId;
      }

      id = R.id.color_azure;
      CircleColorView colorAzure = rootView.findViewById(id);
      if (colorAzure == null) {
        break missingId;
      }

      id = R.id.color_blue;
      CircleColorView colorBlue = rootView.findViewById(id);
      if (colorBlue == null) {
        break missingId;
      }

      id = R.id.color_green;
      CircleColorView colorGreen = rootView.findViewById(id);
      if (colorGreen == null) {
        break missingId;
      }

      id = R.id.color_orange;
      CircleColorView colorOrange = rootView.findViewById(id);
      if (colorOrange == null) {
        break missingId;
      }

      id = R.id.color_pink;
      CircleColorView colorPink = rootView.findViewById(id);
      if (colorPink == null) {
        break missingId;
      }

      id = R.id.color_purple;
      CircleColorView colorPurple = rootView.findViewById(id);
      if (colorPurple == null) {
        break missingId;
      }

      id = R.id.color_red;
      CircleColorView colorRed = rootView.findViewById(id);
      if (colorRed == null) {
        break missingId;
      }

      id = R.id.color_white;
      CircleColorView colorWhite = rootView.findViewById(id);
      if (colorWhite == null) {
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

      id = R.id.iv_saturation_add;
      ImageView ivSaturationAdd = rootView.findViewById(id);
      if (ivSaturationAdd == null) {
        break missingId;
      }

      id = R.id.iv_saturation_reduce;
      ImageView ivSaturationReduce = rootView.findViewById(id);
      if (ivSaturationReduce == null) {
        break missingId;
      }

      id = R.id.sb_brightness;
      SeekBar sbBrightness = rootView.findViewById(id);
      if (sbBrightness == null) {
        break missingId;
      }

      id = R.id.sb_saturation;
      SeekBar sbSaturation = rootView.findViewById(id);
      if (sbSaturation == null) {
        break missingId;
      }

      id = R.id.sl_parent;
      ScrollView slParent = rootView.findViewById(id);
      if (slParent == null) {
        break missingId;
      }

      // If this id appeared more than once in the tree, findViewById would return a single match,
      // so only one view would be bound.
      id = R.id.superCircleView;
      ColorPickerView superCircleView = rootView.findViewById(id);
      if (superCircleView == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      // Reached only when no check broke out. The cast fails with ClassCastException if the view
      // passed to bind is not a LinearLayout.
      return new ActivityColorBinding((LinearLayout) rootView, clColor, colorAzure, colorBlue,
          colorGreen, colorOrange, colorPink, colorPurple, colorRed, colorWhite, ivBrightnessAdd,
          ivBrightnessReduce, ivSaturationAdd, ivSaturationReduce, sbBrightness, sbSaturation,
          slParent, superCircleView, ttToolbar);
    }
    // Runs only after a break, so id names the failing lookup; for example, a missing sl_parent
    // yields a message ending in id/sl_parent. getResourceName can itself throw
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
