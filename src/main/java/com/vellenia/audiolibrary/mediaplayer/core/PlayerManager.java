/*
 * Turns AudioPlayer's Listener events into AudioCallback calls, reading the controller's current
 * callback list each time. While a track plays, mProgressTask reposts itself on the main-thread
 * Handler and sends progress; audioStart begins that loop, and pause, completion, error, load and
 * release cancel it. Errors reach callbacks only after ERROR_DELAY through mErrorTask, which a new
 * load or a release cancels. Once release sets mReleased, load, resume and pause do nothing and
 * every callback list is empty.
 */
package com.vellenia.audiolibrary.mediaplayer.core;

import android.os.Handler;
import android.os.Looper;

import com.vellenia.audiolibrary.mediaplayer.AudioController;
import com.vellenia.audiolibrary.mediaplayer.events.AudioCallback;
import com.vellenia.audiolibrary.mediaplayer.model.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the one AudioPlayer of AudioController and reports its events, on the main thread, to the
 * controller's callback list. Created inside AudioController's constructor: it must not reach the controller
 * before the first event.
 */
public class PlayerManager {

    /** Interval of audioProgress while playing, in ms. */
    private static final int PROGRESS_INTERVAL = 500;
    /** Delay before a failed track is reported: the controller then loads the next one, so a queue of
     * unplayable tracks (or REPEAT_ONE on one) retries at this pace instead of looping at once. */
    private static final int ERROR_DELAY = 500;

    /**
     * Main looper, so progress and error events reach callbacks on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AudioPlayer mAudioPlayer;
    /**
     * Set by release and never cleared, so a released manager stays inert.
     */
    private boolean mReleased;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once the track is no longer playing, even if the task was not removed.
            if (mAudioPlayer.getStatus() != AudioPlayer.Status.STARTED) {
                return;
            }
            // Both values are in ms, read fresh on every tick.
            int current = mAudioPlayer.getCurrentPosition();
            int total = mAudioPlayer.getDuration();
            for (AudioCallback callback : callbacks()) {
                callback.audioProgress(AudioPlayer.Status.STARTED, current, total);
            }
            // Each run schedules the next, giving about two progress events a second.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable mErrorTask = new Runnable() {
        @Override
        public void run() {
            for (AudioCallback callback : callbacks()) {
                callback.audioError();
            }
        }
    };

    private final AudioPlayer.Listener mPlayerListener = new AudioPlayer.Listener() {
        @Override
        public void onStarted() {
            started();
        }

        @Override
        public void onCompleted() {
            // The player is already COMPLETED, so only the pending tick is cancelled.
            mHandler.removeCallbacks(mProgressTask);
            for (AudioCallback callback : callbacks()) {
                callback.audioComplete();
            }
        }

        @Override
        public void onError() {
            mHandler.removeCallbacks(mProgressTask);
            // A load within the delay cancels this through stopEvents, so the failed track's error
            // is then never reported.
            mHandler.postDelayed(mErrorTask, ERROR_DELAY);
        }
    };

    public PlayerManager() {
        mAudioPlayer = new AudioPlayer(AudioController.getContext(), mPlayerListener);
    }

    /**
     * Loads the track and plays it once prepared (audioLoaded now, audioStart when it plays). A null track
     * (empty queue) changes nothing.
     */
    public void load(Music music) {
        if (music == null || mReleased) {
            return;
        }
        // Cancels the previous track's progress loop and pending error before the new track is
        // announced.
        stopEvents();
        for (AudioCallback callback : callbacks()) {
            callback.audioLoaded(music);
        }
        // AudioPlayer.load may fail synchronously, which posts the error after audioLoaded has
        // gone out.
        mAudioPlayer.load(music.getUrl());
    }

    public AudioPlayer.Status getStatus() {
        return mAudioPlayer.getStatus();
    }

    public void seekTo(int msec) {
        mAudioPlayer.seekTo(msec);
    }

    public void setSpeed(float speed) {
        mAudioPlayer.setSpeed(speed);
    }

    public int getCurrentPosition() {
        return mAudioPlayer.getCurrentPosition();
    }

    /** Length of the loaded track in ms (0 before it is prepared). */
    public int getDuration() {
        return mAudioPlayer.getDuration();
    }

    public void resume() {
        // start() returns true only when playback resumed at once; a track paused while loading
        // gets audioStart later through onStarted, so it is never sent twice.
        if (!mReleased && mAudioPlayer.start()) {
            started();
        }
    }

    public void pause() {
        // pause() also returns true for a track still loading, so audioPause goes out then too.
        if (!mReleased && mAudioPlayer.pause()) {
            mHandler.removeCallbacks(mProgressTask);
            for (AudioCallback callback : callbacks()) {
                callback.audioPause();
            }
        }
    }

    public void release() {
        // Set first, so callbacks() returns an empty list from here on.
        mReleased = true;
        stopEvents();
        mAudioPlayer.release();
    }

    public int getAudioSessionId() {
        return mAudioPlayer.getAudioSessionId();
    }

    private void started() {
        for (AudioCallback callback : callbacks()) {
            callback.audioStart();
        }
        // Removed before posting so that only one progress loop runs, even when started twice.
        mHandler.removeCallbacks(mProgressTask);
        // Posted rather than run, so the first progress event comes on a later turn of the loop,
        // after every audioStart.
        mHandler.post(mProgressTask);
    }

    private void stopEvents() {
        mHandler.removeCallbacks(mProgressTask);
        mHandler.removeCallbacks(mErrorTask);
    }

    /** A copy, as callbacks may add or remove listeners (or load the next track) while being told. */
    private List<AudioCallback> callbacks() {
        List<AudioCallback> list = new ArrayList<>();
        if (!mReleased) {
            // Null entries in the controller's list are skipped.
            for (AudioCallback callback : AudioController.getInstance(AudioController.getContext()).getAudioCallbackList()) {
                if (callback != null) {
                    list.add(callback);
                }
            }
        }
        return list;
    }
}
