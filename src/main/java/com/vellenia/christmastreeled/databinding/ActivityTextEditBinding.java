/*
 * Binds the activity_text_edit layout to typed view references. inflate builds the view tree from
 * the layout resource and passes its root to bind, which looks up each required child by id and
 * hands them all to the private constructor, where they are stored in final fields. A built
 * instance therefore holds a non-null reference in every field; if any child is absent, bind
 * throws a NullPointerException naming it and no binding is built. The root must be a
 * ConstraintLayout, and it is reachable both through getRoot and through clParent.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.CircleColorView;
import com.vellenia.christmastreeled.widgets.LedEditTextView;
import com.vellenia.christmastreeled.widgets.LinearColorView;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityTextEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleColorView ccvColor;

  /**
   * Same object as the root returned by getRoot; bind takes it from a cast of the root rather than
   * from an id lookup.
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final ImageView ivRight;

  /**
   * Typed as LinearLayout in spite of its prefix, so the view under iv_sure must be a
   * LinearLayout, or the implicit cast on assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout ivSure;

  @NonNull
  public final LinearColorView lcvColor;

  @NonNull
  public final LinearLayout llInputText;

  @NonNull
  public final LinearLayout llView1;

  @NonNull
  public final LinearLayout llView2;

  @NonNull
  public final LinearLayout llView3;

  @NonNull
  public final LinearLayout llView4;

  @NonNull
  public final LedEditTextView lvText;

  @NonNull
  public final TopToolbar ttToolbar;

  @NonNull
  public final ViewPager vpPager;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityTextEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleColorView ccvColor, @NonNull ConstraintLayout clParent,
      @NonNull EditText etInput, @NonNull ImageView ivCancel, @NonNull ImageView ivLeft,
      @NonNull ImageView ivOk, @NonNull ImageView ivRight, @NonNull LinearLayout ivSure,
      @NonNull LinearColorView lcvColor, @NonNull LinearLayout llInputText,
      @NonNull LinearLayout llView1, @NonNull LinearLayout llView2, @NonNull LinearLayout llView3,
      @NonNull LinearLayout llView4, @NonNull LedEditTextView lvText,
      @NonNull TopToolbar ttToolbar, @NonNull ViewPager vpPager) {
    this.rootView = rootView;
    this.ccvColor = ccvColor;
    this.clParent = clParent;
    this.etInput = etInput;
    this.ivCancel = ivCancel;
    this.ivLeft = ivLeft;
    this.ivOk = ivOk;
    this.ivRight = ivRight;
    this.ivSure = ivSure;
    this.lcvColor = lcvColor;
    this.llInputText = llInputText;
    this.llView1 = llView1;
    this.llView2 = llView2;
    this.llView3 = llView3;
    this.llView4 = llView4;
    this.lvText = lvText;
    this.ttToolbar = ttToolbar;
    this.vpPager = vpPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root and
    // the parent only supplies layout params; the addView below does the attaching. A true
    // attachToParent therefore needs a non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_text_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a lookup fails the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTextEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order and the first null ends them. For example, with ccv_color and
      // et_input present but iv_cancel absent, id still holds R.id.iv_cancel at the break, and the
      // views after it are never searched.
      id = R.id.ccv_color;
      CircleColorView ccvColor = rootView.findViewById(id);
      if (ccvColor == null) {
        break missingId;
      }

      // No id lookup for clParent: the root itself is used, and this cast throws
      // ClassCastException before any later lookup if the layout's root is not a ConstraintLayout.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

      id = R.id.et_input;
      EditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_ok;
      ImageView ivOk = rootView.findViewById(id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_sure;
      LinearLayout ivSure = rootView.findViewById(id);
      if (ivSure == null) {
        break missingId;
      }

      id = R.id.lcv_color;
      LinearColorView lcvColor = rootView.findViewById(id);
      if (lcvColor == null) {
        break missingId;
      }

      id = R.id.ll_input_text;
      LinearLayout llInputText = rootView.findViewById(id);
      if (llInputText == null) {
        break missingId;
      }

      id = R.id.ll_view1;
      LinearLayout llView1 = rootView.findViewById(id);
      if (llView1 == null) {
        break missingId;
      }

      id = R.id.ll_view2;
      LinearLayout llView2 = rootView.findViewById(id);
      if (llView2 == null) {
        break missingId;
      }

      id = R.id.ll_view3;
      LinearLayout llView3 = rootView.findViewById(id);
      if (llView3 == null) {
        break missingId;
      }

      id = R.id.ll_view4;
      LinearLayout llView4 = rootView.findViewById(id);
      if (llView4 == null) {
        break missingId;
      }

      id = R.id.lv_text;
      LedEditTextView lvText = rootView.findViewById(id);
      if (lvText == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      ViewPager vpPager = rootView.findViewById(id);
      if (vpPager == null) {
        break missingId;
      }

      return new ActivityTextEditBinding((ConstraintLayout) rootView, ccvColor, clParent, etInput,
          ivCancel, ivLeft, ivOk, ivRight, ivSure, lcvColor, llInputText, llView1, llView2, llView3,
          llView4, lvText, ttToolbar, vpPager);
    }
    // Reached only through a break, so id names the absent view; getResourceName gives its full
    // package:type/entry form, e.g. com.vellenia.christmastreeled:id/iv_cancel, which ends up in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
