/*
 * Wraps the dialog_light_count layout, a LinearLayout root with a MaterialButton, an EditText and
 * an ImageView, in an object with typed public fields. Both inflate methods finish in bind, which
 * finds each child by id and throws on the first absent one, so a returned instance holds every
 * view.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.vellenia.christmastreeled.R;

public final class DialogLightCountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnOk;

  @NonNull
  public final EditText etLightCount;

  @NonNull
  public final ImageView ivClose;

  /**
   * Private so every instance comes from bind, after all three lookups have succeeded.
   */
  private DialogLightCountBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnOk,
      @NonNull EditText etLightCount, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.etLightCount = etLightCount;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLightCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLightCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here; a non-null parent only lends layout params, and attaching
    // is left to addView, which requires a parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_light_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLightCountBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_ok;
      MaterialButton btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.et_light_count;
      EditText etLightCount = rootView.findViewById(id);
      if (etLightCount == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups pass, so a missing child is
      // reported before a wrong root type would fail the cast.
      return new DialogLightCountBinding((LinearLayout) rootView, btnOk, etLightCount, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
