package com.vellenia.christmastreeled.ble.jieli_ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.constant.ErrorCode;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.DeviceStatusManager;
import com.vellenia.christmastreeled.ble.jieli_ota.tool.IOtaContract;
import com.vellenia.christmastreeled.ble.jieli_ota.tool.OtaPresenter;
import com.vellenia.christmastreeled.standin.JieliDeviceStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OtaPresenter upgrading the stand-in controller, driven as OtaActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class OtaPresenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private final List<Float> progress = new ArrayList<>();
    private LedControllerStandIn controller;
    private JieliDeviceStandIn jieli;
    private OtaPresenter presenter;
    private byte[] image;
    private String firmwarePath;

    /** Queries once connected and starts the upgrade when allowed, as OtaActivity does. */
    private final IOtaContract.IOtaView view = new IOtaContract.IOtaView() {
        public void setPresenter(IOtaContract.IOtaPresenter p) { events.add("presenter"); }
        public void onConnection(BluetoothDevice device, int status) { events.add("connection " + status); }
        public void onOTAStart() { events.add("start"); }
        public void onOTAReconnect(String btAddr) { events.add("reconnect"); }
        public void onOTAProgress(int type, float value) { progress.add(value); }
        public void onOTAStop() { events.add("stop"); }
        public void onOTACancel() { events.add("cancel"); }
        public void onOTAError(int code, String message) { events.add("error " + code); }
        public void onCanUpgrade() {
            events.add("canUpgrade");
            presenter.queryDevice();
        }
        public void onMandatoryUpgrade(TargetInfoResponse response) {
            events.add("mandatory");
            presenter.startOTA(firmwarePath);
        }
        public void onNoMandatoryUpgrade(BaseError e) {
            events.add("noMandatory " + e.getSubCode());
            if (e.getSubCode() == 0) {
                presenter.startOTA(firmwarePath);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        controller = LedControllerStandIn.advertise(LedControllerStandIn.Product.CHRISTMAS_TREE);
        jieli = controller.jieli;
        byte[] body = new byte[1000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        image = JieliDeviceStandIn.image("1.2.0", 120, body);
        File file = tmp.newFile("tree-1.2.0.ufw");
        Files.write(file.toPath(), image);
        firmwarePath = file.getAbsolutePath();
        presenter = new OtaPresenter(view, RuntimeEnvironment.getApplication(), 1);
        presenter.start();
    }

    @After
    public void tearDown() {
        presenter.destroy();
    }

    @Test
    public void connectsQueriesAndUpgradesTheDevice() {
        presenter.connectDevice(controller.getDevice());
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("presenter", "connection 2", "canUpgrade", "noMandatory 0", "start", "stop"), events);
        assertEquals("1.0.0", DeviceStatusManager.getInstance().getDeviceInfo(controller.getDevice()).getVersionName());
        assertEquals(8, progress.size());
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals(100f, progress.get(7), 0f);
        assertArrayEquals(image, jieli.firmware);
        assertEquals("1.2.0", jieli.versionName);
        assertEquals(120, jieli.versionCode);
        assertFalse(presenter.isOTA());
    }

    @Test
    public void deviceDroppingOutEndsTheUpgradeWithAnError() {
        jieli.dropAtBlock = 3;
        presenter.connectDevice(controller.getDevice());
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("presenter", "connection 2", "canUpgrade", "noMandatory 0", "start",
                "error " + ErrorCode.SUB_ERR_DEVICE_DISCONNECTED, "connection 0"), events);
        assertEquals(3, progress.size());
        assertFalse(presenter.isOTA());
        assertEquals("1.0.0", jieli.versionName);
        assertEquals(0, jieli.firmware.length);
    }
}
