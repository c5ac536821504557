/*
 * Sends the app's usage log and crash log to the server as JSON text posted to two log paths built
 * on getFront(). The caller's AbsRequestBack gets the server's answer.
 */
package com.vellenia.net.api;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;

/**
 * Uploads of the usage and crash logs (UseLogUtil, CrashHandler); the body is JSON text.
 */
public class NetDataLog extends NetData {

    public void addUseLog(String json, AbsRequestBack<JsonElement> back) {
        postJson(getFront() + "/sjtyApi/app/log/use", json, back);
    }

    public void addCrashLog(String json, AbsRequestBack<JsonElement> back) {
        postJson(getFront() + "/sjtyApi/app/log/crash", json, back);
    }
}
