/*
 * Holds typed references to the views of the item_ble layout: a LinearLayout root, three image
 * views, a ShadowLayout and two text views. Both inflate overloads create the tree and hand it to
 * bind. bind looks up six ids in a fixed order and either returns a fully filled instance or
 * throws naming the first id not found. The private constructor is reached only from bind, so a
 * returned binding never carries a null view, and its fields never change.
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

import com.lihang.ShadowLayout;
import com.vellenia.christmastreeled.R;

public final class ItemBleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBleBind;

  @NonNull
  public final ImageView ivBleIsSelect;

  @NonNull
  public final ImageView ivConnectState;

  @NonNull
  public final ShadowLayout slShadow;

  @NonNull
  public final TextView tvBleAddress;

  @NonNull
  public final TextView tvBleName;

  private ItemBleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBleBind,
      @NonNull ImageView ivBleIsSelect, @NonNull ImageView ivConnectState,
      @NonNull ShadowLayout slShadow, @NonNull TextView tvBleAddress,
      @NonNull TextView tvBleName) {
    this.rootView = rootView;
    this.ivBleBind = ivBleBind;
    this.ivBleIsSelect = ivBleIsSelect;
    this.ivConnectState = ivConnectState;
    this.slShadow = slShadow;
    this.tvBleAddress = tvBleAddress;
    this.tvBleName = tvBleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params to the inflated root. Attaching is a separate addView
    // step, so passing attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.item_ble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.iv_ble_bind;
      ImageView ivBleBind = rootView.findViewById(id);
      if (ivBleBind == null) {
        break missingId;
      }

      id = R.id.iv_ble_isSelect;
      ImageView ivBleIsSelect = rootView.findViewById(id);
      if (ivBleIsSelect == null) {
        break missingId;
      }

      id = R.id.iv_connect_state;
      ImageView ivConnectState = rootView.findViewById(id);
      if (ivConnectState == null) {
        break missingId;
      }

      // The ShadowLayout comes from the com.lihang package. Its lookup sits between the image and
      // text views, so a layout lacking several views reports whichever comes first in this order.
      id = R.id.sl_shadow;
      ShadowLayout slShadow = rootView.findViewById(id);
      if (slShadow == null) {
        break missingId;
      }

      id = R.id.tv_ble_address;
      TextView tvBleAddress = rootView.findViewById(id);
      if (tvBleAddress == null) {
        break missingId;
      }

      id = R.id.tv_ble_name;
      TextView tvBleName = rootView.findViewById(id);
      if (tvBleName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemBleBinding((LinearLayout) rootView, ivBleBind, ivBleIsSelect, ivConnectState,
          slShadow, tvBleAddress, tvBleName);
    }
    // The message carries the full package-qualified name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
