/*
 * Lists SceneInfo scenes in a RecyclerView, drawing each base pattern in a WindowView. Taps and
 * long presses are forwarded to an OnItemSelectListener as adapter positions. A row is highlighted
 * from two sources that must agree: the item's own isSelect flag and the adapter-wide
 * mSelectPosition.
 */
package com.vellenia.christmastreeled.curtain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.SceneInfo;
import com.vellenia.christmastreeled.widgets.christmas.WindowView;

import java.util.List;

public class CurtainSceneAdapter extends RecyclerView.Adapter<CurtainSceneAdapter.ViewHolder> {


	private Context mContext;
	private List<SceneInfo> mChristmasViewInfoList;
	private int mSelectPosition;
	private OnItemSelectListener mOnItemSelectListener;


	/**
	 * Without a listener, taps and long presses are ignored.
	 */
	public CurtainSceneAdapter(Context mContext, List<SceneInfo> christmasViewInfoList) {
		this.mContext = mContext;
		this.mChristmasViewInfoList = christmasViewInfoList;
	}

	public CurtainSceneAdapter(Context mContext, List<SceneInfo> christmasViewInfoList, OnItemSelectListener onItemSelectListener) {
		this.mContext = mContext;
		this.mChristmasViewInfoList = christmasViewInfoList;
		this.mOnItemSelectListener = onItemSelectListener;
	}


	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_curtain_scene, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.itemView.setOnClickListener(v -> {
			if (mOnItemSelectListener != null) {
				int position = viewHolder.getAdapterPosition();
				if (position >= 0) {
					mOnItemSelectListener.onItemSelected(position);
				}
			}
		});
		viewHolder.itemView.setOnLongClickListener(view1 -> {
			if (mOnItemSelectListener != null) {
				int position = viewHolder.getAdapterPosition();
				if (position >= 0) {
					mOnItemSelectListener.onLongItemSelected(position);
				}
			}
			// Returning true consumes the long press, so Android does not also fire the ordinary
			// click for it.
			return true;
		});
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		holder.mWindowView.setPattern(mChristmasViewInfoList.get(position).getBasePattern());
		// Both conditions must hold. With mSelectPosition 2, row 2 is highlighted only if its
		// item's isSelect is true. mSelectPosition starts at 0, so before setSelectPosition is
		// called only row 0 can show as selected.
		holder.mClParent.setSelected(mChristmasViewInfoList.get(position).isSelect() && position == mSelectPosition);
	}

	@Override
	public int getItemCount() {
		// There is no null check here, so the list passed in must be non-null.
		return mChristmasViewInfoList.size();
	}


	public void setSelectPosition(int selectPosition) {
		mSelectPosition = selectPosition;
		// Rebinding every row clears the highlight on the previously selected row as well as
		// setting it on the new one.
		notifyDataSetChanged();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		private WindowView mWindowView;
		private ConstraintLayout mClParent;

		public ViewHolder(View itemView) {
			super(itemView);
			mWindowView = itemView.findViewById(R.id.iv_scene_img);
			mClParent = itemView.findViewById(R.id.cl_parent);
		}
	}


	public interface OnItemSelectListener {
		void onItemSelected(int position);

		void onLongItemSelected(int position);
	}
}
