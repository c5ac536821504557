/*
 * A screen with a toolbar and a PDF view. onCreate inflates the layout, makes the back button
 * finish the screen and loads the asset; other screens open it through actionStart.
 */
package com.vellenia.christmastreeled.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellenia.christmastreeled.databinding.ActivityInstructionsBinding;
import com.vellenia.christmastreeled.ui.activity.BaseActivity;

/**
 * Shows the bundled operating instructions (assets/pdf/instructions.pdf). If the PDF cannot be
 * rendered, the view stays empty and the library logs the error.
 */
public class InstructionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInstructionsBinding binding = ActivityInstructionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.topToolbar.setOnBackListener(v -> finish());
        // The path is relative to the assets folder, so moving or renaming the file there means
        // changing this string too.
        binding.pdfView.fromAsset("pdf/instructions.pdf").load();
    }

    /**
     * Starts the screen without extras. A non-activity context would need FLAG_ACTIVITY_NEW_TASK,
     * which is not added here.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, InstructionsActivity.class);
        context.startActivity(intent);
    }
}
