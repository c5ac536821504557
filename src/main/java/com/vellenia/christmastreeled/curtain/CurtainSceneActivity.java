/*
 * Screen for picking one of ten light scenes and setting brightness and speed, sending each choice
 * to every connected device. onCreate builds the grid and controls and registers with
 * OnReceivedDataHolder, and onDestroy unregisters. Brightness and speed live in the shared Base
 * fields: onStart and matching notifications copy them into the seek bars, while the plus and
 * minus buttons and seek-bar releases write them and send the value. Subclasses can swap the
 * binding and grid adapter through inflateBinding and createAdapter.
 */
package com.vellenia.christmastreeled.curtain;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.curtain.adapter.CurtainSceneAdapter;
import com.vellenia.christmastreeled.databinding.ActivityCurtainSceneBinding;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.SceneInfo;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;
import com.vellenia.christmastreeled.utils.DisplayUtils;
import com.vellenia.christmastreeled.widgets.TopToolbar;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern1;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern10;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern2;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern3;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern4;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern5;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern6;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern7;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern8;
import com.vellenia.christmastreeled.widgets.christmas.pattern.Pattern9;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CurtainSceneActivity extends BaseActivity implements OnReceivedData {
    /**
     * Set while the user drags either seek bar, and shared by both, so onProgressChanged can tell
     * a drag from setProgress calls made by code.
     */
    private boolean isTouch;
    private ActivityCurtainSceneBinding mSceneBinding;
    /**
     * The ten scenes in grid order; index n maps to device scene mode n + 1, and at most one entry
     * is marked selected.
     */
    private List<SceneInfo> mPictureInfoList = new ArrayList<>();
    /**
     * Selection changes are always pushed to this instance, which is also what createAdapter
     * returns here.
     */
    private CurtainSceneAdapter mDiyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView and initListener, which both reach the views through it.
        mSceneBinding = inflateBinding();
        setContentView(mSceneBinding.getRoot());
        initView();
        initListener();
        // The holder's list keeps this activity until the unregister in onDestroy.
        OnReceivedDataHolder.getInstance().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        queryDeviceStatus();
        // Runs with isTouch false, so the listener does not rewrite Base and nothing is sent.
        mSceneBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
        mSceneBinding.sbSpeed.setProgress(Base.SPEED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnReceivedDataHolder.getInstance().unregister(this);
    }

    private void initView() {
        mPictureInfoList.clear();
        mPictureInfoList.add(new SceneInfo(new Pattern1()));
        mPictureInfoList.add(new SceneInfo(new Pattern2()));
        mPictureInfoList.add(new SceneInfo(new Pattern3()));
        mPictureInfoList.add(new SceneInfo(new Pattern4()));
        mPictureInfoList.add(new SceneInfo(new Pattern5()));
        mPictureInfoList.add(new SceneInfo(new Pattern6()));
        mPictureInfoList.add(new SceneInfo(new Pattern7()));
        mPictureInfoList.add(new SceneInfo(new Pattern8()));
        mPictureInfoList.add(new SceneInfo(new Pattern9()));
        mPictureInfoList.add(new SceneInfo(new Pattern10()));

        CurtainSceneAdapter.OnItemSelectListener listener = new CurtainSceneAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                SceneInfo sceneInfo = mPictureInfoList.get(position);
                // Tapping the scene already selected returns early, so no repeat command is sent.
                if (sceneInfo.isSelect()) return;

                for (SceneInfo info : mPictureInfoList) {
                    // Marks only the tapped entry, compared by identity, clearing any earlier
                    // selection.
                    info.setSelect(info == mPictureInfoList.get(position));
                }
                // Positions are zero-based while modes start at 1: the third tile, position 2,
                // sends mode 3.
                sendSceneMode(position + 1);
                mDiyAdapter.setSelectPosition(position);
            }

            @Override
            public void onLongItemSelected(int position) {

            }
        };
        // Built before the setAdapter call below, since createAdapter returns this field and would
        // otherwise give the grid null.
        mDiyAdapter = new CurtainSceneAdapter(this, mPictureInfoList, listener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mSceneBinding.rvSceneList.setLayoutManager(gridLayoutManager);
        mSceneBinding.rvSceneList.setAdapter(createAdapter(mPictureInfoList, listener));
        mSceneBinding.rvSceneList.setPadding(0, 0, 0, 0);
        mSceneBinding.rvSceneList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 15 dp gap under each tile, with other sides zero; two columns put the
                // ten scenes in five rows.
                outRect.bottom = DisplayUtils.dp2px(15);
            }
        });
    }

    /**
     * The screen's views. The tree's scene screen shows its own layout, which has the same views,
     * through this binding.
     */
    protected ActivityCurtainSceneBinding inflateBinding() {
        return ActivityCurtainSceneBinding.inflate(getLayoutInflater());
    }

    /**
     * The grid's adapter over the scenes, answering taps with the listener. The tree's scene
     * screen draws the same scenes with its own adapter.
     */
    protected RecyclerView.Adapter<?> createAdapter(List<SceneInfo> sceneInfoList, CurtainSceneAdapter.OnItemSelectListener listener) {
        return mDiyAdapter;
    }

    private void sendBrightness(int progress) {
        // Each connected device is cast to SjtyBleDevice and given the value with no result
        // callback; an empty or null collection sends nothing.
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice mSjtyBleDevice = (SjtyBleDevice) device;
                mSjtyBleDevice.setBrightness(progress, null);
            }
        }
    }

    private void sendSpeed(int progress) {
        // Same fan-out as sendBrightness, for the speed value.
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice mSjtyBleDevice = (SjtyBleDevice) device;
                mSjtyBleDevice.setModSpeed(progress, null);
            }
        }
    }

    private void sendSceneMode(int mode) {
        // Same fan-out, for the 1-based scene mode.
        Collection<BaseDevice> devices = DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice();
        if (devices != null && devices.size() > 0) {
            for (BaseDevice device : devices) {
                SjtyBleDevice mSjtyBleDevice = (SjtyBleDevice) device;
                mSjtyBleDevice.setSceneMode(mode, null);
            }
        }
    }

    private void initListener() {
        mSceneBinding.ttToolbar.setOnBackListener(new TopToolbar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        mSceneBinding.ivBrightnessAdd.setOnClickListener(view -> {
            int progress = mSceneBinding.sbBrightness.getProgress();
            // Steps by one within 0 to 100: at 99 a tap stores and sends 100, and further taps are
            // ignored.
            if (progress < 100) {
                progress++;
                // The button path leaves isTouch false, so Base.BRIGHTNESS is set here and the
                // value is sent directly.
                mSceneBinding.sbBrightness.setProgress(progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        mSceneBinding.ivBrightnessReduce.setOnClickListener(view -> {
            int progress = mSceneBinding.sbBrightness.getProgress();
            // At 0 the tap does nothing; otherwise it sets, stores and sends like the plus button.
            if (progress > 0) {
                progress--;
                mSceneBinding.sbBrightness.setProgress(progress);
                Base.BRIGHTNESS = progress;
                sendBrightness(progress);
            }
        });
        mSceneBinding.sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only a drag writes Base; the value is sent once on release, not on every step.
                if (isTouch) {
                    Base.BRIGHTNESS = i;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // This flag is shared with the speed bar's listener.
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the final thumb position, then clears the flag so later setProgress calls
                // leave Base alone.
                if (isTouch) {
                    sendBrightness(seekBar.getProgress());
                }
                //标记释放
                isTouch = false;
            }
        });
        mSceneBinding.ivSpeedAdd.setOnClickListener(view -> {
            int progress = mSceneBinding.sbSpeed.getProgress();
            // Steps by one within 0 to 5: at 4 a tap stores and sends 5, and further taps are
            // ignored.
            if (progress < 5) {
                progress++;
                mSceneBinding.sbSpeed.setProgress(progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        mSceneBinding.ivSpeedReduce.setOnClickListener(view -> {
            int progress = mSceneBinding.sbSpeed.getProgress();
            if (progress > 0) {
                progress--;
                // Base.SPEED is set here by the buttons, for the same isTouch reason as
                // brightness.
                mSceneBinding.sbSpeed.setProgress(progress);
                Base.SPEED = progress;
                sendSpeed(progress);
            }
        });
        mSceneBinding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same drag-only rule as the brightness bar.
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
                    // One speed command per drag, carrying the released value.
                    sendSpeed(seekBar.getProgress());
                }
                //标记释放
                isTouch = false;
            }
        });
    }

    @Override
    public void onNotifyData(BluetoothGatt gatt, String data) {
        // Only notifications beginning with this prefix refresh the bars, from whatever Base
        // currently holds; the data is not parsed here.
        if (data.startsWith("BBE3")) {
            mSceneBinding.sbBrightness.setProgress(Base.BRIGHTNESS);
            mSceneBinding.sbSpeed.setProgress(Base.SPEED);
        }
    }

    /**
     * The remaining BLE events need no action on this screen.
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
