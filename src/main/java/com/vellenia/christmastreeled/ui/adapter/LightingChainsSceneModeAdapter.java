/*
 * Shows a list of lighting-chain modes, one row per LightingChainsMode, labelling each row with
 * the mode's id or, while auto mode is on, with the shared auto string. setAuto flips one
 * adapter-wide flag and redraws every row. Each bind copies the mode, its position and the click
 * listener into the holder, and the row's click handler reads those back. A click therefore
 * reports whatever the holder was last bound to.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.LightingChainsMode;

import java.util.List;

public class LightingChainsSceneModeAdapter extends RecyclerView.Adapter<LightingChainsSceneModeAdapter.ViewHolder> {
    private List<LightingChainsMode> mPagerInfoList;
    private Context mContext;
    /**
     * When true every row shows the same auto label instead of its id; it starts as false.
     */
    private boolean isAuto;

    private OnClickListener mOnClickListener;

    public LightingChainsSceneModeAdapter(Context context, List<LightingChainsMode> pagerInfoList, OnClickListener onClickListener) {
        this.mContext = context;
        this.mPagerInfoList = pagerInfoList;
        mOnClickListener = onClickListener;
    }


    @Override
    public LightingChainsSceneModeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_lighting_chains_mode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LightingChainsSceneModeAdapter.ViewHolder holder, int position) {
        LightingChainsMode info = mPagerInfoList.get(position);
        // The flag covers the whole adapter, so all rows switch labels together rather than only
        // one selected row.
        if (isAuto){
            holder.mSceneMode.setText(mContext.getResources().getString(R.string.auto));
        } else {
            // Concatenating with an empty string turns the id into its text, e.g. an id of 3 is
            // shown as "3".
            holder.mSceneMode.setText(info.getId()+"");
        }
        // Runs on every bind because holders are recycled; without it a reused row would report
        // the mode and position of the row it showed before.
        holder.seData(info, position, mOnClickListener);
    }

    @Override
    public int getItemCount() {
        if (mPagerInfoList != null) {
            return mPagerInfoList.size();
        }
        return 0;
    }

    public void setAuto(boolean auto){
        isAuto = auto;
        // A full refresh is needed since the label of every visible row depends on this flag.
        notifyDataSetChanged();
    }

    public boolean isAuto(){
        return isAuto;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mSceneMode;

        private LightingChainsMode mAutoInfo;
        private OnClickListener mOnClickListener;
        private int position;

        public ViewHolder(View view) {
            super(view);
            mSceneMode = view.findViewById(R.id.tv_scene_mode);
            view.setOnClickListener((view1) -> {
                // Uses the position stored at bind time, not the holder's current adapter
                // position, and ignores taps that come before the first bind.
                if (mOnClickListener != null) mOnClickListener.onItemClick(mAutoInfo, position);
            });
        }

        private void seData(LightingChainsMode autoInfo, int position, OnClickListener onClickListener) {
            this.position = position;
            this.mAutoInfo = autoInfo;
            this.mOnClickListener = onClickListener;
        }
    }

    public interface OnClickListener {
        void onItemClick(LightingChainsMode model, int position);
    }
}
