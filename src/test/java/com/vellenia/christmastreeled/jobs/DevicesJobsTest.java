/*
 * Drives the product home screens and the device list under Robolectric against
 * LedControllerStandIn controllers. It then checks three views of the same links: what each
 * controller reports (connected, notifying, frames received), the MACs AppRun holds as saved for
 * the product, and the devices DeviceConnectedBus holds. Each test saves controllers through
 * AppRun before a home opens, acts on views, advances the looper with AppRun.idle, and asserts on
 * frames picked out by op byte with framesOf and on Base's static fields. Screens go into opened
 * as they open. tearDown finishes them and unregisters screen, because the registries are static
 * and would otherwise carry listeners into the next test.
 */
package com.vellenia.christmastreeled.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.blelibrary.DeviceConnectedBus;
import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.christmastreeled.App;
import com.vellenia.christmastreeled.AppRun;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn.Product;
import com.vellenia.christmastreeled.ui.activity.BleListActivity;
import com.vellenia.christmastreeled.ui.activity.ColorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Device list, reconnection, power, status, Bluetooth off/on and leaving a home. */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {
    /**
     * Whole frames as a controller logs them, compared with framesOf(0xF1) and framesOf(0xE3). The
     * power tests expect F1_OFF from a first press on a lit home, and F1_ON from the press after
     * it or after a reply saying the lights are off.
     */
    private static final String F1_OFF = "AAF100000000000000006D";
    private static final String F1_ON = "AAF101000000000000002E";
    private static final String E3 = "AAE3000000000000000086";

    /**
     * Used for resource strings in the label checks, and as the context
     * DeviceConnectedBus.getInstance needs in busMacs.
     */
    private final App app = App.getInstance();
    /**
     * Both are filled through AppRun.listener once screen is registered. received takes device
     * replies as hex text, matched by prefix. errors is counted by the retry test, where one entry
     * marks a home that gave up.
     */
    private final List<String> received = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /** Stands for an open screen: it hears the device through OnReceivedDataHolder as the screens do. */
    private final OnReceivedData screen = AppRun.listener(received, errors);

    /** Screens this test opened: finished at its end, so their listeners (held in static registries) go with them. */
    private final List<Activity> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Called even in tests that never registered screen; isFinishing skips screens a test has
        // already finished itself.
        OnReceivedDataHolder.getInstance().unregister(screen);
        for (Activity activity : opened) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Besides the saved tree already linked, two trees and one lighting chain advertise, and the
     * tree's list shows only the three trees, with the saved one marked connected. Picking two
     * rows and pressing tv_ble_conning links both, and they join the saved list and the bus after
     * the saved one, in the order picked. iv_ble_bind on a row drops that device from both again.
     */
    @Test
    public void deviceListScansConnectsSavesAndUnbinds() {
        LedControllerStandIn saved = AppRun.savedController(Product.CHRISTMAS_TREE);
        Activity home = home(Product.CHRISTMAS_TREE);
        LedControllerStandIn b = LedControllerStandIn.advertise(Product.CHRISTMAS_TREE);
        LedControllerStandIn c = LedControllerStandIn.advertise(Product.CHRISTMAS_TREE);
        LedControllerStandIn.advertise(Product.LIGHTING_CHAINS);

        Activity list = AppRun.open(home, home.findViewById(R.id.ll_action));
        opened.add(list);
        // Rows are read from Base.sBleBeansList, the list's static data, so a count of three shows
        // that the lighting chain's advertisement was left out.
        List<String> rows = macs(Base.sBleBeansList);
        assertEquals(3, rows.size());
        assertTrue(rows.containsAll(Arrays.asList(saved.getMac(), b.getMac(), c.getMac())));
        assertTrue(Base.sBleBeansList.get(rows.indexOf(saved.getMac())).isConn());
        // sl_shadow only picks the row; the connecting starts from tv_ble_conning afterwards.
        row(list, b).findViewById(R.id.sl_shadow).performClick();
        row(list, c).findViewById(R.id.sl_shadow).performClick();
        list.findViewById(R.id.tv_ble_conning).performClick();
        AppRun.idle(2000);
        assertTrue(b.isNotifying() && c.isNotifying());
        // The saved device keeps first place, and b and c follow in the order their rows were
        // picked.
        assertEquals(Arrays.asList(saved.getMac(), b.getMac(), c.getMac()), macs(AppRun.saved(Product.CHRISTMAS_TREE)));
        assertEquals(Arrays.asList(saved.getMac(), b.getMac(), c.getMac()), busMacs());

        row(list, b).findViewById(R.id.iv_ble_bind).performClick();
        // Nine seconds of looper time cover the disconnect and the rewrite of the saved list
        // before the checks.
        AppRun.idle(9000);
        assertFalse(b.isConnected());
        assertEquals(Arrays.asList(saved.getMac(), c.getMac()), macs(AppRun.saved(Product.CHRISTMAS_TREE)));
        assertEquals(Arrays.asList(saved.getMac(), c.getMac()), busMacs());
    }

    /**
     * For each product in turn, the home must link its saved controller as it opens. After
     * dropLink, within one second the controller is notifying on a new BluetoothGatt. The bus
     * still holds the single MAC, so the lost link was replaced rather than added beside it.
     */
    @Test
    public void eachHomeReconnectsItsSavedDevicesAndRequeuesALostLink() {
        for (Product product : Product.values()) {
            LedControllerStandIn controller = AppRun.savedController(product);
            Activity home = home(product);
            assertTrue(product + " reconnected", controller.isNotifying());
            assertEquals(Collections.singletonList(controller.getMac()), busMacs());

            BluetoothGatt lost = controller.getGatt();
            controller.dropLink();
            AppRun.idle(1000);
            assertTrue(product + " reconnected after the link was lost", controller.isNotifying());
            // assertNotSame shows a fresh connect rather than the old gatt coming back.
            assertNotSame(lost, controller.getGatt());
            assertEquals(Collections.singletonList(controller.getMac()), busMacs());
            // The home is finished before the next product's controller is saved and its home
            // opened.
            home.finish();
        }
    }

    /**
     * Each product has two saved controllers, and the power image in the menu sends F1 to both.
     * The label names what the next press does: after switching off it reads tv_power_on, after
     * switching on tv_power_off.
     */
    @Test
    public void powerSwitchesEveryConnectedDeviceFromEachHome() {
        for (Product product : Product.values()) {
            LedControllerStandIn first = AppRun.savedController(product);
            LedControllerStandIn second = AppRun.saveAnother(product);
            Activity home = home(product);
            TextView label = home.findViewById(R.id.tv_power);

            AppRun.menu(home, R.id.iv_power);
            assertEquals(Collections.singletonList(F1_OFF), first.framesOf(0xF1));
            assertEquals(Collections.singletonList(F1_OFF), second.framesOf(0xF1));
            // The second controller applies the frame as well, so its own state reads power 0.
            assertEquals(0, second.state.power);
            assertEquals(app.getString(R.string.tv_power_on), label.getText().toString());
            AppRun.menu(home, R.id.iv_power);
            assertEquals(Arrays.asList(F1_OFF, F1_ON), first.framesOf(0xF1));
            assertEquals(Arrays.asList(F1_OFF, F1_ON), second.framesOf(0xF1));
            assertEquals(app.getString(R.string.tv_power_off), label.getText().toString());
            home.finish();
        }
    }

    /**
     * Both controllers get the same brightness, speed and animation mode, so whichever one is
     * asked answers the same. After the home comes back from the device list, it sends the E3
     * query only to the first device in the bus. The reply fills Base's fields and reaches the
     * registered screen.
     */
    @Test
    public void statusQueryGoesToTheFirstDeviceAndItsReplyReachesTheScreens() {
        LedControllerStandIn a = AppRun.savedController(Product.CHRISTMAS_TREE);
        LedControllerStandIn b = AppRun.saveAnother(Product.CHRISTMAS_TREE);
        for (LedControllerStandIn controller : Arrays.asList(a, b)) {
            controller.state.brightness = 40;
            controller.state.speed = 3;
            controller.state.animationMode = 2;
        }
        ActivityController<Activity> home = enterHome(Product.CHRISTMAS_TREE);
        // Registered before the return from the device list, so received counts from the reply to
        // the query that return sets off.
        OnReceivedDataHolder.getInstance().register(screen);

        backFromDeviceList(home);
        // The bus decides which device is first, so the test looks it up instead of assuming a.
        LedControllerStandIn first = busMacs().get(0).equals(a.getMac()) ? a : b;
        assertEquals(Collections.singletonList(E3), first.framesOf(0xE3));
        assertTrue((first == a ? b : a).framesOf(0xE3).isEmpty());
        // Base's fields after the reply: POWER 1, plus the brightness 40, speed 3 and animation
        // mode 2 set on both controllers.
        assertEquals(Arrays.asList(1, 40, 3, 2), Arrays.asList(Base.POWER, Base.BRIGHTNESS, Base.SPEED, Base.DYNAMIC_EFFECT_MODE));
        assertEquals(1, received.size());
        // The reply text doubles as the failure message if the prefix does not match.
        assertTrue(received.get(0), received.get(0).startsWith("BBE301280302"));

        // A reply that says the lights are off, shorter than the full 16 bytes, sets the power label and toggle.
        first.notifyApp(new byte[]{(byte) 0xBB, (byte) 0xE3, 0, 30, 2, 1, 0, 0, 0, 0, 0, 0, 0});
        // Lets the notified reply reach the main looper before Base and the label are read.
        AppRun.idle(100);
        assertEquals(Arrays.asList(0, 30), Arrays.asList(Base.POWER, Base.BRIGHTNESS));
        assertEquals(app.getString(R.string.tv_power_on), ((TextView) home.get().findViewById(R.id.tv_power)).getText().toString());
        assertEquals(2, received.size());
        // Base.POWER is now 0, so this press switches the lights on: the only F1 this controller
        // gets is F1_ON.
        AppRun.menu(home.get(), R.id.iv_power);
        assertEquals(Collections.singletonList(F1_ON), first.framesOf(0xF1));
    }

    /**
     * The lighting chains home queries with D4 instead of E3 and reads its reply into Base's chain
     * fields. With power 0 in the reply, the label offers tv_power_on and a press sends F1_ON.
     * After a recreate, a tap on the colour image still opens ColorActivity.
     */
    @Test
    public void lightingChainsHomeQueriesD4AndReadsItsReply() {
        LedControllerStandIn chain = AppRun.savedController(Product.LIGHTING_CHAINS);
        chain.state.power = 0;
        chain.state.brightness = 55;
        chain.state.speed = 4;
        chain.state.chainsEffectLength = 30;
        chain.state.chainsColorNum = 3;
        ActivityController<Activity> home = enterHome(Product.LIGHTING_CHAINS);

        backFromDeviceList(home);
        assertFalse(chain.framesOf(0xD4).isEmpty());
        assertTrue(chain.framesOf(0xE3).isEmpty());
        assertEquals(Arrays.asList(0, 55, 4, 20, 3),
                Arrays.asList(Base.POWER, Base.BRIGHTNESS, Base.SPEED, Base.LIGHTING_CHAINS_EFFECTIVE_LENGTH, Base.EFFECTIVE_COLOR_NUMBER));
        assertEquals(app.getString(R.string.tv_power_on), ((TextView) home.get().findViewById(R.id.tv_power)).getText().toString());
        AppRun.menu(home.get(), R.id.iv_power);
        assertEquals(Collections.singletonList(F1_ON), chain.framesOf(0xF1));

        // Turned, the home hit-tests its round buttons as before.
        home.recreate();
        // recreate builds a new activity, so it is added to opened for tearDown to finish as well.
        opened.add(home.get());
        AppRun.idle(600);
        // AppRun.menu returns the started intent, and its component names the screen that was
        // opened.
        assertEquals(ColorActivity.class.getName(), AppRun.menu(home.get(), R.id.iv_color).getComponent().getClassName());
    }

    /**
     * The failure calls make the controller's next connects fail, so each dropped link goes
     * through the home's retries. Only the first run of failures outlasts them and reports an
     * error. The later single failures, including the stack's GATT error, are retried without a
     * new error, and each time the device ends up notifying.
     */
    @Test
    public void aHomeGivesUpAfterSixRetriesAndRetriesAgainLater() {
        LedControllerStandIn tree = AppRun.savedController(Product.CHRISTMAS_TREE);
        home(Product.CHRISTMAS_TREE);
        OnReceivedDataHolder.getInstance().register(screen);

        // Enough failures to outlast the home's retries: errors ends at one, the give-up the
        // assertion message describes.
        tree.failNextConnects(8, 7);
        tree.dropLink();
        AppRun.idle(1000);
        assertEquals("given up after the first attempt and six retries", 1, errors.size());
        assertTrue("found again by the next scan", tree.isNotifying());

        tree.failNextConnect(8);
        tree.dropLink();
        AppRun.idle(1000);
        assertEquals("a single failure is retried", 1, errors.size());
        assertTrue(tree.isNotifying());

        tree.failNextConnect(133); // the stack's GATT error comes as onRestartError: retried too
        tree.dropLink();
        AppRun.idle(1000);
        assertEquals(1, errors.size());
        assertTrue(tree.isNotifying());
    }

    /**
     * For each product, switching Bluetooth off must leave nothing linked or waiting: the
     * controller is disconnected, the bus is empty, Base.mDisconnectedDeviceList is empty and
     * Base.needReconnect is false. Switching it on again links the saved controller within a
     * second.
     */
    @Test
    public void bluetoothOffClearsEachHomesDevicesAndOnReconnectsThem() {
        for (Product product : Product.values()) {
            LedControllerStandIn controller = AppRun.savedController(product);
            Activity home = home(product);

            LedControllerStandIn.setBluetoothOn(false);
            AppRun.idle(9000);
            assertFalse(controller.isConnected());
            assertTrue(busMacs().isEmpty());
            assertTrue(Base.mDisconnectedDeviceList.isEmpty());
            assertFalse(Base.needReconnect);

            LedControllerStandIn.setBluetoothOn(true);
            AppRun.idle(1000);
            assertTrue(product + " reconnected", controller.isNotifying());
            assertEquals(Collections.singletonList(controller.getMac()), busMacs());
            home.finish();
        }
    }

    /**
     * A second saved bean that nothing advertises keeps the home scanning after the real
     * controller links. The back arrow must finish the home, end every active scan, disconnect the
     * controller, and empty both the bus and Base.mDisconnectedDeviceList.
     */
    @Test
    public void leavingAHomeStopsScanningAndReleasesItsDevices() {
        for (Product product : Product.values()) {
            LedControllerStandIn controller = AppRun.savedController(product);
            List<BleBean> saved = AppRun.saved(product);
            // Written back with AppRun.save before the home opens, so the home loads both beans.
            saved.add(new BleBean(controller.getName(), "C0:4D:00:00:00:99", false)); // out of range
            AppRun.save(product, saved);
            Activity home = home(product);
            assertTrue(controller.isNotifying());
            assertFalse("still scanning for the saved device out of range", activeScans().isEmpty());

            home.findViewById(R.id.ll_back).performClick();
            AppRun.idle(9000);
            assertTrue(home.isFinishing());
            assertTrue(product + " stopped scanning", activeScans().isEmpty());
            assertFalse(controller.isConnected());
            assertTrue(busMacs().isEmpty());
            assertTrue(Base.mDisconnectedDeviceList.isEmpty());
        }
    }

    /**
     * Opens the product's home and records it for tearDown.
     */
    private Activity home(Product product) {
        Activity home = AppRun.home(product);
        opened.add(home);
        return home;
    }

    /** The product's home, under a controller that can stop and restart it. */
    private ActivityController<Activity> enterHome(Product product) {
        ActivityController<Activity> home = AppRun.enter(product);
        opened.add(home.get());
        return home;
    }

    /** The home's device list opened from its toolbar and left with its back arrow: the home starts again. */
    private static void backFromDeviceList(ActivityController<Activity> home) {
        // Built only to be handed back with the result, as the request the home made.
        Intent request = new Intent(home.get(), BleListActivity.class);
        Activity list = AppRun.open(home.get(), home.get().findViewById(R.id.ll_action));
        // The home is stopped while the list is in front. It then gets the list's result code and
        // restarts and resumes, the order Android uses for a screen coming back; the status tests
        // expect the home's query after this.
        home.pause().stop();
        list.findViewById(R.id.ll_back).performClick();
        shadowOf(home.get()).receiveResult(request, shadowOf(list).getResultCode(), null);
        home.restart().resume();
        AppRun.idle(1000);
    }

    /**
     * Read from Robolectric's shadow of the default adapter's LE scanner; an empty list means no
     * scan is running.
     */
    private static List<?> activeScans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans();
    }

    /**
     * Only rows attached to the RecyclerView are searched, matched on the text of tv_ble_address.
     * A device whose row is not laid out fails with the AssertionError below.
     */
    private static View row(Activity list, LedControllerStandIn controller) {
        RecyclerView rows = list.findViewById(R.id.rv_ble_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (controller.getMac().equals(((TextView) row.findViewById(R.id.tv_ble_address)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + controller.getMac());
    }

    private static List<String> macs(List<BleBean> beans) {
        List<String> macs = new ArrayList<>();
        for (BleBean bean : beans) {
            macs.add(bean.getBleMacAddress());
        }
        return macs;
    }

    /**
     * In the order DeviceConnectedBus returns them, which the tests compare against whole lists.
     */
    private List<String> busMacs() {
        List<String> macs = new ArrayList<>();
        for (BaseDevice device : DeviceConnectedBus.getInstance(app).getAllConnectDevice()) {
            macs.add(device.mMac);
        }
        return macs;
    }
}
