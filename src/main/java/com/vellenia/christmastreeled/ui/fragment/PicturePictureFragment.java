/*
 * Shows a three-column grid of picture thumbnails loaded from the app's "picture" assets folder. A
 * tapped picture's list position is sent to each connected BLE device. Five animation-mode toggles
 * and brightness and speed controls write the shared static fields of Base and broadcast each
 * change to all connected devices. Thumbnails are decoded on a background thread, sorted by an
 * index parsed from each file name, and shown once the adapter is refreshed on the UI thread.
 * onResume and notifyData both rebuild the controls from Base, which links this screen with the
 * rest of the app.
 */
package com.vellenia.christmastreeled.ui.fragment;

import android.bluetooth.BluetoothGatt;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.vellenia.christmastreeled.databinding.FragmentPicturePictureBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.PictureImageInfo;
import com.vellenia.christmastreeled.ui.activity.PictureHomeActivity;
import com.vellenia.christmastreeled.ui.adapter.PicturePictureAdapter;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PicturePictureFragment extends BaseFragment {
    private FragmentPicturePictureBinding mPictureBinding;
    /**
     * Set only while a seek bar is being dragged, and shared by the brightness and speed bars.
     * Because it is false during programmatic setProgress calls, onProgressChanged writes Base
     * only for user drags, not when onResume, notifyData or the +/- buttons move a bar.
     */
    private boolean isTouch;

    public static PicturePictureFragment newInstance() {
        return new PicturePictureFragment();
    }

    private static final String TAG = "PicturePictureFragment";
    /**
     * Handed to the adapter by reference and filled by the loader thread, so the grid shows new
     * items only after notifyDataSetChanged runs.
     */
    private List<PictureImageInfo> mPictureInfoList = new ArrayList<>();
    private PicturePictureAdapter mPictureAdapter;
    /**
     * Emptied together with the selection flags in onImgChange.
     */
    private List<PictureImageInfo> mSelectView = new ArrayList<>();
    /**
     * The five mode toggles in the order left, right, up, down, twinkle; updateMode and
     * updateMode1 walk this list so that at most one toggle is selected.
     */
    private List<View> mViewList = new ArrayList<>();
    private int[][][] mCurrentArr;
    private int sendSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPictureBinding = FragmentPicturePictureBinding.inflate(inflater, container, false);
        return mPictureBinding.getRoot();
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
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "===onResume: ");
        // Restores the controls from the values held in Base. isTouch is false here, so the seek
        // bar listeners do not write these values back.
        mPictureBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
        mPictureBinding.sbSpeed.setProgress(Base.SPEED);
        updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
    }

    private void initView() {
        mViewList.add(mPictureBinding.tvMoveLeft);
        mViewList.add(mPictureBinding.tvMoveRight);
        mViewList.add(mPictureBinding.tvMoveUp);
        mViewList.add(mPictureBinding.tvMoveDown);
        mViewList.add(mPictureBinding.tvTwinkle);
        // Because the list is emptied here, the asset load below runs every time the view is
        // created.
        mPictureInfoList.clear();
        mPictureAdapter = new PicturePictureAdapter(getActivity(), mPictureInfoList, new PicturePictureAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                ((PictureHomeActivity) getActivity()).mGifFragment.onImgChange(true);
                ((PictureHomeActivity) getActivity()).mFileFragment.onImgChange(true);
                // Re-tapping the selected picture stops here, so nothing is resent to the devices.
                if (mPictureInfoList.get(position).isSelect()) {
                    return;
                }
                // Identity comparison marks exactly the tapped entry as selected and clears every
                // other entry.
                for (PictureImageInfo info : mPictureInfoList) {
                    info.setSelect(info == mPictureInfoList.get(position));
                }


                // The list position, not the index parsed from the file name, is what each device
                // receives; nothing is sent when no device is connected.
                Collection<BaseDevice> connectDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                if (connectDevices != null && connectDevices.size() > 0) {
                    for (BaseDevice device : connectDevices) {
                        ((SjtyBleDevice) device).sendPictureGif(1, position, null);
                    }
                }

                mPictureAdapter.setSelectPosition(position);
            }

            @Override
            public void onLongItemSelected(int position) {
                // The confirmed delete removes only the in-memory entry, so the asset file stays
                // and reappears the next time the view is created.
                BaseUtils.showDialog(getActivity(), "", "", new BaseUtils.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        mPictureInfoList.remove(position);
                        mPictureAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onAdd() {

            }
        });

        // Three thumbnails per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        mPictureBinding.rvGifList.setLayoutManager(manager);
        mPictureBinding.rvGifList.setAdapter(mPictureAdapter);
        mPictureBinding.rvGifList.setPadding(0, 0, 0, 0);
        mPictureBinding.rvGifList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 15dp gap below every grid item.
                outRect.bottom = DisplayUtils.dp2px(15);
            }
        });

        if (mPictureInfoList.size() <= 0) {
            // The loading dialog is shown only when the host activity has created one; the
            // background thread dismisses it.
            if (((PictureHomeActivity) getActivity()).mConnectingDialog != null) {
                ((PictureHomeActivity) getActivity()).mConnectingDialog.setText(getResources().getString(R.string.loading_img));
                ((PictureHomeActivity) getActivity()).mConnectingDialog.show();
            }
            // Captured in a final local so the worker thread never calls getActivity after the
            // fragment may have been detached.
            final PictureHomeActivity activity = (PictureHomeActivity) getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String[] files = activity.getAssets().list("picture");
                        if (files != null && files.length > 0) {
                            for (String file : files) {
                                // The picture index is encoded at a fixed position in the asset file name
                                String fileIndex = file.substring(19, 21);
                                // If characters 19–20 are "7.", the index becomes "7"; a two-digit
                                // "12" is kept whole. A name shorter than 21 characters or a
                                // non-numeric slice throws an unchecked exception that the
                                // IOException handler below does not catch.
                                if (fileIndex.contains(".")) {
                                    fileIndex = fileIndex.substring(0, 1);
                                }
                                // Each thumbnail is scaled to 90×90 pixels before it is stored.
                                mPictureInfoList.add(new PictureImageInfo(Integer.parseInt(fileIndex), fileToBitmap("picture/" + file, 90)));
                            }

                            // Sorts ascending by parsed index, so the grid order follows the file
                            // names rather than the order the asset listing returns.
                            Collections.sort(mPictureInfoList, new Comparator<PictureImageInfo>() {
                                @Override
                                public int compare(PictureImageInfo info, PictureImageInfo t1) {
                                    return info.getIndex() - t1.getIndex();
                                }
                            });
                        }
                        // Views and the adapter must be touched on the UI thread, so the dialog
                        // dismissal and the refresh are posted to the RecyclerView.
                        mPictureBinding.rvGifList.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.mConnectingDialog != null) {
                                    activity.mConnectingDialog.dismiss();
                                }
                                mPictureAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (IOException e) {
                        // An IOException skips the posted runnable, so the loading dialog stays
                        // open and the grid is not refreshed.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onImgChange(boolean isCheck) {
        super.onImgChange(isCheck);
        for (PictureImageInfo info : mPictureInfoList) {
            info.setSelect(false);
        }
        mSelectView.clear();
        mPictureAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        // Each toggle follows the same pattern. If it is already selected, it sends mode 0 and
        // turns the effect off; otherwise it sends its own mode, 1 to 5. updateMode flips the
        // state afterwards, so isSelected() is read before the flip.
        mPictureBinding.tvMoveLeft.setOnClickListener(v -> {
            if (mPictureBinding.tvMoveLeft.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 1;
                sendAnimationMode(1);
            }
            updateMode(mPictureBinding.tvMoveLeft);
        });

        mPictureBinding.tvMoveRight.setOnClickListener(v -> {
            if (mPictureBinding.tvMoveRight.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 2;
                sendAnimationMode(2);
            }
            updateMode(mPictureBinding.tvMoveRight);
        });

        mPictureBinding.tvMoveUp.setOnClickListener(v -> {
            if (mPictureBinding.tvMoveUp.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 3;
                sendAnimationMode(3);
            }
            updateMode(mPictureBinding.tvMoveUp);
        });

        mPictureBinding.tvMoveDown.setOnClickListener(v -> {
            if (mPictureBinding.tvMoveDown.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 4;
                sendAnimationMode(4);
            }
            updateMode(mPictureBinding.tvMoveDown);
        });

        mPictureBinding.tvTwinkle.setOnClickListener(v -> {
            if (mPictureBinding.tvTwinkle.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 5;
                sendAnimationMode(5);
            }
            updateMode(mPictureBinding.tvTwinkle);
        });

        // The +/- buttons step brightness by one within 0–100. Base is written here directly
        // because setProgress does not reach the listener's write while isTouch is false.
        mPictureBinding.ivBrightnessAdd.setOnClickListener(v -> {
            int progress = mPictureBinding.sbBrightness.getProgress();
            if (progress < 100) {
                mPictureBinding.sbBrightness.setProgress(progress + 1);
                Base.BRIGHTNESS = progress + 1;
                sendBrightness(progress + 1);
            }
        });
        mPictureBinding.ivBrightnessReduce.setOnClickListener(v -> {
            int progress = mPictureBinding.sbBrightness.getProgress();
            if (progress > 0) {
                mPictureBinding.sbBrightness.setProgress(progress - 1);
                Base.BRIGHTNESS = progress - 1;
                sendBrightness(progress - 1);
            }
        });
        // While dragging, Base.BRIGHTNESS follows the thumb continuously, but devices receive only
        // the final value when the finger lifts.
        mPictureBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
                    sendBrightness(seekBar.getProgress());
                }
                isTouch = false;
            }
        });

        // Speed steps by one within 0–5, with the same direct write to Base and send to the
        // devices as the brightness buttons.
        mPictureBinding.ivSpeedAdd.setOnClickListener(v -> {
            int progress = mPictureBinding.sbSpeed.getProgress();
            if (progress < 5) {
                mPictureBinding.sbSpeed.setProgress(progress + 1);
                Base.SPEED = progress + 1;
                sendSpeed(progress + 1);
            }
        });
        mPictureBinding.ivSpeedReduce.setOnClickListener(v -> {
            int progress = mPictureBinding.sbSpeed.getProgress();
            if (progress > 0) {
                mPictureBinding.sbSpeed.setProgress(progress - 1);
                Base.SPEED = progress - 1;
                sendSpeed(progress - 1);
            }
        });
        // Same drag logic as brightness: Base.SPEED tracks the drag, and the device command is
        // sent once on release.
        mPictureBinding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                    sendSpeed(seekBar.getProgress());
                }
                isTouch = false;
            }
        });
    }

    /**
     * Decodes an asset and scales it to a dstWidth × dstWidth square regardless of aspect ratio.
     * For example, a 180×120 image with dstWidth 90 gets scales 0.5 and 0.75, giving 90×90.
     * Returns null if the asset cannot be opened.
     */
    private Bitmap fileToBitmap(String file, int dstWidth) {
        Bitmap image = null;
        try {
            InputStream isa = mPictureBinding.getRoot().getContext().getAssets().open(file);
            Bitmap isBm = BitmapFactory.decodeStream(isa); //isBm是原始图片的bitmap
            Matrix matrix = new Matrix();
            float scaleWidth = dstWidth * 1f / isBm.getWidth();
            float scaleHeight = dstWidth * 1f / isBm.getHeight();
            matrix.setScale(scaleWidth, scaleHeight);
            Bitmap dstbmp = Bitmap.createBitmap(isBm, 0, 0, isBm.getWidth(), isBm.getHeight(), matrix, true);
            image = dstbmp;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return image;
    }


    /**
     * Scales the bitmap to a dstWidth square and copies its pixels into a single frame of size
     * [1][width][height+20]. Each column is shifted down by 10, which leaves 10 zero rows above
     * and below. With dstWidth 18 this gives [1][18][38], the same shape as the null-bitmap
     * result. Any exception returns null.
     */
    private int[][][] bitmapToThreeArray(Bitmap bitmap, int dstWidth) {
        if (bitmap != null) {
            try {
                Matrix matrix = new android.graphics.Matrix();
                float scaleWidth = dstWidth * 1f / bitmap.getWidth();
                float scaleHeight = dstWidth * 1f / bitmap.getHeight();
                matrix.setScale(scaleWidth, scaleHeight);
                Bitmap changedBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                int height = changedBitmap.getHeight();
                int width = changedBitmap.getWidth();

                int frames = 1;
                int[][][] colorsRGB = new int[frames][width][height + 20];
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        colorsRGB[0][i][j + 10] = changedBitmap.getPixel(i, j);
                    }
                }
                return colorsRGB;
            } catch (Exception e) {
            }
        } else {
            // A null bitmap yields one blank 18×38 frame of zeros.
            int[][][] colorsRGB = new int[1][18][38];
            for (int i = 0; i < colorsRGB[0].length; i++) {
                for (int j = 0; j < colorsRGB[0][0].length; j++) {
                    colorsRGB[0][i][j] = 0;
                }
            }
            return colorsRGB;
        }
        return null;
    }

    /**
     * Builds one 18×38 frame per list entry, with each bitmap scaled to a dstWidth square and
     * shifted down 10 rows. Scaled width must be at most 18 and height at most 28 (28 + 10 = 38).
     * A larger size, or an entry with a null bitmap, throws inside the loop and the method returns
     * null. An empty or null list yields one blank frame.
     */
    private int[][][] bitmapToThreeArray(List<PictureImageInfo> list, int dstWidth) {
        if (list != null && list.size() > 0) {
            try {
                int frames = list.size();
                int[][][] colorsRGB = new int[frames][18][38];
                // A single Matrix is reused for every frame; setScale replaces the previous
                // frame's scale instead of adding to it.
                Matrix matrix = new Matrix();
                for (int k = 0; k < list.size(); k++) {
                    Bitmap bitmap = list.get(k).getBitmap();
                    float scaleWidth = dstWidth * 1f / bitmap.getWidth();
                    float scaleHeight = dstWidth * 1f / bitmap.getHeight();
                    matrix.setScale(scaleWidth, scaleHeight);
                    Bitmap changedBitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    int height = changedBitmap.getHeight();
                    int width = changedBitmap.getWidth();


                    for (int i = 0; i < width; i++) {
                        for (int j = 0; j < height; j++) {
                            colorsRGB[k][i][j + 10] = changedBitmap.getPixel(i, j);
                        }
                    }
                }
                return colorsRGB;
            } catch (Exception e) {
            }
        } else {
            int[][][] colorsRGB = new int[1][18][38];
            for (int i = 0; i < colorsRGB[0].length; i++) {
                for (int j = 0; j < colorsRGB[0][0].length; j++) {
                    colorsRGB[0][i][j] = 0;
                }
            }
            return colorsRGB;
        }
        return null;
    }

    /**
     * Toggle behaviour: the given view flips its selected state and every other mode view is
     * deselected, so a second tap on the same view leaves none selected. A null view clears all of
     * them.
     */
    private void updateMode(View view) {
        if (view == null) {
            for (View view1 : mViewList) {
                view1.setSelected(false);
            }
            return;
        }
        boolean selected = view.isSelected();

        for (View view1 : mViewList) {
            if (view == view1) {
                view1.setSelected(!selected);
            } else {
                view1.setSelected(false);
            }
        }
    }
    /**
     * Forces the given view to be selected instead of flipping it, so the toggles can show a
     * stored mode; a null view clears all of them.
     */
    private void updateMode1(View view) {
        if (view == null) {
            for (View view1 : mViewList) {
                view1.setSelected(false);
            }
            return;
        }

        for (View view1 : mViewList) {
            if (view == view1) {
                view1.setSelected(true);
            } else {
                view1.setSelected(false);
            }
        }
    }

    /**
     * Casts each connected device to SjtyBleDevice and passes a null callback, so no result is
     * reported back here; sendBrightness and sendSpeed below work the same way.
     */
    private void sendAnimationMode(int mode) {
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice device : baseDevices) {
            ((SjtyBleDevice) device).setAnimationMode(mode, null);
        }
    }

    private void sendBrightness(int brightness) {
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice device : baseDevices) {
            ((SjtyBleDevice) device).setBrightness(brightness, null);
        }
    }

    private void sendSpeed(int speed) {
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice device : baseDevices) {
            ((SjtyBleDevice) device).setModSpeed(speed, null);
        }
    }
    /**
     * Maps a stored mode 0–5 to its toggle, with 0 clearing them all; any other value leaves the
     * toggles unchanged.
     */
    private void updateMoveMode(int animationMode) {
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

    public void notifyData(BluetoothGatt gatt, String data) {
        // Reacts only to payloads starting with "BBE3", and only while the fragment is attached
        // and resumed so the binding's views exist. The data itself is not parsed; the controls
        // are redrawn from the current Base values.
        if (data.startsWith("BBE3") && isAdded() && isResumed()) {
            mPictureBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
            mPictureBinding.sbSpeed.setProgress(Base.SPEED);
            updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
        }
    }
}
