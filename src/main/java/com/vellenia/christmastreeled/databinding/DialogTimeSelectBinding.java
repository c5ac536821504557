/*
 * Wraps the dialog_time_select layout in an object with typed fields: a LinearLayout root, an
 * HourCycleWheelView, a MintesCycleWheelView, a nested LinearLayout and four TextViews. Both
 * inflate methods end in bind, which looks up all seven children by id in order and throws on the
 * first absent, so a returned instance holds every view. The root itself is only cast, never
 * looked up.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.HourCycleWheelView;
import com.vellenia.christmastreeled.widgets.MintesCycleWheelView;

public final class DialogTimeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HourCycleWheelView hourCycleWheel;

  @NonNull
  public final MintesCycleWheelView minitesCycleWheel;

  /**
   * A second LinearLayout found inside the root by id, separate from the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout timeView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTv1;

  @NonNull
  public final TextView tvTv2;

  private DialogTimeSelectBinding(@NonNull LinearLayout rootView,
      @NonNull HourCycleWheelView hourCycleWheel,
      @NonNull MintesCycleWheelView minitesCycleWheel, @NonNull LinearLayout timeView,
      @NonNull TextView tvCancel, @NonNull TextView tvOk, @NonNull TextView tvTv1,
      @NonNull TextView tvTv2) {
    this.rootView = rootView;
    this.hourCycleWheel = hourCycleWheel;
    this.minitesCycleWheel = minitesCycleWheel;
    this.timeView = timeView;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvTv1 = tvTv1;
    this.tvTv2 = tvTv2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and false: the root is returned detached, without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching; any parent supplies layout params only, and addView
    // below does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_time_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeSelectBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups go in field order; findViewById searches the root and its descendants, so each id
      // must be present somewhere in the inflated tree.
      id = R.id.hourCycleWheel;
      HourCycleWheelView hourCycleWheel = rootView.findViewById(id);
      if (hourCycleWheel == null) {
        break missingId;
      }

      id = R.id.minitesCycleWheel;
      MintesCycleWheelView minitesCycleWheel = rootView.findViewById(id);
      if (minitesCycleWheel == null) {
        break missingId;
      }

      id = R.id.timeView;
      LinearLayout timeView = rootView.findViewById(id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_tv1;
      TextView tvTv1 = rootView.findViewById(id);
      if (tvTv1 == null) {
        break missingId;
      }

      id = R.id.tv_tv2;
      TextView tvTv2 = rootView.findViewById(id);
      if (tvTv2 == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root and only runs after all seven lookups succeed.
      return new DialogTimeSelectBinding((LinearLayout) rootView, hourCycleWheel,
          minitesCycleWheel, timeView, tvCancel, tvOk, tvTv1, tvTv2);
    }
    // id holds the id that broke out, for example R.id.tv_ok when tv_cancel was found but tv_ok
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
