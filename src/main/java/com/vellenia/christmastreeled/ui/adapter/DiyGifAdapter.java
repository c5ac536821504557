/*
 * Shows saved DIY animations as a grid. Each DiyGifInfo stores a JSON list of frames, and each
 * frame stores its own JSON-encoded int matrix, so binding decodes twice and gives the cell's
 * CustomGifView every frame, starting from frame 0. A trailing add cell always follows the items.
 * Taps, marker taps and long presses go to the listener with the same position rules as the image
 * grids. The four-argument constructor supplies the Gson used for decoding; the two-argument one
 * sets neither the Gson nor the listener.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.entity.DiyGifInfo;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.widgets.CustomGifView;

import java.util.ArrayList;
import java.util.List;

public class DiyGifAdapter extends RecyclerView.Adapter<DiyGifAdapter.ViewHolder> {
    private List<DiyGifInfo> mPictureInfoList;
    private Context mContext;
    /**
     * Used in onBindViewHolder to decode both the frame list and each frame's matrix.
     */
    private Gson mGson;
    private OnItemSelectListener mOnItemSelectListener;

    public DiyGifAdapter(Context context, List<DiyGifInfo> mPictureInfoList, Gson mGson, OnItemSelectListener listener) {
        this.mContext = context;
        this.mPictureInfoList = mPictureInfoList;
        this.mGson = mGson;
        this.mOnItemSelectListener = listener;
    }

    public DiyGifAdapter(Context context, List<DiyGifInfo> mPictureInfoList) {
        this.mContext = context;
        this.mPictureInfoList = mPictureInfoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_custom_gif_diy_adapter, parent, false);
        ViewHolder holder = new ViewHolder(view);
        int width = parent.getWidth();
        ViewGroup.LayoutParams layoutParams = holder.mClParent.getLayoutParams();
        // Same cell sizing as the image grids: a third of the parent width minus 15dp, with height
        // scaled by 32/18.
        layoutParams.width = (int) (width / 3f - DisplayUtils.dp2px(15f));
        layoutParams.height = layoutParams.width * 32 / 18;
        holder.mClParent.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(view1 -> {
            if (null != mOnItemSelectListener) {
                // With no edit mode, position size always exists and is the add cell; lower
                // positions are saved animations.
                if (holder.getAdapterPosition() < mPictureInfoList.size()) {
                    mOnItemSelectListener.onItemEdit(holder.getAdapterPosition());

                } else if (holder.getAdapterPosition() == mPictureInfoList.size()) {
                    mOnItemSelectListener.onAdd();
                }
            }
        });

        holder.mSelect.setOnClickListener(v2 -> {
            if (null != mOnItemSelectListener) {
                mOnItemSelectListener.onItemSelected(holder.getAdapterPosition());
            }

        });

        holder.itemView.setOnLongClickListener(v2 -> {
            if (null != mOnItemSelectListener) {
                if (holder.getAdapterPosition() < mPictureInfoList.size()) {
                    mOnItemSelectListener.onLongItemSelected(holder.getAdapterPosition());
                }
            }
            // The long press is consumed on every cell, so no click follows it; on the add cell
            // nothing is reported.
            return true;
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == mPictureInfoList.size()) {
            holder.mSelect.setVisibility(View.GONE);
            holder.mDiy.setVisibility(View.GONE);
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mClParent.setSelected(false);
        } else {
            holder.mAdd.setVisibility(View.GONE);
            holder.mDiy.setVisibility(View.VISIBLE);
            // Unlike CustomDiyGifAdapter, the select marker is shown on every saved cell, not only
            // in edit mode.
            holder.mSelect.setVisibility(View.VISIBLE);
            String diyGifArr = mPictureInfoList.get(position).getDiyGifArr();
            if (!TextUtils.isEmpty(diyGifArr)) {
                // First stage: the outer string becomes a list of frames. Three frames give a list
                // of three CustomDiyGifInfo entries.
                List<CustomDiyGifInfo> customDiyGifInfos = mGson.fromJson(diyGifArr, new TypeToken<List<CustomDiyGifInfo>>() {}.getType());
                // When the string is empty, or decodes to null or an empty list, setMatrix is not
                // called, and the view keeps whatever frames it was last given.
                if (null != customDiyGifInfos && customDiyGifInfos.size() > 0) {
                    List<int[][]> ints = new ArrayList<>();
                    for (CustomDiyGifInfo customDiyGifInfo : customDiyGifInfos) {
                        // Second stage: each frame's diyArray becomes an int[][], so ints holds
                        // one matrix per frame, in order.
                        ints.add(mGson.fromJson(customDiyGifInfo.getDiyArray(), int[][].class));
                    }
                    // The frame index is reset before the frames are set, so a recycled view
                    // starts at the first frame and not at the index it had for its previous item.
                    holder.mDiy.setCurrentIndex(0);
                    holder.mDiy.setMatrix(ints);
                }
            }
            holder.mSelect.setSelected(mPictureInfoList.get(position).isSelect());
            // The marker and the cell border share the item's flag, and both are set on every bind
            // so recycling leaves no stale state.
            holder.mClParent.setSelected(mPictureInfoList.get(position).isSelect());
        }
    }

    @Override
    public int getItemCount() {
        if (null != mPictureInfoList) {
            // Always one more than the list size, because this grid has no mode that hides the add
            // cell.
            return mPictureInfoList.size() + 1;
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mSelect, mAdd;
        private CustomGifView mDiy;
        private RelativeLayout mClParent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mSelect = itemView.findViewById(R.id.iv_select);
            mAdd = itemView.findViewById(R.id.iv_add);
            mDiy = itemView.findViewById(R.id.iv_custom_diy);
            // Previews in the grid are not editable.
            mDiy.setEdit(false);
            mClParent = itemView.findViewById(R.id.cl_parent);
        }
    }

    public interface OnItemSelectListener {

        void onItemSelected(int position);

        void onItemEdit(int position);

        void onAdd();

        void onLongItemSelected(int position);
    }
}
