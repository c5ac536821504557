/*
 * Shows photos in a four-column grid, loading each item's path into a square image with Glide.
 * Cell size is computed once per holder from the parent's width when the holder is created, so the
 * parent must already be laid out; a width of 0 gives a negative size. Taps report the holder's
 * adapter position.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.PhotoItem;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private List<PhotoItem> mItemList;
    private Context mContext;

    private OnItemClickListener mItemClickListener;

    public PhotoAdapter(Context context,List<PhotoItem> itemList,OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemList = itemList;
        mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_photo_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        int width = parent.getWidth();
        ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) holder.mImageView.getLayoutParams();
        // Each image is a quarter of the parent width minus 10dp. For example, a 1080px parent
        // with dp2px(10) = 30 gives 270 - 30 = 240px, used for both width and height.
        int imageWidth = (int) ((float) width / 4 - DisplayUtils.dp2px(10.0F));
        imageParams.width = imageWidth;
        imageParams.height = imageWidth;
        holder.mImageView.setLayoutParams(imageParams);

        // The cell's root params are cast to GridLayoutManager.LayoutParams. The list must use a
        // GridLayoutManager, or this cast throws ClassCastException.
        GridLayoutManager.LayoutParams constraintParams = (GridLayoutManager.LayoutParams) holder.mConstraintLayout.getLayoutParams();
        // The space left after four images becomes a bottom margin; with the numbers above, (1080
        // - 960) / 4 = 30px.
        constraintParams.bottomMargin = (width - (imageWidth * 4)) / 4;
        holder.mConstraintLayout.setLayoutParams(constraintParams);

        holder.itemView.setOnClickListener(view1 -> {
            if (mItemClickListener != null) mItemClickListener.onItemClick(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoAdapter.ViewHolder holder, int position) {
        // Glide loads asynchronously into this ImageView, and a new load into a recycled cell
        // replaces the one still pending.
        Glide.with(mContext).load(mItemList.get(position).getPath())
                .into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        if (mItemList != null) return mItemList.size();
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private ConstraintLayout mConstraintLayout;

        public ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.iv_img);
            mConstraintLayout = view.findViewById(R.id.cl_parent);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
