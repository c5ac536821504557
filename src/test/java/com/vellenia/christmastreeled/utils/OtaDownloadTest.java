package com.vellenia.christmastreeled.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.vellenia.backend.BackendStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * DownloadUtil's failure rule (the download that works is run by OtaActivity in SettingsJobsTest):
 * a file the server does not have fails, and neither the file nor a part of it is left behind, so
 * OtaActivity stores no OtaInfo and tries again on its next start.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void missingFileFailsAndLeavesNothing() throws Exception {
        File folder = tmp.newFolder("firmware");
        Files.write(new File(folder, "ota.properties").toPath(), "".getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(0, tmp.newFolder("data").toPath()).serveOta(folder.toPath()).start();
        File dir = tmp.newFolder("ota");
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        DownloadUtil.get().download(backend.baseUrl() + "/files/missing.ufw", dir.getPath(), "missing.ufw", new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(File file) { result.set(file); done.countDown(); }
            public void onDownloading(int progress) { }
            public void onDownloadFailed(Exception e) { result.set(e); done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(result.get() instanceof Exception);
        assertArrayEquals(new String[0], dir.list());
    }
}
