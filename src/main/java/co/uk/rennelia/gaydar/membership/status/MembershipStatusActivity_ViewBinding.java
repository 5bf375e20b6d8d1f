/*
 * Binds the status activity's back button: the constructor finds the ImageButton with id ib_back
 * in the root view and assigns it to the activity's ib_back field, and unbind changes nothing.
 */
package co.uk.rennelia.gaydar.membership.status;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import binding.RequiredViewFinder;

public class MembershipStatusActivity_ViewBinding implements Unbinder {
  public MembershipStatusActivity_ViewBinding(MembershipStatusActivity target, View source) {
    target.ib_back = RequiredViewFinder.findRequiredViewAsType(source, R.id.ib_back, "field 'ib_back'", ImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
