/*
 * A base class for listeners: a subclass registered with AudioController receives every event, and
 * those it leaves alone do nothing, so an event added to AudioCallback needs a body here.
 */
package com.vellenia.audiolibrary.mediaplayer.events;

import com.vellenia.audiolibrary.mediaplayer.AudioController;
import com.vellenia.audiolibrary.mediaplayer.core.AudioPlayer;
import com.vellenia.audiolibrary.mediaplayer.model.Music;

/**
 * AudioCallback with empty bodies, so a listener overrides only the events it needs.
 */
public class AudioCallbackHelper implements AudioCallback {

    @Override
    public void audioLoaded(Music music) {
    }

    @Override
    public void audioStart() {
    }

    @Override
    public void audioPause() {
    }

    /**
     * PlayerManager always passes STARTED as status.
     */
    @Override
    public void audioProgress(AudioPlayer.Status status, int currentTime, int totalTime) {
    }

    @Override
    public void audioComplete() {
    }

    @Override
    public void audioError() {
    }

    @Override
    public void audioPlaySpeed(AudioController.PlaySpeed playSpeed) {
    }

    @Override
    public void audioPlayMode(AudioController.PlayMode playMode) {
    }
}
