/*
 * Fills the membership status fragment's thirteen bound views: the constructor looks each one up
 * in the root view by id and assigns it, as TextView or Button, straight to the matching field of
 * the fragment. Those fields are protected and this class is in the same package, which is what
 * lets it write them.
 */
package co.uk.rennelia.gaydar.membership.status;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import binding.RequiredViewFinder;

public class MembershipStatusFragment_ViewBinding implements Unbinder {
  public MembershipStatusFragment_ViewBinding(MembershipStatusFragment target, View source) {
    // Field names match their resource ids one for one, and each label string names the field it
    // fills.
    target.status_title = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_title, "field 'status_title'", TextView.class);
    target.status_unlimited_browsing = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_unlimited_browsing, "field 'status_unlimited_browsing'", TextView.class);
    target.status_profile_view = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_profile_view, "field 'status_profile_view'", TextView.class);
    target.status_filtering_tool = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_filtering_tool, "field 'status_filtering_tool'", TextView.class);
    target.status_ad_free = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_ad_free, "field 'status_ad_free'", TextView.class);
    target.status_pictures = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_pictures, "field 'status_pictures'", TextView.class);
    target.status_incognito = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_incognito, "field 'status_incognito'", TextView.class);
    target.status_read_receipts = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_read_receipts, "field 'status_read_receipts'", TextView.class);
    target.status_adult = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_adult, "field 'status_adult'", TextView.class);
    target.status_expire_date = RequiredViewFinder.findRequiredViewAsType(source, R.id.status_expire_date, "field 'status_expire_date'", TextView.class);
    target.modify_membership_hint = RequiredViewFinder.findRequiredViewAsType(source, R.id.modify_membership_hint, "field 'modify_membership_hint'", TextView.class);
    // The two buttons get their click listeners in the fragment itself, not here: btn_support in
    // onCreateView and btn_manage_sub once a subscription type is known.
    target.btn_manage_sub = RequiredViewFinder.findRequiredViewAsType(source, R.id.btn_manage_sub, "field 'btn_manage_sub'", Button.class);
    target.btn_support = RequiredViewFinder.findRequiredViewAsType(source, R.id.btn_support, "field 'btn_support'", Button.class);
  }

  /**
   * unbind leaves all thirteen fields pointing at their views.
   */
  @Override
  public void unbind() {
  }
}
