/*
 * Shows one page of a paged emoji grid. The adapter receives the whole list plus a page index and
 * page size, and maps each local grid position to the global index position + pageIndex *
 * pageSize. getCount, getItem, getItemId and getView all apply that same offset, so several
 * instances can share one list, one instance per page. Each cell shows the item's bitmap and
 * reports the item itself when tapped.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.PictureEmojiInfo;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<PictureEmojiInfo> listData;
    private LayoutInflater inflater;
    /**
     * mIndex is the zero-based page index and mPagerSize is the number of cells on a full page.
     */
    private int mIndex, mPagerSize;
    private OnItemClickListener mOnItemClickListener;

    public MyGridViewAdapter(Context context, List<PictureEmojiInfo> listData, int pageIndex, int pagerSize, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.listData = listData;
        mIndex = pageIndex;
        mPagerSize = pagerSize;
        mOnItemClickListener = onItemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A full page shows mPagerSize cells and the last page shows the remainder. With 10 items
        // and a size of 8, page 0 gives 8 and page 1 gives 10 - 8 = 2; a page index past the data
        // gives zero or less.
        return listData.size() <= (mIndex + 1) * mPagerSize ? listData.size() - (mIndex) * mPagerSize : mPagerSize;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is offered. The holder is kept in the view's tag, so
        // reused cells skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_emoji, parent, false);
            holder = new ViewHolder();
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.iv_emoji_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int index = position + mIndex * mPagerSize;
        final PictureEmojiInfo bean = listData.get(index);
        // Clearing first drops the previous cell's image before the new bitmap is set.
        holder.imgUrl.setImageDrawable(null);
        holder.imgUrl.setImageBitmap(bean.getBitmap());

        // The listener is replaced on every call, so a reused cell reports the item it now shows,
        // captured as the final bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView imgUrl;
    }

    public interface OnItemClickListener {
        void onItemClick(PictureEmojiInfo item);
    }
}
