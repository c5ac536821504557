/*
 * Wraps the dialog_tips layout, a LinearLayout root with four TextViews, in an object with typed
 * public fields. Both inflate methods finish in bind, which looks up each TextView by id and
 * throws on the first one absent, so a returned instance holds no null view.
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

public final class DialogTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTipsCancel;

  @NonNull
  public final TextView tvTipsContent;

  @NonNull
  public final TextView tvTipsSure;

  @NonNull
  public final TextView tvTipsTitle;

  /**
   * Private, so callers obtain instances only via bind or inflate.
   */
  private DialogTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTipsCancel,
      @NonNull TextView tvTipsContent, @NonNull TextView tvTipsSure,
      @NonNull TextView tvTipsTitle) {
    this.rootView = rootView;
    this.tvTipsCancel = tvTipsCancel;
    this.tvTipsContent = tvTipsContent;
    this.tvTipsSure = tvTipsSure;
    this.tvTipsTitle = tvTipsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and false, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only provides layout params, and addView below
    // attaches it, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The four TextViews are checked in the order cancel, content, sure, title, so with several
      // missing only the first in that order is reported.
      id = R.id.tv_tips_cancel;
      TextView tvTipsCancel = rootView.findViewById(id);
      if (tvTipsCancel == null) {
        break missingId;
      }

      id = R.id.tv_tips_content;
      TextView tvTipsContent = rootView.findViewById(id);
      if (tvTipsContent == null) {
        break missingId;
      }

      id = R.id.tv_tips_sure;
      TextView tvTipsSure = rootView.findViewById(id);
      if (tvTipsSure == null) {
        break missingId;
      }

      id = R.id.tv_tips_title;
      TextView tvTipsTitle = rootView.findViewById(id);
      if (tvTipsTitle == null) {
        break missingId;
      }

      return new DialogTipsBinding((LinearLayout) rootView, tvTipsCancel, tvTipsContent, tvTipsSure,
          tvTipsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
