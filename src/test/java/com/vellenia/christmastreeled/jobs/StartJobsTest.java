package com.vellenia.christmastreeled.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.vellenia.backend.BackendStandIn;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.AppRun;
import com.vellenia.christmastreeled.MainActivity;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.curtain.CurtainMainActivity;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.lightingchains.LightingChainsActivity;
import com.vellenia.christmastreeled.ui.activity.ChristmasTreeHomeActivity;
import com.vellenia.christmastreeled.ui.activity.settings.PrivacyPolicyActivity;
import com.vellenia.christmastreeled.ui.activity.settings.UserAgreementActivity;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.net.NetInterface;
import com.vellenia.net.util.PrivacyPolicyUserAgreementUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The start screen: consent, first data, its links, the product entries, and the product-state check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static final String BASE_URL_PATH = "/sjtyApi/app/sysInfo/webFileBaseUrl";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendStandIn backend;

    /** Only where a test needs it: with it up, the product-state check would close the app 3 s after start. */
    private void backendUp() throws Exception {
        backend = new BackendStandIn(0, tmp.getRoot().toPath()).start();
        System.setProperty(NetInterface.SERVER_PROPERTY, backend.baseUrl());
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty(NetInterface.SERVER_PROPERTY);
    }

    @Test
    public void consentOnceThenBaseUrlAndModesOnce() throws Exception {
        backendUp();
        Base.sLightingChainsModeList.clear(); // static: empty in a fresh process
        App app = (App) RuntimeEnvironment.getApplication();
        AtomicInteger fetches = new AtomicInteger();
        BackendStandIn.Answer baseUrl = backend.answers.get(BASE_URL_PATH);
        backend.answers.put(BASE_URL_PATH, (ex, body) -> {
            fetches.incrementAndGet();
            return baseUrl.data(ex, body);
        });

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNull(shadowOf(first).getLastRequestedPermission());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrivacyPolicyUserAgreementUtil.isAgreeed());

        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        AppRun.await(() -> !SharedPreferencesUtils.getOtaFileBaseUrl(app).isEmpty());
        assertEquals(backend.baseUrl() + "/files", SharedPreferencesUtils.getOtaFileBaseUrl(app));
        assertEquals(8, Base.sLightingChainsModeList.size());
        for (int i = 0; i < 8; i++) {
            assertEquals(i + 1, Base.sLightingChainsModeList.get(i).getId());
        }

        // the next start asks nothing and fetches or loads nothing again
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals(1, fetches.get());
        assertEquals(8, Base.sLightingChainsModeList.size());
    }

    @Test
    public void linksOpenAgreementAndPrivacy() {
        PrivacyPolicyUserAgreementUtil.setAgreeed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRun.open(main, main.findViewById(R.id.tv_user_agreement)) instanceof UserAgreementActivity);
        assertTrue(AppRun.open(main, main.findViewById(R.id.tv_privacy_policy)) instanceof PrivacyPolicyActivity);
    }

    @Test
    public void eachProductOpensItsHome() {
        PrivacyPolicyUserAgreementUtil.setAgreeed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.ll_christmas_tree, R.id.ll_curtain, R.id.ll_lighting_curtains};
        Class<?>[] homes = {ChristmasTreeHomeActivity.class, CurtainMainActivity.class, LightingChainsActivity.class};
        for (int type = 0; type < 3; type++) {
            Base.isScan = true; // left over from the previous product: the entry clears it
            SjtyBleDevice.PRODUCT_TYPE = -1;
            main.findViewById(entries[type]).performClick();
            assertEquals(homes[type].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(type, SjtyBleDevice.PRODUCT_TYPE);
            assertFalse(Base.isScan);
        }
    }

    @Test
    public void forbiddenProductShowsNoticeThenExits() throws Exception {
        backendUp();
        CountDownLatch exitAsked = new CountDownLatch(1);
        AtomicReference<Thread> exitThread = new AtomicReference<>();
        SecurityManager original = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { });
                exitThread.set(Thread.currentThread());
                exitAsked.countDown();
                throw new SecurityException("exit " + status + " refused in the test");
            }
        });
        String forbidden = RuntimeEnvironment.getApplication().getString(com.vellenia.net.R.string.product_forbidden);
        try {
            ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
            assertNull(ShadowToast.getTextOfLatestToast());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            AppRun.await(() -> forbidden.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // the exit thread starts with the notice: keep exits refused until it has tried and ended
            if (forbidden.equals(ShadowToast.getTextOfLatestToast()) && exitAsked.await(10, TimeUnit.SECONDS)) {
                exitThread.get().join(5000);
            }
            System.setSecurityManager(original);
        }
        assertEquals(0, exitAsked.getCount());
        assertFalse(exitThread.get().isAlive());
    }
}
