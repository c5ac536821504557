/*
 * Lists scenes, drawing each entry's base pattern in a ChristmasView cell. Taps and long-presses
 * are forwarded by position to an optional listener. Without a listener, neither gesture does
 * anything. A cell is highlighted only when its scene's select flag is set and its position equals
 * the value given to setSelectPosition, which then rebinds the whole list. The list reference
 * passed in is used directly, so the caller's changes appear only after the adapter is notified.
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
import com.vellenia.christmastreeled.entity.SceneInfo;
import com.vellenia.christmastreeled.widgets.christmas.ChristmasView;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.ViewHolder> {

    private Context mContext;
    private List<SceneInfo> mChristmasViewInfoList;
    private OnItemSelectListener mOnItemSelectListener;

    /**
     * Position that may be highlighted. It defaults to 0 until setSelectPosition is called.
     */
    private int mSelectPosition;

    /**
     * With no listener, the click and long-click handlers set up below take no action.
     */
    public SceneAdapter(Context context, List<SceneInfo> christmasViewInfoList) {
        mContext = context;
        mChristmasViewInfoList = christmasViewInfoList;
    }

    public SceneAdapter(Context context, List<SceneInfo> christmasViewInfoList, OnItemSelectListener onItemSelectListener) {
        mContext = context;
        mChristmasViewInfoList = christmasViewInfoList;
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells keep the layout's own size. Unlike the picture grids, nothing here resizes them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_scene, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemSelectListener != null) {
                int index = holder.getAdapterPosition();
                // Ignores the -1 position reported while the holder has no current position.
                if (index >= 0) {
                    mOnItemSelectListener.onItemSelected(index);
                }
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemSelectListener != null) {
                int index = holder.getAdapterPosition();
                if (index >= 0) {
                    // Long-press goes to its own callback and never triggers onItemSelected.
                    mOnItemSelectListener.onLongItemSelected(index);
                }
            }
            // Returns true so the long-press consumes the gesture, even with no listener or no
            // position.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Passes the scene's base pattern to the custom view on each bind, replacing whatever a
        // recycled view showed before.
        holder.mChristmasView.setPattern(mChristmasViewInfoList.get(position).getBasePattern());
        // Highlighted only when the scene's flag is set and its position is the chosen one.
        holder.mClParent.setSelected(mChristmasViewInfoList.get(position).isSelect() && position == mSelectPosition);
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so the list passed to the constructor must not be null.
        return mChristmasViewInfoList.size();
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
        // Rebinds all items because the previously highlighted cell also needs updating.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ChristmasView mChristmasView;
        private ConstraintLayout mClParent;

        public ViewHolder(View itemView) {
            super(itemView);
            mChristmasView = itemView.findViewById(R.id.iv_scene_img);
            mClParent = itemView.findViewById(R.id.cl_parent);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);

        void onLongItemSelected(int position);
    }
}
