/*
 * Shows a fixed grid of ten slots. Slots 0 to 8 show favorite lighting modes from the supplied
 * list, and slot 9 is a loop toggle. Taps on a mode, on the toggle or on a delete icon each report
 * the adapter position to one listener through separate callbacks. Two flags drive the display.
 * Edit mode hides the toggle and empty slots and shows delete icons on unselected favorites, while
 * the switch flag sets the toggle's selected state. Both setters rebind all ten slots. The list is
 * held by reference, so edits to it appear only after a rebind.
 */
package com.vellenia.christmastreeled.lightingchains.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.LightingChainsMode;

import java.util.List;

public class SceneLikeAutoAdapter extends RecyclerView.Adapter<SceneLikeAutoAdapter.ViewHolder> {

    private static final String TAG = "SceneLikeAutoAdapter";

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private List<LightingChainsMode> mAutoInfoList;
    private boolean isEdit;
    private boolean isSwitch;

    /**
     * Keeps the caller's list itself, not a copy; list item i appears in slot i for slots 0 to 8.
     */
    public SceneLikeAutoAdapter(Context context, List<LightingChainsMode> itemList, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mAutoInfoList = itemList;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scene_like_auto, parent, false);
        ViewHolder viewHodel = new SceneLikeAutoAdapter.ViewHolder(view);
        // Each handler reads the position at click time and skips -1 (NO_POSITION), so a tap
        // during removal or before layout is ignored.
        viewHodel.mSceneAuto.setOnClickListener(v -> {
            int position = viewHodel.getAdapterPosition();
            if (mOnItemClickListener != null && position >= 0) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        // Only slot 9 ever makes this view visible, so onLoop fires only from the last slot.
        viewHodel.mLlAuto.setOnClickListener(v -> {
            int position = viewHodel.getAdapterPosition();
            if (mOnItemClickListener != null && position >= 0) {
                mOnItemClickListener.onLoop(position);
            }
        });
        // The delete icon shows only on unselected favorites in edit mode, so onDelete can only
        // come from such a slot.
        viewHodel.mIvSceneDelete.setOnClickListener(v -> {
            int position = viewHodel.getAdapterPosition();
            if (mOnItemClickListener != null && position >= 0) {
                mOnItemClickListener.onDelete(position);
            }
        });
        return viewHodel;
    }


    @Override
    public void onBindViewHolder(@NonNull SceneLikeAutoAdapter.ViewHolder holder, int position) {
        // Logs the list size, or null when there is no list, on every bind.
        Log.e(TAG, "===onBindViewHolder: " + (mAutoInfoList == null ? null : mAutoInfoList.size()));
        // Slot 9, the last of the ten from getItemCount, is always the loop toggle, whatever the
        // list holds.
        if (position == 9) {
            holder.mSceneAuto.setVisibility(View.GONE);
            holder.mIvSceneDelete.setVisibility(View.GONE);
            if (isEdit) {
                holder.mLlAuto.setVisibility(View.GONE);
            } else {
                holder.mLlAuto.setVisibility(View.VISIBLE);
            }
            // Set even in edit mode, so the toggle shows the right state when it reappears.
            holder.mLlAuto.setSelected(isSwitch);
        } else {
            // Example: with four favorites, slots 0 to 3 show list items 0 to 3 and slots 4 to 8
            // take the empty-slot branch; with twelve, items 9 to 11 are never shown because slot
            // 9 is the toggle.
            if (mAutoInfoList.size() > 0 && position < mAutoInfoList.size()) {
                LightingChainsMode bean = mAutoInfoList.get(position);
                holder.mLlAuto.setVisibility(View.GONE);
                // Reset on every bind because a recycled view may still carry the unselected
                // placeholder icon set in the empty-slot branch.
                holder.mSceneAuto.setBackground(mContext.getResources().getDrawable(R.drawable.scene_like_auto_bg_selector));
                holder.mSceneAuto.setVisibility(View.VISIBLE);
                // Shows the mode's numeric id as the slot text, not its name.
                holder.mSceneAuto.setText(bean.getId() + "");
                holder.mSceneAuto.setSelected(bean.isSelect());
                if (isEdit) {
                    // The selected favorite never gets a delete icon, so edit mode offers no way
                    // to delete the active mode from here.
                    if (mAutoInfoList.get(position).isSelect()) {
                        holder.mIvSceneDelete.setVisibility(View.GONE);
                    } else {
                        holder.mIvSceneDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mIvSceneDelete.setVisibility(View.GONE);
                }
            } else {
                // Empty slots disappear in edit mode; otherwise they show a blank placeholder with
                // the unselected icon.
                if (isEdit) {
                    holder.mLlAuto.setVisibility(View.GONE);
                    holder.mIvSceneDelete.setVisibility(View.GONE);
                    holder.mSceneAuto.setVisibility(View.GONE);
                } else {
                    holder.mLlAuto.setVisibility(View.GONE);
                    holder.mIvSceneDelete.setVisibility(View.GONE);
                    holder.mSceneAuto.setVisibility(View.VISIBLE);
                    holder.mSceneAuto.setText("");
                    holder.mSceneAuto.setBackground(mContext.getResources().getDrawable(R.mipmap.ic_like_unselect));
                }
            }
        }
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // Full rebind, since edit mode changes the delete icons, the empty slots and the toggle's
        // visibility.
        notifyDataSetChanged();
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
        // Full rebind even though only slot 9 reads this flag.
        notifyDataSetChanged();
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    @Override
    public int getItemCount() {
        // Always ten: nine favorite slots plus the loop toggle at position 9.
        return 10;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onLoop(int position);

        void onDelete(int position);
    }

    /**
     * Static, so a holder keeps no reference to the adapter; the click lambdas set up in
     * onCreateViewHolder reach the listener through the adapter instead.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mSceneAuto;
        private ImageView mLlAuto;
        private ImageView mIvSceneDelete;

        public ViewHolder(View view) {
            super(view);
            mSceneAuto = view.findViewById(R.id.tv_scene_auto);
            mLlAuto = view.findViewById(R.id.ll_auto);
            mIvSceneDelete = view.findViewById(R.id.iv_scene_delete);
        }
    }
}
