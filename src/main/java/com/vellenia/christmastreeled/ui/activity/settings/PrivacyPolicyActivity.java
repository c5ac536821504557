/*
 * Inflates a toolbar and a PDF view, makes back finish the screen and renders one bundled
 * document; actionStart is how other screens open it.
 */
package com.vellenia.christmastreeled.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellenia.christmastreeled.databinding.ActivityPrivacyPolicyBinding;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;

/**
 * Shows the bundled privacy policy (assets/pdf/privacy_policy.pdf). If the PDF cannot be rendered,
 * the view stays empty and the library logs the error.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPrivacyPolicyBinding binding = ActivityPrivacyPolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.setOnBackListener(v -> finish());
        // The asset path is relative to the assets folder and must match the bundled file name
        // exactly.
        binding.pdfView.fromAsset("pdf/privacy_policy.pdf").load();
    }

    /**
     * Launches the screen with a plain intent and no extras. Called with a non-activity context,
     * startActivity would require FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(intent);
    }
}
