/*
 * Gives typed access to the views of the activity_lighting_chains_music layout. Either inflate
 * method inflates that layout and hands its root to bind. bind looks up sixteen views by ID under
 * that root and passes them, with the root cast to LinearLayout, to the private constructor, and
 * nothing else builds an instance. The resulting object only holds references: its fields never
 * change after construction, and nothing here alters the views.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityLightingChainsMusicBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is the same view that bind received.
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
   * Typed as RelativeLayout in this binding, so the view with ID ll_view2 must be a RelativeLayout
   * or a subclass; any other class under that ID makes bind throw ClassCastException instead of
   * the missing-view message.
   */
  @NonNull
  public final RelativeLayout llView2;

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

  private ActivityLightingChainsMusicBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLeft, @NonNull ImageView ivMusicList, @NonNull ImageView ivNext,
      @NonNull ImageView ivPhoneMicrophone, @NonNull ImageView ivPlayMode,
      @NonNull ImageView ivPlayerOrPause, @NonNull ImageView ivRight, @NonNull ImageView ivUp,
      @NonNull LinearLayout llView, @NonNull RelativeLayout llView2,
      @NonNull RecyclerView rvMusics, @NonNull SeekBar sbMusicTime,
      @NonNull TopToolbar ttToolbar, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvTotalTime, @NonNull ViewPager2 vpPager) {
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
  public static ActivityLightingChainsMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLightingChainsMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent then only supplies layout
    // parameters for the root, and attaching is done separately just below.
    View root = inflater.inflate(R.layout.activity_lighting_chains_music, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLightingChainsMusicBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A labeled block: each failed lookup breaks out of it to the throw below, while a full set of
    // views returns from inside it.
    missingId: {
      // id is updated before each lookup so that after a break it still names the view that was
      // not found.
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
      RelativeLayout llView2 = rootView.findViewById(id);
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

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException even when all sixteen views were found.
      return new ActivityLightingChainsMusicBinding((LinearLayout) rootView, ivLeft, ivMusicList,
          ivNext, ivPhoneMicrophone, ivPlayMode, ivPlayerOrPause, ivRight, ivUp, llView, llView2,
          rvMusics, sbMusicTime, ttToolbar, tvCurrentTime, tvTotalTime, vpPager);
    }
    // Turns the numeric ID into its full resource name. For example, if iv_left is found but
    // iv_music_list is not, id still holds R.id.iv_music_list and the message ends with a name of
    // the form package:id/iv_music_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
