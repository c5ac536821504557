/*
 * Keeps a JSON array of usage records in SharedPreferences and uploads it. Each start appends one
 * record with app, device and time details, and a later upload sends all stored records with the
 * product id. When the server accepts them, only the records that were sent are removed. All three
 * operations are synchronized on the class, so a record added while an upload is pending is not
 * lost when the sent ones are removed.
 */
package com.vellenia.net.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetInterface;
import com.vellenia.net.api.NetDataLog;

/**
 * Usage log: one record per start is kept on the device (addUserLogLocalStore) and the records are
 * uploaded together when the app is left (addUseLog).
 */
public class UseLogUtil {

    private static final String PREFS = "use_log";
    private static final String KEY_RECORDS = "records";

    /**
     * Reads, appends and writes back under the class lock, so concurrent calls cannot overwrite
     * each other's record.
     */
    public static synchronized void addUserLogLocalStore() {
        Application app = NetInterface.getApp();
        if (app == null) {
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("productId", NetInterface.getProductId());
        record.addProperty("packageName", app.getPackageName());
        record.addProperty("appVersion", appVersion(app));
        record.addProperty("brand", Build.BRAND);
        record.addProperty("model", Build.MODEL);
        record.addProperty("osVersion", Build.VERSION.RELEASE);
        record.addProperty("time", System.currentTimeMillis());
        JsonArray records = readRecords(app);
        records.add(record);
        // apply updates the in-memory preferences at once, so the next readRecords sees this
        // record even before the disk write.
        prefs(app).edit().putString(KEY_RECORDS, records.toString()).apply();
    }

    public static synchronized void addUseLog() {
        Application app = NetInterface.getApp();
        if (app == null) {
            return;
        }
        JsonArray records = readRecords(app);
        // With no stored records, no request is sent.
        if (records.size() == 0) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("productId", NetInterface.getProductId());
        body.add("records", records);
        new NetDataLog().addUseLog(body.toString(), new AbsRequestBack<JsonElement>(false) {
            @Override
            public void requestSuccessBack(JsonElement data) {
                super.requestSuccessBack(data);
                // Removal works on the array that was uploaded, not on the stored list, so records
                // added after the upload started survive.
                removeRecords(app, records);
            }
        });
    }

    /** Drops the records that were sent, one stored copy each: records stored meanwhile stay. */
    private static synchronized void removeRecords(Context context, JsonArray sent) {
        JsonArray records = readRecords(context);
        for (JsonElement record : sent) {
            // JsonArray.remove drops the first equal element only. Two identical records, of which
            // one was sent, leave one behind.
            records.remove(record);
        }
        prefs(context).edit().putString(KEY_RECORDS, records.toString()).apply();
    }

    private static JsonArray readRecords(Context context) {
        String json = prefs(context).getString(KEY_RECORDS, "[]");
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Package-visible so that CrashHandler can put the same version into crash logs. An unknown
     * package gives an empty string.
     */
    static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
