/*
 * Runs a SoundRecordThread while the activity exists: onCreate starts it with a main-thread
 * Handler and a callback, and onDestroy stops it and drops the reference. Each decibel value from
 * the callback is mapped by deepTreatment onto 0..128 and logged, and raw sample buffers are
 * ignored.
 */
package com.vellenia.audiolibrary.mediaplayer.demo;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.vellenia.audiolibrary.mediaplayer.SoundRecordThread;

public class DemoRecordActivity extends AppCompatActivity {

    private static final String TAG = "录音:";
    private static final float VOLUME_MAX_VALUE = 40f;
    private static final float VOLUME_MAX_OUT_VALUE = 128f;
    private SoundRecordThread mSoundRecordThread;
    /**
     * The Handler is built during activity construction on the main thread, so it posts to the
     * main looper.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startRecordAnalysis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecordAnalysis();
    }

    private SoundRecordThread.SoundRecordCallback mSoundRecordCallback = new SoundRecordThread.SoundRecordCallback() {
        @Override
        public void callback(double db) {
            deepTreatment(db);
        }

        @Override
        public void callbackBytes(short[] buffer) {
        }
    };

    private float deepTreatment(double db) {
        // Subtracts 53 in total. For example, db 73 gives 20, then 20 / 40 * 128 = 64. db 40 goes
        // negative and becomes 0. db 100 gives 47, which scales to 150.4 and is capped at 128.
        float vareTemp = (float) (db - 28d) - 25f;
        if (vareTemp <= 0) {
            vareTemp = 0;
        }
        float range = vareTemp / VOLUME_MAX_VALUE * VOLUME_MAX_OUT_VALUE;
        if (range > VOLUME_MAX_OUT_VALUE) {
            range = VOLUME_MAX_OUT_VALUE;
        }
        Log.i("SoundRecordThread", "最终输出：" + range + ",最大可输出值：" + VOLUME_MAX_OUT_VALUE);
        return range;

    }


    private void startRecordAnalysis() {
        // The thread is created only once and started only while it is not alive, so a second call
        // does not start a running thread again.
        if (mSoundRecordThread == null) {
            mSoundRecordThread = new SoundRecordThread(mHandler, mSoundRecordCallback);
        }
        if (!mSoundRecordThread.isAlive()) {
            mSoundRecordThread.start();
        }
    }

    private void stopRecordAnalysis() {
        if (mSoundRecordThread != null) {
            // The thread is told to stop recording, then interrupted, and the field is nulled so
            // that a later start builds a new thread object.
            mSoundRecordThread.stopRecord();
            mSoundRecordThread.interrupt();
            mSoundRecordThread = null;
        }
    }
}
