package com.vellenia.context.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.vellenia.net.NetInterface;
import com.vellenia.net.util.PrivacyPolicyUserAgreementUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseStartActivityTest {

    public static class StartActivity extends BaseStartActivity {
        final List<String> calls = new ArrayList<>();

        public StartActivity() {
            needShowPy = true;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void initPermissions() {
            permissions = new String[]{ACCESS_FINE_LOCATION, RECORD_AUDIO};
        }

        @Override
        protected void goInLogic() {
            calls.add("goInLogic");
        }

        @Override
        protected void onPermissionDenied(List<String> deniedList, boolean isAll) {
            calls.add("denied " + deniedList + " all=" + isAll);
        }
    }

    @Test
    public void consentThenPermissionsThenGoInLogic() {
        Application app = RuntimeEnvironment.getApplication();
        NetInterface.init(app, "1523949849220091906", null, null);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);

        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(first).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrivacyPolicyUserAgreementUtil.isAgreeed());
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, request.requestedPermissions);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied [" + RECORD_AUDIO + "] all=true", "goInLogic"), first.calls);

        // consent is asked once: the next start goes straight on, and with every permission granted
        // it requests none
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Arrays.asList("goInLogic"), second.calls);
        assertEquals(null, shadowOf(second).getLastRequestedPermission());
    }
}
