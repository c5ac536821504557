/*
 * Dialog that lists the BLE devices chosen for connection and enables its start button once no
 * entry is still connecting and at least one is connected. refreshView loads the entries into
 * mDeviceList, marking those already known to DeviceConnectedBus as connected and dropping
 * repeated MAC addresses. onResume then submits that list to the adapter. The onDeviceConnected
 * and onError callbacks update the matching entry's connecting and connected flags and re-check
 * the button. Closing or starting clears the list, tells the optional OnDialogListener which
 * button was used, and dismisses the dialog.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.ui.adapter.SelectedDeviceAdapter;
import com.vellenia.christmastreeled.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceConnectDialogListener extends DialogFragment implements DeviceConnectedListener {
    private View mView;
    private RecyclerView mRecViewSelectedDevices;
    private ImageView mIvClose;
    /**
     * Entries are submitted to the adapter in onResume. The connection callbacks change these
     * BleBean objects in place and then notify the adapter.
     */
    private List<BleBean> mDeviceList = new ArrayList<BleBean>();
    private SelectedDeviceAdapter mSelectedDeviceAdapter;
    private Button mBtnStart;
    /**
     * Set by the one-argument constructor; otherwise filled from requireContext in onViewCreated.
     */
    private Context mContext;

    public DeviceConnectDialogListener() {
    }

    public DeviceConnectDialogListener(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_device_connection, container, false);
        // Drops the title and makes the window background transparent so only the inflated layout
        // is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // Widens the dialog's container to nine tenths of the screen. Integer division runs first,
        // so a 1080-pixel screen gives 108*9=972.
        layoutParams.width = DisplayUtils.getScreenWidth() / 10 * 9;
        viewGroup.setLayoutParams(layoutParams);
        if (mContext == null) {
            mContext = requireContext();
        }
        // A new adapter is created here even if refreshView already made one. The entries live in
        // mDeviceList and reach the adapter in onResume.
        mSelectedDeviceAdapter = new SelectedDeviceAdapter(mContext);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding happens on every resume, after which the current list is submitted and a full
        // redraw is forced.
        mRecViewSelectedDevices.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecViewSelectedDevices.setAdapter(mSelectedDeviceAdapter);
        Log.e("TAG", "===onResume: " + mDeviceList.size());
        if (mDeviceList.size() > 0) {
            for (BleBean bleBean : mDeviceList) {
                Log.e("TAG", "===onResume: " + mDeviceList.size() + " ===: " + bleBean.printParameter());
            }
        }
        mSelectedDeviceAdapter.submitList(mDeviceList);
        mSelectedDeviceAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mIvClose.setOnClickListener(v -> {
            //关闭dialog
            mDeviceList.clear();
            mSelectedDeviceAdapter.notifyDataSetChanged();
            if (mOnDialogCloseListener != null) {
                mOnDialogCloseListener.onDialogClose();
            }
            dismiss();
        });
        mBtnStart.setOnClickListener(v -> {
            mDeviceList.clear();
            mSelectedDeviceAdapter.notifyDataSetChanged();
            if (mOnDialogCloseListener != null) {
                mOnDialogCloseListener.onDialogConfirm();
            }
            dismiss();
        });
    }

    private void initView(View v) {
        mIvClose = v.findViewById(R.id.iv_close);
        mRecViewSelectedDevices = v.findViewById(R.id.rv_selected_device);
        mBtnStart = v.findViewById(R.id.btn_start);
    }

    @Override
    public void onDeviceConnected(String address) {
        Log.e("TAG", "===Connected:Dialog:position: " + address + " ===mDeviceList.size(): " + mDeviceList.size());
        if (mDeviceList.size() > 0) {

            // Stays true only while no other entry is still connecting; entries that are neither
            // connecting nor connected do not block it.
            boolean isConnected = true;
            for (BleBean bleBean : mDeviceList) {
                if (bleBean.getBleMacAddress().equals(address)) {
                    bleBean.setConning(false);
                    bleBean.setConn(true);
                } else {
                    if (bleBean.isConning()) {
                        isConnected = false;
                    }
                }
            }
            mSelectedDeviceAdapter.notifyDataSetChanged();
            // Example: A, B and C are connecting and A connects; B and C still block the button.
            // When the last one connects and no entry is connecting, the button is enabled and
            // turned green, but only while the fragment is resumed.
            if (isConnected) {
                if (this.isResumed() && mBtnStart != null) {
                    this.mBtnStart.setEnabled(true);
                    if (this.isAdded())
                        this.mBtnStart.setBackgroundColor(this.getResources().getColor(R.color.green_255));
                }
            }
        }

    }

    @Override
    public void onError(String address) {
        if (mDeviceList.size() > 0) {

            boolean isConnected = true;
            for (BleBean bleBean : mDeviceList) {
                if (bleBean.getBleMacAddress().equals(address)) {
                    bleBean.setConning(false);
                    // The failed entry stops connecting, and its connected flag comes from whether
                    // DeviceConnectedBus still lists that address.
                    bleBean.setConn(isConnected(address));
                } else {
                    if (bleBean.isConning()) {
                        isConnected = false;
                    }
                }
            }
            mSelectedDeviceAdapter.notifyDataSetChanged();
            if (isConnected) {
                if (this.isResumed() && mBtnStart != null) {
                    // After an error, the button also needs at least one connected entry, so a
                    // round where every device failed leaves it unchanged.
                    boolean isConnectedAny = false;
                    for (BleBean bleBean : mDeviceList) {
                        if (bleBean.isConn()) {
                            isConnectedAny = true;
                            break;
                        }
                    }
                    if (isConnectedAny) {
                        this.mBtnStart.setEnabled(true);
                        if (this.isAdded())
                            this.mBtnStart.setBackgroundColor(this.getResources().getColor(R.color.green_255));
                    }

                }
            }
        }
        Log.e("TAG", "===onError:Dialog ");
    }

    public interface OnDialogListener {
        void onDialogConfirm();

        void onDialogClose();
    }

    private OnDialogListener mOnDialogCloseListener;

    public void setOnDialogCloseListener(OnDialogListener onDialogCloseListener) {
        this.mOnDialogCloseListener = onDialogCloseListener;
    }

    public void refreshView(List<BleBean> list) {
        if (mSelectedDeviceAdapter == null) {
            mSelectedDeviceAdapter = new SelectedDeviceAdapter(mContext);
        }
        // Null or empty input leaves the current entries untouched; otherwise the list is rebuilt
        // from scratch.
        if (mDeviceList != null) {
            if (list != null && list.size() > 0) {
                mDeviceList.clear();
                List<BleBean> bleBeanList = refreshList(list);
                for (BleBean bleBean : bleBeanList) {
                    // Keeps the first entry for each MAC address, so A, B, A yields A, B.
                    if (mDeviceList.size() <= 0) {
                        mDeviceList.add(bleBean);
                    } else {
                        boolean hasRepeat = false;
                        for (BleBean bleBeanData : mDeviceList) {
                            if (bleBean.getBleMacAddress().equals(bleBeanData.getBleMacAddress())) {
                                hasRepeat = true;
                                break;
                            }
                        }
                        if (!hasRepeat){
                            mDeviceList.add(bleBean);
                        }

                    }

                }
            }
        }
    }

    /**
     * Returns the same BleBean objects, not copies. When DeviceConnectedBus reports no connected
     * devices, they are returned unchanged.
     */
    private List<BleBean> refreshList(List<BleBean> list) {
        List<BleBean> bleBeanList = new ArrayList<>();
        DeviceConnectedBus deviceConnectedBus = DeviceConnectedBus.getInstance(App.getInstance());
        Collection<BaseDevice> baseDevices = deviceConnectedBus.getAllConnectDevice();
        if (baseDevices.size() > 0) {
            boolean isConnected = true;
            for (BleBean bleBean : list) {
                boolean matches = false;
                for (BaseDevice baseDevice : baseDevices) {
                    if (baseDevice.getBluetoothGatt().getDevice().getAddress().equals(bleBean.getBleMacAddress())) {
                        matches = true;
                        break;
                    }
                }
                // An entry already connected on the bus is marked connected, not connecting and
                // unselected.
                if (matches) {
                    bleBean.setConn(true);
                    bleBean.setConning(false);
                    bleBean.setSelect(false);

                } else {
                    isConnected = false;
                }
                bleBeanList.add(bleBean);
            }
            // The button is enabled here only when every entry matched a connected device and the
            // fragment is resumed.
            if (isConnected) {
                if (this.isResumed() && mBtnStart != null) {
                    boolean isConnectedAny = false;
                    for (BleBean bleBean : bleBeanList) {
                        if (bleBean.isConn()) {
                            isConnectedAny = true;
                            break;
                        }
                    }
                    if (isConnectedAny) {
                        this.mBtnStart.setEnabled(true);
                        if (this.isAdded())
                            this.mBtnStart.setBackgroundColor(this.getResources().getColor(R.color.green_255));
                    }
                }
            }
        } else {
            bleBeanList.addAll(list);
        }
        return bleBeanList;
    }


    /**
     * True when any device connected on the bus has this GATT device address; address must not be
     * null.
     */
    private boolean isConnected(String address) {
        boolean isConnected = false;
        DeviceConnectedBus deviceConnectedBus = DeviceConnectedBus.getInstance(App.getInstance());
        Collection<BaseDevice> baseDevices = deviceConnectedBus.getAllConnectDevice();
        for (BaseDevice baseDevice : baseDevices) {
            if (address.equals(baseDevice.getBluetoothGatt().getDevice().getAddress())) {
                isConnected = true;
            }
        }
        return isConnected;
    }

}
