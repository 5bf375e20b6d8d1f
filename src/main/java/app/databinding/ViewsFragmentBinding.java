/*
 * Binds fragment_views: a RelativeLayout root holding a guest advert block, two ad views, a
 * toolbar include, a tab layout and a view pager. inflate builds the tree and passes the root to
 * bind. bind resolves twelve views in a fixed order, turning the toolbar include into a
 * SimpleToolbarDuplicateBinding, and throws before any instance exists if one is missing.
 * FendazoFragmentBinding looks up the same gridAdView and gridAltAdView ids, so both layouts need
 * them for their bindings to succeed.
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
import androidx.viewpager.widget.ViewPager;

import co.uk.rennelia.gaydar.R;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class ViewsFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button upgradeButton;

  @NonNull
  public final AdManagerAdView gridAdView;

  @NonNull
  public final FrameLayout gridAltAdView;

  @NonNull
  public final ImageView advertImage;

  @NonNull
  public final RelativeLayout guestAdvert;

  @NonNull
  public final RelativeLayout guestAdvertContainer;

  @NonNull
  public final SimpleToolbarDuplicateBinding toolbar;

  @NonNull
  public final TextView advertText1;

  @NonNull
  public final TextView advertText2;

  @NonNull
  public final TextView advertTitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind calls this private constructor, so every field is set once from a checked lookup.
   */
  private ViewsFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button upgradeButton,
      @NonNull AdManagerAdView gridAdView, @NonNull FrameLayout gridAltAdView,
      @NonNull ImageView advertImage, @NonNull RelativeLayout guestAdvert,
      @NonNull RelativeLayout guestAdvertContainer, @NonNull SimpleToolbarDuplicateBinding toolbar,
      @NonNull TextView advertText1, @NonNull TextView advertText2, @NonNull TextView advertTitle,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.upgradeButton = upgradeButton;
    this.gridAdView = gridAdView;
    this.gridAltAdView = gridAltAdView;
    this.advertImage = advertImage;
    this.guestAdvert = guestAdvert;
    this.guestAdvertContainer = guestAdvertContainer;
    this.toolbar = toolbar;
    this.advertText1 = advertText1;
    this.advertText2 = advertText2;
    this.advertTitle = advertTitle;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout parameters for the root; the caller supplies
    // them when adding getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns this layout's root for bind to cast. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_views, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewsFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing; the upgrade button
      // is checked first.
      id = R.id.btn_views_vip_upgrade;
      Button upgradeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      id = R.id.gridAdView;
      AdManagerAdView gridAdView = (AdManagerAdView) ViewBindings.findChildViewById(rootView, id);
      if (gridAdView == null) {
        break missingId;
      }

      id = R.id.gridAltAdView;
      FrameLayout gridAltAdView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (gridAltAdView == null) {
        break missingId;
      }

      id = R.id.iv_advert_image;
      ImageView advertImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (advertImage == null) {
        break missingId;
      }

      id = R.id.rl_guest_advert;
      RelativeLayout guestAdvert = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (guestAdvert == null) {
        break missingId;
      }

      id = R.id.rl_guest_advert_container;
      RelativeLayout guestAdvertContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (guestAdvertContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_views;
      // Only this id is checked here. Views inside the toolbar include are checked by
      // SimpleToolbarDuplicateBinding.bind, and an exception from it is not caught.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SimpleToolbarDuplicateBinding binding_toolbar = SimpleToolbarDuplicateBinding.bind(toolbar);

      id = R.id.tv_advert_text1;
      TextView advertText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertText1 == null) {
        break missingId;
      }

      id = R.id.tv_advert_text2;
      TextView advertText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertText2 == null) {
        break missingId;
      }

      id = R.id.tv_advert_title;
      TextView advertTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertTitle == null) {
        break missingId;
      }

      id = R.id.views_tablayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.views_viewpager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast happens only after all twelve lookups succeed. A root that is not a
      // RelativeLayout therefore gives ClassCastException rather than the missing-id error.
      return new ViewsFragmentBinding((RelativeLayout) rootView, upgradeButton, gridAdView,
          gridAltAdView, advertImage, guestAdvert, guestAdvertContainer, binding_toolbar,
          advertText1, advertText2, advertTitle, tabLayout, viewPager);
    }
    // For example, if rl_guest_advert and views_viewpager are both absent, the break at
    // rl_guest_advert fires first. getResourceName then turns that id into a package:id/name
    // string, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
