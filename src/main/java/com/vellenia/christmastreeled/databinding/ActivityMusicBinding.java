/*
 * Gives typed access to sixteen views of the activity_music layout, which has a LinearLayout root.
 * Either inflate method inflates the layout and passes the root to bind. bind looks up each view
 * by ID in a fixed order. If all are found it builds the object through the private constructor;
 * otherwise it throws, naming the first missing ID. The binding only stores these references and
 * returns the root through getRoot.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityMusicBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot as the same LinearLayout that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivMusicList;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPhoneMicrophone;

  @NonNull
  public final ImageView ivPlayMode;

  @NonNull
  public final ImageView ivPlayerOrPause;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivUp;

  @NonNull
  public final LinearLayout llView;

  /**
   * A LinearLayout in this layout, so bind types the ll_view2 lookup to match; a different view
   * class under that ID throws ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final LinearLayout llView2;

  @NonNull
  public final RecyclerView rvMusics;

  @NonNull
  public final SeekBar sbMusicTime;

  @NonNull
  public final TopToolbar ttToolbar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final ViewPager2 vpPager;

  /**
   * Only bind constructs instances, and only after all sixteen lookups returned non-null, so no
   * field is ever null.
   */
  private ActivityMusicBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLeft,
      @NonNull ImageView ivMusicList, @NonNull ImageView ivNext,
      @NonNull ImageView ivPhoneMicrophone, @NonNull ImageView ivPlayMode,
      @NonNull ImageView ivPlayerOrPause, @NonNull ImageView ivRight, @NonNull ImageView ivUp,
      @NonNull LinearLayout llView, @NonNull LinearLayout llView2, @NonNull RecyclerView rvMusics,
      @NonNull SeekBar sbMusicTime, @NonNull TopToolbar ttToolbar,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvTotalTime,
      @NonNull ViewPager2 vpPager) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.ivMusicList = ivMusicList;
    this.ivNext = ivNext;
    this.ivPhoneMicrophone = ivPhoneMicrophone;
    this.ivPlayMode = ivPlayMode;
    this.ivPlayerOrPause = ivPlayerOrPause;
    this.ivRight = ivRight;
    this.ivUp = ivUp;
    this.llView = llView;
    this.llView2 = llView2;
    this.rvMusics = rvMusics;
    this.sbMusicTime = sbMusicTime;
    this.ttToolbar = ttToolbar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
    this.vpPager = vpPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is returned unattached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent only supplies layout parameters,
    // and attaching is handled just below.
    View root = inflater.inflate(R.layout.activity_music, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A break out of this labeled block skips the constructor call and falls through to the error
    // path.
    missingId: {
      // Set before every lookup so that a break leaves id naming the view that failed.
      id = R.id.iv_left;
      ImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_music_list;
      ImageView ivMusicList = rootView.findViewById(id);
      if (ivMusicList == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = rootView.findViewById(id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_phone_microphone;
      ImageView ivPhoneMicrophone = rootView.findViewById(id);
      if (ivPhoneMicrophone == null) {
        break missingId;
      }

      id = R.id.iv_play_mode;
      ImageView ivPlayMode = rootView.findViewById(id);
      if (ivPlayMode == null) {
        break missingId;
      }

      id = R.id.iv_player_or_pause;
      ImageView ivPlayerOrPause = rootView.findViewById(id);
      if (ivPlayerOrPause == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_up;
      ImageView ivUp = rootView.findViewById(id);
      if (ivUp == null) {
        break missingId;
      }

      id = R.id.ll_view;
      LinearLayout llView = rootView.findViewById(id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.ll_view2;
      LinearLayout llView2 = rootView.findViewById(id);
      if (llView2 == null) {
        break missingId;
      }

      id = R.id.rv_musics;
      RecyclerView rvMusics = rootView.findViewById(id);
      if (rvMusics == null) {
        break missingId;
      }

      id = R.id.sb_music_time;
      SeekBar sbMusicTime = rootView.findViewById(id);
      if (sbMusicTime == null) {
        break missingId;
      }

      id = R.id.tt_toolbar;
      TopToolbar ttToolbar = rootView.findViewById(id);
      if (ttToolbar == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = rootView.findViewById(id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = rootView.findViewById(id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.vp_pager;
      ViewPager2 vpPager = rootView.findViewById(id);
      if (vpPager == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException.
      return new ActivityMusicBinding((LinearLayout) rootView, ivLeft, ivMusicList, ivNext,
          ivPhoneMicrophone, ivPlayMode, ivPlayerOrPause, ivRight, ivUp, llView, llView2, rvMusics,
          sbMusicTime, ttToolbar, tvCurrentTime, tvTotalTime, vpPager);
    }
    // Example: if every view up to sb_music_time is found but tt_toolbar is not, id is
    // R.id.tt_toolbar and the message gets its package:id/tt_toolbar style name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
