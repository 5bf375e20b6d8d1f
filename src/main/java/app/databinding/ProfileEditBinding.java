/*
 * Binds the profile-edit fragment layout R.layout.fragment_profile_edit into typed fields. Only
 * the three-argument inflate() exists, so callers pass their container and attach flag explicitly.
 * bind() resolves each required child in a fixed order. It also wraps two included layouts, the
 * toolbar and the details section, in their own bindings, so their inner views are reached through
 * toolbarProfile and profileDetails. The first ID that cannot be found aborts the whole bind with
 * a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public final class ProfileEditBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View anchor;

  @NonNull
  public final Button btnMembership;

  @NonNull
  public final ImageView ivMainPicture;

  @NonNull
  public final TextView lblUserName;

  @NonNull
  public final RelativeLayout lytUserName;

  /**
   * Holds the ObservableScrollView found under ID osv_profile.
   */
  @NonNull
  public final ObservableScrollView profileScrollView;

  @NonNull
  public final ToolbarProfileBinding toolbarProfile;

  @NonNull
  public final TextView tvEditProfile;

  @NonNull
  public final RelativeLayout userProfile;

  /**
   * A binding over the included layout with ID view_profile_details rather than a plain view; that
   * layout's children are reached through this object.
   */
  @NonNull
  public final ProfileEditBinding2 profileDetails;

  private ProfileEditBinding(@NonNull RelativeLayout rootView, @NonNull View anchor,
      @NonNull Button btnMembership, @NonNull ImageView ivMainPicture,
      @NonNull TextView lblUserName, @NonNull RelativeLayout lytUserName,
      @NonNull ObservableScrollView osvProfile, @NonNull ToolbarProfileBinding toolbarProfile,
      @NonNull TextView tvEditProfile, @NonNull RelativeLayout userProfile,
      @NonNull ProfileEditBinding2 viewProfileDetails) {
    this.rootView = rootView;
    this.anchor = anchor;
    this.btnMembership = btnMembership;
    this.ivMainPicture = ivMainPicture;
    this.lblUserName = lblUserName;
    this.lytUserName = lytUserName;
    this.profileScrollView = osvProfile;
    this.toolbarProfile = toolbarProfile;
    this.tvEditProfile = tvEditProfile;
    this.userProfile = userProfile;
    this.profileDetails = viewProfileDetails;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build LayoutParams. Attaching happens below, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order and id is updated before each one, so when several views are
      // missing only the first is reported; for example, anchor is reported before btn_membership.
      id = R.id.anchor;
      View anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.btn_membership;
      Button btnMembership = ViewBindings.findChildViewById(rootView, id);
      if (btnMembership == null) {
        break missingId;
      }

      id = R.id.iv_main_picture;
      ImageView ivMainPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivMainPicture == null) {
        break missingId;
      }

      id = R.id.lblUserName;
      TextView lblUserName = ViewBindings.findChildViewById(rootView, id);
      if (lblUserName == null) {
        break missingId;
      }

      id = R.id.lyt_user_name;
      RelativeLayout lytUserName = ViewBindings.findChildViewById(rootView, id);
      if (lytUserName == null) {
        break missingId;
      }

      id = R.id.osv_profile;
      ObservableScrollView osvProfile = ViewBindings.findChildViewById(rootView, id);
      if (osvProfile == null) {
        break missingId;
      }

      id = R.id.toolbarProfile;
      View toolbarProfile = ViewBindings.findChildViewById(rootView, id);
      if (toolbarProfile == null) {
        break missingId;
      }
      // Finding the include tag is not enough: ToolbarProfileBinding.bind checks the included
      // layout's children and may throw with one of their IDs instead.
      ToolbarProfileBinding binding_toolbarProfile = ToolbarProfileBinding.bind(toolbarProfile);

      id = R.id.tv_edit_profile;
      TextView tvEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvEditProfile == null) {
        break missingId;
      }

      id = R.id.userProfile;
      RelativeLayout userProfile = ViewBindings.findChildViewById(rootView, id);
      if (userProfile == null) {
        break missingId;
      }

      id = R.id.view_profile_details;
      View viewProfileDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileDetails == null) {
        break missingId;
      }
      ProfileEditBinding2 binding_viewProfileDetails = ProfileEditBinding2.bind(viewProfileDetails);

      // The root is not searched for by ID; it is cast directly and must be a RelativeLayout, or
      // ClassCastException is thrown after all lookups have passed.
      return new ProfileEditBinding((RelativeLayout) rootView, anchor, btnMembership, ivMainPicture,
          lblUserName, lytUserName, osvProfile, binding_toolbarProfile, tvEditProfile, userProfile,
          binding_viewProfileDetails);
    }
    // getResourceName turns the numeric ID back into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
