/*
 * Wires the shared AudioController to the MusicAnalysisService and runs one pass of playback
 * commands. onCreate starts and binds the service, then registers a playback callback, queues the
 * loaded music in shuffle mode and calls play/pause, index, seek, next and previous in turn. The
 * binder arrives later through mServiceConnection, which stores it in mAnalysisBinder, attaches
 * capture listeners and starts analysis. onDestroy undoes the setup in reverse: it removes the
 * callback, releases the controller, then unbinds and stops the service.
 */
package com.vellenia.audiolibrary.mediaplayer.demo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.vellenia.audiolibrary.mediaplayer.AudioController;
import com.vellenia.audiolibrary.mediaplayer.core.AudioPlayer;
import com.vellenia.audiolibrary.mediaplayer.events.AudioCallbackHelper;
import com.vellenia.audiolibrary.mediaplayer.model.Music;
import com.vellenia.audiolibrary.mediaplayer.service.MusicAnalysisService;

import java.util.ArrayList;

public class DemoAudioActivity extends AppCompatActivity {

    private static final String TAG = "音乐:";


    private MusicAnalysisService.AnalysisBinder mAnalysisBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindAndStartAnalysisService(mServiceConnection);
        control();
    }


    /**
     * 设置AudioController
     */
    private void control() {
        // The callback is registered before any queue or playback call, so it is already in place
        // for whatever those calls report.
        AudioController.getInstance(getApplication())
                .addAudioCallback(mAudioCallbackHelper);

        ArrayList<Music> musicList = AudioController.getInstance(getApplication()).loadMusic();
        AudioController.getInstance(getApplication()).setQueue(musicList);

        AudioController.getInstance(getApplication()).setPlayMode(AudioController.PlayMode.SHUFFLE);
        // When idle or paused, playOrPause moves the player toward playing; the pause/play pair
        // after this block runs in every case.
        if (AudioController.getInstance(getApplication()).isIdleState()
                || AudioController.getInstance(getApplication()).isPauseState()) {
            AudioController.getInstance(getApplication()).playOrPause();
        }
        AudioController.getInstance(getApplication()).pause();
        AudioController.getInstance(getApplication()).play();


        // Index 5 is the sixth entry of the queue that was set above.
        AudioController.getInstance(getApplication()).setPlayIndex(5);


        // Normally false on the first pass, because onServiceConnected arrives later; analysis
        // then starts there.
        if (mAnalysisBinder != null) {
            mAnalysisBinder.startAnalysis();
        }


        // getTotalTime gives a String, and Integer.parseInt throws NumberFormatException unless it
        // holds a plain decimal integer.
        int totalTime = Integer.parseInt(AudioController.getInstance(getApplication()).getNowPlaying().getTotalTime());
        // Math.random is in [0, 1), so the position falls in [0, totalTime); for example,
        // totalTime 200000 and a random value of 0.25 give 50000.
        int position = (int) (Math.random() * totalTime);
        AudioController.getInstance(getApplication()).seekTo(position);


        AudioController.getInstance(getApplication()).next();
        AudioController.getInstance(getApplication()).previous();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed before release so the helper does not stay registered on the
        // controller instance after this activity ends.
        AudioController.getInstance(getApplication())
                .removeAudioCallback(mAudioCallbackHelper);
        AudioController.getInstance(getApplication()).release();
        unbindAndStopAnalysisService(mServiceConnection);
    }


    /**
     * Each override only calls the base class method, so the behaviour is that of
     * AudioCallbackHelper itself.
     */
    private AudioCallbackHelper mAudioCallbackHelper = new AudioCallbackHelper() {

        @Override
        public void audioPlayMode(AudioController.PlayMode playMode) {
            super.audioPlayMode(playMode);
        }

        @Override
        public void audioProgress(AudioPlayer.Status status, int totalTime, int currentTime) {
            super.audioProgress(status, totalTime, currentTime);
        }

        @Override
        public void audioPause() {
            super.audioPause();
        }

        @Override
        public void audioStart() {
            super.audioStart();
        }
    };
    /**
     * 服务回调
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because the service's onBind returns its AnalysisBinder and the
            // service is reached in this process.
            mAnalysisBinder = (MusicAnalysisService.AnalysisBinder) service;
            // The listeners are attached before startAnalysis so that the first captures already
            // have a receiver.
            setAnalysisBinderListener(mAnalysisBinder);
            // The no-argument overload uses capture-size index 0 with FFT capture only.
            mAnalysisBinder.startAnalysis();
        }

        // mAnalysisBinder is left unchanged here, so control() and onDestroy still see the old
        // reference.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 设置回调
     */
    private void setAnalysisBinderListener(MusicAnalysisService.AnalysisBinder analysisBinder) {
        // Both listeners have empty bodies, so every captured level and FFT array is discarded.
        analysisBinder.setOnWaveFormDataCaptureListener(new MusicAnalysisService.OnWaveFormDataCaptureListener() {
            @Override
            public void onMusicWaveFormDataCapture(float db) {

            }
        });
        // The service calls the float overload first and the byte-array overload after it, on
        // every FFT capture.
        analysisBinder.setOnFftDataCaptureListener(new MusicAnalysisService.OnFftDataCaptureListener() {
            @Override
            public void onMusicFftDataCapture(byte[] fft) {

            }

            @Override
            public void onMusicFftDataCapture(float db) {

            }
        });
    }

    /**
     * 开启服务
     */
    protected void bindAndStartAnalysisService(ServiceConnection serviceConnection) {
        Intent intent = new Intent(this, MusicAnalysisService.class);
        // Started as well as bound, so the service outlives unbindService in onDestroy until
        // unbindAndStopAnalysisService stops it.
        startService(intent);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }


    /**
     * 解除绑定
     */
    protected void unbindAndStopAnalysisService(ServiceConnection serviceConnection) {
        // unbindService throws IllegalArgumentException if this connection is not bound, so this
        // call needs the earlier bind.
        unbindService(serviceConnection);
        stopService(new Intent(this, MusicAnalysisService.class));
    }
}
