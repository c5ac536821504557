/*
 * Captures microphone audio on its own thread and reports, for each read, a loudness value in
 * decibels together with a copy of the samples read. The constructor prepares the AudioRecord, run
 * loops on reads until stopRecord clears the recording flag, and stopRecord then stops and
 * releases the recorder. Results go to the SoundRecordCallback, posted through the Handler when
 * one is given and otherwise called on the recording thread.
 */
package com.vellenia.audiolibrary.mediaplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

/**
 * 声音获取线程
 */
public class SoundRecordThread extends Thread {

    private Handler mHandler;
    /** 音频获取源 */
    private static int audioSource = MediaRecorder.AudioSource.MIC;
    /** 采样率 */
    private static final int SAMPLE_RATE_IN_HZ = 22050;

    /**
     * 音频通道，默认配置
     */
    private static int mChannelConfig = AudioFormat.CHANNEL_IN_DEFAULT;
    /** 量化的精度 **/
    private static int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /** 缓存的音频大小，获得缓冲区大小 **/
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,mChannelConfig, mAudioFormat);

    private AudioRecord mAudioRecord;
    /**
     * Volatile because stopRecord is called from another thread, and the read loop must see the
     * flag turn false.
     */
    private volatile boolean isRecording;

    private SoundRecordCallback mSoundRecordCallback;

    public interface SoundRecordCallback{
        void callback(double dB);
        void callbackBytes(short[] data);
    }

    /**
     * 构造方法
     * @param handler 回调所在线程的 Handler，为空时在录音线程直接回调
     * @param callback 音量与数据回调
     */
    public SoundRecordThread(Handler handler, SoundRecordCallback callback){
        mHandler = handler;
        mSoundRecordCallback = callback;

        mAudioRecord = new AudioRecord(audioSource, SAMPLE_RATE_IN_HZ,mChannelConfig, mAudioFormat, BUFFER_SIZE);
    }

    @Override
    public void run() {
        // A second run on the same object while recording returns at once.
        if (isRecording) return;
        isRecording = true;
        mAudioRecord.startRecording();
        short[] buffer = new short[BUFFER_SIZE];
        while (isRecording) {
            // 从mic 读取声音数据到buffer,并返回成功读取的short个数
            int bufferReadResult = mAudioRecord.read(buffer, 0, BUFFER_SIZE);
            // Negative values are error codes from read, not sample counts, so that pass is
            // skipped.
            if (bufferReadResult < 0) {
                continue;
            }

            // Copied because buffer is overwritten by the next read while a posted callback may
            // still be pending.
            short[] fft = new short[bufferReadResult];
            System.arraycopy(buffer, 0, fft, 0, bufferReadResult);

            long v = 0;
            // 将 buffer 内容取出，进行平方和运算
            for (int i = 0; i < buffer.length; i++) {
                v += buffer[i] * buffer[i];
            }
            // 平方和除以数据总长度，得到音量大小。
            double mean = v / (double) bufferReadResult;
            // Converts mean square to decibels: a mean of 10000 gives 10*log10(10000) = 40, and a
            // mean of 0 (silence) gives negative infinity.
            final double volume = 10 * Math.log10(mean);
            if (mSoundRecordCallback == null) continue;
            if (mHandler != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSoundRecordCallback != null) {
                            mSoundRecordCallback.callback(volume);
                            mSoundRecordCallback.callbackBytes(fft);
                        }
                    }
                });
            }else {
                mSoundRecordCallback.callback(volume);
                mSoundRecordCallback.callbackBytes(fft);
            }
        }
    }

    public void stopRecord(){
        // Does nothing if the recorder never initialized; clearing the flag before stopping ends
        // the loop at its next check.
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) return;
        isRecording = false;
        mAudioRecord.stop();
        mAudioRecord.release();
    }
}
