package co.uk.rennelia.gaydar.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment_ViewBinding implements Unbinder {
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    // All eleven fields are set here at construction; LoginFragment.onDestroy sets these same
    // fields back to null.
    target.root_view = m2.a_2.c(source, 2131362503, "field 'root_view'", RelativeLayout.class);
    target.small_logo = m2.a_2.c(source, 2131362916, "field 'small_logo'", ImageView.class);
    target.til_username = m2.a_2.c(source, 2131363046, "field 'til_username'", TextInputLayout.class);
    target.et_username = m2.a_2.c(source, 2131362175, "field 'et_username'", TextInputEditText.class);
    target.til_password = m2.a_2.c(source, 2131363044, "field 'til_password'", TextInputLayout.class);
    target.et_password = m2.a_2.c(source, 2131362168, "field 'et_password'", TextInputEditText.class);
    target.btn_forgot_pwd = m2.a_2.c(source, 2131361984, "field 'btn_forgot_pwd'", Button.class);
    target.btn_login = m2.a_2.c(source, 2131361987, "field 'btn_login'", Button.class);
    target.btn_fb_login = m2.a_2.c(source, 2131361983, "field 'btn_fb_login'", LoginButton.class);
    target.btn_register = m2.a_2.c(source, 2131361996, "field 'btn_register'", Button.class);
    target.login_progress = m2.a_2.c(source, 2131362502, "field 'login_progress'", ProgressBar.class);
  }
}
