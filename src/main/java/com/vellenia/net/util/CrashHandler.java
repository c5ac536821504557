/*
 * Saves each uncaught exception, with device and app details, as a JSON file in files/crash. It
 * then passes the crash to the handler it replaced. Call init once at start: it installs the
 * handler and uploads the files from earlier runs through NetDataLog, deleting each file only
 * after the server accepts it. The singleton's context must be set by init before a crash, because
 * save and crashDir read it.
 */
package com.vellenia.net.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetInterface;
import com.vellenia.net.api.NetDataLog;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Keeps each uncaught exception as a crash log file (files/crash/) before the default handler ends
 * the app; init, at the next start, uploads the stored files and deletes each one the server took.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is used so that the process-wide handler does not hold on to an
        // Activity that passed itself in.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not record this handler as the one it replaced, or uncaughtException
        // would call itself until the stack overflows.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // Runs on every init, so files left by a failed upload are tried again at the next start.
        uploadStored();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while saving is logged and swallowed, so the replaced handler still runs and
        // the app still ends.
        try {
            save(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "crash log not saved", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // As the runtime's last handler does: the thread's group would hand the crash back
            // to the default handler, which is this one.
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace(System.err);
        }
    }

    private File crashDir() {
        return new File(mContext.getFilesDir(), "crash");
    }

    private void save(Thread thread, Throwable ex) throws IOException {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        JsonObject log = new JsonObject();
        log.addProperty("productId", NetInterface.getProductId());
        log.addProperty("packageName", mContext.getPackageName());
        log.addProperty("appVersion", UseLogUtil.appVersion(mContext));
        log.addProperty("model", Build.MODEL);
        log.addProperty("osVersion", Build.VERSION.RELEASE);
        log.addProperty("time", System.currentTimeMillis());
        log.addProperty("thread", thread.getName());
        log.addProperty("trace", trace.toString());
        File dir = crashDir();
        // The directory is created on the first crash. If it cannot be created, save throws and
        // uncaughtException logs the failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The file name carries the crash time in milliseconds, so stored files sort by when they
        // were written.
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(log.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void uploadStored() {
        // listFiles returns null when the directory does not exist yet (no crash has been saved),
        // and then there is nothing to send.
        File[] files = crashDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String json;
            try {
                json = read(file);
            } catch (IOException e) {
                // An unreadable file is left in place and is tried again at the next init.
                continue;
            }
            new NetDataLog().addCrashLog(json, new AbsRequestBack<JsonElement>(false) {
                @Override
                public void requestSuccessBack(JsonElement data) {
                    super.requestSuccessBack(data);
                    // The file is deleted only in the success callback. A failed upload leaves it
                    // on disk for the next start.
                    file.delete();
                }
            });
        }
    }

    private static String read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop. It returns 0 only for an empty
            // buffer, and this buffer has 8192 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
