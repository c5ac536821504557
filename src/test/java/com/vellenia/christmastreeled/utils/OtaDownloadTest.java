package com.vellenia.christmastreeled.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.vellenia.backend.BackendStandIn;
import com.vellenia.christmastreeled.entity.OtaFile;
import com.vellenia.christmastreeled.net.NetDataOta;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetInterface;
import com.vellenia.net.api.NetDataSysInfo;
import com.vellenia.net.bean.ReBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** OtaActivity's check: the last version from the backend, then its file downloaded with DownloadUtil. */
@RunWith(RobolectricTestRunner.class)
public class OtaDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(NetInterface.SERVER_PROPERTY);
    }

    private static <T> T await(AtomicReference<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; value.get() == null; Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return value.get();
    }

    private static AbsRequestBack<JsonElement> into(AtomicReference<JsonElement> data) {
        return new AbsRequestBack<JsonElement>() {
            @Override
            public void requestSuccessBack(JsonElement je) {
                data.set(je);
            }
        };
    }

    /** Downloads and returns the file, or the failure. */
    private static Object download(String url, File dir, String name) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        DownloadUtil.get().download(url, dir.getPath(), name, new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(File file) { result.set(file); done.countDown(); }
            public void onDownloading(int progress) { }
            public void onDownloadFailed(Exception e) { result.set(e); done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void lastVersionFileIsDownloadedFromTheBackendFolder() throws Exception {
        Path folder = tmp.newFolder("firmware").toPath();
        byte[] image = new byte[20_000];
        new Random(1).nextBytes(image);
        Files.write(folder.resolve("tree-1.2.0.ufw"), image);
        Files.write(folder.resolve("ota.properties"),
                "M8001.versionName=1.2.0\nM8001.versionNo=120\nM8001.file=tree-1.2.0.ufw\n".getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(0, tmp.newFolder("data").toPath()).serveOta(folder).start();
        System.setProperty(NetInterface.SERVER_PROPERTY, backend.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        NetInterface.init(app, "1523949849220091906", null, null);

        AtomicReference<JsonElement> base = new AtomicReference<>();
        new NetDataSysInfo().getWebFileBaseUrl(into(base));
        AtomicReference<JsonElement> last = new AtomicReference<>();
        new NetDataOta().lastVersion("M8001", into(last));
        OtaFile otaFile = ReBean.getBean(await(last), OtaFile.class);
        assertEquals("1.2.0", otaFile.getVersionName());
        assertEquals("120", otaFile.getVersionNo());

        String url = ReBean.getString(await(base)) + otaFile.getFileUrl();
        File dir = new File(app.getFilesDir(), "ota");
        Object file = download(url, dir, url.substring(url.lastIndexOf("/") + 1));
        assertEquals(new File(dir, "tree-1.2.0.ufw"), file);
        assertArrayEquals(image, Files.readAllBytes(((File) file).toPath()));

        assertTrue(download(url.replace("tree-1.2.0", "missing"), dir, "missing.ufw") instanceof Exception);
        assertFalse(new File(dir, "missing.ufw").exists());
    }
}
