/*
 * Gives typed access to seven views of the activity_main layout, whose root here is a
 * ConstraintLayout. Either inflate method inflates the layout and hands its root to bind. bind
 * checks each ID in turn and either builds the binding through the private constructor or throws
 * on the first missing view.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind; getRoot returns this exact view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llChristmasTree;

  @NonNull
  public final LinearLayout llCurtain;

  @NonNull
  public final LinearLayout llLightingCurtains;

  @NonNull
  public final LinearLayout llPU;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvUserAgreement;

  /**
   * Only bind calls this, after every view has been checked for null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llChristmasTree, @NonNull LinearLayout llCurtain,
      @NonNull LinearLayout llLightingCurtains, @NonNull LinearLayout llPU,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvTips,
      @NonNull TextView tvUserAgreement) {
    this.rootView = rootView;
    this.llChristmasTree = llChristmasTree;
    this.llCurtain = llCurtain;
    this.llLightingCurtains = llLightingCurtains;
    this.llPU = llPU;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTips = tvTips;
    this.tvUserAgreement = tvUserAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the parent, when given, only shapes the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Breaking out of this block means one lookup returned null, and id then holds that lookup's
    // ID.
    missingId: {
      id = R.id.ll_christmas_tree;
      LinearLayout llChristmasTree = rootView.findViewById(id);
      if (llChristmasTree == null) {
        break missingId;
      }

      id = R.id.ll_curtain;
      LinearLayout llCurtain = rootView.findViewById(id);
      if (llCurtain == null) {
        break missingId;
      }

      id = R.id.ll_lighting_curtains;
      LinearLayout llLightingCurtains = rootView.findViewById(id);
      if (llLightingCurtains == null) {
        break missingId;
      }

      id = R.id.ll_p_u;
      LinearLayout llPU = rootView.findViewById(id);
      if (llPU == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = rootView.findViewById(id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, even when all seven
      // views were found.
      return new ActivityMainBinding((ConstraintLayout) rootView, llChristmasTree, llCurtain,
          llLightingCurtains, llPU, tvPrivacyPolicy, tvTips, tvUserAgreement);
    }
    // For example, with ll_christmas_tree and ll_curtain present but ll_lighting_curtains absent,
    // the message carries the resource name for R.id.ll_lighting_curtains.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
