/*
 * Shows saved matrix pictures in a three-column grid, with one extra "add" tile after the last
 * picture. Each picture's matrix is stored as JSON text; at bind time it is parsed with Gson into
 * an int[][] and handed to the cell's custom image view. Clicks on picture tiles and on the add
 * tile, and long-clicks on picture tiles, go to one listener. A tile is highlighted only when its
 * entry's own select flag is set and its position equals the position last passed to
 * setSelectPosition.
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
import com.vellenia.christmastreeled.entity.PictureFileInfo;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.widgets.CustomImageView;

import java.util.List;

public class PictureFileAdapter extends RecyclerView.Adapter<PictureFileAdapter.ViewHolder> {

    private Context mContext;
    private List<PictureFileInfo> mPictureInfoList;
    private OnItemSelectListener mOnItemSelectListener;
    private Gson mGson;

    /**
     * Position that may be highlighted. It starts at 0 and changes only through setSelectPosition.
     */
    private int mSelectPosition;

    public PictureFileAdapter(Context context, List<PictureFileInfo> christmasViewInfoList, Gson gson, OnItemSelectListener onItemSelectListener) {
        mContext = context;
        mPictureInfoList = christmasViewInfoList;
        mGson = gson;
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_custom_img_diy_adapter, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        int parentSpanCount = 3;
        // Reads the parent's width when the holder is created, so the cell size is fixed per
        // holder and is not recalculated on bind.
        int size = parent.getWidth();
        ViewGroup.LayoutParams layoutParams = holder.mClParent.getLayoutParams();
        // One third of the parent's width minus a 15dp margin. For example, with a 1080px parent
        // and dp2px returning 45, the width is 360 - 45 = 315.
        layoutParams.width = (int) ((size / (float) parentSpanCount) - DisplayUtils.dp2px(1.5f * 10));
        // Keeps a 32:18 portrait ratio using integer math. For example, 315 * 32 / 18 = 560.
        layoutParams.height = layoutParams.width * 32 / 18;
        holder.mClParent.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemSelectListener != null) {
                // getAdapterPosition returns -1 while the holder has no current position, so that
                // case is ignored below.
                int index = holder.getAdapterPosition();
                if (index >= 0) {
                    // Indices below the list size are real pictures. The index equal to the size
                    // is the trailing add tile.
                    if (index < mPictureInfoList.size()) {
                        mOnItemSelectListener.onItemSelected(index);
                    } else if (index == mPictureInfoList.size()) {
                        mOnItemSelectListener.onAdd();
                    }
                }

            }
        });
        // Long-press only reports real pictures. The add tile has no long-press action.
        holder.itemView.setOnLongClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index >= 0) {
                if (mOnItemSelectListener != null && index < mPictureInfoList.size()) {
                    mOnItemSelectListener.onLongItemSelected(index);
                }
            }
            // Returns true even when nothing is reported, so the long-press never falls through to
            // the click listener.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int size = mPictureInfoList.size();
        // The extra last item is the "add" button
        if (position == size) {
            // The add tile hides the picture and the check icon, and is never highlighted.
            holder.mDiy.setVisibility(View.GONE);
            holder.mSelect.setVisibility(View.GONE);
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mClParent.setSelected(false);
        } else {
            holder.mAdd.setVisibility(View.GONE);
            holder.mDiy.setVisibility(View.VISIBLE);
            holder.mSelect.setVisibility(View.GONE);
            String diyArrayStr = mPictureInfoList.get(position).getDiyArrayStr();
            // Parses the stored JSON text into the row and column array that the image view draws.
            int[][] diyArray = mGson.fromJson(diyArrayStr, int[][].class);
            holder.mDiy.setMatrix(diyArray);
            // The check icon's selected state follows the entry's flag even though the icon is
            // hidden here.
            holder.mSelect.setSelected(mPictureInfoList.get(position).isSelect());
            // Both conditions must hold. A flagged entry at another position is not highlighted.
            holder.mClParent.setSelected(mPictureInfoList.get(position).isSelect() && mSelectPosition == position);
        }
    }

    @Override
    public int getItemCount() {
        if (mPictureInfoList != null) {
            // One more than the list for the add tile. A null list gives 0 items, so no add tile
            // is shown.
            return mPictureInfoList.size() + 1;
        }
        return 0;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
        // Rebinds every item because both the old and the new highlighted positions need
        // redrawing.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mSelect;
        private ImageView mAdd;
        private CustomImageView mDiy;
        private RelativeLayout mClParent;

        public ViewHolder(View itemView) {
            super(itemView);
            mSelect = itemView.findViewById(R.id.iv_select);
            mAdd = itemView.findViewById(R.id.iv_add);
            mDiy = itemView.findViewById(R.id.iv_custom_diy);
            mDiy.setEdit(false);
            mClParent = itemView.findViewById(R.id.cl_parent);
        }
    }

    /**
     * Positions passed to these callbacks are adapter positions. Because the add tile is last,
     * they equal list indices.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);

        void onLongItemSelected(int position);

        void onAdd();
    }

}
