/*
 * Binds LoginFragment's eleven views, its layout parts, fields, buttons and progress bar, and
 * clears them on unbind. ButterKnife.bind in LoginFragment.onCreateView reaches this constructor.
 * It uses ButterKnife's required lookups, which fail when a view is absent or of another type, so
 * the fragment's fields are non-null once binding succeeds.
 */
package co.uk.rennelia.gaydar.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Stored so unbind can clear the fields; null after the first unbind.
   */
  private LoginFragment target;

  /**
   * Lookups run in the listed order, and the first missing or wrongly typed view stops binding
   * with an exception.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // The ids here match the @BindView values on the fragment's fields. Changing one side without
    // the other breaks the match.
    target.root_view = Utils.findRequiredViewAsType(source, 2131362503, "field 'root_view'", RelativeLayout.class);
    target.small_logo = Utils.findRequiredViewAsType(source, 2131362916, "field 'small_logo'", ImageView.class);
    target.til_username = Utils.findRequiredViewAsType(source, 2131363046, "field 'til_username'", TextInputLayout.class);
    target.et_username = Utils.findRequiredViewAsType(source, 2131362175, "field 'et_username'", TextInputEditText.class);
    target.til_password = Utils.findRequiredViewAsType(source, 2131363044, "field 'til_password'", TextInputLayout.class);
    target.et_password = Utils.findRequiredViewAsType(source, 2131362168, "field 'et_password'", TextInputEditText.class);
    target.btn_forgot_pwd = Utils.findRequiredViewAsType(source, 2131361984, "field 'btn_forgot_pwd'", Button.class);
    target.btn_login = Utils.findRequiredViewAsType(source, 2131361987, "field 'btn_login'", Button.class);
    target.btn_fb_login = Utils.findRequiredViewAsType(source, 2131361983, "field 'btn_fb_login'", LoginButton.class);
    target.btn_register = Utils.findRequiredViewAsType(source, 2131361996, "field 'btn_register'", Button.class);
    target.login_progress = Utils.findRequiredViewAsType(source, 2131362502, "field 'login_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws instead of returning quietly, because the first call already cleared
    // the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled here. LoginFragment.onDestroy also nulls the same fields itself.
    target.root_view = null;
    target.small_logo = null;
    target.til_username = null;
    target.et_username = null;
    target.til_password = null;
    target.et_password = null;
    target.btn_forgot_pwd = null;
    target.btn_login = null;
    target.btn_fb_login = null;
    target.btn_register = null;
    target.login_progress = null;
  }
}
