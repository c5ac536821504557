/*
 * Drives a music-reactive light screen: it plays local music through the shared AudioController,
 * turns what is playing or what the phone microphone hears into a level from 0 to 100, and sends
 * that level with the chosen light mode to every connected BLE device. The level comes from one of
 * three sources: playback analysis through the bound MusicAnalysisService, the phone microphone
 * through SoundRecordThread, or the toolbar action's mode, which sends sendMicRhythm to the
 * devices. Selecting one of these switches the others off. Callbacks do not write levels to the
 * devices themselves; they store them in isOpen and sendRhythm, and a MusicRhythmThread rereads
 * those fields every 50 ms and sends them until isRunn is cleared. The pager position selects the
 * light mode index sent with each packet, and leaving the screen sends a final off packet first
 * when levels were streamed.
 */
package com.vellenia.christmastreeled.lightingchains;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.permissions.OnPermissionCallback;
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
import com.vellenia.christmastreeled.databinding.ActivityLightingChainsMusicBinding;
import com.vellenia.christmastreeled.lightingchains.adapter.LightingChainsMusicLightModeAdapter;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;
import com.vellenia.christmastreeled.ui.adapter.MusicAdapter;
import com.vellenia.christmastreeled.utils.BaseUtils;
import com.vellenia.christmastreeled.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LightingChainsMusicActivity extends BaseActivity {

    private ActivityLightingChainsMusicBinding mChainsMusicBinding;
    private static final String TAG = "CurtainLightingChainsMusicActivity";
    private LightingChainsMusicLightModeAdapter mModeAdapter;
    /**
     * Index into the play-mode cycle used by the ivPlayMode button: 0 is REPEAT, 1 is SHUFFLE and
     * 2 is REPEAT_ONE, and each click advances it and wraps from 2 back to 0.
     */
    private int playMode = 0;
    /**
     * True only while the user drags the seek bar, so that only drags seek and the progress set by
     * audioProgress does not feed back into a seek.
     */
    private boolean isOnTouch = false;
    /**
     * Backing list shared by MusicAdapter and, through setQueue in getMusic, by the
     * AudioController queue, so list positions match play indexes; it must stay an ArrayList
     * because getMusic casts it to one.
     */
    public List<com.vellenia.audiolibrary.mediaplayer.model.Music> mMusicList = new ArrayList<>();
    private MusicAdapter mMusicAdapter;
    /**
     * Main-thread handler handed to SoundRecordThread for its callbacks.
     */
    private final Handler mHandler = new Handler();
    /**
     * All three permissions must be granted before the music list loads and before the toolbar
     * action or microphone buttons do anything.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Stays null until onServiceConnected runs, and startRhythm and stopRhythm do nothing before
     * then.
     */
    private MusicAnalysisService.AnalysisBinder mAnalysisBinder;
    /**
     * Set on the first request so that onStart, which runs again each time the screen returns,
     * asks only once per activity instance.
     */
    private boolean isRequestPermission;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Loop condition of MusicRhythmThread; clearing it makes the running thread exit after its
     * current 50 ms pass.
     */
    private boolean isRunn;
    /**
     * At most one streaming thread; sendRhythm(1, x) starts a new one only when this is null, and
     * sendRhythm(0, x) drops the reference so the next open starts a fresh thread.
     */
    private MusicRhythmThread mMusicRhythmThread;
    /**
     * Latest on/off flag (0 off, 1 on) read by the streaming thread on every pass.
     */
    private int isOpen;
    /**
     * Latest 0 to 100 level read by the streaming thread on every pass.
     */
    private int sendRhythm;
    private int max;
    private static final float VOLUME_MAX_VALUE = 40; //越小感应越大
    private static final float VOLUME_MAX_OUT_VALUE = 100f; //最终输出的最大音量
    /**
     * Guards startAnalysis and stopAnalysis on the service so each is called only on a change of
     * state.
     */
    private boolean isRhythm;
    /**
     * Set once any level has been streamed; the back paths then send a final off packet before
     * finishing.
     */
    private boolean isStart;
    /**
     * Recreated after each stop, because a finished Thread cannot be started again.
     */
    private SoundRecordThread mSoundRecordThread;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChainsMusicBinding = ActivityLightingChainsMusicBinding.inflate(getLayoutInflater());
        setContentView(mChainsMusicBinding.getRoot());
        // Keeps the display on while lights follow the music.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered here and removed in onDestroy; the callbacks update the play button, list
        // scroll and seek bar.
        AudioController.getInstance(App.getInstance()).addAudioCallback(mAudioCallbackHelper);

        // initView must run first because it creates the adapters that the listeners use and binds
        // the analysis service.
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On each start, either asks for the permissions (once) or, if they are already granted,
        // loads the music list when it is still empty.
        if (!XXPermissions.isGranted(this, PERMISSIONS)) {
            if (!isRequestPermission) {
                isRequestPermission = true;
                XXPermissions.with(this).permission(PERMISSIONS).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        android.util.Log.e(TAG, "===onGranted: " + all);
                        // all is true only when every requested permission was granted; a partial
                        // grant falls to the settings dialog.
                        if (all) {
                            // The empty check stops a repeat load from adding the same tracks to
                            // the list twice.
                            if (mMusicList != null && mMusicList.size() <= 0) {
                                getMusic();
                                mMusicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Positive button opens this app's system settings page so the user
                            // can grant the permissions by hand.
                            BaseUtils.showDialog(LightingChainsMusicActivity.this, getString(R.string.tip_title), getString(R.string.tips_music), true, new BaseUtils.OnDialogClickListener() {
                                @Override
                                public void onPositive() {
                                    // 调到系统设置页
                                    Uri uri = Uri.parse("package:com.vellenia.christmastreeled");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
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
                        android.util.Log.e(TAG, "===onDenied: " + never);
                        // Shows the same settings dialog whether or not the denial is permanent.
                        BaseUtils.showDialog(LightingChainsMusicActivity.this, getString(R.string.tip_title), getString(R.string.tips_music), true, new BaseUtils.OnDialogClickListener() {
                            @Override
                            public void onPositive() {
                                // 调到系统设置页
                                Uri uri = Uri.parse("package:com.vellenia.christmastreeled");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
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
            // Permissions already held: fills the list on the first start only.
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
        mChainsMusicBinding.ttToolbar.isSelectedAction();
        // Removes the callback before releasing the player so no UI callback reaches a destroyed
        // screen.
        AudioController.getInstance(App.getInstance()).removeAudioCallback(mAudioCallbackHelper);
        AudioController.getInstance(App.getInstance()).release();
        // Stops the phone microphone thread; clearing isRunn next ends the streaming thread's
        // loop.
        stopRecordAnalysis();
        isRunn = false;
        // Pairs with the bind in initView; mServiceConnection must be the same instance that was
        // bound.
        unbindAndStopAnalysisService(mServiceConnection);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Pager pages are light-mode pages built from Constants.ICONS; the page index is the mode
        // number sent to the devices.
        mModeAdapter = new LightingChainsMusicLightModeAdapter(this, Constants.ICONS, new LightingChainsMusicLightModeAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        mChainsMusicBinding.vpPager.setAdapter(mModeAdapter);
        // Keeps every page alive so the animation state set through the adapter covers all of
        // them.
        mChainsMusicBinding.vpPager.setOffscreenPageLimit(mModeAdapter.getItemCount());
        mChainsMusicBinding.vpPager.setCurrentItem(0, false);
        // Swiping is disabled, so the mode changes only through ivLeft and ivRight, which also
        // send the new mode.
        mChainsMusicBinding.vpPager.setUserInputEnabled(false);

        mMusicAdapter = new MusicAdapter(this, mMusicList, new MusicAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Tapping a track starts the pager animation and playback analysis before
                // switching the play index, then highlights the row.
                startAnimation();
                startRhythm();
                AudioController.getInstance(App.getInstance()).setPlayIndex(position);
                mMusicAdapter.setSelectPosition(position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mChainsMusicBinding.rvMusics.setLayoutManager(layoutManager);
        mChainsMusicBinding.rvMusics.setAdapter(mMusicAdapter);
        //取得窗口屏幕长度
        int height = (int) this.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams rl;
        rl = mChainsMusicBinding.rvMusics.getLayoutParams();
        // Fixes the track list at half the screen height; for a 2400 px tall display it is 1200
        // px.
        rl.height = height / 2;
        mChainsMusicBinding.rvMusics.setLayoutParams(rl);

        // Binding is asynchronous; mAnalysisBinder is set later in onServiceConnected.
        bindAndStartAnalysisService(mServiceConnection);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // Toolbar back: pauses playback, turns off both mic modes and analysis, then finishes.
        mChainsMusicBinding.ttToolbar.setOnBackListener(view -> {
            stopMusic();
            if (mChainsMusicBinding.ttToolbar.isSelectedAction()) {
                mChainsMusicBinding.ttToolbar.setSelectedAction(false);
            }
            if (mChainsMusicBinding.ivPhoneMicrophone.isSelected()) {
                mChainsMusicBinding.ivPhoneMicrophone.setSelected(false);
                stopRecordAnalysis();
            }
            stopRhythm();
            // If levels were streamed, waits 200 ms, sends an off packet (level 0, mode 0) and
            // finishes; otherwise finishes at once.
            if (isStart) {
                mChainsMusicBinding.ivPhoneMicrophone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRhythm(0, 0);
                        finish();
                    }
                }, 200);
            } else {
                finish();
            }
        });
        mChainsMusicBinding.ttToolbar.setOnActionClickListener(view -> {
            // Does nothing until every permission in PERMISSIONS is granted.
            if (!XXPermissions.isGranted(this, PERMISSIONS)) {
                return;
            }
            // Turning the toolbar mode off: deselects at once and sends sendMicRhythm(0) 200 ms
            // later.
            if (mChainsMusicBinding.ttToolbar.isSelectedAction()) {
                mChainsMusicBinding.ttToolbar.setSelectedAction(false);
                mChainsMusicBinding.ttToolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendMicRhythm(0);
                    }
                }, 200);
            } else {
                // Turning it on: clearing isRunn ends the streaming thread, and dropping the
                // reference lets a later sendRhythm(1, x) start a new one.
                if (isRunn) {
                    isRunn = false;
                    if (mMusicRhythmThread != null) {
                        mMusicRhythmThread = null;
                    }
                }
                mChainsMusicBinding.ttToolbar.setSelectedAction(true);
                stopRhythm();
                if (mChainsMusicBinding.ivPhoneMicrophone.isSelected()) {
                    mChainsMusicBinding.ivPhoneMicrophone.setSelected(false);
                    stopRecordAnalysis();
                }
                stopAnimation();
                stopMusic();
                // After 500 ms sends rhythm on with level 0 and the current mode, then mic rhythm
                // on; the 100 ms sleep runs on the UI thread and spaces the two writes.
                mChainsMusicBinding.ttToolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRhythm(1);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendMicRhythm(1);
                    }
                }, 500);
            }
        });
        // Phone microphone toggle, also gated on PERMISSIONS; turning it on stops animation,
        // playback analysis, playback and the toolbar mode before recording starts.
        mChainsMusicBinding.ivPhoneMicrophone.setOnClickListener(view -> {
            if (!XXPermissions.isGranted(this, PERMISSIONS)) {
                return;
            }
            // Turning it off only stops recording; the next recorder callback is not delivered
            // because the thread is stopped, so no off packet is queued from here.
            if (mChainsMusicBinding.ivPhoneMicrophone.isSelected()) {
                mChainsMusicBinding.ivPhoneMicrophone.setSelected(false);
                stopRecordAnalysis();
            } else {
                mChainsMusicBinding.ivPhoneMicrophone.setSelected(true);
                stopAnimation();
                stopRhythm();
                stopMusic();
                if (mChainsMusicBinding.ttToolbar.isSelectedAction()) {
                    mChainsMusicBinding.ttToolbar.setSelectedAction(false);
                }
                startRecordAnalysis();
            }
        });
        mChainsMusicBinding.ivLeft.setOnClickListener(view -> {
            // Steps back one mode unless already on the first page, then sends the new index to
            // the devices.
            if (mChainsMusicBinding.vpPager.getCurrentItem() > 0) {
                int postion = mChainsMusicBinding.vpPager.getCurrentItem() - 1;
                android.util.Log.e(TAG, "===initListener:ivLeft: " + postion);
                mChainsMusicBinding.vpPager.setCurrentItem(postion, false);
                sendMusicMode(postion);
            }
        });
        mChainsMusicBinding.ivRight.setOnClickListener(view -> {
            // Steps forward one mode unless on the last page; for 5 pages, positions 0 to 3 can
            // advance and 4 cannot.
            if (mChainsMusicBinding.vpPager.getCurrentItem() < mChainsMusicBinding.vpPager.getAdapter().getItemCount() - 1) {
                int postion = mChainsMusicBinding.vpPager.getCurrentItem() + 1;
                android.util.Log.e(TAG, "===initListener:ivRight: " + postion);
                mChainsMusicBinding.vpPager.setCurrentItem(postion, false);
                sendMusicMode(postion);
            }
        });
        //播放顺序
        mChainsMusicBinding.ivPlayMode.setOnClickListener(view -> {
            // Cycles 0, 1, 2, 0 and sets both the icon and the AudioController play mode to match.
            playMode++;
            if (playMode > 2) {
                playMode = 0;
            }
            switch (playMode) {
                case 0:
                    mChainsMusicBinding.ivPlayMode.setImageResource(R.mipmap.ic_runloop);
                    AudioController.getInstance(App.getInstance()).setPlayMode(AudioController.PlayMode.REPEAT);
                    break;
                case 1:
                    mChainsMusicBinding.ivPlayMode.setImageResource(R.mipmap.ic_music_random_blue);
                    AudioController.getInstance(App.getInstance()).setPlayMode(AudioController.PlayMode.SHUFFLE);
                    break;
                case 2:
                    mChainsMusicBinding.ivPlayMode.setImageResource(R.mipmap.ic_single_runloop);
                    AudioController.getInstance(App.getInstance()).setPlayMode(AudioController.PlayMode.REPEAT_ONE);
                    break;
                default:
                    break;
            }
        });
        // Previous track; ignored when the queue is empty, otherwise also starts animation and
        // analysis.
        mChainsMusicBinding.ivUp.setOnClickListener(view -> {
            if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0) {
                return;
            }
            AudioController.getInstance(App.getInstance()).previous();
            startAnimation();
            startRhythm();
        });
        // Play/pause toggle; ignored when no tracks are queued.
        mChainsMusicBinding.ivPlayerOrPause.setOnClickListener(view -> {
            if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0) {
                return;
            }
            android.util.Log.e(TAG, "===initListener: " + AudioController.getInstance(App.getInstance()).getStatus());
            // Playing: stop analysis, stop animation unless the phone microphone is driving the
            // lights, then pause.
            if (AudioController.getInstance(App.getInstance()).isStartState()) {
                stopRhythm();
                // The queue and playing checks repeat the outer ones, so here only the microphone
                // state decides.
                if (!mChainsMusicBinding.ivPhoneMicrophone.isSelected() && AudioController.getInstance(App.getInstance()).getQueue().size() > 0 && AudioController.getInstance(App.getInstance()).isStartState()) {
                    stopAnimation();
                }
                AudioController.getInstance(App.getInstance()).pause();
            } else {
                // Paused resumes; idle or any other state calls play; each branch starts animation
                // and analysis first.
                if (AudioController.getInstance(App.getInstance()).isPauseState()) {
                    startAnimation();
                    startRhythm();
                    AudioController.getInstance(App.getInstance()).resume();
                } else if (AudioController.getInstance(App.getInstance()).isIdleState()) {
                    startAnimation();
                    startRhythm();
                    AudioController.getInstance(App.getInstance()).play();
                } else {
                    startAnimation();
                    startRhythm();
                    AudioController.getInstance(App.getInstance()).play();
                }
            }
        });
        // Next track; starts animation and analysis before advancing.
        mChainsMusicBinding.ivNext.setOnClickListener(view -> {
            if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0) {
                return;
            }
            android.util.Log.e(TAG, "===onClick: " + AudioController.getInstance(App.getInstance()).getPlayIndex());
            startAnimation();
            startRhythm();
            AudioController.getInstance(App.getInstance()).next();
        });
        // Toggles the track list; it opens only when tracks are queued.
        mChainsMusicBinding.ivMusicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChainsMusicBinding.ivMusicList.isSelected()) {
                    mChainsMusicBinding.ivMusicList.setSelected(false);
                    mChainsMusicBinding.rvMusics.setVisibility(View.GONE);
                } else {
                    if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0) {
                        return;
                    }
                    int currentMusic = AudioController.getInstance(App.getInstance()).getPlayIndex();
                    android.util.Log.e(TAG, "===onClick:currentMusic: " + currentMusic);
                    // Opening highlights and scrolls to the track now playing.
                    mMusicAdapter.setSelectPosition(currentMusic);
                    mChainsMusicBinding.rvMusics.smoothScrollToPosition(currentMusic);
                    mChainsMusicBinding.ivMusicList.setSelected(true);
                    mChainsMusicBinding.rvMusics.setVisibility(View.VISIBLE);
                }
            }
        });
        mChainsMusicBinding.sbMusicTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeks only during a user drag while playing; progress values are milliseconds of
                // the current track, since audioProgress sets the bar's max to the track length.
                if (isOnTouch && AudioController.getInstance(App.getInstance()).isStartState()) {
                    AudioController.getInstance(App.getInstance()).seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set on touch start and cleared on release, so only drags reach seekTo.
                isOnTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isOnTouch = false;
            }
        });
    }

    /**
     * Pauses only when playing; an empty queue or a paused or idle player is left as is.
     */
    private void stopMusic() {
        if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0) {
            return;
        }
        if (AudioController.getInstance(App.getInstance()).isStartState()) {
            AudioController.getInstance(App.getInstance()).pause();
        }
    }

    /**
     * Resumes a paused player or starts an idle one; any other state, or an empty queue, is left
     * unchanged.
     */
    public void playMusic() {
        if (AudioController.getInstance(App.getInstance()).getQueue().size() == 0) {
            return;
        }
        if (AudioController.getInstance(App.getInstance()).isPauseState()) {
            //恢复播放
            AudioController.getInstance(App.getInstance()).resume();
        } else if (AudioController.getInstance(App.getInstance()).isIdleState()) {
            AudioController.getInstance(App.getInstance()).play();
        }
    }

    /**
     * 物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors the toolbar back path except that the toolbar action's selected
        // state is not cleared; the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopMusic();
            if (mChainsMusicBinding.ivPhoneMicrophone.isSelected()) {
                mChainsMusicBinding.ivPhoneMicrophone.setSelected(false);
                stopRecordAnalysis();
            }
            stopRhythm();
            // Same 200 ms delayed off packet before finishing when levels were streamed.
            if (isStart) {
                mChainsMusicBinding.ivPhoneMicrophone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRhythm(0, 0);
                        finish();
                    }
                }, 200);
            } else {
                finish();
            }
            return true;
        }
        // Other keys are passed to the superclass for the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the track list is open, a down, move or up touch above the list's top edge closes
        // the list and is consumed.
        if (mChainsMusicBinding.ivMusicList.isSelected()) {
            int[] location = new int[2];
            mChainsMusicBinding.rvMusics.getLocationOnScreen(location);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // location[1] is the list's top y on screen; touches at or below it go on to
                    // the views as usual.
                    if (event.getY() < location[1]) {
                        mChainsMusicBinding.ivMusicList.setSelected(false);
                        mChainsMusicBinding.rvMusics.setVisibility(View.GONE);
                        return true;
                    } else {
                        // 不拦截
                        break;
                    }
            }
            // All other actions, and touches inside the list area, are dispatched normally.
            return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Player callbacks keep the play button, list position and seek bar in step with
     * AudioController.
     */
    private final AudioCallbackHelper mAudioCallbackHelper = new AudioCallbackHelper() {

        @Override
        public void audioPause() {
            super.audioPause();
            // The play button's selected state doubles as the playing flag that the analysis
            // listeners check before sending levels.
            mChainsMusicBinding.ivPlayerOrPause.setSelected(false);
        }

        @Override
        public void audioLoaded(final Music music) {
            super.audioLoaded(music);
            // On each newly loaded track, scrolls the list to its index and resets the seek bar.
            int currentMusic = AudioController.getInstance(App.getInstance()).getPlayIndex();
            mChainsMusicBinding.rvMusics.smoothScrollToPosition(currentMusic);
            mChainsMusicBinding.sbMusicTime.setProgress(0);
        }

        @Override
        public void audioStart() {
            super.audioStart();
            // Marks the button as playing, which lets waveform and FFT levels be sent as on.
            mChainsMusicBinding.ivPlayerOrPause.setSelected(true);
        }

        @Override
        public void audioProgress(AudioPlayer.Status status, final int currentTime, final int lengthOfTime) {
            super.audioProgress(status, currentTime, lengthOfTime);
            // Ignores reports with a negative time or one past the length, so the bar never goes
            // beyond its max.
            if (currentTime <= lengthOfTime && currentTime >= 0) {
                mChainsMusicBinding.tvTotalTime.setText(TimeUtils.formatTime(lengthOfTime));
                mChainsMusicBinding.tvCurrentTime.setText(TimeUtils.formatTime(currentTime));
                // Max is set before progress so the new progress is not clamped to an older,
                // shorter max.
                mChainsMusicBinding.sbMusicTime.setMax(lengthOfTime);
                mChainsMusicBinding.sbMusicTime.setProgress(currentTime);
            }
        }

    };

    /**
     * Turns the pager animation on only if it is off, so repeat calls from per-frame callbacks do
     * nothing.
     */
    private void startAnimation() {
        if (mModeAdapter != null) {
            if (!mModeAdapter.isStartAnimation()) {
                mModeAdapter.setStartAnimation(true);
            }
        }
    }

    /**
     * Turns the pager animation off only if it is on.
     */
    private void stopAnimation() {
        if (mModeAdapter != null) {
            if (mModeAdapter.isStartAnimation()) {
                mModeAdapter.setStartAnimation(false);
            }
        }
    }

    //开始语音律动
    private void startRhythm() {
        // Playback analysis needs the bound service; before onServiceConnected this returns
        // without effect.
        if (mAnalysisBinder == null) {
            return;
        }
        // Analysis also requires RECORD_AUDIO, checked apart from the other permissions.
        if (!XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            return;
        } else {
            // Already running: returns, so repeated track changes start analysis only once.
            if (isRhythm) {
                return;
            } else {
                isRhythm = true;
                // Starting analysis turns off the toolbar mode and the phone microphone, since
                // only one source feeds the lights.
                if (mChainsMusicBinding.ttToolbar.isSelectedAction()) {
                    mChainsMusicBinding.ttToolbar.setSelectedAction(false);
                }
                if (mChainsMusicBinding.ivPhoneMicrophone.isSelected()) {
                    mChainsMusicBinding.ivPhoneMicrophone.setSelected(false);
                    stopRecordAnalysis();
                }
                // Analysis results arrive through the listeners set in setAnalysisBinderListener.
                mAnalysisBinder.startAnalysis(0, true, false);

            }
        }
    }

    /**
     * Stops service analysis only when it is running and the binder is bound; streaming to devices
     * is not stopped here.
     */
    private void stopRhythm() {
        if (mAnalysisBinder != null) {
            if (isRhythm) {
                isRhythm = false;
                mAnalysisBinder.stopAnalysis();
            }
        }
    }

    /**
     * Converts analysis callbacks into streamed levels; both listeners only update the streamed
     * fields through sendRhythm(x, y).
     */
    private void setAnalysisBinderListener(MusicAnalysisService.AnalysisBinder analysisBinder) {
        analysisBinder.setOnWaveFormDataCaptureListener(new MusicAnalysisService.OnWaveFormDataCaptureListener() {
            @Override
            public void onMusicWaveFormDataCapture(float value) {
                // Ignored unless the play button shows playing, so paused audio does not drive the
                // lights.
                if (!mChainsMusicBinding.ivPlayerOrPause.isSelected()) {
                    return;
                }
                isStart = true;

                // value is cut to an int before scaling, then mapped from 0 to 128 onto 0 to 100;
                // for 64.7 it gives 64 * 100 / 128 = 50.
                int volume = (int) value * 100 / 128;
                sendRhythm(1, volume);
                startAnimation();
            }
        });

        // FFT callback: builds magnitudes from byte pairs and samples five of them as bar levels.
        analysisBinder.setOnFftDataCaptureListener(new MusicAnalysisService.OnFftDataCaptureListener() {
            @Override
            public void onMusicFftDataCapture(byte[] bytes) {
                // For 1024 bytes, N is 513 and last is 256, so magnitudes fill indexes 1 to 255
                // from pairs (2,3), (4,5) and so on up to (510,511).
                int size = bytes.length;
                int N = size / 2 + 1;
                final float[] amplitudes = new float[N];
                amplitudes[0] = Math.abs(bytes[1]);
                // Index 0 takes only the absolute value of bytes[1]; from index 1 on each entry is
                // the hypotenuse of a byte pair.
                int last = (int) Math.floor(N / 2.0f);
                for (int i = 2, j = 1; i < last * 2; i += 2, j++) {
                    amplitudes[j] = (float) Math.hypot(bytes[i], bytes[i + 1]);
                    amplitudes[j] = Math.abs(amplitudes[j]);
                }
                int NUM_BARS = 5;
                max = 0;
                int[] mData = new int[NUM_BARS];
                // Bars sample indexes mirrored around the middle: with last 256, n is 51 and last
                // % 5 is 1, so bars 0 to 4 read indexes 1, 52, 103, 52 and 1.
                for (int i = 0; i < NUM_BARS; i++) {
                    int n = (int) Math.floor(last * 1.0f / NUM_BARS);
                    // NUM_BARS / 2 is integer division, 2, so only bars 0 and 1 use the rising
                    // formula and the others count back down.
                    int step = i < NUM_BARS / 2 ? (n * i + last % NUM_BARS) : (last % NUM_BARS + (NUM_BARS - 1 - i) * n);
                    mData[i] = (int) amplitudes[step];
                    // Each sampled magnitude is clamped to 1 to 100 to fit the device level range.
                    if (mData[i] < 1) {
                        mData[i] = 1;
                    } else if (mData[i] > 100) {
                        mData[i] = 100; // 可设置的最大音量
                    }
                    android.util.Log.e(TAG, "===onMusicFftDataCapture: " + Arrays.toString(mData));
                    // Each pass sends mData[1], the second bar, as the level, on while playing and
                    // off otherwise, and keeps the animation running.
                    if (mChainsMusicBinding.ivPlayerOrPause.isSelected()) {
                        sendRhythm(1, mData[1]);
                    } else {
                        sendRhythm(0, mData[1]);
                    }
                    startAnimation();
                }
            }

            @Override
            public void onMusicFftDataCapture(float value) {
            }
        });
    }

    /**
     * Only stores the on flag and level; for on, the 50 ms streaming thread sends them, and a call
     * while it runs just changes what it sends next.
     */
    final void sendRhythm(int isOpen, int rhythm) {
        this.isOpen = isOpen;
        this.sendRhythm = rhythm;
        // Off: stops the streaming loop, then after 100 ms sends one packet from the stored
        // fields; a newer call within those 100 ms changes what that packet carries.
        if (isOpen == 0) {
            isRunn = false;
            if (mMusicRhythmThread != null) {
                mMusicRhythmThread = null;
            }
            // The delay gives the streaming thread time to leave its loop before the off packet is
            // sent.
            mChainsMusicBinding.rvMusics.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRhythm();
                }
            }, 100);
            android.util.Log.e(TAG, "===sendRhythm2: " + isRunn);
        } else {
            // On: starts the streaming thread only if none exists; otherwise the running thread
            // picks up the new level on its next pass.
            if (mMusicRhythmThread == null) {
                isRunn = true;
                mMusicRhythmThread = new MusicRhythmThread();
                mMusicRhythmThread.start();
                android.util.Log.e(TAG, "===sendRhythm3: " + isRunn);
            }
        }
        android.util.Log.e(TAG, "===sendRhythm4: " + isRunn);
    }

    /**
     * Sends the stored on flag and level to every connected device; with no devices it does
     * nothing.
     */
    private void sendRhythm() {
        Collection<BaseDevice> connectDevice = DeviceConnectedBus.getInstance(this).getAllConnectDevice();
        if (connectDevice == null || connectDevice.size() <= 0) {
            return;
        }
        for (BaseDevice device : connectDevice) {
            // Every connected device must be an SjtyBleDevice, or the cast throws.
            SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
            // Off packets carry mode 0; on packets carry the current pager page as the mode.
            if (isOpen == 0) {
                sjtyBleDevice.setMusicModeRhythm(isOpen, 0, sendRhythm, null);
            } else {
                sjtyBleDevice.setMusicModeRhythm(isOpen, mChainsMusicBinding.vpPager.getCurrentItem(), sendRhythm, null);
            }
        }
    }

    /**
     * Streams the stored level to all devices about 20 times a second until isRunn is false.
     */
    private class MusicRhythmThread extends Thread {
        @Override
        public void run() {
            while (isRunn) {
                sendRhythm();
                try {
                    // The 50 ms pause sets the send rate; an interrupt only logs and the loop goes
                    // on while isRunn holds.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One-shot send of the on flag with level 0 and the current mode, used before turning on the
     * toolbar mode.
     */
    final void sendRhythm(int isOpen) {
        Collection<BaseDevice> connectDevice = DeviceConnectedBus.getInstance(this).getAllConnectDevice();
        if (connectDevice == null || connectDevice.size() <= 0) {
            return;
        }
        for (BaseDevice device : connectDevice) {
            SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
            sjtyBleDevice.setMusicModeRhythm(isOpen, mChainsMusicBinding.vpPager.getCurrentItem(), 0, null);
        }
    }

    /**
     * Sends the mic-rhythm on/off flag once to every connected device.
     */
    final void sendMicRhythm(int isOpen) {
        Collection<BaseDevice> connectDevice = DeviceConnectedBus.getInstance(this).getAllConnectDevice();
        if (connectDevice == null || connectDevice.size() <= 0) {
            return;
        }
        for (BaseDevice device : connectDevice) {
            SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
            sjtyBleDevice.sendMicRhythm(isOpen, null);
        }
    }

    //律动
    private void sendMusicMode(int postion) {
        // Sends the pager position as the light mode to every connected device; with no devices
        // the change stays only on screen.
        Collection<BaseDevice> connectDevice = DeviceConnectedBus.getInstance(this).getAllConnectDevice();
        if (connectDevice == null || connectDevice.size() <= 0) {
            return;
        }
        for (BaseDevice device : connectDevice) {
            SjtyBleDevice sjtyBleDevice = (SjtyBleDevice) device;
            sjtyBleDevice.setMusicMode(postion, null);
        }
    }

    /**
     * On connect, stores the binder, sets its ratio and attaches the level listeners, after which
     * startRhythm can work.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            // The cast holds only while the service returns its AnalysisBinder from onBind.
            mAnalysisBinder = (MusicAnalysisService.AnalysisBinder) iBinder;
            mAnalysisBinder.setRatio(90, 250);
            setAnalysisBinderListener(mAnalysisBinder);
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {

        }
    };

    /**
     * 绑定服务
     */
    protected void bindAndStartAnalysisService(final ServiceConnection connection) {
        // Starting and binding keeps the service running apart from this binding; BIND_AUTO_CREATE
        // creates it if needed.
        Intent intent = new Intent(this, MusicAnalysisService.class);
        //同时开启和绑定一个service
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    protected void unbindAndStopAnalysisService(final ServiceConnection connection) {
        // Unbinding does not stop the service that bindAndStartAnalysisService started.
        unbindService(connection);
    }

    /**
     * Phone microphone callback: maps each volume reading to a level and streams it while the
     * microphone button is selected.
     */
    private final SoundRecordThread.SoundRecordCallback mSoundRecordCallback = new SoundRecordThread.SoundRecordCallback() {
        @Override
        public void callback(double volume) {
            int msgVolume = (int) deepTreatment(volume);
            // Microphone deselected: queues an off packet 100 ms later.
            if (!mChainsMusicBinding.ivPhoneMicrophone.isSelected()) {
                mChainsMusicBinding.ivPhoneMicrophone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRhythm(0, 0);
                    }
                }, 100);
            } else {
                // Marks that levels were streamed, so the back paths send a final off packet.
                isStart = true;
                sendRhythm(1, (int) msgVolume);
            }
        }

        @Override
        public void callbackBytes(short[] buffer) {

        }
    };

    /**
     * 将麦克风音量减去固定偏移后映射到 0 ~ VOLUME_MAX_OUT_VALUE 范围
     */
    private float deepTreatment(double volume) {
        // 减去固定偏移
        float after_treatment_volume = (float) (volume - 28);
        // The two offsets total 53, so any reading of 53 or less gives level 0.
        after_treatment_volume = after_treatment_volume - 25;

        // Readings below the offset are clamped to 0 rather than going negative.
        if (after_treatment_volume <= 0) {
            after_treatment_volume = 0;
        }
        // Scales by 100 / 40, so 40 above the offset reaches the full 100; a reading of 73 gives
        // 20 / 40 * 100 = 50, and 100 gives 117.5, clamped to 100.
        float result_volume = (after_treatment_volume / VOLUME_MAX_VALUE) * VOLUME_MAX_OUT_VALUE;
        if (result_volume > VOLUME_MAX_OUT_VALUE) {
            result_volume = VOLUME_MAX_OUT_VALUE;
        }
        Log.i("SoundRecordThread", "最终输出：" + result_volume + ",最大可输出值：" + VOLUME_MAX_OUT_VALUE);
        return result_volume;
    }

    /**
     * Reuses an existing thread that is not yet running; stopRecordAnalysis nulls the field, so
     * each restart builds a new one.
     */
    private void startRecordAnalysis() {
        if (mSoundRecordThread == null) {
            mSoundRecordThread = new SoundRecordThread(mHandler, mSoundRecordCallback);
        }
        // The isAlive check stops a second start call on a thread that is already running, which
        // would throw.
        if (!mSoundRecordThread.isAlive()) {
            mSoundRecordThread.start();
        }
    }

    /**
     * Stops recording, interrupts the thread and drops it; the next start builds a fresh thread.
     */
    private void stopRecordAnalysis() {
        if (mSoundRecordThread != null) {
            mSoundRecordThread.stopRecord();
            mSoundRecordThread.interrupt();
            mSoundRecordThread = null;
        }
    }

    //获取音乐
    public void getMusic() {
        // Any exception during loading is only printed, leaving whatever entries were added so
        // far.
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Loads once; a list that already has entries is kept as is.
                if (mMusicList.size() > 0) {
                    return;
                }
                // 加载设备上的音乐
                ArrayList<com.vellenia.audiolibrary.mediaplayer.model.Music> musics = AudioController.getInstance(App.getInstance()).loadMusic();
                // Only names containing ".mp3" are listed; other files are skipped.
                if (musics != null && musics.size() > 0) {
                    for (com.vellenia.audiolibrary.mediaplayer.model.Music music : musics) {
                        String musicName = music.getName();
                        // Name cleanup example: "Artist - Song [Live].mp3" becomes " Song
                        // [Live].mp3", then " Song ", then "Song" after trim.
                        if (musicName.contains(".mp3")) {
                            String replaceMusicName = "";
                            String arr = "-";
                            // Cuts everything up to and including the first "-", so only text
                            // after it is kept.
                            if (musicName.contains(arr)) {
                                int index = music.getName().indexOf(arr);
                                replaceMusicName = music.getName().substring(index + 1);
                            } else {
                                replaceMusicName = music.getName();
                            }
                            String subLast = "[";
                            // Drops the last "[" and everything after it.
                            if (replaceMusicName.contains(subLast)) {
                                replaceMusicName = replaceMusicName.substring(0, replaceMusicName.lastIndexOf(subLast));
                            }

                            String last = ".mp3";
                            // Removes the extension from the last "." onward when ".mp3" is still
                            // present; "Jingle Bells.mp3" becomes "Jingle Bells".
                            if (replaceMusicName.contains(last)) {
                                replaceMusicName = replaceMusicName.substring(0, replaceMusicName.lastIndexOf("."));
                            }
                            // 防止格式不规范的音频名称存在
                            music.setName(replaceMusicName.trim());
                            mMusicList.add(music);
                        }
                    }
                }
                // 本地预设音乐
                List<Music> baseMusic = getBaseMusic();
                // Preset tracks from getBaseMusic are appended after the device tracks, so they
                // are listed and queued last.
                mMusicList.addAll(baseMusic);
                // 音乐列表
                AudioController.getInstance(App.getInstance()).setQueue((ArrayList<Music>) mMusicList);
                // 设置播放模式
                AudioController.getInstance(App.getInstance()).setPlayMode(AudioController.PlayMode.REPEAT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
