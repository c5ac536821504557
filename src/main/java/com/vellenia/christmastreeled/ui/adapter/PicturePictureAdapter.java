/*
 * Shows bitmap images in a three-column grid of square cells, one cell per entry. Clicks are
 * reported by position to an optional listener. When the adapter is built without a listener,
 * clicks are ignored. A cell is highlighted only when its entry's select flag is set and its
 * position equals the value given to setSelectPosition. The computed cell width is kept so callers
 * can read it through getItemWidth.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.PictureImageInfo;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.util.List;

public class PicturePictureAdapter extends RecyclerView.Adapter<PicturePictureAdapter.ViewHolder> {

    private Context mContext;
    private List<PictureImageInfo> mPictureInfoList;
    private OnItemSelectListener mOnItemSelectListener;

    /**
     * Position that may be highlighted. It defaults to 0.
     */
    private int mSelectPosition;
    /**
     * Cell width from the most recent holder creation. It stays 0 until the first holder is
     * created.
     */
    private int mItemWidth;

    /**
     * Without a listener, the click handler below does nothing.
     */
    public PicturePictureAdapter(Context context, List<PictureImageInfo> christmasViewInfoList) {
        mContext = context;
        mPictureInfoList = christmasViewInfoList;
    }

    public PicturePictureAdapter(Context context, List<PictureImageInfo> christmasViewInfoList, OnItemSelectListener onItemSelectListener) {
        mContext = context;
        mPictureInfoList = christmasViewInfoList;
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_diy, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        int parentSpanCount = 3;
        // Uses the parent's width when the holder is created. Later width changes do not resize
        // existing holders.
        int size = parent.getWidth();
        ViewGroup.LayoutParams layoutParams = holder.mClParent.getLayoutParams();
        // One third of the parent's width minus 10dp. With a 1080px parent and dp2px returning 30,
        // this gives 360 - 30 = 330.
        layoutParams.width = (int) ((size / (float) parentSpanCount) - DisplayUtils.dp2px(10));
        // Uses the same formula as the width, so the cell is square.
        layoutParams.height = (int) ((size / (float) parentSpanCount) - DisplayUtils.dp2px(10));
        mItemWidth = layoutParams.width;
        holder.mClParent.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemSelectListener != null) {
                int index = holder.getAdapterPosition();
                // Skips the -1 position that a holder reports while it has no current position.
                if (index >= 0) {
                    mOnItemSelectListener.onItemSelected(index);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The check icon is always hidden in this grid, though its selected state is still kept in
        // sync.
        holder.mSelect.setVisibility(View.GONE);
        holder.mSelect.setSelected(mPictureInfoList.get(position).isSelect());
        // Clears any previous drawable before setting the bitmap, so a recycled view does not keep
        // the old image.
        holder.mPicture.setImageDrawable(null);
        holder.mPicture.setImageBitmap(mPictureInfoList.get(position).getBitmap());
        // Highlighted only when the entry's flag is set and this is the chosen position.
        holder.mClParent.setSelected(mPictureInfoList.get(position).isSelect() && mSelectPosition == position);
    }

    @Override
    public int getItemCount() {
        if (mPictureInfoList != null) {
            // One cell per entry with no add tile. A null list gives 0.
            return mPictureInfoList.size();
        }
        return 0;
    }

    /**
     * Returns 0 until onCreateViewHolder has run at least once.
     */
    public int getItemWidth() {
        return mItemWidth;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
        // Rebinds all cells so the old and the new highlight both update.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPicture;
        private ImageView mSelect;
        private ImageView mAdd;
        private ConstraintLayout mClParent;

        public ViewHolder(View itemView) {
            super(itemView);
            mPicture = itemView.findViewById(R.id.iv_picture);
            mSelect = itemView.findViewById(R.id.iv_select);
            mAdd = itemView.findViewById(R.id.iv_add);
            mClParent = itemView.findViewById(R.id.cl_parent);
        }
    }

    /**
     * The grid's click handler calls only onItemSelected. No long-press or add tile is wired here.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);

        void onLongItemSelected(int position);

        void onAdd();
    }

}
