/*
 * Manages a list of drawn frames shown in a three-column grid. When the "edit" extra is 1, the
 * list is loaded from the "gifArr" extra, a DiyGifInfo whose diyGifArr is a JSON list of
 * CustomDiyGifInfo. Tapping a frame opens CustomDIYActivity with that frame and its index, and the
 * add tile opens it empty with a cap of 10 frames. onActivityResult then appends a new frame on
 * code 2 or updates one in place on code 3. The isEdit flag switches taps to multi-select and
 * shows a delete bar. Back or save first leave that mode, and otherwise save returns the whole
 * list under "diy_gif" in a Bundle.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.databinding.ActivityCustomGifDIYBinding;
import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.entity.DiyGifInfo;
import com.vellenia.christmastreeled.ui.adapter.CustomDiyGifAdapter;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * description ：自定义gif
 */
public class CustomGifDIYActivity extends BaseActivity {


    private ActivityCustomGifDIYBinding mGifDIYBinding;
    /**
     * The adapter is handed this same list instance, so it is only mutated in place (clear,
     * addAll, add, remove), each followed by a notify call.
     */
    private List<CustomDiyGifInfo> mPictureInfoList = new ArrayList<>();
    private CustomDiyGifAdapter mCustomDiyGifAdapter;
    private Gson mGson;
    /**
     * Selection mode. While true, taps toggle selection, back and save only leave the mode, and
     * the delete bar is visible.
     */
    private boolean isEdit;
    private int diyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGifDIYBinding = ActivityCustomGifDIYBinding.inflate(getLayoutInflater());
        setContentView(mGifDIYBinding.getRoot());
        mGson = new Gson();
        isEdit = false;
        diyType = getIntent().getIntExtra("edit", 0);
        initView();
        initListener();
    }

    private void initListener() {
        //返回
        mGifDIYBinding.ttToolbar.setOnBackListener(v -> {
            // In selection mode, back clears every selection flag and restores the toolbar and
            // delete bar instead of closing the screen.
            if (isEdit) {
                isEdit = false;
                if (!mGifDIYBinding.ttToolbar.isEditShow()) {
                    mGifDIYBinding.ttToolbar.setEditShow(true);
                }
                for (CustomDiyGifInfo customDiyGifInfo : mPictureInfoList) {
                    if (customDiyGifInfo.isSelect()) {
                        customDiyGifInfo.setSelect(false);
                    }
                }
                mCustomDiyGifAdapter.setEdit(false);
                if (mGifDIYBinding.llDelete.getVisibility() == View.VISIBLE) {
                    mGifDIYBinding.llDelete.setVisibility(View.GONE);
                }
                mCustomDiyGifAdapter.notifyDataSetChanged();
            } else {
                finish();
            }
        });
        //编辑
        mGifDIYBinding.ttToolbar.setOnEditClickListener(v -> {
            // Entering selection mode hides the toolbar's edit button until back or save restores
            // it.
            isEdit = true;
            mGifDIYBinding.ttToolbar.setEditShow(false);
            mGifDIYBinding.llDelete.setVisibility(View.VISIBLE);
            mCustomDiyGifAdapter.setEdit(true);
        });
        //保存
        mGifDIYBinding.ttToolbar.setOnActionClickListener(v -> {
            // The first press while selecting only leaves selection mode, and a second press
            // performs the save.
            if (isEdit) {
                isEdit = false;
                if (!mGifDIYBinding.ttToolbar.isEditShow()) {
                    mGifDIYBinding.ttToolbar.setEditShow(true);
                }
                mCustomDiyGifAdapter.setEdit(false);
                if (mGifDIYBinding.llDelete.getVisibility() == View.VISIBLE) {
                    mGifDIYBinding.llDelete.setVisibility(View.GONE);
                }
                for (CustomDiyGifInfo customDiyGifInfo : mPictureInfoList) {
                    if (customDiyGifInfo.isSelect()) {
                        customDiyGifInfo.setSelect(false);
                    }
                }
                mCustomDiyGifAdapter.notifyDataSetChanged();
            } else {
                // Edit mode always returns the list, even when empty, along with the caller's
                // index under result 3.
                if (diyType == 1) {
                    int index = getIntent().getIntExtra("index", 0);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("diy_gif", mGson.toJson(mPictureInfoList, new TypeToken<List<CustomDiyGifInfo>>() {
                    }.getType()));
                    bundle.putInt("index", index);
                    intent.putExtra("bundle", bundle);
                    setResult(3, intent);

                } else {
                    // For a new GIF, an empty list sets no result, so the caller receives the
                    // default cancelled result after finish.
                    if (mPictureInfoList.size() > 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("diy_gif", mGson.toJson(mPictureInfoList, new TypeToken<List<CustomDiyGifInfo>>() {
                        }.getType()));
                        intent.putExtra("bundle", bundle);
                        setResult(2, intent);
                    }
                }
                finish();
            }
        });
        //删除按钮
        mGifDIYBinding.llDelete.setOnClickListener(v -> {
            // Removes through the iterator so entries can be dropped mid-loop without a
            // ConcurrentModificationException. Every selected frame is deleted, and selection mode
            // stays on.
            Iterator<CustomDiyGifInfo> iterator = mPictureInfoList.iterator();
            while (iterator.hasNext()) {
                CustomDiyGifInfo next = iterator.next();
                if (next.isSelect()) {
                    iterator.remove();
                }
            }
            mCustomDiyGifAdapter.notifyDataSetChanged();
        });
    }

    /**
     * description ：初始化布局view
     */
    private void initView() {
        if (diyType == 1) {
            // A null or empty decoded list leaves the grid empty rather than failing on addAll.
            mPictureInfoList.clear();
            String gifArr = getIntent().getStringExtra("gifArr");
            DiyGifInfo diyGifInfo = mGson.fromJson(gifArr, DiyGifInfo.class);
            List<CustomDiyGifInfo> customDiyGifInfos = mGson.fromJson(diyGifInfo.getDiyGifArr(), new TypeToken<List<CustomDiyGifInfo>>() {
            }.getType());
            if (customDiyGifInfos != null && customDiyGifInfos.size() > 0) {
                mPictureInfoList.addAll(customDiyGifInfos);
            }
        }
        mCustomDiyGifAdapter = new CustomDiyGifAdapter(this, mPictureInfoList, new CustomDiyGifAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Flips the frame's selection flag and redraws only that cell.
                mPictureInfoList.get(position).setSelect(!mPictureInfoList.get(position).isSelect());
                mCustomDiyGifAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemEdit(int position) {
                // Outside selection mode, a tap opens the editor with the frame serialized as
                // JSON. The position is sent as "index" so the result can be written back to that
                // slot.
                if (isEdit) {
                    mPictureInfoList.get(position).setSelect(!mPictureInfoList.get(position).isSelect());
                    mCustomDiyGifAdapter.notifyItemChanged(position);
                } else {
                    Intent intent = new Intent(CustomGifDIYActivity.this, CustomDIYActivity.class);
                    String pictureArr = mGson.toJson(mPictureInfoList.get(position), CustomDiyGifInfo.class);
                    intent.putExtra("edit", 1);
                    intent.putExtra("index", position);
                    intent.putExtra("pictureArr", pictureArr);
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onLongItemSelected(int position) {

            }

            @Override
            public void onAdd() {
                // Allows adding while fewer than 10 frames exist. With 9 frames the editor opens,
                // and with 10 a toast shows the limit formatted as 10.
                if (mPictureInfoList.size() < 10) {
                    Intent intent = new Intent(CustomGifDIYActivity.this, CustomDIYActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.getInstance(CustomGifDIYActivity.this).showToast(String.format(Locale.getDefault(), getString(R.string.tips_max_img_num), 10));
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mGifDIYBinding.rvGifList.setLayoutManager(gridLayoutManager);
        mGifDIYBinding.rvGifList.setAdapter(mCustomDiyGifAdapter);
        mGifDIYBinding.rvGifList.setPadding(0, 0, 0, 0);
        mGifDIYBinding.rvGifList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 15 dp below each grid cell, with no horizontal spacing.
                outRect.bottom = DisplayUtils.dp2px(15);
            }
        });
        // The delete bar starts hidden until selection mode is entered.
        if (mGifDIYBinding.llDelete.getVisibility()==View.VISIBLE) {
            mGifDIYBinding.llDelete.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            // Code 2 comes from the editor's new-frame path, which always attaches an Intent. A
            // non-empty JSON string is decoded and appended at the end.
            String newGif = data.getStringExtra("new_gif");
            if (!TextUtils.isEmpty(newGif)) {
                CustomDiyGifInfo customDiyGifInfo = mGson.fromJson(newGif, CustomDiyGifInfo.class);
                mPictureInfoList.add(customDiyGifInfo);
                mCustomDiyGifAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 3) {
            String newGif = data.getStringExtra("new_gif");
            // Code 3 copies the matrix and both colours into the existing entry at index instead
            // of replacing the object, so that entry's selection flag is kept. The grid refreshes
            // even when the JSON string is empty.
            int index = data.getIntExtra("index", 0);
            if (!TextUtils.isEmpty(newGif)) {
                CustomDiyGifInfo customDiyGifInfo = mGson.fromJson(newGif, CustomDiyGifInfo.class);
                mPictureInfoList.get(index).setDiyArray(customDiyGifInfo.getDiyArray());
                mPictureInfoList.get(index).setSelectColor(customDiyGifInfo.getSelectColor());
                mPictureInfoList.get(index).setNormalColor(customDiyGifInfo.getNormalColor());
            }
            mCustomDiyGifAdapter.notifyDataSetChanged();
        }
    }
}
