/*
 * Turns the activity_ble_list layout into a typed holder for three views: a RecyclerView, the
 * toolbar and a TextView. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks each view up by id and either wraps them all in a new instance or throws, naming the
 * first id it cannot find.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityBleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBleList;

  @NonNull
  public final TopToolbar ttToolbar;

  @NonNull
  public final TextView tvBleConning;

  private ActivityBleListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvBleList,
      @NonNull TopToolbar ttToolbar, @NonNull TextView tvBleConning) {
    this.rootView = rootView;
    this.rvBleList = rvBleList;
    this.ttToolbar = ttToolbar;
    this.tvBleConning = tvBleConning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root, which bind needs.
    // The parent, if any, only supplies layout params, and any attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_ble_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBleListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_ble_list;
      RecyclerView rvBleList = rootView.findViewById(id);
      if (rvBleList == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      id = R.id.tv_ble_conning;
      TextView tvBleConning = rootView.findViewById(id);
      if (tvBleConning == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast throws ClassCastException if the
      // view given to bind is not a LinearLayout.
      return new ActivityBleListBinding((LinearLayout) rootView, rvBleList, ttToolbar,
          tvBleConning);
    }
    // Runs only after a break, so id still holds the lookup that failed. For example, if
    // tt_toolbar is absent, the message ends in id/tt_toolbar and tv_ble_conning is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
