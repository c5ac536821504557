/*
 * Lists BLE devices for OTA, showing each device's name taken from its GATT connection. Each bind
 * hands the holder its SjtyBleDevice and the click listener. A tap on the name text reports that
 * device object rather than a position.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;

import java.util.List;

public class OtaDeviceListAdapter extends RecyclerView.Adapter<OtaDeviceListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Read on every bind and count; a null list shows no rows.
     */
    private List<SjtyBleDevice> mBleDeviceList;

    private OnItemClickListener mItemClickListener;

    public OtaDeviceListAdapter(Context context, List<SjtyBleDevice> list, OnItemClickListener onItemClickListener) {
        mContext = context;
        mBleDeviceList = list;
        mItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ota_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtaDeviceListAdapter.ViewHolder holder, int position) {
        SjtyBleDevice sjtyBleDevice = mBleDeviceList.get(position);
        // The name is reached through getBluetoothGatt, so every device in the list needs a
        // non-null GATT object at bind time. A device with no name leaves the text blank.
        BluetoothDevice device = sjtyBleDevice.getBluetoothGatt().getDevice();
        holder.mDeviceName.setText(device.getName());
        // Set on every bind so that a recycled holder reports the device it now shows, not the one
        // it showed before.
        holder.setSjtyBleDevice(sjtyBleDevice);
        holder.setItemClickListener(mItemClickListener);
    }

    @Override
    public int getItemCount() {
        if (mBleDeviceList != null) return mBleDeviceList.size();
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mDeviceName;
        private SjtyBleDevice mSjtyBleDevice;
        private OnItemClickListener mItemClickListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mDeviceName = itemView.findViewById(R.id.tv_device_name);
            // Only the name view is clickable, not the rest of the row. The null checks ignore
            // taps that arrive before the holder's first bind.
            mDeviceName.setOnClickListener((View view) -> {
                if (mItemClickListener != null && mSjtyBleDevice != null) mItemClickListener.onItemClick(mSjtyBleDevice);
            });
        }

        public void setSjtyBleDevice(SjtyBleDevice mSjtyBleDevice) {
            this.mSjtyBleDevice = mSjtyBleDevice;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(SjtyBleDevice ble);
    }
}
