/*
 * Looks up the toolbar and its title text view in a given root view and stores them in fields of
 * the payment activity; unbinding does nothing afterwards.
 */
package co.uk.rennelia.gaydar.membership.payment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import co.uk.rennelia.gaydar.R;
import viewfinder.RequiredViewFinder;

public class MembershipPaymentActivity_ViewBinding implements Unbinder {
  public MembershipPaymentActivity_ViewBinding(MembershipPaymentActivity target, View source) {
    // Each lookup is cast to the type its target field expects.
    target.mToolbarView = RequiredViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbarView'", Toolbar.class);
    target.simpleToolbarTitle = RequiredViewFinder.findRequiredViewAsType(source, R.id.simple_toolbar_title, "field 'simpleToolbarTitle'", TextView.class);
  }

  /**
   * The empty body leaves both activity fields still pointing at their views.
   */
  @Override
  public void unbind() {
  }
}
