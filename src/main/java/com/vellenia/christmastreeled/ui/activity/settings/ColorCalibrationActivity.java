/*
 * Guides the user through a two-step color calibration of every connected light device over BLE.
 * On start it puts each connected device into calibration mode 1, and leaving by the toolbar back,
 * the back key or on completion sends mode 0 before finishing. While mode is 0, the first color
 * tapped is remembered in mSelectView, and pressing next sends that color's code (red 1, green 2,
 * blue 3), hides its panel and moves mode to 1. In step two, tapping a different color and
 * pressing next sends that code, shows a completion toast and closes one second later. The up
 * button resets the devices and returns to step one.
 */
package com.vellenia.christmastreeled.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.databinding.ActivityColorCalibrationBinding;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;
import com.vellenia.christmastreeled.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 彩灯校正页面
 */
public class ColorCalibrationActivity extends BaseActivity {
    private ActivityColorCalibrationBinding mCalibrationBinding;

    /**
     * The three color buttons in red, green, blue order; selectColor walks this list so that at
     * most one of them is selected at a time.
     */
    private List<View> mViewList = new ArrayList<>();
    /**
     * First color picked in step one; selectColor changes it only while mode is 0, so in step two
     * it still names the first color while the selection moves to the second.
     */
    private View mSelectView;
    /**
     * Calibration step: 0 while choosing the first color, 1 after next has been pressed once; the
     * up button moves it back to 0.
     */
    private int mode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCalibrationBinding = ActivityColorCalibrationBinding.inflate(getLayoutInflater());
        setContentView(mCalibrationBinding.getRoot());

        mode = 0;
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so the devices are put back
        // into calibration mode 1 each time.
        sendColorCalibrationMode(1);
    }

    private void initView() {
        mViewList.add(mCalibrationBinding.ivRed);
        mViewList.add(mCalibrationBinding.ivGreen);
        mViewList.add(mCalibrationBinding.ivBlue);
        // Next stays disabled until a color is picked, and up stays disabled until step two
        // begins.
        mCalibrationBinding.ivNext.setEnabled(false);
        mCalibrationBinding.ivUp.setEnabled(false);
    }

    private void initListener() {
        mCalibrationBinding.ttToolbar.setOnBackListener(v -> {
            sendColorCalibrationMode(0);
            finish();
        });
        mCalibrationBinding.ivUp.setOnClickListener((v) -> {
            // Each device gets mode 0 now and mode 1 about 100 ms later, restarting its
            // calibration.
            resetColorCalibration();
            mode--;
            // With mode back at 0, this shows again the panel of the first color that step one
            // hid.
            updateUi(0);
            mCalibrationBinding.ivUp.setSelected(false);
            mCalibrationBinding.ivUp.setEnabled(false);
        });
        mCalibrationBinding.ivNext.setOnClickListener((v) -> {
            if(mode == 0) {
                // updateUi runs before mode++, so it takes the step-one branch: it sends the first
                // color's code and hides that color's panel.
                updateUi(1);
                mode++;
                mCalibrationBinding.ivUp.setSelected(true);
                mCalibrationBinding.ivUp.setEnabled(true);
            } else {
                // In step two nothing is sent unless a color other than mSelectView is currently
                // selected.
                updateUi(1);
            }
        });
        mCalibrationBinding.ivRed.setOnClickListener((v) -> {
            // Tapping the color that is already selected does nothing; the first pick also enables
            // next, which stays enabled afterwards.
            if(!mCalibrationBinding.ivRed.isSelected()) {
                if(!mCalibrationBinding.ivNext.isSelected()) {
                    mCalibrationBinding.ivNext.setSelected(true);
                    mCalibrationBinding.ivNext.setEnabled(true);
                }
                selectColor(mCalibrationBinding.ivRed);
            }
        });
        mCalibrationBinding.ivGreen.setOnClickListener((v) -> {
            if(!mCalibrationBinding.ivGreen.isSelected()) {
                if(!mCalibrationBinding.ivNext.isSelected()) {
                    mCalibrationBinding.ivNext.setSelected(true);
                    mCalibrationBinding.ivNext.setEnabled(true);
                }
                selectColor(mCalibrationBinding.ivGreen);
            }
        });
        mCalibrationBinding.ivBlue.setOnClickListener((v) -> {
            if(!mCalibrationBinding.ivBlue.isSelected()) {
                if(!mCalibrationBinding.ivNext.isSelected()) {
                    mCalibrationBinding.ivNext.setSelected(true);
                    mCalibrationBinding.ivNext.setEnabled(true);
                }
                selectColor(mCalibrationBinding.ivBlue);
            }
        });
    }

    /**
     * ui 0 shows the hidden panel of mSelectView again; any other value sends calibration codes
     * for the current step. Example in step two: first pick green, then blue. mSelectView is green
     * and ivBlue is selected, so code 3 is sent and the page closes after 1000 ms.
     */
    private void updateUi(int ui) {
        if(ui == 0) {
            if(mSelectView == mCalibrationBinding.ivRed) {
                mCalibrationBinding.llRed.setVisibility(View.VISIBLE);
            } else if(mSelectView == mCalibrationBinding.ivGreen) {
                mCalibrationBinding.llGreen.setVisibility(View.VISIBLE);
            } else {
                mCalibrationBinding.llBlue.setVisibility(View.VISIBLE);
            }
        } else {
            boolean isAllColorCalibration = false;
            if(mode == 0) {
                if(mSelectView == mCalibrationBinding.ivRed) {
                    sendColorCalibration(1);
                    mCalibrationBinding.llRed.setVisibility(View.GONE);
                } else if(mSelectView == mCalibrationBinding.ivGreen) {
                    sendColorCalibration(2);
                    mCalibrationBinding.llGreen.setVisibility(View.GONE);
                } else {
                    sendColorCalibration(3);
                    mCalibrationBinding.llBlue.setVisibility(View.GONE);
                }
            } else {
                // selectColor keeps exactly one view selected, so at most one of each pair of
                // checks below is true and at most one code is sent.
                if(mSelectView == mCalibrationBinding.ivRed) {
                    if(mCalibrationBinding.ivGreen.isSelected()) {
                        sendColorCalibration(2);
                        isAllColorCalibration = true;
                    }
                    if(mCalibrationBinding.ivBlue.isSelected()) {
                        sendColorCalibration(3);
                        isAllColorCalibration = true;
                    }
                } else if(mSelectView == mCalibrationBinding.ivGreen) {
                    if(mCalibrationBinding.ivRed.isSelected()) {
                        sendColorCalibration(1);
                        isAllColorCalibration = true;
                    }
                    if(mCalibrationBinding.ivBlue.isSelected()) {
                        sendColorCalibration(3);
                        isAllColorCalibration = true;
                    }
                } else if(mSelectView == mCalibrationBinding.ivBlue) {
                    if(mCalibrationBinding.ivRed.isSelected()) {
                        sendColorCalibration(1);
                        isAllColorCalibration = true;
                    }
                    if(mCalibrationBinding.ivGreen.isSelected()) {
                        sendColorCalibration(2);
                        isAllColorCalibration = true;
                    }
                }
                // The flag is set only when a second, different color was chosen; otherwise
                // pressing next leaves the page open.
                if(isAllColorCalibration) {
                    ToastUtils.getInstance(this).showToast(getResources().getString(R.string.verification_completed));
                    // Mode 0 is sent and the page closes 1000 ms after the toast appears.
                    mCalibrationBinding.ivNext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendColorCalibrationMode(0);
                            finish();
                        }
                    }, 1000);

                }
            }
        }
    }

    /**
     * Marks only the given view as selected among the three, or clears all of them when view is
     * null. In step one it also records the view as mSelectView, so picks in step two don't
     * replace the first color.
     */
    private void selectColor(View view) {
        for(View view1 : mViewList) {
            if (view == null) {
                view1.setSelected(false);
            } else {
                if(mode == 0) {
                    mSelectView = view;
                }
                view1.setSelected(view1 == view);
            }
        }
    }

    /**
     * The parameter mode shadows the field, so the field is not changed here. Each connected
     * device is cast to SjtyBleDevice, so any other device type would throw ClassCastException.
     * With no connected devices nothing is sent.
     */
    private void sendColorCalibrationMode(int mode) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if(allConnectDevice != null && allConnectDevice.size() > 0) {
            for (BaseDevice baseDevice : allConnectDevice) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) baseDevice;
                sjtyBleDevice.setColorCalibrationMode(mode, null);
            }
        }
    }
    /**
     * Sends the color code (1 red, 2 green, 3 blue, as mapped in updateUi) to every connected
     * device, with the same cast rule as sendColorCalibrationMode.
     */
    private void sendColorCalibration(int type) {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if(allConnectDevice != null && allConnectDevice.size() > 0) {
            for (BaseDevice baseDevice : allConnectDevice) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) baseDevice;
                sjtyBleDevice.setColorCalibration(type, null);
            }
        }
    }

    private void resetColorCalibration() {
        Collection<BaseDevice> allConnectDevice = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if(allConnectDevice != null && allConnectDevice.size() > 0) {
            for (BaseDevice baseDevice : allConnectDevice) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) baseDevice;
                sjtyBleDevice.setColorCalibrationMode(0, null);
                // Each device gets its own delayed runnable, so every device receives mode 1 about
                // 100 ms after its own mode 0.
                mCalibrationBinding.ivNext.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sjtyBleDevice.setColorCalibrationMode(1, null);
                    }
                }, 100);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Like the toolbar back, this takes the devices out of calibration mode before the page
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendColorCalibrationMode(0);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the page from any context with no extras, so every visit starts at step one.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ColorCalibrationActivity.class);
        context.startActivity(intent);
    }
}
