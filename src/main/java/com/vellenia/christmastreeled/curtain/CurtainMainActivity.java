/*
 * Reuses the tree home screen for curtain devices by overriding three hooks: the layout it
 * inflates, the saved device list it reconnects to, and the target of each navigation request.
 * Everything else, including when these hooks are called, comes from ChristmasTreeHomeActivity.
 */
package com.vellenia.christmastreeled.curtain;

import com.vellenia.christmastreeled.databinding.ActivityChristmasTreeHomeBinding;
import com.vellenia.christmastreeled.databinding.ActivityCurtainMainBinding;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.ui.activity.ChristmasTreeHomeActivity;
import com.vellenia.christmastreeled.ui.activity.MusicActivity;
import com.vellenia.christmastreeled.ui.activity.SceneActivity;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * Curtain home: the tree home's behaviour (reconnection to the saved devices, BBE3 status, power,
 * the pixel hit test of the menu images, the device list, teardown on finish) on the curtain's
 * layout and saved list. Scene and music open the curtain's screens; text, picture, DIY, colour,
 * settings and timer the same screens as the tree.
 */
public class CurtainMainActivity extends ChristmasTreeHomeActivity {

    @Override
    protected ActivityChristmasTreeHomeBinding inflateBinding() {
        // activity_curtain_main holds the same views, with the same ids and types, as the tree home's layout.
        return ActivityChristmasTreeHomeBinding.bind(ActivityCurtainMainBinding.inflate(getLayoutInflater()).getRoot());
    }

    @Override
    protected List<BleBean> getSavedDevices() {
        return SharedPreferencesUtils.getCurtainConnDevice(this);
    }

    @Override
    protected void navigateTo(Class activity) {
        // Classes are compared by identity, and any class other than these two passes through
        // unchanged, so a request for the colour screen reaches super.navigateTo as it came.
        if (activity == SceneActivity.class) {
            activity = CurtainSceneActivity.class;
        } else if (activity == MusicActivity.class) {
            activity = CurtainMusicActivity.class;
        }
        super.navigateTo(activity);
    }
}
