/*
 * Shows music light modes as rows of ChristmasRhythmView, each given the rhythm pattern from its
 * MusicLightModePagerInfo and that pattern's rhythm. Row clicks report the holder's adapter
 * position to the listener. The adapter also keeps the rhythm view of the most recently created
 * holder and hands it out through getRhythmView.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.MusicLightModePagerInfo;
import com.vellenia.christmastreeled.widgets.christmas.ChristmasRhythmView;

import java.util.List;

public class MusicLightModeAdapter extends RecyclerView.Adapter<MusicLightModeAdapter.ViewHolder> {
    private List<MusicLightModePagerInfo> mPagerInfoList;
    private Context mContext;
    private OnClickListener mOnClickListener;
    /**
     * Overwritten on each onCreateViewHolder, so it points at the rhythm view of the last holder
     * created, not at any particular position. It is null until the first holder exists.
     */
    private ChristmasRhythmView mRhythmView;


    public MusicLightModeAdapter(Context context, List<MusicLightModePagerInfo> pagerInfoList, OnClickListener onClickListener) {
        this.mContext = context;
        this.mPagerInfoList = pagerInfoList;
        mOnClickListener = onClickListener;
    }


    @Override
    public MusicLightModeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_music_light_mode, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener((view1) -> {
            // The position is read when the row is clicked, so a recycled holder reports the item
            // it currently shows.
            if (mOnClickListener != null) mOnClickListener.onItemClick(holder.getAdapterPosition());
        });
        // Later holders replace this reference, and rebinding an existing holder does not change
        // it.
        mRhythmView = holder.mRhythmView;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicLightModeAdapter.ViewHolder holder, int position) {
        // The pattern is set before its rhythm, and both come from the same item. The item and its
        // pattern must be non-null here.
        holder.mRhythmView.setPattern(mPagerInfoList.get(position).getRhythmPattern());
        holder.mRhythmView.setRhythm(mPagerInfoList.get(position).getRhythmPattern().getRhythm());
    }

    @Override
    public int getItemCount() {
        if (mPagerInfoList != null) return mPagerInfoList.size();
        return 0;
    }

    public ChristmasRhythmView getRhythmView(){
        return mRhythmView;
    }


    /** Returns the given data unchanged. */
    public int[] updateViewData(int[] incomingData) {
        return incomingData;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ChristmasRhythmView mRhythmView;

        public ViewHolder(View view) {
            super(view);
            mRhythmView = view.findViewById(R.id.crv_music_rhythm);

        }
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }
}
