/*
 * Gives typed access to the profile fragment layout: labels, an adult flag image, a scroll view, a
 * parallax pager, two layouts, an anchor view, and nested bindings for the toolbar, the button row
 * and the details section. inflate builds the tree from R.layout.fragment_profile and passes the
 * root to bind. bind finds each child by id in a fixed order and hands the three included sections
 * to their own bind methods. The binding is constructed only when every step succeeds; otherwise a
 * NullPointerException names the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.uk.rennelia.gaydar.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import com.github.ybq.parallaxviewpager.ParallaxViewPager;

import androidx.viewbinding.ViewBindings;

public final class ProfileFragmentBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View anchor;

  @NonNull
  public final ImageView adultFlag;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final TextView userNameLabel;

  @NonNull
  public final RelativeLayout userNameLayout;

  @NonNull
  public final ObservableScrollView profileScroll;

  /**
   * This field and buttons and details hold bindings, not views; their inner views are reached
   * through them, e.g. buttons.winkButton.
   */
  @NonNull
  public final ProfileToolbarBinding toolbar;

  @NonNull
  public final RelativeLayout userProfileLayout;

  @NonNull
  public final ProfileButtonsBinding buttons;

  @NonNull
  public final ProfileInfoBinding details;

  @NonNull
  public final ParallaxViewPager profilesPager;

  private ProfileFragmentBinding(@NonNull RelativeLayout rootLayout, @NonNull View anchor,
      @NonNull ImageView adultFlag, @NonNull TextView distanceLabel,
      @NonNull TextView userNameLabel, @NonNull RelativeLayout userNameLayout,
      @NonNull ObservableScrollView profileScroll, @NonNull ProfileToolbarBinding toolbar,
      @NonNull RelativeLayout userProfileLayout, @NonNull ProfileButtonsBinding buttons,
      @NonNull ProfileInfoBinding details, @NonNull ParallaxViewPager profilesPager) {
    this.rootLayout = rootLayout;
    this.anchor = anchor;
    this.adultFlag = adultFlag;
    this.distanceLabel = distanceLabel;
    this.userNameLabel = userNameLabel;
    this.userNameLayout = userNameLayout;
    this.profileScroll = profileScroll;
    this.toolbar = toolbar;
    this.userProfileLayout = userProfileLayout;
    this.buttons = buttons;
    this.details = details;
    this.profilesPager = profilesPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent without being attached; attachToParent true calls
    // addView, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.anchor;
      // There is no cast here, so a view of any type with this id is accepted.
      View anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.iv_adult_flag;
      ImageView adultFlag = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (adultFlag == null) {
        break missingId;
      }

      id = R.id.lblDistance;
      TextView distanceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.lblUserName;
      TextView userNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      id = R.id.lyt_user_name;
      RelativeLayout userNameLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (userNameLayout == null) {
        break missingId;
      }

      id = R.id.osv_profile;
      ObservableScrollView profileScroll = (ObservableScrollView) ViewBindings.findChildViewById(rootView, id);
      if (profileScroll == null) {
        break missingId;
      }

      id = R.id.toolbarProfile;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Each nested bind runs right after its root is found, so if it throws, this method stops
      // before the later ids are checked.
      ProfileToolbarBinding binding_toolbar = ProfileToolbarBinding.bind(toolbar);

      id = R.id.userProfile;
      RelativeLayout userProfileLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (userProfileLayout == null) {
        break missingId;
      }

      id = R.id.view_profile_buttons;
      View buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }
      // ProfileButtonsBinding.bind throws its own NullPointerException for a missing button. A
      // layout lacking ib_wink therefore reports ib_wink, not view_profile_buttons, and
      // vp_profiles is never searched.
      ProfileButtonsBinding binding_buttons = ProfileButtonsBinding.bind(buttons);

      id = R.id.view_profile_details;
      View details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }
      ProfileInfoBinding binding_details = ProfileInfoBinding.bind(details);

      id = R.id.vp_profiles;
      ParallaxViewPager profilesPager = (ParallaxViewPager) ViewBindings.findChildViewById(rootView, id);
      if (profilesPager == null) {
        break missingId;
      }

      // The root is cast last, so a non-RelativeLayout root fails only after every lookup and
      // nested bind succeeded; each nested binding goes in at the position of its field.
      return new ProfileFragmentBinding((RelativeLayout) rootView, anchor, adultFlag,
          distanceLabel, userNameLabel, userNameLayout, profileScroll, binding_toolbar,
          userProfileLayout, binding_buttons, binding_details, profilesPager);
    }
    // If several ids are absent, only the first in check order appears in the message, e.g. anchor
    // when anchor and vp_profiles are both missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
