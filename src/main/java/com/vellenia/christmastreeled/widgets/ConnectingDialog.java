/*
 * Shows a progress icon and message in a dialog that outside touches do not close, with an
 * optional timeout. When a timeout is set, each start schedules a one-shot Timer task that posts a
 * message to mHandler, which calls the listener and dismisses the dialog. Stopping the dialog
 * cancels a timeout that has not fired.
 */
package com.vellenia.christmastreeled.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenia.christmastreeled.R;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectingDialog extends Dialog {

    private Context context;
    private TextView waitText;
    private ProgressBar waitingIcon;
    public boolean lock = false;
    /**
     * Delay in milliseconds; 0 means onStart starts no timer.
     */
    private long mTimeOut = 0;
    private OnTimeOutListener mTimeOutListener = null;
    private Timer mTimer = null;
    public interface ConnectionTimeOutListener{
        void onTimerOut();
    }
    public ConnectingDialog(Context context) {
        super(context, R.style.ConnectDialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_connect);
        waitText = findViewById(R.id.tv_wait_dialog_text);
        waitingIcon = findViewById(R.id.waiting_ic);
    }

    public void setIconVisible(boolean flag){
        if (!flag){
            waitingIcon.setVisibility(View.GONE);
        }else{
            waitingIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setTextVisible(boolean flag){
        if (!flag){
            waitText.setVisibility(View.GONE);
        }else {
            waitText.setVisibility(View.VISIBLE);
        }
    }

    public void setLock(boolean lock){
        this.lock = lock;
    }

    public boolean getLock(){
        return lock;
    }

    public void setText(CharSequence charSquence){
        waitText.setText(charSquence);
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    /**
     * A null listener leaves any earlier one in place, while the delay is replaced either way.
     */
    public void setTimeOut(long timeout, OnTimeOutListener listener){
        mTimeOut = timeout;
        if(listener != null)
        {
            mTimeOutListener  = listener;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Each start creates a new Timer, so showing the dialog again restarts the full delay; the
     * Timer thread only posts a message, and the listener and dismiss run through mHandler.
     */
    @Override
    public void onStart() {
        super.onStart();
        if ( mTimeOut  != 0 ){
            mTimer = new Timer();
            TimerTask task = new TimerTask(){
                public void run() {
                    Message message = mHandler.obtainMessage();
                    mHandler.sendMessage(message);
                }
            };
            mTimer.schedule(task, mTimeOut);
        }
    }

    public interface OnTimeOutListener{
        void onTimeOut(Dialog dialog);
    }

    /**
     * A timeout of 0 skips setTimeOut, so no listener is kept and no timer starts.
     */
    public static ConnectingDialog createProgressDialog(Context context, long timeout, OnTimeOutListener listener) {
        ConnectingDialog progress = new ConnectingDialog(context);
        if(timeout != 0 )
            progress.setTimeOut(timeout, listener);
        return progress;
    }



    /**
     * Created during construction, so it handles messages on the looper of the thread that built
     * the dialog; without a listener the message is dropped and the dialog stays open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mTimeOutListener != null)
            {
                mTimeOutListener.onTimeOut(ConnectingDialog.this);
                ConnectingDialog.this.dismiss();
            }
        }
    };
}
