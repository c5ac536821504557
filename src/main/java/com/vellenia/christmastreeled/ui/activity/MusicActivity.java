/*
 * Specialises CurtainMusicActivity through two hooks, the binding and the adapter for the
 * light-mode pager, and inherits everything else unchanged.
 */
package com.vellenia.christmastreeled.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.curtain.CurtainMusicActivity;
import com.vellenia.christmastreeled.databinding.ActivityCurtainMusicBinding;
import com.vellenia.christmastreeled.databinding.ActivityMusicBinding;
import com.vellenia.christmastreeled.entity.MusicLightModePagerInfo;
import com.vellenia.christmastreeled.ui.adapter.MusicLightModeAdapter;

import java.util.List;

/**
 * The tree's music screen. It works as the curtain's (songs, playback, music, phone and device
 * microphone rhythm, the four light modes sent as F8/E9/EE packets); only its layout and the mode
 * pages, drawn on the tree, are its own. activity_music holds the same sixteen views, with the
 * same ids and types, as activity_curtain_music, so the curtain binding binds them.
 */
public class MusicActivity extends CurtainMusicActivity {

    @Override
    protected ActivityCurtainMusicBinding inflateBinding() {
        // ViewBinding's bind looks up each required view by id in the inflated activity_music root
        // and throws if one is missing, so any edit to that layout must keep every id and type
        // that ActivityCurtainMusicBinding expects.
        return ActivityCurtainMusicBinding.bind(ActivityMusicBinding.inflate(getLayoutInflater()).getRoot());
    }

    @Override
    protected RecyclerView.Adapter<?> createModeAdapter(List<MusicLightModePagerInfo> pagerInfoList) {
        // The mode pages are drawn by MusicLightModeAdapter instead of the curtain's adapter, and
        // its third argument is passed as null here.
        return new MusicLightModeAdapter(this, pagerInfoList, null);
    }
}
