/*
 * Wraps the favourites-screen layout, whose root is a RelativeLayout, and exposes its fifteen
 * required child views as final fields so callers skip repeated id lookups. inflate builds the
 * view tree from R.layout.fragment_favourites and hands its root to bind. bind looks up each child
 * by id in a fixed order, then either passes them all to the private constructor or throws.
 * Callers may also call bind directly on a tree inflated elsewhere. The fields are set once and
 * never change, so each instance stays tied to one view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import co.uk.rennelia.gaydar.R;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances come only from bind, since the constructor is private; each holds references into one
 * view hierarchy and no other state.
 */
public final class FragmentFavouritesBinding {
  /**
   * Private and read through getRoot; it is the same view object bind was given, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFavsVipUpgrade;

  @NonNull
  public final TabLayout favouritesTabLayout;

  @NonNull
  public final ViewPager favouritesViewPager;

  @NonNull
  public final AdManagerAdView gridAdView;

  @NonNull
  public final FrameLayout gridAltAdView;

  @NonNull
  public final ImageView ivAdvertImage;

  @NonNull
  public final RelativeLayout rlFavsOnline;

  @NonNull
  public final RelativeLayout rlGuestAdvert;

  @NonNull
  public final RelativeLayout rlGuestAdvertContainer;

  @NonNull
  public final TextView tvAdvertText1;

  @NonNull
  public final TextView tvAdvertText2;

  @NonNull
  public final TextView tvAdvertTitle;

  @NonNull
  public final TextView tvFavsOnline1;

  @NonNull
  public final TextView tvFavsOnline2;

  @NonNull
  public final TextView tvFavsOnlineCount;

  /**
   * Only stores its arguments; every null check has already happened in bind, so the constructor
   * does no validation of its own.
   */
  private FragmentFavouritesBinding(@NonNull RelativeLayout rootView, @NonNull Button btnFavsVipUpgrade,
      @NonNull TabLayout favouritesTabLayout, @NonNull ViewPager favouritesViewPager,
      @NonNull AdManagerAdView gridAdView, @NonNull FrameLayout gridAltAdView,
      @NonNull ImageView ivAdvertImage, @NonNull RelativeLayout rlFavsOnline,
      @NonNull RelativeLayout rlGuestAdvert, @NonNull RelativeLayout rlGuestAdvertContainer,
      @NonNull TextView tvAdvertText1, @NonNull TextView tvAdvertText2,
      @NonNull TextView tvAdvertTitle, @NonNull TextView tvFavsOnline1,
      @NonNull TextView tvFavsOnline2, @NonNull TextView tvFavsOnlineCount) {
    this.rootView = rootView;
    this.btnFavsVipUpgrade = btnFavsVipUpgrade;
    this.favouritesTabLayout = favouritesTabLayout;
    this.favouritesViewPager = favouritesViewPager;
    this.gridAdView = gridAdView;
    this.gridAltAdView = gridAltAdView;
    this.ivAdvertImage = ivAdvertImage;
    this.rlFavsOnline = rlFavsOnline;
    this.rlGuestAdvert = rlGuestAdvert;
    this.rlGuestAdvertContainer = rlGuestAdvertContainer;
    this.tvAdvertText1 = tvAdvertText1;
    this.tvAdvertText2 = tvAdvertText2;
    this.tvAdvertTitle = tvAdvertTitle;
    this.tvFavsOnline1 = tvFavsOnline1;
    this.tvFavsOnline2 = tvFavsOnline2;
    this.tvFavsOnlineCount = tvFavsOnlineCount;
  }

  /**
   * Returns the view bind was given, typed as a RelativeLayout; this is the view to attach or
   * return when the whole layout is shown.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because true would make inflate return parent
    // rather than the layout's root. parent is still passed so LayoutInflater can build the root's
    // layout params from it, and attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_favourites, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException;
    // with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouritesBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    // Reaching the end of this labelled block without returning means some lookup came back null,
    // and id then holds the failing id, since each id is assigned just before its lookup. Lookups
    // run in field order, so if both btn_favs_vip_upgrade and favourites_tablayout are missing,
    // the message names btn_favs_vip_upgrade.
    missingId: {
      id = R.id.btn_favs_vip_upgrade;
      Button btnFavsVipUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnFavsVipUpgrade == null) {
        break missingId;
      }

      id = R.id.favourites_tablayout;
      TabLayout favouritesTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (favouritesTabLayout == null) {
        break missingId;
      }

      id = R.id.favourites_viewpager;
      ViewPager favouritesViewPager = ViewBindings.findChildViewById(rootView, id);
      if (favouritesViewPager == null) {
        break missingId;
      }

      id = R.id.gridAdView;
      AdManagerAdView gridAdView = ViewBindings.findChildViewById(rootView, id);
      if (gridAdView == null) {
        break missingId;
      }

      id = R.id.gridAltAdView;
      FrameLayout gridAltAdView = ViewBindings.findChildViewById(rootView, id);
      if (gridAltAdView == null) {
        break missingId;
      }

      id = R.id.iv_advert_image;
      ImageView ivAdvertImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvertImage == null) {
        break missingId;
      }

      id = R.id.rl_favs_online;
      RelativeLayout rlFavsOnline = ViewBindings.findChildViewById(rootView, id);
      if (rlFavsOnline == null) {
        break missingId;
      }

      id = R.id.rl_guest_advert;
      RelativeLayout rlGuestAdvert = ViewBindings.findChildViewById(rootView, id);
      if (rlGuestAdvert == null) {
        break missingId;
      }

      id = R.id.rl_guest_advert_container;
      RelativeLayout rlGuestAdvertContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlGuestAdvertContainer == null) {
        break missingId;
      }

      id = R.id.tv_advert_text1;
      TextView tvAdvertText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertText1 == null) {
        break missingId;
      }

      id = R.id.tv_advert_text2;
      TextView tvAdvertText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertText2 == null) {
        break missingId;
      }

      id = R.id.tv_advert_title;
      TextView tvAdvertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertTitle == null) {
        break missingId;
      }

      id = R.id.tv_favs_online1;
      TextView tvFavsOnline1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFavsOnline1 == null) {
        break missingId;
      }

      id = R.id.tv_favs_online2;
      TextView tvFavsOnline2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFavsOnline2 == null) {
        break missingId;
      }

      id = R.id.tv_favs_online_count;
      TextView tvFavsOnlineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFavsOnlineCount == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all fifteen lookups have passed.
      return new FragmentFavouritesBinding((RelativeLayout) rootView, btnFavsVipUpgrade,
          favouritesTabLayout, favouritesViewPager, gridAdView, gridAltAdView, ivAdvertImage,
          rlFavsOnline, rlGuestAdvert, rlGuestAdvertContainer, tvAdvertText1, tvAdvertText2,
          tvAdvertTitle, tvFavsOnline1, tvFavsOnline2, tvFavsOnlineCount);
    }
    // getResourceName turns the stored integer id back into its package:type/entry name, so the
    // error shows the layout's id name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, in line with the @NonNull contract on every field; a partly
    // filled binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
