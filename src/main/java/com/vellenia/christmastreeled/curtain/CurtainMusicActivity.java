/*
 * Plays songs from the device or listens to the phone microphone, turns the sound into bar
 * heights, sends them to every connected light device and previews them on the selected mode page.
 * A bound MusicAnalysisService delivers FFT bytes while a song plays, and a SoundRecordThread
 * delivers raw samples while the microphone button is on; each path builds 18 bars for the devices
 * and 7 values for the preview. Bars reach the devices through sendRhythm(1, ...), which starts
 * one background loop that resends the latest array every 80 ms, and sendRhythm(0, ...) ends that
 * loop and posts a single off frame. The song player, the phone microphone and the toolbar action
 * exclude each other: turning one on stops the other two. Both exit paths stop all sources before
 * finishing.
 */
package com.vellenia.christmastreeled.curtain;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.vellenia.audiolibrary.mediaplayer.AudioController;
import com.vellenia.audiolibrary.mediaplayer.SoundRecordThread;
import com.vellenia.audiolibrary.mediaplayer.core.AudioPlayer;
import com.vellenia.audiolibrary.mediaplayer.events.AudioCallbackHelper;
import com.vellenia.audiolibrary.mediaplayer.model.Music;
import com.vellenia.audiolibrary.mediaplayer.service.MusicAnalysisService;
import com.vellenia.audiolibrary.mediaplayer.utils.TimeUtils;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.curtain.adapter.CurtainMusicLightModeAdapter;
import com.vellenia.christmastreeled.databinding.ActivityCurtainMusicBinding;
import com.vellenia.christmastreeled.entity.MusicLightModePagerInfo;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;
import com.vellenia.christmastreeled.ui.adapter.MusicAdapter;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.widgets.christmas.pattern.rhythm.BaseRhythmPattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Screen for music-driven light effects; the binding and the mode adapter come from overridable
 * factory methods.
 */
public class CurtainMusicActivity extends BaseActivity {
    private static final String TAG = "CurtainCurtainMusicActivity";
    private ActivityCurtainMusicBinding mCurtainMusicBinding;

    /**
     * Index of the play-mode button's state: 0 REPEAT, 1 SHUFFLE, 2 REPEAT_ONE. It starts at 0,
     * matching the REPEAT mode that getMusic sets on the controller.
     */
    private int playMode = 0;
    /**
     * Set only between onStartTrackingTouch and onStopTrackingTouch, so progress that
     * audioProgress sets from playback does not trigger a seek.
     */
    private boolean isOnTouch = false; // seekbar是否被拖动

    /**
     * The four mode pages built in initView. The pager's current index picks the page that gets
     * the preview and is also the mode number sent to devices.
     */
    List<MusicLightModePagerInfo> mPagerInfoList = new ArrayList<>();
    /**
     * Filled once by getMusic, shared with MusicAdapter, and handed to the controller as its
     * queue; an empty list is the signal to load.
     */
    public List<Music> mMusicList = new ArrayList<>();
    private MusicAdapter mMusicAdapter;
    /**
     * onStart runs again each time the screen comes back, for example after the permission dialog
     * closes. This flag keeps the request to once per activity instance.
     */
    private boolean isRequestPermission;

    /**
     * Created on the thread that builds the activity and passed to each new SoundRecordThread.
     */
    private final Handler mHandler = new Handler();

    private PowerManager.WakeLock mWakeLock;

    /**
     * Adapter for the mode pages. Rhythm updates call notifyItemChanged or notifyDataSetChanged on
     * it to redraw.
     */
    RecyclerView.Adapter<?> mModeAdapter;

    /**
     * 音乐律动MusicAnalysisService
     */
    @Nullable
    private MusicAnalysisService.AnalysisBinder mAnalysisBinder;
    /**
     * Width in dB of the input span that deepTreatment stretches onto 0..VOLUME_MAX_OUT_VALUE; 40
     * dB above the floor gives the full 128.
     */
    private static final float VOLUME_MAX_VALUE = 40;
    private static final float VOLUME_MAX_OUT_VALUE = 128;
    /**
     * Set once any rhythm frame has been sent. Both exit paths check it to decide whether to send
     * an off frame before finishing.
     */
    private boolean isStart;
    /**
     * The sender loop started by sendRhythm(1, ...). While it is non-null, later frames only
     * replace the array; clearing it lets the next sendRhythm(1, ...) start a fresh thread.
     */
    private MusicRhythmThread mMusicRhythmThread;
    /**
     * Loop condition for MusicRhythmThread. Setting it to false ends the loop after the current 80
     * ms sleep.
     */
    private boolean isRunn;

    // 音频回调
    private final AudioCallbackHelper mAudioCallbackHelper = new AudioCallbackHelper() {

        // Deselecting the play button also mutes the FFT listener, which drops frames while this
        // button is not selected.
        @Override
        public void audioPause() {
            super.audioPause();
            mCurtainMusicBinding.ivPlayerOrPause.setSelected(false);
        }

        // Scrolls the list to the newly loaded song and resets the seek bar before the first
        // progress tick arrives.
        @Override
        public void audioLoaded(Music music) {
            super.audioLoaded(music);
            int currentMusic = AudioController.getInstance(App.getInstance()).getPlayIndex();
            mCurtainMusicBinding.rvMusics.smoothScrollToPosition(currentMusic);
            mCurtainMusicBinding.sbMusicTime.setProgress(0);
        }


        // Selecting the button is what lets FFT frames through to the devices and the preview.
        @Override
        public void audioStart() {
            super.audioStart();
            mCurtainMusicBinding.ivPlayerOrPause.setSelected(true);
        }

        @Override
        public void audioProgress(AudioPlayer.Status status, int currentTime, int totalTime) {
            super.audioProgress(status, currentTime, totalTime);
            // Drops inconsistent ticks, such as a current time of -1 or one past the total, so the
            // seek bar never gets an impossible value.
            if (currentTime > totalTime || currentTime < 0) {
                return;
            }
            mCurtainMusicBinding.tvTotalTime.setText(TimeUtils.formatTime(totalTime));
            mCurtainMusicBinding.tvCurrentTime.setText(TimeUtils.formatTime(currentTime));
            // The max is set before the progress so the new position is not clamped to the
            // previous song's length.
            mCurtainMusicBinding.sbMusicTime.setMax(totalTime);
            mCurtainMusicBinding.sbMusicTime.setProgress(currentTime);
        }

    };

    /**
     * 音乐信息绑定
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // The binder is cached for startRhythm and stopRhythm. Until this arrives, startRhythm
        // returns without doing anything, so early play clicks get no lights.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mAnalysisBinder = (MusicAnalysisService.AnalysisBinder) service;
            mAnalysisBinder.setRatio(70, 160);
            setAnalysisBinderListener(mAnalysisBinder);
        }

        // The cached binder is kept as is when the service disconnects.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * All three must be granted. The microphone and toolbar-action clicks do nothing until they
     * are.
     */
    private final String[] PERMISSIONS = new String[]{Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurtainMusicBinding = inflateBinding();
        setContentView(mCurtainMusicBinding.getRoot());
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //监听播放的内容
        AudioController.getInstance(App.getInstance()).addAudioCallback(mAudioCallbackHelper);

        initView();
        initListener();
    }

    /**
     * Loads music as soon as storage access is available. Otherwise it asks for the permissions
     * once and points the user to system settings if any are refused.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!XXPermissions.isGranted(this, PERMISSIONS)) {
            if (!isRequestPermission) {
                isRequestPermission = true;
                XXPermissions.with(this)
                        .permission(PERMISSIONS)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                Log.e(TAG, "===onGranted: " + all);

                                // all is true only when every requested permission was granted. A
                                // partial grant falls to the settings dialog.
                                if (all) {
                                    // getMusic fills the shared list in place, so the adapter is
                                    // told to redraw the whole list.
                                    if (mMusicList != null && mMusicList.size() <= 0) {
                                        getMusic();
                                        mMusicAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // The positive button opens the system app-details page for
                                    // the hard-coded package, where permissions can be switched on
                                    // by hand.
                                    BaseUtils.showDialog(CurtainMusicActivity.this, getString(R.string.tip_title), getString(R.string.tips_music), true, new BaseUtils.OnDialogClickListener() {
                                        @Override
                                        public void onPositive() {

                                            Uri packageURI = Uri.parse("package:com.vellenia.christmastreeled");
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Log.e(TAG, "===onDenied: " + never);
                                BaseUtils.showDialog(CurtainMusicActivity.this, getString(R.string.tip_title), getString(R.string.tips_music), true, new BaseUtils.OnDialogClickListener() {
                                    @Override
                                    public void onPositive() {
                                        Uri packageURI = Uri.parse("package:com.vellenia.christmastreeled");
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        });
            }
        } else {
            // Permissions were already granted: load only if the list is still empty, so returning
            // to the screen does not duplicate songs.
            if (mMusicList != null && mMusicList.size() <= 0) {
                getMusic();
                mMusicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed before the controller is released, and the analysis service is
        // unbound here.
        AudioController.getInstance(App.getInstance()).removeAudioCallback(mAudioCallbackHelper);
        AudioController.getInstance(App.getInstance()).release();
        unbindAndStopAnalysisService(mServiceConnection);
        // Stops the microphone thread if one is running. The sender loop is then ended through
        // isRunn.
        stopRecordAnalysis();
        isRunn = false;
        mMusicRhythmThread = null;
    }

    /**
     * Page order matters: the index of each page (0..3) is the mode number sent to devices, so the
     * show types 4, 2, 0, 5 map to modes 0, 1, 2, 3.
     */
    private void initView() {
        BaseRhythmPattern rhythmPattern1 = new BaseRhythmPattern();
        rhythmPattern1.setShowType(4);
        MusicLightModePagerInfo musicLightModePagerInfo = new MusicLightModePagerInfo(rhythmPattern1);
        mPagerInfoList.add(musicLightModePagerInfo);

        BaseRhythmPattern rhythmPattern2 = new BaseRhythmPattern();
        rhythmPattern2.setShowType(2);
        MusicLightModePagerInfo musicLightModePagerInfo2 = new MusicLightModePagerInfo(rhythmPattern2);
        mPagerInfoList.add(musicLightModePagerInfo2);

        BaseRhythmPattern rhythmPattern3 = new BaseRhythmPattern();
        rhythmPattern3.setShowType(0);
        MusicLightModePagerInfo musicLightModePagerInfo3 = new MusicLightModePagerInfo(rhythmPattern3);
        mPagerInfoList.add(musicLightModePagerInfo3);

        BaseRhythmPattern rhythmPattern4 = new BaseRhythmPattern();
        rhythmPattern4.setShowType(5);
        MusicLightModePagerInfo musicLightModePagerInfo4 = new MusicLightModePagerInfo(rhythmPattern4);
        mPagerInfoList.add(musicLightModePagerInfo4);



        mModeAdapter = createModeAdapter(mPagerInfoList);
        mCurtainMusicBinding.vpPager.setAdapter(mModeAdapter);
        // Keeps every page alive so bulk preview resets reach all of them.
        mCurtainMusicBinding.vpPager.setOffscreenPageLimit(mModeAdapter.getItemCount());
        mCurtainMusicBinding.vpPager.setCurrentItem(0);
        // Swiping is off, so the page changes only through the arrow buttons, which also send the
        // new mode to the devices.
        mCurtainMusicBinding.vpPager.setUserInputEnabled(false);

        //音乐列表
        mMusicAdapter = new MusicAdapter(this, mMusicList, new MusicAdapter.OnItemClickListener() {
            // Starts FFT analysis before switching the controller to the tapped song, then
            // highlights the row.
            @Override
            public void itemClick(int position) {
                startRhythm();

                AudioController.getInstance(App.getInstance()).setPlayIndex(position);
                mMusicAdapter.setSelectPosition(position);

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mCurtainMusicBinding.rvMusics.setLayoutManager(linearLayoutManager);
        mCurtainMusicBinding.rvMusics.setAdapter(mMusicAdapter);


        // The list is sized to half the screen height, for example 2400 px gives a 1200 px list.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        ViewGroup.LayoutParams layoutParams = mCurtainMusicBinding.rvMusics.getLayoutParams();
        layoutParams.height = screenHeight / 2;

        mCurtainMusicBinding.rvMusics.setLayoutParams(layoutParams);
        // Binding is asynchronous; mAnalysisBinder stays null until onServiceConnected runs.
        bindAndStartAnalysisService(mServiceConnection);


    }


    /**
     * The screen's views. The tree's music screen (MusicActivity) binds the same views from its own
     * layout.
     */
    protected ActivityCurtainMusicBinding inflateBinding() {
        return ActivityCurtainMusicBinding.inflate(getLayoutInflater());
    }

    /**
     * The adapter that draws the mode pages; the tree's music screen draws them on the tree.
     */
    protected RecyclerView.Adapter<?> createModeAdapter(List<MusicLightModePagerInfo> pagerInfoList) {
        // Taps on a page are ignored; only the arrow buttons change the mode.
        return new CurtainMusicLightModeAdapter(CurtainMusicActivity.this, pagerInfoList, new CurtainMusicLightModeAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {

            }

        });
    }

    /**
     * Wires every control. Most handlers first stop whichever sound source conflicts with the one
     * being turned on.
     */
    private void initListener() {
        //监听返回键操作
        mCurtainMusicBinding.ttToolbar.setOnBackListener(v -> {
            // Shuts down every source (player, toolbar action, microphone, FFT analysis) before
            // leaving, so no new frames are produced.
            stopMusic();
            if (mCurtainMusicBinding.ttToolbar.isSelectedAction()) {
                mCurtainMusicBinding.ttToolbar.setSelectedAction(false);
            }

            if (mCurtainMusicBinding.ivPhoneMicrophone.isSelected()) {
                mCurtainMusicBinding.ivPhoneMicrophone.setSelected(false);
                stopRecordAnalysis();
            }
            stopRhythm();
            // If frames were sent, the off frame goes out 200 ms later through sendRhythm(0,
            // null), and finish follows at once. Otherwise the screen closes immediately.
            if (isStart) {
                mCurtainMusicBinding.ivPhoneMicrophone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRhythm(0, null);
                        finish();
                    }
                }, 200);
            } else {
                finish();
            }
        });

        // Toggles the toolbar action. Turning it off sends sendMicRhythm(0) after 200 ms. Turning
        // it on stops the sender loop, FFT analysis, the phone microphone and the player, then
        // sends sendMicRhythm(1) after 500 ms.
        mCurtainMusicBinding.ttToolbar.setOnActionClickListener(v -> {
            if (!XXPermissions.isGranted(CurtainMusicActivity.this, PERMISSIONS)) {
                return;
            }
            if (mCurtainMusicBinding.ttToolbar.isSelectedAction()) {
                mCurtainMusicBinding.ttToolbar.setSelectedAction(false);
                mCurtainMusicBinding.ttToolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendMicRhythm(0);
                    }
                }, 200);
            } else {
                // Ends the sender loop so the app stops streaming bars. The next sendRhythm(1,
                // ...) will start a new thread.
                if (isRunn) {
                    isRunn = false;
                    if (mMusicRhythmThread != null) {
                        mMusicRhythmThread = null;
                    }
                }
                mCurtainMusicBinding.ttToolbar.setSelectedAction(true);
                stopRhythm();

                if (mCurtainMusicBinding.ivPhoneMicrophone.isSelected()) {
                    mCurtainMusicBinding.ivPhoneMicrophone.setSelected(false);
                    stopRecordAnalysis();
                }
                stopMusic();
                mCurtainMusicBinding.ttToolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendMicRhythm(1);
                    }
                }, 500);
            }
            // In both branches, all page previews are cleared one second later.
            mCurtainMusicBinding.ivPhoneMicrophone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPagerInfoList != null && mPagerInfoList.size() > 0) {
                        for (MusicLightModePagerInfo mpi : mPagerInfoList) {
                            mpi.getRhythmPattern().setRhythm(null);
                        }
                        mModeAdapter.notifyDataSetChanged();
                    }
                }
            }, 1000);
        });
        // Toggles phone-microphone capture. Turning it on stops FFT analysis, pauses the song and
        // switches the toolbar action off, sending sendMicRhythm(0) at once, before recording
        // starts.
        mCurtainMusicBinding.ivPhoneMicrophone.setOnClickListener(v -> {
            if (!XXPermissions.isGranted(CurtainMusicActivity.this, PERMISSIONS)) {
                return;
            }
            if (mCurtainMusicBinding.ivPhoneMicrophone.isSelected()) {
                mCurtainMusicBinding.ivPhoneMicrophone.setSelected(false);
                stopRecordAnalysis();
            } else {
                mCurtainMusicBinding.ivPhoneMicrophone.setSelected(true);
                stopRhythm();
                stopMusic();
                if (mCurtainMusicBinding.ttToolbar.isSelectedAction()) {
                    mCurtainMusicBinding.ttToolbar.setSelectedAction(false);
                    sendMicRhythm(0);
                }
                startRecordAnalysis();
            }
            // Clears the previews only when the microphone is now off and the controller still
            // reports a song playing.
            if (!mCurtainMusicBinding.ivPhoneMicrophone.isSelected()
                    && AudioController.getInstance(App.getInstance()).getQueue().size() > 0
                    && AudioController.getInstance(App.getInstance()).isStartState()) {
                if (mPagerInfoList != null && mPagerInfoList.size() > 0) {
                    for (MusicLightModePagerInfo mpi : mPagerInfoList) {
                        mpi.getRhythmPattern().setRhythm(null);
                    }
                    mModeAdapter.notifyDataSetChanged();
                }
            }

        });


        // Moves one page left, down to page 0, and tells every device the new mode index.
        mCurtainMusicBinding.ivLeft.setOnClickListener(v -> {
            if (mCurtainMusicBinding.vpPager.getCurrentItem() > 0) {
                int currentItem = mCurtainMusicBinding.vpPager.getCurrentItem() - 1;
                Log.e(TAG, "===initListener:ivLeft: " + currentItem);
                mCurtainMusicBinding.vpPager.setCurrentItem(currentItem);
                sendMusicMode(currentItem);
            }
        });
        mCurtainMusicBinding.ivRight.setOnClickListener(v -> {
            // Upper bound is item count minus one; with four pages the right arrow stops at index
            // 3.
            if (mCurtainMusicBinding.vpPager.getCurrentItem() < mCurtainMusicBinding.vpPager.getAdapter().getItemCount() - 1) {
                int currentItem = mCurtainMusicBinding.vpPager.getCurrentItem() + 1;
                Log.e(TAG, "===initListener:ivRight: " + currentItem);
                mCurtainMusicBinding.vpPager.setCurrentItem(currentItem);
                sendMusicMode(currentItem);
            }
        });
        // Cycles 0, 1, 2, 0 and updates both the icon and the controller's mode.
        mCurtainMusicBinding.ivPlayMode.setOnClickListener(v -> {
            playMode++;
            if (playMode > 2) {
                playMode = 0;
            }
            switch (playMode) {
                case 0:
                    mCurtainMusicBinding.ivPlayMode.setImageResource(R.mipmap.ic_runloop);
                    AudioController.getInstance(App.getInstance()).setPlayMode(AudioController.PlayMode.REPEAT);
                    break;
                case 1:
                    mCurtainMusicBinding.ivPlayMode.setImageResource(R.mipmap.ic_music_random_blue);
                    AudioController.getInstance(App.getInstance()).setPlayMode(AudioController.PlayMode.SHUFFLE);
                    break;
                case 2:
                    mCurtainMusicBinding.ivPlayMode.setImageResource(R.mipmap.ic_single_runloop);
                    AudioController.getInstance(App.getInstance()).setPlayMode(AudioController.PlayMode.REPEAT_ONE);
                    break;
            }
        });
        mCurtainMusicBinding.ivUp.setOnClickListener(v -> {
            // Nothing happens with an empty queue, so previous and next never run on no songs.
            if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0)
                return;
            AudioController.getInstance(App.getInstance()).previous();
            startRhythm();
        });

        // Play/pause. While a song plays: stop analysis, clear previews, then pause. From paused:
        // resume. From idle or any other state: play. Analysis is started before playback in all
        // three cases.
        mCurtainMusicBinding.ivPlayerOrPause.setOnClickListener(v -> {
            if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0)
                return;
            Log.e(TAG, "===initListener: " + AudioController.getInstance(App.getInstance()).getStatus());
            if (AudioController.getInstance(App.getInstance()).isStartState()) {
                stopRhythm();
                // Checked before pause, so the player is still started here and the previews are
                // always cleared when the microphone is off.
                if (!mCurtainMusicBinding.ivPhoneMicrophone.isSelected()
                        && AudioController.getInstance(App.getInstance()).getQueue().size() > 0
                        && AudioController.getInstance(App.getInstance()).isStartState()) {
                    if (mPagerInfoList != null && mPagerInfoList.size() > 0) {
                        for (MusicLightModePagerInfo mpi : mPagerInfoList) {
                            mpi.getRhythmPattern().setRhythm(null);
                        }
                        mModeAdapter.notifyDataSetChanged();
                    }
                }
                AudioController.getInstance(App.getInstance()).pause();
            } else if (AudioController.getInstance(App.getInstance()).isPauseState()) {
                startRhythm();
                AudioController.getInstance(App.getInstance()).resume();
            } else if (AudioController.getInstance(App.getInstance()).isIdleState()) {
                startRhythm();
                AudioController.getInstance(App.getInstance()).play();
            } else {
                startRhythm();
                AudioController.getInstance(App.getInstance()).play();
            }
        });
        mCurtainMusicBinding.ivNext.setOnClickListener(v -> {
            if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0)
                return;
            Log.e(TAG, "===onClick: " + AudioController.getInstance(App.getInstance()).getPlayIndex());
            // Analysis starts before the controller moves to the next song; startRhythm returns
            // early if it is already running.
            startRhythm();

            AudioController.getInstance(App.getInstance()).next();


        });
        // Opening the list needs a non-empty queue; it then highlights and scrolls to the current
        // song. Closing works at any time.
        mCurtainMusicBinding.ivMusicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurtainMusicBinding.ivMusicList.isSelected()) {
                    mCurtainMusicBinding.ivMusicList.setSelected(false);
                    mCurtainMusicBinding.rvMusics.setVisibility(View.GONE);
                } else {
                    if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0)
                        return;
                    int currentMusic = AudioController.getInstance(App.getInstance()).getPlayIndex();
                    Log.e(TAG, "===onClick:currentMusic: " + currentMusic);
                    mMusicAdapter.setSelectPosition(currentMusic);
                    mCurtainMusicBinding.rvMusics.smoothScrollToPosition(currentMusic);
                    mCurtainMusicBinding.ivMusicList.setSelected(true);
                    mCurtainMusicBinding.rvMusics.setVisibility(View.VISIBLE);
                }

            }
        });


        // Seeks only while the user drags and a song is playing. Drags while paused or idle move
        // the bar without seeking.
        mCurtainMusicBinding.sbMusicTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isOnTouch && AudioController.getInstance(App.getInstance()).isStartState())
                    AudioController.getInstance(App.getInstance()).seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isOnTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isOnTouch = false;
            }
        });
    }


    /**
     * Pauses only a playing song. With an empty queue or a paused player it does nothing.
     */
    private void stopMusic() {
        if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0)
            return;
        if (AudioController.getInstance(App.getInstance()).isStartState()) {
            AudioController.getInstance(App.getInstance()).pause();
        }
    }

    /**
     * Resumes from paused or plays from idle. Other states and an empty queue are left alone.
     */
    public void playMusic() {
        if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0)
            return;
        if (AudioController.getInstance(App.getInstance()).isPauseState()) {
            AudioController.getInstance(App.getInstance()).resume();
        } else if (AudioController.getInstance(App.getInstance()).isIdleState()) {
            AudioController.getInstance(App.getInstance()).play();
        }
    }

    /**
     * Only the back key is handled here; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                stopMusic();
                if (mCurtainMusicBinding.ivPhoneMicrophone.isSelected()) {
                    mCurtainMusicBinding.ivPhoneMicrophone.setSelected(false);
                    stopRecordAnalysis();
                }
                stopRhythm();
                // The same exit sequence is used for the toolbar back button. The key event is
                // consumed here and not passed on to super.
                if (isStart) {
                    mCurtainMusicBinding.ivPhoneMicrophone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRhythm(0, null);
                            finish();
                        }
                    }, 200);
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * While the list is open, any down, move or up event above the list's top edge closes the list
     * and is consumed. For example, with the list top at 1200, a touch at y 300 only closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCurtainMusicBinding.ivMusicList.isSelected()) {
            int[] screenLocation = new int[2];
            mCurtainMusicBinding.rvMusics.getLocationOnScreen(screenLocation);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:

                    float y = ev.getY();
                    if (y < screenLocation[1]) {
                        mCurtainMusicBinding.ivMusicList.setSelected(false);
                        mCurtainMusicBinding.rvMusics.setVisibility(View.GONE);
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * True while FFT analysis runs. It keeps startRhythm from issuing startAnalysis twice and lets
     * stopRhythm skip when nothing runs.
     */
    private boolean isRhythm;
    /**
     * Running maximum of the current bars. The FFT listener resets it for each frame; the
     * microphone callback only raises it.
     */
    private int max;

    /**
     * Needs the service binder and the RECORD_AUDIO permission, and does nothing if analysis
     * already runs. It turns off the toolbar action and the phone microphone so only the song
     * drives the lights.
     */
    private void startRhythm() {
        if (mAnalysisBinder == null) {
            return;
        }

        if (!XXPermissions.isGranted(CurtainMusicActivity.this, Permission.RECORD_AUDIO)) {
            return;
        }
        if (isRhythm) {
            return;
        }
        isRhythm = true;

        if (mCurtainMusicBinding.ttToolbar.isSelectedAction()) {
            mCurtainMusicBinding.ttToolbar.setSelectedAction(false);
            sendMicRhythm(0);
        }

        if (mCurtainMusicBinding.ivPhoneMicrophone.isSelected()) {
            mCurtainMusicBinding.ivPhoneMicrophone.setSelected(false);
            stopRecordAnalysis();
        }
        mAnalysisBinder.startAnalysis(1);

    }

    /**
     * Stops analysis only if it was started, and clears the flag so startRhythm can run again.
     */
    private void stopRhythm() {
        if (mAnalysisBinder != null && isRhythm) {
            isRhythm = false;
            mAnalysisBinder.stopAnalysis();
        }
    }

    /**
     * Converts each FFT byte frame into 18 device bars and 7 preview values.
     */
    private void setAnalysisBinderListener(MusicAnalysisService.AnalysisBinder analysisBinder) {
        analysisBinder.setOnFftDataCaptureListener(new MusicAnalysisService.OnFftDataCaptureListener() {
            @Override
            public void onMusicFftDataCapture(byte[] fft) {
                Log.e(TAG, "===onMusicFftDataCapture:mCurrentTime: " + "开始发送数据");

                int i = 0;

                // For a 1024-byte frame, results has 513 slots. Slot 0 takes the magnitude of byte
                // 1, and slots 1..255 take the hypotenuse of byte pairs (2,3), (4,5) and so on up
                // to (510,511).
                int fs = fft.length;
                float[] results = new float[fs / 2 + 1];

                results[i++] = Math.abs(fft[1]);

                // j is half the slot count, 256 for 1024 bytes, which bounds the loop to bytes
                // below 512.
                int j = (int) Math.floor(results.length / 2f);
                for (int f = 2; f < j * 2; f += 2, i++) {
                    results[i] = (float) Math.hypot(fft[f], fft[f + 1]);
                    results[i] = Math.abs(results[i]);
                }

                max = 0;
                int[] fftDataRhythm = new int[18];
                for (int k = 0; k < fftDataRhythm.length; k++) {
                    if (k < 9) {
                        // Bars are sampled every floor(j/18) slots from offset j%18. For j 256
                        // that is step 14 and offset 4, giving slots 4, 18, ..., 116. Bars 9..17
                        // mirror bars 8..0 back down to slot 4.
                        fftDataRhythm[k] = (int) results[(int) Math.floor(j / 18f) * k + j % 18];
                    } else {
                        fftDataRhythm[k] = (int) results[(int) Math.floor(j / 18f) * (17 - k) + j % 18];
                    }
                    // Values from 19 to 60 are squeezed into 19..38, and anything above 60 becomes
                    // 38. For example, 40 gives (21*19)/41 + 19 = 9 + 19 = 28.
                    if (fftDataRhythm[k] >= 19) {

                        if (fftDataRhythm[k] > 60) {
                            fftDataRhythm[k] = 38;
                        } else {
                            fftDataRhythm[k] = (fftDataRhythm[k] - 19) * 19 / 41 + 19;
                        }

                    }
                    max = Math.max(max, fftDataRhythm[k]);

                    // Once the running max exceeds 22, weak bars (below 10) are lifted and strong
                    // bars (above 22) are cut by 0.6 of the same step. With max 38 the step is 8,
                    // so 5 becomes 13 and 30 becomes 25 after the int cast. Only bars up to k
                    // affect max.
                    if (max > 22) {
                        int val = (int) Math.ceil((max - 22) / 2f);
                        if (fftDataRhythm[k] < 10) {
                            fftDataRhythm[k] += val;
                        } else if (fftDataRhythm[k] > 22) {
                            fftDataRhythm[k] -= val * 0.6f;
                        }
                    }
                }

                Log.e("TAG", "===onMusicFftDataCapture: " + max + " ===:Array: " + Arrays.toString(fftDataRhythm));
                boolean isData = false;
                // The preview takes bars 17, 14, 11, 8, 5, 2 and then bar 0, scaled from 0..38 to
                // 0..14. For example, 38 gives 14 and 20 gives 7. isData records whether any value
                // is nonzero.
                for (int m = 0; m < rhythm.length; m++) {
                    if (m < rhythm.length - 1) {
                        rhythm[m] = fftDataRhythm[18 - m * 3 - 1] * 14 / 38;
                    } else {
                        rhythm[m] = fftDataRhythm[0] * 14 / 38;
                    }
                    if (rhythm[m] != 0) {
                        isData = true;
                    }
                }

                // Frames are dropped while the play button is not selected, that is, after
                // audioPause.
                if (!mCurtainMusicBinding.ivPlayerOrPause.isSelected()) {
                    return;
                }

                // The 18 bars go to the devices and the 7 values to the current page. The same
                // rhythm array instance is handed to the pattern on every frame.
                if (isData) {
                    isStart = true;
                    sendRhythm(1, fftDataRhythm);
                    if (mPagerInfoList != null && mPagerInfoList.size() > 0) {
                        mPagerInfoList.get(mCurtainMusicBinding.vpPager.getCurrentItem()).getRhythmPattern().setRhythm(rhythm);
                        mModeAdapter.notifyItemChanged(mCurtainMusicBinding.vpPager.getCurrentItem());
                    }
                }


            }

            @Override
            public void onMusicFftDataCapture(float percent) {

            }
        });
    }

    /**
     * The latest on/off flag and bar array. The UI side writes them and the sender thread reads
     * them on each tick.
     */
    private int isOpen;
    private int[] sendRhythm;


    /**
     * Resends whatever array was last stored every 80 ms, about 12 times a second. Faster frames
     * are skipped and slower ones are repeated until isRunn turns false.
     */
    private class MusicRhythmThread extends Thread {

        @Override
        public void run() {
            Log.e(TAG, "===run1: " + isRunn);
            while (isRunn) {
                Log.e(TAG, "===run2: " + isRunn);
                sendRhythm();
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.e(TAG, "===run3: " + isRunn);
        }
    }

    /**
     * Off (0) ends the loop, drops the thread reference and posts one final device write after 100
     * ms on the main thread. On (1) starts a loop only if none exists; otherwise it just swaps in
     * the new array for the running loop to pick up.
     */
    final void sendRhythm(int isOpen, int[] rhythm) {
        this.isOpen = isOpen;
        this.sendRhythm = rhythm;
        if (isOpen == 0) {

            isRunn = false;
            if (mMusicRhythmThread != null) {
                mMusicRhythmThread = null;
            }
            mCurtainMusicBinding.rvMusics.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRhythm();
                }
            }, 100);
            Log.e(TAG, "===sendRhythm2: " + isRunn);
        } else if (mMusicRhythmThread == null) {

            isRunn = true;
            mMusicRhythmThread = new MusicRhythmThread();
            mMusicRhythmThread.start();
            Log.e(TAG, "===sendRhythm3: " + isRunn);

        }

        Log.e(TAG, "===sendRhythm4: " + isRunn);

    }

    /**
     * Assumes every connected device is a SjtyBleDevice. When off it sends mode 0; when on it
     * sends the current page index as the mode together with the stored bars.
     */
    private void sendRhythm() {

        Collection<BaseDevice> baseDeviceCollection = DeviceConnectedBus.getInstance(this)
                .getAllConnectDevice();

        if (baseDeviceCollection != null && baseDeviceCollection.size() > 0) {
            for (BaseDevice baseDevice : baseDeviceCollection) {
                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) baseDevice;

                if (isOpen == 0) {
                    sjtyBleDevice.setMusicModeRhythm(isOpen, 0, sendRhythm, null);
                } else {
                    sjtyBleDevice.setMusicModeRhythm(isOpen, mCurtainMusicBinding.vpPager.getCurrentItem(), sendRhythm, null);
                }
            }
        }
    }

    /**
     * Seven preview heights written by both the FFT listener and the microphone callback, then
     * given to the current page's pattern.
     */
    private final int[] rhythm = new int[7];

    private void startSendRhythm() {
    }

    /**
     * Broadcasts the on/off flag to every connected device; the toolbar action uses 1 and 0.
     */
    final void sendMicRhythm(int isOpen) {
        Collection<BaseDevice> baseDeviceCollection = DeviceConnectedBus.getInstance(this)
                .getAllConnectDevice();

        if (baseDeviceCollection != null && baseDeviceCollection.size() > 0) {
            for (BaseDevice baseDevice : baseDeviceCollection) {

                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) baseDevice;
                sjtyBleDevice.sendMicRhythm(isOpen, null);

            }
        }
    }

    /**
     * effect is the pager index 0..3 chosen by the arrow buttons.
     */
    private void sendMusicMode(int effect) {
        Collection<BaseDevice> baseDeviceCollection = DeviceConnectedBus.getInstance(this)
                .getAllConnectDevice();

        if (baseDeviceCollection != null && baseDeviceCollection.size() > 0) {
            for (BaseDevice baseDevice : baseDeviceCollection) {

                SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) baseDevice;
                sjtyBleDevice.setMusicMode(effect, null);
            }
        }
    }

    /**
     * The service is started as well as bound, so it keeps running apart from this binding.
     */
    protected void bindAndStartAnalysisService(ServiceConnection analysisServiceConnection) {
        Intent analysisService = new Intent(this, MusicAnalysisService.class);
        startService(analysisService);
        bindService(analysisService, analysisServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Only unbinds; the started service is not stopped here.
     */
    protected void unbindAndStopAnalysisService(ServiceConnection analysisServiceConnection) {
        unbindService(analysisServiceConnection);
    }

    /**
     * Created on demand and set to null on stop, because a finished Thread cannot be started
     * again.
     */
    private SoundRecordThread mSoundRecordThread;

    /**
     * Turns a slice into a level: the mean of squared samples (integer division) in dB, then
     * passed through deepTreatment. For example, samples of ±1000 give a mean of 1e6, which is 60
     * dB and becomes 22. A mean of 0 gives log10(0) = -Infinity and ends as 0. Each square fits an
     * int because samples come from shorts.
     */
    private int average(int len, int data[]) {
        long linearval = 0;
        for (int val : data) {
            linearval += val * val;
        }
        if (len == 0) return 0;
        return (int) deepTreatment(10f * Math.log10(linearval / len));
    }

    private static final float BASE_VALUE = 25;

    /**
     * Subtracts 28 and then 25, so levels up to 53 dB give 0, 53..93 dB map linearly onto 0..128,
     * and anything higher is capped at 128.
     */
    private float deepTreatment(double V) {
        V -= 28;
        float value = (float) V - BASE_VALUE;
        if (value <= 0) {
            value = 0;
        }
        float DmaxValue = value / VOLUME_MAX_VALUE * VOLUME_MAX_OUT_VALUE;
        DmaxValue = DmaxValue > VOLUME_MAX_OUT_VALUE ? VOLUME_MAX_OUT_VALUE : DmaxValue;
        Log.i("SoundRecordThread", "最终输出：" + DmaxValue + ",最大可输出值：" + VOLUME_MAX_OUT_VALUE);
        return DmaxValue;
    }

    /**
     * Reuses a pending thread and starts it only if it is not already running.
     */
    private void startRecordAnalysis() {
        if (mSoundRecordThread == null) {
            mSoundRecordThread = new SoundRecordThread(mHandler, mSoundRecordCallback);
        }
        if (!mSoundRecordThread.isAlive()) {
            mSoundRecordThread.start();
        }
    }

    /**
     * Splits each sample buffer into 18 equal slices, one per bar. For example, 1024 samples give
     * 56 per slice and the last 16 are ignored.
     */
    private SoundRecordThread.SoundRecordCallback mSoundRecordCallback = new SoundRecordThread.SoundRecordCallback() {
        @Override
        public void callbackBytes(short[] bytes) {
            int bh = bytes.length;

            int ap = (int) Math.floor((bh * 1f) / 18);//单条柱子平分点数
            int[] data = new int[bh];

            int[] kz = new int[18];

            for (int i = 0; i < bytes.length; i++) {
                data[i] = bytes[i];
            }
            for (int i = 0; i < 18; i++) {
                int[] interval = new int[ap];
                System.arraycopy(data, i * ap, interval, 0, interval.length);

                // A level of 22 gives 22*18/38 = 10, and a full 128 gives 60, which is capped to
                // 38. Bars are kept within 0..38.
                int ac = average(interval.length, interval) * 18;
                ac = ac / 38;
                kz[i] = ac > 38 ? 38 : ac;
                if (kz[i] < 0) {
                    kz[i] = 0;
                }

                max = Math.max(max, kz[i]);
            }
            // The preview uses the even bars 0, 2, ..., 12, scaled to a quarter with integer
            // rounding down; 38 becomes 9.
            for (int i = 0; i < rhythm.length; i++) {
                rhythm[i] = kz[i * 2] * 7 / 14 / 2;
            }
            Log.e(TAG, "===callbackBytes: rhythm: " + Arrays.toString(rhythm));
            // The bars are sent to the devices only while the microphone button is selected.
            if (!mCurtainMusicBinding.ivPhoneMicrophone.isSelected()) {
                mCurtainMusicBinding.ivPhoneMicrophone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            } else {
                isStart = true;
                sendRhythm(1, kz);
            }
            // The page shows the preview while the microphone or the toolbar action is on, and is
            // cleared otherwise.
            if (mCurtainMusicBinding.ivPhoneMicrophone.isSelected()
                    || mCurtainMusicBinding.ttToolbar.isSelectedAction()) {
                mPagerInfoList.get(mCurtainMusicBinding.vpPager.getCurrentItem()).getRhythmPattern().setRhythm(rhythm);
            } else {
                mPagerInfoList.get(mCurtainMusicBinding.vpPager.getCurrentItem()).getRhythmPattern().setRhythm(null);
            }
            mModeAdapter.notifyItemChanged(mCurtainMusicBinding.vpPager.getCurrentItem());
        }

        @Override
        public void callback(double volumeDb) {
        }
    };

    /**
     * Ends recording, interrupts the thread and drops it so the next start builds a new one. It
     * does nothing when no thread exists.
     */
    private void stopRecordAnalysis() {
        if (null != mSoundRecordThread) {
            mSoundRecordThread.stopRecord();
            mSoundRecordThread.interrupt();
            mSoundRecordThread = null;
        }
    }

    /**
     * Runs only with storage read access and an empty list. It collects device songs, appends
     * getBaseMusic, and makes the list the player's queue in REPEAT mode. Any exception is printed
     * and swallowed, and the songs added so far stay in the list.
     */
    public void getMusic() {
        try {
            //首先判断是否有读取外置储存的权限

            if (ContextCompat.checkSelfPermission(this,
                    Permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            } else {
                if (mMusicList.size() > 0) {
                    return;
                }
                List<Music> deviceMusic = AudioController.getInstance(App.getInstance()).loadMusic();

                if (deviceMusic != null && deviceMusic.size() > 0) {
                    for (Music music : deviceMusic) {
                        String musicName = music.getName();
                        // Only names containing ".mp3" are kept, and the shown name is cleaned.
                        // For example, "Artist - Jingle Bells [Live].mp3" keeps the text after the
                        // first "-", cuts at the last "[" and trims to "Jingle Bells". "Artist -
                        // Song.mp3" becomes "Song".
                        if (musicName.contains(".mp3")) {
                            if (musicName.contains("-")) {
                                int begin = music.getName().indexOf("-");
                                musicName = music.getName().substring(begin + 1);
                            } else {
                                musicName = music.getName();
                            }
                            if (musicName.contains("[")) {
                                int pointIdx = musicName.lastIndexOf("[");
                                musicName = musicName.substring(0, pointIdx);
                            }
                            if (musicName.contains(".mp3")) {
                                int pointIdx = musicName.lastIndexOf(".");
                                musicName = musicName.substring(0, pointIdx);
                            }
                            music.setName(musicName.trim());
                            mMusicList.add(music);
                        }
                    }
                }
                List<Music> baseMusicList = getBaseMusic();
                mMusicList.addAll(baseMusicList);

                // The queue is the same list object the adapter shows, so list rows and play
                // indexes match.
                AudioController.getInstance(App.getInstance()).setQueue((ArrayList) mMusicList);
                AudioController.getInstance(App.getInstance()).setPlayMode(AudioController.PlayMode.REPEAT);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
