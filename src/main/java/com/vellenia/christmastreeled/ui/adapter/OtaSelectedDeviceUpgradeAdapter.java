/*
 * Shows the devices chosen for an OTA upgrade as a list of names. It uses ListAdapter, so
 * submitted lists are diffed and only changed rows are updated. Items are matched by MAC address,
 * ignoring case, and compared with equals to decide whether a row needs rebinding. Taps report the
 * adapter position through a listener set after construction.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.BleBean;

public class OtaSelectedDeviceUpgradeAdapter extends ListAdapter<BleBean, OtaSelectedDeviceUpgradeAdapter.ViewHolder> {
    private Context mContext;

    private OnItemClickListener mItemClickListener;

    public OtaSelectedDeviceUpgradeAdapter(Context context) {
        super(new DiffUtil.ItemCallback<BleBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull BleBean oldItem, @NonNull BleBean newItem) {
                // "AA:BB" and "aa:bb" count as the same device, so a change only in case keeps the
                // row and rebinds it instead of removing it and inserting a new one.
                return oldItem.getBleMacAddress().equalsIgnoreCase(newItem.getBleMacAddress());
            }

            @Override
            public boolean areContentsTheSame(@NonNull BleBean oldItem, @NonNull BleBean newItem) {
                // When equals returns false for a matched pair, the row is rebound with the new
                // item.
                return oldItem.equals(newItem);
            }
        });
        mContext = context;
    }

    @Override
    public OtaSelectedDeviceUpgradeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_device, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener((View view1) -> {
            // Reads the position at click time, so it can be NO_POSITION (-1) while the item is
            // being removed. Until setItemClickListener is called the listener is null and taps
            // are ignored.
            if (mItemClickListener != null) mItemClickListener.onItemSelect(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OtaSelectedDeviceUpgradeAdapter.ViewHolder holder, int position) {
        holder.mTvName.setText(getItem(position).getBleName());
        // Visibility is reset on each bind, so a recycled view is always shown.
        holder.itemView.setVisibility(View.VISIBLE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onItemSelect(int position);
    }
}
