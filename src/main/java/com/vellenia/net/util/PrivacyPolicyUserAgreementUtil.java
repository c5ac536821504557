/*
 * Stores the user's consent to the agreement and privacy policy as one boolean in private
 * SharedPreferences. Both methods reach the preferences through NetInterface's Application and do
 * nothing useful until it is set.
 */
package com.vellenia.net.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.vellenia.net.NetInterface;

/**
 * Whether the user has accepted the user agreement and the privacy policy (BaseStartActivity asks).
 */
public class PrivacyPolicyUserAgreementUtil {

    private static final String PREFS = "privacy_policy_user_agreement";
    private static final String KEY_AGREED = "agreed";

    public static boolean isAgreeed() {
        SharedPreferences prefs = prefs();
        // The answer is false when there is no Application yet or consent was never stored.
        return prefs != null && prefs.getBoolean(KEY_AGREED, false);
    }

    public static void setAgreeed(boolean agreed) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply updates the in-memory value at once and writes to disk later, so an isAgreeed
            // call right after sees the new value.
            prefs.edit().putBoolean(KEY_AGREED, agreed).apply();
        }
    }

    private static SharedPreferences prefs() {
        Application app = NetInterface.getApp();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
