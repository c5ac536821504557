/*
 * Binds the adapter_item_lighting_chains_mode layout, a RelativeLayout root with one TextView
 * under tv_scene_mode. inflate creates the view tree, optionally attaches it, and delegates to
 * bind. bind resolves the TextView and wraps both views in an immutable holder.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class AdapterItemLightingChainsModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvSceneMode;

  private AdapterItemLightingChainsModeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvSceneMode) {
    this.rootView = rootView;
    this.tvSceneMode = tvSceneMode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemLightingChainsModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemLightingChainsModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the manual addView below controls attachment; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_item_lighting_chains_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemLightingChainsModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_scene_mode;
      TextView tvSceneMode = rootView.findViewById(id);
      if (tvSceneMode == null) {
        break missingId;
      }

      // The root is cast, not looked up; calling bind on a view that is not a RelativeLayout fails
      // with ClassCastException.
      return new AdapterItemLightingChainsModeBinding((RelativeLayout) rootView, tvSceneMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
