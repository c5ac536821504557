/*
 * Hosts the three picture pages in a ViewPager and routes BLE notifications to them. After a
 * recreate the pages are taken back from the fragment manager; otherwise they are created, then
 * handed to the pager in tab order. The activity stays registered with OnReceivedDataHolder from
 * creation to destruction, filters replies by prefix and forwards them to the fragments it holds.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityPictureHomeBinding;
import com.vellenia.christmastreeled.ui.adapter.BaseFragmentPagerAdapter;
import com.vellenia.christmastreeled.ui.fragment.PictureFileFragment;
import com.vellenia.christmastreeled.ui.fragment.PictureGifFragment;
import com.vellenia.christmastreeled.ui.fragment.PicturePictureFragment;
import com.vellenia.christmastreeled.widgets.ConnectingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The tree's picture screen: three pages, the built-in pictures, the built-in GIFs and the photos
 * cropped from the phone's files. The pages read the fields below, clear each other's selection
 * through them, and get the device replies they handle from here.
 */
public class PictureHomeActivity extends BaseActivity implements OnReceivedData {

    private ActivityPictureHomeBinding mPictureHomeBinding;
    /**
     * These fields are public so the pages can reach each other and the dialog through the
     * activity. Each is set once in onCreate, before the pager gets its adapter.
     */
    public PicturePictureFragment mPictureFragment;
    public PictureGifFragment mGifFragment;
    public PictureFileFragment mFileFragment;
    /**
     * Created here with the send-data text visible; nothing in this class shows or hides it.
     */
    public ConnectingDialog mConnectingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPictureHomeBinding = ActivityPictureHomeBinding.inflate(getLayoutInflater());
        setContentView(mPictureHomeBinding.getRoot());
        // Registered before the pages exist and kept until onDestroy, so replies are also
        // delivered while the screen is paused.
        OnReceivedDataHolder.getInstance().register(this);

        mConnectingDialog = new ConnectingDialog(this);
        mConnectingDialog.setText(getResources().getString(R.string.send_data));
        mConnectingDialog.setTextVisible(true);

        // After a recreate the pager finds the pages the fragment manager restored (by its own
        // tag), so the fields must point at those rather than at new ones.
        mPictureFragment = restoredPage(0);
        mGifFragment = restoredPage(1);
        mFileFragment = restoredPage(2);
        // The field is still null on a fresh start, when the manager holds no page yet.
        if (mPictureFragment == null) mPictureFragment = PicturePictureFragment.newInstance();
        if (mGifFragment == null) mGifFragment = PictureGifFragment.newInstance();
        if (mFileFragment == null) mFileFragment = PictureFileFragment.newInstance();

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mPictureFragment);
        fragmentList.add(mGifFragment);
        fragmentList.add(mFileFragment);
        // behavior 1: only the current page is resumed. Every page stays instantiated, because each
        // one clears the selection of the other two through their adapters.
        mPictureHomeBinding.vpPager.setOffscreenPageLimit(fragmentList.size());
        mPictureHomeBinding.vpPager.setAdapter(new BaseFragmentPagerAdapter<>(getSupportFragmentManager(), 1, fragmentList));
        // The titles must stay in the same order as fragmentList, because tab i selects page i.
        mPictureHomeBinding.stlTab.setViewPager(mPictureHomeBinding.vpPager, new String[]{
                getString(R.string.picture), getString(R.string.gif), getString(R.string.title_photos)});

        mPictureHomeBinding.ttToolbar.setOnBackListener(v -> finish());
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restoredPage(int position) {
        return (T) getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + mPictureHomeBinding.vpPager.getId() + ":" + position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only when the screen is created.
        queryDeviceStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnReceivedDataHolder.getInstance().unregister(this);
    }

    /**
     * "BBFC" acknowledges a row of a photo sent from the file page, the only upload on this
     * screen; "BBE3" (device status) refreshes the sliders of whichever page is resumed.
     */
    @Override
    public void onNotifyData(BluetoothGatt gatt, String data) {
        // Matching is by prefix only, and any other reply is dropped. BBFC goes only to the file
        // page.
        if (data.startsWith("BBFC")) {
            mFileFragment.notifyData(gatt, data);
        } else if (data.startsWith("BBE3")) {
            // All three pages receive the status, because the off-screen pages stay instantiated;
            // each page decides whether to act on it.
            mPictureFragment.notifyData(gatt, data);
            mGifFragment.notifyData(gatt, data);
            mFileFragment.notifyData(gatt, data);
        }
    }

    /**
     * Scan and connection events need no handling on this screen.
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
