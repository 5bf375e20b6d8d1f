/*
 * Bind-only holder for the profile information section. It has no inflate() or getRoot(), so the
 * caller must already have a view tree and passes its root to bind(). bind() looks up every
 * required card, divider, row container and text view by ID in a fixed order. It throws a
 * NullPointerException naming the first ID it cannot find. Several public fields have names that
 * differ from the IDs they hold, so the comments on those fields give the ID each one is filled
 * from.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

public final class ProfileInfoBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from ID cv_aboutme.
   */
  @NonNull
  public final CardView summaryLayout;

  /**
   * Filled from ID cv_multi_cats.
   */
  @NonNull
  public final CardView categoriesLayout;

  /**
   * Filled from ID cv_single_cats.
   */
  @NonNull
  public final CardView detailRowsLayout;

  /**
   * Filled from ID iv_aboutme_line.
   */
  @NonNull
  public final ImageView travelingDivider;

  /**
   * Typed as ImageView and filled from ID iv_last_online_line.
   */
  @NonNull
  public final ImageView aboutLayout;

  /**
   * Filled from ID ll_aboutme.
   */
  @NonNull
  public final LinearLayout headlineLayout;

  /**
   * Filled from ID ll_last_online.
   */
  @NonNull
  public final LinearLayout lastActiveLayout;

  /**
   * Filled from ID ll_multi_cats.
   */
  @NonNull
  public final LinearLayout categoriesContainer;

  /**
   * Filled from ID ll_non_esc_services.
   */
  @NonNull
  public final LinearLayout travelingLayout;

  /**
   * Filled from ID ll_single_cats.
   */
  @NonNull
  public final LinearLayout detailRowsContainer;

  /**
   * Typed as a plain View and filled from ID profile_bottom_anchor.
   */
  @NonNull
  public final View infoLayout;

  @NonNull
  public final TextView tvAboutme;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvLastOnline;

  @NonNull
  public final TextView tvLastOnlineLabel;

  @NonNull
  public final TextView tvNonEscServices;

  @NonNull
  public final TextView tvNonEscServicesLabel;

  /**
   * Parameters arrive in ID order and are stored under the field names above. The mapping is
   * purely positional, so reordering arguments of the same type, such as the three CardViews or
   * five LinearLayouts, still compiles but silently swaps views.
   */
  private ProfileInfoBinding(@NonNull RelativeLayout rootView, @NonNull CardView cvAboutme,
      @NonNull CardView cvMultiCats, @NonNull CardView cvSingleCats, @NonNull ImageView ivAboutmeLine,
      @NonNull ImageView ivLastOnlineLine, @NonNull LinearLayout llAboutme,
      @NonNull LinearLayout llLastOnline, @NonNull LinearLayout llMultiCats,
      @NonNull LinearLayout llNonEscServices, @NonNull LinearLayout llSingleCats,
      @NonNull View profileBottomAnchor, @NonNull TextView tvAboutme, @NonNull TextView tvHeadline,
      @NonNull TextView tvLastOnline, @NonNull TextView tvLastOnlineLabel,
      @NonNull TextView tvNonEscServices, @NonNull TextView tvNonEscServicesLabel) {
    this.rootView = rootView;
    this.summaryLayout = cvAboutme;
    this.categoriesLayout = cvMultiCats;
    this.detailRowsLayout = cvSingleCats;
    this.travelingDivider = ivAboutmeLine;
    this.aboutLayout = ivLastOnlineLine;
    this.headlineLayout = llAboutme;
    this.lastActiveLayout = llLastOnline;
    this.categoriesContainer = llMultiCats;
    this.travelingLayout = llNonEscServices;
    this.detailRowsContainer = llSingleCats;
    this.infoLayout = profileBottomAnchor;
    this.tvAboutme = tvAboutme;
    this.tvHeadline = tvHeadline;
    this.tvLastOnline = tvLastOnline;
    this.tvLastOnlineLabel = tvLastOnlineLabel;
    this.tvNonEscServices = tvNonEscServices;
    this.tvNonEscServicesLabel = tvNonEscServicesLabel;
  }

  @NonNull
  public static ProfileInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the ID that failed. With
      // cv_aboutme present and cv_multi_cats absent, the message names cv_multi_cats.
      id = R.id.cv_aboutme;
      CardView cvAboutme = ViewBindings.findChildViewById(rootView, id);
      if (cvAboutme == null) {
        break missingId;
      }

      id = R.id.cv_multi_cats;
      CardView cvMultiCats = ViewBindings.findChildViewById(rootView, id);
      if (cvMultiCats == null) {
        break missingId;
      }

      id = R.id.cv_single_cats;
      CardView cvSingleCats = ViewBindings.findChildViewById(rootView, id);
      if (cvSingleCats == null) {
        break missingId;
      }

      id = R.id.iv_aboutme_line;
      ImageView ivAboutmeLine = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutmeLine == null) {
        break missingId;
      }

      id = R.id.iv_last_online_line;
      ImageView ivLastOnlineLine = ViewBindings.findChildViewById(rootView, id);
      if (ivLastOnlineLine == null) {
        break missingId;
      }

      id = R.id.ll_aboutme;
      LinearLayout llAboutme = ViewBindings.findChildViewById(rootView, id);
      if (llAboutme == null) {
        break missingId;
      }

      id = R.id.ll_last_online;
      LinearLayout llLastOnline = ViewBindings.findChildViewById(rootView, id);
      if (llLastOnline == null) {
        break missingId;
      }

      id = R.id.ll_multi_cats;
      LinearLayout llMultiCats = ViewBindings.findChildViewById(rootView, id);
      if (llMultiCats == null) {
        break missingId;
      }

      id = R.id.ll_non_esc_services;
      LinearLayout llNonEscServices = ViewBindings.findChildViewById(rootView, id);
      if (llNonEscServices == null) {
        break missingId;
      }

      id = R.id.ll_single_cats;
      LinearLayout llSingleCats = ViewBindings.findChildViewById(rootView, id);
      if (llSingleCats == null) {
        break missingId;
      }

      id = R.id.profile_bottom_anchor;
      View profileBottomAnchor = ViewBindings.findChildViewById(rootView, id);
      if (profileBottomAnchor == null) {
        break missingId;
      }

      id = R.id.tv_aboutme;
      TextView tvAboutme = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutme == null) {
        break missingId;
      }

      id = R.id.tv_headline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tv_last_online;
      TextView tvLastOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvLastOnline == null) {
        break missingId;
      }

      id = R.id.tv_last_online_label;
      TextView tvLastOnlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLastOnlineLabel == null) {
        break missingId;
      }

      id = R.id.tv_non_esc_services;
      TextView tvNonEscServices = ViewBindings.findChildViewById(rootView, id);
      if (tvNonEscServices == null) {
        break missingId;
      }

      id = R.id.tv_non_esc_services_label;
      TextView tvNonEscServicesLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNonEscServicesLabel == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every lookup has succeeded; any other
      // root type throws ClassCastException.
      return new ProfileInfoBinding((RelativeLayout) rootView, cvAboutme, cvMultiCats, cvSingleCats,
          ivAboutmeLine, ivLastOnlineLine, llAboutme, llLastOnline, llMultiCats, llNonEscServices,
          llSingleCats, profileBottomAnchor, tvAboutme, tvHeadline, tvLastOnline,
          tvLastOnlineLabel, tvNonEscServices, tvNonEscServicesLabel);
    }
    // Reached only through a break out of the labelled block, since successful binds return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
