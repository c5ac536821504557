/*
 * Lists saved text entries one per row. Each entry stores JSON for a three-dimensional int array,
 * which the row's HistoricalLedTextView receives through setColorPix. A tap reports onItemClick
 * and a long press reports onItemDelete, both with the row's current position. Unlike the DIY
 * grids, there is no trailing add row, so the row count equals the list size.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.CustomTextInfo;
import com.vellenia.christmastreeled.widgets.HistoricalLedTextView;

import java.util.List;

public class HistoricalTextAdapter extends RecyclerView.Adapter<HistoricalTextAdapter.ViewHolder> {
    private Context mContext;
    private Gson mGson;
    private List<CustomTextInfo> mCustomTextInfoList;
    /**
     * Optional; both handlers check for null before calling back.
     */
    private OnItemClickListener mOnItemClickListener;

    public HistoricalTextAdapter(Context context, Gson gson, List<CustomTextInfo> customTextInfoList, OnItemClickListener listener) {
        this.mContext = context;
        this.mGson = gson;
        this.mCustomTextInfoList = customTextInfoList;
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_historical_text, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The position is read at tap time, because holders are reused across rows.
        holder.itemView.setOnClickListener(v -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(view1 -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemDelete(holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so the click listener does not also
            // fire after a delete.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Decoded again on every bind: "[[[1,2]],[[3,4]]]" gives an outer length of 2, with one
        // inner row of two values each.
        int[][][] ints = mGson.fromJson(mCustomTextInfoList.get(position).getTextArray(), int[][][].class);
        holder.mTextView.setColorPix(ints);
    }

    @Override
    public int getItemCount() {
        // A null list produces no rows rather than failing.
        if (null != mCustomTextInfoList) {
            return mCustomTextInfoList.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private HistoricalLedTextView mTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_historical_text);
        }
    }

    /**
     * Positions index the list given to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }
}
