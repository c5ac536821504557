/*
 * Shows saved DIY images as a grid of cells that keep a fixed aspect ratio, each drawing an int
 * matrix decoded from the entry's JSON. Outside edit mode one extra trailing cell follows the
 * items and acts as an add button. isEdit decides both the number of rows and whether each cell's
 * select marker is shown, and setEdit changes it and rebinds every cell. Taps on saved cells go to
 * onItemEdit, a tap on the trailing cell goes to onAdd, taps on the marker go to onItemSelected
 * and long presses on saved cells go to onLongItemSelected; the two-argument constructor sets no
 * listener, so that grid ignores input.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.widgets.CustomImageView;

import java.util.List;

public class CustomDiyGifAdapter extends RecyclerView.Adapter<CustomDiyGifAdapter.ViewHolder> {

    /**
     * When true, the trailing add cell is dropped and select markers are shown; when false, the
     * markers are hidden and the add cell is appended.
     */
    private boolean isEdit;
    private Context mContext;
    /**
     * Shared with the caller; positions from 0 to size-1 are items, and position size is the add
     * cell.
     */
    private List<CustomDiyGifInfo> mFiyGifInfoList;

    private OnItemSelectListener mOnItemSelectListener;

    public CustomDiyGifAdapter(Context context, List<CustomDiyGifInfo> myDiyInfoList, OnItemSelectListener listener) {
        mContext = context;
        mFiyGifInfoList = myDiyInfoList;
        mOnItemSelectListener = listener;
    }

    public CustomDiyGifAdapter(Context context, List<CustomDiyGifInfo> myDiyInfoList) {
        mContext = context;
        mFiyGifInfoList = myDiyInfoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_custom_img_diy_adapter, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // A cell is a third of the parent's current width minus 15dp, with height 32/18 of that
        // width. If the parent is 1080px wide and dp2px(15f) returns 45, the width is 360-45=315
        // and the height is 315*32/18=560 by integer division. The result depends on the parent
        // already having been measured.
        int width = parent.getWidth();
        ViewGroup.LayoutParams layoutParams = holder.mClParent.getLayoutParams();
        layoutParams.width = (int) (width / 3f - DisplayUtils.dp2px(15f));
        layoutParams.height = layoutParams.width * 32 / 18;
        holder.mClParent.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(v -> {
            if (null != mOnItemSelectListener) {
                // A position below size is a saved item. A position equal to size can only occur
                // outside edit mode, where the add cell exists.
                if (holder.getAdapterPosition() < mFiyGifInfoList.size()) {
                    mOnItemSelectListener.onItemEdit(holder.getAdapterPosition());
                } else if (holder.getAdapterPosition() == mFiyGifInfoList.size()) {
                    mOnItemSelectListener.onAdd();
                }
            }
        });

        holder.mSelect.setOnClickListener(v2 -> {
            if (null != mOnItemSelectListener) {
                // Forwards the position as is; the marker is only visible on saved cells in edit
                // mode.
                mOnItemSelectListener.onItemSelected(holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(v2 -> {
            if (null != mOnItemSelectListener) {
                if (holder.getAdapterPosition() < mFiyGifInfoList.size()) {
                    mOnItemSelectListener.onLongItemSelected(holder.getAdapterPosition());
                }
            }
            // The long press is always consumed, even on the add cell, which gets no callback, so
            // a click never follows a long press.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // In edit mode the row count equals the list size, so this add-cell branch is never
        // reached then.
        if (position == mFiyGifInfoList.size()) {
            holder.mSelect.setVisibility(View.GONE);
            holder.mDiy.setVisibility(View.GONE);
            holder.mAdd.setVisibility(View.VISIBLE);
            // The highlight is cleared because this holder may earlier have shown a selected item.
            holder.mClParent.setSelected(false);
        } else {
            if (isEdit) {
                holder.mSelect.setVisibility(View.VISIBLE);
                holder.mSelect.setSelected(mFiyGifInfoList.get(position).isSelect());
            } else {
                holder.mSelect.setVisibility(View.GONE);
            }
            holder.mAdd.setVisibility(View.GONE);
            holder.mDiy.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            // diyArray holds JSON for a two-dimensional int array; for example "[[1,2],[3,4]]"
            // becomes two rows of two values, which the view draws.
            int[][] fromJson = gson.fromJson(mFiyGifInfoList.get(position).getDiyArray(), int[][].class);
            holder.mDiy.setMatrix(fromJson);
            holder.mClParent.setSelected(mFiyGifInfoList.get(position).isSelect());
        }

    }

    @Override
    public int getItemCount() {
        if (null != mFiyGifInfoList) {
            // With four items this returns 4 in edit mode and 5 otherwise, the fifth row being the
            // add cell.
            if (isEdit) {
                return mFiyGifInfoList.size();
            }
            return mFiyGifInfoList.size() + 1;

        }
        return 0;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // A full refresh is used because toggling changes the row count and the marker on every
        // visible cell.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mSelect, mAdd;
        private CustomImageView mDiy;
        private RelativeLayout mClParent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mSelect = itemView.findViewById(R.id.iv_select);
            mAdd = itemView.findViewById(R.id.iv_add);
            mDiy = itemView.findViewById(R.id.iv_custom_diy);
            // Grid previews are made non-editable once, when the holder is created.
            mDiy.setEdit(false);
            mClParent = itemView.findViewById(R.id.cl_parent);
        }
    }

    /**
     * Positions passed here index the list given to the constructor.
     */
    public interface OnItemSelectListener {

        void onItemSelected(int position);

        void onItemEdit(int position);

        void onAdd();

        void onLongItemSelected(int position);
    }
}
