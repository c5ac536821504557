/*
 * Shows saved single-frame DIY images from CustomDiyGifInfo entries as a grid. Each cell decodes
 * its entry's diyArray JSON into an int matrix for a CustomImageView, and a trailing add cell
 * always follows the items. Cell sizing and the routing of tap, marker and long-press input match
 * the animation grid: saved positions report edit, select or long press, and the position equal to
 * the list size reports onAdd. The only constructor requires the Gson instance that binding uses.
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

public class DiyPictureAdapter extends RecyclerView.Adapter<DiyPictureAdapter.ViewHolder> {

    private List<CustomDiyGifInfo> mPictureInfoList;
    private Context mContext;
    /**
     * Decodes each entry's diyArray during binding.
     */
    private Gson mGson;
    private OnItemSelectListener mOnItemSelectListener;

    public DiyPictureAdapter(Context context, List<CustomDiyGifInfo> mPictureInfoList, Gson mGson, OnItemSelectListener listener) {
        this.mContext = context;
        this.mPictureInfoList = mPictureInfoList;
        this.mGson = mGson;
        this.mOnItemSelectListener = listener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_custom_img_diy_adapter, parent, false);
        ViewHolder holder = new ViewHolder(view);
        int width = parent.getWidth();
        ViewGroup.LayoutParams layoutParams = holder.mClParent.getLayoutParams();
        // Cells are a third of the parent width minus 15dp wide and 32/18 of that tall; the parent
        // must already be measured for the width to be meaningful.
        layoutParams.width = (int) (width / 3f - DisplayUtils.dp2px(15f));
        layoutParams.height = layoutParams.width * 32 / 18;
        holder.mClParent.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(view1 -> {
            if (null != mOnItemSelectListener) {
                // Positions 0 to size-1 are images, and position size is the add cell, which
                // always exists here.
                if (holder.getAdapterPosition() < mPictureInfoList.size()) {
                    mOnItemSelectListener.onItemEdit(holder.getAdapterPosition());

                } else if (holder.getAdapterPosition() == mPictureInfoList.size()) {
                    mOnItemSelectListener.onAdd();
                }
            }
        });
        holder.mSelect.setOnClickListener(v2 -> {
            if (null != mOnItemSelectListener) {
                // Forwards the tapped position, which lets the listener toggle that entry's
                // selection flag.
                mOnItemSelectListener.onItemSelected(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v2 -> {
            if (null != mOnItemSelectListener) {
                if (holder.getAdapterPosition() < mPictureInfoList.size()) {
                    mOnItemSelectListener.onLongItemSelected(holder.getAdapterPosition());
                }
            }
            // The long press is always consumed, so it never turns into a click; on the add cell
            // no callback fires.
            return true;
        });


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The add cell hides the preview and marker and clears the highlight left by a holder's
        // earlier item.
        if (position == mPictureInfoList.size()) {
            holder.mDiy.setVisibility(View.GONE);
            holder.mSelect.setVisibility(View.GONE);
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mClParent.setSelected(false);
        } else {
            holder.mAdd.setVisibility(View.GONE);
            holder.mDiy.setVisibility(View.VISIBLE);
            holder.mSelect.setVisibility(View.VISIBLE);
            String diyArray = mPictureInfoList.get(position).getDiyArray();
            // The JSON is decoded on each bind; "[[0,1],[1,0]]" becomes a 2x2 matrix for the
            // preview.
            holder.mDiy.setMatrix(mGson.fromJson(diyArray, int[][].class));
            holder.mSelect.setSelected(mPictureInfoList.get(position).isSelect());
            // The marker and border take the same flag, so both change together after the caller
            // updates the entry and notifies.
            holder.mClParent.setSelected(mPictureInfoList.get(position).isSelect());
        }
    }

    @Override
    public int getItemCount() {
        if (null != mPictureInfoList) {
            // Three images give four rows, the last being the add cell.
            return mPictureInfoList.size() + 1;
        }
        return 0;
    }

     class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mSelect,mAdd;
        private CustomImageView mDiy;
         private RelativeLayout mClParent;

         public ViewHolder(@NonNull View view) {
            super(view);
            mSelect = view.findViewById(R.id.iv_select);
            mAdd = view.findViewById(R.id.iv_add);
            mDiy = view.findViewById(R.id.iv_custom_diy);
            // Previews are display-only.
            mDiy.setEdit(false);
            mClParent =  view.findViewById(R.id.cl_parent);
        }
    }

    public interface OnItemSelectListener {

        void onItemSelected(int position);

        void onItemEdit(int position);

        void onAdd();

        void onLongItemSelected(int position);
    }
}
