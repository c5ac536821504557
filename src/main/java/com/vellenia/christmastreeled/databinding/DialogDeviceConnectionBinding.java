/*
 * Wraps the dialog_device_connection layout, a LinearLayout root holding a MaterialButton, an
 * ImageView and a RecyclerView, in an object with typed public fields. Both inflate methods end in
 * bind, which looks the three children up by id in a fixed order and throws on the first one
 * absent, so a returned instance never holds a null view.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.vellenia.christmastreeled.R;

public final class DialogDeviceConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnStart;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvSelectedDevice;

  private DialogDeviceConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnStart, @NonNull ImageView ivClose,
      @NonNull RecyclerView rvSelectedDevice) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.ivClose = ivClose;
    this.rvSelectedDevice = rvSelectedDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and false, the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent only supplies layout params, and
    // addView below attaches it, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_device_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceConnectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups run btn_start, iv_close, rv_selected_device; if iv_close is missing, btn_start was
    // found, id is left at R.id.iv_close and the exception names that id.
    missingId: {
      id = R.id.btn_start;
      MaterialButton btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_selected_device;
      RecyclerView rvSelectedDevice = rootView.findViewById(id);
      if (rvSelectedDevice == null) {
        break missingId;
      }

      return new DialogDeviceConnectionBinding((LinearLayout) rootView, btnStart, ivClose,
          rvSelectedDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
