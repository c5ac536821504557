/*
 * Binds a list item layout whose root is a ConstraintLayout holding one CurtainsRhythmView under
 * crv_music_rhythm. inflate builds the tree from adapter_item_curtain_music_light_mode and hands
 * it to bind. bind returns the holder, or throws if the view is absent.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.christmas.CurtainsRhythmView;

public final class AdapterItemCurtainMusicLightModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same id crv_music_rhythm is bound as different view types in other item layouts; here the
   * lookup is typed as CurtainsRhythmView.
   */
  @NonNull
  public final CurtainsRhythmView crvMusicRhythm;

  private AdapterItemCurtainMusicLightModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CurtainsRhythmView crvMusicRhythm) {
    this.rootView = rootView;
    this.crvMusicRhythm = crvMusicRhythm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemCurtainMusicLightModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemCurtainMusicLightModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_item_curtain_music_light_mode, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemCurtainMusicLightModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.crv_music_rhythm;
      CurtainsRhythmView crvMusicRhythm = rootView.findViewById(id);
      if (crvMusicRhythm == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; a different root type throws
      // ClassCastException instead of the missing-view error.
      return new AdapterItemCurtainMusicLightModeBinding((ConstraintLayout) rootView,
          crvMusicRhythm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
