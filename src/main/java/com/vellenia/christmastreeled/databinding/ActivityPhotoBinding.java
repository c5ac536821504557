/*
 * Binds the activity_photo layout. inflate builds the view tree and passes its LinearLayout root
 * to bind, which finds the photo RecyclerView and the PhotoTopToolbar by ID and wraps all three in
 * a holder whose fields never change. Callers read the views through the public fields and
 * getRoot.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.PhotoTopToolbar;

public final class ActivityPhotoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView rcvPhotoList;
    @NonNull
    public final PhotoTopToolbar ttToolbar;

    private ActivityPhotoBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rcvPhotoList,
            @NonNull PhotoTopToolbar ttToolbar) {
        this.rootView = rootView;
        this.rcvPhotoList = rcvPhotoList;
        this.ttToolbar = ttToolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, so the caller must place getRoot into its window or
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attach set to false and added by hand, so attachment follows
        // the flag alone. A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotoBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so after a break it holds the ID of the first missing
        // view. rcv_photo_list is checked before tt_toolbar.
        missingId: {
            id = R.id.rcv_photo_list;
            RecyclerView rcvPhotoList = rootView.findViewById(id);
            if (rcvPhotoList == null) {
                break missingId;
            }

            id = R.id.tt_toolbar;
            PhotoTopToolbar ttToolbar = rootView.findViewById(id);
            if (ttToolbar == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root is not a LinearLayout.
            return new ActivityPhotoBinding((LinearLayout) rootView, rcvPhotoList, ttToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
