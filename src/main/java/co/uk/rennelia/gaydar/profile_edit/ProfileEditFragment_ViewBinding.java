/*
 * Fills the view fields of a ProfileEditFragment from an already inflated view hierarchy, in one
 * pass inside the constructor. Each assignment asks RequiredViewFinder for the view under one id
 * and passes a description quoting the field name. Most calls also pass the class the field is
 * declared as. Every lookup searches the given source view, so the layout must be inflated before
 * the binding is built. The binding keeps nothing once the constructor returns.
 */
package co.uk.rennelia.gaydar.profile_edit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.EditMultiSpinner;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ObservableScrollView;

import binding.RequiredViewFinder;

/**
 * Implements Unbinder so it can be held through that interface, but it declares no fields, so the
 * fragment reference exists only as the constructor's parameter.
 */
public class ProfileEditFragment_ViewBinding implements Unbinder {
  /**
   * target receives the views and source is the root searched; the assignments run top to bottom,
   * so if one lookup throws, the fields after it stay unassigned.
   */
  public ProfileEditFragment_ViewBinding(ProfileEditFragment target, View source) {
    // The scroll container is bound first; each call pairs an R id with a quoted field name and
    // the class matching the field's declared type.
    target.osv_profile = RequiredViewFinder.findRequiredViewAsType(source, R.id.osv_profile, "field 'osv_profile'", ObservableScrollView.class);
    // This lookup, and the username lookup below it, pass a plain integer id rather than an R.id
    // constant, and the integer is used exactly as written.
    target.mToolbarView = RequiredViewFinder.findRequiredViewAsType(source, 2131363067, "field 'mToolbarView'", Toolbar.class);
    target.iv_micro_features = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_micro_features, "field 'iv_micro_features'", ImageView.class);
    target.iv_profile_gallery = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_profile_gallery, "field 'iv_profile_gallery'", ImageView.class);
    target.iv_main_picture = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_main_picture, "field 'iv_main_picture'", ImageView.class);
    target.userProfile = RequiredViewFinder.findRequiredViewAsType(source, R.id.user_profile, "field 'userProfile'", RelativeLayout.class);
    target.lyt_user_name = RequiredViewFinder.findRequiredViewAsType(source, R.id.lyt_user_name, "field 'lyt_user_name'", RelativeLayout.class);
    target.tv_Username = RequiredViewFinder.findRequiredViewAsType(source, 2131362432, "field 'tv_Username'", TextView.class);
    target.btn_membership = RequiredViewFinder.findRequiredViewAsType(source, R.id.btn_membership, "field 'btn_membership'", TextView.class);
    target.tv_edit_profile = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_edit_profile, "field 'tv_edit_profile'", TextView.class);
    // anchor and profile_bottom_anchor use the untyped lookup with no class argument, so they are
    // bound as plain View.
    target.anchor = RequiredViewFinder.findRequiredView(source, R.id.anchor, "field 'anchor'");
    target.profile_bottom_anchor = RequiredViewFinder.findRequiredView(source, R.id.profile_bottom_anchor, "field 'profile_bottom_anchor'");
    // Free-text inputs are EditText; the location and non-escort service inputs are each bound
    // alongside the LinearLayout row that holds them, so the row and the input are separate
    // fields.
    target.et_headline = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_headline, "field 'et_headline'", EditText.class);
    target.et_aboutme = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_aboutme, "field 'et_aboutme'", EditText.class);
    target.et_dob = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_dob, "field 'et_dob'", EditText.class);
    target.ll_home_location_edit = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_home_location_edit, "field 'll_home_location_edit'", LinearLayout.class);
    target.et_home_location = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_home_location, "field 'et_home_location'", EditText.class);
    target.ll_work_location_edit = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_work_location_edit, "field 'll_work_location_edit'", LinearLayout.class);
    target.et_work_location = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_work_location, "field 'et_work_location'", EditText.class);
    target.ll_non_esc_services_edit = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_non_esc_services_edit, "field 'll_non_esc_services_edit'", LinearLayout.class);
    // The label for the non-escort service row is bound as its own TextView, apart from the input
    // under it.
    target.lbl_non_escort_service = RequiredViewFinder.findRequiredViewAsType(source, R.id.lbl_non_escort_service, "field 'lbl_non_escort_service'", TextView.class);
    target.et_non_escort_service = RequiredViewFinder.findRequiredViewAsType(source, R.id.et_non_escort_service, "field 'et_non_escort_service'", EditText.class);
    // Single-choice profile attributes are platform Spinner views; no adapter or selection is set
    // here, only the reference.
    target.sp_relationship_status = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_relationship_status, "field 'sp_relationship_status'", Spinner.class);
    target.sp_height = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_height, "field 'sp_height'", Spinner.class);
    target.sp_body_type = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_body_type, "field 'sp_body_type'", Spinner.class);
    target.sp_body_hair = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_body_hair, "field 'sp_body_hair'", Spinner.class);
    target.sp_orientation = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_orientation, "field 'sp_orientation'", Spinner.class);
    target.sp_out = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_out, "field 'sp_out'", Spinner.class);
    target.sp_role = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_role, "field 'sp_role'", Spinner.class);
    target.sp_drink = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_drink, "field 'sp_drink'", Spinner.class);
    target.sp_smoke = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_smoke, "field 'sp_smoke'", Spinner.class);
    target.sp_style = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_style, "field 'sp_style'", Spinner.class);
    target.sp_safer_sex = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_safer_sex, "field 'sp_safer_sex'", Spinner.class);
    target.sp_hiv_status = RequiredViewFinder.findRequiredViewAsType(source, R.id.sp_hiv_status, "field 'sp_hiv_status'", Spinner.class);
    // Multi-choice attributes use the app's EditMultiSpinner type, passed as the expected class in
    // the same way as the platform widgets.
    target.msp_looking_for = RequiredViewFinder.findRequiredViewAsType(source, R.id.msp_looking_for, "field 'msp_looking_for'", EditMultiSpinner.class);
    target.msp_like_to_meet = RequiredViewFinder.findRequiredViewAsType(source, R.id.msp_like_to_meet, "field 'msp_like_to_meet'", EditMultiSpinner.class);
    target.msp_interests = RequiredViewFinder.findRequiredViewAsType(source, R.id.msp_interests, "field 'msp_interests'", EditMultiSpinner.class);
    target.msp_tribes = RequiredViewFinder.findRequiredViewAsType(source, R.id.msp_tribes, "field 'msp_tribes'", EditMultiSpinner.class);
    target.msp_in_bedroom = RequiredViewFinder.findRequiredViewAsType(source, R.id.msp_in_bedroom, "field 'msp_in_bedroom'", EditMultiSpinner.class);
    target.msp_languages_spoken = RequiredViewFinder.findRequiredViewAsType(source, R.id.msp_languages_spoken, "field 'msp_languages_spoken'", EditMultiSpinner.class);
    target.msp_services = RequiredViewFinder.findRequiredViewAsType(source, R.id.msp_services, "field 'msp_services'", EditMultiSpinner.class);
    target.msp_availability = RequiredViewFinder.findRequiredViewAsType(source, R.id.msp_availability, "field 'msp_availability'", EditMultiSpinner.class);
    // The rows for languages, services and availability are bound after their multi-spinners, as
    // LinearLayout containers.
    target.ll_language_spoken_edit = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_language_spoken_edit, "field 'll_language_spoken_edit'", LinearLayout.class);
    target.ll_services_edit = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_services_edit, "field 'll_services_edit'", LinearLayout.class);
    target.ll_availability_edit = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_availability_edit, "field 'll_availability_edit'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
