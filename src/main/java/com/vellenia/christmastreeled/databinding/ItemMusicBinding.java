/*
 * Holds typed references to the views of the item_music layout: a RelativeLayout root, a
 * ShadowLayout and three text views. Both inflate overloads build the tree and pass it to bind.
 * bind looks up four ids in a fixed order and either returns a complete instance or throws naming
 * the first id not found. The fields are final and are filled only by the private constructor,
 * which only bind calls.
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

import com.lihang.ShadowLayout;
import com.vellenia.christmastreeled.R;

public final class ItemMusicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShadowLayout slShadow;

  @NonNull
  public final TextView tvMusicDuration;

  @NonNull
  public final TextView tvMusicName;

  @NonNull
  public final TextView tvSingerName;

  private ItemMusicBinding(@NonNull RelativeLayout rootView, @NonNull ShadowLayout slShadow,
      @NonNull TextView tvMusicDuration, @NonNull TextView tvMusicName,
      @NonNull TextView tvSingerName) {
    this.rootView = rootView;
    this.slShadow = slShadow;
    this.tvMusicDuration = tvMusicDuration;
    this.tvMusicName = tvMusicName;
    this.tvSingerName = tvSingerName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching is done by the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The ShadowLayout is checked first, so a layout that lacks both it and a text view reports
      // sl_shadow.
      id = R.id.sl_shadow;
      ShadowLayout slShadow = rootView.findViewById(id);
      if (slShadow == null) {
        break missingId;
      }

      id = R.id.tv_music_duration;
      TextView tvMusicDuration = rootView.findViewById(id);
      if (tvMusicDuration == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = rootView.findViewById(id);
      if (tvMusicName == null) {
        break missingId;
      }

      id = R.id.tv_singer_name;
      TextView tvSingerName = rootView.findViewById(id);
      if (tvSingerName == null) {
        break missingId;
      }

      // A root other than a RelativeLayout makes this cast throw ClassCastException.
      return new ItemMusicBinding((RelativeLayout) rootView, slShadow, tvMusicDuration,
          tvMusicName, tvSingerName);
    }
    // The message uses the package-qualified name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
