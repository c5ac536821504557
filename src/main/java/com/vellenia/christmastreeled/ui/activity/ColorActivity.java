/*
 * Lets the user pick a color and a brightness for the connected LED devices, and sends each choice
 * over BLE. The color wheel (superCircleView) supplies the hue, and the saturation seek bar
 * overrides the HSV saturation. getRGB merges the two into the RGB triple that sendRGB writes to
 * every connected device, while preset swatches go through getColorRGB, which also moves the wheel
 * and the saturation bar to match. Brightness lives in the shared Base.BRIGHTNESS, which is
 * restored into its bar on start and on certain device notifications, and is sent with
 * sendBrightness. mColor, mHsv and mRGB are scratch state shared by all handlers, and isOnTouch is
 * a single flag shared by both seek bars.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityColorBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.widgets.CircleColorView;
import com.vellenia.christmastreeled.widgets.ColorPickerView;
import com.vellenia.christmastreeled.widgets.TopToolbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Receives device notifications through OnReceivedDataHolder between the register call in onCreate
 * and the unregister call in onDestroy.
 */
public class ColorActivity extends BaseActivity implements View.OnClickListener, OnReceivedData {
    private static final String TAG = "ColorActivity";
    private ActivityColorBinding mColorBinding;
    /**
     * Base color before the slider's saturation is applied; getRGB reapplies the current
     * saturation to it each time a color is sent.
     */
    private int mColor;
    /**
     * Scratch HSV buffer that every RGBToHSV call overwrites, so no handler can rely on a value
     * left by another; index 1 is saturation in the range 0 to 1.
     */
    private float[] mHsv = new float[3];
    /**
     * getRGB and getColorRGB both return this same array, so callers must read the three values
     * before the next call, as every caller here does.
     */
    private int[] mRGB = new int[3];
    // 是否触摸
    private boolean isOnTouch;
    /**
     * Swatches that updateColor walks to set or clear the checked state.
     */
    private List<CircleColorView> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mColorBinding = ActivityColorBinding.inflate(getLayoutInflater());
        setContentView(mColorBinding.getRoot());
        initView();
        initListener();
        // Registration comes after the binding is inflated because onNotifyData reads
        // mColorBinding.
        OnReceivedDataHolder.getInstance().register(this);
    }

    private void initView() {
        mViewList.add(mColorBinding.colorRed);
        mViewList.add(mColorBinding.colorGreen);
        mViewList.add(mColorBinding.colorBlue);
        mViewList.add(mColorBinding.colorPurple);
        mViewList.add(mColorBinding.colorPink);
        mViewList.add(mColorBinding.colorOrange);
        mViewList.add(mColorBinding.colorAzure);
        mViewList.add(mColorBinding.colorWhite);

        // The wheel's color can only be read once layout is done, so this listener removes itself
        // and runs once before the first draw. It seeds mColor and the saturation bar, then
        // returns true so drawing goes ahead.
        mColorBinding.superCircleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                mColorBinding.superCircleView.getViewTreeObserver().removeOnPreDrawListener(this);
                mColor = mColorBinding.superCircleView.getColor();
                Color.RGBToHSV(Color.red(mColor), Color.green(mColor), Color.blue(mColor), mHsv);
                // Uses floor here, so a saturation of 0.456 gives progress 45. isOnTouch is false
                // at this point, so the saturation listener does not recolor the wheel center.
                mColorBinding.sbSaturation.setProgress((int) Math.floor(mHsv[1] * 100.00f));
                return true;
            }
        });

        if (!mColorBinding.superCircleView.isShowThumb()) {
            mColorBinding.superCircleView.setShowThumb(true);
        }
        // Null clears the checked state of every swatch at start-up.
        updateColor(null);
        // These three controls take drag gestures, so each one keeps the parent scroll view from
        // stealing the touch while it is pressed.
        scrollView(mColorBinding.superCircleView);
        scrollView(mColorBinding.sbBrightness);
        scrollView(mColorBinding.sbSaturation);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 进入界面，设置亮度值
        mColorBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so queryDeviceStatus is repeated each time
        // the activity comes back to the foreground.
        queryDeviceStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        OnReceivedDataHolder.getInstance().unregister(this);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // 返回
        mColorBinding.ttToolbar.setOnBackListener(new TopToolbar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        // 颜色选择器
        mColorBinding.superCircleView.setOnColorChangeListener(new ColorPickerView.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                // If a white swatch hid the thumb, touching the wheel shows it again.
                if (!mColorBinding.superCircleView.isShowThumb()) {
                    mColorBinding.superCircleView.setShowThumb(true);
                }
                // During a drag the wheel is repainted with the slider's saturation but nothing is
                // sent; sending waits for onStop. For example, with the slider at 40 and the wheel
                // on pure red, HSV(0, 0.4, 1) becomes RGB(255, 153, 153).
                mColor = color;
                Color.RGBToHSV(Color.red(mColor), Color.green(mColor), Color.blue(mColor), mHsv);
                mHsv[1] = mColorBinding.sbSaturation.getProgress() / 100.00f;
                mColorBinding.superCircleView.setColor(Color.HSVToColor(mHsv));
                // Moving the wheel clears any swatch selection.
                updateColor(null);
            }

            @Override
            public void onStop(int color) {
                mColor = color;
                Color.RGBToHSV(Color.red(mColor), Color.green(mColor), Color.blue(mColor), mHsv);
                mHsv[1] = mColorBinding.sbSaturation.getProgress() / 100.00f;
                mColorBinding.superCircleView.setColor(Color.HSVToColor(mHsv));
                // 周围颜色停止滑动发送数据
                int[] rgbData = getRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
            }
        });
        // 常用颜色
        mColorBinding.colorRed.setOnClickListener(this);
        mColorBinding.colorGreen.setOnClickListener(this);
        mColorBinding.colorBlue.setOnClickListener(this);
        mColorBinding.colorPurple.setOnClickListener(this);
        mColorBinding.colorPink.setOnClickListener(this);
        mColorBinding.colorOrange.setOnClickListener(this);
        mColorBinding.colorAzure.setOnClickListener(this);
        mColorBinding.colorWhite.setOnClickListener(this);
        // 亮度 -- 添加
        mColorBinding.ivBrightnessAdd.setOnClickListener(v -> {
            int progress = mColorBinding.sbBrightness.getProgress();
            // The button steps stay within 0 to 100, and each step sends the new value at once.
            // Because isOnTouch is false here, the setProgress does not write Base.BRIGHTNESS,
            // so it is set directly.
            if (progress < 100) {
                mColorBinding.sbBrightness.setProgress(progress + 1);
                // The button steps stay between 0 and 100, and each step sends the new value at
                // once; Base.BRIGHTNESS must be written here because isOnTouch is false during
                // button clicks.
                Base.BRIGHTNESS = progress + 1;
                sendBrightness(progress + 1);
            }
        });
        // 亮度 -- 减少
        mColorBinding.ivBrightnessReduce.setOnClickListener(view -> {
            // Mirror of the add button: it stops at 0 and sends every step.
            int progress = mColorBinding.sbBrightness.getProgress();
            if (progress > 0) {
                mColorBinding.sbBrightness.setProgress(progress - 1);
                Base.BRIGHTNESS = progress - 1;
                sendBrightness(progress - 1);
            }
        });
        // 亮度滑动条
        mColorBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 解决未触摸时，自动调用onProgressChanged回调
                if (isOnTouch) {
                    Base.BRIGHTNESS = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isOnTouch is shared with the saturation bar, and the two bars cannot be dragged
                // at the same time.
                isOnTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is sent once on release, not for every progress change during the
                // drag.
                if (isOnTouch) {
                    sendBrightness(seekBar.getProgress());
                }
                isOnTouch = false;
            }
        });
        // 饱和度 -- 添加
        mColorBinding.ivSaturationAdd.setOnClickListener(v -> {
            // Because isOnTouch is false, setProgress does not trigger the saturation listener's
            // recolor. getRGB then reads the new progress, so the color sent carries the changed
            // saturation while mColor itself stays unchanged.
            int progress = mColorBinding.sbSaturation.getProgress();
            if (progress < 100) {
                mColorBinding.sbSaturation.setProgress(progress + 1);
                // 点击 -- 发送颜色
                int[] rgbData = getRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
            }
        });
        // 饱和度 -- 减少
        mColorBinding.ivSaturationReduce.setOnClickListener(view -> {
            // Mirror of the add button: it stops at 0 and sends the color with the lowered
            // saturation.
            int progress = mColorBinding.sbSaturation.getProgress();
            if (progress > 0) {
                mColorBinding.sbSaturation.setProgress(progress - 1);
                // 点击 -- 发送颜色
                int[] rgbData = getRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
            }
        });
        // 饱和度滑动条
        mColorBinding.sbSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 解决未触摸时，自动调用onProgressChanged回调
                if (isOnTouch) {
                    // HSV is rebuilt from mColor on each change instead of reusing mHsv, because
                    // other handlers overwrite mHsv. For example, progress 25 sets saturation to
                    // 0.25, and only the wheel's center preview is recolored.
                    Color.RGBToHSV(Color.red(mColor), Color.green(mColor), Color.blue(mColor), mHsv);
                    mHsv[1] = progress / 100.00f;
                    mColorBinding.superCircleView.setCenterColor(Color.HSVToColor(mHsv));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 当前为白色时，不响应饱和度滑动
                if (mColor != Color.parseColor("#FFFFFFFF")) {
                    // When the color is white, isOnTouch stays false. The bar still moves, but
                    // onProgressChanged ignores it and onStopTrackingTouch sends nothing.
                    isOnTouch = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The color is sent only once, at the end of a drag that started on a non-white
                // color.
                if (isOnTouch) {
                    // 滑动条停止滑动发送数据
                    int[] rgbData = getRGB(mColor);
                    sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                }
                // Clearing the flag here keeps later programmatic setProgress calls from acting as
                // drags.
                isOnTouch = false;
            }
        });

    }


    /**
     * 设置view 监听 解决滑动控件与父类滑动控件冲突
     *
     * @param view
     */
    private void scrollView(View view) {
        // Any action other than ACTION_UP asks slParent not to intercept; ACTION_UP hands
        // scrolling back to the parent.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 手指离开后恢复ScrollView滑动
                    mColorBinding.slParent.requestDisallowInterceptTouchEvent(false);
                } else {
                    // 触摸中禁止ScrollView滑动
                    mColorBinding.slParent.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the control's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 更新颜色
     */
    private void updateColor(CircleColorView colorView) {
        // Null unchecks every swatch. Otherwise only the swatch that is the same object as
        // colorView is checked, because the views are compared by reference.
        if (colorView == null) {
            for (CircleColorView view : mViewList) {
                view.setChecked(false);
            }
        } else {
            if (mColorBinding.superCircleView.isShowThumb())
                mColorBinding.superCircleView.setShowThumb(true);
            for (CircleColorView view : mViewList) {
                view.setChecked(colorView == view);
            }
        }
    }

    /**
     * 设置亮度
     *
     * @param progress
     */
    private void sendBrightness(int progress) {
        // A null or empty list sends nothing. Each connected device is cast to SjtyBleDevice, so
        // every device on the bus must be of that type, and each gets the same value with a null
        // callback.
        Collection<BaseDevice> list = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (list != null && list.size() > 0) {
            Iterator<BaseDevice> iterator = list.iterator();
            while (iterator.hasNext()) {
                SjtyBleDevice device = (SjtyBleDevice) iterator.next();
                device.setBrightness(progress, null);
            }
        }
    }


    /**
     * 发送RGB值
     *
     * @param r
     * @param g
     * @param b
     */
    private void sendRGB(int r, int g, int b) {
        // Same loop as sendBrightness, but it writes one RGB triple to each connected device.
        Collection<BaseDevice> list = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (list != null && list.size() > 0) {
            Iterator<BaseDevice> iterator = list.iterator();
            while (iterator.hasNext()) {
                SjtyBleDevice device = (SjtyBleDevice) iterator.next();
                device.setRGB(r, g, b, null);
            }
        }
    }

    /**
     * 获取颜色对应的RGB值
     *
     * @param color
     */
    private int[] getColorRGB(int color) {
        // Returns the swatch's own RGB, not adjusted by the slider, and syncs the UI to it. For a
        // non-white color the slider takes the color's saturation and the wheel shows the color;
        // for white the thumb is hidden and the slider is set to 100.
        mRGB[0] = Color.red(color);
        mRGB[1] = Color.green(color);
        mRGB[2] = Color.blue(color);
        if (color != Color.WHITE) {
            Color.RGBToHSV(mRGB[0], mRGB[1], mRGB[2], mHsv);
            // Uses ceil, unlike the floor in initView, so a saturation of 0.456 gives 46. The
            // fully saturated presets map to 100.
            int saturation = (int) Math.ceil(mHsv[1] * 100);
            mColorBinding.sbSaturation.setProgress(saturation);

            mColorBinding.superCircleView.setShowThumb(true);
            mColorBinding.superCircleView.setColor(color);
        } else {
            mColorBinding.superCircleView.setShowThumb(false);
            mColorBinding.sbSaturation.setProgress(100);
        }
        return mRGB;
    }


    /**
     * 获取滑动颜色值对应的RGB值
     *
     * @param color
     */
    private int[] getRGB(int color) {
        // 获取当前颜色对应的HSV
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), mHsv);
        // 获取当前选择的 -- 饱和度值
        mHsv[1] = mColorBinding.sbSaturation.getProgress() / 100.00f;
        // 获取当前选择颜色 -- HSV
        color = Color.HSVToColor(mHsv);
        // 获取当前选择颜色 -- RGB
        mRGB[0] = Color.red(color);
        mRGB[1] = Color.green(color);
        mRGB[2] = Color.blue(color);
        // Logs the final color as hex under TAG each time it is computed.
        Log.e(TAG, "===getRGB: " + BaseUtils.ColorToHex(color));
        return mRGB;
    }


    /**
     * Scan and connection events need no action on this screen; only onNotifyData reacts.
     */
    @Override
    public void onScanSuccessfully(BluetoothDevice bluetoothDevice) {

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
    public void onClick(View v) {
        // Each swatch fixes mColor to an opaque preset. getColorRGB runs before sendRGB because it
        // both syncs the wheel and slider and fills the returned mRGB. The swatch is then marked
        // checked, and ids not listed do nothing.
        switch (v.getId()) {
            case R.id.color_red:
                mColor = Color.parseColor("#FFFF0000");
                int[] rgbData = getColorRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                updateColor(mColorBinding.colorRed);
                break;
            case R.id.color_green:
                mColor = Color.parseColor("#FF00FF00");
                rgbData = getColorRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                updateColor(mColorBinding.colorGreen);
                break;
            case R.id.color_blue:
                mColor = Color.parseColor("#FF0000FF");
                rgbData = getColorRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                updateColor(mColorBinding.colorBlue);
                break;
            case R.id.color_purple:
                mColor = Color.parseColor("#FFFF00FF");
                rgbData = getColorRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                updateColor(mColorBinding.colorPurple);
                break;
            case R.id.color_pink:
                mColor = Color.parseColor("#FFFF0080");
                rgbData = getColorRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                updateColor(mColorBinding.colorPink);
                break;
            case R.id.color_orange:
                mColor = Color.parseColor("#FFFFA500");
                rgbData = getColorRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                updateColor(mColorBinding.colorOrange);
                break;
            case R.id.color_azure:
                mColor = Color.parseColor("#FF00FFFF");
                rgbData = getColorRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                updateColor(mColorBinding.colorAzure);
                break;
            case R.id.color_white:
                // White takes the else branch of getColorRGB, which hides the wheel thumb;
                // saturation drags are then ignored until another color is chosen.
                mColor = Color.parseColor("#FFFFFFFF");

                rgbData = getColorRGB(mColor);
                sendRGB(rgbData[0], rgbData[1], rgbData[2]);
                updateColor(mColorBinding.colorWhite);
                break;
        }
    }

    /**
     * result is dereferenced directly, so it must not be null.
     */
    @Override
    public void onNotifyData(BluetoothGatt gatt, String result) {
        // 接收设备返回的数据
        if (result.startsWith("BBE3") || result.startsWith("BBD4")) {
            // Only notifications with these two prefixes refresh the bar, and its value comes from
            // Base.BRIGHTNESS rather than from result. Because isOnTouch is normally false, this
            // setProgress does not write Base.BRIGHTNESS back.
            mColorBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
        }
    }
}
