/*
 * Shows one rhythm pattern per MusicLightModePagerInfo in a RecyclerView, drawing each in the
 * row's CurtainsRhythmView. Taps are reported to an OnClickListener as the row's current adapter
 * position. The click handler is attached once, when a row is created, and binding only refreshes
 * the pattern.
 */
package com.vellenia.christmastreeled.curtain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.MusicLightModePagerInfo;
import com.vellenia.christmastreeled.widgets.christmas.CurtainsRhythmView;

import java.util.List;

public class CurtainMusicLightModeAdapter extends RecyclerView.Adapter<CurtainMusicLightModeAdapter.ViewHolder> {


	private Context mContext;
	private List<MusicLightModePagerInfo> mPagerInfoList;
	private OnClickListener mOnClickListener;


	public CurtainMusicLightModeAdapter(Context context, List<MusicLightModePagerInfo> pagerInfoList, OnClickListener onClickListener) {
		mContext = context;
		mPagerInfoList = pagerInfoList;
		mOnClickListener = onClickListener;
	}


	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_curtain_music_light_mode, parent, false);
		ViewHolder holder = new ViewHolder(view);
		// The position is read when the tap happens, not when the row is bound, so it stays
		// correct after items move. getAdapterPosition is negative while a row is being removed,
		// so those taps are dropped.
		holder.itemView.setOnClickListener(v -> {
			int position = holder.getAdapterPosition();
			if (mOnClickListener != null && position >= 0) {
				mOnClickListener.onItemClick(position);
			}
		});
		// Each new holder overwrites this field, so getRhythmView returns the view of whichever
		// row was inflated last. That row need not be the one showing any given position.
		mRhythmView = holder.mRhythmView;
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		// Both calls read the same item's pattern, so getRhythmPattern must return non-null for
		// every item.
		holder.mRhythmView.setPattern(mPagerInfoList.get(position).getRhythmPattern());
		holder.mRhythmView.setRhythm(mPagerInfoList.get(position).getRhythmPattern().getRhythm());

	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so onBindViewHolder, which has no null check, is never
		// reached.
		if (null != mPagerInfoList) {
			return mPagerInfoList.size();
		}
		return 0;
	}


	public CurtainsRhythmView getRhythmView() {
		return mRhythmView;
	}

	private CurtainsRhythmView mRhythmView;

	class ViewHolder extends RecyclerView.ViewHolder {

		private CurtainsRhythmView mRhythmView;

		public ViewHolder(View itemView) {
			super(itemView);
			mRhythmView = itemView.findViewById(R.id.crv_music_rhythm);
		}
	}

	public int[] updateViewData(int[] temp){
		return temp;
	}

	public interface OnClickListener{
		void onItemClick(int position);

	}
}
