/*
 * Binds the registration fragment layout R.layout.fragment_register. inflate() builds it, and
 * bind() collects the buttons, checkboxes, text inputs with their TextInputLayouts, profile and
 * background images, progress bar, scroll view and form container into typed fields. The root
 * itself is exposed both through getRoot() and as rootContainer. Lookups run in the order written,
 * and the first missing ID ends the bind with a NullPointerException naming it, so a returned
 * instance has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class RegisterBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final Button btnRegisterCancel;

  @NonNull
  public final CheckBox cbAgreeTerms;

  @NonNull
  public final CheckBox cbMarketingEmails;

  /**
   * Typed as TextInputEditText, so callers can read text without casting. Each has a til_
   * counterpart that is looked up separately by its own ID.
   */
  @NonNull
  public final TextInputEditText etDob;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etRepeatPassword;

  @NonNull
  public final TextInputEditText etUsername;

  /**
   * Typed as CircleImageView and filled from iv_profile_pic, so that class's methods can be called
   * without a cast.
   */
  @NonNull
  public final CircleImageView ivProfilePic;

  @NonNull
  public final ImageView ivRegisterBackground;

  @NonNull
  public final LinearLayout loginButtons;

  /**
   * A plain ScrollView, filled from ID osv_register.
   */
  @NonNull
  public final ScrollView osvRegister;

  @NonNull
  public final ProgressBar registerProgress;

  /**
   * Typed as LinearLayout and filled from ID rl_register_form.
   */
  @NonNull
  public final LinearLayout rlRegisterForm;

  /**
   * Same object as rootView, cast rather than looked up, so callers can also reach the root
   * through a public field.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextInputLayout tilDob;

  @NonNull
  public final TextInputLayout tilEmail;

  /**
   * tilPassword and tilUsername are filled from IDs til_Password and til_Username. Those capital
   * letters must match the layout exactly, because resource names are case-sensitive.
   */
  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputLayout tilRepeatPassword;

  @NonNull
  public final TextInputLayout tilUsername;

  @NonNull
  public final TextView tvAgreeTerms;

  @NonNull
  public final TextView tvMarketingEmails;

  @NonNull
  public final TextView tvPhotoDisclaimer;

  /**
   * Filled from ID tv_photo_guidlines; that spelling differs from the field name, so search the
   * layout by the ID.
   */
  @NonNull
  public final TextView tvPhotoGuidelines;

  /**
   * Arguments are matched by position, and many share a type: five TextInputEditText, five
   * TextInputLayout and four TextView. Swapping two of them in the call below still compiles but
   * binds the wrong views.
   */
  private RegisterBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRegister,
      @NonNull Button btnRegisterCancel, @NonNull CheckBox cbAgreeTerms,
      @NonNull CheckBox cbMarketingEmails, @NonNull TextInputEditText etDob,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etRepeatPassword, @NonNull TextInputEditText etUsername,
      @NonNull CircleImageView ivProfilePic, @NonNull ImageView ivRegisterBackground,
      @NonNull LinearLayout loginButtons, @NonNull ScrollView osvRegister,
      @NonNull ProgressBar registerProgress, @NonNull LinearLayout rlRegisterForm,
      @NonNull RelativeLayout rootContainer, @NonNull TextInputLayout tilDob,
      @NonNull TextInputLayout tilEmail, @NonNull TextInputLayout tilPassword,
      @NonNull TextInputLayout tilRepeatPassword, @NonNull TextInputLayout tilUsername,
      @NonNull TextView tvAgreeTerms, @NonNull TextView tvMarketingEmails,
      @NonNull TextView tvPhotoDisclaimer, @NonNull TextView tvPhotoGuidelines) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.btnRegisterCancel = btnRegisterCancel;
    this.cbAgreeTerms = cbAgreeTerms;
    this.cbMarketingEmails = cbMarketingEmails;
    this.etDob = etDob;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etRepeatPassword = etRepeatPassword;
    this.etUsername = etUsername;
    this.ivProfilePic = ivProfilePic;
    this.ivRegisterBackground = ivRegisterBackground;
    this.loginButtons = loginButtons;
    this.osvRegister = osvRegister;
    this.registerProgress = registerProgress;
    this.rlRegisterForm = rlRegisterForm;
    this.rootContainer = rootContainer;
    this.tilDob = tilDob;
    this.tilEmail = tilEmail;
    this.tilPassword = tilPassword;
    this.tilRepeatPassword = tilRepeatPassword;
    this.tilUsername = tilUsername;
    this.tvAgreeTerms = tvAgreeTerms;
    this.tvMarketingEmails = tvMarketingEmails;
    this.tvPhotoDisclaimer = tvPhotoDisclaimer;
    this.tvPhotoGuidelines = tvPhotoGuidelines;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the inflated root, the view to place on screen; it is the same object as
    // rootContainer.
    return rootView;
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent contributes LayoutParams only and attachment is done by hand, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind() runs on the freshly inflated root, so a layout missing any required ID fails here at
    // inflate time rather than later when a field is used.
    return bind(root);
  }

  @NonNull
  public static RegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Before each search, id is set to the ID being looked for. If btn_register is found and
      // btn_register_cancel is not, the break leaves id at btn_register_cancel and that name goes
      // into the message.
      id = R.id.btn_register;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btn_register_cancel;
      Button btnRegisterCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnRegisterCancel == null) {
        break missingId;
      }

      id = R.id.cb_agree_terms;
      CheckBox cbAgreeTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreeTerms == null) {
        break missingId;
      }

      id = R.id.cb_marketing_emails;
      CheckBox cbMarketingEmails = ViewBindings.findChildViewById(rootView, id);
      if (cbMarketingEmails == null) {
        break missingId;
      }

      id = R.id.et_dob;
      TextInputEditText etDob = ViewBindings.findChildViewById(rootView, id);
      if (etDob == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_repeat_password;
      TextInputEditText etRepeatPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRepeatPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.iv_profile_pic;
      CircleImageView ivProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePic == null) {
        break missingId;
      }

      id = R.id.iv_register_background;
      ImageView ivRegisterBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivRegisterBackground == null) {
        break missingId;
      }

      id = R.id.login_buttons;
      LinearLayout loginButtons = ViewBindings.findChildViewById(rootView, id);
      if (loginButtons == null) {
        break missingId;
      }

      id = R.id.osv_register;
      ScrollView osvRegister = ViewBindings.findChildViewById(rootView, id);
      if (osvRegister == null) {
        break missingId;
      }

      id = R.id.register_progress;
      ProgressBar registerProgress = ViewBindings.findChildViewById(rootView, id);
      if (registerProgress == null) {
        break missingId;
      }

      id = R.id.rl_register_form;
      LinearLayout rlRegisterForm = ViewBindings.findChildViewById(rootView, id);
      if (rlRegisterForm == null) {
        break missingId;
      }

      // A child-ID search cannot find the root, so it is cast directly. This runs mid-sequence: a
      // missing earlier view still reports as a NullPointerException, but a root that is not a
      // RelativeLayout throws ClassCastException before the til_ and tv_ lookups run.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.til_dob;
      TextInputLayout tilDob = ViewBindings.findChildViewById(rootView, id);
      if (tilDob == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.til_Password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.til_repeat_password;
      TextInputLayout tilRepeatPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilRepeatPassword == null) {
        break missingId;
      }

      id = R.id.til_Username;
      TextInputLayout tilUsername = ViewBindings.findChildViewById(rootView, id);
      if (tilUsername == null) {
        break missingId;
      }

      id = R.id.tv_agree_terms;
      TextView tvAgreeTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeTerms == null) {
        break missingId;
      }

      id = R.id.tv_marketing_emails;
      TextView tvMarketingEmails = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingEmails == null) {
        break missingId;
      }

      id = R.id.tv_photo_disclaimer;
      TextView tvPhotoDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_photo_guidlines;
      TextView tvPhotoGuidelines = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoGuidelines == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as rootContainer, so getRoot() and
      // rootContainer return the same object.
      return new RegisterBinding((RelativeLayout) rootView, btnRegister, btnRegisterCancel,
          cbAgreeTerms, cbMarketingEmails, etDob, etEmail, etPassword, etRepeatPassword, etUsername,
          ivProfilePic, ivRegisterBackground, loginButtons, osvRegister, registerProgress,
          rlRegisterForm, rootContainer, tilDob, tilEmail, tilPassword, tilRepeatPassword,
          tilUsername, tvAgreeTerms, tvMarketingEmails, tvPhotoDisclaimer, tvPhotoGuidelines);
    }
    // Converts the numeric ID left by the failed lookup into its resource name, so the message is
    // readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
