package com.vellenia.christmastreeled.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.jieli.jl_bt_ota.impl.RcspAuth;
import com.vellenia.backend.BackendStandIn;
import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.AppRun;
import com.vellenia.christmastreeled.MainActivity;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.OtaInfo;
import com.vellenia.christmastreeled.standin.JieliDeviceStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn.Product;
import com.vellenia.christmastreeled.ui.activity.OtaActivity;
import com.vellenia.christmastreeled.ui.activity.SettingActivity;
import com.vellenia.christmastreeled.ui.activity.settings.InstructionsActivity;
import com.vellenia.christmastreeled.ui.activity.settings.LanguageActivity;
import com.vellenia.christmastreeled.ui.activity.settings.PrivacyPolicyActivity;
import com.vellenia.christmastreeled.ui.activity.settings.UserAgreementActivity;
import com.vellenia.christmastreeled.utils.SPUtils;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.net.NetInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Settings from the homes: app version and entries, firmware version, language, firmware update, documents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SettingsJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Locale locale = Locale.getDefault();
    private BackendStandIn backend;

    @Before
    public void freshVersion() {
        Base.DEVICE_VERSION_NAME = ""; // static: empty in a fresh process
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty(NetInterface.SERVER_PROPERTY);
        Locale.setDefault(locale);
    }

    /** Touches the home's setting icon, as a finger does, and starts SettingActivity. */
    private static Activity settings(Activity home) {
        return AppRun.start(AppRun.menu(home, R.id.iv_setting));
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void settingsShowAppVersionAndTheProductsEntries() {
        for (Product product : Product.values()) {
            AppRun.savedController(product);
            Activity home = AppRun.home(product);
            Activity setting = settings(home);
            assertEquals(SettingActivity.class, setting.getClass());
            assertEquals("V1.0", text(setting, R.id.tv_version).toString());
            boolean chains = product == Product.LIGHTING_CHAINS;
            assertEquals(product.name(), chains ? View.VISIBLE : View.GONE, setting.findViewById(R.id.cv_light_count).getVisibility());
            assertEquals(product.name(), chains ? View.GONE : View.VISIBLE, setting.findViewById(R.id.cv_ota_version).getVisibility());
            assertEquals(product.name(), chains ? View.GONE : View.VISIBLE, setting.findViewById(R.id.cv_upgrade).getVisibility());
            setting.finish();
            home.finish();
            AppRun.idle(300);
        }
    }

    @Test
    public void firmwareVersionReadAfterTheChallengeResponse() {
        LedControllerStandIn controller = AppRun.savedController(Product.CHRISTMAS_TREE);
        controller.jieli.versionName = "2.3.4";
        Activity setting = settings(AppRun.home(Product.CHRISTMAS_TREE));
        assertTrue(controller.jieli.authenticated);
        assertTrue(controller.getFrameHex().contains("FEDCBAC003000600FFFFFFFF00EF"));
        assertEquals("2.3.4", text(setting, R.id.tv_ota_version).toString());
    }

    @Test
    public void deviceWithAnotherKeyIsNotAskedForItsVersion() {
        LedControllerStandIn controller = AppRun.savedController(Product.CHRISTMAS_TREE);
        controller.jieli.auth = new RcspAuth(null, "another key".getBytes(StandardCharsets.US_ASCII));
        Activity setting = settings(AppRun.home(Product.CHRISTMAS_TREE));
        List<String> frames = controller.getFrameHex();
        assertFalse(frames.contains("0270617373")); // the app refused the device's answer: no OK
        assertFalse(frames.contains("FEDCBAC003000600FFFFFFFF00EF"));
        assertEquals("", text(setting, R.id.tv_ota_version).toString());
    }

    @Test
    public void languageIsStoredDevicesDroppedAndTheStartReopensInIt() {
        LedControllerStandIn controller = AppRun.savedController(Product.CHRISTMAS_TREE);
        Activity setting = settings(AppRun.home(Product.CHRISTMAS_TREE));
        Activity language = AppRun.open(setting, setting.findViewById(R.id.cv_choose_language));
        assertEquals(LanguageActivity.class, language.getClass());
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_language_en).getVisibility()); // the system's language

        language.findViewById(R.id.cv_language_zh).performClick();
        assertEquals("zh", SPUtils.getString("language", ""));
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), restart.getComponent().getClassName());
        AppRun.idle(600);
        assertFalse(controller.isConnected());
        assertTrue(DeviceConnectedBus.getInstance(App.getInstance()).getAllConnectDevice().isEmpty());
        Intent start = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        Activity main = AppRun.start(start);
        assertEquals("zh", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("选择您的灯", main.getString(R.string.main_choose_product));
        assertEquals("语言", AppRun.start(restart).getString(R.string.title_language)); // a BaseActivity page
    }

    @Test
    public void documentsOpenFromSettings() {
        AppRun.savedController(Product.CHRISTMAS_TREE);
        Activity setting = settings(AppRun.home(Product.CHRISTMAS_TREE));
        int[] entries = {R.id.cv_opt_instruction, R.id.cv_privacy_policy, R.id.cv_user_agreement};
        Class<?>[] screens = {InstructionsActivity.class, PrivacyPolicyActivity.class, UserAgreementActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Activity document = AppRun.open(setting, setting.findViewById(entries[i]));
            assertEquals(screens[i], document.getClass());
            assertTrue(document.findViewById(R.id.pdf_view) instanceof PDFView); // renders through native Pdfium: not on a JVM
            document.findViewById(R.id.ll_back).performClick();
            assertTrue(document.isFinishing());
        }
    }

    /** Settings -> firmware update of the tree home with its saved controller. */
    private static Activity otaScreen() {
        Activity setting = settings(AppRun.home(Product.CHRISTMAS_TREE));
        Activity ota = AppRun.open(setting, setting.findViewById(R.id.cv_upgrade));
        assertEquals(OtaActivity.class, ota.getClass());
        return ota;
    }

    /** Update now -> the connected device in the list; returns the texts the button shows from then on. */
    private static List<String> upgrade(Activity ota) {
        TextView button = ota.findViewById(R.id.tv_ota_upgrade);
        List<String> shown = new ArrayList<>();
        button.performClick();
        RecyclerView devices = ShadowDialog.getLatestDialog().findViewById(R.id.rv_selected_device);
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                if (shown.isEmpty() || !shown.get(shown.size() - 1).contentEquals(s)) {
                    shown.add(s.toString());
                }
            }
        });
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_device_name).performClick();
        return shown;
    }

    @Test
    public void firmwareUpdateDownloadsTheLatestAndUpgradesTheChosenDevice() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        AppRun.idle(3100); // the product-state check has found no backend
        Thread.sleep(200);
        Path folder = tmp.newFolder("firmware").toPath();
        byte[] image = JieliDeviceStandIn.image("1.2.0", 120, new byte[3000]);
        Files.write(folder.resolve("tree-1.2.0.ufw"), image);
        Files.write(folder.resolve("ota.properties"),
                "M8001.versionName=1.2.0\nM8001.versionNo=120\nM8001.file=tree-1.2.0.ufw\n".getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(0, tmp.newFolder("data").toPath()).serveOta(folder).start();
        System.setProperty(NetInterface.SERVER_PROPERTY, backend.baseUrl());

        LedControllerStandIn controller = AppRun.savedController(Product.CHRISTMAS_TREE);
        Activity home = AppRun.home(Product.CHRISTMAS_TREE);
        AppRun.await(() -> !SharedPreferencesUtils.getOtaFileBaseUrl(app).isEmpty()); // fetched by the start screen
        Activity ota = otaScreen();
        AppRun.await(() -> SharedPreferencesUtils.getOta(app) != null);
        OtaInfo stored = SharedPreferencesUtils.getOta(app);
        assertEquals("V_1.2.0", stored.getVersionName());
        assertArrayEquals(image, Files.readAllBytes(new File(stored.getFilePath()).toPath()));

        List<String> shown = upgrade(ota);
        assertEquals(Arrays.asList("Completed 0%"), shown);
        assertFalse(controller.isConnected()); // the app's own link is dropped for the upgrade
        assertNull(SharedPreferencesUtils.getChristmasTreeConnDevice(app));
        AppRun.idle(5000);
        assertEquals("Upgrade successful", shown.get(shown.size() - 1));
        assertTrue(shown.size() > 3);
        for (int i = 1; i < shown.size() - 1; i++) { // "Completed n%", n rising
            assertTrue(shown.get(i), Integer.parseInt(shown.get(i).replaceAll("\\D", "")) > Integer.parseInt(shown.get(i - 1).replaceAll("\\D", "")));
        }
        assertArrayEquals(image, controller.jieli.firmware);
        assertEquals("1.2.0", controller.jieli.versionName);
        AppRun.idle(2000);
        assertEquals("Update now", shown.get(shown.size() - 1));
        assertEquals("Version:V_1.2.0", text(ota, R.id.tv_content).toString());

        // A later release with a two-digit part, 1.10.0 after 1.2.0, is newer and is downloaded.
        Files.write(folder.resolve("tree-1.10.0.ufw"), image);
        Files.write(folder.resolve("ota.properties"),
                "M8001.versionName=1.10.0\nM8001.versionNo=1100\nM8001.file=tree-1.10.0.ufw\n".getBytes(StandardCharsets.UTF_8));
        AppRun.start(ota.getIntent());
        AppRun.await(() -> "V_1.10.0".equals(SharedPreferencesUtils.getOta(app).getVersionName()));
    }

    @Test
    public void firmwareUpdateFailsWhenTheDeviceDropsOut() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File file = tmp.newFile("tree-1.2.0.ufw"); // downloaded earlier; the backend is out of reach now
        Files.write(file.toPath(), JieliDeviceStandIn.image("1.2.0", 120, new byte[3000]));
        SharedPreferencesUtils.saveOta(app, new OtaInfo("V_1.2.0", "120", file.getAbsolutePath()));
        LedControllerStandIn controller = AppRun.savedController(Product.CHRISTMAS_TREE);
        controller.jieli.dropAtBlock = 2;
        Activity ota = otaScreen();
        AppRun.await(() -> "Version: V_1.2.0".contentEquals(text(ota, R.id.tv_content)));

        List<String> shown = upgrade(ota);
        AppRun.idle(5000);
        assertEquals("Completed 0%", shown.get(0));
        assertEquals("Upgrade failed", shown.get(shown.size() - 1));
        assertEquals("1.0.0", controller.jieli.versionName);
        AppRun.idle(5000);
        assertEquals("Upgrade failed", shown.get(shown.size() - 1)); // no reconnect, no second try
        assertFalse(ota.findViewById(R.id.tv_ota_upgrade).isSelected());
    }
}
