/*
 * Lists the events a player listener receives, from loading through progress to completion or
 * error, plus the controller's speed and play-mode changes.
 */
package com.vellenia.audiolibrary.mediaplayer.events;

import com.vellenia.audiolibrary.mediaplayer.AudioController;
import com.vellenia.audiolibrary.mediaplayer.core.AudioPlayer;
import com.vellenia.audiolibrary.mediaplayer.model.Music;

/**
 * Player events, delivered on the main thread to every callback registered with AudioController.
 */
public interface AudioCallback {

    /** The track has been handed to the player; playback starts once it is prepared. */
    void audioLoaded(Music music);

    /** Playback started (after loading) or resumed. */
    void audioStart();

    /**
     * Sent when a playing track, or one still loading, was paused; progress events stop until the
     * next audioStart.
     */
    void audioPause();

    /** Sent about twice a second while playing; both times in milliseconds. */
    void audioProgress(AudioPlayer.Status status, int currentTime, int totalTime);

    /** The track played to its end. */
    void audioComplete();

    /** The track could not be opened or played. */
    void audioError();

    void audioPlaySpeed(AudioController.PlaySpeed playSpeed);

    void audioPlayMode(AudioController.PlayMode playMode);
}
