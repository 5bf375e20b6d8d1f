/*
 * Binds the registration form's views into a RegisterFragment and later clears them, using
 * ButterKnife's internal Utils lookups. The constructor stores the fragment and then resolves each
 * field by id. If a view is absent or has another class, Utils.findRequiredViewAsType throws an
 * IllegalStateException that names the quoted field. unbind takes the stored fragment, nulls that
 * reference, and sets every bound field back to null. The calls must come in order, construct and
 * then unbind once; a second unbind finds the reference already null and throws.
 */
package co.uk.rennelia.gaydar.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The only state: non-null from construction until the first unbind, and the value unbind checks
   * to catch repeated calls.
   */
  private RegisterFragment target;

  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    // Stored before any lookup so unbind can reach the same fragment later.
    this.target = target;

    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
    target.iv_profile_pic = Utils.findRequiredViewAsType(source, R.id.iv_profile_pic, "field 'iv_profile_pic'", CircleImageView.class);
    target.register_progress = Utils.findRequiredViewAsType(source, R.id.register_progress, "field 'register_progress'", ProgressBar.class);
    target.tv_photo_guidlines = Utils.findRequiredViewAsType(source, R.id.tv_photo_guidlines, "field 'tv_photo_guidlines'", TextView.class);
    target.tv_photo_disclaimer = Utils.findRequiredViewAsType(source, R.id.tv_photo_disclaimer, "field 'tv_photo_disclaimer'", TextView.class);
    target.iv_register_background = Utils.findRequiredViewAsType(source, R.id.iv_register_background, "field 'iv_register_background'", ImageView.class);
    // Each input is bound as a pair, a TextInputLayout and the TextInputEditText inside it, so the
    // wrapper and the text field are separate references.
    target.til_Username = Utils.findRequiredViewAsType(source, R.id.til_Username, "field 'til_Username'", TextInputLayout.class);
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", TextInputEditText.class);
    target.til_email = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'til_email'", TextInputLayout.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", TextInputEditText.class);
    target.til_Password = Utils.findRequiredViewAsType(source, R.id.til_Password, "field 'til_Password'", TextInputLayout.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", TextInputEditText.class);
    target.til_repeat_password = Utils.findRequiredViewAsType(source, R.id.til_repeat_password, "field 'til_repeat_password'", TextInputLayout.class);
    target.et_repeat_password = Utils.findRequiredViewAsType(source, R.id.et_repeat_password, "field 'et_repeat_password'", TextInputEditText.class);
    target.til_dob = Utils.findRequiredViewAsType(source, R.id.til_dob, "field 'til_dob'", TextInputLayout.class);
    target.et_dob = Utils.findRequiredViewAsType(source, R.id.et_dob, "field 'et_dob'", TextInputEditText.class);
    // The terms checkbox and its text are separate views.
    target.cb_agree_terms = Utils.findRequiredViewAsType(source, R.id.cb_agree_terms, "field 'cb_agree_terms'", CheckBox.class);
    target.tv_agree_terms = Utils.findRequiredViewAsType(source, R.id.tv_agree_terms, "field 'tv_agree_terms'", TextView.class);
    target.btn_register = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btn_register'", Button.class);
    target.btn_register_cancel = Utils.findRequiredViewAsType(source, R.id.btn_register_cancel, "field 'btn_register_cancel'", Button.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's own fields are nulled.
    RegisterFragment target = this.target;
    // A null reference means unbind already ran; it throws at once and touches no fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same twenty fields the constructor set, in the same order; a field added to the
    // constructor needs a matching line here, or the fragment keeps that view after unbind.
    target.root_view = null;
    target.iv_profile_pic = null;
    target.register_progress = null;
    target.tv_photo_guidlines = null;
    target.tv_photo_disclaimer = null;
    target.iv_register_background = null;
    target.til_Username = null;
    target.et_username = null;
    target.til_email = null;
    target.et_email = null;
    target.til_Password = null;
    target.et_password = null;
    target.til_repeat_password = null;
    target.et_repeat_password = null;
    target.til_dob = null;
    target.et_dob = null;
    target.cb_agree_terms = null;
    target.tv_agree_terms = null;
    target.btn_register = null;
    target.btn_register_cancel = null;
  }
}
