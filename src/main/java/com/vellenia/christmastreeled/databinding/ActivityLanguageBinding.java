/*
 * Gives typed access to the activity_language layout: one CardView and one ImageView for each of
 * seven suffixes (De, En, Es, Fr, It, Ru, Zh), plus a TopToolbar. The inflate overloads create the
 * tree and hand its root to bind. bind looks up all fifteen children by id in a fixed order and
 * passes them positionally to the private constructor. Because every lookup must succeed before
 * any object exists, screen code can read each field without a null check.
 */
package com.vellenia.christmastreeled.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.widgets.TopToolbar;

public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The seven CardView fields share one type and differ only by suffix, so each field receives
   * whatever view was found under its matching cv_language_ id.
   */
  @NonNull
  public final CardView cvLanguageDe;

  @NonNull
  public final CardView cvLanguageEn;

  @NonNull
  public final CardView cvLanguageEs;

  @NonNull
  public final CardView cvLanguageFr;

  @NonNull
  public final CardView cvLanguageIt;

  @NonNull
  public final CardView cvLanguageRu;

  @NonNull
  public final CardView cvLanguageZh;

  /**
   * The seven ImageView fields follow the same suffix order as the cards and are filled from the
   * iv_language_ ids.
   */
  @NonNull
  public final ImageView ivLanguageDe;

  @NonNull
  public final ImageView ivLanguageEn;

  @NonNull
  public final ImageView ivLanguageEs;

  @NonNull
  public final ImageView ivLanguageFr;

  @NonNull
  public final ImageView ivLanguageIt;

  @NonNull
  public final ImageView ivLanguageRu;

  @NonNull
  public final ImageView ivLanguageZh;

  /**
   * The toolbar here is bound from title_bar, not from a tt_toolbar or top_toolbar id.
   */
  @NonNull
  public final TopToolbar titleBar;

  /**
   * Arguments are matched by position only, and seven CardView arguments and seven ImageView
   * arguments sit side by side. Swapping two of the same type would still compile but would store
   * the wrong view in a field, so the order here must stay aligned with the call in bind.
   */
  private ActivityLanguageBinding(@NonNull LinearLayout rootView, @NonNull CardView cvLanguageDe,
      @NonNull CardView cvLanguageEn, @NonNull CardView cvLanguageEs, @NonNull CardView cvLanguageFr,
      @NonNull CardView cvLanguageIt, @NonNull CardView cvLanguageRu, @NonNull CardView cvLanguageZh,
      @NonNull ImageView ivLanguageDe, @NonNull ImageView ivLanguageEn,
      @NonNull ImageView ivLanguageEs, @NonNull ImageView ivLanguageFr,
      @NonNull ImageView ivLanguageIt, @NonNull ImageView ivLanguageRu,
      @NonNull ImageView ivLanguageZh, @NonNull TopToolbar titleBar) {
    this.rootView = rootView;
    this.cvLanguageDe = cvLanguageDe;
    this.cvLanguageEn = cvLanguageEn;
    this.cvLanguageEs = cvLanguageEs;
    this.cvLanguageFr = cvLanguageFr;
    this.cvLanguageIt = cvLanguageIt;
    this.cvLanguageRu = cvLanguageRu;
    this.cvLanguageZh = cvLanguageZh;
    this.ivLanguageDe = ivLanguageDe;
    this.ivLanguageEn = ivLanguageEn;
    this.ivLanguageEs = ivLanguageEs;
    this.ivLanguageFr = ivLanguageFr;
    this.ivLanguageIt = ivLanguageIt;
    this.ivLanguageRu = ivLanguageRu;
    this.ivLanguageZh = ivLanguageZh;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so parent affects only layout params; addView
    // below does the attaching and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // All cards are looked up before all images, and the title bar comes last. Only the first
    // missing view is reported; for example, if cv_language_ru and iv_language_de are both absent,
    // the message names cv_language_ru, and no lookups after it are made.
    missingId: {
      id = R.id.cv_language_de;
      CardView cvLanguageDe = rootView.findViewById(id);
      if (cvLanguageDe == null) {
        break missingId;
      }

      id = R.id.cv_language_en;
      CardView cvLanguageEn = rootView.findViewById(id);
      if (cvLanguageEn == null) {
        break missingId;
      }

      id = R.id.cv_language_es;
      CardView cvLanguageEs = rootView.findViewById(id);
      if (cvLanguageEs == null) {
        break missingId;
      }

      id = R.id.cv_language_fr;
      CardView cvLanguageFr = rootView.findViewById(id);
      if (cvLanguageFr == null) {
        break missingId;
      }

      id = R.id.cv_language_it;
      CardView cvLanguageIt = rootView.findViewById(id);
      if (cvLanguageIt == null) {
        break missingId;
      }

      id = R.id.cv_language_ru;
      CardView cvLanguageRu = rootView.findViewById(id);
      if (cvLanguageRu == null) {
        break missingId;
      }

      id = R.id.cv_language_zh;
      CardView cvLanguageZh = rootView.findViewById(id);
      if (cvLanguageZh == null) {
        break missingId;
      }

      id = R.id.iv_language_de;
      ImageView ivLanguageDe = rootView.findViewById(id);
      if (ivLanguageDe == null) {
        break missingId;
      }

      id = R.id.iv_language_en;
      ImageView ivLanguageEn = rootView.findViewById(id);
      if (ivLanguageEn == null) {
        break missingId;
      }

      id = R.id.iv_language_es;
      ImageView ivLanguageEs = rootView.findViewById(id);
      if (ivLanguageEs == null) {
        break missingId;
      }

      id = R.id.iv_language_fr;
      ImageView ivLanguageFr = rootView.findViewById(id);
      if (ivLanguageFr == null) {
        break missingId;
      }

      id = R.id.iv_language_it;
      ImageView ivLanguageIt = rootView.findViewById(id);
      if (ivLanguageIt == null) {
        break missingId;
      }

      id = R.id.iv_language_ru;
      ImageView ivLanguageRu = rootView.findViewById(id);
      if (ivLanguageRu == null) {
        break missingId;
      }

      id = R.id.iv_language_zh;
      ImageView ivLanguageZh = rootView.findViewById(id);
      if (ivLanguageZh == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TopToolbar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed. The arguments follow the
      // constructor's order: cards, then images, then the toolbar.
      return new ActivityLanguageBinding((LinearLayout) rootView, cvLanguageDe, cvLanguageEn,
          cvLanguageEs, cvLanguageFr, cvLanguageIt, cvLanguageRu, cvLanguageZh, ivLanguageDe,
          ivLanguageEn, ivLanguageEs, ivLanguageFr, ivLanguageIt, ivLanguageRu, ivLanguageZh,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
