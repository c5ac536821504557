/*
 * Wraps the dialog_connect layout, a LinearLayout root with a TextView and a ProgressBar, in an
 * object with typed fields. Both inflate methods end in bind, which finds each child by id and
 * throws if one is absent, so a returned instance always holds every view.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class DialogConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvWaitDialogText;

  @NonNull
  public final ProgressBar waitingIc;

  private DialogConnectBinding(@NonNull LinearLayout rootView, @NonNull TextView tvWaitDialogText,
      @NonNull ProgressBar waitingIc) {
    this.rootView = rootView;
    this.tvWaitDialogText = tvWaitDialogText;
    this.waitingIc = waitingIc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a given parent only supplies layout params, and addView
    // below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.tv_wait_dialog_text;
      TextView tvWaitDialogText = rootView.findViewById(id);
      if (tvWaitDialogText == null) {
        break missingId;
      }

      id = R.id.waiting_ic;
      ProgressBar waitingIc = rootView.findViewById(id);
      if (waitingIc == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root and runs only after both lookups succeed.
      return new DialogConnectBinding((LinearLayout) rootView, tvWaitDialogText, waitingIc);
    }
    // Reached only by a break, so id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
