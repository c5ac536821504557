/*
 * Binds the adapter_item_music_light_mode layout: a RelativeLayout root with a ChristmasRhythmView
 * under crv_music_rhythm. inflate builds and optionally attaches the tree. bind checks for the
 * view and builds the holder, or throws naming the id.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.christmas.ChristmasRhythmView;

public final class AdapterItemMusicLightModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Uses the same id as the curtain and lighting-chain item bindings, but is a ChristmasRhythmView
   * here; findViewById's result is cast to this type, so a different view under that id throws
   * ClassCastException.
   */
  @NonNull
  public final ChristmasRhythmView crvMusicRhythm;

  private AdapterItemMusicLightModeBinding(@NonNull RelativeLayout rootView,
      @NonNull ChristmasRhythmView crvMusicRhythm) {
    this.rootView = rootView;
    this.crvMusicRhythm = crvMusicRhythm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemMusicLightModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the item detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemMusicLightModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_item_music_light_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemMusicLightModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.crv_music_rhythm;
      ChristmasRhythmView crvMusicRhythm = rootView.findViewById(id);
      if (crvMusicRhythm == null) {
        break missingId;
      }

      // The cast to RelativeLayout must match the layout's root element.
      return new AdapterItemMusicLightModeBinding((RelativeLayout) rootView, crvMusicRhythm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
