/*
 * Shows a 3-column grid of saved 18×32 pictures and streams the chosen one to every connected LED
 * device, with controls for animation mode, brightness and speed. Pictures are loaded from
 * ChristmasTreeLedRepository off the main thread in onStart, added through the image picker in
 * onActivityResult, and kept in mPictureInfoList, which the adapter shares. Selecting an item
 * turns the picture into a one-frame array in mCurrentArr and sends frame 0, row 0. Each later row
 * is sent from notifyData as the devices reply, while mHandler closes the progress dialog on
 * timeout. The mode, brightness and speed state lives in the shared static Base fields, so the
 * controls are restored from them on resume and on a "BBE3" notification.
 */
package com.vellenia.christmastreeled.ui.fragment;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.database.ChristmasTreeLedRepository;
import com.vellenia.christmastreeled.databinding.FragmentPictureFileBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.PictureFileInfo;
import com.vellenia.christmastreeled.ui.activity.PictureHomeActivity;
import com.vellenia.christmastreeled.ui.adapter.PictureFileAdapter;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.imagecroplibrary.ImagePicker;
import com.vellenia.imagecroplibrary.bean.ImageItem;
import com.vellenia.imagecroplibrary.loader.GlideImageLoader;
import com.vellenia.imagecroplibrary.ui.activity.ImageGridActivity;
import com.vellenia.imagecroplibrary.widgets.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PictureFileFragment extends BaseFragment  {

    private final static String TAG = "PictureFileFragment";
    private FragmentPictureFileBinding mFileBinding;
    private PictureFileAdapter mFileAdapter;


    /**
     * The adapter receives this same list instance, so every add, remove or selection change made
     * here only shows once notifyDataSetChanged is called.
     */
    private List<PictureFileInfo> mPictureInfoList = new ArrayList<>();
    /**
     * Remembers whether a picture is currently selected. Together with id, this lets a reload of
     * the list (in onStart or onActivityResult) mark the same row as selected again.
     */
    private boolean isSelected;
    private Gson mGson;
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private List<View> mViewList = new ArrayList<>();
    private int id;
    /**
     * The last result from the picker activity. It is handed back to the picker as the "IMAGES"
     * extra the next time selectPhoto opens it.
     */
    private ArrayList<ImageItem> images = null;

    public static PictureFileFragment newInstance() {
        return new PictureFileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //定义Fragment布局
        mFileBinding = FragmentPictureFileBinding.inflate(inflater, container, false);
        return mFileBinding.getRoot();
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
        // The repository is only queried when the list is empty, so returning to this fragment
        // reuses the rows already loaded and just redraws them.
        if (mPictureInfoList.size() <= 0) {
            if (((PictureHomeActivity) getActivity()).mConnectingDialog != null) {
                ((PictureHomeActivity) getActivity()).mConnectingDialog.setText(getResources().getString(R.string.loading_img));
                ((PictureHomeActivity) getActivity()).mConnectingDialog.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This runs on a worker thread. Rows with no stored array string are skipped,
                    // because the adapter and the send path both parse that string as JSON.
                    List<PictureFileInfo> allGifInfo = ChristmasTreeLedRepository.getInstance(getActivity()).findAllPictureFileInfo();
                    List<PictureFileInfo> loaded = new ArrayList<>();
                    if (allGifInfo != null && allGifInfo.size() > 0) {
                        for (PictureFileInfo info : allGifInfo) {
                            if (info == null || TextUtils.isEmpty(info.getDiyArrayStr())) {
                                continue;
                            }
                            Log.e(TAG, "===run: " + isSelected + " ===id: " + id);
                            if (isSelected && id == info.getId()) {
                                info.setSelect(true);
                            }
                            loaded.add(info);
                        }
                    }

                    // Posting to the RecyclerView moves the list update back to the UI thread. The
                    // emptiness check stops a result that finishes late from appending duplicates
                    // when onActivityResult has already refilled the list.
                    mFileBinding.rvGifList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && ((PictureHomeActivity) getActivity()).mConnectingDialog != null) {
                                ((PictureHomeActivity) getActivity()).mConnectingDialog.dismiss();
                            }
                            if (mPictureInfoList.isEmpty()) {
                                mPictureInfoList.addAll(loaded);
                            }
                            mFileAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        } else {
            mFileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "===onResume: ");
        // Brightness, speed and mode are kept in static Base fields that other screens and device
        // notifications can also change, so the controls are re-synced every time the fragment
        // resumes.
        mFileBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
        mFileBinding.sbSpeed.setProgress(Base.SPEED);
        updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
    }

    private void initView() {
        // The order of this list matters to updateMode and updateMode1. The five views stand for
        // animation modes 1 through 5, and mode 0 means none of them is selected.
        mViewList.add(mFileBinding.tvMoveLeft);
        mViewList.add(mFileBinding.tvMoveRight);
        mViewList.add(mFileBinding.tvMoveUp);
        mViewList.add(mFileBinding.tvMoveDown);
        mViewList.add(mFileBinding.tvTwinkle);
        isSelected = false;
        mGson = new Gson();
        mPictureInfoList.clear();
        // Tapping an item toggles it and clears every other row. Clearing the selection still
        // sends a blank frame, which resets the devices' picture. The other two fragments of the
        // activity are told through onImgChange(true) so they can drop their own selection.
        mFileAdapter = new PictureFileAdapter(getActivity(), mPictureInfoList, mGson, new PictureFileAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                ((PictureHomeActivity) getActivity()).mGifFragment.onImgChange(true);
                ((PictureHomeActivity) getActivity()).mPictureFragment.onImgChange(true);
                for (PictureFileInfo info : mPictureInfoList) {
                    if (info == mPictureInfoList.get(position)) {
                        info.setSelect(!info.isSelect());
                    } else {
                        info.setSelect(false);
                    }
                }
                // id and isSelected are saved before the list can be reloaded, so the selection is
                // restored by id rather than by position.
                id = mPictureInfoList.get(position).getId();
                isSelected = mPictureInfoList.get(position).isSelect();
                int[][][] threeArr = null;
                if (isSelected ) {
                    int[][] intToArray = mGson.fromJson(mPictureInfoList.get(position).getDiyArrayStr(), int[][].class);
                    threeArr = toThreeArr(intToArray);
                } else {
                    threeArr = toThreeArr(null);
                }
                if (threeArr.length > 0) {
                    Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                    if (allConnectDevice != null && allConnectDevice.size() > 0) {
                        // sendSize counts the devices that have received the whole picture. It is
                        // reset here, and notifyData closes the dialog once it reaches the number
                        // of connected devices.
                        sendSize = 0;
                        ((PictureHomeActivity) getActivity()).mConnectingDialog.setText(getResources().getString(R.string.send_data));
                        ((PictureHomeActivity) getActivity()).mConnectingDialog.show();
                        for (BaseDevice bleDevice : allConnectDevice) {
                            // mCurrentArr has to hold the frames before the first reply comes in,
                            // because notifyData reads each next row to send from it. The transfer
                            // starts at frame 0, row 0.
                            mCurrentArr = threeArr;
                            ((SjtyBleDevice) bleDevice).sendImg(0, 0, threeArr, null);
                        }
                    }
                }
                mFileAdapter.setSelectPosition(position);
            }

            @Override
            public void onLongItemSelected(int position) {
                // A selected picture cannot be deleted, so only a tip dialog is shown. Any other
                // picture is removed from the database by id and from the list by position once
                // the user confirms.
                if (mPictureInfoList.get(position).isSelect()) {
                    BaseUtils.showDialog(getActivity(), "", getResources().getString(R.string.tips_delete));
                } else {
                    BaseUtils.showDialog(getActivity(), "", "", new BaseUtils.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            ChristmasTreeLedRepository.getInstance(getActivity()).deleteById(mPictureInfoList.get(position).getId());
                            mPictureInfoList.remove(position);
                            mFileAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onAdd() {
                // The picker only opens when both storage permissions are already granted.
                // Otherwise the permissions are requested with request code 2.
                if (checkPermissions(PERMISSIONS)) {
                    selectPhoto();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 2);
                }
            }

        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mFileBinding.rvGifList.setLayoutManager(gridLayoutManager);
        mFileBinding.rvGifList.setAdapter(mFileAdapter);
        mFileBinding.rvGifList.setPadding(0, 0, 0, 0);
        mFileBinding.rvGifList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 15 dp gap under every grid cell. This is the only item spacing used,
                // because the padding is set to zero just above.
                outRect.bottom = DisplayUtils.dp2px(15);
            }
        });
    }

    // Wraps the picture into a single frame, shifted 3 columns right; null gives an empty frame
    private int[][][] toThreeArr(int[][] src) {
        // Example: a picture from bitmapToTwoArray is [18][32], so it fills columns 3 to 34 of
        // each 38-wide row. Columns 0 to 2 and 35 to 37 stay 0, and the caller always gets exactly
        // one frame.
        int[][][] tempGifArr;
        if(src != null){
            tempGifArr = new int[1][18][38];
            // The copy loops run over src's own sizes, so a src with more than 18 rows or more
            // than 35 columns would go out of bounds in the 18×38 frame.
            for (int i = 0; i < src.length; i++) {
                for (int j = 0; j < src[0].length; j++) {
                    tempGifArr[0][i][j + 3] = src[i][j];
                }
            }
        }else{
            tempGifArr = new int[1][18][38];
            for (int i = 0; i < tempGifArr[0].length; i++) {
                for (int j = 0; j < tempGifArr[0][0].length; j++) {
                    tempGifArr[0][i][j] = 0;
                }
            }
        }

        return tempGifArr;
    }


    private void initListener() {
        // The five mode buttons share one pattern. Tapping the active button sends mode 0 and
        // deselects it; tapping any other button sends its own mode number and selects it. The
        // send happens before updateMode, because isSelected() is read first to choose the value.
        // Example: tapping tvMoveUp while it is off stores and sends 3, then marks only tvMoveUp
        // as selected.
        mFileBinding.tvMoveLeft.setOnClickListener(view -> {
            if (mFileBinding.tvMoveLeft.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 1;
                sendAnimationMode(1);
            }
            updateMode(mFileBinding.tvMoveLeft);
        });

        mFileBinding.tvMoveRight.setOnClickListener(view -> {
            if (mFileBinding.tvMoveRight.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 2;
                sendAnimationMode(2);
            }
            updateMode(mFileBinding.tvMoveRight);
        });

        mFileBinding.tvMoveUp.setOnClickListener(view -> {
            if (mFileBinding.tvMoveUp.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 3;
                sendAnimationMode(3);
            }
            updateMode(mFileBinding.tvMoveUp);
        });

        mFileBinding.tvMoveDown.setOnClickListener(view -> {
            if (mFileBinding.tvMoveDown.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 4;
                sendAnimationMode(4);
            }
            updateMode(mFileBinding.tvMoveDown);
        });

        mFileBinding.tvTwinkle.setOnClickListener(view -> {
            if (mFileBinding.tvTwinkle.isSelected()) {
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                Base.DYNAMIC_EFFECT_MODE = 5;
                sendAnimationMode(5);
            }
            updateMode(mFileBinding.tvTwinkle);
        });

        mFileBinding.ivBrightnessAdd.setOnClickListener(view -> {
            // The plus and minus buttons step the value by 1 and keep brightness within 0 to 100.
            // Each step is stored in Base and sent to the devices right away.
            int brightness = mFileBinding.sbBrightness.getProgress();
            if (brightness < 100) {
                mFileBinding.sbBrightness.setProgress(++brightness);
                Base.BRIGHTNESS = brightness;
                sendBrightness(brightness);
            }
        });
        mFileBinding.ivBrightnessReduce.setOnClickListener(view -> {
            int brightness = mFileBinding.sbBrightness.getProgress();
            if (brightness > 0) {
                mFileBinding.sbBrightness.setProgress(--brightness);
                Base.BRIGHTNESS = brightness;
                sendBrightness(brightness);
            }
        });

        mFileBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // isTouch is true only while the user is dragging. Progress changes made by code,
                // such as in onResume or the buttons, therefore do not write to Base here. The
                // value is sent to the devices only once, when the drag ends.
                if (isTouch) {
                    Base.BRIGHTNESS = i;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Both seek bars share the single isTouch flag, which works because only one of
                // them can be dragged at a time.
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

        mFileBinding.ivSpeedAdd.setOnClickListener(view -> {
            int speed = mFileBinding.sbSpeed.getProgress();
            // Speed runs from 0 to 5. It uses the same step, store and send pattern as brightness.
            if (speed < 5) {
                mFileBinding.sbSpeed.setProgress(++speed);
                Base.SPEED = speed;
                sendSpeed(speed);
            }
        });

        mFileBinding.ivSpeedReduce.setOnClickListener(view -> {
            int speed = mFileBinding.sbSpeed.getProgress();
            if (speed > 0) {
                mFileBinding.sbSpeed.setProgress(--speed);
                Base.SPEED = speed;
                sendSpeed(speed);
            }
        });

        mFileBinding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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


    @Override
    protected void onImgChange(boolean pictureChange) {
        super.onImgChange(pictureChange);
        // Clears the selection in this list, for example when another picture screen has taken
        // over the devices. isSelected is also reset, so the next reload does not mark the old id
        // as selected again.
        for (PictureFileInfo info : mPictureInfoList) {
            info.setSelect(false);
        }
        isSelected = false;
        mFileAdapter.notifyDataSetChanged();
    }


    private void openAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    private void selectPhoto() {
        // The picker is set up again each time before it opens, because ImagePicker is a shared
        // singleton.
        initImage();
        Intent intent1 = new Intent(getActivity(), ImageGridActivity.class);
        intent1.putExtra("IMAGES", images);
        startActivityForResult(intent1, 100);
    }

    private void initImage() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setCrop(true);
        // The crop frame of 432×768 has the same 9:16 ratio as the 18×32 output. The crop is
        // therefore scaled down without stretching.
        imagePicker.setFocusWidth(432);
        imagePicker.setFocusHeight(768);
        imagePicker.setSelectLimit(1);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setOutPutX(18);
        imagePicker.setOutPutY(32);
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(false);
    }

    /**
     * This toggles the tapped view and clears all the others, and null clears every view. It is
     * used for taps. updateMode1 below forces the given view to selected instead, and it is used
     * to restore state from Base.DYNAMIC_EFFECT_MODE.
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

    private boolean checkPermissions(String[] checkPer) {
        boolean checkRs = true;
        for (String per : checkPer) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED. The method returns true only
            // when every permission in the array is granted.
            if (ContextCompat.checkSelfPermission(getActivity(), per) != 0) {
                checkRs = false;
            }
        }
        return checkRs;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "===onActivityResult: " + resultCode);
        // Only the picker's result, request code 100 with result code 1004, is handled. The first
        // chosen image is turned into an 18-wide, 32-high color array, and nothing is saved if
        // that conversion returns null.
        if (resultCode == 1004) {
            if (requestCode == 100 && data != null) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Log.e(TAG, "===onActivityResult: " + images.size() + " ===: " + images.get(0).path);
                int[][] result = bitmapToTwoArray(images.get(0).path, 18, 32);
                if (result == null) {
                    return;
                }
                // The array is stored as JSON, and the same JSON is parsed back here so that the
                // red, green and blue values of every pixel are logged.
                String json = mGson.toJson(result, int[][].class);
                PictureFileInfo inputStream
                        = new PictureFileInfo(json);
                int[][] intToArray = mGson.fromJson(inputStream.getDiyArrayStr(), int[][].class);
                for (int i = 0; i < intToArray.length; i++) {
                    Log.e(TAG, "===onActivityResult:======================================================================================== ");
                    for (int j = 0; j < intToArray[0].length; j++) {
                        Log.e(TAG, "===onActivityResult:w: " + i + " ===h: " + j + " ===colorR: " + Color.red(intToArray[i][j]) + " ===colorG: " + Color.green(intToArray[i][j]) + " ===colorB: " + Color.blue(intToArray[i][j]));
                    }
                }
                // After the insert, the whole list is read again from the repository on this
                // thread, so the new row shows up with its stored id. The earlier selection is
                // found again by id.
                ChristmasTreeLedRepository.getInstance(App.getInstance()).insert(inputStream);

                mPictureInfoList.clear();
                List<PictureFileInfo> pictureInfos = ChristmasTreeLedRepository.getInstance(App.getInstance()).findAllPictureFileInfo();
                if (isSelected) {
                    for (PictureFileInfo info : pictureInfos) {
                        if (id == info.getId()) {
                            info.setSelect(true);
                            break;
                        }
                    }
                }
                mPictureInfoList.addAll(pictureInfos);
                mFileAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The decoded image is scaled to width × height, here 18×32. For example, a 432×768 crop is
     * scaled by 18/432 and 32/768. The pixels are read into [x][y] order, so the outer index is
     * the column.
     */
    private int[][] bitmapToTwoArray(String url, int width, int height) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            Log.e(TAG, "===bitmapToTwoArray: " + bitmap.getWidth() + " ===bitmap: " + bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(((float) width) * 1.0f / ((float) bitmap.getWidth()), ((float) height) * 1.0f / ((float) bitmap.getHeight()));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Log.e(TAG, "===bitmapToTwoArray:width: " + w + " ===bitmap:height: " + h);
            int[][] tempGifRgb = new int[w][h];
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    tempGifRgb[i][j] = bitmap.getPixel(i, j);
                }
            }
            // The picker's cropped file is deleted once its pixels are read, so that the crops do
            // not pile up in storage.
            File file = new File(url);
            if (file.exists()) {
                boolean delete = file.delete();
                Log.e(TAG, "===bitmapToTwoArray:截图删除: " + (delete ? "成功" : "失败"));
            }
            return tempGifRgb;
        } catch (Exception e) {
        }


        return null;
    }

    private void sendAnimationMode(int type) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        // sendAnimationMode, sendBrightness, sendSpeed and sendDiyEnd broadcast the same command
        // to every connected device, and each one assumes it is a SjtyBleDevice.
        for (BaseDevice bleDevice : allConnectDevice) {
            ((SjtyBleDevice) bleDevice).setAnimationMode(type, null);
        }
    }

    private void sendBrightness(int brightness) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice bleDevice : allConnectDevice) {
            ((SjtyBleDevice) bleDevice).setBrightness(brightness, null);
        }
    }

    private void sendSpeed(int speed) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice bleDevice : allConnectDevice) {
            ((SjtyBleDevice) bleDevice).setModSpeed(speed, null);
        }
    }

    private void sendDiyEnd() {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice bleDevice : allConnectDevice) {
            ((SjtyBleDevice) bleDevice).setDiyEnd(null);
        }
    }

    private void updateMoveMode(int mode) {
        // The mode numbers match the order of mViewList: 1 is left, 2 is right, 3 is up, 4 is down
        // and 5 is twinkle. Mode 0, or any value not listed, leaves every button deselected.
        switch (mode) {
            case 0:
                updateMode1(null);
                break;
            case 1:
                updateMode1(mFileBinding.tvMoveLeft);
                break;
            case 2:
                updateMode1(mFileBinding.tvMoveRight);
                break;
            case 3:
                updateMode1(mFileBinding.tvMoveUp);
                break;
            case 4:
                updateMode1(mFileBinding.tvMoveDown);
                break;
            case 5:
                updateMode1(mFileBinding.tvTwinkle);
                break;
        }
    }

    private boolean isTouch;
    private int[][][] mCurrentArr;
    private int sendSize;
    private final int token = 1;
    /**
     * A message with what equal to token is the send timeout. It closes the progress dialog.
     * requireActivity throws when the fragment is detached, which is why the call is wrapped in
     * try/catch.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == token) {
                try {
                    if (requireActivity() != null && ((PictureHomeActivity)(requireActivity())).mConnectingDialog != null) {
                        ((PictureHomeActivity)(requireActivity())).mConnectingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    // Closes the dialog if no further reply arrives within 5 seconds
    private void dismissDialog(){
        // Every device reply cancels the pending timeout and starts a new one. The dialog
        // therefore closes 5 seconds after the last reply, even if a transfer stalls.
        mHandler.removeMessages(token);
        mHandler.sendEmptyMessageDelayed(token, 5000);
    }

    public void notifyData(BluetoothGatt gatt, String data) {
        // For a "BBFC" reply, characters 4–6, 6–8 and 8–10 are read as the frame number, the
        // realSize flag and the row index, using StringHexUtils.sixteenStr2Ten.
        if (data.startsWith("BBFC")) {
            if (mCurrentArr == null || mCurrentArr.length <= 0) {
                return;
            }
            int realSize = StringHexUtils.sixteenStr2Ten(data.substring(6, 8));
            int num = StringHexUtils.sixteenStr2Ten(data.substring(4, 6));
            int index = StringHexUtils.sixteenStr2Ten(data.substring(8, 10));
            Log.e("TAG", "===notifyData: " + index);
            BaseDevice device = DeviceConnectedBus.getInstance(App.getInstance()).getDevice(gatt.getDevice().getAddress());
            dismissDialog();

            // When realSize is 1, the row was accepted and the next one is sent. Rows run from 0
            // to 17, and after row 17 the next frame starts. Example: mCurrentArr always has one
            // frame, so frame 0, row 5 leads to row 6, and frame 0, row 17 ends the picture with
            // setDiyEnd. Any other realSize value resends the same row.
            if (realSize == 1) {
                if (device != null) {

                    if (num < mCurrentArr.length - 1 || index < 17) {
                        if (index < 17) {
                            ((SjtyBleDevice) device).sendImg(num, index + 1, mCurrentArr, null);
                        } else if (num < mCurrentArr.length - 1) {
                            ((SjtyBleDevice) device).sendImg(num + 1, 0, mCurrentArr, null);
                        }
                    } else {
                        ((SjtyBleDevice) device).setDiyEnd(null);
                        // When every connected device has finished, the timeout is cancelled and
                        // the dialog is closed at once. A null device collection also closes the
                        // dialog.
                        sendSize++;
                        Collection<BaseDevice> dev = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                        if (dev != null) {
                            if (sendSize >= dev.size()) {
                                mHandler.removeMessages(token);
                                ((PictureHomeActivity) getActivity()).mConnectingDialog.dismiss();
                            }
                        } else {
                            mHandler.removeMessages(token);
                            ((PictureHomeActivity) getActivity()).mConnectingDialog.dismiss();
                        }
                    }

                }
            } else {
                if (device != null) {
                    ((SjtyBleDevice) device).sendImg(num, index, mCurrentArr, null);
                }
            }

        } else if (data.startsWith("BBE3")) {
            // A "BBE3" notification refreshes the controls from Base only while the fragment is
            // added and resumed, because the binding views are only updated at that time.
            if (isAdded() && isResumed()) {
                mFileBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
                mFileBinding.sbSpeed.setProgress(Base.SPEED);
                updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
            }
        }
    }
}
