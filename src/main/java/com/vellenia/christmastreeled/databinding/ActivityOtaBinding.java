/*
 * Binds the activity_ota layout to typed fields. inflate turns the layout into a view tree,
 * optionally adds it to a parent, and hands the root to bind. bind looks up seven child views by
 * ID and stores them alongside the LinearLayout root. Callers reach the views through the public
 * final fields and getRoot, and no field changes after construction. bind is the one place where a
 * missing view is detected, so a layout edit that drops or renames one of these IDs shows up there
 * as an exception.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.CircleProgress;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityOtaBinding implements ViewBinding {
    /**
     * Top-level view of the inflated tree, kept private and exposed only through getRoot. bind
     * casts it to LinearLayout, so the layout's top element must be one.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ConstraintLayout clView;
    @NonNull
    public final CircleProgress cpUpgradeProgress;
    @NonNull
    public final ImageView ivImg;
    @NonNull
    public final TopToolbar ttToolbar;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvContentTitle;
    @NonNull
    public final TextView tvOtaUpgrade;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null.
     */
    private ActivityOtaBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clView,
            @NonNull CircleProgress cpUpgradeProgress, @NonNull ImageView ivImg,
            @NonNull TopToolbar ttToolbar, @NonNull TextView tvContent,
            @NonNull TextView tvContentTitle, @NonNull TextView tvOtaUpgrade) {
        this.rootView = rootView;
        this.clView = clView;
        this.cpUpgradeProgress = cpUpgradeProgress;
        this.ivImg = ivImg;
        this.ttToolbar = ttToolbar;
        this.tvContent = tvContent;
        this.tvContentTitle = tvContentTitle;
        this.tvOtaUpgrade = tvOtaUpgrade;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the view gets no parent layout params and is not
        // attached. The caller must place getRoot itself, for example with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, is used only to build layout params. Attaching is done
        // separately below so it happens once and only on request. Passing attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_ota, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOtaBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching. When a null check breaks out of this block, id
        // therefore still names the first view that was not found, and views are checked in this
        // fixed order.
        missingId: {
            id = R.id.cl_view;
            ConstraintLayout clView = rootView.findViewById(id);
            if (clView == null) {
                break missingId;
            }

            id = R.id.cp_upgrade_progress;
            CircleProgress cpUpgradeProgress = rootView.findViewById(id);
            if (cpUpgradeProgress == null) {
                break missingId;
            }

            id = R.id.iv_img;
            ImageView ivImg = rootView.findViewById(id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.tt_toolbar;
            TopToolbar ttToolbar = rootView.findViewById(id);
            if (ttToolbar == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_content_title;
            TextView tvContentTitle = rootView.findViewById(id);
            if (tvContentTitle == null) {
                break missingId;
            }

            id = R.id.tv_ota_upgrade;
            TextView tvOtaUpgrade = rootView.findViewById(id);
            if (tvOtaUpgrade == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded. The cast throws ClassCastException if
            // rootView is not a LinearLayout.
            return new ActivityOtaBinding((LinearLayout) rootView, clView, cpUpgradeProgress, ivImg,
                    ttToolbar, tvContent, tvContentTitle, tvOtaUpgrade);
        }
        // Turns the numeric ID into its full resource name for the message. For example, a missing
        // tv_content yields text ending in the resource name of R.id.tv_content instead of a bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
