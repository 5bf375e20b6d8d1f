/*
 * Runs the sign-up screen: it binds the form views, checks each field locally and through
 * presenter calls, collects a date of birth that must be 18 or older, and takes an optional
 * profile picture that it turns into a Base64 JPEG plus a crop-rectangle string. Field checks run
 * when a field loses focus (and, in Facebook mode, after a pause in username typing); the
 * presenter answers through the onXxxChecked callbacks, which set availability flags that
 * canSubmit reads. Submitting runs a SafetyNet reCAPTCHA check, then registration, then login, and
 * ends in MainActivity or LoginActivity. Views are bound in onCreateView and wired in
 * onActivityCreated; the presenter is subscribed in onResume and unsubscribed in onStop.
 */
package co.uk.rennelia.gaydar.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.login.LoginActivity;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaCallback;
import co.uk.rennelia.gaydar.media_helpers.PickerLauncher;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.ErrorCodes;
import co.uk.rennelia.gaydar.models.FbUser;
import co.uk.rennelia.gaydar.models.HttpStatus;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.WebActivity;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zhihu.matisse.Matisse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import analytics.Analytics;
import co.uk.rennelia.gaydar.appdata.ContextData;
import logging.AppLog;

/**
 * Acts as the presenter's view and as the click, scroll and media callback target; the scroll
 * callbacks are empty.
 */
public class RegisterFragment extends Fragment implements RegisterContract.RegisterView, View.OnClickListener,
        ObservableScrollViewCallbacks, MediaCallback {

    /**
     * Created lazily by getPresenter unless setPresenter supplies one first; nulled in onDestroy.
     */
    private RegisterContract.RegisterPresenter mPresenter;
    /**
     * Debounces username checks in Facebook mode: each text change removes the pending
     * usernameCheckTask and each afterTextChanged posts it again.
     */
    private Handler handler = new Handler();
    @BindView(R.id.register_progress)
    protected ProgressBar register_progress;
    @BindView(R.id.root_view)
    protected RelativeLayout root_view;
    @BindView(R.id.iv_profile_pic)
    protected CircleImageView iv_profile_pic;
    @BindView(R.id.iv_register_background)
    protected ImageView iv_register_background;
    @BindView(R.id.et_username)
    protected TextInputEditText et_username;
    @BindView(R.id.et_email)
    protected TextInputEditText et_email;
    @BindView(R.id.et_password)
    protected TextInputEditText et_password;
    @BindView(R.id.et_repeat_password)
    protected TextInputEditText et_repeat_password;
    @BindView(R.id.et_dob)
    protected TextInputEditText et_dob;
    @BindView(R.id.btn_register)
    protected Button btn_register;
    @BindView(R.id.btn_register_cancel)
    protected Button btn_register_cancel;
    @BindView(R.id.cb_agree_terms)
    protected CheckBox cb_agree_terms;
    @BindView(R.id.tv_agree_terms)
    protected TextView tv_agree_terms;
    @BindView(R.id.tv_photo_disclaimer)
    protected TextView tv_photo_disclaimer;
    @BindView(R.id.tv_photo_guidlines)
    protected TextView tv_photo_guidlines;
    @BindView(R.id.til_email)
    protected TextInputLayout til_email;
    @BindView(R.id.til_Password)
    protected TextInputLayout til_Password;
    @BindView(R.id.til_repeat_password)
    protected TextInputLayout til_repeat_password;
    @BindView(R.id.til_Username)
    protected TextInputLayout til_Username;
    @BindView(R.id.til_dob)
    protected TextInputLayout til_dob;
    /**
     * Holds the last toast so a new one can cancel it, so at most one toast from this fragment is
     * on screen.
     */
    private Toast mToast;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Date the picker opens on and the source for re-validating on focus loss; it starts as the
     * current date and is changed by onDatePicked and setDateOfBirth.
     */
    private Calendar mCalendar;
    private Calendar mJoinCalendar;
    /**
     * Display format for the DOB field, separate from the formatDate string that is sent on
     * registration.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    /**
     * Keeps onDobTouch and onDobFocusChange from opening a second picker while one is on screen.
     */
    private boolean datePickerShowing;
    /**
     * Set only by the presenter callbacks and reset to false whenever the matching field loses
     * focus, so a stale true never outlives an edited value.
     */
    private boolean emailAvailable;
    private boolean passwordAvailable;
    private boolean usernameAvailable;
    /**
     * Last result computed by canSubmit.
     */
    private boolean canRegister;
    private List<Uri> mSelected;
    private List<String> mSelectedPaths;
    private Bitmap mPicture;
    /**
     * Stays "" until a picture is processed; it is not cleared when a later picture fails to load.
     */
    private String mPictureBase64 = "";
    private String mFaceCoordinates = "";
    /**
     * One-based "yyyy/MM/dd" string, written only when the date passes the 18+ check.
     */
    private String mSelectedDate = "";
    /**
     * Local time at which startRegistration ran, sent with the registration request.
     */
    private String mJoinStartDate = "";
    /**
     * Set when the no-photo dialog is shown so that a second press of Register skips it; reset by
     * initViews.
     */
    private boolean dialogShown = false;
    /**
     * Username text last compared; a change resets usernameAvailable so a check done for old text
     * never counts for new text.
     */
    private CharSequence lastUsername = "";

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    private boolean facebookMode;

    @Override
    public void setPresenter(RegisterContract.RegisterPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Stores the Facebook profile used by prefillFromFbUser and by Facebook registration.
     */
    @Override
    public void onUserLoaded(FbUser fbUser) {
        mFbUser = fbUser;
    }

    public FbUser getFbUser() {
        return mFbUser;
    }

    private FbUser mFbUser;

    private boolean hasPicture;

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {

        iv_profile_pic.setImageResource(R.drawable.ic_photo);
        iv_profile_pic.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_register_cancel.setOnClickListener(this);
        tv_agree_terms.setOnClickListener(this);
        tv_photo_guidlines.setOnClickListener(this);
        // Lets the no-photo prompt appear again after the views are rebuilt.
        dialogShown = false;

        mCalendar = Calendar.getInstance();
        dateSetListener = (view, year, monthOfYear, dayOfMonth) -> onDatePicked(view, year, monthOfYear, dayOfMonth);

        // The touch listener opens the picker immediately; the focus listener below also opens it,
        // and the datePickerShowing flag stops a double dialog.
        et_dob.setOnTouchListener((view, event) -> onDobTouch(view, event));

        et_username.setOnFocusChangeListener((view, hasFocus) -> onUsernameFocusChange(view, hasFocus));

        // Only Facebook mode checks the username while typing; otherwise the check runs only when
        // the field loses focus.
        if (getFacebookMode()) {
            et_username.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the flag at once stops a quick Register tap from using an answer
                    // that was for the previous text.
                    if (!lastUsername.toString().equals(s.toString())) {
                        lastUsername = s.toString();
                        usernameAvailable = false;
                    }

                    // removing the old one
                    handler.removeCallbacks(usernameCheckTask);
                    AppLog.debug("onTextChanged: %s", usernameAvailable);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (handler == null)
                        handler = new Handler();
                    // After 1800 ms with no further change the task fires once; typing again
                    // within that time cancels and re-posts it.
                    handler.postDelayed(usernameCheckTask, 1800);
                }

            });
        }

        et_email.setOnFocusChangeListener((view, hasFocus) -> onEmailFocusChange(view, hasFocus));

        if (getFacebookMode()) {
            til_Password.setVisibility(View.GONE);
            til_repeat_password.setVisibility(View.GONE);
        } else {
            et_password.setOnFocusChangeListener((view, hasFocus) -> onPasswordFocusChange(view, hasFocus));
            et_repeat_password.setOnFocusChangeListener((view, hasFocus) -> onRepeatPasswordFocusChange(view, hasFocus));
        }

        et_dob.setOnFocusChangeListener((view, hasFocus) -> onDobFocusChange(view, hasFocus));

        prefillFromFbUser();
    }

    /**
     * Builds the presenter with the current facebookMode and mFbUser, so setFacebookMode and
     * onUserLoaded have to run before the first call for those values to reach a lazily built
     * presenter.
     */
    public RegisterContract.RegisterPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new RegisterPresenterImpl(RegisterFragment.this, facebookMode, mFbUser);
        }
        return mPresenter;
    }

    /**
     * Kept in a field so removeCallbacks can cancel the same instance that postDelayed queued.
     */
    private Runnable usernameCheckTask = () -> checkUsernameAvailable();

    public boolean getFacebookMode() {
        return facebookMode;
    }

    @Override
    public void setFacebookMode(boolean facebookMode) {
        this.facebookMode = facebookMode;
    }

    /**
     * Takes a one-based month. It counts whole years between the two dates and subtracts one when
     * this year's birthday is still ahead. Example: the same month and day 18 years ago gives 18
     * and returns true; one day later gives 17 and returns false. Because the calendar is lenient,
     * an out-of-range day is rolled into the next month before the fields are read back, and a
     * future date gives a negative age and returns false.
     */
    public boolean isAdult(int yr, int month, int day) {
        GregorianCalendar now = new GregorianCalendar();
        int nowYr = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        GregorianCalendar dob = new GregorianCalendar();
        dob.set(yr, month - 1, day);
        int dobYr = dob.get(Calendar.YEAR);
        int dobMonth = dob.get(Calendar.MONTH);
        int dobDay = dob.get(Calendar.DAY_OF_MONTH);
        int age = nowYr - dobYr;
        if (nowMonth < dobMonth) {
            --age;
        } else if (nowMonth == dobMonth) {
            if (nowDay < dobDay) {
                --age;
            }
        }
        if (age < 0) {
            AppLog.debug("validateDob: " + "Age < 0");
            return false;
        }
        return (age >= 18);
    }

    /**
     * Takes a zero-based month, as Calendar and DatePicker supply it. On failure mSelectedDate
     * keeps any earlier value, but dobValid false still blocks canSubmit.
     */
    public void validateDob(final int y, final int m, final int d) {
        // m is zero-based, isAdult expects a one-based month
        if (isAdult(y, m + 1, d)) {
            dobValid = true;
            mSelectedDate = formatDate(y, m + 1, d);
            til_dob.setError(null);
        } else {
            dobValid = false;
            til_dob.setError(getText(R.string.error_dob_under_18));
        }
    }

    /**
     * Zero-pads month and day to two digits, so y, 3, 7 becomes "y/03/07"; the year is not padded.
     */
    public String formatDate(int y, int m, int d) {
        String month = m < 10 ? "0" + m : String.valueOf(m);
        String day = d < 10 ? "0" + d : String.valueOf(d);
        return y + "/" + month + "/" + day;
    }

    /**
     * Installs this fragment as the picker's image engine if none is set; onDestroy clears it
     * again.
     */
    public void ensureMediaPermission() {
        if (!PickerLauncher.hasImageEngine()) {
            PickerLauncher.setImageEngine(RegisterFragment.this);
        }
    }

    /**
     * Finishes the host activity first (on Lollipop and later also removing its task), then starts
     * MainActivity. It passes the username and carries over any "al_applink_data" extra from the
     * host's intent so the link data survives the switch.
     */
    public void initMainActivity(String username) {
        if (isActivityAlive()) {
            AppLog.debug("initMainActivity");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
            intent.putExtra("USER_NAME", username);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fake_pop_enter, R.anim.fake_pop_exit);
        }
    }

    /**
     * Credentials are forwarded only for a real username; an empty name or the literal "Facebook"
     * opens the login screen with no extras. isFacebook selects the forward or the reverse push
     * animation.
     */
    public void initLoginActivity(String username, String password, boolean isFacebook) {
        if (isActivityAlive()) {
            Intent intent = new Intent(GaydarApp.getAppContext(), LoginActivity.class);
            if (!Utils.isEmpty(username) && !"Facebook".equals(username)) {
                intent.putExtra("USER_NAME", username);
                intent.putExtra("USER_PASS", password);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 111);
            if (isFacebook) {
                getActivity().overridePendingTransition(R.anim.fake_push_enter, R.anim.fake_push_exit);
            } else {
                getActivity().overridePendingTransition(R.anim.fake_reverse_push_enter, R.anim.fake_reverse_push_exit);
            }
        }
    }

    /**
     * Only request code 113 with RESULT_OK is handled; other results fall through to super only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            mSelectedPaths = Matisse.obtainPathResult(data);
            AppLog.debug("onActivityResult.Matisse: mSelected: %s - %s", mSelected, mSelectedPaths);

            // Both the path list and the Uri list must be non-empty; the first path drives display
            // and the first Uri is decoded for upload.
            if (mSelectedPaths != null && mSelectedPaths.size() > 0 && mSelected != null && mSelected.size() > 0) {
                loadProfilePicture(mSelectedPaths.get(0), true);
                processPicture(loadBitmap(mSelected.get(0)));

            }
        }
    }

    /**
     * Returns null for Uri.EMPTY, for an activity that is gone or finishing, or for a missing
     * file; BitmapFactory also returns null if the stream cannot be decoded.
     */
    public Bitmap loadBitmap(Uri uri) {
        Bitmap bmp = null;
        try {
            if (uri != Uri.EMPTY && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                bmp = BitmapFactory.decodeStream(inputStream);
            }
        } catch (FileNotFoundException e) {
            AppLog.debug("preparePickedPicture: Picture file not found");
        }
        return bmp;
    }

    /**
     * A non-null bitmap always ends with hasPicture true, because getFaceCoordinates never returns
     * "" for a non-null bitmap. A null bitmap sets hasPicture false but leaves the earlier Base64
     * and coordinates strings in place.
     */
    public void processPicture(Bitmap bmp) {
        hasPicture = false;
        if (bmp != null) {
            mPictureBase64 = encodeBitmapToBase64(bmp);
            if (!Utils.isEmpty(mPictureBase64)) {
                hasPicture = true;
            }

            mFaceCoordinates = getFaceCoordinates(bmp);
            if (!Utils.isEmpty(mFaceCoordinates)) {
                hasPicture = true;
            }

        } else {
            hasPicture = false;
        }
        AppLog.debug("preparePickedPicture: %s", mFaceCoordinates);
    }

    /**
     * Returns the largest 3:4 (width:height) box that fits, centred on the long axis. Portrait
     * 600x900: ht = (600/3)*4 = 800, wdt = 600, y1 = 450 - 400 = 50, giving "{X1: 0.0, X2: 600.0,
     * Y1: 50.0, Y2: 850.0}". Landscape or square 1000x600: wdt = (600/4)*3 = 450, x1 = 500 - 225 =
     * 275, ht = 600. The integer divisions truncate first, so width 700 gives ht 932 rather than
     * 933.33.
     */
    public String getFaceCoordinates(Bitmap bitmap) {

        if (bitmap == null) return "";

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double x1 = 0;
        double ht;
        double wdt;
        double y1 = 0;
        if (height > width) {
            ht = ((width / 3) * 4);
            wdt = (3.0 * ht) / 4.0;
            y1 = (height / 2) - (ht / 2.0);

        } else {
            wdt = ((height / 4) * 3);
            x1 = (width / 2) - (wdt / 2.0);
            ht = (4.0 * wdt) / 3.0;
        }

        double x2 = x1 + wdt;
        double y2 = y1 + ht;

        String coordinates = "{X1: " + x1 + ", X2: " + x2 + ", Y1: " + y1 + ", Y2: " + y2 + "}";

        return coordinates;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                onRegisterClicked();
                break;
            case R.id.tv_photo_guidlines:
                openWebsite(WebActivity.WebSite.PHOTO_GUIDLINES.name());
                break;
            case R.id.tv_agree_terms:
                openWebsite(WebActivity.WebSite.TC.name());
                break;
            case R.id.iv_profile_pic:
                pickPhoto();
                break;
            case R.id.btn_register_cancel:
                // Back press is forwarded to the host activity only while it exists and the
                // fragment is attached.
                if (getActivity() != null && isAdded()) {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registration itself starts only in the success handler; failures just show a toast.
     */
    public void startRecaptchaVerification() {
        if (isActivityAlive()) {
            SafetyNet.getClient(getActivity()).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                    .addOnSuccessListener(getActivity(), response -> onRecaptchaSuccess(response))
                    .addOnFailureListener(getActivity(), e -> onRecaptchaFailure(e));
        }
    }

    private void onRecaptchaSuccess(SafetyNetApi.RecaptchaTokenResponse recaptchaTokenResponse) {
        // Indicates communication with reCAPTCHA service was
        // successful.
        String userResponseToken = recaptchaTokenResponse.getTokenResult();
        // An empty token ends the flow silently: no request and no message.
        if (!userResponseToken.isEmpty()) {
            // Facebook sign-up sends the Facebook id and access token in place of a password. Both
            // paths send the one-based DOB, crop string, Base64 picture and join time, each of
            // which may still be "".
            if (getFacebookMode()) {

                getPresenter().registerFacebookUser(getFbUser().getId(), userResponseToken, getText2(et_username),
                        getText2(et_email), getFbUser().getAccessToken(),
                        mSelectedDate, mFaceCoordinates, mPictureBase64, mJoinStartDate, 0);
            } else {
                getPresenter().registerUser(userResponseToken, getText2(et_username),
                        getText2(et_email), getText2(et_password),
                        mSelectedDate, mFaceCoordinates, mPictureBase64, mJoinStartDate, 0);
            }
        }
    }

    private void onRecaptchaFailure(Exception e) {
        // Only an ApiException carries a status code to log; any other exception logs its message.
        // Both end in the same toast.
        if (e instanceof ApiException) {
            // An error occurred when communicating with the
            // reCAPTCHA service.
            ApiException apiException = (ApiException) e;
            int statusCode = apiException.getStatusCode();
            AppLog.debug("RecaptchaFailure.onFailure: %s", CommonStatusCodes.getStatusCodeString(statusCode));
        } else {
            // A different, unknown type of error occurred.
            AppLog.debug("RecaptchaFailure.onFailure: %s", e.getMessage());
        }
        showToast(R.string.error_recaptcha_failed);
    }

    /**
     * Runs from the debounce task and from focus loss. The presenter is asked only when the field
     * is non-empty and the current text has not already been confirmed, so repeated focus changes
     * on an accepted name send no new request.
     */
    public void checkUsernameAvailable() {
        String currentUsername = getText2(et_username);
        if (!lastUsername.toString().equals(currentUsername)) {
            lastUsername = currentUsername;
            usernameAvailable = false;
        }
        if (!checkFieldEmpty(et_username, til_Username) && !usernameAvailable) {
            AppLog.debug("initUserNameCheck: %s", usernameAvailable);
            getPresenter().checkProfileName(getText2(et_username));
        }
    }

    /**
     * Returns "" for a null view, null text or empty text, so callers can compare and send the
     * result without null checks.
     */
    public String getText2(TextInputEditText tiet) {
        if (tiet != null && tiet.getText() != null && !Utils.isEmpty(tiet.getText().toString())) {
            String text = tiet.getText().toString();
            return text;
        }
        return "";
    }

    /**
     * Sets or clears the layout's error as a side effect. A null edit text returns true without
     * touching the layout.
     */
    public boolean checkFieldEmpty(TextInputEditText tiet, TextInputLayout til) {
        boolean isEmpty = true;
        if (tiet != null) {
            if (tiet.getText() == null || (tiet.getText() != null && Utils.isEmpty(tiet.getText().toString()))) {
                til.setError(getText(R.string.error_empty_field));
                isEmpty = true;
            } else {
                til.setError(null);
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    /**
     * An empty field returns false with the empty-field error; a non-empty field is matched
     * against the platform email pattern. This is only a local check; availability comes later
     * from onEmailChecked.
     */
    public boolean validateEmail(TextInputEditText tiet, TextInputLayout til) {
        boolean isValidEmail = false;
        if (!checkFieldEmpty(tiet, til)) {
            if (Patterns.EMAIL_ADDRESS.matcher(tiet.getText()).matches()) {
                isValidEmail = true;
                til.setError(null);
            } else {
                isValidEmail = false;
                til.setError(getText(R.string.error_invalid_email));
            }
        }
        return isValidEmail;
    }

    private boolean dobValid;

    /**
     * Needs username, email and DOB to be valid in both modes, plus the password check outside
     * Facebook mode. Agreement to terms is checked separately by onRegisterClicked.
     */
    public boolean canSubmit() {
        if (usernameAvailable && emailAvailable && dobValid) {
            if (!getFacebookMode()) {
                if (passwordAvailable) {
                    canRegister = true;
                } else {
                    canRegister = false;
                }
            } else {
                canRegister = true;
            }
        } else {
            canRegister = false;
        }

        return canRegister;
    }

    /**
     * Does nothing when the fragment is detached or the activity is gone, so late presenter
     * callbacks can call it safely.
     */
    public void showToast(final int message) {
        if (isActivityAlive()) {
            if (mToast != null) {
                mToast.cancel();
            }
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                mToast.show();
            }
        }
    }

    public void showMessage(final String message) {
        if (isActivityAlive()) {
            if (mToast != null) {
                mToast.cancel();
            }
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                mToast.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the image engine early so the picker is ready before any tap on the avatar.
        ensureMediaPermission();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Clears the picker's engine and drops view and data references. Callbacks that arrive
     * afterwards are guarded by isActivityAlive, which fails once the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        PickerLauncher.clearImageEngine();

        mPictureBase64 = "";
        mFaceCoordinates = "";
        mSelectedDate = "";
        mJoinStartDate = "";
        mFbUser = null;
        mPicture = null;
        mPresenter = null;
        root_view = null;
        iv_profile_pic = null;
        iv_register_background = null;
        mSelected = null;
        mSelectedPaths = null;
        til_Username = null;
        et_username = null;
        til_email = null;
        et_email = null;
        til_Password = null;
        et_password = null;
        til_repeat_password = null;
        et_repeat_password = null;
        til_dob = null;
        et_dob = null;
        cb_agree_terms = null;
        tv_agree_terms = null;
        btn_register = null;
        btn_register_cancel = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 112 is used by both permission request paths in
            // checkCameraStoragePermission. The picker opens only when the first two results are
            // granted; any other outcome shows a short denial toast.
            case 112: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        openImagePicker();
                    } else {
                        if (isActivityAlive()) {
                            Toast.makeText(getActivity(), R.string.permissions_denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isActivityAlive()) {
                        Toast.makeText(getActivity(), R.string.permissions_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here, after onCreateView has bound them with ButterKnife.
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onStop.
        getPresenter().subscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().unsubscribe();
    }

    /**
     * isPath true loads from a local File; false treats the string as a URL for the image loader.
     * The same image goes to two views: centre-cropped into the avatar and fit-centred into the
     * background, both circle-cropped. A null argument does nothing, an empty one shows an error
     * toast, and a loaded image hides the disclaimer and may show the photo rules dialog.
     */
    public void loadProfilePicture(String profileImagePath, boolean isPath) {
        if (profileImagePath != null) {
            if (!Utils.isEmpty(profileImagePath)) {
                if (isAdded()) {
                    File pictureFile = new File(profileImagePath);
                    ImageLoader.with(RegisterFragment.this).load((isPath) ? pictureFile : profileImagePath).centerCrop().circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(iv_profile_pic);

                    ImageLoader.with(RegisterFragment.this).load((isPath) ? pictureFile : profileImagePath).fitCenter().circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(iv_register_background);
                    if (tv_photo_disclaimer != null) {
                        tv_photo_disclaimer.setVisibility(View.GONE);
                    }

                    showPhotoRulesDialog();
                }
            } else {
                if (isAdded()) {
                    showToast(R.string.error_null_image);
                }
            }
        }
    }

    /**
     * True only while the activity exists and is neither finishing nor destroyed and the fragment
     * is attached and added; UI work in this class is gated on it.
     */
    public boolean isActivityAlive() {
        return (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()
                && !isDetached() && isAdded());
    }

    /**
     * The action name tells WebActivity which page to open.
     */
    public void openWebsite(String action) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("ARG_ACTION", action);
        startActivity(intent);
    }

    public void pickPhoto() {
        ensureMediaPermission();
        // From Marshmallow on, runtime permissions are checked first; older versions go straight
        // to the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkCameraStoragePermission(getActivity());
        } else {
            PickerLauncher.launchPicker(this);
        }
    }

    public void openImagePicker() {
        PickerLauncher.launchPicker(this);
    }

    public void checkCameraStoragePermission(Context context) {
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // All three permissions must be granted to skip the request; if any is missing, all of
        // RegisterContract.PERMISSIONS are requested under code 112.
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
            AppLog.debug("checkCameraStorageAccess: " + "Started");
        } else {
            AppLog.debug("checkCameraStorageAccess: " + "PERMISSION_DENIED REQUESTING...");
            // If the system wants a rationale for any of the three, an explanation dialog appears
            // first and its Yes button makes the request; otherwise the request is made at once.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AppLog.debug("checkCameraStorageAccess: shouldShowRequestPermissionRationale");
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage(R.string.permission_rationale_text).setPositiveButton(R.string.yes, (dialog, which) -> onPermissionRationaleConfirmed(dialog, which));
                    AlertDialog alertD = alertDialog.create();
                    alertD.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppLog.debug("CameraStorage: " + "requestPermissions");
                requestPermissions(RegisterContract.PERMISSIONS, 112);
            }
        }
    }

    private void onPermissionRationaleConfirmed(DialogInterface dialog, int which) {
        requestPermissions(RegisterContract.PERMISSIONS, 112);
    }

    /**
     * Expects month/day/year input, such as the Facebook profile supplies, parsed with the UK
     * locale. It copies the parsed date into mCalendar so the picker opens on it, shows it in the
     * field's yyyy/MM/dd format and validates it with Calendar's zero-based month. A parse failure
     * leaves the field and state unchanged.
     */
    public void setDateOfBirth(String dob) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.UK);
        try {
            Date date = format.parse(dob);
            Calendar _cal = Calendar.getInstance();
            _cal.setTime(date);

            mCalendar.set(Calendar.YEAR, _cal.get(Calendar.YEAR));
            mCalendar.set(Calendar.MONTH, _cal.get(Calendar.MONTH));
            mCalendar.set(Calendar.DAY_OF_MONTH, _cal.get(Calendar.DAY_OF_MONTH));
            et_dob.setText(dateFormat.format(mCalendar.getTime()));

            validateDob(_cal.get(Calendar.YEAR), _cal.get(Calendar.MONTH), _cal.get(Calendar.DAY_OF_MONTH));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void prefillFromFbUser() {
        // Does nothing outside Facebook mode or before onUserLoaded has supplied a profile.
        if (getFacebookMode() && getFbUser() != null) {
            if (!Utils.isEmpty(getFbUser().getEmail())) {
                // Focusing, filling and then clearing focus makes onEmailFocusChange see a focus
                // loss, so the prefilled address is validated and checked with the server just as
                // a typed one would be.
                et_email.requestFocus();
                et_email.setText(getFbUser().getEmail());
                et_email.clearFocus();
            }

            if (!Utils.isEmpty(getFbUser().getDateOfBirth())) {
                setDateOfBirth(getFbUser().getDateOfBirth());
            }

            if (!Utils.isEmpty(getFbUser().getPictureUrl())) {
                loadProfilePicture(getFbUser().getPictureUrl(), false);

				// The first load only displays the picture. This second load fetches the same URL
				// as a Bitmap so processPicture can encode it; a failed load leaves the picture
				// state as it was.
				ImageLoader.with(RegisterFragment.this).asBitmap()
						.listener(new RequestListener<Bitmap>() {

							@Override
							public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
								AppLog.debug("onResourceReady.Bitmap: %s", resource != null);
								mPicture = resource;
								processPicture(mPicture);
								// Returning false lets the image loader go on with its normal
								// handling of the result.
								return false;
							}

							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
								return false;
							}
						})
						.load(getFbUser().getPictureUrl())
						.centerCrop().circleCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload();

            }
        }
    }

    /**
     * Compresses to JPEG at quality 85 and Base64-encodes the bytes; the CRLF flag ends each
     * wrapped line with CR LF instead of LF alone.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String base64Image = Base64.encodeToString(byteArray, Base64.CRLF);

        return base64Image;
    }

    /**
     * Field checks come first, then the terms checkbox, then the no-photo prompt or registration.
     * A failed check swaps in the registration placeholder icon if no picture is set.
     */
    public void onRegisterClicked() {
        if (canSubmit()) {
            if (cb_agree_terms.isChecked()) {
                showNoPhotoDialog();
            } else {
                showToast(R.string.error_terms_unchecked);
            }
        } else {
            resetProfilePicture();
            showToast(R.string.error_valid_exception);
        }
    }

    public void resetProfilePicture() {
        if (!hasPicture) {
            iv_profile_pic.setImageResource(R.drawable.ic_photo_reg);
        }
    }

    public void showNoPhotoDialog() {
        if (isActivityAlive()) {
            // With a picture, or once the prompt has already been shown, registration starts at
            // once; otherwise the user must choose, since the dialog cannot be cancelled.
            if (dialogShown || hasPicture) {
                startRegistration();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.login_hint_username));
                builder.setMessage(getString(R.string.info_no_picture_hint));
                builder.setPositiveButton(R.string.btn_pick_photo, (dialog, which) -> onPhotoDialogPositive(dialog, which));
                builder.setNegativeButton(R.string.no_photo_negative_button, (dialog, which) -> onPhotoDialogNegative(dialog, which));
                AlertDialog alert = builder.create();
                alert.setOnShowListener(dialog -> onPhotoDialogShown(dialog));
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                alert.show();

                // Buttons exist only after show(), so their colours are set afterwards and only if
                // present.
                if (alert.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtils.getColor(getContext(), R.color.dating_green));
                }
                if (alert.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourceUtils.getColor(getContext(), R.color.gray));
                }
            }
        }
    }

    private void onPhotoDialogPositive(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (isActivityAlive()) {
            pickPhoto();
        }
    }

    /**
     * Choosing to continue without a photo goes straight to registration.
     */
    private void onPhotoDialogNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        startRegistration();
    }

    private void onPhotoDialogShown(DialogInterface alertDialog) {
        dialogShown = true;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState state) {

    }

    /**
     * The server's "Email not allowed" reason is replaced with a localized string; any other
     * reason is shown as sent, and a missing reason or null status shows the generic invalid-email
     * error.
     */
    @Override
    public void onEmailChecked(HttpStatus status) {
        if (isActivityAlive()) {
            if (status != null) {
                if (status.isSuccess()) {
                    AppLog.debug("onEmailCheck: true");
                    emailAvailable = true;
                    til_email.setError(null);
                } else {
                    emailAvailable = false;
                    if (!Utils.isEmpty(status.getFailureReason())) {
                        if ("Email not allowed".equals(status.getFailureReason())) {
                            til_email.setError(getText(R.string.email_not_allowed));
                        } else {
                            til_email.setError(status.getFailureReason());
                        }
                    } else {
                        til_email.setError(getText(R.string.error_invalid_email));
                    }
                }
            } else {
                emailAvailable = false;
                til_email.setError(getText(R.string.error_invalid_email));
            }
        }
    }

    @Override
    public void onPasswordChecked(HttpStatus status) {
        if (isActivityAlive()) {
            if (status != null) {
                if (status.isSuccess()) {
                    passwordAvailable = true;
                    til_Password.setError(null);
                } else {
                    passwordAvailable = false;
                    if (!Utils.isEmpty(status.getFailureReason())) {
                        til_Password.setError(status.getFailureReason());
                    } else {
                        til_Password.setError(getText(R.string.error_invalid_password));
                    }
                }
            } else {
                passwordAvailable = false;
                til_Password.setError(getText(R.string.error_invalid_password));
            }
        }
    }

    @Override
    public void onProfileNameChecked(HttpStatus status) {
        if (isActivityAlive()) {
            if (status != null) {
                if (status.isSuccess()) {
                    AppLog.debug("onUsernameCheck: true");
                    usernameAvailable = true;
                    til_Username.setError(null);
                } else {
                    usernameAvailable = false;
                    AppLog.debug("onUsernameCheck: false");
                    if (!Utils.isEmpty(status.getErrorCodes())) {
                        // Only the first error code is shown; ErrorCodes maps it to a string
                        // resource.
                        int errorCodeId = (Integer) status.getErrorCodes().get(0);
                        til_Username.setError(getText(ErrorCodes.getErrorMessage(errorCodeId)));
                    } else {
                        usernameAvailable = false;
                        til_Username.setError(getText(R.string.error_invalid_username));
                    }
                }
            } else {
                AppLog.debug("onUsernameCheck: false");
                usernameAvailable = false;
                til_Username.setError(getText(R.string.error_invalid_username));
            }
        }
    }

    @Override
    public void onLoginResult(String username, String password, AuthUser authUser, boolean isFacebook) {
        if (authUser != null) {
            if (authUser.isAuthorised()) {
                getPresenter().saveCredentials(username, password, authUser, isFacebook);
                GaydarApp.setUserId(authUser.getId());
                GaydarApp.setUsername(username);
                if (isFacebook) {
                    Analytics.logLogin("facebook_login");
                } else {
                    Analytics.logLogin("gaydar_login");
                }

                initMainActivity(username);
                showToast(R.string.info_registration_successful);
            } else {
                if (!Utils.isEmpty(authUser.getErrorDescription())) {
                    showMessage(authUser.getErrorDescription());
                } else {
                    showToast(R.string.error_registration_successful);
                }

                initLoginActivity(username, password, true);
            }
        } else {
            showToast(R.string.error_registration_successful);
            initLoginActivity(username, password, true);
        }
    }

    @Override
    public void onRegistrationResult(HttpStatus status, String mUsername, String mPassword, boolean isFacebook) {
        // The spinner is hidden for every outcome, including a null status.
        setLoading(false);
        if (status != null) {
            if (status.isSuccess()) {

                // A successful status can still carry a reason text, which is shown before login
                // continues.
                if (!Utils.isEmpty(status.getFailureReason())) {
                    showMessage(status.getFailureReason());
                }

                if (isFacebook) {
                    Analytics.logRegister("facebook_register");
                    // After a successful sign-up the user is logged in at once through the
                    // presenter, using the Facebook or the password login path.
                    getPresenter().facebookLogin(mUsername, mPassword);

                } else {
                    Analytics.logRegister("gaydar_register");
                    getPresenter().logIn(mUsername, mPassword);
                }
            } else {
                if (!Utils.isEmpty(status.getFailureReason())) {
                    showMessage(status.getFailureReason());
                } else {
                    showToast(R.string.error_invalid_registration);
                }
            }
        } else {
            showToast(R.string.error_invalid_registration);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            register_progress.setVisibility(View.VISIBLE);
        } else {
            register_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only while ContextData reports the hint is due; showing the dialog calls
     * setModerationHintShown(true).
     */
    public void showPhotoRulesDialog() {
        if (isActivityAlive() && ContextData.shouldShowModerationHint()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.error_title));
            builder.setMessage(getString(R.string.error_invalid_picture));
            builder.setPositiveButton(R.string.thank_you_ok_button, (dialog, which) -> onNoPhotoDialogOk(dialog, which));

            AlertDialog alert = builder.create();
            alert.setOnShowListener(dialog -> onNoPhotoDialogShown(dialog));
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();

            if (alert.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtils.getColor(getContext(), R.color.dating_green));
            }
        }
    }

    private static void onNoPhotoDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onNoPhotoDialogShown(DialogInterface dialog) {
        ContextData.setModerationHintShown(true);
    }

    /**
     * Records the join time in local time, marks the terms accepted, then starts reCAPTCHA; the
     * registration request is sent only when that check succeeds.
     */
    public void startRegistration() {
        mJoinCalendar = Calendar.getInstance();
        mJoinStartDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(mJoinCalendar.getTime());
        ContextData.markTermsAccepted();
        startRecaptchaVerification();
    }

    /**
     * Gaining focus hides the keyboard and opens the picker. Losing focus re-validates from
     * mCalendar, so a field left without a picked date is checked against its starting value, the
     * current date, and shows the under-18 error.
     */
    private void onDobFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Utils.hideKeyboardFromActivity(getActivity());
            showDatePicker();
        } else {
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH);
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            validateDob(year, month, day);
        }
    }

    public void showDatePicker() {
        if (isActivityAlive() && !datePickerShowing) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, dateSetListener,
                    mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            Calendar c = Calendar.getInstance();
            // Sets the picker's latest selectable date to today minus 18 years, so the picker
            // itself blocks under-age dates; validateDob still checks prefilled dates.
            c.set((c.get(Calendar.YEAR) - 18), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // The dialog cannot be cancelled, so the negative button or a date selection is how it
            // closes, and each of those resets datePickerShowing.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.password_reset_negative_button), (dialog1, which) -> onDatePickerButton(dialog1, which));
            dialog.setCancelable(false);
            dialog.show();

            datePickerShowing = true;
        }
    }

    private void onDatePickerButton(DialogInterface dialog, int which) {
        // Only the negative button is attached to this handler; a picked date resets the flag in
        // onDatePicked.
        if (which == DialogInterface.BUTTON_NEGATIVE || which == DialogInterface.BUTTON_POSITIVE) {
            datePickerShowing = false;
        }
    }

    private void onUsernameFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            checkUsernameAvailable();
        }
    }

    private void onEmailFocusChange(View v, boolean hasFocus) {
        // Clearing the flag first means the result of the new check, not an earlier one, decides
        // whether the email counts as available.
        if (!hasFocus) {
            emailAvailable = false;
            if (validateEmail(et_email, til_email)) {
                getPresenter().checkEmail(getText2(et_email));
            }
        }
    }

    private void onRepeatPasswordFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // The match is checked only here on focus loss; an empty repeat field shows the
            // empty-field error instead.
            if (!checkFieldEmpty(et_repeat_password, til_repeat_password)) {
                String pWd = getText2(et_password);
                String pWdRepeat = getText2(et_repeat_password);
                if (!pWdRepeat.equals(pWd)) {
                    til_repeat_password.setError(getText(R.string.error_unmatched_password));
                } else {
                    til_repeat_password.setError(null);
                }
            }
        }
    }

    private void onPasswordFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Same reset as for email; an empty field sets its error and sends no request.
            passwordAvailable = false;
            if (!checkFieldEmpty(et_password, til_Password)) {
                getPresenter().checkPassword(getText2(et_password));
            }
        }
    }

    /**
     * Returning false lets the touch go on to focus the field, which also calls onDobFocusChange.
     */
    private boolean onDobTouch(View v, MotionEvent event) {

        // Hide keyboard if it was open.
        new Handler().postDelayed(() -> hideKeyboard(), 100);

        if (!datePickerShowing) {
            showDatePicker();
        }

        return false;
    }

    private void hideKeyboard() {
        Utils.hideKeyboardFromActivity(getActivity());
    }

    /**
     * The month from DatePicker is zero-based, which validateDob expects. Clearing focus at the
     * end makes onDobFocusChange validate again from mCalendar, which now holds the same date, so
     * both checks agree.
     */
    private void onDatePicked(DatePicker view, int year, int month, int dayOfMonth) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        et_dob.setText(dateFormat.format(mCalendar.getTime()));
        AppLog.debug("initFields.mSelectedDob: %s", mSelectedDate);
        // Validate DOB.
        validateDob(year, month, dayOfMonth);
        datePickerShowing = false;
        et_dob.clearFocus();
    }
}
