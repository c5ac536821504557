/*
 * Binds the activity_setting layout, whose root is a RelativeLayout rather than a LinearLayout. It
 * exposes fifteen typed view fields: nine CardView rows, a TopToolbar and five TextViews. inflate
 * builds the tree and hands it to bind. bind looks up all fifteen IDs in field order, stops at the
 * first one not found and throws with its resource name; otherwise it returns a holder whose
 * fields are final and non-null. This class sets no listeners or text on these rows.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivitySettingBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout because bind casts the root to that type. getRoot returns the same
     * type, so callers need no cast.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final CardView cvChooseLanguage;
    @NonNull
    public final CardView cvColorCalibration;
    @NonNull
    public final CardView cvLightCount;
    @NonNull
    public final CardView cvOptInstruction;
    @NonNull
    public final CardView cvOtaVersion;
    @NonNull
    public final CardView cvPrivacyPolicy;
    @NonNull
    public final CardView cvUpgrade;
    @NonNull
    public final CardView cvUserAgreement;
    @NonNull
    public final CardView cvVersion;
    /**
     * Named topToolbar, matching the top_toolbar ID looked up in bind, unlike the tt_toolbar
     * fields of the other layouts.
     */
    @NonNull
    public final TopToolbar topToolbar;
    @NonNull
    public final TextView tvColorCalibration;
    @NonNull
    public final TextView tvLightCount;
    @NonNull
    public final TextView tvOtaUpgrade;
    @NonNull
    public final TextView tvOtaVersion;
    @NonNull
    public final TextView tvVersion;

    /**
     * Parameter order must match the argument order in bind. Many parameters share a type, so a
     * swapped pair of CardViews or TextViews would still compile but store the wrong view in a
     * field.
     */
    private ActivitySettingBinding(@NonNull RelativeLayout rootView,
            @NonNull CardView cvChooseLanguage,
            @NonNull CardView cvColorCalibration,
            @NonNull CardView cvLightCount,
            @NonNull CardView cvOptInstruction,
            @NonNull CardView cvOtaVersion,
            @NonNull CardView cvPrivacyPolicy,
            @NonNull CardView cvUpgrade,
            @NonNull CardView cvUserAgreement,
            @NonNull CardView cvVersion,
            @NonNull TopToolbar topToolbar,
            @NonNull TextView tvColorCalibration,
            @NonNull TextView tvLightCount,
            @NonNull TextView tvOtaUpgrade,
            @NonNull TextView tvOtaVersion,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.cvChooseLanguage = cvChooseLanguage;
        this.cvColorCalibration = cvColorCalibration;
        this.cvLightCount = cvLightCount;
        this.cvOptInstruction = cvOptInstruction;
        this.cvOtaVersion = cvOtaVersion;
        this.cvPrivacyPolicy = cvPrivacyPolicy;
        this.cvUpgrade = cvUpgrade;
        this.cvUserAgreement = cvUserAgreement;
        this.cvVersion = cvVersion;
        this.topToolbar = topToolbar;
        this.tvColorCalibration = tvColorCalibration;
        this.tvLightCount = tvLightCount;
        this.tvOtaUpgrade = tvOtaUpgrade;
        this.tvOtaVersion = tvOtaVersion;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the caller must place getRoot, for example with
        // setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, supplies layout params for the RelativeLayout root. Attachment is
        // done separately and only when attachToParent is true, which then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        int id;
        // Every step sets id first and breaks out on null, so after a break id holds the ID of the
        // first missing view in this order. For example, if only tv_version is absent, fourteen
        // checks pass and the message names tv_version.
        missingId: {
            id = R.id.cv_choose_language;
            CardView cvChooseLanguage = rootView.findViewById(id);
            if (cvChooseLanguage == null) {
                break missingId;
            }

            id = R.id.cv_color_calibration;
            CardView cvColorCalibration = rootView.findViewById(id);
            if (cvColorCalibration == null) {
                break missingId;
            }

            id = R.id.cv_light_count;
            CardView cvLightCount = rootView.findViewById(id);
            if (cvLightCount == null) {
                break missingId;
            }

            id = R.id.cv_opt_instruction;
            CardView cvOptInstruction = rootView.findViewById(id);
            if (cvOptInstruction == null) {
                break missingId;
            }

            id = R.id.cv_ota_version;
            CardView cvOtaVersion = rootView.findViewById(id);
            if (cvOtaVersion == null) {
                break missingId;
            }

            id = R.id.cv_privacy_policy;
            CardView cvPrivacyPolicy = rootView.findViewById(id);
            if (cvPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.cv_upgrade;
            CardView cvUpgrade = rootView.findViewById(id);
            if (cvUpgrade == null) {
                break missingId;
            }

            id = R.id.cv_user_agreement;
            CardView cvUserAgreement = rootView.findViewById(id);
            if (cvUserAgreement == null) {
                break missingId;
            }

            id = R.id.cv_version;
            CardView cvVersion = rootView.findViewById(id);
            if (cvVersion == null) {
                break missingId;
            }

            id = R.id.top_toolbar;
            TopToolbar topToolbar = rootView.findViewById(id);
            if (topToolbar == null) {
                break missingId;
            }

            id = R.id.tv_color_calibration;
            TextView tvColorCalibration = rootView.findViewById(id);
            if (tvColorCalibration == null) {
                break missingId;
            }

            id = R.id.tv_light_count;
            TextView tvLightCount = rootView.findViewById(id);
            if (tvLightCount == null) {
                break missingId;
            }

            id = R.id.tv_ota_upgrade;
            TextView tvOtaUpgrade = rootView.findViewById(id);
            if (tvOtaUpgrade == null) {
                break missingId;
            }

            id = R.id.tv_ota_version;
            TextView tvOtaVersion = rootView.findViewById(id);
            if (tvOtaVersion == null) {
                break missingId;
            }

            id = R.id.tv_version;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) {
                break missingId;
            }

            // Reached only when all fifteen views were found. The cast throws ClassCastException
            // if the root is not a RelativeLayout, such as when bind is given the root of a layout
            // whose top element is another type.
            return new ActivitySettingBinding((RelativeLayout) rootView, cvChooseLanguage,
                    cvColorCalibration, cvLightCount, cvOptInstruction, cvOtaVersion, cvPrivacyPolicy,
                    cvUpgrade, cvUserAgreement, cvVersion, topToolbar, tvColorCalibration,
                    tvLightCount, tvOtaUpgrade, tvOtaVersion, tvVersion);
        }
        // getResourceName maps the int ID back to its resource name, so the exception text points
        // at the layout entry that must be restored.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
