/*
 * Binds an inflated item_selected_device layout, holding its LinearLayout root plus a
 * connection-state image and a name text view as final fields. The inflate overloads create the
 * tree and delegate to bind, which resolves both children once and throws if either is absent.
 * Holders can keep one instance per item view and reuse the fields.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class ItemSelectedDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivConnectState;

  @NonNull
  public final TextView tvName;

  private ItemSelectedDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivConnectState, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivConnectState = ivConnectState;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectedDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not resolved against one; the caller
    // attaches the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectedDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater so the returned view is always this layout's
    // root; parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_selected_device, parent, false);
    // A true flag with a null parent makes addView throw, so parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectedDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup; if iv_connect_state is found but tv_name is not, id ends
    // as R.id.tv_name and the message names tv_name.
    missingId: {
      id = R.id.iv_connect_state;
      ImageView ivConnectState = rootView.findViewById(id);
      if (ivConnectState == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemSelectedDeviceBinding((LinearLayout) rootView, ivConnectState, tvName);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
