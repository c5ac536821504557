/*
 * Binds the adapter_historical_text layout, whose LinearLayout root holds a single
 * HistoricalLedTextView. inflate creates the view tree and passes it to bind. bind finds that one
 * view by id and either builds the holder or throws naming the missing id.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.HistoricalLedTextView;

public final class AdapterHistoricalTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found anywhere under the root by tv_historical_text; the bind step guarantees it is non-null.
   */
  @NonNull
  public final HistoricalLedTextView tvHistoricalText;

  private AdapterHistoricalTextBinding(@NonNull LinearLayout rootView,
      @NonNull HistoricalLedTextView tvHistoricalText) {
    this.rootView = rootView;
    this.tvHistoricalText = tvHistoricalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHistoricalTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHistoricalTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here; with the single-argument inflate it
    // is null and the item stays unattached.
    View root = inflater.inflate(R.layout.adapter_historical_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHistoricalTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_historical_text;
      HistoricalLedTextView tvHistoricalText = rootView.findViewById(id);
      if (tvHistoricalText == null) {
        break missingId;
      }

      return new AdapterHistoricalTextBinding((LinearLayout) rootView, tvHistoricalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With only one lookup, the only possible message names tv_historical_text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
