/*
 * Binds the activity_scene layout. It holds a scene RecyclerView, a TopToolbar and two SeekBars,
 * brightness and speed, each with its own add and reduce ImageView. inflate creates the view tree
 * and passes its LinearLayout root to bind. bind finds eight views by ID in a fixed order and
 * stops at the first one not found; otherwise it builds a holder whose public final fields never
 * change. This class attaches no listeners, so the buttons and seek bars are not linked to each
 * other here.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivitySceneBinding implements ViewBinding {
    /**
     * Private root of the tree; callers get it through getRoot, typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivBrightnessAdd;
    @NonNull
    public final ImageView ivBrightnessReduce;
    @NonNull
    public final ImageView ivSpeedAdd;
    @NonNull
    public final ImageView ivSpeedReduce;
    @NonNull
    public final RecyclerView rvSceneList;
    @NonNull
    public final SeekBar sbBrightness;
    @NonNull
    public final SeekBar sbSpeed;
    @NonNull
    public final TopToolbar ttToolbar;

    /**
     * Private; bind is the only caller, and it passes only views it has checked for null.
     */
    private ActivitySceneBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBrightnessAdd,
            @NonNull ImageView ivBrightnessReduce, @NonNull ImageView ivSpeedAdd,
            @NonNull ImageView ivSpeedReduce, @NonNull RecyclerView rvSceneList,
            @NonNull SeekBar sbBrightness, @NonNull SeekBar sbSpeed,
            @NonNull TopToolbar ttToolbar) {
        this.rootView = rootView;
        this.ivBrightnessAdd = ivBrightnessAdd;
        this.ivBrightnessReduce = ivBrightnessReduce;
        this.ivSpeedAdd = ivSpeedAdd;
        this.ivSpeedReduce = ivSpeedReduce;
        this.rvSceneList = rvSceneList;
        this.sbBrightness = sbBrightness;
        this.sbSpeed = sbSpeed;
        this.ttToolbar = ttToolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySceneBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling inflate with a null parent and attachToParent false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySceneBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false, the parent only shapes the layout params. The explicit addView below
        // then attaches the view once when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_scene, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySceneBinding bind(@NonNull View rootView) {
        int id;
        // Before each search, id is set to the ID being looked up, so on a break it identifies the
        // failing view. For example, if only sb_speed is missing, the six earlier checks pass and
        // id is R.id.sb_speed when the block exits.
        missingId: {
            id = R.id.iv_brightness_add;
            ImageView ivBrightnessAdd = rootView.findViewById(id);
            if (ivBrightnessAdd == null) {
                break missingId;
            }

            id = R.id.iv_brightness_reduce;
            ImageView ivBrightnessReduce = rootView.findViewById(id);
            if (ivBrightnessReduce == null) {
                break missingId;
            }

            id = R.id.iv_speed_add;
            ImageView ivSpeedAdd = rootView.findViewById(id);
            if (ivSpeedAdd == null) {
                break missingId;
            }

            id = R.id.iv_speed_reduce;
            ImageView ivSpeedReduce = rootView.findViewById(id);
            if (ivSpeedReduce == null) {
                break missingId;
            }

            id = R.id.rv_scene_list;
            RecyclerView rvSceneList = rootView.findViewById(id);
            if (rvSceneList == null) {
                break missingId;
            }

            id = R.id.sb_brightness;
            SeekBar sbBrightness = rootView.findViewById(id);
            if (sbBrightness == null) {
                break missingId;
            }

            id = R.id.sb_speed;
            SeekBar sbSpeed = rootView.findViewById(id);
            if (sbSpeed == null) {
                break missingId;
            }

            id = R.id.tt_toolbar;
            TopToolbar ttToolbar = rootView.findViewById(id);
            if (ttToolbar == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed. The cast requires a LinearLayout root
            // and throws ClassCastException otherwise.
            return new ActivitySceneBinding((LinearLayout) rootView, ivBrightnessAdd,
                    ivBrightnessReduce, ivSpeedAdd, ivSpeedReduce, rvSceneList, sbBrightness, sbSpeed,
                    ttToolbar);
        }
        // Reports the missing view by its resource name rather than a raw integer, so the message
        // points straight at the layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
