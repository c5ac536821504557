/*
 * Shows the GIF animations bundled in the assets folder in a three-column grid, and sends the
 * tapped one, by its list position, to every connected BLE device. onStart decodes the GIFs once
 * on a worker thread and hands them to the UI thread, which fills the list the adapter already
 * holds. Brightness and speed each have plus and minus buttons and a seek bar. Both paths keep the
 * shared static values in Base current and send the new level to all connected devices. Sibling
 * fragments call onImgChange to clear this grid's selection, and notifyData pulls Base values back
 * into the seek bars.
 */
package com.vellenia.christmastreeled.ui.fragment;

import android.bluetooth.BluetoothGatt;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.databinding.FragmentPictureGifBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.PictureGifInfo;
import com.vellenia.christmastreeled.ui.activity.PictureHomeActivity;
import com.vellenia.christmastreeled.ui.adapter.PictureGifAdapter;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class PictureGifFragment extends BaseFragment {
    private final static String TAG = "PictureGifFragment";

    private FragmentPictureGifBinding mGifBinding;

    /**
     * The adapter holds this same list instance, and it is filled only on the UI thread once
     * loading finishes, so an empty list means nothing has loaded yet.
     */
    private List<PictureGifInfo> mPictureInfoList = new ArrayList<>();
    private List<PictureGifInfo> mSelectView = new ArrayList<>();
    private PictureGifAdapter mGifAdapter;
    private int[][][] mCurrentArr;
    /**
     * Set while the user drags either seek bar, so it is shared by both bars; it separates drag
     * changes from progress set in code by the buttons, onResume or notifyData.
     */
    private boolean isTouch;//防止双向更改的bug
    private int sendSize;
    /**
     * Volatile because the worker thread clears it on failure while the UI thread reads it in
     * onStart; it stops a second load from starting while one is running.
     */
    private volatile boolean isLoading;

    public PictureGifFragment() {
        // Required empty public constructor
    }

    public static PictureGifFragment newInstance() {
        return new PictureGifFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding is kept for the life of the view and used by every later method.
        mGifBinding = FragmentPictureGifBinding.inflate(inflater, container, false);
        return mGifBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "===onStart: ");
        // Loads only when the list is empty and no load is running, so coming back to this
        // fragment after a successful load does not decode the GIFs again.
        if (mPictureInfoList.size() <= 0 && !isLoading) {
            isLoading = true;
            // The host is assumed to be PictureHomeActivity, and its loading dialog is shown only
            // if it exists.
            if (((PictureHomeActivity) getActivity()).mConnectingDialog != null) {
                ((PictureHomeActivity) getActivity()).mConnectingDialog.setText(getResources().getString(R.string.loading_img));
                ((PictureHomeActivity) getActivity()).mConnectingDialog.show();
            }
            // Decoding every GIF is slow, so it runs off the main thread and only the list update
            // and adapter refresh are posted back to the UI.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GifDrawable gifDrawable = null;
                    // Items are gathered in a local list so the shared list is only touched on the
                    // UI thread.
                    List<PictureGifInfo> loaded = new ArrayList<>();
                    try {
                        // 获取Assets文件夹对象
                        AssetManager assets = getActivity().getAssets();
                        // 获取Assets文件夹内的图片文件列表
                        String[] files = assets.list("gif");
                        // 遍历图片文件列表
                        if (files != null) {
                            if (files.length > 0) {
                                for (String file : files) {
                                    gifDrawable = new GifDrawable(getActivity().getAssets(), "gif/" + file);
                                    // The index is the text from character 23 up to the last dot;
                                    // for example, a name whose first 23 characters are followed
                                    // by 5.gif yields 5. A shorter name or non-numeric text
                                    // throws, which ends the whole load in the catch below.
                                    String s = file.substring(23, file.lastIndexOf("."));
                                    loaded.add(new PictureGifInfo(Integer.parseInt(s), gifDrawable));
                                }
                                // Sorting by ascending index makes grid position follow that index
                                // rather than asset listing order, and the position is what gets
                                // sent to the devices.
                                Collections.sort(loaded, new Comparator<PictureGifInfo>() {
                                    @Override
                                    public int compare(PictureGifInfo o1, PictureGifInfo o2) {
                                        return o1.getIndex() - o2.getIndex();
                                    }
                                });
                            }
                        }
                        // Posting to the RecyclerView runs the update on the UI thread, where the
                        // adapter may be notified.
                        mGifBinding.rvGifList.post(new Runnable() {
                            @Override
                            public void run() {
                                // getActivity is checked again because the fragment may have
                                // detached while decoding.
                                if (getActivity() != null && ((PictureHomeActivity) getActivity()).mConnectingDialog != null) {
                                    ((PictureHomeActivity) getActivity()).mConnectingDialog.dismiss();
                                }
                                mPictureInfoList.addAll(loaded);
                                isLoading = false;
                                mGifAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                        Log.e("TAG", "===getGIf: " + e.getMessage());
                        // Clearing the flag while the list is still empty lets the next onStart
                        // try the load again; the dialog is not dismissed on this path.
                        isLoading = false;
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "===onResume: ");
        // Restores the bars from Base so changes made on other screens show here. Setting progress
        // in code leaves isTouch false, so Base is not rewritten.
        mGifBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
        mGifBinding.sbSpeed.setProgress(Base.SPEED);
    }

    private void initView() {
        // Clearing here means a recreated view starts empty, which lets onStart load the GIFs
        // again.
        mPictureInfoList.clear();
        // The adapter holds this same list instance, so the loaded items appended on the UI thread
        // appear after notifyDataSetChanged.
        mGifAdapter = new PictureGifAdapter(getActivity(), mPictureInfoList, new PictureGifAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                ((PictureHomeActivity) getActivity()).mFileFragment.onImgChange(false);
                ((PictureHomeActivity) getActivity()).mPictureFragment.onImgChange(false);
                // Tapping the item that is already selected sends nothing again, though the
                // sibling fragments were still cleared above.
                if (mPictureInfoList.get(position).isSelect()) {
                    return;
                }
                // Marks only the tapped item, comparing by reference.
                for (PictureGifInfo v : mPictureInfoList) {
                    v.setSelect(v == mPictureInfoList.get(position));
                }
                Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                if (allConnectDevice != null) {
                    if (allConnectDevice.size() > 0) {
                        // Each connected device is cast to SjtyBleDevice and told to show the GIF
                        // at this position, with the fixed first argument 2.
                        for (BaseDevice device : allConnectDevice) {
                            ((SjtyBleDevice) device).sendPictureGif(2, position, null);
                        }
                    }
                }
                mGifAdapter.setSelectPosition(position);
            }
        });
        // Three columns with no padding, and a 15 dp gap under each cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mGifBinding.rvGifList.setLayoutManager(layoutManager);
        mGifBinding.rvGifList.setAdapter(mGifAdapter);
        mGifBinding.rvGifList.setPadding(0, 0, 0, 0);
        mGifBinding.rvGifList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DisplayUtils.dp2px(15);
            }
        });
    }

    private void initListener() {
        mGifBinding.ivBrightnessAdd.setOnClickListener(v -> {
            int progress = mGifBinding.sbBrightness.getProgress();
            // Steps brightness up by one and stops at 100; the new value is saved to Base and sent
            // at once.
            if (progress < 100) {
                mGifBinding.sbBrightness.setProgress(++progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        mGifBinding.ivBrightnessReduce.setOnClickListener(v -> {
            int progress = mGifBinding.sbBrightness.getProgress();
            // Stops at 0, so brightness never goes negative.
            if (progress > 0) {
                mGifBinding.sbBrightness.setProgress(--progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        mGifBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drag changes are stored in Base here; button presses store their value
                // themselves.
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
                // Sends once on release, using the final progress, instead of on every change
                // during the drag.
                if (isTouch) {
                    sendBrightness(seekBar.getProgress());
                }
                isTouch = false;
            }
        });
        mGifBinding.ivSpeedAdd.setOnClickListener(v -> {
            int progress = mGifBinding.sbSpeed.getProgress();
            // Speed steps by one and stops at 5; the reduce button stops at 0.
            if (progress < 5) {
                mGifBinding.sbSpeed.setProgress(++progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        mGifBinding.ivSpeedReduce.setOnClickListener(v -> {
            int progress = mGifBinding.sbSpeed.getProgress();
            if (progress > 0) {
                mGifBinding.sbSpeed.setProgress(--progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        mGifBinding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rule as the brightness bar: only a drag writes Base.SPEED here.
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
                    sendSpeed(seekBar.getProgress());
                }
                isTouch = false;
            }
        });
    }

    @Override
    protected void onImgChange(boolean isText) {
        super.onImgChange(isText);
        for (PictureGifInfo v : mPictureInfoList) {
            v.setSelect(false);
        }
        mSelectView.clear();
        mGifAdapter.notifyDataSetChanged();
    }

    /**
     * Converts up to MaxFrame frames of one GIF into pixel grids of gifSizeX by gifSizeX+20. Each
     * frame is scaled to gifSizeX square and copied with its second index shifted by 10, which
     * leaves 10 zero entries on each side; for example, gifSizeX 18 gives 18 by 38, the same shape
     * as the null fallback. A null GIF yields one all-zero 18 by 38 frame, and any exception
     * yields null.
     */
    private int[][][] gifToTreeArray(GifDrawable gifDrawable, int gifSizeX, int MaxFrame) {
        if (gifDrawable != null) {
            try {
                int gifSizeY = gifSizeX + 20;
                int frame = gifDrawable.getNumberOfFrames();
                int frameCount = Math.min(frame, MaxFrame);
                int[][][] array = new int[frameCount][gifSizeX][gifSizeY];
                for (int k = 0; k < frameCount; k++) {
                    Bitmap originalBitmap = gifDrawable.seekToFrameAndGet(k);
                    //产生缩放后的Bitmap对象
                    Matrix matrix = new Matrix();
                    matrix.setScale(gifSizeX * 1f / originalBitmap.getWidth(), gifSizeX * 1f / originalBitmap.getHeight());
                    Bitmap resizeBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

                    int height = resizeBitmap.getHeight();
                    int width = resizeBitmap.getWidth();

                    for (int i = 0; i < width; i++) {
                        for (int j = 0; j < height; j++) {
                            array[k][i][j + 10] = resizeBitmap.getPixel(i, j);
                        }
                    }
                }
                return array;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int[][][] array = new int[1][18][38];
            for (int j = 0; j < array[0].length; j++) {
                for (int k = 0; k < array[0][0].length; k++) {
                    array[0][j][k] = 0;
                }
            }
            return array;
        }
        return null;
    }

    /**
     * Packs frames from the GIFs, in list order, into at most 10 grids of 18 by 38, with each
     * frame scaled to gifSizeX square and placed from second index 10. A null or empty list gives
     * one zero frame, and an exception gives null.
     */
    private int[][][] gifToTreeArray(List<PictureGifInfo> gifDrawable, int gifSizeX) {
        if (gifDrawable == null || gifDrawable.size() <= 0) {
            int[][][] array = new int[1][18][38];
            for (int j = 0; j < array[0].length; j++) {
                for (int k = 0; k < array[0][0].length; k++) {
                    array[0][j][k] = 0;
                }
            }
            return array;
        }
        try {
            int frameNum = 0;
            //总帧数
            for (int i = 0; i < gifDrawable.size(); i++) {
                frameNum += gifDrawable.get(i).getGifDrawable().getNumberOfFrames();
                if (frameNum >= 10) {
                    frameNum = 10;
                    break;
                }
            }
            int gifSizeY = 38;
            int[][][] array = new int[frameNum][18][gifSizeY];
            int arrayIndex = 0;
            for (int j = 0; j < gifDrawable.size(); j++) {
                GifDrawable drawable = gifDrawable.get(j).getGifDrawable();
                int frame = drawable.getNumberOfFrames();
                for (int k = 0; k < frame; k++) {
                    // Once every slot is filled, the remaining frames are skipped; in the 4 and 8
                    // example, the second GIF contributes only its first 6 frames.
                    if(arrayIndex>=frameNum){
                        return array;
                    }
                    Bitmap originalBitmap = drawable.seekToFrameAndGet(k);
                    //产生缩放后的Bitmap对象
                    Matrix matrix = new Matrix();
                    matrix.setScale(gifSizeX * 1f / originalBitmap.getWidth(), gifSizeX * 1f / originalBitmap.getHeight());
                    Bitmap resizeBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

                    int height = resizeBitmap.getHeight();
                    int width = resizeBitmap.getWidth();

                    for (int i = 0; i < width; i++) {
                        for (int i2 = 0; i2 < height; i2++) {
                            // The scaled frame must be at most 18 wide and 28 high to fit the 18
                            // by 38 grid after the shift of 10; a larger frame throws an index
                            // exception, which is caught and turns the result into null.
                            array[arrayIndex][i][i2 + 10] = resizeBitmap.getPixel(i, i2);
                        }
                    }
                    arrayIndex++;
                }
            }
            return array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the brightness level to every connected device, each cast to SjtyBleDevice.
     */
    private void sendBrightness(int progress) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice device : allConnectDevice) {
            ((SjtyBleDevice) device).setBrightness(progress, null);
        }
    }

    /**
     * Sends the speed level to every connected device through setModSpeed, each cast to
     * SjtyBleDevice.
     */
    private void sendSpeed(int progress) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice device : allConnectDevice) {
            ((SjtyBleDevice) device).setModSpeed(progress, null);
        }
    }

    /**
     * Called with data received from a device. For strings starting with BBE3 it redraws the bars
     * from Base rather than parsing s, and only while the fragment is attached and resumed, so the
     * binding's views are in use.
     */
    public void notifyData(BluetoothGatt gatt, String s) {
        if (s.startsWith("BBE3")) {
            if (isAdded() && isResumed()) {
                mGifBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
                mGifBinding.sbSpeed.setProgress(Base.SPEED);
            }
        }
    }
}
