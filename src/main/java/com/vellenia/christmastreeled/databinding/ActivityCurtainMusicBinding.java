/*
 * Binds the activity_curtain_music layout to typed references for its sixteen child views. Both
 * inflate overloads inflate the layout without attaching it, optionally add it to the parent, and
 * then call bind. bind finds each view by id in declaration order and stops at the first one that
 * is missing. It reports that view by resource name in a NullPointerException, so a returned
 * instance never holds a null field. The class only locates views; it sets no listeners, adapters
 * or values on any of them.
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

/**
 * All fields are final and are set once, in the private constructor, so a binding always refers to
 * the same views.
 */
public final class ActivityCurtainMusicBinding implements ViewBinding {
  /**
   * The same view bind received; getRoot returns it unchanged.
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

  @NonNull
  public final LinearLayout llView2;

  /**
   * Bound as a bare RecyclerView; nothing here attaches an adapter or a layout manager to it.
   */
  @NonNull
  public final RecyclerView rvMusics;

  /**
   * Only the view is bound; its range, progress and listener are left for the caller to set.
   */
  @NonNull
  public final SeekBar sbMusicTime;

  /**
   * R.id.tt_toolbar is the same constant the other bindings use, but each binding searches only
   * under its own root, so sharing the id across layouts does not make them clash.
   */
  @NonNull
  public final TopToolbar ttToolbar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * A ViewPager2 has no adapter until the caller sets one; this class does not touch it.
   */
  @NonNull
  public final ViewPager2 vpPager;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ActivityCurtainMusicBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLeft,
      @NonNull ImageView ivMusicList, @NonNull ImageView ivNext,
      @NonNull ImageView ivPhoneMicrophone, @NonNull ImageView ivPlayMode,
      @NonNull ImageView ivPlayerOrPause, @NonNull ImageView ivRight, @NonNull ImageView ivUp,
      @NonNull LinearLayout llView, @NonNull LinearLayout llView2, @NonNull RecyclerView rvMusics,
      @NonNull SeekBar sbMusicTime, @NonNull TopToolbar ttToolbar, @NonNull TextView tvCurrentTime,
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

  /**
   * Same as calling the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityCurtainMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurtainMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value as the layout root; with attach
    // set to true, inflate would return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_curtain_music, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of activity_curtain_music and a LinearLayout; the cast in the return
   * throws ClassCastException otherwise.
   */
  @NonNull
  public static ActivityCurtainMusicBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Each assignment to id comes before its lookup, so at any break id names exactly the view
      // that was not found.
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

      // Example: if the first fifteen views exist but vp_pager does not, the break leaves id at
      // R.id.vp_pager and the exception names vp_pager.
      id = R.id.vp_pager;
      ViewPager2 vpPager = rootView.findViewById(id);
      if (vpPager == null) {
        break missingId;
      }

      return new ActivityCurtainMusicBinding((LinearLayout) rootView, ivLeft, ivMusicList, ivNext,
          ivPhoneMicrophone, ivPlayMode, ivPlayerOrPause, ivRight, ivUp, llView, llView2, rvMusics,
          sbMusicTime, ttToolbar, tvCurrentTime, tvTotalTime, vpPager);
    }
    // Resolves the numeric id into its package:type/entry name, so the message is readable without
    // looking up R.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
