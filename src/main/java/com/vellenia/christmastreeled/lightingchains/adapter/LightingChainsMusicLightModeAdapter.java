/*
 * Shows a fixed list of five icons for music light modes and reports taps by adapter position. One
 * rotation animation is loaded once with a linear interpolator and shared by every row.
 * setStartAnimation flips a flag and rebinds all rows, and each bind then starts or clears that
 * animation. Icons are taken from the supplied array by position.
 */
package com.vellenia.christmastreeled.lightingchains.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;

public class LightingChainsMusicLightModeAdapter extends RecyclerView.Adapter<LightingChainsMusicLightModeAdapter.ViewHolder> {

    private Context mContext;
    private OnClickListener mOnClickListener;
    private int[] mIcons;
    private boolean isStartAnimation;
    private Animation mAnimation;

    public LightingChainsMusicLightModeAdapter(Context context, int[] icons, OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
        this.mIcons = icons;
        // Loaded once and reused for every bound row, so all rotating icons run the same Animation
        // instance.
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_music_round_rotate);
        mAnimation.setInterpolator(new LinearInterpolator());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_lighting_chains_music_light_mode, parent, false);
        ViewHolder viewHodel = new LightingChainsMusicLightModeAdapter.ViewHolder(view);
        viewHodel.itemView.setOnClickListener(v -> {
            // getAdapterPosition gives -1 (NO_POSITION) while a row is being removed or before
            // layout; the position >= 0 check drops such taps.
            int position = viewHodel.getAdapterPosition();
            if (mOnClickListener != null && position >= 0) {
                mOnClickListener.onItemClick(position);
            }
        });
        return viewHodel;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The icon array needs at least five entries, one per row; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        holder.mRhythmView.setImageResource(mIcons[position]);
        if (isStartAnimation) {
            holder.mRhythmView.startAnimation(mAnimation);
        } else {
            // Needed because a recycled view may still carry the animation from a row it showed
            // earlier.
            holder.mRhythmView.clearAnimation();
        }
    }

    public void setStartAnimation(boolean startAnimation) {
        isStartAnimation = startAnimation;
        // Rebinds every row so each one starts or clears the animation to match the new flag.
        notifyDataSetChanged();
    }

    public boolean isStartAnimation() {
        return isStartAnimation;
    }

    @Override
    public int getItemCount() {
        // Fixed at five whatever the length of mIcons.
        return 5;
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mRhythmView;

        public ViewHolder(View view) {
            super(view);
            mRhythmView = view.findViewById(R.id.crv_music_rhythm);
        }
    }
}
