/*
 * A bound service whose AnalysisBinder drives an android.media.audiofx.Visualizer attached to the
 * AudioController's audio session. startAnalysis builds the visualizer, or keeps it if the session
 * id is unchanged, then enables it. Waveform or FFT captures are turned into 0..128 levels and
 * passed to the listeners, which the binder sets in shared fields. stopAnalysis releases the
 * visualizer and clears the cached session id. minRatio and maxRatio bound the waveform scaling.
 */
package com.vellenia.audiolibrary.mediaplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.os.Binder;
import android.os.IBinder;

import com.vellenia.audiolibrary.mediaplayer.AudioController;
import com.vellenia.audiolibrary.mediaplayer.utils.LogUtils;

import java.util.Arrays;

public class MusicAnalysisService extends Service {

    public static final String TAG = "MusicAnalysisService服务:";
    /**
     * The same binder instance is returned by every onBind.
     */
    public AnalysisBinder mAnalysisBinder = new AnalysisBinder();

    private Visualizer mVisualizer;
    private OnFftDataCaptureListener mOnFftDataCaptureListener;
    private OnWaveFormDataCaptureListener mOnWaveFormDataCaptureListener;

    /**
     * Session id of the current visualizer; it is 0 after release.
     */
    private int audioSessionId;
    /**
     * Both ratios are multiplied by 128 to form the waveform sum thresholds; with these defaults
     * they are 20480 and 8960.
     */
    private float maxRatio = 160.0f;
    private float minRatio = 70.0f;

    public MusicAnalysisService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(TAG, "onBind: bingding");
        return mAnalysisBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public class AnalysisBinder extends Binder {
        public MusicAnalysisService getService() {
            return MusicAnalysisService.this;
        }

        /**
         * 开启分析
         */
        public void startAnalysis() {
            // Visualizer.getCaptureSizeRange() holds {min, max}, so index 0 picks the smallest
            // capture size and only 0 or 1 are valid.
            startAnalysis(0);
        }

        /**
         * 开启分析
         *
         * @param capture 采样大小在可选范围中的索引
         */
        public void startAnalysis(int capture) {
            startAnalysis(capture, false, true);
        }

        /**
         * 开启分析
         *
         * @param capture  采样大小在可选范围中的索引
         * @param waveForm 波形
         * @param fft      快速傅里叶变换
         */
        public void startAnalysis(int capture, boolean waveForm, boolean fft) {
            LogUtils.debug(TAG, "startAnalysis");
            initVisualizer(capture, waveForm, fft);
            // When the session is unchanged, initVisualizer returns early, so the new capture,
            // waveForm and fft arguments have no effect; this only re-enables the visualizer.
            if (mVisualizer != null && !mVisualizer.getEnabled()) {
                mVisualizer.setEnabled(true);
            }
        }

        /**
         * 关闭分析
         */
        public void stopAnalysis() {
            LogUtils.debug(TAG, "stopAnalysis");
            releaseVisualizer();
        }

        /**
         * The scaling at the waveform ratio formula divides by (max - min) * 128, so min is
         * expected to stay below max.
         */
        public void setRatio(float min, float max) {
            MusicAnalysisService.this.setRatio(min, max);
        }

        public void setOnFftDataCaptureListener(OnFftDataCaptureListener onFftDataCaptureListener) {
            mOnFftDataCaptureListener = onFftDataCaptureListener;
        }

        public void setOnWaveFormDataCaptureListener(OnWaveFormDataCaptureListener onWaveFormDataCaptureListener) {
            mOnWaveFormDataCaptureListener = onWaveFormDataCaptureListener;
        }
    }

    private void setRatio(float min, float max) {
        minRatio = min;
        maxRatio = max;
    }

    private void initVisualizer(int captureIndex, boolean w, boolean f) {
        // This local shadows the field; the field is updated only once a new visualizer is being
        // built.
        int audioSessionId = AudioController.getInstance(getApplication()).getAudioSessionId();
        if (mVisualizer != null) {
            if (audioSessionId == this.audioSessionId) { // same player session, keep the current visualizer
                return;
            }
            // The old visualizer belongs to a previous session and is released before rebuilding.
            releaseVisualizer();
        }
        this.audioSessionId = audioSessionId;
        mVisualizer = new Visualizer(AudioController.getInstance(getApplication()).getAudioSessionId());
        // Visualizer accepts setCaptureSize only while disabled, so it is disabled before
        // configuring.
        mVisualizer.setEnabled(false);
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[captureIndex]);
        LogUtils.debug("服务--初始化完成", AudioController.getInstance(getApplication()).getAudioSessionId() + "");
        // Captures arrive at half the maximum capture rate; w and f choose whether the waveform
        // and FFT callbacks fire.
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                LogUtils.debug("MUSIC>>>Wave", Arrays.toString(bytes) + "---" + samplingRate);
                // min starts at 0 and b + 128 is never negative, so min stays 0 and max ends as
                // half the largest shifted sample; the result is only logged.
                float max = 0;
                float min = 0;
                for (byte b : bytes) {
                    max = Math.max(max, b + 128f);
                    min = Math.min(min, b + 128f);
                }
                max = (max - min) / 2f;

                float value = 0;
                float ratio = 0;
                for (int i = 0; i < bytes.length; i++) {
                    // Samples are unsigned 8-bit with silence at 128: the distance from 128, doubled,
                    // is the sample's loudness on a 0..256 scale.
                    value = value + Math.abs((bytes[i] & 0xFF) - 128) * 2f;
                }
                // With the defaults, a sum of 14720 gives (14720 - 8960) / 11520 * 128 = 64. Sums
                // at or below 8960 give 0, and sums above 20480 give 128.
                float maxV = maxRatio * 128.0f;
                float minV = minRatio * 128.0f;
                if (maxV < value) {
                    ratio = 128.0f;
                } else if (minV < value) {
                    ratio = (value - minV) / (maxV - minV) * 128.0f;
                }

                LogUtils.debug("MUSIC>>>Wave===", value + "=" + (int) ratio);

                LogUtils.debug(TAG, "onWaveFormDataCapture: 值:" + max);
                if (mOnWaveFormDataCaptureListener != null) {
                    mOnWaveFormDataCaptureListener.onMusicWaveFormDataCapture(ratio);
                }
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                LogUtils.debug("MUSIC>>>Fft", Arrays.toString(bytes) + "---");

                float value = 0;
                float ratio = 0;
                for (int i = 0; i < bytes.length; i++) {
                    // Each signed byte is shifted by 128, so every term lies in 0..255.
                    value = value + bytes[i] + 128f;
                }

                // The net effect is sum / 256, the mean shifted byte only when there are 256
                // bytes; for example, 256 zero bytes sum to 32768 and give 128.
                value = (value / 256.0f) / 128.0f;
                ratio = value * 128.0f;

                if (mOnFftDataCaptureListener != null) {
                    mOnFftDataCaptureListener.onMusicFftDataCapture(ratio);
                    mOnFftDataCaptureListener.onMusicFftDataCapture(bytes);
                }
            }
        }, Visualizer.getMaxCaptureRate() / 2, w, f);
    }

    /**
     * The visualizer is disabled before release, and the field is nulled so that the next start
     * builds a new one.
     */
    private void releaseVisualizer() {
        if (mVisualizer != null) {
            audioSessionId = 0;
            mVisualizer.setEnabled(false);
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    /**
     * Receives each FFT capture twice: first as a level scaled by 128, then as the raw byte array.
     */
    public interface OnFftDataCaptureListener {
        /**
         * 傅里叶
         */
        void onMusicFftDataCapture(byte[] fft);

        /**
         * 音量值(0-128)
         */
        void onMusicFftDataCapture(float db);
    }

    /**
     * Receives the waveform level, clamped to 0..128 by minRatio and maxRatio.
     */
    public interface OnWaveFormDataCaptureListener {
        /**
         * 音量值(0-128)
         */
        void onMusicWaveFormDataCapture(float db);
    }

}
