/*
 * Helpers that run the app the way a user would under Robolectric. They grant consent and
 * permissions, save a controller of a product, click through the start screen to a product home,
 * and open screens by click or by touching a menu image. Every wait goes through idle, which first
 * points the app's server at a closed loopback port unless a test chose a server, then moves the
 * main looper in 100 ms steps. Screens are started by hand from the Intent the previous screen
 * asked for, because Robolectric records those Intents but does not start them.
 */
package com.vellenia.christmastreeled;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn.Product;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.net.NetInterface;
import com.vellenia.net.util.PrivacyPolicyUserAgreementUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the app as a user would: the start screen, a product's home and the screens its menus open. */
public final class AppRun {
    private AppRun() {
    }

    /** Consent given, every permission the app asks for granted, and one saved controller of this product in range. */
    public static LedControllerStandIn savedController(Product product) {
        // The test application must be the app's own App class for this cast to work.
        App app = (App) RuntimeEnvironment.getApplication();
        // Consent is stored first, so the start screen goes straight on instead of asking.
        PrivacyPolicyUserAgreementUtil.setAgreeed(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LedControllerStandIn controller = LedControllerStandIn.advertise(product);
        // The list is a mutable ArrayList, so saveAnother can later add to what was saved here.
        save(product, new ArrayList<>(Collections.singletonList(new BleBean(controller.getName(), controller.getMac(), false))));
        return controller;
    }

    /** Writes the product's saved device list, as the device list screen does. */
    public static void save(Product product, List<BleBean> saved) {
        App app = (App) RuntimeEnvironment.getApplication();
        if (product == Product.CHRISTMAS_TREE) {
            SharedPreferencesUtils.saveChristmasTreeConnDevice(app, saved);
        } else if (product == Product.CURTAIN) {
            SharedPreferencesUtils.saveCurtainConnDevice(app, saved);
        } else {
            SharedPreferencesUtils.saveLightingChainsConnDevice(app, saved);
        }
    }

    /** The start screen, then the product's entry; returns its home once the saved controller is connected. */
    public static Activity home(Product product) {
        return enter(product).get();
    }

    /** Clicks the view and starts the screen it opens, as Android would. */
    public static Activity open(Activity from, View view) {
        // The click only records the Intent. idle lets posted work run before the Intent is read.
        view.performClick();
        idle(600);
        // This is null if the click started nothing, and then start fails on the null Intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(intent);
    }

    /** Touches a home's menu image at its centre, as a finger does (the homes hit-test it), and returns the screen it asks for. */
    public static Intent menu(Activity home, int id) {
        View icon = home.findViewById(id);
        int[] at = new int[2];
        icon.getLocationOnScreen(at);
        // Only a down event is sent, at the icon's centre in screen coordinates. The homes act on
        // the down event alone.
        long now = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + icon.getWidth() / 2f, at[1] + icon.getHeight() / 2f, 0));
        idle(600);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the screen an intent names and lets it settle. */
    public static Activity start(Intent intent) {
        return launch(intent).get();
    }

    /** Starts the screen an intent names, lets it settle, and returns its controller to pause, resume or stop it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            // The screen's class comes from the Intent's component. A name that cannot be loaded
            // fails the test through AssertionError.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the screen through create, start and resume, so the result is visible
            // and resumed.
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            idle(1000);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run for this long. Unless a test sets a server, the app's requests find none: a closed loopback port. */
    public static void idle(long millis) {
        if (System.getProperty(NetInterface.SERVER_PROPERTY) == null) {
            // Port 0 picks a free port, and the socket closes at the end of the try. Requests to
            // that address are then refused at once instead of waiting for a timeout.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty(NetInterface.SERVER_PROPERTY, "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // The clock moves in whole steps, so the time is rounded up: idle(250) runs three steps,
        // 300 ms in all.
        for (long step = 0; step < millis; step += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** As {@link #home}, but returns the home's controller to pause, stop or restart it. */
    public static <T extends Activity> ActivityController<T> enter(Product product) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The entry view on MainActivity is chosen by product. Any product other than the tree and
        // curtain uses the lighting-curtains entry.
        main.findViewById(product == Product.CHRISTMAS_TREE ? R.id.ll_christmas_tree
                : product == Product.CURTAIN ? R.id.ll_curtain : R.id.ll_lighting_curtains).performClick();
        idle(600);
        // The home is started from the Intent that MainActivity asked for, and is then given a
        // second to connect.
        return launch(shadowOf(main).getNextStartedActivity());
    }

    /** Touches a home's menu image and starts the screen it opens: its controller. */
    public static <T extends Activity> ActivityController<T> openMenu(Activity home, int id) {
        return launch(menu(home, id));
    }

    /** A finger down and up at this point of the view, then 200 ms. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down on the same time base, so the view sees a short
        // tap at one point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(200);
    }

    /** The product's saved device list, as the device list screen reads it (null before any is saved). */
    public static List<BleBean> saved(Product product) {
        App app = (App) RuntimeEnvironment.getApplication();
        return product == Product.CHRISTMAS_TREE ? SharedPreferencesUtils.getChristmasTreeConnDevice(app)
                : product == Product.CURTAIN ? SharedPreferencesUtils.getCurtainConnDevice(app)
                : SharedPreferencesUtils.getLightingChainsConnDevice(app);
    }

    /** Another controller of this product in range, added to the product's saved list. */
    public static LedControllerStandIn saveAnother(Product product) {
        LedControllerStandIn controller = LedControllerStandIn.advertise(product);
        // This needs a list saved earlier, for example by savedController, because saved returns
        // null before anything is saved.
        List<BleBean> saved = saved(product);
        saved.add(new BleBean(controller.getName(), controller.getMac(), false));
        save(product, saved);
        return controller;
    }

    /** A listener of the devices as an open screen has (register it): it keeps each reply (hex) and each address given up on. */
    public static OnReceivedData listener(List<String> replies, List<String> errors) {
        return new OnReceivedData() {
            @Override
            public void onNotifyData(BluetoothGatt gatt, String data) {
                replies.add(data);
            }

            @Override
            public void onError(BluetoothGatt gatt) {
                // Only the device address is kept, so a test can tell which controller failed.
                errors.add(gatt.getDevice().getAddress());
            }

            @Override
            public void onScanSuccessfully(BluetoothDevice device) {
            }

            @Override
            public void onConnected(BluetoothGatt gatt) {
            }

            @Override
            public void onDisConnection(BluetoothGatt gatt) {
            }
        };
    }

    /** Runs the main looper's due work, without moving its clock, until the condition holds (answers come from other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time, checked every 10 ms between runs of the
        // looper's due tasks.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleMainLooper with no duration runs what is due now without moving Robolectric's
            // clock, so timed app work stays unfired.
            ShadowLooper.idleMainLooper();
        }
    }
}
