/*
 * Binds the activity_image_crop layout to typed fields: a crop view and a nested top-bar binding
 * under a LinearLayout root. Callers either inflate the layout with inflate, which always ends in
 * bind, or pass an already inflated view tree straight to bind. bind looks up each required child
 * by id and throws if one is absent, so a returned instance never holds null views.
 */
package com.vellenia.imagecroplibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellenia.imagecroplibrary.R;
import com.vellenia.imagecroplibrary.widgets.CropImageView;

public final class ActivityImageCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropImageView cvCropImage;

  @NonNull
  public final IncludeTopBarBinding includeTopBar;

  private ActivityImageCropBinding(@NonNull LinearLayout rootView,
      @NonNull CropImageView cvCropImage, @NonNull IncludeTopBarBinding includeTopBar) {
    this.rootView = rootView;
    this.cvCropImage = cvCropImage;
    this.includeTopBar = includeTopBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached, with parent only supplying layout params; attaching is
    // done separately below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_image_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageCropBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block and skips the constructor, so only the first
    // missing view in lookup order is reported.
    missingId: {
      id = R.id.cv_crop_image;
      CropImageView cvCropImage = rootView.findViewById(id);
      if (cvCropImage == null) {
        break missingId;
      }

      id = R.id.include_top_bar;
      View includeTopBar = rootView.findViewById(id);
      if (includeTopBar == null) {
        break missingId;
      }
      // The included top bar is bound on its own; a view missing inside it throws from that nested
      // bind.
      IncludeTopBarBinding binding_includeTopBar = IncludeTopBarBinding.bind(includeTopBar);

      // The layout root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityImageCropBinding((LinearLayout) rootView, cvCropImage,
          binding_includeTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
