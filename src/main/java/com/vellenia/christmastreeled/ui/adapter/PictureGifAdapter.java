/*
 * Shows GIF entries in a three-column grid of tall cells, one cell per list entry. Each cell plays
 * the GifDrawable held by its entry. Clicks are forwarded by position to a listener. A cell is
 * highlighted only when its entry's select flag is set and its position matches the value set
 * through setSelectPosition, which then rebinds all items.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.PictureGifInfo;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PictureGifAdapter extends RecyclerView.Adapter<PictureGifAdapter.ViewHolder> {

    private Context mContext;
    private List<PictureGifInfo> mPictureInfoList;
    private OnItemSelectListener mOnItemSelectListener;

    /**
     * Position that may be highlighted. It defaults to 0 until setSelectPosition is called.
     */
    private int mSelectPosition;
    /**
     * Overwritten with the computed cell width each time a holder is created.
     */
    private int mItemWidth;

    public PictureGifAdapter(Context context, List<PictureGifInfo> christmasViewInfoList, OnItemSelectListener onItemSelectListener) {
        mContext = context;
        mPictureInfoList = christmasViewInfoList;
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_gif_diy, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        int parentSpanCount = 3;
        // Uses the parent's width at holder creation, so the size stays fixed for that holder.
        int size = parent.getWidth();
        ViewGroup.LayoutParams layoutParams = holder.mClParent.getLayoutParams();
        // One third of the parent's width minus a 15dp margin. With a 1080px parent and dp2px
        // returning 45, the width is 315.
        layoutParams.width = (int) ((size / (float) parentSpanCount) - DisplayUtils.dp2px(1.5f * 10));
        // A 38:18 ratio, taller than the file picture cells. For example, 315 * 38 / 18 = 665.
        layoutParams.height = layoutParams.width * 38 / 18;
        mItemWidth = layoutParams.width;
        holder.mClParent.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemSelectListener != null) {
                // Forwards the raw adapter position without checking for -1 first.
                mOnItemSelectListener.onItemSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The drawable belongs to the list entry, not to the holder, so rebinding a position
        // reuses and restarts the same instance.
        GifDrawable gifDrawable = mPictureInfoList.get(position).getGifDrawable();
        // In the android-gif-drawable library, a loop count of 0 means the animation repeats
        // without end.
        gifDrawable.setLoopCount(0);
        gifDrawable.start();
        holder.mGif.setImageDrawable(gifDrawable);
        // Highlighted only when the entry's flag is set and this is the chosen position.
        holder.mClParent.setSelected(mPictureInfoList.get(position).isSelect() && position == mSelectPosition);
    }

    @Override
    public int getItemCount() {
        if (mPictureInfoList != null) {
            // One cell per entry with no extra tile. A null list shows nothing.
            return mPictureInfoList.size();
        }
        return 0;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
        // Rebinds all cells so both the old and the new highlight are redrawn.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        private GifImageView mGif;
        private ConstraintLayout mClParent;

        public ViewHolder(View itemView) {
            super(itemView);
            mGif = itemView.findViewById(R.id.giv_gif);
            mClParent = itemView.findViewById(R.id.cl_parent);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

}
