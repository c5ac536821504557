/*
 * Lists music tracks with name, author and formatted duration, and marks one selected track by
 * showing its row's shadow. setSelectPosition stores the index and redraws all rows, so only the
 * matching row keeps its shadow visible. A click on the row or on its shadow layout goes to the
 * same listener with the holder's current adapter position.
 */
package com.vellenia.christmastreeled.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.vellenia.audiolibrary.mediaplayer.model.Music;
import com.vellenia.audiolibrary.mediaplayer.utils.TimeUtils;
import com.vellenia.christmastreeled.R;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    private List<Music> mMusicList;
    private Context mContext;
    /**
     * Index of the highlighted track. It starts at 0, so the first row is highlighted until
     * another index is set, and an index outside the list leaves every shadow hidden.
     */
    private int mSelectPosition;

    private OnItemClickListener mOnItemClickListener;

    public MusicAdapter(Context context,List<Music> list,OnItemClickListener onItemClickListener){
        mContext = context;
        mMusicList = list;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(view1 -> {
            // getAdapterPosition is read at click time so the index stays right after recycling.
            // It can be RecyclerView.NO_POSITION (-1) if the item was just removed.
            if (mOnItemClickListener != null) mOnItemClickListener.itemClick(holder.getAdapterPosition());
        });

        // The shadow layout gets its own listener too, so a tap on it reports the same position as
        // a tap on the row.
        holder.mShadowLayout.setOnClickListener(view1 -> {
            if (mOnItemClickListener != null) mOnItemClickListener.itemClick(holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicAdapter.ViewHolder holder, int position) {
        Music music = mMusicList.get(position);
        holder.mMusicName.setText(music.getName());
        // A null author, an empty one and the "<unknown>" placeholder all blank the field. The
        // else branch also clears text left over from a recycled row.
        if (music.getAuthor() != null && !music.getAuthor().equals("") && !music.getAuthor().equals("<unknown>")){
            holder.mSingerName.setText(music.getAuthor());
        } else {
            holder.mSingerName.setText("");
        }
        // getTotalTime is a string and is parsed as a long before formatting, so a non-numeric
        // value throws NumberFormatException.
        holder.mMusicDuration.setText(TimeUtils.formatTime(Long.parseLong(music.getTotalTime())));
        // The shadow is hidden on every row except the selected one, e.g. with a selection of 2
        // only row 2 shows its shadow.
        holder.mShadowLayout.setShadowHidden(position != mSelectPosition);
    }

    @Override
    public int getItemCount() {
        if (mMusicList != null) return mMusicList.size();
        return 0;
    }

    public void setSelectPosition(int position){
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mMusicName;
        private TextView mMusicDuration;
        private TextView mSingerName;
        private ShadowLayout mShadowLayout;

        public ViewHolder(View view) {
            super(view);
            mMusicName = view.findViewById(R.id.tv_music_name);
            mMusicDuration = view.findViewById(R.id.tv_music_duration);
            mSingerName = view.findViewById(R.id.tv_singer_name);
            mShadowLayout = view.findViewById(R.id.sl_shadow);
        }
    }

    public interface OnItemClickListener{
        void itemClick(int position);
    }
}
