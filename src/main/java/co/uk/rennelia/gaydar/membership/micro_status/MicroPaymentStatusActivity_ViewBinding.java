/*
 * Binds the single ib_back field of a MicroPaymentStatusActivity as an ImageButton when
 * constructed; it keeps no reference, so unbind does nothing and the field stays set.
 */
package co.uk.rennelia.gaydar.membership.micro_status;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import bindingutils.RequiredViewFinder;

public class MicroPaymentStatusActivity_ViewBinding implements Unbinder {
  public MicroPaymentStatusActivity_ViewBinding(MicroPaymentStatusActivity target, View view) {
    target.ib_back = RequiredViewFinder.findRequiredViewAsType(view, R.id.ib_back, "field 'ib_back'", ImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
