/*
 * download queues a job on one background thread. The job calls fetch to stream the response into
 * a .part file next to the target, then renames that file into place and reports to the listener.
 * fetch requires HTTP 200, creates the folder, reports progress in whole percents and fails when
 * fewer bytes arrive than the server announced. Any failure deletes the partial file and reaches
 * the listener through onDownloadFailed.
 */
package com.vellenia.christmastreeled.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file over HTTP(S) on a background thread into the folder given. The listener is
 * called on that thread; the file appears under its name only once it is complete.
 */
public class DownloadUtil {
    /**
     * Created lazily under the class lock, so every caller shares one instance and therefore one
     * queue.
     */
    private static DownloadUtil downloadUtil;
    /**
     * One thread, so downloads run one at a time in the order they were called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(String url, String saveDir, String fileName, OnDownloadListener listener) {
        executor.execute(() -> {
            File file = new File(saveDir, fileName);
            File part = new File(saveDir, fileName + ".part");
            try {
                fetch(url, part, listener);
                // && binds tighter than ||, so the write fails when an existing file cannot be
                // deleted or when the rename fails.
                if (file.exists() && !file.delete() || !part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
            } catch (IOException | RuntimeException e) {
                part.delete();
                listener.onDownloadFailed(e);
                return;
            }
            listener.onDownloadSuccess(file);
        });
    }

    private void fetch(String url, File target, OnDownloadListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(30_000);
            // Any status other than 200 fails, including other 2xx codes.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // This is -1 when the server sends no length, and then no progress is reported.
            long total = conn.getContentLengthLong();
            long done = 0;
            // Starts at -1 so that the first computed percentage, even 0, is reported.
            int reported = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // e.g. 8192 of 200000 bytes gives 4. Later chunks report again only when the
                    // whole percentage changes.
                    int progress = total > 0 ? (int) (done * 100 / total) : -1;
                    if (progress != reported && progress >= 0) {
                        reported = progress;
                        listener.onDownloading(progress);
                    }
                }
            }
            // A connection that closes early ends the read loop normally, so comparing the byte
            // count is the only way to see the download was cut.
            if (total > 0 && done != total) {
                throw new IOException("download cut at " + done + " of " + total + " bytes");
            }
        } finally {
            conn.disconnect();
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /** progress 0..100, when the server gives the length. */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
