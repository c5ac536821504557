/*
 * Binds the activity_timer layout to typed view references. inflate builds the view tree from the
 * layout resource, optionally attaches it, and passes the root to bind. bind resolves 25
 * descendant views by id in a fixed order. Only when every one is found does it call the private
 * constructor, which stores them in public final fields alongside the LinearLayout root. If any id
 * is absent, bind throws and names the first missing one, so a caller never receives a partly
 * filled binding.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityTimerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind itself, not the result of a lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTimeSelect;

  @NonNull
  public final ImageView ivTimeSelect2;

  @NonNull
  public final ImageView ivTimerMode;

  @NonNull
  public final ImageView ivTimerPower;

  @NonNull
  public final ImageView ivTimerPower2;

  /**
   * llTimer and llTimer2 form a pair, the second with a 2 suffix and its own id; 22 of the 25
   * bound views form such pairs, and each member is looked up separately.
   */
  @NonNull
  public final LinearLayout llTimer;

  @NonNull
  public final LinearLayout llTimer2;

  @NonNull
  public final RelativeLayout rlSunriseMode;

  @NonNull
  public final TopToolbar ttToolbar;

  /**
   * The fourteen tvCycle fields cover the names One through Seven, each in a plain and a
   * 2-suffixed form.
   */
  @NonNull
  public final TextView tvCycleFive;

  @NonNull
  public final TextView tvCycleFive2;

  @NonNull
  public final TextView tvCycleFour;

  @NonNull
  public final TextView tvCycleFour2;

  @NonNull
  public final TextView tvCycleOne;

  @NonNull
  public final TextView tvCycleOne2;

  @NonNull
  public final TextView tvCycleSeven;

  @NonNull
  public final TextView tvCycleSeven2;

  @NonNull
  public final TextView tvCycleSix;

  @NonNull
  public final TextView tvCycleSix2;

  @NonNull
  public final TextView tvCycleThree;

  @NonNull
  public final TextView tvCycleThree2;

  @NonNull
  public final TextView tvCycleTwo;

  @NonNull
  public final TextView tvCycleTwo2;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTime2;

  /**
   * Private, so instances come only from bind, and only after every argument has passed its null
   * check.
   */
  private ActivityTimerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTimeSelect,
      @NonNull ImageView ivTimeSelect2, @NonNull ImageView ivTimerMode,
      @NonNull ImageView ivTimerPower, @NonNull ImageView ivTimerPower2,
      @NonNull LinearLayout llTimer, @NonNull LinearLayout llTimer2,
      @NonNull RelativeLayout rlSunriseMode, @NonNull TopToolbar ttToolbar,
      @NonNull TextView tvCycleFive, @NonNull TextView tvCycleFive2, @NonNull TextView tvCycleFour,
      @NonNull TextView tvCycleFour2, @NonNull TextView tvCycleOne, @NonNull TextView tvCycleOne2,
      @NonNull TextView tvCycleSeven, @NonNull TextView tvCycleSeven2,
      @NonNull TextView tvCycleSix, @NonNull TextView tvCycleSix2,
      @NonNull TextView tvCycleThree, @NonNull TextView tvCycleThree2,
      @NonNull TextView tvCycleTwo, @NonNull TextView tvCycleTwo2, @NonNull TextView tvTime,
      @NonNull TextView tvTime2) {
    // Many parameters share a type, so a swapped argument in bind would still compile and silently
    // wire the wrong view; the assignments here follow the parameter order one to one.
    this.rootView = rootView;
    this.ivTimeSelect = ivTimeSelect;
    this.ivTimeSelect2 = ivTimeSelect2;
    this.ivTimerMode = ivTimerMode;
    this.ivTimerPower = ivTimerPower;
    this.ivTimerPower2 = ivTimerPower2;
    this.llTimer = llTimer;
    this.llTimer2 = llTimer2;
    this.rlSunriseMode = rlSunriseMode;
    this.ttToolbar = ttToolbar;
    this.tvCycleFive = tvCycleFive;
    this.tvCycleFive2 = tvCycleFive2;
    this.tvCycleFour = tvCycleFour;
    this.tvCycleFour2 = tvCycleFour2;
    this.tvCycleOne = tvCycleOne;
    this.tvCycleOne2 = tvCycleOne2;
    this.tvCycleSeven = tvCycleSeven;
    this.tvCycleSeven2 = tvCycleSeven2;
    this.tvCycleSix = tvCycleSix;
    this.tvCycleSix2 = tvCycleSix2;
    this.tvCycleThree = tvCycleThree;
    this.tvCycleThree2 = tvCycleThree2;
    this.tvCycleTwo = tvCycleTwo;
    this.tvCycleTwo2 = tvCycleTwo2;
    this.tvTime = tvTime;
    this.tvTime2 = tvTime2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same instance on every call.
    return rootView;
  }

  @NonNull
  public static ActivityTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root stays detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent, if any, only lets the inflater build fitting
    // layout params, and attaching is left to the next step.
    View root = inflater.inflate(R.layout.activity_timer, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimerBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the id that failed.
    int id;
    // Each null check breaks out of this labeled block; only passing all 25 checks reaches the
    // return inside it.
    missingId: {
      id = R.id.iv_time_select;
      // findViewById searches rootView and its descendants; its generic result is cast on
      // assignment, so a view of another type under this id throws ClassCastException rather than
      // breaking.
      ImageView ivTimeSelect = rootView.findViewById(id);
      if (ivTimeSelect == null) {
        break missingId;
      }

      id = R.id.iv_time_select_2;
      ImageView ivTimeSelect2 = rootView.findViewById(id);
      if (ivTimeSelect2 == null) {
        break missingId;
      }

      id = R.id.iv_timer_mode;
      ImageView ivTimerMode = rootView.findViewById(id);
      if (ivTimerMode == null) {
        break missingId;
      }

      id = R.id.iv_timer_power;
      ImageView ivTimerPower = rootView.findViewById(id);
      if (ivTimerPower == null) {
        break missingId;
      }

      id = R.id.iv_timer_power_2;
      ImageView ivTimerPower2 = rootView.findViewById(id);
      if (ivTimerPower2 == null) {
        break missingId;
      }

      id = R.id.ll_timer;
      LinearLayout llTimer = rootView.findViewById(id);
      if (llTimer == null) {
        break missingId;
      }

      id = R.id.ll_timer2;
      LinearLayout llTimer2 = rootView.findViewById(id);
      if (llTimer2 == null) {
        break missingId;
      }

      id = R.id.rl_sunrise_mode;
      RelativeLayout rlSunriseMode = rootView.findViewById(id);
      if (rlSunriseMode == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      id = R.id.tv_cycle_five;
      TextView tvCycleFive = rootView.findViewById(id);
      if (tvCycleFive == null) {
        break missingId;
      }

      id = R.id.tv_cycle_five_2;
      TextView tvCycleFive2 = rootView.findViewById(id);
      if (tvCycleFive2 == null) {
        break missingId;
      }

      id = R.id.tv_cycle_four;
      TextView tvCycleFour = rootView.findViewById(id);
      if (tvCycleFour == null) {
        break missingId;
      }

      id = R.id.tv_cycle_four_2;
      TextView tvCycleFour2 = rootView.findViewById(id);
      if (tvCycleFour2 == null) {
        break missingId;
      }

      id = R.id.tv_cycle_one;
      TextView tvCycleOne = rootView.findViewById(id);
      if (tvCycleOne == null) {
        break missingId;
      }

      id = R.id.tv_cycle_one_2;
      TextView tvCycleOne2 = rootView.findViewById(id);
      if (tvCycleOne2 == null) {
        break missingId;
      }

      id = R.id.tv_cycle_seven;
      TextView tvCycleSeven = rootView.findViewById(id);
      if (tvCycleSeven == null) {
        break missingId;
      }

      id = R.id.tv_cycle_seven_2;
      TextView tvCycleSeven2 = rootView.findViewById(id);
      if (tvCycleSeven2 == null) {
        break missingId;
      }

      id = R.id.tv_cycle_six;
      TextView tvCycleSix = rootView.findViewById(id);
      if (tvCycleSix == null) {
        break missingId;
      }

      id = R.id.tv_cycle_six_2;
      TextView tvCycleSix2 = rootView.findViewById(id);
      if (tvCycleSix2 == null) {
        break missingId;
      }

      id = R.id.tv_cycle_three;
      TextView tvCycleThree = rootView.findViewById(id);
      if (tvCycleThree == null) {
        break missingId;
      }

      id = R.id.tv_cycle_three_2;
      TextView tvCycleThree2 = rootView.findViewById(id);
      if (tvCycleThree2 == null) {
        break missingId;
      }

      id = R.id.tv_cycle_two;
      TextView tvCycleTwo = rootView.findViewById(id);
      if (tvCycleTwo == null) {
        break missingId;
      }

      id = R.id.tv_cycle_two_2;
      TextView tvCycleTwo2 = rootView.findViewById(id);
      if (tvCycleTwo2 == null) {
        break missingId;
      }

      // tv_time and tv_time2 are checked last, so when several views are missing the message names
      // the earliest in this order; a layout lacking both iv_timer_mode and tv_time reports
      // iv_timer_mode.
      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_time2;
      TextView tvTime2 = rootView.findViewById(id);
      if (tvTime2 == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so bind requires a LinearLayout root; the argument
      // order must match the constructor's.
      return new ActivityTimerBinding((LinearLayout) rootView, ivTimeSelect, ivTimeSelect2,
          ivTimerMode, ivTimerPower, ivTimerPower2, llTimer, llTimer2, rlSunriseMode, ttToolbar,
          tvCycleFive, tvCycleFive2, tvCycleFour, tvCycleFour2, tvCycleOne, tvCycleOne2,
          tvCycleSeven, tvCycleSeven2, tvCycleSix, tvCycleSix2, tvCycleThree, tvCycleThree2,
          tvCycleTwo, tvCycleTwo2, tvTime, tvTime2);
    }
    // getResourceName turns the numeric id into its package:type/name form, for example ending in
    // id/tv_time when tv_time is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException; nothing is returned on failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
