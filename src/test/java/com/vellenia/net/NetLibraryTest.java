package com.vellenia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.vellenia.backend.BackendStandIn;
import com.vellenia.christmastreeled.AppRun;
import com.vellenia.net.api.NetDataSysInfo;
import com.vellenia.net.bean.ReBean;
import com.vellenia.net.util.CrashHandler;
import com.vellenia.net.util.PrivacyPolicyUserAgreementUtil;
import com.vellenia.net.util.UseLogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetLibraryTest {
    private static final String PRODUCT_ID = "1523949849220091906";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn(0, tmp.getRoot().toPath()).start();
        System.setProperty(NetInterface.SERVER_PROPERTY, backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        NetInterface.init(app, PRODUCT_ID, null, null);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(NetInterface.SERVER_PROPERTY);
    }

    private static AbsRequestBack<JsonElement> into(AtomicReference<JsonElement> data, AtomicReference<String> fail) {
        return new AbsRequestBack<JsonElement>() {
            @Override
            public void requestSuccessBack(JsonElement je) {
                data.set(je == null ? JsonNull.INSTANCE : je);
            }

            @Override
            public void requestFailAlway(String msg) {
                fail.set(msg);
            }
        };
    }

    private String[] stored(String folder) throws Exception {
        File dir = tmp.getRoot().toPath().resolve(folder).toFile();
        String[] names = dir.list();
        if (names == null) {
            return new String[0];
        }
        String[] texts = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            texts[i] = new String(Files.readAllBytes(dir.toPath().resolve(names[i])), StandardCharsets.UTF_8);
        }
        return texts;
    }

    /** The product-state check (run from the start in StartJobsTest) stops the app only on an explicit false. */
    @Test
    public void productStateStopsOnlyOnAnExplicitFalse() {
        assertFalse(ReBean.getBoolean(new JsonPrimitive("false")));
        assertTrue(ReBean.getBoolean(JsonNull.INSTANCE));
        assertTrue(ReBean.getBoolean(null));
    }

    @Test
    public void usageAndCrashLogsArrive() throws Exception {
        PrivacyPolicyUserAgreementUtil.setAgreeed(true);
        UseLogUtil.addUserLogLocalStore();
        UseLogUtil.addUseLog();
        AppRun.await(() -> {
            try {
                return stored("use-log").length == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(stored("use-log")[0].contains("\"productId\":\"" + PRODUCT_ID + "\""));

        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            CrashHandler.getInstance().init(app);
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            File crashDir = new File(app.getFilesDir(), "crash");
            assertEquals(1, crashDir.list().length);
            CrashHandler.getInstance().init(app); // the next start sends it and drops the local copy
            AppRun.await(() -> crashDir.list().length == 0);
            String[] crashes = stored("crash-log");
            assertEquals(1, crashes.length);
            assertTrue(crashes[0].contains("IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void failedRequestReachesRequestFailAlway() throws Exception {
        AtomicReference<JsonElement> data = new AtomicReference<>();
        AtomicReference<String> fail = new AtomicReference<>();
        backend.answers.remove("/sjtyApi/app/sysInfo/webFileBaseUrl"); // the server answers code 404
        new NetDataSysInfo().getWebFileBaseUrl(into(data, fail));
        AppRun.await(() -> data.get() != null || fail.get() != null);
        assertTrue(fail.get(), fail.get().contains("\"code\":404"));

        fail.set(null);
        backend.stop(); // no answer at all
        new NetDataSysInfo().getWebFileBaseUrl(into(data, fail));
        AppRun.await(() -> data.get() != null || fail.get() != null);
        assertNotNull(fail.get());
        assertEquals(null, data.get());
    }
}
