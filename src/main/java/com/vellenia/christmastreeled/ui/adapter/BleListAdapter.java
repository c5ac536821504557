/*
 * Shows a list of BleBean entries as rows with the device name, MAC address, a selection marker
 * and, for connected entries only, a bind icon. Click handlers are attached once per holder when
 * it is created, and they look up the row's position at the moment of the tap, so a recycled
 * holder reports the row it currently shows. A tap on the shadow card goes to onItemClick and a
 * tap on the bind icon goes to onDisConnected, both on the listener passed to the constructor. The
 * list is stored by reference, so the caller changes it and must then call the adapter's notify
 * methods.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.BleBean;

import java.util.List;

public class BleListAdapter extends RecyclerView.Adapter<BleListAdapter.ViewHolder> {

    /**
     * Shared with the caller rather than copied; a null list produces zero rows through
     * getItemCount.
     */
    private List<BleBean> mBleList;
    /**
     * May be null, and each click handler checks for that before it calls back.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public BleListAdapter(Context context, List<BleBean> mBleList, OnItemClickListener listener) {
        this.mContext = context;
        this.mBleList = mBleList;
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ble, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.mShadowLayout.setOnClickListener(view1 -> {
            if (null != mOnItemClickListener) {
                // The position is read at tap time, not captured at creation, because one holder
                // is reused for many positions over its life.
                int position1 = holder.getAdapterPosition();
                Log.e("TAG", "===onCreateViewHolder:position: " + position1);
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                // detached or an update is pending, so this check drops such taps; position 0 is
                // still accepted.
                if (position1 >= 0) {
                    mOnItemClickListener.onItemClick(position1);
                }
            }
        });
        holder.mBleBind.setOnClickListener(view1 -> {
            if (null != mOnItemClickListener) {
                int position12 = holder.getAdapterPosition();
                Log.e("TAG", "===onCreateViewHolder:position: " + position12);

                // Same -1 guard as the card tap, applied to the bind icon, which is only visible
                // on connected rows.
                if (position12 >= 0) {
                    mOnItemClickListener.onDisConnected(position12);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both branches set the visibility explicitly, so a holder recycled from a connected row
        // does not keep its bind icon on a disconnected one.
        if (mBleList.get(position).isConn()) {
            holder.mBleBind.setVisibility(View.VISIBLE);
            holder.mBleBind.setVisibility(View.VISIBLE);
        } else {
            holder.mBleBind.setVisibility(View.GONE);
        }
        holder.mBleName.setText(mBleList.get(position).getBleName());
        holder.mAddress.setText(mBleList.get(position).getBleMacAddress());
        // The selected state is set on every bind in both directions, so no stale selection
        // survives recycling.
        holder.mBleSelect.setSelected(mBleList.get(position).isSelect());
    }

    @Override
    public int getItemCount() {
        if (null != mBleList) {
            return mBleList.size();
        }
        return 0;
    }

    /**
     * Caches the row's child views, looked up once by id when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mBleSelect;
        private TextView mBleName;
        private TextView mAddress;
        private ImageView mBleBind;
        private ImageView mConnectState;
        private ShadowLayout mShadowLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mBleName = itemView.findViewById(R.id.tv_ble_name);
            mAddress = itemView.findViewById(R.id.tv_ble_address);
            mBleBind = itemView.findViewById(R.id.iv_ble_bind);
            mBleSelect = itemView.findViewById(R.id.iv_ble_isSelect);
            mConnectState = itemView.findViewById(R.id.iv_connect_state);
            mShadowLayout = itemView.findViewById(R.id.sl_shadow);
        }
    }

    /**
     * Positions passed here index the same list the adapter was given.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

       void onDisConnected(int position);
    }
}
