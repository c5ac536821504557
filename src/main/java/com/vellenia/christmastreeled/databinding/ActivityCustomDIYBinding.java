/*
 * Binds the activity_custom_d_i_y layout to typed references for twelve child views, several of
 * them app-specific widget types. Callers get an instance from inflate, which inflates the layout
 * root and then calls bind, or from bind on a root they already hold. bind checks each id in a
 * fixed order and builds the binding only after all twelve are found. It throws
 * NullPointerException naming the first missing id, so no field of a returned binding is null. The
 * class only holds views and configures none of them.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.CircleColorView;
import com.vellenia.christmastreeled.widgets.CustomImageView;
import com.vellenia.christmastreeled.widgets.LinearBrightnessView;
import com.vellenia.christmastreeled.widgets.LinearColorView;
import com.vellenia.christmastreeled.widgets.TopToolbar;

/**
 * All fields are final and set once, so the references stay fixed for the binding's lifetime.
 */
public final class ActivityCustomDIYBinding implements ViewBinding {
  /**
   * The root view bind was given; getRoot returns this reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleColorView ccvCanvasBrightness;

  @NonNull
  public final CircleColorView ccvCanvasColor;

  @NonNull
  public final CircleColorView ccvPaintColor;

  @NonNull
  public final CustomImageView civCustomView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivEraser;

  @NonNull
  public final ImageView ivPaint;

  /**
   * Typed as LinearBrightnessView, unlike the two LinearColorView fields, so the view with id
   * lcv_canvas_brightness must be of that type or its lookup throws ClassCastException.
   */
  @NonNull
  public final LinearBrightnessView lcvCanvasBrightness;

  @NonNull
  public final LinearColorView lcvCanvasColor;

  @NonNull
  public final LinearColorView lcvPaintColor;

  /**
   * Bound as a ConstraintLayout under the id ll_view1; a change of its type in the layout needs a
   * matching change here.
   */
  @NonNull
  public final ConstraintLayout llView1;

  @NonNull
  public final TopToolbar ttToolbar;

  /**
   * Private, with bind as the only caller, so every reference it stores has already been checked
   * for null.
   */
  private ActivityCustomDIYBinding(@NonNull LinearLayout rootView,
      @NonNull CircleColorView ccvCanvasBrightness, @NonNull CircleColorView ccvCanvasColor,
      @NonNull CircleColorView ccvPaintColor, @NonNull CustomImageView civCustomView,
      @NonNull ImageView ivDelete, @NonNull ImageView ivEraser, @NonNull ImageView ivPaint,
      @NonNull LinearBrightnessView lcvCanvasBrightness, @NonNull LinearColorView lcvCanvasColor,
      @NonNull LinearColorView lcvPaintColor, @NonNull ConstraintLayout llView1,
      @NonNull TopToolbar ttToolbar) {
    this.rootView = rootView;
    this.ccvCanvasBrightness = ccvCanvasBrightness;
    this.ccvCanvasColor = ccvCanvasColor;
    this.ccvPaintColor = ccvPaintColor;
    this.civCustomView = civCustomView;
    this.ivDelete = ivDelete;
    this.ivEraser = ivEraser;
    this.ivPaint = ivPaint;
    this.lcvCanvasBrightness = lcvCanvasBrightness;
    this.lcvCanvasColor = lcvCanvasColor;
    this.lcvPaintColor = lcvPaintColor;
    this.llView1 = llView1;
    this.ttToolbar = ttToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached.
   */
  @NonNull
  public static ActivityCustomDIYBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomDIYBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets inflate attach the view, so the returned view is always the layout root and never
    // the parent.
    View root = inflater.inflate(R.layout.activity_custom_d_i_y, parent, false);
    // A true attachToParent with a null parent reaches addView on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout whose subtree holds all twelve ids; the LinearLayout cast in
   * the return runs only after every lookup succeeds.
   */
  @NonNull
  public static ActivityCustomDIYBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // The id is assigned before each lookup so that, on a break, the throw below reports exactly
      // this view.
      id = R.id.ccv_canvas_brightness;
      CircleColorView ccvCanvasBrightness = rootView.findViewById(id);
      if (ccvCanvasBrightness == null) {
        break missingId;
      }

      id = R.id.ccv_canvas_color;
      CircleColorView ccvCanvasColor = rootView.findViewById(id);
      if (ccvCanvasColor == null) {
        break missingId;
      }

      id = R.id.ccv_paint_color;
      CircleColorView ccvPaintColor = rootView.findViewById(id);
      if (ccvPaintColor == null) {
        break missingId;
      }

      // Assigning to a CustomImageView casts the result, so a view with this id but of a plain
      // type throws ClassCastException here instead of being reported as missing.
      id = R.id.civ_custom_view;
      CustomImageView civCustomView = rootView.findViewById(id);
      if (civCustomView == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_eraser;
      ImageView ivEraser = rootView.findViewById(id);
      if (ivEraser == null) {
        break missingId;
      }

      id = R.id.iv_paint;
      ImageView ivPaint = rootView.findViewById(id);
      if (ivPaint == null) {
        break missingId;
      }

      id = R.id.lcv_canvas_brightness;
      LinearBrightnessView lcvCanvasBrightness = rootView.findViewById(id);
      if (lcvCanvasBrightness == null) {
        break missingId;
      }

      id = R.id.lcv_canvas_color;
      LinearColorView lcvCanvasColor = rootView.findViewById(id);
      if (lcvCanvasColor == null) {
        break missingId;
      }

      id = R.id.lcv_paint_color;
      LinearColorView lcvPaintColor = rootView.findViewById(id);
      if (lcvPaintColor == null) {
        break missingId;
      }

      id = R.id.ll_view1;
      ConstraintLayout llView1 = rootView.findViewById(id);
      if (llView1 == null) {
        break missingId;
      }

      // Example: if eleven views are found and only tt_toolbar is absent, id stays R.id.tt_toolbar
      // and the exception names tt_toolbar.
      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      return new ActivityCustomDIYBinding((LinearLayout) rootView, ccvCanvasBrightness,
          ccvCanvasColor, ccvPaintColor, civCustomView, ivDelete, ivEraser, ivPaint,
          lcvCanvasBrightness, lcvCanvasColor, lcvPaintColor, llView1, ttToolbar);
    }
    // getResourceName gives the package:type/entry form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
