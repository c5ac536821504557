// Starts the app in its host, Robolectric, with the LED controller and backend stand-ins, and prints what the start screen shows.
package com.vellenia.christmastreeled.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenia.backend.BackendStandIn;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.entity.Base;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;
import com.vellenia.christmastreeled.utils.SharedPreferencesUtils;
import com.vellenia.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Not a test (its name keeps it out of a plain {@code mvn test}): {@code mvn -q -B test -Dtest=RunApp}.
 * Robolectric creates App from the manifest; the launcher intent starts MainActivity; the user agrees and
 * grants every permission; the backend stand-in answers; one controller of each product advertises. It
 * stops before the product-state check fires (3 s after start), which would close the app.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        BackendStandIn backend = new BackendStandIn(0, Files.createTempDirectory("backend")).start();
        System.setProperty(NetInterface.SERVER_PROPERTY, backend.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            say("Application: " + app.getClass().getName() + ", backend stand-in at " + backend.baseUrl());
            for (LedControllerStandIn.Product product : LedControllerStandIn.Product.values()) {
                LedControllerStandIn controller = LedControllerStandIn.advertise(product);
                say("Controller stand-in advertising: " + controller.getName() + " " + controller.getMac());
            }

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            say("Started " + main.getClass().getName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                say("Dialog:");
                print(dialog.getWindow().getDecorView());
                say("(tapping Agree)");
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            if (request != null) {
                say("Permissions asked: " + Arrays.toString(request.requestedPermissions) + " (granting all)");
                // Robolectric shows no permission dialog and never answers a request, so the
                // permissions are granted on the shadow application and the all-granted result is
                // passed to the activity by hand, as the system would do after a user allowed them
                // all.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            for (long end = System.currentTimeMillis() + 10_000; SharedPreferencesUtils.getOtaFileBaseUrl(app).isEmpty()
                    && System.currentTimeMillis() < end; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper();
            }
            say("OTA base URL stored: " + SharedPreferencesUtils.getOtaFileBaseUrl(app));
            say("Lighting-chain modes loaded: " + Base.sLightingChainsModeList.size());

            say("Screen:");
            print(main.getWindow().getDecorView());
            say("Products:");
            int[] entries = {R.id.ll_christmas_tree, R.id.ll_curtain, R.id.ll_lighting_curtains};
            for (int entry : entries) {
                View view = main.findViewById(entry);
                List<String> texts = new ArrayList<>();
                texts(view, texts);
                view.performClick();
                say("  " + String.join(" ", texts) + " -> " + shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            backend.stop();
            System.clearProperty(NetInterface.SERVER_PROPERTY);
        }
    }

    private static void print(View root) {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (String text : texts) {
            say("  " + text);
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }
}
