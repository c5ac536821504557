/*
 * Keeps the two timers in the shared Base.sAlarmOpenBean and Base.sAlarmShutBean and mirrors them
 * on screen. Each tap edits the shared bean, redraws both blocks through updateUi and pushes that
 * block's full settings to every connected device through onTimerChanged. Replies from the
 * devices, received while the activity is registered from onCreate to onDestroy, overwrite the
 * beans through readTimer and then trigger a redraw. Because the state lives in Base, the screen
 * first shows whatever the beans already hold, until a device answers.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityTimerBinding;
import com.vellenia.christmastreeled.entity.AlarmBean;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.utils.BaseUtils;

import java.util.Collection;
import java.util.Locale;

/**
 * Device timers. Block one is the timed switch-on (E1, with the sunrise option), block two the
 * timed switch-off (E2). On start the phone's time goes to every device (FF) and the first device
 * is asked for both timers (E4, E5). Power, time (BaseUtils' time dialog), the seven day toggles
 * and the sunrise option change Base.sAlarmOpenBean / sAlarmShutBean and send the whole timer to
 * every connected device.
 *
 * <p>The code leaves the meaning of some bytes open; taken from the commands' parameters: type 1
 * is the timer on and 0 off; cycle is a day mask with bit i (i = 0..6) for tv_cycle_one..seven;
 * isSunrise 1 is with sunrise. The replies "BBE4 type hour minute cycle isSunrise" and
 * "BBE5 type hour minute cycle" carry the bytes in the order of the command's parameters.
 */
public class TimerActivity extends BaseActivity implements OnReceivedData {

    private ActivityTimerBinding mTimerBinding;
    /**
     * These are the switch-on block's day toggles: element i shows bit i of sAlarmOpenBean's
     * cycle, and tapping it flips that bit.
     */
    private TextView[] mOpenCycles;
    /**
     * Same as mOpenCycles, but for sAlarmShutBean's cycle.
     */
    private TextView[] mShutCycles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerBinding = ActivityTimerBinding.inflate(getLayoutInflater());
        setContentView(mTimerBinding.getRoot());
        mOpenCycles = new TextView[]{mTimerBinding.tvCycleOne, mTimerBinding.tvCycleTwo, mTimerBinding.tvCycleThree,
                mTimerBinding.tvCycleFour, mTimerBinding.tvCycleFive, mTimerBinding.tvCycleSix, mTimerBinding.tvCycleSeven};
        mShutCycles = new TextView[]{mTimerBinding.tvCycleOne2, mTimerBinding.tvCycleTwo2, mTimerBinding.tvCycleThree2,
                mTimerBinding.tvCycleFour2, mTimerBinding.tvCycleFive2, mTimerBinding.tvCycleSix2, mTimerBinding.tvCycleSeven2};
        mTimerBinding.ttToolbar.setOnBackListener(view -> finish());
        // Must run after both arrays are filled, because initBlock attaches a listener to every
        // element.
        initBlock(true, mTimerBinding.ivTimerPower, mTimerBinding.ivTimeSelect, mOpenCycles);
        initBlock(false, mTimerBinding.ivTimerPower2, mTimerBinding.ivTimeSelect2, mShutCycles);
        mTimerBinding.rlSunriseMode.setOnClickListener(view -> {
            // Sunrise belongs to the switch-on timer only, so this toggle resends the open timer
            // and never the shut one.
            Base.sAlarmOpenBean.setIsSunrise(Base.sAlarmOpenBean.getIsSunrise() == 1 ? 0 : 1);
            onTimerChanged(true);
        });
        // Draws what the shared beans already hold; the values from BBE4 and BBE5 replace them
        // when those replies arrive.
        updateUi();
        OnReceivedDataHolder.getInstance().register(this);
    }

    @Override
    protected void onStart() {
        // onStart runs every time the screen becomes visible, so the time sync and the timer query
        // repeat each time.
        super.onStart();
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        // With no connected device nothing is sent, and the screen keeps the shared beans' values.
        if (devices != null && devices.size() > 0) {
            // The device runs its timers on its own clock, so every device gets the phone's time.
            for (BaseDevice device : devices) {
                ((SjtyBleDevice) device).synchronizationTime(null);
            }
            // Like the status query, the timers are read from the first device only.
            SjtyBleDevice first = (SjtyBleDevice) devices.iterator().next();
            first.queryOpenTimerStatus(null);
            first.queryShutTimerStatus(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnReceivedDataHolder.getInstance().unregister(this);
    }

    /**
     * Power toggles the timer, the time button opens the time dialog and each day toggle flips its
     * bit; every change is sent at once.
     */
    private void initBlock(boolean open, ImageView power, ImageView timeSelect, TextView[] cycles) {
        // The bean is chosen once, so every listener edits the object Base held at this moment. If
        // Base later got a new AlarmBean, these listeners would still edit the old one.
        AlarmBean bean = open ? Base.sAlarmOpenBean : Base.sAlarmShutBean;
        power.setOnClickListener(view -> {
            // Flips between 1 and 0; any other value read from a reply becomes 1.
            bean.setType(bean.getType() == 1 ? 0 : 1);
            onTimerChanged(open);
        });
        // The dialog opens at the bean's current hour and minute. Nothing changes and nothing is
        // sent unless its callback fires.
        timeSelect.setOnClickListener(view -> BaseUtils.showDialog(this, bean.getHour(), bean.getMinute(), (hour, minites) -> {
            bean.setHour(hour);
            bean.setMinute(minites);
            onTimerChanged(open);
        }));
        for (int i = 0; i < cycles.length; i++) {
            // Computed for each iteration and captured by the lambda, e.g. i = 3 gives bit 8.
            int bit = 1 << i;
            cycles[i].setOnClickListener(view -> {
                // XOR flips only this day, e.g. with i = 2 (bit 4) cycle 5 becomes 1, and a second
                // tap restores 5.
                bean.setCycle(bean.getCycle() ^ bit);
                onTimerChanged(open);
            });
        }
    }

    /**
     * Redraws before sending, so the screen shows the change even when no device is connected.
     * Only the block chosen by open is sent.
     */
    private void onTimerChanged(boolean open) {
        updateUi();
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
                if (open) {
                    AlarmBean bean = Base.sAlarmOpenBean;
                    // The whole timer is sent, not just the changed field, so each device ends up
                    // with exactly the shared bean's state.
                    sjtyBleDevice.setOpenTimer(bean.getType(), bean.getHour(), bean.getMinute(), bean.getCycle(), bean.getIsSunrise(), null);
                } else {
                    AlarmBean bean = Base.sAlarmShutBean;
                    // The switch-off command takes no sunrise value.
                    sjtyBleDevice.setShutTimer(bean.getType(), bean.getHour(), bean.getMinute(), bean.getCycle(), null);
                }
            }
        }
    }

    private void updateUi() {
        showBlock(Base.sAlarmOpenBean, mTimerBinding.ivTimerPower, mTimerBinding.tvTime, mOpenCycles);
        showBlock(Base.sAlarmShutBean, mTimerBinding.ivTimerPower2, mTimerBinding.tvTime2, mShutCycles);
        // The sunrise indicator follows the switch-on bean only.
        mTimerBinding.ivTimerMode.setSelected(Base.sAlarmOpenBean.getIsSunrise() == 1);
    }

    private void showBlock(AlarmBean bean, ImageView power, TextView time, TextView[] cycles) {
        power.setSelected(bean.getType() == 1);
        // Two digits each, with Locale.US so the digits stay ASCII, e.g. hour 7 and minute 5 show
        // as 07:05.
        time.setText(String.format(Locale.US, "%02d:%02d", bean.getHour(), bean.getMinute()));
        for (int i = 0; i < cycles.length; i++) {
            // Bit i selects day i, e.g. cycle 5 (binary 101) selects days one and three.
            cycles[i].setSelected((bean.getCycle() >> i & 1) == 1);
        }
    }

    /**
     * Reads one timer from a reply: type, hour, minute, cycle from byte 2 on, then isSunrise when
     * withSunrise.
     */
    private void readTimer(String data, AlarmBean bean, boolean withSunrise) {
        // Each byte is two hex characters after the four-character prefix, e.g. "BBE401071E7F01"
        // gives type 1, hour 7, minute 30, cycle 127 (all seven days) and isSunrise 1.
        bean.setType(StringHexUtils.sixteenStr2Ten(data.substring(4, 6)));
        bean.setHour(StringHexUtils.sixteenStr2Ten(data.substring(6, 8)));
        bean.setMinute(StringHexUtils.sixteenStr2Ten(data.substring(8, 10)));
        bean.setCycle(StringHexUtils.sixteenStr2Ten(data.substring(10, 12)));
        if (withSunrise) {
            bean.setIsSunrise(StringHexUtils.sixteenStr2Ten(data.substring(12, 14)));
        }
    }

    @Override
    public void onNotifyData(BluetoothGatt gatt, String data) {
        // The length checks make sure every substring that readTimer takes exists: 14 characters
        // for the switch-on reply with sunrise, 12 for the switch-off reply. Shorter replies are
        // ignored.
        if (data.startsWith("BBE4") && data.length() >= 14) {
            readTimer(data, Base.sAlarmOpenBean, true);
            updateUi();
        } else if (data.startsWith("BBE5") && data.length() >= 12) {
            readTimer(data, Base.sAlarmShutBean, false);
            updateUi();
        }
    }

    /**
     * Connection events are not handled on this screen.
     */
    @Override
    public void onScanSuccessfully(BluetoothDevice device) {

    }

    @Override
    public void onConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onError(BluetoothGatt gatt) {

    }

    @Override
    public void onDisConnection(BluetoothGatt gatt) {

    }
}
