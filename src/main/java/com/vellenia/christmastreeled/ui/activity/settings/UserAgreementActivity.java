/*
 * A single-purpose viewer: onCreate builds the layout, wires the back button to finish and loads
 * one PDF from assets; actionStart is its entry point.
 */
package com.vellenia.christmastreeled.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellenia.christmastreeled.databinding.ActivityUserAgreementBinding;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;

/**
 * Shows the bundled user agreement (assets/pdf/user_agreement.pdf). If the PDF cannot be rendered,
 * the view stays empty and the library logs the error.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUserAgreementBinding binding = ActivityUserAgreementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.setOnBackListener(v -> finish());
        // The path is resolved inside the assets folder, so the file must keep this name and
        // folder.
        binding.pdfView.fromAsset("pdf/user_agreement.pdf").load();
    }

    /**
     * Opens the screen with an intent that has no extras. A caller outside an activity would need
     * FLAG_ACTIVITY_NEW_TASK, which this method does not add.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        context.startActivity(intent);
    }
}
