/*
 * Wires the payment fragment's views to its fields: the constructor looks up nine views inside the
 * given root view by resource id and stores each one, typed as ViewPager, TabLayout, TextView,
 * ProgressBar or LinearLayout, directly into a field of the target fragment. The target class sits
 * in this package with no import, so those fields must be at least package-visible for the
 * assignments to compile.
 */
package co.uk.rennelia.gaydar.membership.payment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import binding.RequiredViewFinder;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import com.google.android.material.tabs.TabLayout;

public class MembershipPaymentFragment_ViewBinding implements Unbinder {
  public MembershipPaymentFragment_ViewBinding(MembershipPaymentFragment target, View source) {
    // Each lookup passes the root view, the id, a label naming the target field, and the class the
    // view is requested as.
    target.membership_viewpager = RequiredViewFinder.findRequiredViewAsType(source, R.id.membership_viewpager, "field 'membership_viewpager'", ViewPager.class);
    target.membership_indicators = RequiredViewFinder.findRequiredViewAsType(source, R.id.membership_indicators, "field 'membership_indicators'", TabLayout.class);
    target.tv_restore_purchases = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_restore_purchases, "field 'tv_restore_purchases'", TextView.class);
    target.tv_membership_info = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_membership_info, "field 'tv_membership_info'", TextView.class);
    target.purchase_table_progress = RequiredViewFinder.findRequiredViewAsType(source, R.id.purchase_table_progress, "field 'purchase_table_progress'", ProgressBar.class);
    target.ll_purchase_table = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_purchase_table, "field 'll_purchase_table'", LinearLayout.class);
    target.ll_full_costs = RequiredViewFinder.findRequiredViewAsType(source, R.id.ll_full_costs, "field 'll_full_costs'", LinearLayout.class);
    target.tv_manage_subscription = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_manage_subscription, "field 'tv_manage_subscription'", TextView.class);
    target.tv_subscription_terms = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_subscription_terms, "field 'tv_subscription_terms'", TextView.class);
  }

  /**
   * unbind leaves every field assigned in the constructor as it is.
   */
  @Override
  public void unbind() {
  }
}
