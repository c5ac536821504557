/*
 * Static helpers for the app's modal dialogs, a colour-to-hex formatter, a query for connected
 * Bluetooth LE devices and a loader for lighting-chain modes. Each show method builds a
 * non-cancelable Dialog, sizes and styles its window, and inflates a layout. It then hands both to
 * a matching private init method that wires the buttons to the caller's listener, and only after
 * that sets the content view and shows the dialog. The only mutable fields in the class are the
 * static hour and minute used by the time picker: the init methods seed them from the start
 * values, the wheel listeners update them, and the OK button reads them. getConnectedDevicesV2
 * filters the system's GATT-connected list through a reflective isConnected check, and
 * getLightingChains parses a bundled JSON file into Base.sLightingChainsModeList sorted by id.
 */
package com.vellenia.christmastreeled.utils;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.LightingChainsMode;
import com.vellenia.christmastreeled.ui.adapter.OtaDeviceListAdapter;
import com.vellenia.christmastreeled.widgets.HourCycleWheelView;
import com.vellenia.christmastreeled.widgets.MintesCycleWheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseUtils {

    private static final String TAG = "BaseUtils";
    /**
     * Holds the time picker's current selection; this state is shared by every open time dialog,
     * seeded by the wheel init methods and read by the OK button.
     */
    private static int hour;
    private static int minute;

    /**
     * Shows a centered tips dialog whose cancel button only dismisses and whose confirm button
     * calls listener.onPositive before dismissing, so listener must be non-null by the time
     * confirm is tapped.
     */
    public static void showDialog(Context mContext, String title, String content,OnPositiveListener listener) {
        int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        Dialog loadingImage = new Dialog(mContext);
        Window window = loadingImage.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Width is the screen width minus dp2px(30f), and height is a third of the screen height;
        // on a screen 2400 pixels tall the dialog is 800 pixels high.
        layoutParams.width = widthPixels - DisplayUtils.dp2px(30f);
        layoutParams.height = heightPixels / 3;
        layoutParams.horizontalMargin = 0;
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        // Non-cancelable, so back presses and outside touches do not close it; only the dialog's
        // own buttons do.
        loadingImage.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tips, null, false);
        // This replaces the white background set a few lines earlier, so this later call decides
        // the window background.
        window.getDecorView().setBackgroundResource(R.color.transparent);
        initView(loadingImage, view, title, content,listener);
        loadingImage.setContentView(view);
        loadingImage.show();
    }

    private static void initView(Dialog loadingImage, View view, String title, String content,OnPositiveListener listener) {
        TextView tv_tips_title = view.findViewById(R.id.tv_tips_title);
        TextView tv_tips_content = view.findViewById(R.id.tv_tips_content);
        TextView tv_tips_cancel = view.findViewById(R.id.tv_tips_cancel);
        TextView tv_tips_sure = view.findViewById(R.id.tv_tips_sure);
        // A null or empty title or content leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)){
            tv_tips_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)){
            tv_tips_content.setText(content);
        }
        // Cancel in this variant closes the dialog without notifying the listener.
        tv_tips_cancel.setOnClickListener(v -> loadingImage.dismiss());
        tv_tips_sure.setOnClickListener(v -> {
            listener.onPositive();
            loadingImage.dismiss();
        });
    }

    /**
     * Confirm-only variant: it passes showCancel false and a listener whose callbacks do nothing,
     * so the dialog just shows a message until confirm closes it.
     */
    public static void showDialog(Context mContext, String title, String content){
        showDialog(mContext,title,content,false,new OnDialogClickListener(){

            @Override
            public void onPositive() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Same sizing and styling as the first showDialog, but the listener hears about both buttons
     * and showCancel decides whether the cancel button appears.
     */
    public static void showDialog(Context mContext, String title, String content,boolean showCancel,OnDialogClickListener listener) {
        int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        Dialog loadingImage = new Dialog(mContext);
        Window window = loadingImage.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        layoutParams.width = widthPixels - DisplayUtils.dp2px(30f);
        layoutParams.height = heightPixels / 3;
        layoutParams.horizontalMargin = 0;
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        loadingImage.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tips, null, false);
        window.getDecorView().setBackgroundResource(R.color.transparent);
        initView(loadingImage, view, title, content,showCancel,listener);
        loadingImage.setContentView(view);
        loadingImage.show();
    }

    private static void initView(Dialog loadingImage, View view, String title, String content,boolean showCancel,OnDialogClickListener listener) {
        TextView tv_tips_title = view.findViewById(R.id.tv_tips_title);
        TextView tv_tips_content = view.findViewById(R.id.tv_tips_content);
        TextView tv_tips_cancel = view.findViewById(R.id.tv_tips_cancel);
        TextView tv_tips_sure = view.findViewById(R.id.tv_tips_sure);
        if (!TextUtils.isEmpty(title)){
            tv_tips_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)){
            tv_tips_content.setText(content);
        }
        // GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
        if (showCancel){
            tv_tips_cancel.setVisibility(View.VISIBLE);
        }else {
            tv_tips_cancel.setVisibility(View.GONE);
        }
        // Each callback runs before dismiss, so the listener runs while the dialog is still
        // showing.
        tv_tips_cancel.setOnClickListener(v -> {
            listener.onDismiss();
            loadingImage.dismiss();
        });
        tv_tips_sure.setOnClickListener(v -> {
            listener.onPositive();
            loadingImage.dismiss();
        });
    }



    /**
     * Bottom-anchored, full-width time picker; beginHour and beginMinites are used directly as
     * wheel positions, so they should lie in 0..23 and 0..59, and positive.onHour receives the
     * chosen values when OK is tapped.
     */
    public static void showDialog(Context mContext, int beginHour, int beginMinites, OnPositive positive) {
        Dialog loadingImage = new Dialog(mContext);
        Window window = loadingImage.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.horizontalMargin = 0;
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        loadingImage.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_time_select, null, false);
        // Wiring happens before setContentView and show, so the buttons and wheels are ready when
        // the dialog first appears.
        initView(loadingImage, view, beginHour, beginMinites, positive);
        loadingImage.setContentView(view);
        loadingImage.show();
    }

    private static void initView(Dialog loadingImage, View view, int beginHour, int beginMinites, OnPositive positive) {
        HourCycleWheelView hourCycleWheelView = view.findViewById(R.id.hourCycleWheel);
        MintesCycleWheelView mintesCycleWheelView = view.findViewById(R.id.minitesCycleWheel);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(v -> loadingImage.dismiss());
        // Reports the static fields rather than reading the wheels, so the result is the begin
        // values unless a wheel listener has fired since the dialog opened.
        tv_ok.setOnClickListener(v -> {
            positive.onHour(hour, minute);
            loadingImage.dismiss();
        });
        // Both init calls reset the static fields to the begin values, so a new dialog does not
        // inherit the previous dialog's selection.
        initHourCycleWheelData(hourCycleWheelView, beginHour, positive);
        initMinutesCycleWheelData(mintesCycleWheelView, beginMinites, positive);
    }

    /**
     * Fills the wheel with 24 two-digit labels so that position n shows hour n, selects beginHour
     * and stores it in hour; the returned value is that starting hour.
     */
    private static int initHourCycleWheelData(HourCycleWheelView mWheelView, int beginHour, OnPositive positive) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Pads single digits with a leading zero: 7 becomes "07", while 15 stays "15".
            if (i<10){
                labels.add("0"+i);
            }else {
                labels.add(i+"");
            }
        }
        //文字及颜色
        mWheelView.setLabels(labels);
        //被选中他的项的文字颜色
        mWheelView.setLabelSelectColor(Color.parseColor("#060606"));
        //是否循环滑动
        mWheelView.setCycleEnable(true);
        //设置默认偏移量
        mWheelView.setSelection(beginHour);
        hour = beginHour;
        // If the wheel rejects a size of 5, the error is only printed and setup continues with the
        // remaining styling.
        try {
            //设置显示的个数
            mWheelView.setWheelSize(5);
        } catch (HourCycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        //设置透明度，视觉差
        mWheelView.setAlphaGradual(0.60f);
        //分割线
        mWheelView.setDivider(Color.parseColor("#726E7D"),1.5f,0);
        // In #AARRGGBB form this is the selected label colour with an alpha byte of 0x50, so
        // unselected labels appear faded.
        mWheelView.setLabelColor(Color.parseColor("#50060606"));
        mWheelView.setSolid(Color.WHITE,Color.WHITE);
        mWheelView.setOnWheelItemSelectedListener(new HourCycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // Position maps straight to the hour because the labels start at 00 with no
                // offset.
                hour = position;
            }
        });
        return hour;
    }

    /**
     * Mirrors the hour setup with 60 labels, 00 to 59, and writes the selection into minute.
     */
    private static int initMinutesCycleWheelData(MintesCycleWheelView mWheelView, int beginMinites, OnPositive positive) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i<10){
                labels.add("0"+i);
            }else {
                labels.add(i+"");
            }
        }
        //文字及颜色
        mWheelView.setLabels(labels);
        //被选中他的项的文字颜色
        mWheelView.setLabelSelectColor(Color.parseColor("#060606"));
        //是否循环滑动
        mWheelView.setCycleEnable(true);
        //设置默认偏移量
        mWheelView.setSelection(beginMinites);
        minute = beginMinites;
        try {
            //设置显示的个数
            mWheelView.setWheelSize(5);
        } catch (MintesCycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        //设置透明度，视觉差
        mWheelView.setAlphaGradual(0.60f);
        //分割线
        mWheelView.setDivider(Color.parseColor("#726E7D"),1.5f,15);
        mWheelView.setSolid(Color.WHITE,Color.WHITE);
        mWheelView.setLabelColor(Color.parseColor("#50060606"));
        mWheelView.setOnWheelItemSelectedListener(new MintesCycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // As with hours, the wheel position equals the minute value.
                minute = position;
            }
        });
        return minute;
    }

    /**
     * Shows the device chooser with the same sizing as the tips dialogs; picking a row hands that
     * device to onClickListener and closes the dialog, while the close icon closes it with no
     * callback.
     */
    public static void showDeviceListDialog(Context mContext, List<SjtyBleDevice> mSelectedDeviceList, OnClickListener onClickListener) {
        int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        Dialog loadingImage = new Dialog(mContext);
        Window window = loadingImage.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        layoutParams.width = widthPixels - DisplayUtils.dp2px(30f);
        layoutParams.height = heightPixels / 3;
        layoutParams.horizontalMargin = 0;
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        loadingImage.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ota_device_list, null, false);
        window.getDecorView().setBackgroundResource(R.color.transparent);
        initDeviceListView(mContext, loadingImage, view, mSelectedDeviceList, onClickListener);
        loadingImage.setContentView(view);
        loadingImage.show();
    }

    private static void initDeviceListView(Context mContext, Dialog loadingImage, View view, List<SjtyBleDevice> mSelectedDeviceList, OnClickListener onClickListener) {
        RecyclerView rv_selected_device = view.findViewById(R.id.rv_selected_device);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        // The adapter is built over the caller's list and reports taps through this inner
        // listener.
        OtaDeviceListAdapter deviceListAdapter = new OtaDeviceListAdapter(mContext,mSelectedDeviceList,new OtaDeviceListAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(SjtyBleDevice device) {
                onClickListener.onClick(device);
                // The callback runs first, then the dialog closes, so one pick ends the dialog.
                loadingImage.dismiss();
            }
        });
        rv_selected_device.setLayoutManager(new LinearLayoutManager(mContext));
        rv_selected_device.setAdapter(deviceListAdapter);
        iv_close.setOnClickListener(v->loadingImage.dismiss());
    }

    /**
     * Asks for a light count; the listener gets the parsed value only after it passes the OK
     * button's minimum check, and the text watcher caps it at maxLightCount.
     */
    public static void showLightCountDialog(Context mContext, int maxLightCount,OnDialogLightCountClickListener listener) {
        int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        Dialog loadingImage = new Dialog(mContext);
        Window window = loadingImage.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        layoutParams.width = widthPixels - DisplayUtils.dp2px(30f);
        layoutParams.height = heightPixels / 3;
        layoutParams.horizontalMargin = 0;
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        loadingImage.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_light_count, null, false);
        window.getDecorView().setBackgroundResource(R.color.transparent);
        initLightCountView(mContext, maxLightCount, loadingImage, view, listener);
        loadingImage.setContentView(view);
        loadingImage.show();
    }

    private static void initLightCountView(Context mContext, int maxLightCount, Dialog loadingImage, View view, OnDialogLightCountClickListener listener) {
        EditText et_light_count = view.findViewById(R.id.et_light_count);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        MaterialButton btn_ok = view.findViewById(R.id.btn_ok);
        et_light_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clamps input as it is typed: with maxLightCount 300, typing 500 is replaced with
                // 300, and 0 or 00 is cleared. setText fires this watcher again, but the new text
                // is already in range or empty, so nothing further changes.
                if (!TextUtils.isEmpty(s)){
                    int inputAddress = Integer.parseInt(s.toString());
                    if (inputAddress > maxLightCount){
                        et_light_count.setText(""+maxLightCount);
                        // setText resets the cursor, so it is placed back after the last character
                        // for continued typing.
                        et_light_count.setSelection(et_light_count.getText().length());
                    }else if (inputAddress==0){
                        et_light_count.setText("");
                        et_light_count.setSelection(et_light_count.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_close.setOnClickListener(v -> loadingImage.dismiss());
        // Empty input and values under 10 only show a toast and leave the dialog open; any other
        // value, already capped by the watcher, is passed on and the dialog closes.
        btn_ok.setOnClickListener(v -> {
            Editable text = et_light_count.getText();
            if (TextUtils.isEmpty(text)){
                ToastUtils.getInstance(mContext).showToast(mContext.getResources().getString(R.string.lighting_chains_not_null));
            }else if (Integer.parseInt(text.toString())<10){
                //灯链数量最小为10
                ToastUtils.getInstance(mContext).showToast(mContext.getResources().getString(R.string.lighting_chains_max_ten));
            }else {
                listener.onPositive(Integer.parseInt(text.toString()));
                loadingImage.dismiss();
            }
        });

    }

    /**
     * Returns "#" followed by the alpha, red, green and blue components in that order, each
     * converted by StringHexUtils.ten2SixteenOfOneByte; the components are read in a different
     * order but joined as ARGB.
     */
    public static String ColorToHex(int color) {
        int a = Color.alpha(color);
        int b = Color.blue(color);
        int g = Color.green(color);
        int r = Color.red(color);
        return "#" + StringHexUtils.ten2SixteenOfOneByte(a) +
                StringHexUtils.ten2SixteenOfOneByte(r) +
                StringHexUtils.ten2SixteenOfOneByte(g) +
                StringHexUtils.ten2SixteenOfOneByte(b);
    }

    /**
     * Starts from the GATT devices the BluetoothManager reports as connected and keeps only those
     * that also pass the reflective isConnected check; if none qualify, the result is an empty
     * set.
     */
    public static Set<BluetoothDevice> getConnectedDevicesV2(Context context) {
        Set<BluetoothDevice> set = new HashSet<>();
        Set<BluetoothDevice> resSet = new HashSet<>();
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> gattDevices = mBluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
        // A null or empty list leaves the working set empty, so the loop below does nothing.
        if (gattDevices != null && gattDevices.size() > 0) {
            set.addAll(gattDevices);
        }
        boolean isConnected;
        for (BluetoothDevice device : set) {
            device.getType();
            isConnected = isConnected(device.getAddress());
            if (isConnected) {
                resSet.add(device);
            }
        }
        return resSet;
    }

    /**
     * Returns false for a malformed address. Otherwise it calls BluetoothDevice's declared
     * isConnected method by reflection on the device for that address, and a missing method,
     * denied access or failed invocation leaves the result false.
     */
    private static boolean isConnected(String mac) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        boolean isConnected = false;
        Method isConnectedMethod;
        try {
            isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
            isConnectedMethod.setAccessible(true);
            isConnected = (boolean) isConnectedMethod.invoke(device);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                e) {
        }
        return isConnected;
    }

    /**
     * Reads assets/json/lighting_chains_mode.json through the class loader and joins its lines. It
     * parses the lightingchainsmode array into LightingChainsMode objects appended to
     * Base.sLightingChainsModeList, then sorts that list by id. The list is not cleared first, so
     * each call adds another full set of entries.
     */
    public static void getLightingChains(Context context) {
        long a = System.currentTimeMillis();
        Log.e(TAG, "===run: " + a);
        try {
            //assets/json表示assets文件夹下的json文件夹
            InputStream inputStream = context.getClass().getClassLoader().getResourceAsStream("assets/json/lighting_chains_mode.json");
            BufferedReader bd = new BufferedReader(new InputStreamReader(inputStream));
            //一行一行读取数据
            StringBuilder builder = new StringBuilder();
            String text;
            // readLine drops the line breaks, so the lines are joined with nothing between them;
            // this still parses as JSON because line breaks there are only whitespace between
            // tokens.
            while ((text = bd.readLine()) != null) {
                builder.append(text);
            }
            inputStream.close();
            bd.close();
            // A JSON error stops the loop at the failing entry; entries added before it stay in
            // the shared list and the sort is skipped.
            try {
                JSONObject jsonObject = new JSONObject(builder.toString());
                // 获取JSONArray数组
                JSONArray jsonArray = jsonObject.getJSONArray("lightingchainsmode");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // 获取每个对象中的值
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Each getter throws JSONException if its key is missing or cannot be read as
                    // the requested type, which ends parsing at this entry.
                    int id = object.getInt("id");
                    int mode = object.getInt("mode");
                    String name = object.getString("name");
                    int colorNum = object.getInt("colorNum");
                    String zeroColorString = object.getString("zero_colorString");
                    String oneColorString = object.getString("one_colorString");
                    int isReturn = object.getInt("isReturn");
                    Log.e(TAG, "-----------------------");
                    Log.d(TAG, "===id=" + id);
                    Log.d(TAG, "===mode=" + mode);
                    Log.d(TAG, "===name=" + name);
                    Log.d(TAG, "===colorNum=" + colorNum);
                    Log.d(TAG, "===zero_colorString=" + zeroColorString);
                    Log.d(TAG, "===one_colorString=" + oneColorString);
                    Log.d(TAG, "===isReturn=" + isReturn);
                    LightingChainsMode lightingChainsMode;
                    lightingChainsMode = new LightingChainsMode(id, mode, name, colorNum, zeroColorString, oneColorString, isReturn);
                    Base.sLightingChainsModeList.add(lightingChainsMode);
                }
                //排序
                Base.sLightingChainsModeList.sort((o1, o2) -> o1.getId() - o2.getId());
                // Logs the list size and the milliseconds elapsed since the start value a.
                Log.e(TAG, "===run:2 " + (Base.sLightingChainsModeList == null ? null : Base.sLightingChainsModeList.size()) + " time: " + (System.currentTimeMillis() - a));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Receives the picked hour and minute from the time dialog's OK button.
     */
    public interface OnPositive {
        void onHour(int hour, int minites);
    }

    /**
     * Used by the showCancel variant: onPositive fires for confirm and onDismiss for cancel, and
     * since that dialog is non-cancelable, nothing else triggers either one.
     */
    public interface OnDialogClickListener {
        void onPositive();

        void onDismiss();
    }

    /**
     * Receives the device the user tapped in the device chooser.
     */
    public interface OnClickListener {
        void onClick(SjtyBleDevice device);
    }

    /**
     * Receives a light count of at least 10 that the text watcher has capped at the dialog's
     * maximum.
     */
    public interface OnDialogLightCountClickListener {
        void onPositive(int lightCount);
    }

    /**
     * Confirm-only callback for the first tips dialog; its cancel button does not call it.
     */
    public interface OnPositiveListener {
        void onPositive();
    }

    /**
     * Callback that receives a position.
     */
    public interface OnScrollListener{
        void onScroll(int position);
    }
}
