/*
 * Runs the login screen. It collects a username and password, or a Facebook access token, and
 * hands them to a lazily created LoginPresenter. It then reacts to the presenter through its
 * LoginView callbacks. onMissingPaymentResult either shows a payment dialog or passes on to
 * onLoginSuccess. That method opens MainActivity for an authorised user, opens RegisterActivity
 * for a new Facebook user, or shows an error and asks for a maintenance check. Views are bound in
 * onCreateView and nulled in onDestroy. The presenter's subscriptions are reset in onResume and
 * disposed in onStop.
 */
package co.uk.rennelia.gaydar.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.FbUser;
import co.uk.rennelia.gaydar.models.Maintenance;
import co.uk.rennelia.gaydar.models.MissingPaymentHTTP;
import co.uk.rennelia.gaydar.models.MissingPaymentInfo;
import co.uk.rennelia.gaydar.register.RegisterActivity;
import co.uk.rennelia.gaydar.support_ticket.TicketActivity;
import co.uk.rennelia.gaydar.utils.Utils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

import analytics.Analytics;

import login.LoginContract;
import login.LoginPresenter;
import login.LoginView;

import timber.log.Timber;

public class LoginFragment extends Fragment implements LoginView, View.OnClickListener {
    /**
     * Set to true when a Facebook login produces a non-empty access token.
     */
    private boolean facebookLoggedIn;
    @BindView(2131362168)
    protected TextInputEditText et_password;
    @BindView(2131362503)
    protected RelativeLayout root_view;
    @BindView(2131362916)
    protected ImageView small_logo;
    @BindView(2131363046)
    protected TextInputLayout til_username;
    @BindView(2131362175)
    protected TextInputEditText et_username;
    @BindView(2131363044)
    protected TextInputLayout til_password;
    @BindView(2131361984)
    protected Button btn_forgot_pwd;
    @BindView(2131361987)
    protected Button btn_login;
    @BindView(2131361983)
    protected LoginButton btn_fb_login;
    @BindView(2131361996)
    protected Button btn_register;
    @BindView(2131362502)
    protected ProgressBar login_progress;
    private LoginPresenter loginPresenter;
    private CallbackManager callbackManager;
    /**
     * Holds the last non-empty Facebook token that was passed to loginFacebook.
     */
    private String facebookToken = "";
    /**
     * Put into the username field in onCreateView. setSavedUsername replaces it only with
     * non-empty values.
     */
    private String savedUsername = "";
    /**
     * Null until setSavedPassword receives a non-empty value. It is applied only when a saved
     * username is also present.
     */
    private String savedPassword;
    /**
     * The current toast. It is cancelled before a new one is shown, so messages replace each other
     * instead of queueing.
     */
    private Toast toast;
    /**
     * Built once and shown again on later requests. showLoginErrorDialog drops it, so the next
     * request builds and wires a new one.
     */
    private AlertDialog forgotPasswordDialog;

    private void onContactSupportClicked(View view) {
        openTicketActivity();
    }

    private void onForgotDialogCancel(View view) {
        Utils.dismissDialog(forgotPasswordDialog);
    }

    /**
     * validateNotEmpty returns true on error, so nothing happens for empty input. Text containing
     * "@" must match the email pattern before a reset is sent with true. Other text is sent as-is
     * with false. For example "bob" gives requestPasswordReset("bob", false). "bob@" fails the
     * pattern, gets an error, and leaves the dialog open.
     */
    private void onForgotPasswordSubmit(EditText etForgotEmail, View view) {
        if (!validateNotEmpty(etForgotEmail)) {
            String input = etForgotEmail.getText().toString();
            if (isEmailInput(etForgotEmail)) {
                boolean isValidEmail = isValidEmail(etForgotEmail);
                if (!Utils.isEmpty(input) && isValidEmail) {
                    Utils.dismissDialog(forgotPasswordDialog);
                    getPresenter().requestPasswordReset(input, true);
                }
            } else if (!Utils.isEmpty(input)) {
                Utils.dismissDialog(forgotPasswordDialog);
                getPresenter().requestPasswordReset(input, false);
            }
        }
    }

    /**
     * Treats a gap of more than 260 pixels between the root view height and the visible frame as
     * an open keyboard, and hides the logo. For example, 1920 minus 1100 visible is 820, which is
     * over 260, so the logo is GONE.
     */
    private void onKeyboardVisibilityChanged() {
        // root_view is nulled in onDestroy, but this layout listener can still fire afterwards;
        // the guard skips that case.
        if (root_view != null) {
            Rect r = new Rect();
            root_view.getWindowVisibleDisplayFrame(r);
            int heightDiff = root_view.getRootView().getHeight() - (r.bottom - r.top);
            if (heightDiff > 260) {
                small_logo.setVisibility(View.GONE);
            } else {
                small_logo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The Done action, or IME_NULL from an Enter key, hides the keyboard and logs in. Returning
     * true consumes the event, and any other action is left to the default handling.
     */
    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_NULL) {
            hideKeyboard();
            attemptLogin();
            return true;
        }
        return false;
    }

    private static void dismissOnPositive(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissOnMaintenance(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Only opens the payment URL. Neither this button nor the negative one calls onLoginSuccess,
     * so login stops at this dialog.
     */
    private void onMissingPaymentConfirmed(MissingPaymentInfo missingPaymentInfo, DialogInterface dialog, int which) {
        openUrl(missingPaymentInfo.getUrl());
    }

    private static void dismissOnNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Does nothing if the host activity is gone. FB_REGISTER is always set, but FB_USER is added
     * only for Facebook registration. App link data from the host's intent is forwarded so it
     * reaches registration.
     */
    public void openRegisterActivity(boolean registerWithFacebook, FbUser fbUser) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        intent.putExtra("FB_REGISTER", registerWithFacebook);
        if (registerWithFacebook) {
            intent.putExtra("FB_USER", fbUser);
        }

        if (getActivity().getIntent() != null) {
            Uri appLinkData = getActivity().getIntent().getParcelableExtra("al_applink_data");
            if (appLinkData != null) {
                intent.putExtra("al_applink_data", appLinkData);
            }
        }

        // SINGLE_TOP and REORDER_TO_FRONT bring an existing RegisterActivity forward instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        getActivity().overridePendingTransition(2130772014, 2130772016);
    }

    /**
     * An empty URL is ignored. Any exception from starting the view intent, such as no app
     * handling ACTION_VIEW, is caught and printed.
     */
    public void openUrl(String url) {
        if (isActivityAlive()) {
            try {
                if (!Utils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMissingPaymentResult(MissingPaymentHTTP item, String username, String password, AuthUser auth, boolean isFbLogin) {
        if (isActivityAlive()) {

            setLoading(false);
            if (item != null && item.isMissingPayment()) {
                final MissingPaymentInfo missingPaymentInfo = item.getInfo();
                if (missingPaymentInfo != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(missingPaymentInfo.getMessage());
                    builder.setPositiveButton(missingPaymentInfo.getButtonText(), (dialog, which) -> onMissingPaymentConfirmed(missingPaymentInfo, dialog, which));
                    builder.setNegativeButton(2131886130, (dialog, which) -> dismissOnNegative(dialog, which));

                    Dialog d = builder.create();
                    // Both cancel paths are off, so the dialog closes only through one of its two
                    // buttons.
                    d.setCancelable(false);
                    d.setCanceledOnTouchOutside(false);
                    d.show();
                } else {
                    onLoginSuccess(username, password, auth, isFbLogin);
                }
            } else {
                onLoginSuccess(username, password, auth, isFbLogin);
            }
        }
    }

    /**
     * True only when the host activity exists, is neither finishing nor destroyed, and this
     * fragment is added and not detached.
     */
    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    @Override
    public void setSavedPassword(String savedPassword) {
        // Empty values are ignored, so an earlier saved password survives.
        if (!Utils.isEmpty(savedPassword)) {
            this.savedPassword = savedPassword;
        }
    }

    @Override
    public void saveUserSession(String username, AuthUser auth) {
        // Writes the token and username to GaydarApp only for an authorised result; otherwise
        // nothing changes.
        if (auth != null && auth.isAuthorised()) {
            GaydarApp.setAuthToken(auth.getAccessToken());
            GaydarApp.setUsername(username);
        }
    }

    @Override
    public void showToastRes(int message) {

        if (isAdded()) {
            // The old toast is cancelled even when the checks below then stop a new one from
            // showing.
            if (toast != null) {
                toast.cancel();
            }
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * A null view, null text or empty text all give false.
     */
    public boolean isTextFilled(TextInputEditText mEdit) {
        if (mEdit != null) {
            if (mEdit.getText() != null && !Utils.isEmpty(mEdit.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when there is an error, so callers negate it. A null view returns true without
     * setting any error. Empty text sets the error message, and non-empty text clears it and
     * returns false.
     */
    public boolean validateNotEmpty(EditText mEdit) {
        boolean isError = true;
        if (mEdit != null) {
            if (mEdit.getText() == null || Utils.isEmpty(mEdit.getText().toString())) {
                mEdit.setError(this.getText(2131886349));

            } else {
                mEdit.setError(null);
                isError = false;
            }
        }
        return isError;
    }

    @Override
    public void onLoginSuccess(final String mUsername, String mPassword, AuthUser auth, boolean isFbLogin) {
        setLoading(false);
        Timber.d("authResult: %s - %s", mUsername, isFbLogin);
        if (auth != null) {
            if (auth.isAuthorised()) {
                getPresenter().saveSession(mUsername, mPassword, auth, isFbLogin);
                GaydarApp.setAuthToken(auth.getAccessToken());
                GaydarApp.setUsername(mUsername);
                showToastRes(2131887000);
                if (isFbLogin) {
                    Analytics.logEvent("facebook_login");
                } else {
                    Analytics.logEvent("gaydar_login");
                }
                openMainActivity(mUsername);


            } else if (auth.isFacebookNewUser()) {
                // mPassword is passed as FbUser's first constructor argument. The other fields
                // come from the auth result.
                FbUser fbUser = new FbUser(mPassword, auth.getEmail(), auth.getFirstName(), auth.getBirthday(), auth.getId(), auth.getGender(), auth.getPictureUrl());
                openRegisterActivity(true, fbUser);
            } else {
                // Prefers the server's error description, and uses the generic message when it is
                // empty.
                if (!Utils.isEmpty(auth.getErrorDescription())) {
                    showToastMessage(auth.getErrorDescription());
                } else {
                    showToastRes(2131886999);
                }
                getPresenter().checkMaintenance();
            }
        } else {
            getPresenter().checkMaintenance();
            showToastRes(2131886999);
        }
    }

    /**
     * Only the first call inflates the layout and attaches the listeners. Later calls show the
     * same dialog again, keeping its text and listeners.
     */
    public void showForgotPasswordDialog() {
        if (isActivityAlive()) {
            if (forgotPasswordDialog != null) {
                forgotPasswordDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View v = getActivity().getLayoutInflater().inflate(2131558711, null);
                builder.setView(v);
                forgotPasswordDialog = builder.create();
                forgotPasswordDialog.setCancelable(false);
                forgotPasswordDialog.setCanceledOnTouchOutside(false);
                forgotPasswordDialog.show();

                // The inner views come from the inflated v, so they can be looked up after show().
                final Button btnForgotEmail = (Button) v.findViewById(2131361980);
                final Button btn_forgot_cancel = (Button) v.findViewById(2131361976);
                final TextView support_text = (TextView) v.findViewById(2131361979);
                final EditText etForgotEmail = (EditText) v.findViewById(2131362107);

                support_text.setOnClickListener(this::onContactSupportClicked);
                btn_forgot_cancel.setOnClickListener(this::onForgotDialogCancel);

                btnForgotEmail.setOnClickListener(v12 -> onForgotPasswordSubmit(etForgotEmail, v12));
            }
        }
    }

    @Override
    public void showLoginErrorDialog() {
        if (isActivityAlive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(this.getString(2131886161));
            builder.setMessage(this.getString(2131886519));
            builder.setPositiveButton(2131886147, (dialog, which) -> dismissOnPositive(dialog, which));

            Dialog d = builder.create();
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            d.show();

            if (forgotPasswordDialog != null) {
                forgotPasswordDialog = null;
            }
        }
    }

    /**
     * Returns an empty string, never null, for a missing view or missing text.
     */
    public String getTextValue(TextInputEditText mEdit) {
        if (mEdit != null) {
            if (mEdit.getText() != null) {
                return mEdit.getText().toString();
            }
        }
        return "";
    }

    @Override
    public void showMaintenanceDialog(Maintenance data) {
        if (data != null && "system".equals(data.getType()) && !Utils.isEmpty(data.getMessage()) && isActivityAlive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(data.getTitle());
            builder.setMessage(data.getMessage());
            builder.setPositiveButton(2131886147, (dialog, which) -> dismissOnMaintenance(dialog, which));

            Dialog d = builder.create();
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            d.show();
        }
    }

    /**
     * Created on first use with LoginActivity's static username and password. setPresenter can
     * replace it, and onDestroy nulls it so a later call creates a new one.
     */
    public LoginPresenter getPresenter() {
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(this, LoginActivity.getUserName(), LoginActivity.getUserPass());
        }
        return loginPresenter;
    }

    public void hideKeyboard() {
        Utils.hideKeyboardFromActivity(getActivity());
    }

    /**
     * Both fields are checked on every call, so both errors can show at once. isValid is set by
     * the username check and cleared by the password check. For example, username "a" with an
     * empty password shows the password error and skips login.
     */
    public void attemptLogin() {
        String mUsername = "";
        String mPassword = "";
        boolean isValid = false;
        if (!isTextFilled(et_username)) {
            et_username.setError(getString(2131886516));
        } else {
            et_username.setError(null);
            mUsername = getTextValue(et_username);
            isValid = true;
        }


        if (!isTextFilled(et_password)) {
            et_password.setError(getString(2131886515));
            isValid = false;
        } else {
            et_password.setError(null);
            mPassword = getTextValue(et_password);
        }


        if (isValid) {
            getPresenter().login(mUsername, mPassword);
        }
    }

    /**
     * Does nothing after state is saved. Otherwise it finishes the host, also removing its task on
     * API 21 and up. It then starts MainActivity in a new task, carrying USER_NAME and any app
     * link data.
     */
    public void openMainActivity(String displayName) {
        if (isActivityAlive()) {
            if (isStateSaved()) {
                return;
            }
            Timber.d("initMainActivity");
            login_progress.setVisibility(View.INVISIBLE);

            // finishAndRemoveTask exists only from API 21, so older devices just finish the
            // activity.
            if (Build.VERSION.SDK_INT >= 21) {
                getActivity().finishAndRemoveTask();
            } else {
                getActivity().finish();
            }
            Intent intent = new Intent(getActivity(), MainActivity.class);
            if (getActivity().getIntent() != null) {
                Uri appLinkData = getActivity().getIntent().getParcelableExtra("al_applink_data");
                if (appLinkData != null) {
                    intent.putExtra("al_applink_data", appLinkData);
                }
            }
            intent.putExtra("USER_NAME", displayName);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            getActivity().overridePendingTransition(2130771998, 2130772000);
        }
    }

    /**
     * Brings an existing TicketActivity forward when there is one. Nothing happens when the host
     * activity is not alive.
     */
    public void openTicketActivity() {
        if (isActivityAlive()) {
            Intent intent = new Intent(getActivity(), TicketActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (login_progress != null) {
            login_progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only for non-empty text containing "@". It clears any error but does not check the full
     * email format.
     */
    public boolean isEmailInput(EditText etForgotEmail) {
        boolean isError = validateNotEmpty(etForgotEmail);
        boolean isEmail = false;
        if (!isError) {
            etForgotEmail.setError(null);
            if (etForgotEmail.getText().toString().contains("@")) {
                isEmail = true;
            }
        }
        return isEmail;
    }

    /**
     * Sets an error only when the text has "@" but fails Patterns.EMAIL_ADDRESS. Text without "@"
     * returns false and leaves the field unmarked.
     */
    public boolean isValidEmail(EditText etForgotEmail) {
        boolean isError = validateNotEmpty(etForgotEmail);
        boolean isEmail = false;
        if (!isError) {
            if (Patterns.EMAIL_ADDRESS.matcher(etForgotEmail.getText()).matches()) {
                etForgotEmail.setError(null);
                isEmail = true;
            } else {
                if (etForgotEmail.getText().toString().contains("@")) {
                    etForgotEmail.setError(getText(2131886356));
                }
            }
        }
        return isEmail;
    }

    @Override
    public void setPresenter(LoginContract presenter) {
        loginPresenter = (LoginPresenter) presenter;
    }

    @Override
    public void setSavedUsername(String username) {
        if (!Utils.isEmpty(username)) {
            savedUsername = username;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results arrive here because the login button targets this fragment. They
        // go to callbackManager, which runs the callback registered in onCreateView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        // The case values match the ids bound to btn_login, btn_forgot_pwd and btn_register. The
        // Facebook button is not given this listener.
        switch (v.getId()) {
            case 2131361987:
                attemptLogin();
                break;
            case 2131361984:
                showForgotPasswordDialog();
                break;
            case 2131361996:
                openRegisterActivity(false, null);
                break;
            default:
                break;
        }
    }

    /**
     * Works the same as showToastRes, but takes literal text instead of a resource.
     */
    public void showToastMessage(String message) {
        if (isAdded()) {
            if (toast != null) {
                toast.cancel();
            }
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before any bound field is used below.
        View v = inflater.inflate(2131558514, container, false);
        ButterKnife.bind(this, v);

        root_view.getViewTreeObserver().addOnGlobalLayoutListener(() -> onKeyboardVisibilityChanged());

        // The password is filled in only when a saved username exists too. With a username but no
        // password, focus moves to the password field.
        if (!Utils.isEmpty(savedUsername)) {
            et_username.setText(savedUsername);
            if (!Utils.isEmpty(savedPassword)) {
                et_password.setText(savedPassword);
            } else {
                et_password.requestFocus();
            }
        }

        et_password.setOnEditorActionListener((v1, actionId, event) -> onPasswordEditorAction(v1, actionId, event));
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_forgot_pwd.setOnClickListener(this);

        // Created anew for each view, and it must exist before registerCallback. onActivityResult
        // relies on it being set.
        callbackManager = CallbackManager.Factory.create();
        // Asks for profile, email and birthday permissions. setFragment sends the login result
        // back to this fragment.
        btn_fb_login.setPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        btn_fb_login.setFragment(this);
        btn_fb_login.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // loginFacebook runs only for a non-empty token string. Any result with an access
                // token object is still stored in GaydarApp.
                if (loginResult != null && loginResult.getAccessToken() != null) {
                    Timber.d("onSuccess: %s", loginResult.getAccessToken());

                    if (loginResult.getAccessToken() != null) {
                        String accessToken = loginResult.getAccessToken().getToken();
                        if (accessToken != null && !accessToken.isEmpty()) {
                            facebookToken = accessToken;
                            facebookLoggedIn = true;
                            getPresenter().loginFacebook(facebookToken);
                        }
                    }

                    GaydarApp.setFacebookLoginResult(loginResult);
                }
            }

            @Override
            public void onCancel() {
                Timber.d("FacebookCallback.onCancel");

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });


        return v;
    }

    @Override
    public void onDestroy() {
        loginPresenter = null;
        root_view = null;
        small_logo = null;
        til_username = null;
        et_username = null;
        et_password = null;
        til_password = null;
        btn_forgot_pwd = null;
        btn_login = null;
        btn_fb_login = null;
        btn_register = null;
        login_progress = null;
        callbackManager = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
        getPresenter().resetDisposables();
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop");

        getPresenter().dispose();
    }
}
