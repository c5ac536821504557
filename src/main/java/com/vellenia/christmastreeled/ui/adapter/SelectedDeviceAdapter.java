/*
 * Lists the selected BLE devices with their name and a connection-state icon, and receives data as
 * lists submitted to ListAdapter. DiffUtil compares those lists in the background and updates only
 * the rows that changed. Rows are matched by MAC address regardless of letter case, and a row is
 * redrawn when its bean is no longer equal. While a device is connecting, its icon spins using one
 * rotation animation that all rows share.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.BleBean;

public class SelectedDeviceAdapter extends ListAdapter<BleBean, SelectedDeviceAdapter.ViewHolder> {
    private Context mContext;

    public SelectedDeviceAdapter(@NonNull Context context) {
        super(new DiffUtil.ItemCallback<BleBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull BleBean oldItem, @NonNull BleBean newItem) {
                // Treats two beans as the same device when their MAC addresses match, ignoring
                // case.
                return oldItem.getBleMacAddress().equalsIgnoreCase(newItem.getBleMacAddress());
            }

            @Override
            public boolean areContentsTheSame(@NonNull BleBean oldItem, @NonNull BleBean newItem) {
                // Compares contents with BleBean.equals. When it returns false, the row is
                // rebound.
                return oldItem.equals(newItem);
            }
        });
        this.mContext = context;
        // Instance field initializers run before this constructor body, so interpolator is already
        // set here.
        rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);
        // A linear interpolator keeps the spin at a constant speed.
        rotateAnimation.setInterpolator(interpolator);
    }

    LinearInterpolator interpolator = new LinearInterpolator();
    /**
     * Loaded once and shared, so every connecting row runs the same Animation object.
     */
    private Animation rotateAnimation;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_device, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BleBean bleBean = getItem(position);
        holder.mTvName.setText(bleBean.getBleName());
        // Resets visibility on every bind so a recycled view is always shown.
        holder.itemView.setVisibility(View.VISIBLE);
        if (bleBean.isConning()) {
            // Connecting state shows its own icon and starts the shared spin.
            holder.mIvConnectState.setImageResource(R.mipmap.ic_state_connecting);
            holder.mIvConnectState.startAnimation(rotateAnimation);
        } else {
            // Stops any spin left on a recycled view before showing the static status drawable.
            holder.mIvConnectState.clearAnimation();
            holder.mIvConnectState.setImageResource(R.drawable.item_ble_conning_status_bg);
            // Selected state marks the device as connected. The status drawable uses it to choose
            // its look.
            holder.mIvConnectState.setSelected(bleBean.isConn());
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mIvConnectState;

        ViewHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.tv_name);
            mIvConnectState = view.findViewById(R.id.iv_connect_state);
        }
    }
}
