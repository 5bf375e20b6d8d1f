/*
 * Binds eight view fields of a MicroPaymentDialog and, unlike the stateless bindings, keeps the
 * dialog so that unbind can set each of those fields back to null. If the stored target is null,
 * unbind returns at once and clears nothing.
 */
package co.uk.rennelia.gaydar.membership.micro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import bindingutils.RequiredViewFinder;

public class MicroPaymentDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog from construction until unbind. Null means there is nothing to release,
   * because either no dialog was passed in or unbind has already run.
   */
  private MicroPaymentDialog target;

  public MicroPaymentDialog_ViewBinding(MicroPaymentDialog target, View view) {
    this.target = target;
    target.iv_micro_close = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_micro_close, "field 'iv_micro_close'", ImageView.class);
    target.tv_micro_payment_title = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_micro_payment_title, "field 'tv_micro_payment_title'", TextView.class);
    target.iv_micro_payment_icon = RequiredViewFinder.findRequiredViewAsType(view, R.id.iv_micro_payment_icon, "field 'iv_micro_payment_icon'", ImageView.class);
    target.tv_micro_payment_desc = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_micro_payment_desc, "field 'tv_micro_payment_desc'", TextView.class);
    target.tv_micro_payment_duration = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_micro_payment_duration, "field 'tv_micro_payment_duration'", TextView.class);
    target.tv_micro_payment_top_text = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_micro_payment_top_text, "field 'tv_micro_payment_top_text'", TextView.class);
    target.tv_micro_payment_price = RequiredViewFinder.findRequiredViewAsType(view, R.id.tv_micro_payment_price, "field 'tv_micro_payment_price'", TextView.class);
    target.btn_micro_try_now = RequiredViewFinder.findRequiredViewAsType(view, R.id.btn_micro_try_now, "field 'btn_micro_try_now'", Button.class);
  }

  @Override
  public void unbind() {
    MicroPaymentDialog target = this.target;
    if (target == null) return;
    // The stored reference is cleared before the fields, so any second unbind call stops at the
    // null check and does not touch the dialog again.
    this.target = null;

    target.iv_micro_close = null;
    target.tv_micro_payment_title = null;
    target.iv_micro_payment_icon = null;
    target.tv_micro_payment_desc = null;
    target.tv_micro_payment_duration = null;
    target.tv_micro_payment_top_text = null;
    target.tv_micro_payment_price = null;
    target.btn_micro_try_now = null;
  }
}
