/*
 * Keeps a single app-wide playback controller that owns a music queue, the current index, a speed
 * and a play mode, and hands actual playback to a PlayerManager. Methods that pick a track
 * (setPlayIndex, play, next, previous, addAudio) turn an index into a Music and pass it to load.
 * An internal callback advances the index on completion or error in the same way. Speed and mode
 * changes are pushed to every registered AudioCallback. getInstance must be called first, since it
 * stores the Application context that getContext returns.
 */
package com.vellenia.audiolibrary.mediaplayer;

import android.app.Application;

import com.vellenia.audiolibrary.mediaplayer.core.AudioPlayer;
import com.vellenia.audiolibrary.mediaplayer.core.PlayerManager;
import com.vellenia.audiolibrary.mediaplayer.events.AudioCallback;
import com.vellenia.audiolibrary.mediaplayer.events.AudioCallbackHelper;
import com.vellenia.audiolibrary.mediaplayer.exception.AudioQueueEmptyException;
import com.vellenia.audiolibrary.mediaplayer.model.Music;
import com.vellenia.audiolibrary.mediaplayer.utils.MusicLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioController {

    /**
     * Process-wide singleton; release clears it, so a later getInstance builds a new controller
     * with a new PlayerManager.
     */
    private static AudioController instance;

    private static Application mContext;

    /**
     * Live play queue; getQueue hands out this same list, and setQueue refills it in place rather
     * than replacing it.
     */
    private ArrayList<Music> mQueue = new ArrayList<>();

    private PlayerManager mPlayerManager;

    /**
     * Position in mQueue of the current track; setQueue stores it unchecked, while setPlayIndex
     * range-checks it.
     */
    private int mPlayIndex = 0;
    private PlaySpeed mPlaySpeed = PlaySpeed.SPEED_1;
    private PlayMode mPlayMode = PlayMode.REPEAT;

    /**
     * Registered first in the constructor; after the base handling, both completion and error move
     * on via nextSelf, so the play mode decides what plays next (REPEAT_ONE replays the same
     * index).
     */
    private AudioCallbackHelper mAudioCallback = new AudioCallbackHelper() {
        @Override
        public void audioComplete() {
            super.audioComplete();
            nextSelf();
        }

        @Override
        public void audioError() {
            super.audioError();
            nextSelf();
        }
    };

    /**
     * Listeners for speed and mode changes; addAudioCallback keeps each instance at most once.
     */
    private List<AudioCallback> audioCallbackList = new ArrayList<>();

    private AudioController(Application context) {
        mContext = context;
        addAudioCallback(mAudioCallback);
        mPlayerManager = new PlayerManager();
    }

    public static Application getContext() {
        return mContext;
    }

    /**
     * 插入一条指定音乐
     *
     * @param index 插入位置
     * @param music 音频
     */
    private void addCustomAudio(int index, Music music) {
        if (mQueue == null) {
            throw new AudioQueueEmptyException("当前播放队列为空,请先设置播放队列.");
        }
        mQueue.add(index, music);
    }

    /**
     * 查询指定音频
     *
     * @param music 音频
     * @return 音频下标
     */
    private int queryAudio(Music music) {
        return mQueue.indexOf(music);
    }

    public void load(Music music) {
        mPlayerManager.load(music);
    }

    public AudioPlayer.Status getStatus() {
        return mPlayerManager.getStatus();
    }

    /**
     * Advances mPlayIndex according to mPlayMode and returns that track. REPEAT wraps: with 5
     * tracks, index 4 becomes (4+1)%5 = 0. SHUFFLE picks any index, possibly the current one.
     * REPEAT_ONE leaves the index unchanged.
     */
    private Music getNextPlaying() {
        switch (mPlayMode) {
            case REPEAT:
                mPlayIndex = (mPlayIndex + 1) % mQueue.size();
                return getPlaying(mPlayIndex);
            case SHUFFLE:
                mPlayIndex = new Random().nextInt(mQueue.size()) % mQueue.size();
                return getPlaying(mPlayIndex);
            case REPEAT_ONE:
                return getPlaying(mPlayIndex);
        }
        return null;
    }

    /**
     * Steps back by one in both REPEAT and REPEAT_ONE; adding the size before subtracting keeps
     * the result non-negative, so with 5 tracks index 0 becomes (0+5-1)%5 = 4. SHUFFLE picks a
     * random index.
     */
    private Music getPreviousPlaying() {
        switch (mPlayMode) {
            case REPEAT:
            case REPEAT_ONE:
                mPlayIndex = (mPlayIndex + mQueue.size() - 1) % mQueue.size();
                return getPlaying(mPlayIndex);
            case SHUFFLE:
                mPlayIndex = new Random().nextInt(mQueue.size()) % mQueue.size();
                return getPlaying(mPlayIndex);
        }
        return null;
    }

    /**
     * Returns null instead of throwing for an empty queue or an out-of-range position.
     */
    private Music getPlaying(int position) {
        if (mQueue == null || mQueue.isEmpty() || position < 0 || position >= mQueue.size()) {
            return null;
        }

        return mQueue.get(position);
    }

    /**
     * Synchronized so concurrent first calls create one controller; the context argument is
     * ignored once an instance exists.
     */
    public static synchronized AudioController getInstance(Application context) {
        if (instance == null) {
            instance = new AudioController(context);
        }
        return instance;
    }

    public boolean isStartState() {
        return AudioPlayer.Status.STARTED == getStatus();
    }

    public boolean isPauseState() {
        return AudioPlayer.Status.PAUSED == getStatus();
    }

    public boolean isIdleState() {
        return AudioPlayer.Status.IDLE == getStatus();
    }

    public ArrayList<Music> getQueue() {
        return mQueue == null ? new ArrayList<>() : mQueue;
    }

    /**
     * 设置音频列表
     *
     * @param musicList 音频列表
     */
    public void setQueue(ArrayList<Music> musicList) {
        setQueue(musicList, 0);
    }

    /**
     * 设置音频列表
     *
     * @param musicList 音频列表
     * @param position  指定播放下标
     */
    public void setQueue(ArrayList<Music> musicList, int position) {
        // Copies the input before clearing, because the caller may pass the list from getQueue,
        // which is mQueue itself; clearing first would also empty the source.
        ArrayList<Music> newQueue = new ArrayList<>(musicList);
        mQueue.clear();
        mQueue.addAll(newQueue);

        // Only records the position; nothing starts playing until play or playOrPause is called.
        mPlayIndex = position;
    }

    /**
     * 添加播放
     *
     * @param music 音频
     */
    public void addAudio(Music music) {
        // Defaults to inserting at the front of the queue.
        addAudio(0, music);
    }

    /**
     * 添加播放
     *
     * @param index 插入位置
     * @param music 音频
     */
    public void addAudio(int index, Music music) {
        if (mQueue == null) {
            throw new AudioQueueEmptyException("当前播放队列为空,请先设置播放队列.");
        }
        //  查询
        int playIndex = queryAudio(music);
        // A track already in the queue (found by equals) is not inserted again. It is switched to
        // unless its id matches the current track, in which case nothing changes. A new track is
        // inserted at index, shifting later tracks right, and played from there.
        if (playIndex > -1) {
            //在播放列表拿到就切换,拿不到就插入当前播放列表
            if (!getNowPlaying().id.equals(music.id)) {
                setPlayIndex(playIndex);
            }
        } else {
            //插入当前播放列表
            addCustomAudio(index, music);
            setPlayIndex(index);
        }
    }

    /**
     * 定位当前播放位置
     *
     * @param msec 播放位置
     */
    public void seekTo(int msec) {
        mPlayerManager.seekTo(msec);
    }

    /**
     * Throws AudioQueueEmptyException for any index outside 0..size-1, which covers every index on
     * an empty queue; otherwise it moves to that track and starts it.
     */
    public void setPlayIndex(int index) {
        if (mQueue == null) {
            throw new AudioQueueEmptyException("当前播放队列为空,请先设置播放队列.");
        }

        if (index >= mQueue.size() || index < 0) {
            throw new AudioQueueEmptyException("index 音乐不存在");
        }
        mPlayIndex = index;
        play();
    }

    public PlaySpeed getPlaySpeed() {
        return mPlaySpeed;
    }

    public void setPlaySpeed(PlaySpeed speed) {
        mPlaySpeed = speed;

        // Maps the enum to the factor passed to the player, e.g. SPEED_1_5 to 1.5f, then tells
        // each non-null listener the new speed.
        switch (mPlaySpeed) {
            case SPEED_0_5:
                mPlayerManager.setSpeed(0.5f);
                break;
            case SPEED_1:
                mPlayerManager.setSpeed(1.0f);
                break;
            case SPEED_1_5:
                mPlayerManager.setSpeed(1.5f);
                break;
            case SPEED_2:
                mPlayerManager.setSpeed(2.0f);
                break;
        }

        List<AudioCallback> audioCallbackList = AudioController.getInstance(AudioController.getContext()).getAudioCallbackList();
        for (AudioCallback callback : audioCallbackList) {
            if (callback != null) {
                callback.audioPlaySpeed(mPlaySpeed);
            }
        }
    }

    public PlayMode getPlayMode() {
        return mPlayMode;
    }

    /**
     * Only stores the mode and notifies listeners; it takes effect on the next call to
     * getNextPlaying or getPreviousPlaying.
     */
    public void setPlayMode(PlayMode mode) {
        mPlayMode = mode;

        List<AudioCallback> audioCallbackList = AudioController.getInstance(AudioController.getContext()).getAudioCallbackList();
        for (AudioCallback callback : audioCallbackList) {
            if (callback != null) {
                callback.audioPlayMode(mPlayMode);
            }
        }
    }

    public int getPlayIndex() {
        return mPlayIndex;
    }

    /**
     * 播放
     */
    public void playOrPause() {
        // Toggles by current status: STARTED pauses, PAUSED resumes, IDLE starts the current
        // track; any other status leaves playback unchanged.
        if (isStartState()) {
            pause();
        } else if (isPauseState()) {
            resume();
        } else if (isIdleState()) {
            play();
        }
    }

    public void play() {
        load(getPlaying(mPlayIndex));
    }

    public void next() {
        // In REPEAT_ONE, getNextPlaying keeps the index, so it is stepped here first to make a
        // manual next move on, e.g. from 2 to 3 in a 4-track queue. Automatic completion goes
        // straight to nextSelf and skips this step.
        if (mPlayMode == PlayMode.REPEAT_ONE) {
            mPlayIndex = (mPlayIndex + 1) % mQueue.size();
        }

        nextSelf();
    }

    private void nextSelf() {
        load(getNextPlaying());
    }

    public void previous() {
        load(getPreviousPlaying());
    }

    public int getNowPlayTime() {
        return mPlayerManager.getCurrentPosition();
    }

    public int getTotalPlayTime() {
        return mPlayerManager.getDuration();
    }

    public Music getNowPlaying() {
        return getPlaying(mPlayIndex);
    }

    public void resume() {
        mPlayerManager.resume();
    }

    public void pause() {
        mPlayerManager.pause();
    }


    public void release() {
        mPlayerManager.release();
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 获取当前 mediaplayer AudioSessionId
     *
     * @return int
     */
    public int getAudioSessionId() {
        return mPlayerManager.getAudioSessionId();
    }

    /**
     * Replaces the queue with the tracks MusicLoader finds through the stored context and resets
     * the index to 0, without starting playback.
     */
    public ArrayList<Music> loadMusic() {
        ArrayList<Music> musicList = MusicLoader.loadMusic(mContext);
        setQueue(musicList);
        return musicList;
    }


    public enum PlaySpeed {
        SPEED_0_5, SPEED_1, SPEED_1_5, SPEED_2
    }

    public enum PlayMode {
        REPEAT, SHUFFLE, REPEAT_ONE
    }

    /**
     * Duplicate registrations are ignored, so each listener is notified once per change.
     */
    public void addAudioCallback(AudioCallback callback) {
        if (!audioCallbackList.contains(callback)) {
            audioCallbackList.add(callback);
        }
    }

    public void removeAudioCallback(AudioCallback callback) {
        if (audioCallbackList.contains(callback)) {
            audioCallbackList.remove(callback);
        }
    }

    public void removeAllAudioCallback() {
        audioCallbackList.clear();
    }

    public List<AudioCallback> getAudioCallbackList() {
        return audioCallbackList;
    }
}
