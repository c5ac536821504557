/*
 * Turns the activity_color_calibration layout into a holder of twelve typed child views under its
 * LinearLayout root. Red, green and blue each get a CircleColorView, an ImageView and a
 * LinearLayout, and there are two further ImageViews and the toolbar. inflate builds the tree and
 * passes its root to bind. bind looks every view up and either returns a filled instance or throws
 * on the first missing id.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.CircleColorView;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityColorCalibrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are listed and looked up in alphabetical order of id name, not grouped by colour, so
   * color_red is checked before any iv_ or ll_ view.
   */
  @NonNull
  public final CircleColorView colorBlue;

  @NonNull
  public final CircleColorView colorGreen;

  @NonNull
  public final CircleColorView colorRed;

  @NonNull
  public final ImageView ivBlue;

  @NonNull
  public final ImageView ivGreen;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivRed;

  @NonNull
  public final ImageView ivUp;

  @NonNull
  public final LinearLayout llBlue;

  @NonNull
  public final LinearLayout llGreen;

  @NonNull
  public final LinearLayout llRed;

  @NonNull
  public final TopToolbar ttToolbar;

  /**
   * Private; only bind calls it, and only once all twelve lookups have returned non-null.
   */
  private ActivityColorCalibrationBinding(@NonNull LinearLayout rootView,
      @NonNull CircleColorView colorBlue, @NonNull CircleColorView colorGreen,
      @NonNull CircleColorView colorRed, @NonNull ImageView ivBlue, @NonNull ImageView ivGreen,
      @NonNull ImageView ivNext, @NonNull ImageView ivRed, @NonNull ImageView ivUp,
      @NonNull LinearLayout llBlue, @NonNull LinearLayout llGreen, @NonNull LinearLayout llRed,
      @NonNull TopToolbar ttToolbar) {
    this.rootView = rootView;
    this.colorBlue = colorBlue;
    this.colorGreen = colorGreen;
    this.colorRed = colorRed;
    this.ivBlue = ivBlue;
    this.ivGreen = ivGreen;
    this.ivNext = ivNext;
    this.ivRed = ivRed;
    this.ivUp = ivUp;
    this.llBlue = llBlue;
    this.llGreen = llGreen;
    this.llRed = llRed;
    this.ttToolbar = ttToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColorCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColorCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns this layout's root. The parent, when given,
    // only shapes that root's layout params.
    View root = inflater.inflate(R.layout.activity_color_calibration, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColorCalibrationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // If color_blue is absent, checking stops here and the error names color_blue, even if other
      // views are also missing.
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

      id = R.id.color_red;
      CircleColorView colorRed = rootView.findViewById(id);
      if (colorRed == null) {
        break missingId;
      }

      id = R.id.iv_blue;
      ImageView ivBlue = rootView.findViewById(id);
      if (ivBlue == null) {
        break missingId;
      }

      id = R.id.iv_green;
      ImageView ivGreen = rootView.findViewById(id);
      if (ivGreen == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = rootView.findViewById(id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_red;
      ImageView ivRed = rootView.findViewById(id);
      if (ivRed == null) {
        break missingId;
      }

      id = R.id.iv_up;
      ImageView ivUp = rootView.findViewById(id);
      if (ivUp == null) {
        break missingId;
      }

      id = R.id.ll_blue;
      LinearLayout llBlue = rootView.findViewById(id);
      if (llBlue == null) {
        break missingId;
      }

      id = R.id.ll_green;
      LinearLayout llGreen = rootView.findViewById(id);
      if (llGreen == null) {
        break missingId;
      }

      id = R.id.ll_red;
      LinearLayout llRed = rootView.findViewById(id);
      if (llRed == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      // Built only after all twelve checks pass. The cast demands a LinearLayout root and throws
      // ClassCastException otherwise.
      return new ActivityColorCalibrationBinding((LinearLayout) rootView, colorBlue, colorGreen,
          colorRed, ivBlue, ivGreen, ivNext, ivRed, ivUp, llBlue, llGreen, llRed, ttToolbar);
    }
    // Only reachable through a break, with id holding the failed lookup. For example, a missing
    // ll_green gives a NullPointerException whose message ends in id/ll_green.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
