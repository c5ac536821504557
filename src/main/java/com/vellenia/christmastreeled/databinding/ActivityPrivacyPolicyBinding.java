/*
 * Binds the activity_privacy_policy layout, a PDFView and a TopToolbar under a LinearLayout root.
 * inflate builds the tree and calls bind, which checks both IDs and returns a holder whose fields
 * stay fixed. This class loads nothing into pdfView; it only exposes the view.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityPrivacyPolicyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final PDFView pdfView;
    @NonNull
    public final TopToolbar titleBar;

    private ActivityPrivacyPolicyBinding(@NonNull LinearLayout rootView, @NonNull PDFView pdfView,
            @NonNull TopToolbar titleBar) {
        this.rootView = rootView;
        this.pdfView = pdfView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the returned root must be placed by the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand after inflating, so it happens only when asked. A null parent
        // with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
        int id;
        // pdf_view is checked before title_bar, so if both are missing the message names pdf_view.
        // id always holds the ID of the view that failed.
        missingId: {
            id = R.id.pdf_view;
            PDFView pdfView = rootView.findViewById(id);
            if (pdfView == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TopToolbar titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            return new ActivityPrivacyPolicyBinding((LinearLayout) rootView, pdfView, titleBar);
        }
        // getResourceName turns the numeric ID into a readable name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
