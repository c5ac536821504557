/*
 * Runs a fixed start-up chain from onCreate: the optional consent dialog, afterConsent, a
 * permission request for whatever is still missing, afterPermissions, and finally goInLogic. Every
 * path reaches goInLogic except refusing the consent dialog, which finishes the activity. Errors
 * from the permission request or the Bluetooth prompt go to reqPermissionsErr and the chain
 * carries on. Subclasses supply their settings through the protected flags and hooks.
 */
package com.vellenia.context.activity;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vellenia.context.BaseApplication;
import com.vellenia.net.R;
import com.vellenia.net.util.PrivacyPolicyUserAgreementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch screen base: asks once for consent to the user agreement and the privacy policy (when
 * needShowPy), runs the application's init, requests the permissions that initPermissions() puts in
 * {@link #permissions}, then calls goInLogic() whatever the user granted.
 */
public abstract class BaseStartActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult checks this code, so the results of other requests are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 0x5A1;
    /**
     * These screens are started by class name, without being imported.
     */
    private static final String USER_AGREEMENT = "com.vellenia.christmastreeled.ui.activity.settings.UserAgreementActivity";
    private static final String PRIVACY_POLICY = "com.vellenia.christmastreeled.ui.activity.settings.PrivacyPolicyActivity";

    /** Ask for consent to the user agreement and privacy policy before anything else. */
    protected boolean needShowPy;
    /** Ask the user to turn Bluetooth on once the permissions are settled. */
    protected boolean openBleThis;
    /** Filled by initPermissions(). */
    protected String[] permissions;

    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing.
     */
    private AlertDialog pyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needShowPy is read here, so a subclass must set it before calling super.onCreate, for
        // example in a field initialiser. Once consent has been stored, later starts skip the
        // dialog.
        if (needShowPy && !PrivacyPolicyUserAgreementUtil.isAgreeed()) {
            showPyDialog();
        } else {
            afterConsent();
        }
    }

    private void showPyDialog() {
        String agreement = getString(R.string.net_py_user_agreement);
        String privacy = getString(R.string.net_py_privacy_policy);
        String text = getString(R.string.net_py_content, agreement, privacy);
        SpannableString content = new SpannableString(text);
        // The links are found by their text inside the formatted message; a phrase that does not
        // appear there is left as plain text.
        link(content, text.indexOf(agreement), agreement.length(), this::goAgreement);
        link(content, text.indexOf(privacy), privacy.length(), this::goPrivacy);
        TextView message = new TextView(this);
        // 20 dp converted to pixels.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, 0);
        message.setText(content);
        // Without LinkMovementMethod the clickable spans would not respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog cannot be cancelled, so back or an outside tap cannot skip the choice;
        // refusing finishes the activity before init or goInLogic run.
        pyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.net_py_title)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(R.string.net_py_agree, (dialog, which) -> {
                    // Consent is stored before init runs, so the dialog is not shown on the next
                    // start.
                    PrivacyPolicyUserAgreementUtil.setAgreeed(true);
                    afterConsent();
                })
                .setNegativeButton(R.string.net_py_disagree, (dialog, which) -> finish())
                .show();
    }

    private static void link(SpannableString text, int start, int length, Runnable action) {
        // indexOf returns -1 when the phrase is absent; that part then stays unlinked.
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                action.run();
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void afterConsent() {
        Application app = getApplication();
        // Application init runs only after consent, and only when the application is a
        // BaseApplication.
        if (app instanceof BaseApplication) {
            ((BaseApplication) app).init();
        }
        // initPermissions runs just before the list is read; leaving permissions null means
        // nothing is requested.
        initPermissions();
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // Permissions already granted are left out of the request.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // With nothing missing, start-up goes on without any system prompt.
        if (missing.isEmpty()) {
            afterPermissions();
            return;
        }
        try {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        } catch (Exception ex) {
            // If the request throws, the subclass is told, and start-up continues as if the
            // request had finished.
            reqPermissionsErr(ex);
            afterPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            // A permission with no matching grant result counts as refused, which covers shorter
            // or empty result arrays.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        if (!denied.isEmpty()) {
            // isAll is true only when every requested permission was refused; 2 refused out of 3
            // gives false.
            onPermissionDenied(denied, denied.size() == perms.length);
        }
        // goInLogic runs whether or not anything was refused.
        afterPermissions();
    }

    private void afterPermissions() {
        if (openBleThis) {
            // getDefaultAdapter returns null on devices without Bluetooth, and then no prompt is
            // shown.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && !adapter.isEnabled()) {
                try {
                    // The enable prompt is started without waiting for its result, so goInLogic
                    // runs straight after it.
                    startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                } catch (SecurityException ex) {
                    // A security exception from the prompt is reported and start-up continues.
                    reqPermissionsErr(ex);
                }
            }
        }
        goInLogic();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed when the activity is destroyed, so it does not
        // outlive its window.
        if (pyDialog != null && pyDialog.isShowing()) {
            pyDialog.dismiss();
        }
        super.onDestroy();
    }

    /** Puts the permissions this screen needs in {@link #permissions}. */
    protected void initPermissions() {
    }

    /** The screen's own start, after consent and the permission request. */
    protected void goInLogic() {
    }

    /**
     * @param deniedList the permissions the user refused
     * @param isAll      whether every requested permission was refused
     */
    protected void onPermissionDenied(List<String> deniedList, boolean isAll) {
    }

    /**
     * Receives exceptions from the permission request and from the Bluetooth prompt; start-up
     * continues either way.
     */
    protected void reqPermissionsErr(Exception ex) {
    }

    /**
     * Opened from the consent dialog's link; the dialog stays shown underneath.
     */
    protected void goAgreement() {
        startActivity(new Intent().setClassName(this, USER_AGREEMENT));
    }

    protected void goPrivacy() {
        startActivity(new Intent().setClassName(this, PRIVACY_POLICY));
    }
}
