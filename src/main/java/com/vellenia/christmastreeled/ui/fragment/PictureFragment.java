/*
 * Lets the user choose saved pixel pictures from a three-column grid and streams them, frame by
 * frame, to every connected LED device, next to controls for animation effect, brightness and
 * speed. The pictures come from ChristmasTreeLedRepository, are loaded on a background thread in
 * onStart, and are reloaded or patched when the editor activity returns. Selecting or deselecting
 * a picture rebuilds mCurrentArr from the whole selection and sends its first frame. notifyData
 * then reads each device's acknowledgement and sends the next frame until the last one, counting
 * finished devices in sendSize so it can close the progress dialog. Effect, brightness and speed
 * live in static fields of Base, which onResume and a BBE3 notification copy back into the
 * controls.
 */
package com.vellenia.christmastreeled.ui.fragment;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SendData;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.database.ChristmasTreeLedRepository;
import com.vellenia.christmastreeled.databinding.FragmentPictureBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.ui.activity.CustomDIYActivity;
import com.vellenia.christmastreeled.ui.activity.DiyHomeActivity;
import com.vellenia.christmastreeled.ui.adapter.DiyPictureAdapter;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Must be hosted by a DiyHomeActivity, because the casts of getActivity() reach its
 * mConnectingDialog and mGifFragment; in any other activity those casts throw ClassCastException.
 */
public class PictureFragment extends BaseFragment {
    private static final String TAG = "PictureFragment";

    private FragmentPictureBinding mPictureBinding;
    /**
     * This is the same list instance that initView hands to DiyPictureAdapter, so it is only
     * changed in place (clear, addAll, remove) and never reassigned. Adapter positions index
     * straight into it.
     */
    private List<CustomDiyGifInfo> mPictureInfoList = new ArrayList<>();
    private Gson mGson;
    /**
     * Shared by both seek bars. It is set when a drag starts and cleared when the drag ends, so
     * progress set from code (onResume, the plus and minus buttons, BBE3) is neither written to
     * Base nor sent by the seek bar listeners.
     */
    private boolean isTouch;
    /**
     * Counts devices that have acknowledged the final frame of the current transfer. It is reset
     * to 0 before each transfer starts, and notifyData compares it with the number of connected
     * devices.
     */
    private int sendSize;

    public static PictureFragment newInstance() {
        return new PictureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because initView, initListener, the loader in onStart and
        // notifyData all reach the views through it.
        mPictureBinding = FragmentPictureBinding.inflate(inflater, container, false);
        return mPictureBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView creates mPictureAdapter, which the loader started in onStart notifies, so the
        // adapter already exists when that loader's post runs.
        initView();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "===onStart: ");
        // Loads only while the list is empty, so returning to a started fragment keeps the current
        // list and its selection flags. After initView has cleared the list on view recreation,
        // the next onStart loads it again.
        if (mPictureInfoList.size() <= 0) {
            if (((DiyHomeActivity) getActivity()).mConnectingDialog != null) {
                ((DiyHomeActivity) getActivity()).mConnectingDialog.setText(getResources().getString(R.string.loading_img));
                ((DiyHomeActivity) getActivity()).mConnectingDialog.show();
            }
            // The database query runs off the UI thread. The result comes back through a post on
            // the RecyclerView, so the list is changed and the adapter notified on the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<CustomDiyGifInfo> customDiyGifInfos = ChristmasTreeLedRepository.getInstance(getActivity()).findAllCustomDiyGifInfo();
                    mPictureBinding.rvImgList.post(new Runnable() {
                        @Override
                        public void run() {
                            // mPictureInfoList is filled here on the UI thread, and only if it is
                            // still empty when the query result arrives.
                            if (customDiyGifInfos != null && customDiyGifInfos.size() > 0 && mPictureInfoList.isEmpty()) {
                                mPictureInfoList.addAll(customDiyGifInfos);
                            }
                            // getActivity() returns null once the fragment is detached, and the
                            // post may run after that, so the dialog is only dismissed while still
                            // attached.
                            if (getActivity() != null && ((DiyHomeActivity) getActivity()).mConnectingDialog != null) {
                                ((DiyHomeActivity) getActivity()).mConnectingDialog.dismiss();
                            }
                            mPictureAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }).start();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "===onResume: ");
        // Restores the controls from the static values in Base. updateMoveMode selects exactly the
        // effect view for the stored mode, or none for mode 0.
        mPictureBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
        mPictureBinding.sbSpeed.setProgress(Base.SPEED);
        updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
    }

    private void initView() {
        // These five views are the effect toggles. updateMode and updateMode1 walk this list so
        // that at most one of them is shown selected.
        mViewList.add(mPictureBinding.tvMoveLeft);
        mViewList.add(mPictureBinding.tvMoveRight);
        mViewList.add(mPictureBinding.tvMoveUp);
        mViewList.add(mPictureBinding.tvMoveDown);
        mViewList.add(mPictureBinding.tvTwinkle);
        mGson = new Gson();
        // Cleared before the adapter is built, so a recreated view starts with an empty grid and
        // onStart reloads it.
        mPictureInfoList.clear();
        mPictureAdapter = new DiyPictureAdapter(getActivity(), mPictureInfoList, mGson, new DiyPictureAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                ((DiyHomeActivity) getActivity()).mGifFragment.onImgChange(true);
                // At most 10 pictures can be selected. A tap on an unselected item while 10 are
                // selected does nothing, but deselecting is always allowed.
                if (!mPictureInfoList.get(position).isSelect() && mSelectView.size() >= 10) {
                    return;
                }

                if (!mPictureInfoList.get(position).isSelect()) {
                    mPictureInfoList.get(position).setSelect(true);
                    mSelectView.add(mPictureInfoList.get(position));
                    // Stacks all selected pictures, in selection order, into one n×18×38 array,
                    // where each picture becomes one image index of the transfer.
                    int[][][] arrs = toThreeArr(mSelectView);
                    if (arrs.length > 0) {

                        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                        if (baseDevices != null && baseDevices.size() > 0) {
                            // Reset before sending so that notifyData counts only acknowledgements
                            // of this transfer.
                            sendSize = 0;
                            ((DiyHomeActivity) getActivity()).mConnectingDialog.setText(getResources().getString(R.string.send_data));

                            ((DiyHomeActivity) getActivity()).mConnectingDialog.show();
                            for (BaseDevice baseDevice : baseDevices) {
                                SjtyBleDevice sjtyBleDevice = ((SjtyBleDevice) baseDevice);

                                // Assigned before the first send because notifyData reads it to
                                // choose each following frame. Every device receives the same
                                // array.
                                mCurrentArr = arrs;

                                // Several pictures start with sendGif and a single picture with
                                // sendImg, both at image 0 and frame 0. notifyData continues with
                                // sendImg for BBFC replies and with sendGif for BBFD replies. If
                                // no device is connected, the selection is still recorded but
                                // nothing is sent and mCurrentArr is left unchanged.
                                if (mCurrentArr.length > 1) {
                                    sjtyBleDevice.sendGif(0, 0, mCurrentArr, null);

                                } else {
                                    sjtyBleDevice.sendImg(0, 0, mCurrentArr, null);

                                }
                            }
                        }
                    }
                    //刷新界面
                    mPictureAdapter.notifyItemChanged(position);
                } else {

                    if (mSelectView.size() > 0) {
                        // Removes every entry whose id matches the tapped item, so a duplicate id
                        // cannot leave a stale entry behind.
                        mPictureInfoList.get(position).setSelect(false);
                        Iterator<CustomDiyGifInfo> iterator = mSelectView.iterator();
                        while (iterator.hasNext()) {
                            CustomDiyGifInfo diyGifInfo = iterator.next();
                            if (diyGifInfo.getId() == mPictureInfoList.get(position).getId()) {
                                iterator.remove();
                            }
                        }

                        // If this removed the last selection, toThreeArr returns one all-zero
                        // 18×38 frame. Its length is 1, so each device is sent a blank picture
                        // through sendImg.
                        int[][][] arrs = toThreeArr(mSelectView);
                        if (arrs.length > 0) {

                            Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                            if (baseDevices != null && baseDevices.size() > 0) {
                                sendSize = 0;
                                ((DiyHomeActivity) getActivity()).mConnectingDialog.setText(getResources().getString(R.string.send_data));
                                ((DiyHomeActivity) getActivity()).mConnectingDialog.show();
                                for (BaseDevice baseDevice : baseDevices) {
                                    SjtyBleDevice sjtyBleDevice = ((SjtyBleDevice) baseDevice);

                                    mCurrentArr = arrs;

                                    if (mCurrentArr.length > 1) {
                                        sjtyBleDevice.sendGif(0, 0, mCurrentArr, null);

                                    } else {
                                        sjtyBleDevice.sendImg(0, 0, mCurrentArr, null);

                                    }
                                }
                            }
                        }
                        //刷新界面
                        mPictureAdapter.notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onItemEdit(int position) {

                // Only unselected items open the editor. The "index" extra comes back in the
                // result, so result code 3 can patch the item at that position.
                if (!mPictureInfoList.get(position).isSelect()) {
                    Intent intent = new Intent(getActivity(), CustomDIYActivity.class);
                    String toJson = mGson.toJson(mPictureInfoList.get(position), CustomDiyGifInfo.class);
                    intent.putExtra("edit", 1);
                    intent.putExtra("index", position);
                    intent.putExtra("pictureArr", toJson);
                    // Adding and editing both use request code 1. onActivityResult tells them
                    // apart by result code only: 2 means a picture was added, 3 means one was
                    // edited.
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onLongItemSelected(int position) {
                // A selected picture cannot be deleted, so only a notice is shown. For an
                // unselected one, confirming deletes the database row first and then removes the
                // item at the long-pressed position from the list.
                if (mPictureInfoList.get(position).isSelect()) {
                    BaseUtils.showDialog(getActivity(), "", getResources().getString(R.string.tips_delete));
                } else {
                    BaseUtils.showDialog(getActivity(), "", "", new BaseUtils.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            //根据id删除数据库
                            ChristmasTreeLedRepository.getInstance(getActivity()).deleteByIdCustomDiyGifInfo(mPictureInfoList.get(position));

                            mPictureInfoList.remove(position);
                            mPictureAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }


            @Override
            public void onAdd() {
                Intent intent = new Intent(getActivity(), CustomDIYActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // Three columns, and the decoration adds a 15 dp gap below every cell.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mPictureBinding.rvImgList.setLayoutManager(mGridLayoutManager);
        mPictureBinding.rvImgList.setAdapter(mPictureAdapter);
        mPictureBinding.rvImgList.setPadding(0, 0, 0, 0);
        mPictureBinding.rvImgList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DisplayUtils.dp2px(15);
            }
        });



    }

    public void sendGif(int row, int column, int[][][] unsignedArray, AnalyticDataInterface.ReturnDataInterface<Object> returnDataInterface) {
        // Builds content for an "FD" command: the row and column values, then the red, green and
        // blue of every colour in unsignedArray[row][column], each converted by
        // ten2SixteenOfOneByte. For an 18×38 array, row picks the picture and column picks one of
        // its 18 rows, giving 2 + 38×3 values.
        SendData sendData = new SendData("FD");
        /**
         * 0xFD+当前第几张图+当前第几帧+所有颜色值
         */
        String row16 = StringHexUtils.ten2SixteenOfOneByte(row);
        String column16 = StringHexUtils.ten2SixteenOfOneByte(column);

        StringBuilder colorBuilder = new StringBuilder(row16 + column16);

        //通过for循环所有的颜色值.
        for (int i = 0; i < unsignedArray[row][column].length; i++) {
            int mColor = unsignedArray[row][column][i];
            // Color.red, green and blue extract the 8-bit channels, so alpha is dropped from each
            // pixel.
            int r = Color.red(mColor);
            int g = Color.green(mColor);
            int b = Color.blue(mColor);
            colorBuilder.append(StringHexUtils.ten2SixteenOfOneByte(r) + StringHexUtils.ten2SixteenOfOneByte(g) + StringHexUtils.ten2SixteenOfOneByte(b));
        }

        sendData.setContentStr(colorBuilder.toString());
        Log.e("TAG", "===发送指令: " + sendData.getSendCmd());

    }

    private void initListener() {
        mPictureBinding.tvMoveLeft.setOnClickListener(view -> {
            // isSelected is read before updateMode flips it. Tapping the active effect therefore
            // sends 0 (effects off), and tapping any other effect sends its own mode: left 1,
            // right 2, up 3, down 4, twinkle 5. These are the same numbers that updateMoveMode
            // maps back to views.
            if (mPictureBinding.tvMoveLeft.isSelected()) {
                //如果这个组件是选中的状态. 则关闭此特效, 并发送0.
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                //不是选中状态则修改成1 并发送1.
                Base.DYNAMIC_EFFECT_MODE = 1;
                sendAnimationMode(1);
            }
            // updateMode flips this view and clears the other four, so the views match the mode
            // that was just stored in Base and sent.
            updateMode(mPictureBinding.tvMoveLeft);

        });
        mPictureBinding.tvMoveRight.setOnClickListener(view -> {
            if (mPictureBinding.tvMoveRight.isSelected()) {
                //如果这个组件是选中的状态. 则关闭此特效, 并发送0.
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                //不是选中状态则修改成2 并发送2.
                Base.DYNAMIC_EFFECT_MODE = 2;
                sendAnimationMode(2);
            }
            updateMode(mPictureBinding.tvMoveRight);

        });
        mPictureBinding.tvMoveUp.setOnClickListener(view -> {
            if (mPictureBinding.tvMoveUp.isSelected()) {
                //如果这个组件是选中的状态. 则关闭此特效, 并发送0.
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                //不是选中状态则修改成3 并发送3.
                Base.DYNAMIC_EFFECT_MODE = 3;
                sendAnimationMode(3);
            }
            updateMode(mPictureBinding.tvMoveUp);

        });
        mPictureBinding.tvMoveDown.setOnClickListener(view -> {
            if (mPictureBinding.tvMoveDown.isSelected()) {
                //如果这个组件是选中的状态. 则关闭此特效, 并发送0.
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                //不是选中状态则修改成4 并发送4.
                Base.DYNAMIC_EFFECT_MODE = 4;
                sendAnimationMode(4);
            }
            updateMode(mPictureBinding.tvMoveDown);

        });
        mPictureBinding.tvTwinkle.setOnClickListener(view -> {
            if (mPictureBinding.tvTwinkle.isSelected()) {
                //如果这个组件是选中的状态. 则关闭此特效, 并发送0.
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                //不是选中状态则修改成5 并发送5.
                Base.DYNAMIC_EFFECT_MODE = 5;
                sendAnimationMode(5);
            }
            updateMode(mPictureBinding.tvTwinkle);
        });
        mPictureBinding.ivBrightnessAdd.setOnClickListener(v -> {
            int progress = mPictureBinding.sbBrightness.getProgress();
            // Steps by 1 within 0 to 100, and each step is stored and sent at once. A tap at the
            // bound changes nothing.
            if (progress < 100) {
                progress += 1;
                mPictureBinding.sbBrightness.setProgress(progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        mPictureBinding.ivBrightnessReduce.setOnClickListener(v -> {
            int progress = mPictureBinding.sbBrightness.getProgress();
            if (progress > 0) {
                progress -= 1;
                mPictureBinding.sbBrightness.setProgress(progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        mPictureBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only drags write to Base here. Values set from code pass through without being
                // stored.
                if (isTouch) {
                    Base.BRIGHTNESS = i;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag sends brightness once, when it ends, instead of on every intermediate
                // value.
                if (isTouch) {
                    sendBrightness(seekBar.getProgress());
                }
                isTouch = false;
            }
        });
        mPictureBinding.ivSpeedAdd.setOnClickListener(v -> {
            int progress = mPictureBinding.sbSpeed.getProgress();
            // Speed steps by 1 within 0 to 5. Each step is stored in Base and sent to every device
            // immediately.
            if (progress < 5) {
                progress += 1;
                mPictureBinding.sbSpeed.setProgress(progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        mPictureBinding.ivSpeedReduce.setOnClickListener(v -> {
            int progress = mPictureBinding.sbSpeed.getProgress();
            if (progress > 0) {
                progress -= 1;
                mPictureBinding.sbSpeed.setProgress(progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        mPictureBinding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (isTouch) {
                    Base.SPEED = i;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isTouch) {
                    // As with brightness, a drag sends its final speed once, on release.
                    sendSpeed(seekBar.getProgress());
                }
                isTouch = false;
            }
        });
    }

    @Override
    protected void onImgChange(boolean isSelect) {
        super.onImgChange(isSelect);
        // Clears every selection flag, mSelectView and mCurrentArr. Because mCurrentArr is then
        // null, notifyData ignores further BBFC and BBFD acknowledgements, so a transfer in
        // progress stops advancing.
        for (CustomDiyGifInfo diyGifInfo : mPictureInfoList) {
            diyGifInfo.setSelect(false);
        }
        mSelectView.clear();
        if (mCurrentArr != null) {
            mCurrentArr = null;
        }
        mPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 means a new picture. The returned JSON is inserted into the database, and
        // then the whole list is reloaded from it.
        if (resultCode == 2) {
            String stringExtra = data.getStringExtra("new_gif");
            if (!TextUtils.isEmpty(stringExtra)) {
                CustomDiyGifInfo diyData = mGson.fromJson(stringExtra, CustomDiyGifInfo.class);
                //当添加完成之后则需要新增数据库
                ChristmasTreeLedRepository.getInstance(getActivity()).insert(diyData);

                // Reloading takes the list from the database rather than appending diyData, so the
                // grid matches what the repository returns after the insert.
                mPictureInfoList.clear();
                List<CustomDiyGifInfo> customDiyGifInfos = ChristmasTreeLedRepository.getInstance(getActivity()).findAllCustomDiyGifInfo();
                if (customDiyGifInfos != null && customDiyGifInfos.size() > 0) {

                    // Entries are matched by id against mSelectView, so pictures that were
                    // selected stay marked in the reloaded list.
                    if (mSelectView.size() > 0) {
                        for (CustomDiyGifInfo customDiyGifInfo : customDiyGifInfos) {
                            for (CustomDiyGifInfo gifInfo : mSelectView) {
                                if (customDiyGifInfo.getId() == gifInfo.getId()) {
                                    customDiyGifInfo.setSelect(true);
                                }
                            }
                        }
                    }
                    mPictureInfoList.addAll(customDiyGifInfos);
                }

                mPictureAdapter.notifyDataSetChanged();

            }
        } else if (resultCode == 3) {
            String stringExtra = data.getStringExtra("new_gif");
            // Defaults to position 0 if the extra is missing.
            int position = data.getIntExtra("index", 0);
            if (!TextUtils.isEmpty(stringExtra)) {
                CustomDiyGifInfo diyData = mGson.fromJson(stringExtra, CustomDiyGifInfo.class);
                //当编辑完成之后则需要更新数据库
                ChristmasTreeLedRepository.getInstance(getActivity()).update(diyData);

                // Only the array and the two colours are copied into the existing item. Its select
                // flag and its place in the list are kept.
                mPictureInfoList.get(position).setDiyArray(diyData.getDiyArray());
                mPictureInfoList.get(position).setNormalColor(diyData.getNormalColor());
                mPictureInfoList.get(position).setSelectColor(diyData.getSelectColor());

                mPictureAdapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * Toggles the given view and clears the other four. For example, with left selected, tapping
     * right clears left and selects right, and tapping left again clears all five. null clears
     * every view.
     */
    private void updateMode(@Nullable View v) {
        for (View view : mViewList) {
            if (v == null) {
                view.setSelected(false);
            } else {
                if (v == view) {
                    //如果选中 则取消选中
                    view.setSelected(!v.isSelected());
                } else {
                    view.setSelected(false);
                }
            }
        }
    }

    /**
     * Unlike updateMode, this selects exactly the given view whatever its previous state, which
     * suits restoring a stored mode. null clears all.
     */
    private void updateMode1(@Nullable View v) {
        for (View view : mViewList) {
            if (v == null) {
                view.setSelected(false);
            } else {
                view.setSelected(v == view);
            }
        }
    }

    /**
     * Frames of the transfer in progress, or null when there is none. notifyData treats length - 1
     * as the last image index.
     */
    private int[][][] mCurrentArr;

    /**
     * 点阵图 转 3D矩阵
     *
     * @param array 点阵图
     * @return 3D矩阵
     */
    private int[][][] toThreeArr(int[][] array) {

        // Produces a 1×n×(n+20) array with each row copied starting at column 10. Rows must have
        // at least n entries, so the input is treated as n×n. For example, 16×16 becomes 1×16×36,
        // with data in columns 10 to 25.
        int front = 1, width = array.length, height = array.length + 20;
        int[][][] result = new int[front][width][height];

        for (int zx = 0; zx < array.length; zx++) {
            System.arraycopy(array[zx], 0, result[0][zx], 10, array.length);
        }
        return result;
    }

    /**
     * 2D矩阵 转 3D矩阵
     *
     * @param lists 2D矩阵
     * @return 3D矩阵
     */
    private int[][][] toThreeArr(List<CustomDiyGifInfo> lists) {
        int[][][] result;
        if (lists.size() > 0) {
            // Each picture becomes an 18×38 layer with its data starting at column 3. A stored
            // grid must therefore have at most 18 rows, rows of at most 35 values, and every row
            // at least as long as the first. For example, an 18×32 grid fills columns 3 to 34 and
            // leaves 0–2 and 35–37 at zero.
            result = new int[lists.size()][18][38];
            Log.e("TAG", "===toThreeArr:1: " + result.length);
            for (int zs = 0; zs < lists.size(); zs++) {
                // diyArray holds the picture as a JSON int[][] and is parsed again on every call.
                int[][] ints = mGson.fromJson(lists.get(zs).getDiyArray(), int[][].class);

                for (int xs = 0; xs < ints.length; xs++) {
                    System.arraycopy(ints[xs], 0, result[zs][xs], 3, ints[0].length);
                }
            }
        } else {
            // An empty selection yields one all-zero 18×38 frame, so callers always get a length
            // of at least 1.
            result = new int[1][18][38];
            Log.e("TAG", "===toThreeArr:0: " + result.length);
            for (int z = 0; z < result[0].length; z++) {
                for (int i = 0; i < result[0][0].length; i++) {
                    result[0][z][i] = 0;
                }
            }
        }
        return result;
    }


    private DiyPictureAdapter mPictureAdapter;
    private List<View> mViewList = new ArrayList<>();
    /**
     * Selected pictures in the order they were chosen. That order decides their image index in the
     * transfer, and the list holds at most 10 entries.
     */
    private List<CustomDiyGifInfo> mSelectView = new ArrayList<>();

    /**
     * 发送动态效果
     *
     * @param animationMode
     */
    private void sendAnimationMode(int animationMode) {

        // Broadcast to every connected device, each cast to SjtyBleDevice. sendBrightness and
        // sendSpeed below work the same way.
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            ((SjtyBleDevice) baseDevice).setAnimationMode(animationMode, null);
        }
    }

    /**
     * 发送亮度
     *
     * @param progress
     */
    private void sendBrightness(int progress) {

        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            ((SjtyBleDevice) baseDevice).setBrightness(progress, null);
        }
    }


    /**
     * 发送动态效果速度
     *
     * @param progress
     */
    private void sendSpeed(int progress) {

        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            ((SjtyBleDevice) baseDevice).setModSpeed(progress, null);
        }
    }

    /**
     * 动态模式
     *
     * @param animationMode
     */
    private void updateMoveMode(int animationMode) {
        // Values outside 0 to 5 leave the effect views as they are.
        switch (animationMode) {
            case 0:
                updateMode1(null);
                break;
            case 1:
                updateMode1(mPictureBinding.tvMoveLeft);
                break;
            case 2:
                updateMode1(mPictureBinding.tvMoveRight);
                break;
            case 3:
                updateMode1(mPictureBinding.tvMoveUp);
                break;
            case 4:
                updateMode1(mPictureBinding.tvMoveDown);
                break;
            case 5:
                updateMode1(mPictureBinding.tvTwinkle);
                break;
        }
    }

    /**
     * The Message.what used for the delayed dismissal of the connecting dialog.
     */
    private final int token = 2;


    /**
     * Bound to the main looper, so the dismissal runs on the UI thread. requireActivity() throws
     * IllegalStateException when detached, and the catch absorbs that.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            switch (i) {
                case token:
                    try {
                        if (requireActivity() != null && ((DiyHomeActivity) requireActivity()).mConnectingDialog != null) {
                            ((DiyHomeActivity) requireActivity()).mConnectingDialog.dismiss();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    private void dismissDialog() {

        // Removing before re-posting means each acknowledgement pushes the timeout back. If
        // replies stop, the dialog closes 5 seconds after the last one.
        mHandler.removeMessages(token);
        mHandler.sendEmptyMessageDelayed(token, 5000);
    }


    public void notifyData(BluetoothGatt gatt, String data) {
        // Reply layout, read as hex pairs: characters 4–6 hold the image index, 6–8 the status and
        // 8–10 the frame index. For example, BBFC000105 gives image 0, status 1, frame 5.
        if (data.startsWith("BBFC")) {
            if (mCurrentArr != null && mCurrentArr.length > 0) {

                int index = StringHexUtils.sixteenStr2Ten(data.substring(6, 8));
                int indexImg = StringHexUtils.sixteenStr2Ten(data.substring(4, 6));
                int indexFrame = StringHexUtils.sixteenStr2Ten(data.substring(8, 10));

                Log.e("TAG", "===notifyData:接收数据： " + data);
                Log.e("TAG", "===notifyData:校验： " + index + " ===当前第几个图片: " + indexImg + " ===当前第几帧: " + indexFrame);

                BaseDevice connectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getDevice(gatt.getDevice().getAddress());
                dismissDialog();
                // Status 1 advances to the next frame. Any other status resends the same image and
                // frame.
                if (index == 1) {
                    // Frame 17 is the last row, since each picture has 18. When the last image's
                    // last frame is acknowledged, setDiyEnd is sent and this device is counted.
                    if (indexImg >= mCurrentArr.length - 1 && indexFrame >= 17) {
                        //发送指令
                        if (connectDevice != null) {
                            ((SjtyBleDevice) connectDevice).setDiyEnd(null);
                        }
                        sendSize += 1;
                        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                        if (baseDevices != null) {
                            // The dialog closes once the count of finished devices reaches the
                            // number of connected devices.
                            if (sendSize >= baseDevices.size()) {
                                mHandler.removeMessages(token);
                                ((DiyHomeActivity) getActivity()).mConnectingDialog.dismiss();
                            }
                        } else {
                            mHandler.removeMessages(token);
                            ((DiyHomeActivity) getActivity()).mConnectingDialog.dismiss();
                        }
                    }

                    if (connectDevice != null) {
                        final SjtyBleDevice device = (SjtyBleDevice) connectDevice;
                        // Sends the next row of the same image, or row 0 of the next image. With 2
                        // images, (0,17) is followed by (1,0), and (1,17) sends nothing further.
                        if (indexFrame < 17) {
                            device.sendImg(indexImg, indexFrame + 1, mCurrentArr, null);

                        } else {
                            if (indexImg < mCurrentArr.length - 1) {
                                device.sendImg(indexImg + 1, 0, mCurrentArr, null);
                            }
                        }
                    }

                } else {
                    if (connectDevice != null) {
                        SjtyBleDevice sjtyBleDevice = ((SjtyBleDevice) connectDevice);

                        sjtyBleDevice.sendImg(indexImg, indexFrame, mCurrentArr, null);

                    }
                }
            }


        } else if (data.startsWith("BBFD")) {
            // Same reply layout as BBFC, but the transfer continues with sendGif.
            if (mCurrentArr != null && mCurrentArr.length > 0) {
                int index = StringHexUtils.sixteenStr2Ten(data.substring(6, 8));
                int indexImg = StringHexUtils.sixteenStr2Ten(data.substring(4, 6));
                int indexFrame = StringHexUtils.sixteenStr2Ten(data.substring(8, 10));
                Log.e("TAG", "===notifyData:接收数据：" + "gatt: " + gatt.getDevice().getAddress() + " ===data: " + data);
                Log.e("TAG", "===notifyData:校验： " + index + " ===当前第几个图片: " + indexImg + " ===当前第几帧: " + indexFrame);

                BaseDevice connectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getDevice(gatt.getDevice().getAddress());
                dismissDialog();
                if (index == 1) {
                    if (indexImg >= mCurrentArr.length - 1 && indexFrame >= 17) {
                        //发送指令
                        if (connectDevice != null) {
                            ((SjtyBleDevice) connectDevice).setDiyEnd(null);
                        }
                        sendSize += 1;
                        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                        if (baseDevices != null) {
                            if (sendSize >= baseDevices.size()) {
                                mHandler.removeMessages(token);
                                ((DiyHomeActivity) getActivity()).mConnectingDialog.dismiss();
                            }
                        } else {
                            mHandler.removeMessages(token);
                            ((DiyHomeActivity) getActivity()).mConnectingDialog.dismiss();
                        }
                    }

                    if (connectDevice != null) {
                        final SjtyBleDevice device = (SjtyBleDevice) connectDevice;
                        if (indexFrame < 17) {
                            // Sends the next row of the same picture, or after row 17 the first
                            // row of the next picture. Nothing follows the final frame of the last
                            // picture.
                            device.sendGif(indexImg, indexFrame + 1, mCurrentArr, null);

                        } else {
                            if (indexImg < mCurrentArr.length - 1) {
                                device.sendGif(indexImg + 1, 0, mCurrentArr, null);
                            }
                        }
                    }

                } else {
                    if (connectDevice != null) {
                        SjtyBleDevice sjtyBleDevice = ((SjtyBleDevice) connectDevice);

                        sjtyBleDevice.sendGif(indexImg, indexFrame, mCurrentArr, null);

                    }
                }
            }


        } else if (data.startsWith("BBE3")) {
            // Updates the controls only while the fragment is added and resumed. Otherwise
            // onResume applies the same Base values later.
            if (isAdded() && isResumed()) {
                mPictureBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
                mPictureBinding.sbSpeed.setProgress(Base.SPEED);
                updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
            }

        }
    }
}
