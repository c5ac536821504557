/*
 * Shows a custom text pattern in a preview and sends colour, effect, brightness and speed choices
 * to all connected Bluetooth devices. A pattern comes from TextEditActivity or the history list.
 * It is packed into 16-line packets by getTextArray or, in right-move mode, by getRightTextArray,
 * and only packet 0 is sent at first. onNotifyData sends each later packet when a device
 * acknowledges the one before, and resends a packet on any status other than 1. The progress
 * dialog closes once there are as many last-packet acknowledgements as connected devices, or five
 * seconds after the last reply. A status reply restores pickers, mode buttons and shader, while
 * Base's static fields keep brightness, speed and effect mode.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.database.ChristmasTreeLedRepository;
import com.vellenia.christmastreeled.databinding.ActivityTextMainBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.CustomTextInfo;
import com.vellenia.christmastreeled.ui.adapter.HistoricalTextAdapter;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.widgets.CirclePickupColorView;
import com.vellenia.christmastreeled.widgets.ConnectingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Registered with OnReceivedDataHolder in onCreate and unregistered on toolbar back, the Back key
 * and onDestroy. Of the OnReceivedData callbacks, only onNotifyData does any work.
 */
public class TextMainActivity extends BaseActivity implements OnReceivedData {
    private static final String TAG = "TextMainActivity";
    /**
     * Shown when a pattern transfer starts. It is closed by mHandler when dismissDialog's delay
     * runs out, or directly in onNotifyData when the last acknowledgement arrives.
     */
    public ConnectingDialog mConnectingDialog;
    private ActivityTextMainBinding mTextMainBinding;
    /**
     * Backed by mCustomTextInfoList, so refilling or removing from that list and then notifying
     * the adapter is how the history view changes.
     */
    private HistoricalTextAdapter mHistoricalTextAdapter;
    /**
     * True while the history list is visible; dispatchTouchEvent reads it to close the list on a
     * press below the text-mode panel.
     */
    private boolean isEditHistoricalText;
    /**
     * Set only between the start and end of a user drag on either seek bar. While it is false,
     * programmatic setProgress calls leave Base unchanged and send nothing. Both bars share this
     * one flag.
     */
    private boolean isTouch;
    /**
     * One Gson instance parses stored pattern JSON into int[][][] throughout the activity and is
     * also handed to the adapter.
     */
    private Gson mGson;
    /**
     * The packets of the transfer in progress. onNotifyData indexes it by the position a device
     * acknowledges, so replacing it during a transfer makes later packets come from the new array.
     */
    private int[][][] mSendData;
    /**
     * The four text-mode buttons, the four background-mode buttons and the five movement buttons
     * are grouped so enabling and exclusive selection can be applied to a whole group.
     */
    private List<View> mColorTextList = new ArrayList<>();
    private List<View> mColorTextBgList = new ArrayList<>();
    private List<View> mTextMoveList = new ArrayList<>();
    /**
     * Shared with the history adapter; refilled from the repository each time the history list
     * opens.
     */
    private List<CustomTextInfo> mCustomTextInfoList = new ArrayList<>();
    /**
     * The record behind the preview. Its change select and change normal colours hold picker
     * overrides, and 0 in either means no override, so a picked colour of exactly 0 cannot be told
     * apart from none.
     */
    private CustomTextInfo mCustomTextInfo;
    /**
     * Set by onActivityResult so the next onResume previews and sends the newly chosen pattern
     * once.
     */
    private boolean isSendData;
    /**
     * The what code of the delayed dismissal message; removeMessages and sendEmptyMessageDelayed
     * both use it, so at most one dismissal is pending.
     */
    private final int token = 1;
    /**
     * Total lines in mSendData divided by 16 and rounded up. Because every packet has 16 lines
     * this equals the packet count, and position mSendDataCount - 1 marks the last packet.
     */
    private int mSendDataCount;
    /**
     * Counts last-packet acknowledgements in the current transfer; it is reset to 0 whenever a
     * transfer starts.
     */
    private int sendSize;

    /**
     * Runs on the main looper, so the dialog is dismissed on the UI thread even though the message
     * is posted from a Bluetooth callback path.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only the token message is handled. dismissDialog keeps rescheduling it, so the
            // dialog closes five seconds after the most recent transfer reply.
            if (msg.what == token) {
                if (mConnectingDialog != null) {
                    mConnectingDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextMainBinding = ActivityTextMainBinding.inflate(getLayoutInflater());
        setContentView(mTextMainBinding.getRoot());
        mGson = new Gson();
        mConnectingDialog = new ConnectingDialog(this);
        mConnectingDialog.setText(getResources().getString(R.string.send_data));
        mConnectingDialog.setTextVisible(true);
        // initView fills the button lists and sets their initial enabled state before initListener
        // attaches the handlers that iterate those lists.
        initView();
        initListener();
        //注册蓝牙监听
        OnReceivedDataHolder.getInstance().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        queryDeviceStatus();
        // Restored from Base on every start while isTouch is false, so the seek bar listeners
        // neither write Base back nor send anything.
        mTextMainBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
        mTextMainBinding.sbSpeed.setProgress(Base.SPEED);
        // updateMoveMode selects exactly the stored mode's button instead of toggling, so repeated
        // starts keep a single consistent selection.
        updateMoveMode(Base.DYNAMIC_EFFECT_MODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only for a pattern returned by TextEditActivity. onActivityResult sets the record
        // and isSendData before onResume runs, and the flag is cleared at once so a later resume
        // does not resend.
        if (mCustomTextInfo != null && isSendData) {
            isSendData = false;
            // The record keeps its grid as JSON, parsed here into [frame][line][cell] and loaded
            // into the preview together with the record's original background colour.
            int[][][] textArray = mGson.fromJson(mCustomTextInfo.getTextArray(), int[][][].class);
            mTextMainBinding.lvText.changeNormalColor(mCustomTextInfo.getNormalColor());
            mTextMainBinding.lvText.setColorPix(textArray);
            // An enabled text picker with no text-mode button selected overrides the text colour.
            // The preview swaps the record's select colour for the picker colour, and the record
            // stores it as its change select colour. Otherwise the preview keeps the record's own
            // text colour.
            if (mTextMainBinding.cpcvTextColor.isEnable() && getShaderMode() == 0) {
                int selectColor = mCustomTextInfo.getSelectColor();
                int color = mTextMainBinding.cpcvTextColor.getColor();
                mTextMainBinding.lvText.setSelectColor(selectColor, color);
                mCustomTextInfo.setChangeSelectColor(color);
            } else {
                mTextMainBinding.lvText.changeSelectColor(mCustomTextInfo.getSelectColor());
            }

            // An enabled background picker with no background-mode button selected overrides the
            // background at half brightness. For example, a pure red pick is shown as a darker red
            // of the same hue and saturation, and the record stores that darker colour as its
            // override.
            if (mTextMainBinding.cpcvBgColor.isEnable() && getBgMode() == 0) {
                int normalColor = mCustomTextInfo.getNormalColor();
                int color = mTextMainBinding.cpcvBgColor.getColor();
                float[] hsv = new float[3]; // Array to hold HSV values
                Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
                hsv[2] = 0.5f; //Set Brightness to 50%
                mTextMainBinding.lvText.setNormalColor(normalColor, Color.HSVToColor(hsv));
                mCustomTextInfo.setChangeNormalColor(Color.HSVToColor(hsv));
            }

            // Nothing is sent, and the dialog does not appear, when the preview holds no frames or
            // no device is connected.
            if (mTextMainBinding.lvText.getColorPix() != null && mTextMainBinding.lvText.getColorPix().length > 0) {
                //显示自定义图案
                Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                if (baseDevices != null && baseDevices.size() > 0) {
                    // The dialog is shown and sendSize reset before any packet goes out, because
                    // acknowledgements counted in onNotifyData are compared against sendSize.
                    mConnectingDialog.show();
                    sendSize = 0;
                    for (BaseDevice baseDevice : baseDevices) {
                        SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
                        int[][][] colorPix = mTextMainBinding.lvText.getColorPix();
                        int normalColor = mTextMainBinding.lvText.getNormalColor();
                        // Right-move mode (2) needs the frame-pairing layout of getRightTextArray;
                        // every other mode uses the plain sequential packing of getTextArray.
                        if (Base.DYNAMIC_EFFECT_MODE == 2) {
                            mSendData = getRightTextArray(colorPix, normalColor);
                        } else {
                            mSendData = getTextArray(colorPix, normalColor);
                        }
                        // Every packet from either packer has 16 lines. For example, 3 packets
                        // give 48 lines, and ceil(48 / 16) = 3.
                        int totalSum = 0;
                        for (int[][] array2D : mSendData) {
                            totalSum += array2D.length;
                        }
                        mSendDataCount = (int) Math.ceil(totalSum / 16f);
                        // Only position 0 is sent here; each later position is sent from
                        // onNotifyData after the device acknowledges the previous one. mSendData
                        // is rebuilt per device from the same preview, so all devices receive
                        // identical packets.
                        bleDevice.sendCustomText(0, mSendData, normalColor, null);
                    }
                }
            }
        }
    }

    /**
     * 获取文本显示和背景色数据
     *
     * @param colorPix    文本显示数据
     * @param normalColor 背景色
     * @return 发送的数据
     */
    private int[][][] getTextArray(int[][][] colorPix, int normalColor) {
        // 计算所有数组的总长度
        int totalLength = 0;
        // Counts the cells of all frames first so the flat buffer has exactly the right size.
        // Frames may differ in line count and line width, so no fixed frame size is assumed.
        for (int x = 0; x < colorPix.length; x++) {
            Log.e(TAG, "===getTextArray:1: " + colorPix[x].length);
            for (int y = 0; y < colorPix[x].length; y++) {
                totalLength += colorPix[x][y].length;
            }
        }

        // 创建新的一维数组以保存所有数据
        int[] flatArray = new int[totalLength];

        // 将所有数据展平到一维数组中
        int index = 0;
        // Copies frame by frame and line by line, so frame boundaries disappear and the cells of
        // consecutive frames run together as one sequence.
        for (int x = 0; x < colorPix.length; x++) {
            for (int y = 0; y < colorPix[x].length; y++) {
                for (int z = 0; z < colorPix[x][y].length; z++) {
                    flatArray[index++] = colorPix[x][y][z];
                }
            }
        }
        // A packet holds 16 × 16 = 256 cells. Example: two frames of 16 lines of 16 cells plus one
        // frame of 8 lines of 16 give 640 cells; 640 / 256 = 2.5, rounded up to 3 packets.
        float divide = totalLength * 1.0f / 16f / 16f;
        int number = (int) Math.ceil(divide);
        Log.e(TAG, "===getTextArray:2: " + totalLength + " number: " + number + " colorPix: " + colorPix.length);
        // An empty colorPix gives 0 packets and an empty result; the callers check for at least
        // one frame before calling.
        int[][][] newArray = new int[number][16][16];
        int count = 0;
        for (int x = 0; x < newArray.length; x++) {
            for (int y = 0; y < newArray[x].length; y++) {
                for (int z = 0; z < newArray[x][y].length; z++) {
                    // Cells past the end of the data are padded with the background colour. In the
                    // 640-cell example, the last 128 cells (the final 8 lines of packet 3) are
                    // normalColor.
                    if (count < totalLength) {
                        newArray[x][y][z] = flatArray[count++];
                    } else {
                        newArray[x][y][z] = normalColor;
                    }
                }
            }
        }
        return newArray;
    }

    /**
     * 获取右移模式的数据
     *
     * @param colorPix    文本显示数据
     * @param normalColor 背景色
     * @return 发送的数据
     */
    private int[][][] getRightTextArray(int[][][] colorPix, int normalColor) {
        // The first pass only counts packets. Two adjacent 8-line frames share one packet, while
        // any frame of another length, or an 8-line frame not followed by another, takes a packet
        // of its own. Each packet adds 16 to totalLength, so dividing by 16 afterwards gives the
        // packet count.
        int totalLength = 0;
        int index = 0;
        // The loop stops before the last frame because it looks at index + 1; a last frame the
        // loop did not consume is counted after it.
        while (index < colorPix.length - 1) {
            Log.e(TAG, "===getTextArray:1: " + colorPix[index].length);
            if (colorPix[index].length == 8) {
                if (colorPix[index + 1].length == 8) {
                    totalLength += 16;
                    index += 2;
                } else {
                    totalLength += 16;
                    index += 1;
                }
            } else {
                totalLength += 16;
                index += 1;
            }
        }
        // Example with frame lengths 8, 8, 16, 8: frames 0 and 1 pair (index 2), frame 2 stands
        // alone (index 3), the loop ends, and frame 3 is counted here, giving 48 and so 3 packets.
        // With lengths 8, 8 both frames pair, index ends at 2, and nothing is added here.
        if (index == colorPix.length - 1) {
            totalLength += 16;
        }
        int newLength = totalLength / 16;
        int[][][] newArray = new int[newLength][16][16];
        // A 16-cell line of the background colour that fills the empty half of a packet holding a
        // lone 8-line frame. The same array object goes into every filler slot.
        int[] fillColor = new int[]{normalColor, normalColor, normalColor, normalColor, normalColor, normalColor, normalColor, normalColor,
                normalColor, normalColor, normalColor, normalColor, normalColor, normalColor, normalColor, normalColor};
        int newIndex = 0, paramsIndex = 0;
        // The second pass repeats the first pass's decisions, so it fills exactly the counted
        // packets. Lines are stored by reference, so result lines are the same int[] objects found
        // in colorPix. A frame whose length is not 8 becomes its own packet whole, whatever its
        // length.
        while (newIndex < colorPix.length - 1) {
            Log.e(TAG, "===getTextArray:2: " + colorPix[newIndex].length);
            if (colorPix[newIndex].length == 8) {
                if (colorPix[newIndex + 1].length == 8) {
                    for (int i = 0; i < 8; i++) {
                        newArray[paramsIndex][i] = colorPix[newIndex + 1][i];
                        newArray[paramsIndex][i + 8] = colorPix[newIndex][i];
                    }
                    newIndex += 2;
                } else {
                    for (int i = 0; i < 8; i++) {
                        newArray[paramsIndex][i] = colorPix[newIndex][i];
                        newArray[paramsIndex][i + 8] = fillColor;
                    }
                    newIndex += 1;
                }
                paramsIndex += 1;
            } else {
                // 否则，简单地将原始数组添加到 newArray
                newArray[paramsIndex++] = colorPix[newIndex++];
            }
        }
        // Places a final frame the loop could not pair, using the same lone-frame and whole-frame
        // rules. For an empty colorPix neither pass runs and the result is empty.
        if (newIndex == colorPix.length - 1) {
            if (colorPix[newIndex].length == 8) {
                for (int i = 0; i < 8; i++) {
                    newArray[paramsIndex][i] = colorPix[newIndex][i];
                    newArray[paramsIndex][i + 8] = fillColor;
                }
            } else {
                newArray[paramsIndex] = colorPix[newIndex];
            }
        }
        return newArray;
    }

    /**
     * 获取右移模式的数据
     *
     * @param originalArr 原始数组
     * @param backColor   背景色
     * @return 处理后数组
     */
    private int[][][] getRightTextArray1(int[][][] originalArr, int backColor) {
        // 计算所有数组的总长度
        int totalLength = 0;
        // Sizes the result from the total line count instead of pairing frames. For example,
        // lengths 8 and 16 give 24 lines and ceil(24 / 16) = 2 packets, and each packet is
        // prefilled with backColor so unused lines show the background.
        for (int[][] array2D : originalArr) {
            totalLength += array2D.length;
        }

        // 计算 newArr 的长度
        int newLength = (int) Math.ceil(totalLength / 16f);

        // 创建 newArr 数组
        int[][][] newArr = new int[newLength][16][16];

        // 用背景色填充 newArr
        for (int[][] array2D : newArr) {
            for (int[] array1D : array2D) {
                Arrays.fill(array1D, backColor);
            }
        }

        // 复制和拼接 originalArr 数据到 newArr
        int dataLength = 16 * newLength; // newArr 的数据点数量
        int index = 0; // newArr 的当前索引
        // hasJoin marks that an 8-line frame was just joined with the back half of the longer
        // frame after it. The next iteration then starts from that longer frame's front half, so
        // packets run half a packet offset from frame boundaries.
        boolean hasJoin = false;
        for (int i = 0; i < originalArr.length; ) {
            // 先加入长度为 8 的数组
            if (hasJoin) {
                if (originalArr[i].length == 8) {
                    System.arraycopy(originalArr[i - 1], 0, newArr[index], 0, 8);
                    System.arraycopy(originalArr[i], 0, newArr[index], 8, 8);
                    i++;
                    index++;
                } else {
                    System.arraycopy(originalArr[i], 8, newArr[index], 0, 8);
                    System.arraycopy(originalArr[i - 1], 0, newArr[index], 8, 8);
                    i++;
                    index++;
                    if (i <= originalArr.length - 1) {
                        hasJoin = true;
                        continue;
                    }
                    System.arraycopy(originalArr[i - 1], 0, newArr[index], 8, 8);
                }
            } else {
                // Not joined: a frame whose length is not 8 has its first 16 lines copied as one
                // whole packet.
                if (originalArr[i].length != 8) {
                    System.arraycopy(originalArr[i], 0, newArr[index], 0, 16);
                    i++;
                } else if (i == originalArr.length - 1) {
                    System.arraycopy(originalArr[i], 0, newArr[index], 8, 8);
                    i++;
                } else {
                    // Two 8-line frames pair with the later one first, as in getRightTextArray.
                    if (originalArr[i + 1].length == 8) {
                        System.arraycopy(originalArr[i + 1], 0, newArr[index], 0, 8);
                        System.arraycopy(originalArr[i], 0, newArr[index], 8, 8);
                        i += 2;
                    } else {
                        System.arraycopy(originalArr[i + 1], 8, newArr[index], 0, 8);
                        System.arraycopy(originalArr[i], 0, newArr[index], 8, 8);
                        i += 2;
                        index++;
                        if (i > originalArr.length - 1) {
                            System.arraycopy(originalArr[i - 1], 0, newArr[index], 8, 8);
                        }
                        hasJoin = true;
                        continue;
                    }
                }
                index++;
            }
            hasJoin = false;
        }

        // Debug picture of the result: one text line per packet line, with ○ for a backColor cell
        // and ● for any other cell, and blank lines between packets, logged at error level.
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < newArr.length; x++) {
            for (int y = 0; y < newArr[x].length; y++) {
                for (int z = 0; z < newArr[x][y].length; z++) {
                    builder.append(newArr[x][y][z] == backColor ? "○" : "●");
                }
                builder.append("\n");
            }
            builder.append("\n\n");
        }
        Log.e(TAG, "===getRightTextArray1:\n\n " + builder.toString());
        // 返回新的数组
        return newArr;
    }

    /**
     * The lists group the mode buttons so enabling and exclusive selection can be applied per
     * group; the selected view is matched by identity, not by its position in the list.
     */
    private void initView() {
        mColorTextList.add(mTextMainBinding.ivColorModeText1);
        mColorTextList.add(mTextMainBinding.ivColorModeText2);
        mColorTextList.add(mTextMainBinding.ivColorModeText3);
        mColorTextList.add(mTextMainBinding.ivColorModeText4);

        mColorTextBgList.add(mTextMainBinding.ivColorModeBg1);
        mColorTextBgList.add(mTextMainBinding.ivColorModeBg2);
        mColorTextBgList.add(mTextMainBinding.ivColorModeBg3);
        mColorTextBgList.add(mTextMainBinding.ivColorModeBg4);

        mTextMoveList.add(mTextMainBinding.tvMoveLeft);
        mTextMoveList.add(mTextMainBinding.tvMoveRight);
        mTextMoveList.add(mTextMainBinding.tvMoveUp);
        mTextMoveList.add(mTextMainBinding.tvMoveDown);
        mTextMoveList.add(mTextMainBinding.tvTwinkle);
        // The pickers, the history list and the seek bars need their own drags, so scrollView
        // stops slParent from taking over those gestures while a finger is down on them.
        scrollView(mTextMainBinding.cpcvTextColor);
        scrollView(mTextMainBinding.cpcvBgColor);
        scrollView(mTextMainBinding.rcvHistoricalText);
        scrollView(mTextMainBinding.sbBrightness);
        scrollView(mTextMainBinding.sbSpeed);

        // The adapter shares mCustomTextInfoList and mGson, and its callbacks receive positions
        // into that same list.
        mHistoricalTextAdapter = new HistoricalTextAdapter(this, mGson, mCustomTextInfoList, new HistoricalTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 获取点击的历史记录数据
                mCustomTextInfo = mCustomTextInfoList.get(position);
                // Stamps the record with the background-mode button currently selected, or 0 when
                // none is selected.
                mCustomTextInfo.setBgType(getBgMode());
                // Rebuilds the preview and starts the transfer exactly as onResume does, but
                // immediately on tapping a history item instead of on the next resume.
                int[][][] textArray = mGson.fromJson(mCustomTextInfo.getTextArray(), int[][][].class);
                mTextMainBinding.lvText.setColorPix(textArray);
                mTextMainBinding.lvText.changeNormalColor(mCustomTextInfo.getNormalColor());
                if (mTextMainBinding.cpcvTextColor.isEnable() && getShaderMode() == 0) {
                    int selectColor = mCustomTextInfo.getSelectColor();
                    int color = mTextMainBinding.cpcvTextColor.getColor();
                    mTextMainBinding.lvText.setSelectColor(selectColor, color);
                    mCustomTextInfo.setChangeSelectColor(color);
                } else {
                    mTextMainBinding.lvText.changeSelectColor(mCustomTextInfo.getSelectColor());
                }

                if (mTextMainBinding.cpcvBgColor.isEnable() && getBgMode() == 0) {
                    int normalColor = mCustomTextInfo.getNormalColor();
                    int color = mTextMainBinding.cpcvBgColor.getColor();
                    float[] hsv = new float[3]; // Array to hold HSV values
                    Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
                    hsv[2] = 0.5f; //Set Brightness to 50%
                    mTextMainBinding.lvText.setNormalColor(normalColor, Color.HSVToColor(hsv));
                    mCustomTextInfo.setChangeNormalColor(Color.HSVToColor(hsv));
                }

                if (mTextMainBinding.lvText.getColorPix() != null && mTextMainBinding.lvText.getColorPix().length > 0) {
                    //显示自定义图案
                    Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                    if (baseDevices != null && baseDevices.size() > 0) {
                        mConnectingDialog.show();
                        sendSize = 0;
                        for (BaseDevice baseDevice : baseDevices) {
                            SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
                            int[][][] colorPix = mTextMainBinding.lvText.getColorPix();
                            int normalColor = mTextMainBinding.lvText.getNormalColor();
                            if (Base.DYNAMIC_EFFECT_MODE == 2) {
                                mSendData = getRightTextArray(colorPix, normalColor);
                            } else {
                                mSendData = getTextArray(colorPix, normalColor);
                            }
                            int totalSum = 0;
                            for (int[][] array2D : mSendData) {
                                totalSum += array2D.length;
                            }
                            mSendDataCount = (int) Math.ceil(totalSum / 16f);
                            bleDevice.sendCustomText(0, mSendData, normalColor, null);
                        }
                    }
                }
            }

            @Override
            public void onItemDelete(int position) {
                // The record currently shown cannot be deleted. The list is reloaded from the
                // database each time it opens, so the rows are matched by id.
                if (mCustomTextInfo == null || mCustomTextInfo.getId() != mCustomTextInfoList.get(position).getId()) {
                    // Asks for confirmation first. Only the positive button deletes the record
                    // from the repository, removes it from the list and refreshes the adapter.
                    BaseUtils.showDialog(TextMainActivity.this, "", "", new BaseUtils.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            // The list entry itself is passed to the repository, so it is deleted
                            // there before it is removed from the list.
                            ChristmasTreeLedRepository.getInstance(TextMainActivity.this).delete(mCustomTextInfoList.get(position));
                            mCustomTextInfoList.remove(position);
                            mHistoricalTextAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mTextMainBinding.rcvHistoricalText.setLayoutManager(layoutManager);
        mTextMainBinding.rcvHistoricalText.setAdapter(mHistoricalTextAdapter);

        // Sizes depend on the screen width and are applied just before the first draw. The
        // listener removes itself first so the layout passes caused by setLayoutParams do not run
        // it again, and returning true lets this draw proceed.
        mTextMainBinding.cpcvTextColor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mTextMainBinding.cpcvTextColor.getViewTreeObserver().removeOnPreDrawListener(this);
                // Example for a 1080-pixel-wide screen: width 604, height 232, viewWidth about
                // 532.1, startViewWidth about 53.2, textViewWidth floor(478.9 / 2) = 239 and
                // textViewHeight floor(92.8) = 92.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int width = (int) (screenWidth * 0.56f); //文本模式和背景模式宽
                int height = (int) (screenWidth * 0.215); //文本模式和背景模式高
                float viewWidth = width * 0.881f; //文本模式和背景模式View宽度
                float startViewWidth = viewWidth * 0.1f; //文本模式和背景模式第一个子View
                int textViewWidth = (int) Math.floor((viewWidth - startViewWidth) / 2f);  //文本模式子View宽
                int textViewHeight = (int) Math.floor(height * 0.4);  //文本模式子View高


                // Background buttons are derived from the text button size. With 239 × 92 they
                // become 212 × 63, the second row starts 29 pixels down, the first column 13
                // pixels in, and the second column 27 pixels plus 10 dp in.
                int bgViewHeight = (int) Math.ceil(textViewHeight * 0.683f); //背景View高
                int bgViewWidth = (int) Math.ceil(textViewWidth * 0.884f); //背景View宽
                int startTop = (int) Math.floor(textViewHeight * 0.317f); //背景第二行子View的top
                int startXLeft = (int) Math.floor(textViewWidth * 0.058f); //背景第一列子View的left
                int startYLeft = (int) Math.floor(textViewWidth * 0.116f) + DisplayUtils.dp2px(10f); //背景第二列子View的left

                // On a 1080-pixel screen textLeft is 120 and each picker is 270 pixels square.
                int textLeft = (int) (screenWidth * 0.112f); //文本模式和背景模式左边距
                int pickWidth = (int) Math.floor(screenWidth * 0.25f); //取色器View宽

                // Right margin that puts the picker one percent of screen width to the right of
                // the panel's inner view: 1080 − 270 − floor(120 + 532.1) − 10 = 148 on a
                // 1080-pixel screen.
                int pickRight = screenWidth - pickWidth - (int) Math.floor(textLeft + viewWidth) - (int) (screenWidth * 0.01f);
                int bgPickWidth = (int) Math.floor(screenWidth * 0.25f); //取色器View宽


                // The text panel, background panel and both grey overlays get the same width,
                // height and left margin, so each overlay covers its panel exactly.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTextMainBinding.vColorModeText.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = textLeft;
                mTextMainBinding.vColorModeText.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mTextMainBinding.cpcvTextColor.getLayoutParams();
                layoutParams.width = pickWidth;
                layoutParams.height = pickWidth;
                layoutParams.rightMargin = pickRight;
                mTextMainBinding.cpcvTextColor.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mTextMainBinding.vColorModeBg.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = textLeft;
                mTextMainBinding.vColorModeBg.setLayoutParams(layoutParams);

                //文本模式灰色蒙层
                layoutParams = (ConstraintLayout.LayoutParams) mTextMainBinding.vColorModeTextGone.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = textLeft;
                mTextMainBinding.vColorModeTextGone.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mTextMainBinding.cpcvBgColor.getLayoutParams();
                layoutParams.width = bgPickWidth;
                layoutParams.height = bgPickWidth;
                layoutParams.rightMargin = pickRight;
                mTextMainBinding.cpcvBgColor.setLayoutParams(layoutParams);

                //背景模式灰色蒙层
                layoutParams = (ConstraintLayout.LayoutParams) mTextMainBinding.vColorModeBgGone.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = textLeft;
                mTextMainBinding.vColorModeBgGone.setLayoutParams(layoutParams);


                // The background buttons form a 2 × 2 grid: buttons 1 and 3 share the first
                // column, 2 and 4 the second, and 3 and 4 are pushed down by startTop.
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mTextMainBinding.ivColorModeBg1.getLayoutParams();
                relativeParams.width = bgViewWidth;
                relativeParams.leftMargin = startXLeft;
                relativeParams.height = bgViewHeight;
                mTextMainBinding.ivColorModeBg1.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) mTextMainBinding.ivColorModeBg2.getLayoutParams();
                relativeParams.width = bgViewWidth;
                relativeParams.height = bgViewHeight;
                relativeParams.leftMargin = startYLeft;
                mTextMainBinding.ivColorModeBg2.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) mTextMainBinding.ivColorModeBg3.getLayoutParams();
                relativeParams.width = bgViewWidth;
                relativeParams.topMargin = startTop;
                relativeParams.leftMargin = startXLeft;
                relativeParams.height = bgViewHeight;
                mTextMainBinding.ivColorModeBg3.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) mTextMainBinding.ivColorModeBg4.getLayoutParams();
                relativeParams.width = bgViewWidth;
                relativeParams.topMargin = startTop;
                relativeParams.leftMargin = startYLeft;
                relativeParams.height = bgViewHeight;
                mTextMainBinding.ivColorModeBg4.setLayoutParams(relativeParams);

                // Text buttons are only resized; their placement keeps the rules already in their
                // layout params.
                relativeParams = (RelativeLayout.LayoutParams) mTextMainBinding.ivColorModeText1.getLayoutParams();
                relativeParams.width = textViewWidth;
                relativeParams.height = textViewHeight;
                mTextMainBinding.ivColorModeText1.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) mTextMainBinding.ivColorModeText2.getLayoutParams();
                relativeParams.width = textViewWidth;
                relativeParams.height = textViewHeight;
                mTextMainBinding.ivColorModeText2.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) mTextMainBinding.ivColorModeText3.getLayoutParams();
                relativeParams.width = textViewWidth;
                relativeParams.height = textViewHeight;
                mTextMainBinding.ivColorModeText3.setLayoutParams(relativeParams);

                relativeParams = (RelativeLayout.LayoutParams) mTextMainBinding.ivColorModeText4.getLayoutParams();
                relativeParams.width = textViewWidth;
                relativeParams.height = textViewHeight;
                mTextMainBinding.ivColorModeText4.setLayoutParams(relativeParams);
                return true;
            }
        });

        // Initial enabled state follows each picker's own flag: a disabled picker shows its grey
        // overlay and disables its mode buttons. onEnable and the status reply repeat this same
        // toggle.
        if (mTextMainBinding.cpcvTextColor.isEnable()) {
            mTextMainBinding.vColorModeTextGone.setVisibility(View.GONE);
            for (View view : mColorTextList) {
                view.setEnabled(true);
            }
        } else {
            mTextMainBinding.vColorModeTextGone.setVisibility(View.VISIBLE);
            for (View view : mColorTextList) {
                view.setEnabled(false);
            }
        }
        if (mTextMainBinding.cpcvBgColor.isEnable()) {
            mTextMainBinding.vColorModeBgGone.setVisibility(View.GONE);
            for (View view : mColorTextBgList) {
                view.setEnabled(true);
            }
        } else {
            mTextMainBinding.vColorModeBgGone.setVisibility(View.VISIBLE);
            for (View view : mColorTextBgList) {
                view.setEnabled(false);
            }
        }
    }

    private void initListener() {
        // Unregisters before finishing so Bluetooth callbacks stop reaching the closing activity.
        mTextMainBinding.ttToolbar.setOnBackListener(v -> {
            //注销蓝牙监听
            OnReceivedDataHolder.getInstance().unregister(this);
            finish();
        });

        // The toolbar action toggles the history list. Opening it clears the list and reloads
        // every record from the repository, so the list matches the repository at the moment it
        // opens; a null or empty result leaves it empty.
        mTextMainBinding.ttToolbar.setOnActionClickListener(v -> {
            if (isEditHistoricalText) {
                isEditHistoricalText = false;
                mTextMainBinding.rcvHistoricalText.setVisibility(View.GONE);
            } else {
                // 切换为编辑模式
                mCustomTextInfoList.clear();
                List<CustomTextInfo> allCustomTextInfo = ChristmasTreeLedRepository.getInstance(TextMainActivity.this).findAllCustomTextInfo();
                if (allCustomTextInfo != null && allCustomTextInfo.size() > 0) {
                    mCustomTextInfoList.addAll(allCustomTextInfo);
                }
                mHistoricalTextAdapter.notifyDataSetChanged();
                isEditHistoricalText = true;
                mTextMainBinding.rcvHistoricalText.setVisibility(View.VISIBLE);
            }
        });

        // Text-mode buttons act only when they are not already selected, so a selected one cannot
        // be switched off here; the text picker's onColorChange clears them instead. Each one
        // hides the picker point, sets the preview shader to its mode, and sends gradient on with
        // that mode and the current text colour. It then selects itself and deselects the others.
        mTextMainBinding.ivColorModeText1.setOnClickListener(v -> {
            if (!mTextMainBinding.ivColorModeText1.isSelected()) {
                updateMode(false, 0);
                mTextMainBinding.lvText.setShader(true, 1);
                int selectColor = mTextMainBinding.lvText.getSelectColor();
                sendCustomTextAttribute(1, 1, Color.red(selectColor), Color.green(selectColor), Color.blue(selectColor));
                updateMode(mTextMainBinding.ivColorModeText1, mColorTextList);
            }
        });
        // Mode 2 follows the same steps as mode 1.
        mTextMainBinding.ivColorModeText2.setOnClickListener(v -> {
            if (!mTextMainBinding.ivColorModeText2.isSelected()) {
                updateMode(false, 0);
                mTextMainBinding.lvText.setShader(true, 2);
                int selectColor = mTextMainBinding.lvText.getSelectColor();
                sendCustomTextAttribute(1, 2, Color.red(selectColor), Color.green(selectColor), Color.blue(selectColor));
                updateMode(mTextMainBinding.ivColorModeText2, mColorTextList);
            }
        });
        mTextMainBinding.ivColorModeText3.setOnClickListener(v -> {
            if (!mTextMainBinding.ivColorModeText3.isSelected()) {
                updateMode(false, 0);
                mTextMainBinding.lvText.setShader(true, 3);
                int selectColor = mTextMainBinding.lvText.getSelectColor();
                sendCustomTextAttribute(1, 3, Color.red(selectColor), Color.green(selectColor), Color.blue(selectColor));
                updateMode(mTextMainBinding.ivColorModeText3, mColorTextList);
            }
        });
        mTextMainBinding.ivColorModeText4.setOnClickListener(v -> {
            if (!mTextMainBinding.ivColorModeText4.isSelected()) {
                updateMode(false, 0);
                mTextMainBinding.lvText.setShader(true, 4);
                int selectColor = mTextMainBinding.lvText.getSelectColor();
                sendCustomTextAttribute(1, 4, Color.red(selectColor), Color.green(selectColor), Color.blue(selectColor));
                updateMode(mTextMainBinding.ivColorModeText4, mColorTextList);
            }
        });

        // Background-mode buttons hide the background picker point and record the mode on the
        // record when the preview holds pixels. They send gradient on with the mode and black as
        // the colour. updateTextBg then returns the preview to the record's original background,
        // replacing any picker override.
        mTextMainBinding.ivColorModeBg1.setOnClickListener(v -> {
            if (!mTextMainBinding.ivColorModeBg1.isSelected()) {
                updateMode(false, 1);
                if (mTextMainBinding.lvText.getColorPix() != null) {
                    // Relies on a record being set whenever the preview holds pixels.
                    mCustomTextInfo.setBgType(1);
                }
                sendCustomTextBgAttribute(1, 1, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
                updateMode(mTextMainBinding.ivColorModeBg1, mColorTextBgList);
                updateTextBg();
            }
        });
        mTextMainBinding.ivColorModeBg2.setOnClickListener(v -> {
            if (!mTextMainBinding.ivColorModeBg2.isSelected()) {
                updateMode(false, 1);
                if (mTextMainBinding.lvText.getColorPix() != null) {
                    mCustomTextInfo.setBgType(2);
                }
                sendCustomTextBgAttribute(1, 2, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
                updateMode(mTextMainBinding.ivColorModeBg2, mColorTextBgList);
                updateTextBg();
            }
        });
        mTextMainBinding.ivColorModeBg3.setOnClickListener(v -> {
            if (!mTextMainBinding.ivColorModeBg3.isSelected()) {
                updateMode(false, 1);
                if (mTextMainBinding.lvText.getColorPix() != null) {
                    mCustomTextInfo.setBgType(3);
                }
                sendCustomTextBgAttribute(1, 3, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
                updateMode(mTextMainBinding.ivColorModeBg3, mColorTextBgList);
                updateTextBg();
            }
        });
        mTextMainBinding.ivColorModeBg4.setOnClickListener(v -> {
            if (!mTextMainBinding.ivColorModeBg4.isSelected()) {
                updateMode(false, 1);
                if (mTextMainBinding.lvText.getColorPix() != null) {
                    mCustomTextInfo.setBgType(4);
                }
                sendCustomTextBgAttribute(1, 4, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
                updateMode(mTextMainBinding.ivColorModeBg4, mColorTextBgList);
                updateTextBg();
            }
        });

        // Movement buttons toggle. Tapping the selected one stops the preview scroll and sends
        // mode 0; tapping another starts its direction and sends its number. Leaving right-move
        // mode first resends the pattern with getTextArray packing, because mode 2 had sent the
        // paired layout.
        mTextMainBinding.tvMoveLeft.setOnClickListener(v -> {
            if (mTextMainBinding.tvMoveLeft.isSelected()) {
                mTextMainBinding.lvText.setScrollText(false, 0);
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                if (Base.DYNAMIC_EFFECT_MODE == 2) {
                    sendCustom();
                }
                mTextMainBinding.lvText.setScrollText(true, 1);
                Base.DYNAMIC_EFFECT_MODE = 1;
                sendAnimationMode(1);
            }
            updateMode(mTextMainBinding.tvMoveLeft, mTextMoveList);
        });
        // Right move switches packing in both directions: turning it off resends the plain packing
        // and turning it on sends the paired packing, each before the mode command.
        mTextMainBinding.tvMoveRight.setOnClickListener(v -> {
            if (mTextMainBinding.tvMoveRight.isSelected()) {
                mTextMainBinding.lvText.setScrollText(false, 0);
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendCustom();
                sendAnimationMode(0);
            } else {
                mTextMainBinding.lvText.setScrollText(true, 2);
                Base.DYNAMIC_EFFECT_MODE = 2;
                sendRightCustom();
                sendAnimationMode(2);
            }
            updateMode(mTextMainBinding.tvMoveRight, mTextMoveList);
        });
        mTextMainBinding.tvMoveUp.setOnClickListener(v -> {
            if (mTextMainBinding.tvMoveUp.isSelected()) {
                mTextMainBinding.lvText.setScrollText(false, 0);
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                if (Base.DYNAMIC_EFFECT_MODE == 2) {
                    sendCustom();
                }
                mTextMainBinding.lvText.setScrollText(true, 3);
                Base.DYNAMIC_EFFECT_MODE = 3;
                sendAnimationMode(3);
            }
            updateMode(mTextMainBinding.tvMoveUp, mTextMoveList);
        });
        mTextMainBinding.tvMoveDown.setOnClickListener(v -> {
            if (mTextMainBinding.tvMoveDown.isSelected()) {
                mTextMainBinding.lvText.setScrollText(false, 0);
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                if (Base.DYNAMIC_EFFECT_MODE == 2) {
                    sendCustom();
                }
                mTextMainBinding.lvText.setScrollText(true, 4);
                Base.DYNAMIC_EFFECT_MODE = 4;
                sendAnimationMode(4);
            }
            updateMode(mTextMainBinding.tvMoveDown, mTextMoveList);
        });
        mTextMainBinding.tvTwinkle.setOnClickListener(v -> {
            if (mTextMainBinding.tvTwinkle.isSelected()) {
                mTextMainBinding.lvText.setScrollText(false, 0);
                Base.DYNAMIC_EFFECT_MODE = 0;
                sendAnimationMode(0);
            } else {
                if (Base.DYNAMIC_EFFECT_MODE == 2) {
                    sendCustom();
                }
                mTextMainBinding.lvText.setScrollText(true, 5);
                Base.DYNAMIC_EFFECT_MODE = 5;
                sendAnimationMode(5);
            }
            updateMode(mTextMainBinding.tvTwinkle, mTextMoveList);
        });

        // Buttons step brightness by one, between 0 and the bar's maximum, then update Base and
        // send at once. isTouch is false here, so the bar's listener does not act on this
        // setProgress.
        mTextMainBinding.ivBrightnessReduce.setOnClickListener(v -> {
            int progress = mTextMainBinding.sbBrightness.getProgress();
            if (progress > 0) {
                mTextMainBinding.sbBrightness.setProgress(--progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        mTextMainBinding.ivBrightnessAdd.setOnClickListener(v -> {
            int progress = mTextMainBinding.sbBrightness.getProgress();
            if (progress < mTextMainBinding.sbBrightness.getMax()) {
                mTextMainBinding.sbBrightness.setProgress(++progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });

        // Speed buttons stop at 1 rather than 0; a drag on the bar is limited only by the bar's
        // own range.
        mTextMainBinding.ivSpeedReduce.setOnClickListener(v -> {
            int progress = mTextMainBinding.sbSpeed.getProgress();
            if (progress > 1) {
                mTextMainBinding.sbSpeed.setProgress(--progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        mTextMainBinding.ivSpeedAdd.setOnClickListener(v -> {
            int progress = mTextMainBinding.sbSpeed.getProgress();
            if (progress < mTextMainBinding.sbSpeed.getMax()) {
                mTextMainBinding.sbSpeed.setProgress(++progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        // During a drag each step updates only Base; the device receives the value once, when the
        // finger lifts.
        mTextMainBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
        mTextMainBinding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
        // Opens the editor with request code 1; onActivityResult ignores the request code and
        // reacts only to result code 2.
        mTextMainBinding.lvText.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, TextEditActivity.class), 1);
        });

        mTextMainBinding.cpcvTextColor.setOnColorChangeListener(new CirclePickupColorView.OnColorChangeListener() {
            // Picking a colour leaves any text mode: the buttons are deselected and the preview
            // shader is turned off, but nothing is sent until onStop.
            @Override
            public void onColorChange(int color) {
                Log.e(TAG, "===onColorChange: " + color);
                updateMode(null, mColorTextList);
                mTextMainBinding.lvText.setShader(false, 0);
                if (mCustomTextInfo != null) {
                    // A pick equal to the current background (the override if set, else the
                    // original) is ignored. Otherwise the colour currently drawn as text is
                    // replaced. With an original white and a blue pick, the preview swaps white
                    // for blue, and a later green pick swaps blue for green.
                    if (mCustomTextInfo.getChangeNormalColor() == 0) {
                        if (color != mCustomTextInfo.getNormalColor()) {
                            int selectColor = mCustomTextInfo.getChangeSelectColor() == 0 ? mCustomTextInfo.getSelectColor() : mCustomTextInfo.getChangeSelectColor();
                            mCustomTextInfo.setChangeSelectColor(color);
                            mTextMainBinding.lvText.setSelectColor(selectColor, color);
                        }
                    } else {
                        if (color != mCustomTextInfo.getChangeNormalColor()) {
                            int selectColor = mCustomTextInfo.getChangeSelectColor() == 0 ? mCustomTextInfo.getSelectColor() : mCustomTextInfo.getChangeSelectColor();
                            mCustomTextInfo.setChangeSelectColor(color);
                            mTextMainBinding.lvText.setSelectColor(selectColor, color);
                        }
                    }
                }
            }

            // Sent once when the drag ends, with gradient on, the preview's current shader type
            // and the picked RGB; both branches send the same attribute.
            @Override
            public void onStop(int color) {
                if (mTextMainBinding.lvText.getColorPix() != null && mTextMainBinding.lvText.getColorPix().length > 0) {
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    Log.e(TAG, "===onStop: " + mTextMainBinding.lvText.getSHADER_TYPE());
                    sendCustomTextAttribute(1, mTextMainBinding.lvText.getSHADER_TYPE(), red, green, blue);
                } else {
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    sendCustomTextAttribute(1, mTextMainBinding.lvText.getSHADER_TYPE(), red, green, blue);
                }
            }

            // Enabling restores the preview from the stored JSON and then reapplies overrides: the
            // picker colour becomes the text override, and a background override is used only
            // while the background picker is enabled. A picker colour of 0 is read as no colour
            // and keeps the record's original text colour.
            @Override
            public void onEnable(boolean enable) {
                if (enable) {
                    mTextMainBinding.vColorModeTextGone.setVisibility(View.GONE);
                    for (View view : mColorTextList) {
                        view.setEnabled(true);
                    }
                    if (mCustomTextInfo != null) {
                        int[][][] array = mGson.fromJson(mCustomTextInfo.getTextArray(), int[][][].class);
                        int color = mTextMainBinding.cpcvTextColor.getColor();
                        mCustomTextInfo.setChangeSelectColor(color);
                        int changeNormalColor = mCustomTextInfo.getChangeNormalColor();
                        // changeColorPix is called with 1 when only the background changes, with 0
                        // when only the text changes, and in its four-argument form when both
                        // change. When neither changes, the stored array is used as it is.
                        if (mTextMainBinding.cpcvBgColor.isEnable()) {
                            if (color == 0) {
                                mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                                if (changeNormalColor == 0) {
                                    mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                                    mTextMainBinding.lvText.setColorPix(array);
                                } else {
                                    mTextMainBinding.lvText.changeColorPixBgColor(changeNormalColor);
                                    int[][][] newArray = mTextMainBinding.lvText.changeColorPix(1, array, mCustomTextInfo.getNormalColor(), changeNormalColor);
                                    mTextMainBinding.lvText.setColorPix(newArray);
                                }
                            } else {
                                mTextMainBinding.lvText.changeColorPixTextColor(color);
                                int[][][] newArray;
                                if (changeNormalColor == 0) {
                                    mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                                    newArray = mTextMainBinding.lvText.changeColorPix(0, array, mCustomTextInfo.getNormalColor(), color);
                                } else {
                                    mTextMainBinding.lvText.changeColorPixBgColor(changeNormalColor);
                                    newArray = mTextMainBinding.lvText.changeColorPix(array, mCustomTextInfo.getNormalColor(), color, changeNormalColor);
                                }
                                mTextMainBinding.lvText.setColorPix(newArray);
                            }
                        } else {
                            mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                            if (color == 0) {
                                mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                                mTextMainBinding.lvText.setColorPix(array);
                            } else {
                                mTextMainBinding.lvText.changeColorPixTextColor(color);
                                int[][][] newArray = mTextMainBinding.lvText.changeColorPix(0, array, mCustomTextInfo.getNormalColor(), color);
                                mTextMainBinding.lvText.setColorPix(newArray);
                            }
                        }

                        // Reapplies the preview's remembered shader type, if any, after the grid
                        // has been replaced.
                        if (mTextMainBinding.lvText.getSHADER_TYPE() != 0) {
                            mTextMainBinding.lvText.setShader(true, mTextMainBinding.lvText.getSHADER_TYPE());
                        }
                        int red, green, blue;
                        // With a picker colour of 0, the picker colour is read again to build the
                        // RGB that is sent.
                        if (color == 0) {
                            int currentColor = mTextMainBinding.cpcvTextColor.getColor();
                            red = Color.red(currentColor);
                            green = Color.green(currentColor);
                            blue = Color.blue(currentColor);
                        } else {
                            red = Color.red(color);
                            green = Color.green(color);
                            blue = Color.blue(color);
                        }
                        sendCustomTextAttribute(1, mTextMainBinding.lvText.getSHADER_TYPE(), red, green, blue);
                    } else {
                        // Without a record only the attribute is sent, built from the picker
                        // colour.
                        int color = mTextMainBinding.cpcvTextColor.getColor();
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        sendCustomTextAttribute(1, mTextMainBinding.lvText.getSHADER_TYPE(), red, green, blue);
                    }
                } else {
                    // Disabling greys the text modes and turns the preview shader off while
                    // keeping its type. It rebuilds the preview with the original text colour,
                    // keeping a background override only if the background picker is enabled.
                    // Gradient off (0) is then sent with the text override, or the original colour
                    // when there is none.
                    mTextMainBinding.vColorModeTextGone.setVisibility(View.VISIBLE);
                    for (View view : mColorTextList) {
                        view.setEnabled(false);
                    }
                    if (mTextMainBinding.lvText.getSHADER_TYPE() != 0) {
                        mTextMainBinding.lvText.setShader(false, mTextMainBinding.lvText.getSHADER_TYPE());
                    }
                    if (mCustomTextInfo != null) {
                        int[][][] array = mGson.fromJson(mCustomTextInfo.getTextArray(), int[][][].class);
                        int changeNormalColor = mCustomTextInfo.getChangeNormalColor();
                        int changeSelectColor = mCustomTextInfo.getChangeSelectColor();
                        if (mTextMainBinding.cpcvBgColor.isEnable()) {
                            mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                            if (changeNormalColor == 0) {
                                mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                                mTextMainBinding.lvText.setColorPix(array);
                            } else {
                                mTextMainBinding.lvText.changeColorPixBgColor(changeNormalColor);
                                int[][][] newArray = mTextMainBinding.lvText.changeColorPix(1, array, mCustomTextInfo.getNormalColor(), changeNormalColor);
                                mTextMainBinding.lvText.setColorPix(newArray);
                            }
                        } else {
                            mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                            mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                            mTextMainBinding.lvText.setColorPix(array);
                        }
                        int red, green, blue;
                        if (changeSelectColor == 0) {
                            int selectColor = mCustomTextInfo.getSelectColor();
                            red = Color.red(selectColor);
                            green = Color.green(selectColor);
                            blue = Color.blue(selectColor);
                        } else {
                            red = Color.red(changeSelectColor);
                            green = Color.green(changeSelectColor);
                            blue = Color.blue(changeSelectColor);
                        }
                        sendCustomTextAttribute(0, mTextMainBinding.lvText.getSHADER_TYPE(), red, green, blue);
                    } else {
                        int color = mTextMainBinding.cpcvTextColor.getColor();
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        sendCustomTextAttribute(0, mTextMainBinding.lvText.getSHADER_TYPE(), red, green, blue);
                    }
                }
            }
        });

        mTextMainBinding.cpcvBgColor.setOnColorChangeListener(new CirclePickupColorView.OnColorChangeListener() {
            // Picking a background leaves any background mode (bgType 0). A pick equal to the
            // current text colour, override or original, is ignored. Otherwise the drawn
            // background is replaced by the pick at half brightness, which also becomes the
            // background override.
            @Override
            public void onColorChange(int color) {
                updateMode(null, mColorTextBgList);
                if (mCustomTextInfo != null) {
                    mCustomTextInfo.setBgType(0);
                    if (mCustomTextInfo.getChangeSelectColor() == 0) {
                        if (color != mCustomTextInfo.getSelectColor()) {
                            int normalColor = mCustomTextInfo.getChangeNormalColor() == 0 ? mCustomTextInfo.getNormalColor() : mCustomTextInfo.getChangeNormalColor();
                            float[] hsv = new float[3]; // Array to hold HSV values
                            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
                            hsv[2] = 0.5f; //Set Brightness to 50%
                            mCustomTextInfo.setChangeNormalColor(Color.HSVToColor(hsv));
                            mTextMainBinding.lvText.setNormalColor(normalColor, Color.HSVToColor(hsv));
                        }
                    } else {
                        if (color != mCustomTextInfo.getChangeSelectColor()) {
                            int normalColor = mCustomTextInfo.getChangeNormalColor() == 0 ? mCustomTextInfo.getNormalColor() : mCustomTextInfo.getChangeNormalColor();
                            float[] hsv = new float[3]; // Array to hold HSV values
                            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
                            hsv[2] = 0.5f; //Set Brightness to 50%
                            mCustomTextInfo.setChangeNormalColor(Color.HSVToColor(hsv));
                            mTextMainBinding.lvText.setNormalColor(normalColor, Color.HSVToColor(hsv));
                        }
                    }
                }
            }

            // The device gets gradient on, mode 0 and the full-brightness pick, while the preview
            // shows the half-brightness version.
            @Override
            public void onStop(int color) {
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                sendCustomTextBgAttribute(1, 0, red, green, blue);
            }

            // With bgType 0 the override is recomputed from the picker at half brightness; with a
            // background mode the saved override is kept. The preview is rebuilt as in the text
            // picker's onEnable, with the text override used only while the text picker is
            // enabled. The attribute is sent with the record's bgType.
            @Override
            public void onEnable(boolean enable) {
                if (enable) {
                    mTextMainBinding.vColorModeBgGone.setVisibility(View.GONE);
                    for (View view : mColorTextBgList) {
                        view.setEnabled(true);
                    }
                    if (mCustomTextInfo != null) {
                        int[][][] array = mGson.fromJson(mCustomTextInfo.getTextArray(), int[][][].class);
                        int changeNormalColor;
                        if (mCustomTextInfo.getBgType() == 0) {
                            int color = mTextMainBinding.cpcvBgColor.getColor();
                            float[] hsv = new float[3]; // Array to hold HSV values
                            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
                            hsv[2] = 0.5f; //Set Brightness to 50%
                            changeNormalColor = Color.HSVToColor(hsv);
                            mCustomTextInfo.setChangeNormalColor(changeNormalColor);
                        } else {
                            changeNormalColor = mCustomTextInfo.getChangeNormalColor();
                        }
                        int changeSelectColor = mCustomTextInfo.getChangeSelectColor();
                        if (mTextMainBinding.cpcvTextColor.isEnable()) {
                            if (changeNormalColor == 0) {
                                mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                                if (changeSelectColor == 0) {
                                    mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                                    mTextMainBinding.lvText.setColorPix(array);
                                } else {
                                    mTextMainBinding.lvText.changeColorPixTextColor(changeSelectColor);
                                    int[][][] newArray = mTextMainBinding.lvText.changeColorPix(0, array, mCustomTextInfo.getNormalColor(), changeSelectColor);
                                    mTextMainBinding.lvText.setColorPix(newArray);
                                }
                            } else {
                                mTextMainBinding.lvText.changeColorPixBgColor(changeNormalColor);
                                int[][][] newArray;
                                if (changeSelectColor == 0) {
                                    mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                                    newArray = mTextMainBinding.lvText.changeColorPix(1, array, mCustomTextInfo.getNormalColor(), changeNormalColor);
                                } else {
                                    mTextMainBinding.lvText.changeColorPixTextColor(changeSelectColor);
                                    newArray = mTextMainBinding.lvText.changeColorPix(array, mCustomTextInfo.getNormalColor(), changeSelectColor, changeNormalColor);
                                }
                                mTextMainBinding.lvText.setColorPix(newArray);
                            }
                        } else {
                            mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                            if (changeNormalColor == 0) {
                                mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                                mTextMainBinding.lvText.setColorPix(array);
                            } else {
                                mTextMainBinding.lvText.changeColorPixBgColor(changeNormalColor);
                                int[][][] newArray = mTextMainBinding.lvText.changeColorPix(1, array, mCustomTextInfo.getNormalColor(), changeNormalColor);
                                mTextMainBinding.lvText.setColorPix(newArray);
                            }
                        }
                        int red, green, blue;
                        // With no background override the raw picker colour is sent; otherwise the
                        // half-brightness override is sent.
                        if (changeNormalColor == 0) {
                            int currentColor = mTextMainBinding.cpcvBgColor.getColor();
                            red = Color.red(currentColor);
                            green = Color.green(currentColor);
                            blue = Color.blue(currentColor);
                        } else {
                            red = Color.red(changeNormalColor);
                            green = Color.green(changeNormalColor);
                            blue = Color.blue(changeNormalColor);
                        }
                        sendCustomTextBgAttribute(1, mCustomTextInfo.getBgType(), red, green, blue);
                    } else {
                        // Without a record the mode comes from the background buttons currently
                        // selected.
                        int color = mTextMainBinding.cpcvBgColor.getColor();
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        sendCustomTextBgAttribute(1, getBgMode(), red, green, blue);
                    }
                } else {
                    // Disabling always previews the original background and keeps a text override
                    // only while the text picker is enabled. It sends gradient off with mode 0 and
                    // the background override, or the original colour when there is none.
                    mTextMainBinding.vColorModeBgGone.setVisibility(View.VISIBLE);
                    for (View view : mColorTextBgList) {
                        view.setEnabled(false);
                    }
                    if (mCustomTextInfo != null) {
                        int[][][] array = mGson.fromJson(mCustomTextInfo.getTextArray(), int[][][].class);
                        int changeNormalColor = mCustomTextInfo.getChangeNormalColor();
                        int changeSelectColor = mCustomTextInfo.getChangeSelectColor();
                        if (mTextMainBinding.cpcvTextColor.isEnable()) {
                            mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                            if (changeSelectColor == 0) {
                                mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                                mTextMainBinding.lvText.setColorPix(array);
                            } else {
                                mTextMainBinding.lvText.changeColorPixTextColor(changeSelectColor);
                                int[][][] newArray = mTextMainBinding.lvText.changeColorPix(0, array, mCustomTextInfo.getNormalColor(), changeSelectColor);
                                mTextMainBinding.lvText.setColorPix(newArray);
                            }
                        } else {
                            mTextMainBinding.lvText.changeColorPixTextColor(mCustomTextInfo.getSelectColor());
                            mTextMainBinding.lvText.changeColorPixBgColor(mCustomTextInfo.getNormalColor());
                            mTextMainBinding.lvText.setColorPix(array);
                        }
                        int red, green, blue;
                        if (changeNormalColor == 0) {
                            int normalColor = mCustomTextInfo.getNormalColor();
                            red = Color.red(normalColor);
                            green = Color.green(normalColor);
                            blue = Color.blue(normalColor);
                        } else {
                            red = Color.red(changeNormalColor);
                            green = Color.green(changeNormalColor);
                            blue = Color.blue(changeNormalColor);
                        }
                        sendCustomTextBgAttribute(0, 0, red, green, blue);
                    } else {
                        int color = mTextMainBinding.cpcvBgColor.getColor();
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        sendCustomTextBgAttribute(0, 0, red, green, blue);
                    }
                }
            }
        });
    }

    /**
     * Starts a transfer exactly as onResume does, but always with the paired right-move packing;
     * called when right-move mode is switched on.
     */
    private void sendRightCustom() {
        if (mTextMainBinding.lvText.getColorPix() != null && mTextMainBinding.lvText.getColorPix().length > 0) {
            //显示自定义图案
            Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
            if (baseDevices != null && baseDevices.size() > 0) {
                mConnectingDialog.show();
                sendSize = 0;
                for (BaseDevice baseDevice : baseDevices) {
                    SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
                    int[][][] colorPix = mTextMainBinding.lvText.getColorPix();
                    int normalColor = mTextMainBinding.lvText.getNormalColor();
                    mSendData = getRightTextArray(colorPix, normalColor);
                    int totalSum = 0;
                    for (int[][] array2D : mSendData) {
                        totalSum += array2D.length;
                    }
                    mSendDataCount = (int) Math.ceil(totalSum / 16f);
                    bleDevice.sendCustomText(0, mSendData, normalColor, null);
                }
            }
        }
    }

    /**
     * Starts a transfer with the plain packing; called when leaving right-move mode.
     */
    private void sendCustom() {
        if (mTextMainBinding.lvText.getColorPix() != null && mTextMainBinding.lvText.getColorPix().length > 0) {
            //显示自定义图案
            Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
            if (baseDevices != null && baseDevices.size() > 0) {
                mConnectingDialog.show();
                sendSize = 0;
                for (BaseDevice baseDevice : baseDevices) {
                    SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
                    int[][][] colorPix = mTextMainBinding.lvText.getColorPix();
                    int normalColor = mTextMainBinding.lvText.getNormalColor();
                    mSendData = getTextArray(colorPix, normalColor);
                    int totalSum = 0;
                    for (int[][] array2D : mSendData) {
                        totalSum += array2D.length;
                    }
                    mSendDataCount = (int) Math.ceil(totalSum / 16f);
                    bleDevice.sendCustomText(0, mSendData, normalColor, null);
                }
            }
        }
    }

    /**
     * Any action other than ACTION_UP keeps slParent from intercepting, and ACTION_UP releases it.
     * Returning false leaves the event to the view's own handling.
     */
    private void scrollView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTextMainBinding.slParent.requestDisallowInterceptTouchEvent(false);
                } else {
                    mTextMainBinding.slParent.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * While the history list is open, a press that starts below the top edge of the text-mode
     * panel closes the list and is consumed, so it does not also trigger the control under the
     * finger. All other events dispatch normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isEditHistoricalText) {
            int[] location = new int[2];
            mTextMainBinding.vColorModeText.getLocationOnScreen(location);
            int top = location[1];
            if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getRawY() > top) {
                isEditHistoricalText = false;
                mTextMainBinding.rcvHistoricalText.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers the result before onResume, so the record and isSendData set here are
        // used by onResume. The editor returns the pattern's JSON, and the saved record is looked
        // up by that exact string.
        if (resultCode == 2) {
            String text = data.getStringExtra("text_array");
            if (!TextUtils.isEmpty(text)) {
                isSendData = true;
                mCustomTextInfo = ChristmasTreeLedRepository.getInstance(TextMainActivity.this).findCustomTextInfoByTextArray(text);
                // Stamps the record with the background-mode button currently selected.
                mCustomTextInfo.setBgType(getBgMode());
            }
        }
    }

    /**
     * The Back key unregisters and finishes here, and the event still passes on to the superclass
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //注销蓝牙监听
            OnReceivedDataHolder.getInstance().unregister(this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters again so exits that skip the back handlers also stop the Bluetooth callbacks.
     */
    @Override
    protected void onDestroy() {
        //注销蓝牙监听
        OnReceivedDataHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the movement mode to each connected device without a result callback: 0 off, 1 left, 2
     * right, 3 up, 4 down, 5 twinkle, as the movement buttons set them.
     */
    private void sendAnimationMode(int mode) {
        //发送模式
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
            bleDevice.setAnimationMode(mode, null);
        }
    }

    /**
     * Sends the seek bar's brightness value to each connected device without a result callback.
     */
    private void sendBrightness(int brightness) {
        //发送亮度
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
            bleDevice.setBrightness(brightness, null);
        }
    }

    /**
     * Sends the speed value to each connected device; the buttons keep it at 1 or more.
     */
    private void sendSpeed(int speed) {
        //发送速度
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
            bleDevice.setModSpeed(speed, null);
        }
    }

    /**
     * Each connected device receives the same values, and no acknowledgement is tracked for this
     * command, unlike pattern packets.
     */
    private void sendCustomTextAttribute(int gradientOn, int gradient, int r, int g, int b) {
        //发送文本属性 1.文本渐变是否开启  2.文本模式  3.文本颜色RGB
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
            bleDevice.sendCustomTextAttribute(gradientOn, gradient, r, g, b, null);
        }
    }

    /**
     * The background pickers send half-brightness or raw colours depending on the path, and the
     * mode buttons send black; the device receives whatever RGB is passed.
     */
    private void sendCustomTextBgAttribute(int gradientOn, int gradient, int r, int g, int b) {
        //发送背景属性 1.背景渐变是否开启  2.背景模式  3.背景颜色RGB
        Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            SjtyBleDevice bleDevice = (SjtyBleDevice) baseDevice;
            bleDevice.sendCustomTextBgAttribute(gradientOn, gradient, r, g, b, null);
        }
    }

    /**
     * 更新背景色
     */
    private void updateTextBg() {
        // Returns the preview to the record's original background after a background mode is
        // chosen. The override is set to the original colour rather than cleared to 0, and the
        // preview swaps the previous override for the original.
        if (mCustomTextInfo != null) {
            int normalColor = mCustomTextInfo.getNormalColor();
            if (mTextMainBinding.lvText.getNormalColor() != normalColor) {
                int changeNormalColor = mCustomTextInfo.getChangeNormalColor();
                mCustomTextInfo.setChangeNormalColor(normalColor);
                mTextMainBinding.lvText.setNormalColor(changeNormalColor, normalColor);
            }
        }
    }

    /**
     * 更新取色器是否显示取色点
     *
     * @param select 是否显示取色点
     * @param model  0:文本取色器 其他:背景取色器
     */
    private void updateMode(boolean select, int model) {
        // The picker point marks a plain picked colour and is shown only when no mode is active.
        // Each setter runs only when the state actually changes.
        if (model == 0) {
            if (select) {
                if (!mTextMainBinding.cpcvTextColor.isShawPoint()) {
                    mTextMainBinding.cpcvTextColor.setShawPoint(true);
                }
            } else {
                if (mTextMainBinding.cpcvTextColor.isShawPoint()) {
                    mTextMainBinding.cpcvTextColor.setShawPoint(false);
                }
            }
        } else {
            if (select) {
                if (!mTextMainBinding.cpcvBgColor.isShawPoint()) {
                    mTextMainBinding.cpcvBgColor.setShawPoint(true);
                }
            } else {
                if (mTextMainBinding.cpcvBgColor.isShawPoint()) {
                    mTextMainBinding.cpcvBgColor.setShawPoint(false);
                }
            }
        }
    }

    /**
     * 更新模式
     *
     * @param indexes 需要切换选中状态的View
     * @param model   模式View列表
     */
    private void updateMode(View indexes, List<View> model) {
        // Toggles the tapped view and deselects the rest, and null deselects all. A second tap on
        // a selected view leaves none selected, which the movement buttons use to switch effects
        // off.
        for (View view : model) {
            if (indexes == null) {
                view.setSelected(false);
            } else {
                if (indexes == view) {
                    view.setSelected(!indexes.isSelected());
                } else {
                    view.setSelected(false);
                }
            }
        }
    }

    /**
     * Selects exactly the given view and never toggles, so state restored from numbers stays right
     * however often it is applied.
     */
    private void updateMode1(View indexes, List<View> model) {
        for (View view : model) {
            if (indexes == null) {
                view.setSelected(false);
            } else {
                view.setSelected(indexes == view);
            }
        }
    }

    private void updateMoveMode(int mode) {
        // The numbers match those the movement buttons store in Base.DYNAMIC_EFFECT_MODE; any
        // other value leaves the selection unchanged.
        switch (mode) {
            case 0:
                updateMode1(null, mTextMoveList);
                break;
            case 1:
                updateMode1(mTextMainBinding.tvMoveLeft, mTextMoveList);
                break;
            case 2:
                updateMode1(mTextMainBinding.tvMoveRight, mTextMoveList);
                break;
            case 3:
                updateMode1(mTextMainBinding.tvMoveUp, mTextMoveList);
                break;
            case 4:
                updateMode1(mTextMainBinding.tvMoveDown, mTextMoveList);
                break;
            case 5:
                updateMode1(mTextMainBinding.tvTwinkle, mTextMoveList);
                break;
        }
    }

    private void updateTextMode(int mode) {
        // Modes 0–4 as reported in a status reply; 0 clears all text-mode buttons.
        switch (mode) {
            case 0:
                updateMode1(null, mColorTextList);
                break;
            case 1:
                updateMode1(mTextMainBinding.ivColorModeText1, mColorTextList);
                break;
            case 2:
                updateMode1(mTextMainBinding.ivColorModeText2, mColorTextList);
                break;
            case 3:
                updateMode1(mTextMainBinding.ivColorModeText3, mColorTextList);
                break;
            case 4:
                updateMode1(mTextMainBinding.ivColorModeText4, mColorTextList);
                break;
        }
    }

    private void updateBgMode(int mode) {
        switch (mode) {
            case 0:
                updateMode1(null, mColorTextBgList);
                break;
            case 1:
                updateMode1(mTextMainBinding.ivColorModeBg1, mColorTextBgList);
                break;
            case 2:
                updateMode1(mTextMainBinding.ivColorModeBg2, mColorTextBgList);
                break;
            case 3:
                updateMode1(mTextMainBinding.ivColorModeBg3, mColorTextBgList);
                break;
            case 4:
                updateMode1(mTextMainBinding.ivColorModeBg4, mColorTextBgList);
                break;
        }
    }

    /**
     * Returns the first selected background button, 1–4, or 0 when none is selected, which is the
     * picker-colour case.
     */
    private int getBgMode() {
        return mTextMainBinding.ivColorModeBg1.isSelected() ? 1 :
                mTextMainBinding.ivColorModeBg2.isSelected() ? 2 :
                        mTextMainBinding.ivColorModeBg3.isSelected() ? 3 :
                                mTextMainBinding.ivColorModeBg4.isSelected() ? 4 : 0;
    }

    /**
     * Returns the first selected text-mode button, 1–4, or 0 when the text colour comes from the
     * picker.
     */
    private int getShaderMode() {
        return mTextMainBinding.ivColorModeText1.isSelected() ? 1 :
                mTextMainBinding.ivColorModeText2.isSelected() ? 2 :
                        mTextMainBinding.ivColorModeText3.isSelected() ? 3 :
                                mTextMainBinding.ivColorModeText4.isSelected() ? 4 : 0;
    }

    /**
     * Restarts a five-second timer on each transfer reply; if no reply follows within 5000 ms,
     * mHandler closes the dialog. removeMessages runs first, so only one dismissal is ever
     * pending.
     */
    private void dismissDialog() {
        mHandler.removeMessages(token);
        mHandler.sendEmptyMessageDelayed(token, 5000);
    }

    /**
     * Scan, connection, disconnection and error callbacks are left empty; this screen reacts only
     * to notification data.
     */
    @Override
    public void onScanSuccessfully(BluetoothDevice device) {

    }

    @Override
    public void onConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onDisConnection(BluetoothGatt gatt) {

    }

    @Override
    public void onError(BluetoothGatt gatt) {

    }

    @Override
    public void onNotifyData(BluetoothGatt gatt, String value) {
        Log.e(TAG, "===onNotifyData: " + value);
        // Each byte is two hex characters: characters 4–5 give the acknowledged packet position
        // and characters 6–7 the status. Every such reply restarts the dismissal timer.
        if (value.startsWith("BBF9")) {//自定义图案传输
            int status = StringHexUtils.sixteenStr2Ten(value.substring(6, 8));
            int position = StringHexUtils.sixteenStr2Ten(value.substring(4, 6));
            dismissDialog();
            // Status 1 accepts the packet. An acknowledgement of the last position counts one
            // finished device, and once the count reaches the number of connected devices, or no
            // collection is returned, the timer is cancelled and the dialog closed. With 3 packets
            // and 2 devices, the first ack of position 2 makes sendSize 1; the second makes it 2
            // and closes the dialog.
            if (status == 1) {
                if (position == mSendDataCount - 1) {
                    sendSize++;
                    Collection<BaseDevice> baseDevices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
                    if (baseDevices == null) {
                        //移除
                        mHandler.removeMessages(token);
                        mConnectingDialog.dismiss();
                        return;
                    }
                    if (sendSize >= baseDevices.size()) {
                        //移除
                        mHandler.removeMessages(token);
                        mConnectingDialog.dismiss();
                        return;
                    }
                }

                // The next packet goes only to the device that sent this reply, found by its
                // address.
                SjtyBleDevice bleDevice = (SjtyBleDevice) DeviceConnectedBus.getInstance(App.getInstance()).getDevice(gatt.getDevice().getAddress());
                if (bleDevice != null) {
                    // Positions index mSendData, whose packet count differs from the preview's
                    // frame count (paired half-width frames share a packet).
                    if (position < mSendData.length - 1) {
                        int[][][] colorPix = mTextMainBinding.lvText.getColorPix();
                        int normalColor = mTextMainBinding.lvText.getNormalColor();
                        bleDevice.sendCustomText(position + 1, mSendData, normalColor, null);
                    }
                }
            } else {
                // Any other status resends the same position to the device that reported it.
                SjtyBleDevice bleDevice = (SjtyBleDevice) DeviceConnectedBus.getInstance(App.getInstance()).getDevice(gatt.getDevice().getAddress());
                if (bleDevice != null) {
                    int[][][] colorPix = mTextMainBinding.lvText.getColorPix();
                    int normalColor = mTextMainBinding.lvText.getNormalColor();
                    bleDevice.sendCustomText(position, mSendData, normalColor, null);
                }
            }
        }

        // Status reply. Byte 6 onward holds text gradient flag, text mode and RGB, then background
        // flag, mode and RGB. The length check requires the reply to reach the last background
        // colour byte.
        if (value.startsWith("BBE3")) { //APP查询设备状态
            // Seek bars are restored from Base, not from the reply, and isTouch is false, so this
            // does not write Base back.
            mTextMainBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
            mTextMainBinding.sbSpeed.setProgress(Base.SPEED);
            // Shorter replies only restore the seek bars.
            if (value.length() >= 32) {
                int textGradientOn = StringHexUtils.sixteenStr2Ten(value.substring(12, 14));
                int textMode = StringHexUtils.sixteenStr2Ten(value.substring(14, 16));
                int textR = StringHexUtils.sixteenStr2Ten(value.substring(16, 18));
                int textG = StringHexUtils.sixteenStr2Ten(value.substring(18, 20));
                int textB = StringHexUtils.sixteenStr2Ten(value.substring(20, 22));
                int bgGradientOn = StringHexUtils.sixteenStr2Ten(value.substring(22, 24));
                int bgMode = StringHexUtils.sixteenStr2Ten(value.substring(24, 26));
                int bgR = StringHexUtils.sixteenStr2Ten(value.substring(26, 28));
                int bgG = StringHexUtils.sixteenStr2Ten(value.substring(28, 30));
                int bgB = StringHexUtils.sixteenStr2Ten(value.substring(30, 32));
                // The movement buttons follow Base.DYNAMIC_EFFECT_MODE, not a field of this reply.
                updateMoveMode(Base.DYNAMIC_EFFECT_MODE);

                // textColor and bgColor feed only the log line below; bgColor uses the same
                // half-brightness rule as the background picker.
                int textColor = Color.rgb(textR, textG, textB);
                float[] hsv = new float[3]; // Array to hold HSV values
                Color.RGBToHSV(bgR, bgG, bgB, hsv);
                hsv[2] = 0.5f; //Set Brightness to 50%
                int bgColor = Color.HSVToColor(hsv);

                // Each picker's enabled flag and its overlay follow the reply's gradient flag: 1
                // enables, and any other value disables.
                mTextMainBinding.cpcvTextColor.setEnable(textGradientOn == 1);
                mTextMainBinding.cpcvBgColor.setEnable(bgGradientOn == 1);
                if (textGradientOn == 1) {
                    mTextMainBinding.vColorModeTextGone.setVisibility(View.GONE);
                    for (View view : mColorTextList) {
                        view.setEnabled(true);
                    }
                } else {
                    mTextMainBinding.vColorModeTextGone.setVisibility(View.VISIBLE);
                    for (View view : mColorTextList) {
                        view.setEnabled(false);
                    }
                }
                if (bgGradientOn == 1) {
                    mTextMainBinding.vColorModeBgGone.setVisibility(View.GONE);
                    for (View view : mColorTextBgList) {
                        view.setEnabled(true);
                    }
                } else {
                    mTextMainBinding.vColorModeBgGone.setVisibility(View.VISIBLE);
                    for (View view : mColorTextBgList) {
                        view.setEnabled(false);
                    }
                }
                // Picker points show only for mode 0, the plain-colour mode.
                updateMode(textMode == 0, 0);
                updateMode(bgMode == 0, 1);
                // For a picker-colour background, the record's override is rebuilt from the
                // background picker at half brightness, and the preview is recoloured only when
                // the background picker is enabled.
                if (mCustomTextInfo != null && bgMode == 0) {
                    int color = mTextMainBinding.cpcvBgColor.getColor();
                    float[] hsvs = new float[3]; // Array to hold HSV values
                    Color.colorToHSV(color, hsvs);
                    hsvs[2] = 0.5f; //Set Brightness to 50%
                    int colors = Color.HSVToColor(hsvs);
                    mCustomTextInfo.setChangeNormalColor(colors);
                    if (bgGradientOn == 1) {
                        mTextMainBinding.lvText.setNormalColor(mCustomTextInfo.getNormalColor(), mCustomTextInfo.getChangeNormalColor());
                    }
                }

                // Buttons are set exactly from the reported modes, and the preview shader runs
                // only when a text mode is reported and the text gradient flag is 1.
                updateTextMode(textMode);
                updateBgMode(bgMode);

                mTextMainBinding.lvText.setShader(textMode != 0 && textGradientOn == 1, textMode);
                // The record takes the reported background mode, which the background picker's
                // onEnable later uses to choose between the picker colour and the saved override.
                if (mCustomTextInfo != null) {
                    mCustomTextInfo.setBgType(bgMode);
                }

                Log.e("TAG", "===onNotifyData:灯开关: " + Base.POWER +
                        " ===亮度: " + Base.BRIGHTNESS +
                        " ===速度: " + Base.SPEED +
                        " ===动效模式: " + Base.DYNAMIC_EFFECT_MODE +
                        " ===文字渐变是否开启: " + textGradientOn +
                        " ===文字渐变模式: " + textMode +
                        " ===文字颜色R: " + textR +
                        " ===文字颜色G: " + textG +
                        " ===文字颜色B: " + textB +
                        " ===文字颜色: " + textColor +
                        " ===背景渐变是否开启: " + bgGradientOn +
                        " ===背景模式: " + bgMode +
                        " ===背景颜色R: " + bgR +
                        " ===背景颜色G: " + bgG +
                        " ===背景颜色B: " + bgB +
                        " ===背景颜色: " + bgColor);
            }
        }
    }
}
