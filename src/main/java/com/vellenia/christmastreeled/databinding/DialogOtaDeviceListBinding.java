/*
 * Wraps the dialog_ota_device_list layout, a LinearLayout root with a MaterialButton, an ImageView
 * and a RecyclerView, in an object with typed public fields. Views are reached only through bind:
 * both inflate methods call it, and it checks each child by id, so a returned instance holds no
 * null view.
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

public final class DialogOtaDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnStart;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvSelectedDevice;

  /**
   * Private, so an instance exists only once bind has found all three children.
   */
  private DialogOtaDeviceListBinding(@NonNull LinearLayout rootView,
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
  public static DialogOtaDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOtaDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching by hand below keeps the parent's layout params without
    // the inflater adding the root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ota_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOtaDeviceListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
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

      return new DialogOtaDeviceListBinding((LinearLayout) rootView, btnStart, ivClose,
          rvSelectedDevice);
    }
    // Only reached by a break: id is the first of btn_start, iv_close, rv_selected_device whose
    // lookup gave null, and getResourceName turns it into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
