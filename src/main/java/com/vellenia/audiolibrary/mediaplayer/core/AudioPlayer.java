/*
 * Wraps one Android MediaPlayer in a small state machine: load, start, pause and the player's own
 * callbacks move mStatus between the Status values, and the Listener hears of starts, completions
 * and errors. load resets the player and prepares it asynchronously. onPrepared starts playback
 * only if the status is still PREPARING, so a pause during loading holds the track. mPrepared
 * guards position, duration and seeking, which are valid only on a prepared player. The speed is
 * kept in mSpeed and pushed to the player each time play runs.
 */
package com.vellenia.audiolibrary.mediaplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import com.vellenia.audiolibrary.mediaplayer.utils.LogUtils;

/**
 * One MediaPlayer for the whole life of this object: a new track reuses it through reset(), so its audio
 * session id (which the music analysis listens to) stays the same across tracks.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "AudioPlayer";

    public enum Status {
        /** Nothing loaded yet (or released). */
        IDLE,
        /** Loading; playback starts as soon as the track is prepared. */
        PREPARING,
        STARTED,
        PAUSED,
        COMPLETED,
        ERROR
    }

    /**
     * onStarted fires only when a load leads to playback; a plain resume through start() does not
     * call it.
     */
    interface Listener {
        void onStarted();

        void onCompleted();

        void onError();
    }

    private final Context mContext;
    private final Listener mListener;
    /**
     * Created with this object and released only by release().
     */
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private Status mStatus = Status.IDLE;
    /** The MediaPlayer holds a prepared track (positions and seeking are valid). */
    private boolean mPrepared;
    /**
     * Applied on every play(); 1.0 is normal speed.
     */
    private float mSpeed = 1.0f;

    AudioPlayer(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    /**
     * Stops whatever plays and starts loading the url (a file path or a content:// uri); playback starts when
     * it is prepared. A url that cannot be opened ends in ERROR and onError.
     */
    void load(String url) {
        // Returns the player to its idle state, so setDataSource is allowed again whatever the
        // previous track's state was.
        mMediaPlayer.reset();
        mPrepared = false;
        // IDLE while the data source is set, so a pause() in that window returns false.
        mStatus = Status.IDLE;
        try {
            if (url != null && url.startsWith("content://")) {
                mMediaPlayer.setDataSource(mContext, Uri.parse(url));
            } else {
                mMediaPlayer.setDataSource(url);
            }
            // Set before prepareAsync so that onPrepared sees it; a pause() before preparation
            // ends turns it into PAUSED, and onPrepared then skips playing.
            mStatus = Status.PREPARING;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.debug(TAG, "load " + url + ": " + e);
            mStatus = Status.ERROR;
            mListener.onError();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set even while paused, so a later start() can play at once instead of waiting.
        mPrepared = true;
        // paused while loading: stays paused until start()
        if (mStatus == Status.PREPARING) {
            play();
            mListener.onStarted();
        }
    }

    /**
     * Resumes a paused track; returns true when it is playing now. A track paused while loading is marked to
     * start once prepared (and false is returned: onStarted follows).
     */
    boolean start() {
        // Only PAUSED resumes: IDLE, STARTED, COMPLETED and ERROR return false, so a finished
        // track is not restarted here.
        if (mStatus != Status.PAUSED) {
            return false;
        }
        // Going back to PREPARING makes onPrepared start the track and send onStarted.
        if (!mPrepared) {
            mStatus = Status.PREPARING;
            return false;
        }
        play();
        return true;
    }

    private void play() {
        mMediaPlayer.start();
        mStatus = Status.STARTED;
        applySpeed();
    }

    /** Returns true when a playing or loading track was paused. */
    boolean pause() {
        // From STARTED the player really pauses; from PREPARING only the status changes, because
        // there is nothing playing yet.
        if (mStatus == Status.STARTED) {
            mMediaPlayer.pause();
        } else if (mStatus != Status.PREPARING) {
            return false;
        }
        mStatus = Status.PAUSED;
        return true;
    }

    void seekTo(int msec) {
        // Before preparation the seek is dropped, not remembered.
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    void setSpeed(float speed) {
        // Always stored; outside STARTED it takes effect on the next play().
        mSpeed = speed;
        if (mStatus == Status.STARTED) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // setPlaybackParams starts a paused player, so the speed is only applied while playing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 the speed has no effect.
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
    }

    int getCurrentPosition() {
        // 0 until prepared, and again after an error or release.
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    int getAudioSessionId() {
        // Stays the same across tracks, as the player is never replaced.
        return mMediaPlayer.getAudioSessionId();
    }

    Status getStatus() {
        return mStatus;
    }

    void release() {
        // Cleared first, so later position and duration queries return 0 without touching the
        // released player.
        mPrepared = false;
        mStatus = Status.IDLE;
        mMediaPlayer.release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // From COMPLETED start() returns false; playing again needs a new load.
        mStatus = Status.COMPLETED;
        mListener.onCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.debug(TAG, "onError " + what + "/" + extra);
        // The player is in its error state, so positions and seeking are blocked until the next
        // load prepares a track.
        mPrepared = false;
        mStatus = Status.ERROR;
        mListener.onError();
        // handled: no onCompletion after an error
        return true;
    }
}
