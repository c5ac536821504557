/*
 * Drives a screen for choosing, saving as favourites and cycling lighting-chain modes, and for
 * setting brightness, speed and effective length, sending each change to every connected BLE
 * device. Modes come from the shared Base.sLightingChainsModeList and are shown one per pager
 * page. Swiping is turned off, so the arrow buttons and the favourites grid are the only ways to
 * change page. Favourites live in mLikeModeList, loaded from SharedPreferencesUtils in initView
 * and kept in step with the stored copy and each mode's collect flag. onStart asks the first
 * connected device for its status, and a notification starting with "BBD4" copies the values in
 * Base into the seek bars and moves the pager to the mode that matches.
 */
package com.vellenia.christmastreeled.lightingchains;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityLightingChainsSceneBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.LightingChainsMode;
import com.vellenia.christmastreeled.lightingchains.adapter.SceneLikeAutoAdapter;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;
import com.vellenia.christmastreeled.ui.adapter.LightingChainsSceneModeAdapter;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.christmastreeled.utils.ToastUtils;
import com.vellenia.christmastreeled.widgets.TopToolbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Gets BLE callbacks through OnReceivedData. Of those callbacks, only onNotifyData has a body.
 */
public class LightingChainsSceneActivity extends BaseActivity implements OnReceivedData {

    private ActivityLightingChainsSceneBinding mChainsSceneBinding;
    private final String TAG = LightingChainsSceneActivity.class.getSimpleName();
    private LightingChainsSceneModeAdapter mModeAdapter;
    private SceneLikeAutoAdapter mLikeAutoAdapter;
    /**
     * Favourites shown in the five-column grid. Entries are matched to
     * Base.sLightingChainsModeList and to the stored copy by getId, never by object identity, so
     * an id must stay unique across the mode list.
     */
    private List<LightingChainsMode> mLikeModeList = new ArrayList<>();
    /**
     * True while the edit toggle is on. In that state a grid tap can only delete; onItemClick
     * ignores it.
     */
    private boolean isEdit = false;
    /**
     * Set when a drag starts on any seek bar and cleared when it ends. onProgressChanged therefore
     * writes to Base only during a finger drag.
     */
    private boolean isTouch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated before setContentView and before initView, because both use
        // its views.
        mChainsSceneBinding = ActivityLightingChainsSceneBinding.inflate(getLayoutInflater());
        setContentView(mChainsSceneBinding.getRoot());
        // Registering here and unregistering in onDestroy ties notification delivery to the
        // activity's lifetime, so onNotifyData can reach the views any time after creation.
        OnReceivedDataHolder.getInstance().register(this);
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "===onStart: ");
        // Runs each time the screen comes back to the front. The reply, handled in onNotifyData,
        // refreshes the seek bars and the current page.
        queryLightingChainsStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnReceivedDataHolder.getInstance().unregister(this);
    }

    /**
     * Builds the favourites list, syncs collect flags into the shared mode list, then sets up the
     * pager and the favourites grid with their click handling.
     */
    private void initView() {
        // 首先将自定义的模式添加到mLikeModeList中
        mLikeModeList.clear();
        // A null or empty stored list leaves mLikeModeList empty.
        List<LightingChainsMode> collect = SharedPreferencesUtils.getCollect(this);
        if (collect != null && collect.size() > 0) {
            for (int i = 0; i < collect.size(); i++) {
                LightingChainsMode lightingChainsMode = collect.get(i);
                // Every loaded favourite starts flagged as collected and unselected, so no grid
                // cell is highlighted until a mode is chosen or a status reply arrives.
                lightingChainsMode.setCollect(true);
                lightingChainsMode.setSelect(false);
                mLikeModeList.add(lightingChainsMode);
            }
        }

        // 然后在所有模式中把已收藏的模式标记为收藏(对标记的模式和所有模式的属性值要保持一致)
        if (Base.sLightingChainsModeList.size() > 0) {
            for (int i = 0; i < Base.sLightingChainsModeList.size(); i++) {
                LightingChainsMode lightingChainsMode = Base.sLightingChainsModeList.get(i);
                // This pass only sets collect to true, stopping at the first id match. Modes not
                // in the favourites keep whatever flag they already had in the shared list.
                if (mLikeModeList.size() > 0) {
                    for (LightingChainsMode item : mLikeModeList) {
                        if (item.getId() == lightingChainsMode.getId()) {
                            lightingChainsMode.setCollect(true);
                            break;
                        }
                    }
                }
            }
        }

        // The pager's own item click does nothing. Page changes come from the arrows, the grid and
        // initPageItem.
        mModeAdapter = new LightingChainsSceneModeAdapter(this, Base.sLightingChainsModeList, new LightingChainsSceneModeAdapter.OnClickListener() {
            @Override
            public void onItemClick(LightingChainsMode mode, int position) {

            }
        });
        mChainsSceneBinding.vpPager.setAdapter(mModeAdapter);
        // Keeping every page alive means setCurrentItem(index, false) can jump to any mode without
        // building pages on demand.
        mChainsSceneBinding.vpPager.setOffscreenPageLimit(mModeAdapter.getItemCount());
        // The starting index must be within the mode list, because the next line reads the list at
        // that index.
        mChainsSceneBinding.vpPager.setCurrentItem(Base.Lighting_Chains_MODE_INDEX, false);
        mChainsSceneBinding.ivCollect.setSelected(Base.sLightingChainsModeList.get(Base.Lighting_Chains_MODE_INDEX).isCollect());
        // 禁止滑动
        mChainsSceneBinding.vpPager.setUserInputEnabled(false);
        Log.e(TAG, "===initView: " + mLikeModeList.size());
        // Grid callbacks: a tap selects a favourite, loop turns cycling of all favourites on or
        // off, and delete removes one.
        mLikeAutoAdapter = new SceneLikeAutoAdapter(this, mLikeModeList, new SceneLikeAutoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e(TAG, "===onItemClick:position: " + position);
                if (!isEdit) {
                    mChainsSceneBinding.ivCollect.setEnabled(true);
                    // Guards against a tap on a cell past the end of the list.
                    if (position < mLikeModeList.size()) {
                        LightingChainsMode lightingChainsMode = mLikeModeList.get(position);
                        // Tapping the favourite that is already selected sends nothing, but the
                        // loop switch is still turned off below.
                        if (!lightingChainsMode.isSelect()) {
                            if (mChainsSceneBinding.ivCollectAuto.isSelected()) {
                                mChainsSceneBinding.ivCollectAuto.setSelected(false);
                            }
                            if (mModeAdapter.isAuto()) {
                                mModeAdapter.setAuto(false);
                            }
                            for (LightingChainsMode item : mLikeModeList) {
                                item.setSelect(false);
                            }
                            lightingChainsMode.setSelect(true);
                            if (!mChainsSceneBinding.ivCollect.isSelected()) {
                                mChainsSceneBinding.ivCollect.setSelected(true);
                            }
                            // Maps the mode id to its page, so id 4 opens page 3. This relies on
                            // ids being 1-based and in the same order as the mode list.
                            mChainsSceneBinding.vpPager.setCurrentItem(lightingChainsMode.getId() - 1, false);
                            sendLightingChainsMode(lightingChainsMode);
                        }
                        mLikeAutoAdapter.setSwitch(false);
                    }
                }
            }

            @Override
            public void onLoop(int position) {
                Log.e(TAG, "===onLoop:position: " + position);
                if (mChainsSceneBinding.ivCollectAuto.isSelected()) {
                    mChainsSceneBinding.ivCollectAuto.setSelected(false);
                }
                int index = mChainsSceneBinding.vpPager.getCurrentItem();
                LightingChainsMode lightingChainsMode = Base.sLightingChainsModeList.get(index);
                if (mLikeAutoAdapter.isSwitch()) {
                    mChainsSceneBinding.ivCollect.setEnabled(true);
                    if (lightingChainsMode.isCollect()) {
                        mChainsSceneBinding.ivCollect.setSelected(true);
                    }
                    if (mModeAdapter.isAuto()) {
                        mModeAdapter.setAuto(false);
                    }
                    mLikeAutoAdapter.setSwitch(false);
                    // Clears the highlight on every favourite, because the page mode is sent on
                    // its own, not as a grid choice.
                    updateLike(lightingChainsMode);
                    sendLightingChainsMode(lightingChainsMode);
                } else {
                    // The collect button is disabled while looping, because no single page mode is
                    // active.
                    mChainsSceneBinding.ivCollect.setEnabled(false);
                    if (mChainsSceneBinding.ivCollect.isSelected()) {
                        mChainsSceneBinding.ivCollect.setSelected(false);
                    }
                    for (LightingChainsMode item : mLikeModeList) {
                        item.setSelect(false);
                    }
                    if (!mModeAdapter.isAuto()) {
                        mModeAdapter.setAuto(true);
                    }
                    mLikeAutoAdapter.setSwitch(true);
                    // Sends the favourites in their grid order.
                    sendLightingChainsCollectMode(mLikeModeList);
                }
            }

            @Override
            public void onDelete(int position) {
                Log.e(TAG, "===onDelete:position: " + position);
                int index = mChainsSceneBinding.vpPager.getCurrentItem();
                LightingChainsMode lightingChainsMode = mLikeModeList.get(position);
                if (!lightingChainsMode.isSelect()) {
                    mLikeModeList.remove(lightingChainsMode);
                    // Clears the collect flag on the shared mode with the same id, so the pager's
                    // collect state stays consistent.
                    for (LightingChainsMode item : Base.sLightingChainsModeList) {
                        if (item.getId() == lightingChainsMode.getId()) {
                            item.setCollect(false);
                        }
                    }
                    // 页面索引与模式id相差1
                    if (index == lightingChainsMode.getId() - 1) {
                        if (mChainsSceneBinding.ivCollect.isSelected()) {
                            mChainsSceneBinding.ivCollect.setSelected(false);
                        }
                    }
                    // Storage is read again, every entry with the deleted id is removed, and the
                    // result is written back, so the stored favourites match the grid.
                    List<LightingChainsMode> collect = SharedPreferencesUtils.getCollect(LightingChainsSceneActivity.this);
                    Iterator<LightingChainsMode> iterator = collect.iterator();
                    while (iterator.hasNext()) {
                        if ((iterator.next()).getId() == lightingChainsMode.getId()) {
                            iterator.remove();
                        }
                    }
                    SharedPreferencesUtils.saveCollect(LightingChainsSceneActivity.this, collect);
                    mLikeAutoAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.getInstance(LightingChainsSceneActivity.this).showToast(getResources().getString(R.string.mode_in_use));
                }
            }
        });
        // Five cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        mChainsSceneBinding.rcvLikeMode.setLayoutManager(gridLayoutManager);
        mChainsSceneBinding.rcvLikeMode.setAdapter(mLikeAutoAdapter);
    }

    private void initListener() {
        mChainsSceneBinding.ttToolbar.setOnBackListener(new TopToolbar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        // Steps back one page and wraps from the first page to the last. With 20 modes, page 0
        // goes to page 19. Both branches do the same steps: leave auto mode, highlight the
        // matching favourite, stop looping, move the page, sync the collect icon and send the
        // mode.
        mChainsSceneBinding.ivLeft.setOnClickListener(v -> {
            // A single mode becomes active again, so collecting is re-enabled after auto or loop
            // mode turned it off.
            mChainsSceneBinding.ivCollect.setEnabled(true);
            if (mChainsSceneBinding.vpPager.getCurrentItem() > 0) {
                int index = mChainsSceneBinding.vpPager.getCurrentItem() - 1;
                LightingChainsMode lightingChainsMode = Base.sLightingChainsModeList.get(index);
                if (mChainsSceneBinding.ivCollectAuto.isSelected()) {
                    mChainsSceneBinding.ivCollectAuto.setSelected(false);
                }
                if (mModeAdapter.isAuto()) {
                    mModeAdapter.setAuto(false);
                }
                for (LightingChainsMode item : mLikeModeList) {
                    // Highlights only the favourite whose id matches the new page, or none if that
                    // mode is not a favourite.
                    item.setSelect(lightingChainsMode.getId() == item.getId());
                }
                mLikeAutoAdapter.setSwitch(false);
                Log.e(TAG, "===initListener:ivLeft: " + index);
                mChainsSceneBinding.vpPager.setCurrentItem(index, false);
                mChainsSceneBinding.ivCollect.setSelected(lightingChainsMode.isCollect());
                sendLightingChainsMode(lightingChainsMode);
            } else {
                // Wrap target is the last page.
                int index = mModeAdapter.getItemCount() - 1;
                Log.e(TAG, "===initListener: " + mModeAdapter.getItemCount());
                LightingChainsMode lightingChainsMode = Base.sLightingChainsModeList.get(index);
                if (mChainsSceneBinding.ivCollectAuto.isSelected()) {
                    mChainsSceneBinding.ivCollectAuto.setSelected(false);
                }
                if (mModeAdapter.isAuto()) {
                    mModeAdapter.setAuto(false);
                }
                for (LightingChainsMode item : mLikeModeList) {
                    item.setSelect(lightingChainsMode.getId() == item.getId());
                }
                mLikeAutoAdapter.setSwitch(false);
                Log.e(TAG, "===initListener:ivLeft: " + index);
                mChainsSceneBinding.vpPager.setCurrentItem(index, false);
                mChainsSceneBinding.ivCollect.setSelected(lightingChainsMode.isCollect());
                sendLightingChainsMode(lightingChainsMode);
            }
        });

        // Steps forward one page and wraps from the last page to page 0. Apart from the target
        // index, it mirrors the left arrow.
        mChainsSceneBinding.ivRight.setOnClickListener(v -> {
            mChainsSceneBinding.ivCollect.setEnabled(true);
            // The bound comes from the adapter's item count, which is the size of the shared mode
            // list it was built with.
            if (mChainsSceneBinding.vpPager.getCurrentItem() < mChainsSceneBinding.vpPager.getAdapter().getItemCount() - 1) {
                int index = mChainsSceneBinding.vpPager.getCurrentItem() + 1;
                LightingChainsMode lightingChainsMode = Base.sLightingChainsModeList.get(index);
                if (mChainsSceneBinding.ivCollectAuto.isSelected()) {
                    mChainsSceneBinding.ivCollectAuto.setSelected(false);
                }
                if (mModeAdapter.isAuto()) {
                    mModeAdapter.setAuto(false);
                }
                for (LightingChainsMode item : mLikeModeList) {
                    item.setSelect(lightingChainsMode.getId() == item.getId());
                }
                mLikeAutoAdapter.setSwitch(false);
                Log.e(TAG, "===initListener:ivRight: " + index);
                mChainsSceneBinding.vpPager.setCurrentItem(index, false);
                mChainsSceneBinding.ivCollect.setSelected(lightingChainsMode.isCollect());
                sendLightingChainsMode(lightingChainsMode);
            } else {
                int index = 0;
                LightingChainsMode lightingChainsMode = Base.sLightingChainsModeList.get(index);
                if (mChainsSceneBinding.ivCollectAuto.isSelected()) {
                    mChainsSceneBinding.ivCollectAuto.setSelected(false);
                }
                if (mModeAdapter.isAuto()) {
                    mModeAdapter.setAuto(false);
                }
                for (LightingChainsMode item : mLikeModeList) {
                    item.setSelect(lightingChainsMode.getId() == item.getId());
                }
                mLikeAutoAdapter.setSwitch(false);
                Log.e(TAG, "===initListener:ivRight: " + index);
                mChainsSceneBinding.vpPager.setCurrentItem(index, false);
                mChainsSceneBinding.ivCollect.setSelected(lightingChainsMode.isCollect());
                sendLightingChainsMode(lightingChainsMode);
            }
        });
        // Brightness changes by 1 within 0 to 100, for example 57 becomes 58. Each press stores
        // the new value and sends it at once.
        mChainsSceneBinding.ivBrightnessAdd.setOnClickListener(v -> {
            int progress = mChainsSceneBinding.sbBrightness.getProgress();
            if (progress < 100) {
                // setProgress fires onProgressChanged, but isTouch is false then, so Base is
                // written explicitly on the next line.
                mChainsSceneBinding.sbBrightness.setProgress(++progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        mChainsSceneBinding.ivBrightnessReduce.setOnClickListener(v -> {
            int progress = mChainsSceneBinding.sbBrightness.getProgress();
            if (progress > 0) {
                mChainsSceneBinding.sbBrightness.setProgress(--progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        // A drag updates Base on every step but sends to the devices only once, on release.
        mChainsSceneBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // isTouch is shared by all three seek bars. Only a drag writes back to Base here,
                // so setProgress calls from onNotifyData never overwrite the stored value; the
                // +/- buttons store theirs themselves.
                if (isTouch) {
                    Base.BRIGHTNESS = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isTouch) {
                    int progress1 = seekBar.getProgress();
                    sendBrightness(progress1);
                }
                isTouch = false;
            }
        });
        // Speed changes by 1 within 0 to 10, stored and sent on each press.
        mChainsSceneBinding.ivSpeedAdd.setOnClickListener(v -> {
            int progress = mChainsSceneBinding.sbSpeed.getProgress();
            if (progress < 10) {
                mChainsSceneBinding.sbSpeed.setProgress(++progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        mChainsSceneBinding.ivSpeedReduce.setOnClickListener(v -> {
            int progress = mChainsSceneBinding.sbSpeed.getProgress();
            if (progress > 0) {
                mChainsSceneBinding.sbSpeed.setProgress(--progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        // Same pattern as brightness: Base follows the drag and the device gets one write on
        // release.
        mChainsSceneBinding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouch) {
                    Base.SPEED = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isTouch) {
                    int progress = seekBar.getProgress();
                    sendSpeed(progress);
                }
                isTouch = false;
            }
        });

        // 有效长度 = 进度 + 10
        mChainsSceneBinding.ivEffectiveLengthAdd.setOnClickListener(v -> {
            // Progress is capped at 140, so the effective length sent ranges from 10 to 150. For
            // example, progress 140 gives 150.
            int progress = mChainsSceneBinding.sbEffectiveLength.getProgress();
            if (progress < 140) {
                mChainsSceneBinding.sbEffectiveLength.setProgress(++progress);
                // Devices get the length, not the raw progress.
                int effectiveLength = 10 + progress;
                sendEffectiveLength(effectiveLength);
                Log.e(TAG, "===onProgressChanged:模式有效长度: " + effectiveLength);
            }
        });
        mChainsSceneBinding.ivEffectiveLengthReduce.setOnClickListener(v -> {
            int progress = mChainsSceneBinding.sbEffectiveLength.getProgress();
            if (progress > 0) {
                mChainsSceneBinding.sbEffectiveLength.setProgress(--progress);
                int effectiveLength = 10 + progress;
                sendEffectiveLength(effectiveLength);
                Log.e(TAG, "===onProgressChanged:模式有效长度: " + effectiveLength);
            }
        });
        // The label is rebuilt on every change, including calls from the buttons and from
        // onNotifyData, so it always shows progress plus 10.
        mChainsSceneBinding.sbEffectiveLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int effectiveLength = 10 + progress;
                Log.e(TAG, "===onProgressChanged:模式有效长度: " + effectiveLength);
                if (isTouch) {
                    // Base stores the raw progress, not the length, because onNotifyData feeds it
                    // straight back into setProgress.
                    Base.LIGHTING_CHAINS_EFFECTIVE_LENGTH = progress;
                }
                String effectiveLengthStr = getResources().getString(R.string.effective_length);
                String format = String.format(effectiveLengthStr + ": %s", "" + effectiveLength);
                SpannableString span = new SpannableString(format);
                // Bold starts just after the colon, so it covers the space and the number. A
                // six-character label gives "Xxxxxx: 25", and the span runs from 7 to 10 over "
                // 25".
                span.setSpan(new StyleSpan(Typeface.BOLD), effectiveLengthStr.length() + 1, format.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mChainsSceneBinding.tvEffectiveLength.setText(span);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isTouch) {
                    int progress = seekBar.getProgress();
                    int effectiveLength = 10 + progress;
                    sendEffectiveLength(effectiveLength);
                }
                isTouch = false;
            }
        });

        // The icon's selected state decides the direction. isEdit and the adapter's edit flag are
        // set to match it.
        mChainsSceneBinding.ivEdit.setOnClickListener(v -> {
            if (mChainsSceneBinding.ivEdit.isSelected()) {
                isEdit = false;
                mChainsSceneBinding.ivEdit.setSelected(false);
                mLikeAutoAdapter.setEdit(false);
            } else {
                isEdit = true;
                mChainsSceneBinding.ivEdit.setSelected(true);
                mLikeAutoAdapter.setEdit(true);
            }
        });
        mChainsSceneBinding.ivCollect.setOnClickListener(v -> {
            // 已收藏时点击取消收藏，将该模式从收藏项移除；否则加入收藏(最多9个)
            int position = mChainsSceneBinding.vpPager.getCurrentItem();
            // Acts on the mode of the current page, taken from the shared list.
            LightingChainsMode lightingChainsMode = Base.sLightingChainsModeList.get(position);
            if (lightingChainsMode.isCollect()) {
                lightingChainsMode.setCollect(false);
                mChainsSceneBinding.ivCollect.setSelected(false);
                Iterator<LightingChainsMode> iterator = mLikeModeList.iterator();
                // Every favourite with this id is removed, not just the first.
                while (iterator.hasNext()) {
                    LightingChainsMode next = iterator.next();
                    if (next.getId() == lightingChainsMode.getId()) {
                        iterator.remove();
                    }
                }
                List<LightingChainsMode> collect = SharedPreferencesUtils.getCollect(LightingChainsSceneActivity.this);
                Iterator<LightingChainsMode> iterator2 = collect.iterator();
                while (iterator2.hasNext()) {
                    LightingChainsMode next = iterator2.next();
                    if (next.getId() == lightingChainsMode.getId()) {
                        iterator2.remove();
                    }
                }
                SharedPreferencesUtils.saveCollect(LightingChainsSceneActivity.this, collect);
            } else {
                boolean isHave = false;
                Log.e(TAG, "===initListener: " + mLikeModeList.size());

                // With 9 favourites already, the tap changes nothing except the grid refresh
                // below.
                if (mLikeModeList.size() < 9) {
                    lightingChainsMode.setCollect(true);
                    mChainsSceneBinding.ivCollect.setSelected(true);
                    // Duplicate check by id, so a mode already in the grid is not added twice.
                    for (LightingChainsMode item : mLikeModeList) {
                        if (item.getId() == lightingChainsMode.getId()) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        // The new favourite is shown as selected, because it is the mode on
                        // screen. The shared list object itself is added.
                        lightingChainsMode.setSelect(true);
                        mLikeModeList.add(lightingChainsMode);
                    }
                    List<LightingChainsMode> collect = SharedPreferencesUtils.getCollect(LightingChainsSceneActivity.this);
                    // A null or empty stored list is replaced with a new list that holds only this
                    // mode.
                    if (collect != null && collect.size() > 0) {
                        isHave = false;
                        for (LightingChainsMode item : collect) {
                            if (item.getId() == lightingChainsMode.getId()) {
                                isHave = true;
                                break;
                            }
                        }
                        if (!isHave) {
                            collect.add(lightingChainsMode);
                            SharedPreferencesUtils.saveCollect(LightingChainsSceneActivity.this, collect);
                        }
                    } else {
                        List<LightingChainsMode> collect1 = new ArrayList<>();
                        collect1.add(lightingChainsMode);
                        SharedPreferencesUtils.saveCollect(LightingChainsSceneActivity.this, collect1);
                    }
                }
            }
            // Redraws the grid after every branch, including the one where nothing changed.
            mLikeAutoAdapter.notifyDataSetChanged();
        });
        // Toggles the device's own auto mode. Leaving it resends the current page mode and
        // restores the collect icon. Entering it disables collecting, clears favourite highlights
        // and the loop switch, then sends the auto command.
        mChainsSceneBinding.ivCollectAuto.setOnClickListener(v -> {
            int position = mChainsSceneBinding.vpPager.getCurrentItem();
            LightingChainsMode lightingChainsMode = Base.sLightingChainsModeList.get(position);
            if (mChainsSceneBinding.ivCollectAuto.isSelected()) {
                mChainsSceneBinding.ivCollect.setEnabled(true);
                if (lightingChainsMode.isCollect()) {
                    mChainsSceneBinding.ivCollect.setSelected(true);
                }
                mChainsSceneBinding.ivCollectAuto.setSelected(false);
                // Switching the page adapter's auto flag back off keeps it in line with the icon.
                mModeAdapter.setAuto(false);
                updateLike(lightingChainsMode);
                sendLightingChainsMode(lightingChainsMode);
            } else {
                mChainsSceneBinding.ivCollect.setEnabled(false);
                if (mChainsSceneBinding.ivCollect.isSelected()) {
                    mChainsSceneBinding.ivCollect.setSelected(false);
                }
                for (LightingChainsMode item : mLikeModeList) {
                    item.setSelect(false);
                }
                mLikeAutoAdapter.setSwitch(false);
                mChainsSceneBinding.ivCollectAuto.setSelected(true);
                mModeAdapter.setAuto(true);
                sendLightingChainsAutoMode();
            }
        });
    }

    /**
     * Clears the highlight on every favourite and redraws the grid. An empty or null list is left
     * alone.
     */
    private void updateLike(LightingChainsMode lightingChainsMode) {
        if (mLikeModeList != null && mLikeModeList.size() > 0) {
            for (LightingChainsMode item : mLikeModeList) {
                item.setSelect(false);
            }
            mLikeAutoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every send helper works the same way. It gets all connected devices from DeviceConnectedBus,
     * casts each to SjtyBleDevice, and writes with a null callback. With no devices connected,
     * nothing is sent. A connected device of another type would throw ClassCastException at the
     * cast.
     */
    private void sendBrightness(int progress) {
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
                sjtyBleDevice.setBrightness(progress, null);
            }
        }
    }

    private void sendSpeed(int progress) {
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
                sjtyBleDevice.setModSpeed(progress, null);
            }
        }
    }

    private void sendEffectiveLength(int progress) {
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
                sjtyBleDevice.setLightingChainsEffectLength(progress, null);
            }
        }
    }

    /**
     * Sends the same mode object to every connected device.
     */
    private void sendLightingChainsMode(LightingChainsMode lightingChainsMode) {
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
                Log.e(TAG, "===sendLightingChainsMode: " + lightingChainsMode.toString());
                sjtyBleDevice.setLightingChainsMode(lightingChainsMode, null);
            }
        }
    }

    private void sendLightingChainsAutoMode() {
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
                sjtyBleDevice.setLightingChainsAutoMode(null);
            }
        }
    }

    /**
     * Queries only the first connected device. Its reply comes back through onNotifyData.
     */
    private void queryLightingChainsStatus() {
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) devices.iterator().next();
            sjtyBleDevice.queryLightingChainsStatus(null);
        }
    }

    /**
     * Passes the whole favourites list to each device in one call.
     */
    private void sendLightingChainsCollectMode(List<LightingChainsMode> sendLightingChainsMode) {
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
                sjtyBleDevice.setLightingChainsCollectAutoMode(sendLightingChainsMode, null);
            }
        }
    }

    /**
     * Scans the modes for one whose mode number, colour count and leading colour string match the
     * current values in Base. For each match it moves the pager, syncs the collect icon, stores
     * the page index in Base and highlights the matching favourite. The loop does not break, so if
     * several modes match, the last one wins.
     */
    private void initPageItem() {
        if (Base.sLightingChainsModeList.size() > 0) {
            for (LightingChainsMode item : Base.sLightingChainsModeList) {
                // Joins the two colour strings, so the prefix check can run across both.
                String substring = item.getZero_colorString() + item.getOne_colorString();
                if (item.getMode() == Base.Lighting_Chains_MODE
                        && item.getColorNum() == Base.EFFECTIVE_COLOR_NUMBER && substring.startsWith(Base.COLOR_MODE_COLOR)) {
                    Log.e(TAG, "===onNotifyData: " + item.toString());
                    // Math.max keeps an id of 0 from giving page -1.
                    mChainsSceneBinding.vpPager.setCurrentItem(Math.max(item.getId() - 1, 0), false);
                    mChainsSceneBinding.ivCollect.setSelected(item.isCollect());
                    Base.Lighting_Chains_MODE_INDEX = Math.max(item.getId() - 1, 0);
                    if (mLikeModeList != null && mLikeModeList.size() > 0) {
                        for (LightingChainsMode like : mLikeModeList) {
                            Log.d(TAG, "===initPageItem: " + like.toString());
                            like.setSelect(item.getId() == like.getId());
                        }
                        mLikeAutoAdapter.setSwitch(false);
                    }
                }
            }
        }
    }

    @Override
    public void onNotifyData(BluetoothGatt gatt, String data) {
        Log.e(TAG, "===onNotifyData: " + data);
        // Other notifications are ignored. The setProgress calls here do not write back to Base,
        // because isTouch is false outside a drag, but the effective-length label is still
        // refreshed.
        if (data.startsWith("BBD4")) {
            mChainsSceneBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
            mChainsSceneBinding.sbSpeed.setProgress(Base.SPEED);
            mChainsSceneBinding.sbEffectiveLength.setProgress(Base.LIGHTING_CHAINS_EFFECTIVE_LENGTH);
            initPageItem();
        }
    }

    /**
     * The connection, scan, disconnect and error callbacks do nothing on this screen.
     */
    @Override
    public void onConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onScanSuccessfully(BluetoothDevice device) {

    }

    @Override
    public void onDisConnection(BluetoothGatt gatt) {

    }

    @Override
    public void onError(BluetoothGatt gatt) {

    }
}
