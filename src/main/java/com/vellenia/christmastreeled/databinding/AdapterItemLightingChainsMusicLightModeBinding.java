/*
 * Binds the adapter_item_lighting_chains_music_light_mode layout: a RelativeLayout root holding an
 * ImageView found by crv_music_rhythm. inflate produces the tree, and bind resolves the image
 * view, returning a holder or throwing with the id's resource name.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;

public final class AdapterItemLightingChainsMusicLightModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain ImageView here, though the field name and id are shared with bindings that
   * type the same id as rhythm views; code using this holder gets only ImageView methods.
   */
  @NonNull
  public final ImageView crvMusicRhythm;

  private AdapterItemLightingChainsMusicLightModeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView crvMusicRhythm) {
    this.rootView = rootView;
    this.crvMusicRhythm = crvMusicRhythm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemLightingChainsMusicLightModeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemLightingChainsMusicLightModeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps one code path for
    // both attach choices.
    View root = inflater.inflate(R.layout.adapter_item_lighting_chains_music_light_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemLightingChainsMusicLightModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.crv_music_rhythm;
      ImageView crvMusicRhythm = rootView.findViewById(id);
      if (crvMusicRhythm == null) {
        break missingId;
      }

      return new AdapterItemLightingChainsMusicLightModeBinding((RelativeLayout) rootView, crvMusicRhythm);
    }
    // getResourceName yields a package:type/name string for the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
