/*
 * Shows saved DIY GIF items in a three-column grid, lets the user select items totalling at most
 * ten entries, and streams the combined entries to every connected tree over Bluetooth. Selecting
 * or deselecting an item rebuilds a [entries][18][38] array from mSelectView with toThreeArr,
 * stores it in mCurrentArr and starts each device at picture 0, row 0. notifyData, fed with device
 * replies, then advances each device's transfer and closes the progress dialog. The screen also
 * sends animation mode, brightness and speed, mirroring them in Base statics so that onResume and
 * BBE3 replies can restore the controls.
 */
package com.vellenia.christmastreeled.ui.fragment;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.database.ChristmasTreeLedRepository;
import com.vellenia.christmastreeled.databinding.FragmentGifBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.entity.DiyGifInfo;
import com.vellenia.christmastreeled.ui.activity.CustomGifDIYActivity;
import com.vellenia.christmastreeled.ui.activity.DiyHomeActivity;
import com.vellenia.christmastreeled.ui.adapter.DiyGifAdapter;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Every callback casts getActivity() to DiyHomeActivity and uses its mConnectingDialog, so this
 * fragment must be hosted by that activity.
 */
public class GifFragment extends BaseFragment {
    private static final String TAG = "GifFragment";
    private FragmentGifBinding mGifBinding;
    private DiyGifAdapter mDiyAdapter;
    /**
     * This list is handed to DiyGifAdapter in initView, so every change to it here must be
     * followed by a notify call on mDiyAdapter.
     */
    private List<DiyGifInfo> mPictureInfoList = new ArrayList<>();
    /**
     * Selected items in the order they were picked. toThreeArr lays out entries in this order.
     * Removal matches items by id, not by object identity.
     */
    private List<DiyGifInfo> mSelectView = new ArrayList<>();
    private Gson mGson;
    /**
     * The five effect buttons. updateMode and updateMode1 walk this list so that at most one of
     * them shows as selected.
     */
    private List<View> mViewList = new ArrayList<>();

    /**
     * 发送的圣诞树数据
     */
    private int[][][] mCurrentArr;
    /**
     * Shared by both seek bars. It is true only between touch start and touch stop, so setProgress
     * calls from the buttons or onResume do not write Base inside onProgressChanged.
     */
    private boolean isTouch;

    /**
     * 记录已经被接收到数据的圣诞树
     */
    private int sendSize;

    public static GifFragment newInstance() {
        return new GifFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mGifBinding = FragmentGifBinding.inflate(inflater, container, false);
        return mGifBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    /**
     * 更新本地数据到界面
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "===onStart: ");
        // Loads only while the list is empty, so coming back to this fragment does not reload it.
        // The loading dialog is shown only if the activity has one.
        if (mPictureInfoList.size() <= 0) {
            if (((DiyHomeActivity) getActivity()).mConnectingDialog != null) {
                ((DiyHomeActivity) getActivity()).mConnectingDialog.setText(getResources().getString(R.string.loading_img));
                ((DiyHomeActivity) getActivity()).mConnectingDialog.show();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The repository query runs off the main thread. The result is posted to the
                    // RecyclerView so the list and adapter are touched on the UI thread.
                    final List<DiyGifInfo> allDiyGifInfo = ChristmasTreeLedRepository.getInstance(getActivity()).findAllDiyGifInfo();
                    mGifBinding.rvGifList.post(new Runnable() {
                        @Override
                        public void run() {
                            // Emptiness is checked again because the list may have been filled,
                            // for example by onActivityResult, while the query ran. Adding a
                            // second time would duplicate every item.
                            if (mPictureInfoList.isEmpty() && allDiyGifInfo != null && allDiyGifInfo.size() > 0) {
                                mPictureInfoList.addAll(allDiyGifInfo);
                            }
                            // getActivity() can be null here if the fragment was detached while
                            // the query ran.
                            if (getActivity() != null && ((DiyHomeActivity) getActivity()).mConnectingDialog != null) {
                                ((DiyHomeActivity) getActivity()).mConnectingDialog.dismiss();
                            }
                            mDiyAdapter.notifyDataSetChanged();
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
        // Restores the controls from the Base values that this fragment's click handlers and seek
        // bars keep up to date.
        mGifBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
        mGifBinding.sbSpeed.setProgress(Base.SPEED);
        updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
    }

    private void initView() {
        mViewList.add(mGifBinding.tvMoveLeft);
        mViewList.add(mGifBinding.tvMoveRight);
        mViewList.add(mGifBinding.tvMoveUp);
        mViewList.add(mGifBinding.tvMoveDown);
        mViewList.add(mGifBinding.tvTwinkle);
        mGson = new Gson();
        // Cleared before the adapter is built. onStart fills it afterwards.
        mPictureInfoList.clear();
        mDiyAdapter = new DiyGifAdapter(getActivity(), mPictureInfoList, mGson, new DiyGifAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                ((DiyHomeActivity) getActivity()).mPictureFragment.onImgChange(true);
                // Adding branch: the tapped item is not selected yet.
                if (!mPictureInfoList.get(index).isSelect()) {
                    // Sums the entry counts of every item already selected.
                    if (mSelectView.size() > 0) {
                        int size = 0;
                        for (DiyGifInfo diyGifInfo : mSelectView) {
                            List<CustomDiyGifInfo> customDiyGifInfoList =
                                    mGson.fromJson(diyGifInfo.getDiyGifArr(), new TypeToken<List<CustomDiyGifInfo>>() {
                                    }.getType());
                            if (customDiyGifInfoList != null && customDiyGifInfoList.size() > 0) {
                                size += customDiyGifInfoList.size();
                            }
                        }
                        //传过来的index数组
                        List<CustomDiyGifInfo> customDiyGifInfoList =
                                mGson.fromJson(mPictureInfoList.get(index).getDiyGifArr(),
                                        new TypeToken<List<CustomDiyGifInfo>>() {
                                        }.getType());
                        // The total may not exceed ten entries. Example: selected items holding 4
                        // and 5 entries give size 9. An item with 2 entries makes 11, so nothing
                        // is selected and nothing is sent.
                        if (size + customDiyGifInfoList.size() <= 10) {
                            mPictureInfoList.get(index).setSelect(true);
                            mSelectView.add(mPictureInfoList.get(index));
                        } else {
                            return;
                        }
                    } else {
                        List<CustomDiyGifInfo> customDiyGifInfoList =
                                mGson.fromJson(mPictureInfoList.get(index).getDiyGifArr(),
                                        new TypeToken<List<CustomDiyGifInfo>>() {
                                        }.getType());
                        // With nothing selected yet, the item is accepted only if it holds at most
                        // ten entries by itself.
                        if (0 + customDiyGifInfoList.size() <= 10) {
                            mPictureInfoList.get(index).setSelect(true);
                            mSelectView.add(mPictureInfoList.get(index));
                        } else {
                            return;
                        }
                    }

                    // toThreeArr always returns at least one entry, because an empty list yields
                    // one blank frame. That is why the [0] and [0][0] lookups in the log have an
                    // element to read.
                    int[][][] gifToTreeArray = toThreeArr(mSelectView);
                    Log.e(TAG, "===onItemSelected:add: " + gifToTreeArray.length
                            + " ===X: " + gifToTreeArray[0].length
                            + " ===Y: " + gifToTreeArray[0][0].length);
                    // The progress dialog is shown and data sent only when at least one device is
                    // connected.
                    if (gifToTreeArray.length > 0) {
                        Collection<BaseDevice> allConnectDevice =
                                DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                        if (allConnectDevice != null && allConnectDevice.size() > 0) {
                            // Counts devices that have finished the transfer. notifyData
                            // increments it and closes the dialog once it reaches the
                            // connected-device count.
                            sendSize = 0;
                            ((DiyHomeActivity) getActivity()).mConnectingDialog.setText(
                                    getResources().getString(R.string.send_data)
                            );
                            ((DiyHomeActivity) getActivity()).mConnectingDialog.show();

                            // Each device receives the same array starting at picture 0, row 0.
                            // After that, notifyData drives each device step by step from its own
                            // replies.
                            for (BaseDevice device : allConnectDevice) {
                                mCurrentArr = gifToTreeArray;
                                ((SjtyBleDevice) device).sendDiyGif(0, 0, gifToTreeArray, null);
                            }
                        }
                    }

                    mDiyAdapter.notifyItemChanged(index);
                    Log.e(TAG, "===onItemSelected:remove:mSelectView1: " + mSelectView.size());
                } else {
                    if (mSelectView.size() > 0) {
                        Log.e(TAG, "===onItemSelected:remove:mSelectView: " + mSelectView.size());
                        mPictureInfoList.get(index).setSelect(false);
                        Log.e(TAG, "===onItemSelected:remove:mSelectView: " + mPictureInfoList.get(index).getId());
                        // Items are removed by id, so an equal item held as a different object is
                        // still dropped.
                        Iterator<DiyGifInfo> iterator = mSelectView.iterator();
                        while (iterator.hasNext()) {
                            DiyGifInfo diyGifInfo = iterator.next();
                            if (diyGifInfo.getId() == mPictureInfoList.get(index).getId()) {
                                iterator.remove();
                            }
                        }
                        // If this removed the last selection, toThreeArr returns one all-zero
                        // 18x38 frame. The length check then passes, and a blank frame is sent to
                        // the devices.
                        int[][][] gifToTreeArray = toThreeArr(mSelectView);

                        Log.e(TAG, "===onItemSelected:remove:mSelectView: " + mSelectView.size()
                                + " ===gifToTreeArray.length: " + gifToTreeArray.length);
                        if (gifToTreeArray.length > 0) {
                            Collection<BaseDevice> allConnectDevice =
                                    DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                            if (allConnectDevice != null && allConnectDevice.size() > 0) {
                                sendSize = 0;
                                ((DiyHomeActivity) getActivity()).mConnectingDialog.setText(
                                        getResources().getString(R.string.send_data)
                                );
                                ((DiyHomeActivity) getActivity()).mConnectingDialog.show();

                                for (BaseDevice device : allConnectDevice) {
                                    mCurrentArr = gifToTreeArray;
                                    ((SjtyBleDevice) device).sendDiyGif(0, 0, gifToTreeArray, null);
                                }
                            }
                        }
                        mDiyAdapter.notifyItemChanged(index);
                    }
                }
            }

            @Override
            public void onItemEdit(int index) {
                // Only unselected items can be edited. The item goes out as JSON together with its
                // list index. onActivityResult's result-code 3 branch reads an index back from the
                // returned bundle and overwrites that position.
                if (!mPictureInfoList.get(index).isSelect()) {
                    //没有被选中，启动自定义显示界面
                    Intent intent = new Intent(getActivity(), CustomGifDIYActivity.class);
                    String json = mGson.toJson(mPictureInfoList.get(index), DiyGifInfo.class);
                    intent.putExtra("edit", 1);
                    intent.putExtra("gifArr", json);
                    intent.putExtra("index", index);
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onLongItemSelected(int index) {
                //删除自定义图片
                if (mPictureInfoList.get(index).isSelect()) {
                    BaseUtils.showDialog(getActivity(), "", getResources().getString(R.string.tips_delete));
                } else {
                    BaseUtils.showDialog(getActivity(), "", "", new BaseUtils.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            // Deletes from the repository first, then from the backing list, then
                            // refreshes the whole grid.
                            ChristmasTreeLedRepository.getInstance(getActivity()).deleteByIdDiyGifInfo(mPictureInfoList.get(index));
                            mPictureInfoList.remove(mPictureInfoList.get(index));
                            mDiyAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onAdd() {
                //启动自定义的GIF界面
                Intent intent = new Intent(getActivity(), CustomGifDIYActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // Three columns per row, with a 15 dp bottom offset added under each cell by the
        // decoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mGifBinding.rvGifList.setLayoutManager(gridLayoutManager);
        mGifBinding.rvGifList.setAdapter(mDiyAdapter);
        mGifBinding.rvGifList.setPadding(0, 0, 0, 0);
        mGifBinding.rvGifList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DisplayUtils.dp2px(15);
            }
        });
    }

    @Override
    protected void onImgChange(boolean isDiy) {
        super.onImgChange(isDiy);
        for (DiyGifInfo diyGifInfo : mPictureInfoList) {
            diyGifInfo.setSelect(false);
        }
        mSelectView.clear();
        mDiyAdapter.notifyDataSetChanged();
    }


    private void updateMoveMode(int index) {
        // Values 1 to 5 map to left, right, up, down and twinkle, and 0 clears all five. Any other
        // value leaves the buttons as they are.
        switch (index) {
            case 5:
                updateMode1(mGifBinding.tvTwinkle);
                break;
            case 4:
                updateMode1(mGifBinding.tvMoveDown);
                break;
            case 3:
                updateMode1(mGifBinding.tvMoveUp);
                break;
            case 2:
                updateMode1(mGifBinding.tvMoveRight);
                break;
            case 1:
                updateMode1(mGifBinding.tvMoveLeft);
                break;
            case 0:
                updateMode1(null);
                break;
        }
    }

    /**
     * Marks exactly the given view as selected and the others not, or clears all when view is
     * null. Used when restoring state, so repeated calls give the same result.
     */
    private void updateMode1(View view) {
        for (View view1 : mViewList) {
            if (view == null) {
                view1.setSelected(false);
            } else {
                if (view == view1) {
                    view1.setSelected(true);
                } else {
                    view1.setSelected(false);
                }
            }
        }
    }

    /**
     * Unlike updateMode1, this flips the clicked view, so tapping a selected effect deselects it.
     * The click handlers read isSelected before calling it, so their sent mode matches the new
     * state.
     */
    private void updateMode(View view) {
        for (View view1 : mViewList) {
            if (view == null) {
                view1.setSelected(false);
            } else {
                if (view == view1) {
                    view1.setSelected(!view.isSelected());
                } else {
                    view1.setSelected(false);
                }
            }
        }
    }

    private void arrToString(int[][][] arr) {
        String filePath = getActivity().getFilesDir().getAbsolutePath();
        String filePath1 = filePath + "/"
                + System.currentTimeMillis() + ".txt";
        File file = new File(filePath1);
        if (file.exists()) file.delete();

        try {
            file.createNewFile();// 创建文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        writeTxtToFile(file, "{");

        for (int i = 0; i < arr.length; i++) {
            writeTxtToFile(file, "{");
            for (int j = 0; j < arr[i].length; j++) {
                StringBuilder builder = new StringBuilder();
                for (int k = 0; k < arr[i][j].length; k++) {
                    builder.append(arr[i][j][k]);
                    builder.append(",");
                }
                writeTxtToFile(file, builder.toString());
            }
            writeTxtToFile(file, "}");
        }
        writeTxtToFile(file, "}");
    }

    /**
     * 将字符串写入到文本文件中
     */
    public static void writeTxtToFile(File file, String strcontent) {
        //每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        // Appends the line plus CRLF by seeking to the current file length. The "rwd" mode writes
        // content changes synchronously to storage. Failures are only logged.
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    private void initListener() {
        // For each effect button: if it was already selected, mode 0 is stored and sent; otherwise
        // its own mode (1 to 5) is stored and sent. updateMode then flips the views to match.
        mGifBinding.tvMoveLeft.setOnClickListener(mView -> {
            if (mGifBinding.tvMoveLeft.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 1;
                sendAnimationMode(1);
            }
            updateMode(mGifBinding.tvMoveLeft);
        });

        mGifBinding.tvMoveRight.setOnClickListener(mView -> {
            if (mGifBinding.tvMoveRight.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 2;
                sendAnimationMode(2);
            }
            updateMode(mGifBinding.tvMoveRight);
        });

        mGifBinding.tvMoveUp.setOnClickListener(mView -> {
            if (mGifBinding.tvMoveUp.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 3;
                sendAnimationMode(3);
            }
            updateMode(mGifBinding.tvMoveUp);
        });

        mGifBinding.tvMoveDown.setOnClickListener(mView -> {
            if (mGifBinding.tvMoveDown.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 4;
                sendAnimationMode(4);
            }
            updateMode(mGifBinding.tvMoveDown);
        });

        mGifBinding.tvTwinkle.setOnClickListener(mView -> {
            if (mGifBinding.tvTwinkle.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 5;
                sendAnimationMode(5);
            }
            updateMode(mGifBinding.tvTwinkle);
        });

        // Brightness steps by 1 within 0 to 100. Base is set here because isTouch is false, so the
        // seek bar listener ignores this setProgress.
        mGifBinding.ivBrightnessAdd.setOnClickListener(mView -> {
            int progress = mGifBinding.sbBrightness.getProgress();
            if (progress < 100) {
                progress += 1;
                mGifBinding.sbBrightness.setProgress(progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });

        mGifBinding.ivBrightnessReduce.setOnClickListener(mView -> {
            int progress = mGifBinding.sbBrightness.getProgress();
            if (progress > 0) {
                progress -= 1;
                mGifBinding.sbBrightness.setProgress(progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });

        // While dragging, only Base.BRIGHTNESS follows the thumb. A single brightness command is
        // sent on release.
        mGifBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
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
                if (isTouch) {
                    sendBrightness(seekBar.getProgress());
                }
                isTouch = false;
            }
        });

        // Speed steps by 1 within 0 to 5, otherwise mirroring the brightness buttons.
        mGifBinding.ivSpeedAdd.setOnClickListener(mView -> {
            int progress = mGifBinding.sbSpeed.getProgress();
            if (progress < 5) {
                progress += 1;
                mGifBinding.sbSpeed.setProgress(progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });

        mGifBinding.ivSpeedReduce.setOnClickListener(mView -> {
            int progress = mGifBinding.sbSpeed.getProgress();
            if (progress > 0) {
                progress -= 1;
                mGifBinding.sbSpeed.setProgress(progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });

        // Same drag-then-send pattern as brightness, writing Base.SPEED and sending one speed
        // command on release.
        mGifBinding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                    sendSpeed(seekBar.getProgress());
                }
                isTouch = false;
            }
        });
    }

    /**
     * Sends the mode to each connected device. Nothing is sent when the collection is empty.
     */
    private void sendAnimationMode(int index) {
        Collection<BaseDevice> allConnectDevice =
                DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice bleDevice : allConnectDevice) {
            ((SjtyBleDevice) bleDevice).setAnimationMode(index, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 carries a new GIF. It is inserted, and the whole list is reloaded from the
        // repository.
        if (resultCode == 2) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null) {
                String diyGifArr = bundle.getString("diy_gif");
                if (!TextUtils.isEmpty(diyGifArr)) {
                    mPictureInfoList.clear();
                    DiyGifInfo diyGifInfo = new DiyGifInfo(diyGifArr);
                    ChristmasTreeLedRepository.getInstance(getActivity()).insert(diyGifInfo);
                    List<DiyGifInfo> allDiyGifInfo = ChristmasTreeLedRepository.getInstance(getActivity()).findAllDiyGifInfo();
                    if (allDiyGifInfo != null && allDiyGifInfo.size() > 0) {
                        // The reloaded items get their select flag from mSelectView by id, so the
                        // grid keeps the current selection after the reload.
                        if (mSelectView.size() > 0) {
                            for (DiyGifInfo d : allDiyGifInfo) {
                                for (DiyGifInfo s : mSelectView) {
                                    if (d.getId() == s.getId()) {
                                        d.setSelect(true);
                                    }
                                }
                            }
                        }
                        mPictureInfoList.addAll(allDiyGifInfo);
                        mDiyAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Result code 3 carries edited data for the item at the returned index. It is saved to the
        // repository, but nothing is resent to the devices.
        if (resultCode == 3) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null) {
                String diyGifArr = bundle.getString("diy_gif");
                int index = bundle.getInt("index");
                if (!TextUtils.isEmpty(diyGifArr)) {
                    mPictureInfoList.get(index).setDiyGifArr(diyGifArr);
                    ChristmasTreeLedRepository.getInstance(getActivity()).update(mPictureInfoList.get(index));
                    mDiyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The Message.what value used for the dialog timeout in mHandler and dismissDialog.
     */
    private final int token = 1;

    private int[][][] toThreeArr(int[][][] arr) {
        int[][][] newIds = new int[arr.length][arr[0].length][arr[0].length + 20];
        for (int i = 0; i < arr.length; i++) {
            for (int j = 0; j < arr[i].length; j++) {
                System.arraycopy(arr[i][j], 0, newIds[i][j], 10, arr[i].length);
            }
        }
        return newIds;
    }

    /**
     * Concatenates every CustomDiyGifInfo entry of each selected item, in selection order.
     * Example: items holding 3 and 2 entries give int[5][18][38], with the first item's entries at
     * positions 0 to 2 and the second's at 3 and 4.
     */
    private int[][][] toThreeArr(List<DiyGifInfo> diyGifInfos) {
        int[][][] newIds;
        if (diyGifInfos.size() > 0) {
            int size = 0;
            for (int i = 0; i < diyGifInfos.size(); i++) {
                List<CustomDiyGifInfo> customDiyGifInfoList =
                        mGson.fromJson(diyGifInfos.get(i).getDiyGifArr(), new TypeToken<List<CustomDiyGifInfo>>() {
                        }.getType());
                // This first pass only counts entries, so the array can be sized before it is
                // filled.
                size += customDiyGifInfoList.size();
            }
            Log.e(TAG, "===toThreeArr:1: " + size);
            //每帧18行38列，图案从第3列开始放置
            newIds = new int[size][18][38];
            int n = 0;
            for (int i = 0; i < diyGifInfos.size(); i++) {
                List<CustomDiyGifInfo> customDiyGifInfoList =
                        mGson.fromJson(diyGifInfos.get(i).getDiyGifArr(), new TypeToken<List<CustomDiyGifInfo>>() {
                        }.getType());
                for (CustomDiyGifInfo customDiyGifInfo : customDiyGifInfoList) {

                    // Each entry's diyArray JSON is parsed into rows. Every row is copied starting
                    // at column 3, using the first row's length. The pattern therefore needs at
                    // most 18 rows, rows at least as long as the first, and a width of at most 35
                    // to fit in 38 columns.
                    int[][] diyArray = mGson.fromJson(customDiyGifInfo.getDiyArray(), int[][].class);
                    for (int j = 0; j < diyArray.length; j++) {
                        System.arraycopy(diyArray[j], 0, newIds[n][j], 3, diyArray[0].length);
                    }
                    n++;
                }
            }
            return newIds;
        } else {
            Log.e(TAG, "===toThreeArr:2: " + 0);
            // With no selection, returns one all-zero frame so that callers always get a non-empty
            // array.
            newIds = new int[1][18][38];
            for (int j = 0; j < newIds[0].length; j++) {
                for (int k = 0; k < newIds[0][0].length; k++) {
                    newIds[0][j][k] = 0;
                }
            }
            return newIds;
        }

    }

    /**
     * Sends brightness to each connected device.
     */
    private void sendBrightness(int progress) {
        Collection<BaseDevice> allConnectDevice =
                DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice bleDevice : allConnectDevice) {
            ((SjtyBleDevice) bleDevice).setBrightness(progress, null);
        }
    }

    /**
     * Sends speed to each connected device.
     */
    private void sendSpeed(int progress) {
        Collection<BaseDevice> allConnectDevice =
                DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice bleDevice : allConnectDevice) {
            ((SjtyBleDevice) bleDevice).setModSpeed(progress, null);
        }
    }

    /**
     * Runs on the main looper. The token message closes the dialog, and the exception
     * requireActivity throws when the fragment is detached is caught.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case token:
                    try {
                        ((DiyHomeActivity) requireActivity()).mConnectingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Re-arms a 5-second timeout. Each call drops any pending token message and posts a new one,
     * so the dialog closes 5 seconds after the last reply if a transfer stalls.
     */
    private void dismissDialog() {
        if (mHandler.hasMessages(token)) {
            mHandler.removeMessages(token);
        }
        mHandler.sendEmptyMessageDelayed(token, 5000L);
    }

    /**
     * 蓝牙收到数据时回调
     */
    public void notifyData(BluetoothGatt gatt, String value) {
        // Handles transfer replies only while an array is being sent. The reply carries the
        // picture index in characters 4 to 6, a check field in 6 to 8 and the row index in 8 to
        // 10.
        if (value.startsWith("BBEC") && mCurrentArr != null && mCurrentArr.length > 0) {
            int check = StringHexUtils.sixteenStr2Ten(value.substring(6, 8));
            int pictureIndex = StringHexUtils.sixteenStr2Ten(value.substring(4, 6));
            int frameIndex = StringHexUtils.sixteenStr2Ten(value.substring(8, 10));
            Log.e("TAG", "===notifyData:接收数据： " + value);
            Log.e("TAG", "===notifyData:校验： " + check + " ===当前第几个图片: " + pictureIndex + " ===当前第几帧: " + frameIndex);
            // The device is looked up by the replying connection's address, so each device
            // advances its own transfer independently.
            BaseDevice bleDevice =
                    DeviceConnectedBus.getInstance(App.getInstance()).getDevice(gatt.getDevice().getAddress());
            // Every reply restarts the timeout, whether or not it reports success.
            dismissDialog();
            // Check value 1 means the step was accepted and the transfer advances. Any other value
            // resends the same picture and row.
            if (check == 0x01) {
                // Reaching the last picture at row 17 (18 rows per entry) ends this device's
                // transfer and counts it. The dialog closes once every connected device has been
                // counted, or at once if the collection is null.
                if (pictureIndex >= mCurrentArr.length - 1 && frameIndex >= 17) {
                    if (bleDevice != null) {
                        ((SjtyBleDevice) bleDevice).setDiyEnd(null);
                    }
                    sendSize++;
                    Collection<BaseDevice> allConnectDevice =
                            DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                    if (allConnectDevice != null) {
                        if (sendSize >= allConnectDevice.size()) {
                            mHandler.removeMessages(token);
                            ((DiyHomeActivity) getActivity()).mConnectingDialog.dismiss();
                        }
                    } else {
                        mHandler.removeMessages(token);
                        ((DiyHomeActivity) getActivity()).mConnectingDialog.dismiss();
                    }
                }
                // Advances one row, or moves to row 0 of the next picture after row 17. Example
                // with 2 entries: reply (0,17) sends (1,0), reply (1,5) sends (1,6), and reply
                // (1,17) sends nothing further.
                if (bleDevice != null) {
                    //发送下一帧数据
                    if (frameIndex < 17) {
                        ((SjtyBleDevice) bleDevice).sendDiyGif(pictureIndex, frameIndex + 1, mCurrentArr, null);
                    } else {
                        if (pictureIndex < mCurrentArr.length - 1) {
                            ((SjtyBleDevice) bleDevice).sendDiyGif(pictureIndex + 1, 0, mCurrentArr, null);
                        }
                    }
                }
            } else {
                if (bleDevice != null) {
                    ((SjtyBleDevice) bleDevice).sendDiyGif(pictureIndex, frameIndex, mCurrentArr, null);
                }
            }
        } else if (value.startsWith("BBE3")) {
            if (isAdded() && isResumed()) {
                mGifBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
                mGifBinding.sbSpeed.setProgress(Base.SPEED);
                updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
            }
        }
    }

}
