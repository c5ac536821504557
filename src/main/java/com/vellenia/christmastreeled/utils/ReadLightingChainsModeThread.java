/*
 * Reads the lighting-chain mode list from a JSON resource on a background thread and hands the
 * result to a listener. The file is read line by line into one string, parsed as an object whose
 * array "lightingchainsmode" holds one entry per mode, and each entry becomes a
 * LightingChainsMode. On success the listener gets the full list; a read or parse error goes to
 * the failure callback instead.
 */
package com.vellenia.christmastreeled.utils;

import android.content.Context;
import android.util.Log;

import com.vellenia.christmastreeled.entity.LightingChainsMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does its work once per start(). Both callbacks run on this background thread, so any UI work
 * inside them has to be posted to the main thread.
 */
public class ReadLightingChainsModeThread extends Thread {

    private final static String TAG = "ReadLightingChainsModeThread";
    private Context mContext;
    /**
     * May be null; every callback below checks it first, so the thread can run with no listener.
     */
    private OnReadModeListener mOnReadModeListener;

    public ReadLightingChainsModeThread(Context context,OnReadModeListener listener) {
        mContext = context;
        mOnReadModeListener = listener;
    }

    @Override
    public void run() {
        super.run();
       // Start time for the elapsed-time log written after parsing.
       long startTime=System.currentTimeMillis();
        Log.e(TAG, "===run: "+startTime );
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder build = new StringBuilder();
        List<LightingChainsMode> tmps = new ArrayList<>();
        try {
            is = mContext.getClass().getClassLoader().getResourceAsStream("assets/json/lighting_chains_mode.json");
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            // readLine strips line endings and the lines are joined with no separator, which JSON
            // tolerates because line breaks are only whitespace between tokens.
            while ((line = br.readLine()) != null) {
                build.append(line);
            }
            is.close();
            br.close();
            JSONObject jsonObject;
            JSONArray jsonArray;
            // The inner try keeps parse errors apart from I/O errors, though both end in
            // onReadModeFailed.
            try {
                jsonObject = new JSONObject(build.toString());
                jsonArray = jsonObject.getJSONArray("lightingchainsmode");

                // Each element must carry all seven keys. A missing key or wrong type throws
                // JSONException, which ends the loop, and no partial list is delivered.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    int id = tmp.getInt("id");
                    int mode = tmp.getInt("mode");
                    String name = tmp.getString("name");
                    int colorNum = tmp.getInt("colorNum");
                    String zero_colorString = tmp.getString("zero_colorString");
                    String one_colorString = tmp.getString("one_colorString");
                    int isReturn = tmp.getInt("isReturn");
                    Log.e(TAG, "-----------------------");
                    Log.d(TAG, "===id=" + id);
                    Log.d(TAG, "===mode=" + mode);
                    Log.d(TAG, "===name=" + name);
                    Log.d(TAG, "===colorNum=" + colorNum);
                    Log.d(TAG, "===zero_colorString=" + zero_colorString);
                    Log.d(TAG, "===one_colorString=" + one_colorString);
                    Log.d(TAG, "===isReturn=" + isReturn);
                    tmps.add(new LightingChainsMode(id, mode, name, colorNum, zero_colorString, one_colorString, isReturn));
                }
                // An empty array still counts as success and delivers an empty list.
                if (mOnReadModeListener != null) {
                    mOnReadModeListener.onReadModeSuccess(tmps);
                }
                long endTime=System.currentTimeMillis();
                Log.e(TAG, "===run:2 "+ (endTime-startTime));
            } catch (JSONException e) {
                e.printStackTrace();
                if (mOnReadModeListener != null) {
                    mOnReadModeListener.onReadModeFailed(e);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (mOnReadModeListener != null) {
                mOnReadModeListener.onReadModeFailed(e);
            }
        }
    }

    public interface OnReadModeListener {
        void onReadModeSuccess(List<LightingChainsMode> modes);

        void onReadModeFailed(Exception e);
    }
}
