/*
 * Builds a two-page editor screen and keeps both fragment objects in fields so that device replies
 * can go to them directly. On a fresh start both fragments are made new. After recreation, the
 * instances saved in the state bundle are taken back first. initView then gives those same two
 * objects to the pager in fixed order, picture then GIF. onNotifyData reads the same fields, so
 * whatever initView gives the pager is also what receives the data.
 */
package com.vellenia.christmastreeled.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.databinding.ActivityDiyHomeBinding;
import com.vellenia.christmastreeled.ui.adapter.BaseFragmentPagerAdapter;
import com.vellenia.christmastreeled.ui.fragment.GifFragment;
import com.vellenia.christmastreeled.ui.fragment.PictureFragment;
import com.vellenia.christmastreeled.widgets.ConnectingDialog;
import com.vellenia.christmastreeled.widgets.TopToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the picture and GIF editing pages in a pager and routes device notifications to them.
 * Registers itself with OnReceivedDataHolder on create and unregisters when leaving through
 * the toolbar back button or the hardware back key, or when destroyed.
 */
public class DiyHomeActivity extends BaseActivity implements OnReceivedData {

    private ActivityDiyHomeBinding mDiyHomeBinding;
    private BaseFragmentPagerAdapter<Fragment> mPagerAdapter;
    private String[] titles;
    /**
     * Bundle keys for the two fragments; onSaveInstanceState writes under them and getFragment
     * reads under them, so both sides must use the same pair.
     */
    private final String FLAG_PICTURE = "picture";
    private final String FLAG_GIF = "gif";
    public PictureFragment mPictureFragment;
    public GifFragment mGifFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    public ConnectingDialog mConnectingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDiyHomeBinding = ActivityDiyHomeBinding.inflate(getLayoutInflater());
        setContentView(mDiyHomeBinding.getRoot());
        // Tab titles are paired with pages by index, so this order must match the order in which
        // initView adds the fragments.
        titles = new String[]{getResources().getString(R.string.picture), getResources().getString(R.string.gif)};
        OnReceivedDataHolder.getInstance().register(this);

        mConnectingDialog = new ConnectingDialog(this);
        mConnectingDialog.setText(getResources().getString(R.string.send_data));
        mConnectingDialog.setTextVisible(true);

        // After recreation, reuse the fragment instances that were saved, so the fields point at
        // the fragments the pager shows again rather than at unattached copies.
        if (savedInstanceState != null) {
            getFragment(savedInstanceState);
        } else {
            mPictureFragment = PictureFragment.newInstance();
            mGifFragment = GifFragment.newInstance();
        }

        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        queryDeviceStatus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment only accepts a fragment attached to this manager, hence the isAdded check; a
        // fragment skipped here comes back as null in getFragment, which then makes a new one.
        if (mPictureFragment != null && mPictureFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, FLAG_PICTURE, mPictureFragment);
        }
        if (mGifFragment != null && mGifFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, FLAG_GIF, mGifFragment);
        }
    }

    @Override
    protected void onDestroy() {
        OnReceivedDataHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // Clearing first keeps the list at exactly two entries if initView runs again.
        mFragmentList.clear();
        mFragmentList.add(mPictureFragment);
        mFragmentList.add(mGifFragment);
        // behavior 1: only the current fragment is resumed
        mPagerAdapter = new BaseFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), 1, mFragmentList);
        // A limit equal to the page count keeps both pages attached. Under the adapter behavior
        // above, the page that is not shown is attached but not resumed, which is what the
        // isResumed checks in onNotifyData depend on.
        mDiyHomeBinding.vpPager.setOffscreenPageLimit(mFragmentList.size());
        mDiyHomeBinding.vpPager.setAdapter(mPagerAdapter);
        mDiyHomeBinding.stlTab.setViewPager(mDiyHomeBinding.vpPager, titles);
    }


    private void initListener() {
        mDiyHomeBinding.ttToolbar.setOnBackListener(new TopToolbar.OnBackListener() {
            @Override
            public void onBack(View v) {
                // Notifications stop as soon as the user leaves, not only when onDestroy later
                // unregisters again.
                OnReceivedDataHolder.getInstance().unregister(DiyHomeActivity.this);
                finish();
            }
        });
    }

    /**
     * A new fragment is created if none was saved under that key. The null checks in
     * onNotifyData cover only the "BBE3" branch.
     */
    private void getFragment(Bundle savedInstanceState) {
        mPictureFragment = (PictureFragment) getSupportFragmentManager().getFragment(savedInstanceState, FLAG_PICTURE);
        mGifFragment = (GifFragment) getSupportFragmentManager().getFragment(savedInstanceState, FLAG_GIF);
        if (mPictureFragment == null) {
            mPictureFragment = PictureFragment.newInstance();
        }
        if (mGifFragment == null) {
            mGifFragment = GifFragment.newInstance();
        }
    }

    /**
     * 监听物理键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the toolbar back button, then still passes the key on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OnReceivedDataHolder.getInstance().unregister(DiyHomeActivity.this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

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
    public void onNotifyData(BluetoothGatt gatt, String data) {
        // dispatch device replies to the fragments by their prefix
        if (data.startsWith("BBFC")) {
            // BBFC replies reach the picture fragment whatever its state, even when the GIF page
            // is showing.
            mPictureFragment.notifyData(gatt, data);
        } else if (data.startsWith("BBFD")) {
            // BBFD replies are delivered only while the picture page is the current one; for
            // example, on the GIF tab a BBFD reply is dropped.
            if (mPictureFragment.isAdded() && mPictureFragment.isResumed()) {
                mPictureFragment.notifyData(gatt, data);
            }
        } else if (data.startsWith("BBEC")) {
            if (mGifFragment.isAdded() && mGifFragment.isResumed()) {
                mGifFragment.notifyData(gatt, data);
            }
        } else if (data.startsWith("BBE3")) {
            // BBE3 replies go to both fragments, each guarded only against a null field.
            if (mPictureFragment != null) {
                mPictureFragment.notifyData(gatt, data);
            }
            if (mGifFragment != null) {
                mGifFragment.notifyData(gatt, data);
            }
        }
    }
}
