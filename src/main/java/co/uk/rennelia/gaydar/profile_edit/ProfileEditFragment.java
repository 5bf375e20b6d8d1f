/*
 * Shows the current user's profile as an editable form: a full-screen main picture with parallax,
 * a header, a date-of-birth picker, free-text fields, single-choice and multi-choice spinners, and
 * a membership button. newInstance keeps the user id and photo URL in static fields, and
 * onCreateView calls loadProfile. loadProfile shows a placeholder Profile built from those fields
 * and then asks the presenter for the real details, which arrive through showProfile. Each edit
 * goes to the presenter on its own: text when the field's right-hand icon is tapped, the birth
 * date when the picker is set, and spinners only after a user touch. The presenter is created
 * lazily, started in onResume and stopped in onStop and onDestroy.
 */
package co.uk.rennelia.gaydar.profile_edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.gallery.GalleryActivity;
import co.uk.rennelia.gaydar.media_helpers.GlideRequest;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.membership.micro_status.MicroPaymentStatusActivity;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.membership.status.MembershipStatusActivity;
import co.uk.rennelia.gaydar.models.FilterCategoryItems;
import co.uk.rennelia.gaydar.models.GCategory;
import co.uk.rennelia.gaydar.models.GOption;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.ProfileDetail;
import co.uk.rennelia.gaydar.models.SimpleKeyValue;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.views.EditMultiSpinner;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ObservableScrollCallbacks;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ObservableScrollView;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ScrollState;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import analytics.Analytics;
import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, receives scroll callbacks from the profile scroll view for the
 * picture parallax, and routes clicks through method references set on individual views.
 */
public class ProfileEditFragment extends Fragment implements ProfileEditView, ObservableScrollCallbacks,
        View.OnClickListener {

    /**
     * Static, so one value is shared by every instance of the class. It is set by newInstance,
     * overwritten by showProfileHeader with the loaded profile's id, and read when the presenter
     * is created and by loadProfile.
     */
    private static String userId;
    private static String mainPhotoUrl;
    /**
     * Holds the placeholder from loadProfile until showProfile replaces it with the profile it
     * receives.
     */
    private static Profile currentProfile;
    /**
     * Display height minus the status bar height, worked out in onActivityCreated and applied to
     * both the main picture and the anchor view.
     */
    private int mainPictureHeight;
    private ProfileEditPresenter presenter;
    /**
     * Compared in onActivityResult with the request code of a returning activity, so that only
     * that result can end this screen with a subscription.
     */
    private int subscriptionRequestCode = 358;
    /**
     * The date of birth as formatDob renders it, for example "5 March" followed by the four-digit
     * year. It is sent along with every date update.
     */
    private String selectedDob = "";

    @BindView(R.id.tv_edit_profile) protected TextView tv_edit_profile;
    @BindView(R.id.et_dob) protected EditText et_dob;
    @BindView(R.id.et_headline) protected EditText et_headline;
    @BindView(R.id.et_aboutme) protected EditText et_aboutme;
    @BindView(R.id.et_home_location) protected EditText et_home_location;
    @BindView(R.id.et_work_location) protected EditText et_work_location;
    @BindView(R.id.et_non_escort_service) protected EditText et_non_escort_service;
    @BindView(R.id.ll_home_location_edit) protected LinearLayout ll_home_location_edit;
    @BindView(R.id.ll_work_location_edit) protected LinearLayout ll_work_location_edit;
    @BindView(R.id.ll_non_esc_services_edit) protected LinearLayout ll_non_esc_services_edit;
    @BindView(R.id.ll_language_spoken_edit) protected LinearLayout ll_language_spoken_edit;
    @BindView(R.id.ll_services_edit) protected LinearLayout ll_services_edit;
    @BindView(R.id.ll_availability_edit) protected LinearLayout ll_availability_edit;
    @BindView(R.id.lbl_non_escort_service) protected TextView lbl_non_escort_service;

    @BindView(R.id.user_profile) protected RelativeLayout userProfile;
    @BindView(R.id.iv_profile_gallery) protected ImageView iv_profile_gallery;
    @BindView(R.id.iv_micro_features) protected ImageView iv_micro_features;
    @BindView(R.id.iv_main_picture) protected ImageView iv_main_picture;
    @BindView(2131363067) protected Toolbar mToolbarView;
    @BindView(R.id.anchor) protected View anchor;
    @BindView(R.id.osv_profile) protected ObservableScrollView osv_profile;
    @BindView(2131362432) protected TextView tv_Username;
    @BindView(R.id.lyt_user_name) protected RelativeLayout lyt_user_name;
    @BindView(R.id.profile_bottom_anchor) protected View profile_bottom_anchor;
    @BindView(R.id.msp_tribes) protected EditMultiSpinner msp_tribes;
    @BindView(R.id.msp_looking_for) protected EditMultiSpinner msp_looking_for;
    @BindView(R.id.msp_like_to_meet) protected EditMultiSpinner msp_like_to_meet;
    @BindView(R.id.msp_interests) protected EditMultiSpinner msp_interests;
    @BindView(R.id.msp_in_bedroom) protected EditMultiSpinner msp_in_bedroom;
    @BindView(R.id.msp_services) protected EditMultiSpinner msp_services;
    @BindView(R.id.msp_languages_spoken) protected EditMultiSpinner msp_languages_spoken;
    @BindView(R.id.msp_availability) protected EditMultiSpinner msp_availability;
    @BindView(R.id.sp_relationship_status) protected Spinner sp_relationship_status;
    @BindView(R.id.sp_height) protected Spinner sp_height;
    @BindView(R.id.sp_body_type) protected Spinner sp_body_type;
    @BindView(R.id.sp_body_hair) protected Spinner sp_body_hair;
    @BindView(R.id.sp_orientation) protected Spinner sp_orientation;
    @BindView(R.id.sp_out) protected Spinner sp_out;
    @BindView(R.id.sp_role) protected Spinner sp_role;
    @BindView(R.id.sp_drink) protected Spinner sp_drink;
    @BindView(R.id.sp_smoke) protected Spinner sp_smoke;
    @BindView(R.id.sp_style) protected Spinner sp_style;
    @BindView(R.id.sp_safer_sex) protected Spinner sp_safer_sex;
    @BindView(R.id.sp_hiv_status) protected Spinner sp_hiv_status;

    @BindView(R.id.btn_membership) protected TextView btn_membership;

    /**
     * Stops a second date dialog from opening. It is set after show() and cleared when a date is
     * set or either dialog button is pressed.
     */
    private boolean datePickerShowing = false;
    /**
     * Created in setupDobField. showDobPicker reads it for the dialog's starting date, so
     * setupDobField must run first, which populateTextFields takes care of.
     */
    private Calendar dobCalendar;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * -1 means no spinner has been touched. The touch listener stores the category id of the
     * touched spinner, and the selection listener sends an update only while this is not -1.
     * Selections made in code, such as setSelection during loading, are therefore not sent.
     */
    private int clickedSpinnerListId = -1;
    /**
     * Kept so each new toast cancels the previous one instead of queuing behind it.
     */
    private Toast toast;
    /**
     * Replaced with the event-bus subscription's disposable in onSubscribe, so that
     * disposeSubscription can end that subscription.
     */
    private Disposable disposable = new io.reactivex.disposables.a_2();
    /**
     * One listener shared by every multi spinner. The category arrives as the second argument, so
     * a single instance serves all categories.
     */
    private final EditMultiSpinner.MultiSpinnerListener multiSpinnerListener = this::onMultiCatSelected;

    private void onMembershipPaymentClick(View v) {
        openMembershipPayment();
    }

    /**
     * The second argument is cast to the int category id. setupMultiSpinners puts the same id in
     * each spinner's tag. A null value sends nothing. The selected array goes to the presenter
     * unchanged.
     */
    private void onMultiCatSelected(Integer[] selected, Object obj) {
        if (obj != null) {
            int category = (int) obj;
            Logger.log("OkClick.selected: %s - cat: %s", Arrays.toString(selected), category);
            getPresenter().updateMultiCat(category, selected);
        }
    }

    private void onGalleryClick(View v) {
        openGallery();
    }

    private void onEditProfileClick(View v) {
        // Scrolls to the y position of the date field's bottom edge, which moves the view down to
        // the editable fields.
        osv_profile.smoothScrollTo(0, et_dob.getBottom());
    }

    /**
     * The keyboard is hidden 100 ms later, after the EditText's own touch handling has run.
     * Returning false leaves the event unconsumed, so the field still receives it.
     */
    private boolean onDobFieldTouch(View v, MotionEvent event) {
        new Handler().postDelayed(this::hideKeyboard, 100);
        if (!datePickerShowing) {
            showDobPicker();
        }
        return false;
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable. A touch counts as a tap on it
     * when raw x is at least the field's right edge minus the drawable width; with a right edge of
     * 1000 and a 64 px icon, x must be 936 or more. Fields without an mp_field_id tag are ignored.
     */
    private boolean onFieldDrawableTouch(EditText field, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && field != null
                && field.getCompoundDrawables()[2] != null) {
            float x = event.getRawX();
            int minX = field.getRight() - field.getCompoundDrawables()[2].getBounds().width();
            if (x >= minX) {
                Object object = field.getTag(R.id.mp_field_id);
                if (object != null) {
                    int id = (int) object;
                    object = field.getTag(R.id.mp_field_value);
                    String savedText = object != null ? (String) object : "";
                    String displayedText = field.getText().toString();
                    // Sends only when the text differs from the last saved text. The tag is
                    // updated before sending, so tapping again without editing sends nothing.
                    if (!savedText.equals(displayedText)) {
                        field.setTag(R.id.mp_field_value, displayedText);
                        sendTextUpdate(id, displayedText);
                    }
                }
            }
        }
        return false;
    }

    private void onMembershipStatusClick(View v) {
        openMembershipStatus();
    }

    private void onMicroFeaturesClick(View v) {
        openMicroPayment();
    }

    /**
     * Shows one right-hand drawable while the field has focus and another while it does not. The
     * hit test in onFieldDrawableTouch uses whichever drawable is current.
     */
    private static void updateFieldDrawable(EditText field, View v, boolean hasFocus) {
        if (hasFocus) {
            field.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231052, 0);
        }
        else {
            field.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231054, 0);
        }
    }

    /**
     * Called each time populateTextFields runs, and each call replaces the field's earlier focus
     * and touch listeners instead of adding more.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void attachDrawableTouchListener(EditText field) {
        field.setOnFocusChangeListener((v, hasFocus) -> updateFieldDrawable(field, v, hasFocus));
        field.setOnTouchListener((v, event) -> onFieldDrawableTouch(field, v, event));
    }

    /**
     * The dialog is not cancelable, so its buttons are the only way to close it. Either button
     * clears the flag so the picker can be opened again.
     */
    private void onDatePickerCancelled(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE || which == DialogInterface.BUTTON_POSITIVE) {
            datePickerShowing = false;
        }
    }

    /**
     * The month from the picker is zero-based, as Calendar expects, so it is stored as given: year
     * Y, month 2, day 5 becomes "5 March Y" in the field and in selectedDob. Clearing focus
     * afterwards keeps a later touch able to reopen the picker.
     */
    private void onDobSet(SimpleDateFormat df, DatePicker view, int year, int month, int day) {
        dobCalendar.set(Calendar.YEAR, year);
        dobCalendar.set(Calendar.MONTH, month);
        dobCalendar.set(Calendar.DAY_OF_MONTH, day);
        et_dob.setText(df.format(dobCalendar.getTime()));
        et_dob.setText(selectedDob = formatDob(dobCalendar));
        Logger.log("setupDobField.mSelectedDob: %s", selectedDob);
        sendDobUpdate(day, selectedDob);
        // Cleared only after the update is sent, so touches made during the send cannot open a
        // second dialog.
        datePickerShowing = false;
        et_dob.clearFocus();
    }

    /**
     * Guard used before any view or dialog work, because presenter callbacks and delayed tasks can
     * arrive after the fragment has left its activity.
     */
    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing()
                && !getActivity().isDestroyed()
                && !this.isDetached()
                && this.isAdded();
    }

    /**
     * Moves the main picture at half the scroll speed.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The shift halves the scroll and rounds down, so scrolling 301 px moves the picture 150
        // px and leaves it trailing the content.
        iv_main_picture.setTranslationY(scrollY >> 1);
    }

    @Override
    public void showToast(int stringResId) {
        // Skipped when the activity is gone, because Toast.makeText needs a live context.
        if (isActivityAlive()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), stringResId, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * The arguments are kept in static fields instead of the fragment's arguments Bundle.
     * getPresenter and loadProfile read them later, so a second call changes what every existing
     * instance will load.
     */
    public static ProfileEditFragment newInstance(String userId, String mainPhotoUrl) {
        ProfileEditFragment.userId = userId;
        ProfileEditFragment.mainPhotoUrl = mainPhotoUrl;
        return new ProfileEditFragment();
    }

    @Override
    public void onDownMotionEvent() {

    }

    @SuppressLint("ClickableViewAccessibility")
    public void populateTextFields(Profile profile) {
        if (isActivityAlive() && profile != null) {
            setupDobField(profile.getDob());
            et_headline.setText(profile.getHeadline());
            et_headline.setTag(R.id.mp_field_id, 0);
            et_headline.setTag(R.id.mp_field_value, profile.getHeadline());
            attachDrawableTouchListener(et_headline);

            et_aboutme.setText(profile.getAboutMe());
            et_aboutme.setTag(R.id.mp_field_id, 1);
            et_aboutme.setTag(R.id.mp_field_value, profile.getAboutMe());
            attachDrawableTouchListener(et_aboutme);

            // Whether the row is visible depends on the detail's label, while the field shows the
            // detail's text. A category with a text but an empty label stays hidden.
            if (!Utils.isEmpty(getDetailValue(profile, 9))) {
                ll_home_location_edit.setVisibility(View.VISIBLE);
                String value = getDetailText(profile, 9);
                et_home_location.setText(value);
                et_home_location.setTag(R.id.mp_field_id, 9);
                et_home_location.setTag(R.id.mp_field_value, value);
                attachDrawableTouchListener(et_home_location);
            }
            else {
                ll_home_location_edit.setVisibility(View.GONE);
            }

            if (!Utils.isEmpty(getDetailValue(profile, 10))) {
                ll_work_location_edit.setVisibility(View.VISIBLE);
                String value = getDetailText(profile, 10);
                et_work_location.setText(value);
                et_work_location.setTag(R.id.mp_field_id, 10);
                et_work_location.setTag(R.id.mp_field_value, value);
                attachDrawableTouchListener(et_work_location);
            }
            else {
                ll_work_location_edit.setVisibility(View.GONE);
            }

            // Escort profiles also show the services and availability multi-spinner rows. For the
            // non-escort services field, the label comes from the detail label and the field from
            // the detail text.
            if (profile.isEscort()) {
                ll_non_esc_services_edit.setVisibility(View.VISIBLE);
                String value = getDetailValue(profile, 11);
                lbl_non_escort_service.setText(value);
                value = getDetailText(profile, 11);
                et_non_escort_service.setText(value);
                et_non_escort_service.setTag(R.id.mp_field_id, 11);
                et_non_escort_service.setTag(R.id.mp_field_value, value);
                attachDrawableTouchListener(et_non_escort_service);

                ll_services_edit.setVisibility(View.VISIBLE);
                ll_availability_edit.setVisibility(View.VISIBLE);
            }
            else {
                ll_non_esc_services_edit.setVisibility(View.GONE);
                ll_services_edit.setVisibility(View.GONE);
                ll_availability_edit.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupDobField(String dob) {
        // Used only in onDobSet, to which the listener below passes it.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dobCalendar = Utils.toCalendar(dob);
        et_dob.setText(selectedDob = formatDob(dobCalendar));
        // The listener is built here and captures df. showDobPicker passes it to the dialog, so
        // this method must run before the picker is first shown.
        dateSetListener = (datePicker, year, monthOfYear, dayOfMonth) -> onDobSet(df, datePicker, year, monthOfYear, dayOfMonth);
        et_dob.setOnTouchListener((v, event) -> onDobFieldTouch(v, event));
    }

    public void showDobPicker() {
        if (isActivityAlive() && !datePickerShowing) {
            // Opens at the date held in dobCalendar. The theme and the negative-button label are
            // resources given by id.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), 2131951627,
                    dateSetListener, dobCalendar.get(Calendar.YEAR),
                    dobCalendar.get(Calendar.MONTH),
                    dobCalendar.get(Calendar.DAY_OF_MONTH));
            // Latest selectable birth date is 18 years ago today
            Calendar calendar = Calendar.getInstance();
            calendar.set(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Dates later than the limit cannot be picked. The limit is today's day and month with
            // the year lowered by 18.
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            // Replacing the negative button adds the listener that clears datePickerShowing.
            datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(2131886130), (dialog, which) -> onDatePickerCancelled(dialog, which));
            // Non-cancelable, so back or an outside tap cannot close the dialog while the flag
            // stays true.
            datePickerDialog.setCancelable(false);
            datePickerDialog.show();
            datePickerShowing = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For example, a 1920 px display with a 72 px status bar gives a main picture 1848 px
        // tall.
        final Point point = new Point();
        if (isActivityAlive()) {
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
            point.y -= ResourceUtils.getStatusBarHeight(getActivity(), true);
            mainPictureHeight = point.y;
            resizeMainPicture();

            // Starts at the top before the scroll callbacks are registered, so the parallax begins
            // at a translation of zero.
            osv_profile.scrollVerticallyTo(0);
            osv_profile.fullScroll(View.FOCUS_BACKWARD);
            osv_profile.setScrollViewCallbacks(this);

            tv_edit_profile.setOnClickListener(this::onEditProfileClick);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data is ignored. Only a true SUBSCRIPTION extra, the key finishWithSubscription
        // also writes, ends this screen.
        if (requestCode == subscriptionRequestCode && data != null) {
            boolean subscription = data.getBooleanExtra("SUBSCRIPTION", false);
            if (subscription) {
                finishWithSubscription();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558521, container, false);
        // Binding must come first, because every view field below is null until it is done.
        ButterKnife.bind(this, rootView);

        if (isActivityAlive()) {
            ResourceUtils.dpToPx(70.0F, getActivity());
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbarView);

            int baseColor = ContextCompat.getColor(getActivity(), 2131100509);
            // The toolbar starts with the base color at a zero alpha factor.
            mToolbarView.setBackgroundColor(ResourceUtils.getColorWithAlpha(0.0F, baseColor));
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().t(false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().s(true);
            }

            // The disposable arrives through onSubscribe and is stored, so disposeSubscription in
            // onDestroy can end the subscription. onNext does nothing once the activity is gone.
            GaydarApp.getEventBus().toObservable()
                    .subscribeOn(je.a_2.b())
                    .observeOn(de.a_2.a())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Logger.log("onSubscribe: disposable init");
                            disposable = d;
                        }

                        @Override
                        public void onNext(Object o) {
                            if (!isActivityAlive()) {
                                return;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            // Runs only when the activity is alive, so no placeholder is shown and no profile is
            // requested otherwise.
            loadProfile();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cleanup happens only while an activity is attached. The presenter is stopped before the
        // field is cleared, and the view references are released before the event-bus subscription
        // is disposed.
        if (getActivity() != null) {
            getPresenter().stop();
            ImageLoader.get(getActivity()).b();
            presenter = null;
            mToolbarView = null;
            anchor = null;
            osv_profile = null;
            tv_Username = null;

            profile_bottom_anchor = null;

            disposeSubscription();
        }

        super.onDestroy();
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment resumes, for example on returning from the payment screens,
        // so the membership label and click target reflect any change.
        getPresenter().start();
        updateMembershipButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the presenter each time the fragment stops. onResume starts it again.
        getPresenter().stop();
    }

    /**
     * Returns the {@link ProfileEditPresenter}, creating it on first use.
     * @return the presenter of this view.
     */
    public ProfileEditPresenter getPresenter() {
        if (presenter == null) {
            // Created with the static userId, so newInstance or showProfileHeader must have set it
            // before the first call.
            presenter = new ProfileEditPresenterImpl(this, userId);
        }
        return presenter;
    }

    @Override
    public void setPresenter(ProfileEditPresenter presenter) {
        // Replaces any presenter created lazily. getPresenter returns this one from then on.
        this.presenter = presenter;
    }

    @Override
    public void updateMicroFeaturesVisibility() {
        // The icon's visibility follows an app-wide flag each time showProfile runs.
        if (GaydarApp.hasMicroFeatures()) {
            iv_micro_features.setVisibility(View.VISIBLE);
        }
        else {
            iv_micro_features.setVisibility(View.GONE);
        }
    }

    /**
     * Called by showProfile after currentProfile is set and before the views are filled. Its body
     * is empty.
     */
    public void onProfileBound() {

    }

    /**
     * Populates the views with the given user profile details
     * @param profile the profile containing the desired user profile details.
     */
    @Override
    public void showProfile(Profile profile) {
        // The order is header, gallery icon, micro-features icon, text fields, then spinners. The
        // first call comes from loadProfile with a placeholder that has only an id and a photo
        // URL.
        if (isActivityAlive() && profile != null) {
            currentProfile = profile;
            onProfileBound();
            updateMembershipButton();
            showProfileHeader(profile);
            updateGalleryButtonVisibility(profile);
            updateMicroFeaturesVisibility();

            populateTextFields(profile);

            loadSingleCatSpinners(profile);
            setupMultiSpinners(profile);
        }
    }

    @SuppressLint("DefaultLocale")
    public void showProfileHeader(Profile profile) {
        if (isActivityAlive() && profile != null) {
            // Overwrites the static userId, which later presenter creation and loadProfile read.
            userId = profile.getUserId();
            String userName = profile.getUserName();
            tv_Username.setText(userName);
        }
    }

    public void updateGalleryButtonVisibility(Profile profile) {
        // The gallery icon appears only when the signed-in user id is non-empty and equals the
        // profile's id, meaning the user is editing their own profile.
        if ((profile == null || Utils.isEmpty(GaydarApp.getUserId())) || !GaydarApp.getUserId().equals(profile.getUserId())) {
            iv_profile_gallery.setVisibility(View.GONE);
        }
        else {
            iv_profile_gallery.setVisibility(View.VISIBLE);
        }
    }

    public void updateMembershipButton() {
        // The subscription status is read before the membership refresh. The upgrade label and
        // payment screen are shown only when the membership is inactive and there is no
        // subscription; otherwise the status label and status screen are shown.
        boolean status = GaydarApp.getSubscriptionManager().isSubscribed();
        GaydarApp.refreshMembership();
        if (!GaydarApp.getMembership().isActive() && !status) {
            btn_membership.setText(2131886127);
            btn_membership.setOnClickListener(this::onMembershipPaymentClick);
        }
        else {
            btn_membership.setText(2131886145);
            btn_membership.setOnClickListener(this::onMembershipStatusClick);
        }
    }

    public void openMembershipStatus() {
        Intent intent = new Intent(getActivity(), MembershipStatusActivity.class);
        // CLEAR_TOP removes the activities above an existing instance, and SINGLE_TOP reuses that
        // instance if it is on top, so repeated taps do not stack copies.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void openMembershipPayment() {
        // Logged before the intent is built, so every tap on the upgrade button is counted.
        Analytics.logEvent("view_edit_upgrade", "type_personal_profile");
        Intent intent = new Intent(getActivity(), MembershipPaymentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void openMicroPayment() {
        Intent intent = new Intent(getActivity(), MicroPaymentStatusActivity.class);
        // Uses the same flags as the membership screens, so an open status screen is brought
        // forward instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void openGallery() {
        if (isActivityAlive()) {
            Analytics.logEvent("view_edit_gallery_page", "type_personal_profile");
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            // Unlike the membership screens, the gallery does not use CLEAR_TOP, so activities
            // above an existing gallery are kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }


    public void sendTextUpdate(int cat, String value) {
        try {
            // Wraps the text as {"value": text}, so "Hi" is sent as {"value":"Hi"}. If building
            // the JSON fails, nothing is sent and a toast is shown.
            JSONObject object = new JSONObject();
            object.put("value", value);
            getPresenter().updateText(cat, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(2131886981);
        }
    }

    public void sendDobUpdate(int category, String dobTxt) {
        try {
            // The body is {"value": category, "Text": dobTxt}, for example {"value":5,"Text":"5
            // March Y"}. It always goes to updateDate with category 2, whatever category is passed
            // in.
            JSONObject object = new JSONObject();
            object.put("value", category);
            object.put("Text", dobTxt);
            getPresenter().updateDate(2, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(2131886981);
        }
    }

    /**
     * Returns the label of the first detail whose category matches. It returns "" when the profile
     * or its details are null or empty, or when no detail matches.
     */
    public String getDetailValue(Profile profile, int category) {
        if (profile != null && !Utils.isEmpty(profile.getDetails())) {
            for (ProfileDetail detail : profile.getDetails()) {
                if (detail.getCategory() == category) {
                    return detail.getLabel();
                }
            }
        }
        return "";
    }

    /**
     * The same search as getDetailValue, but it returns the detail's text. Both lookups stop at
     * the first match.
     */
    public String getDetailText(Profile profile, int category) {
        if (profile != null && !Utils.isEmpty(profile.getDetails())) {
            for (ProfileDetail detail : profile.getDetails()) {
                if (detail.getCategory() == category) {
                    return detail.getText();
                }
            }
        }
        return "";
    }

    /**
     * Builds three parallel arrays indexed the same way. For example, options A (id 4, selected)
     * and B (id 7) give names [A,B], selected [true,false] and ids [4,7]. Null categories and
     * categories with null or empty options are left out.
     */
    public List<FilterCategoryItems> toFilterCategoryItems(List<GCategory> cats) {
        List<FilterCategoryItems> filterCategoryItems = new ArrayList<>();
        if (cats != null && !cats.isEmpty()) {
            for (int i = 0, size = cats.size(); i < size; i++) {
                if (cats.get(i) != null) {
                    FilterCategoryItems filterCategoryItem = new FilterCategoryItems();
                    GCategory category = cats.get(i);
                    filterCategoryItem.setCategoryId(category.getId());
                    List<GOption> options = category.getOptions();
                    if (options != null && !options.isEmpty()) {
                        String[] optionNames = new String[options.size()];
                        boolean[] selectedVals = new boolean[options.size()];
                        Integer[] optionVals = new Integer[options.size()];
                        for (int k = 0; k < options.size(); k++) {
                            optionNames[k] = options.get(k).getName();
                            selectedVals[k] = options.get(k).isSelected();
                            optionVals[k] = options.get(k).getId();
                        }
                        filterCategoryItem.setOptionNames(optionNames);
                        filterCategoryItem.setSelected(selectedVals);
                        filterCategoryItem.setOptionIds(optionVals);

                        filterCategoryItems.add(filterCategoryItem);
                    }
                }
            }
        }
        return filterCategoryItems;
    }

    private final AdapterView.OnItemSelectedListener singleCatItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Logger.log("onItemSelected.mItemClicked: %s", clickedSpinnerListId);
            // The tag is the category id set in loadSingleCatSpinners. Selections with no recorded
            // touch, such as setSelection during loading, send nothing.
            if (clickedSpinnerListId != -1 && parent != null && parent.getTag() != null) {
                int listId = (int) parent.getTag();
                // The adapter holds SimpleKeyValue items whose key is the option id, and that key
                // is what the presenter receives.
                SimpleKeyValue keyValue = (SimpleKeyValue) parent.getItemAtPosition(position);
                Logger.log("onItemSelected.value: %s - listId: %s - optionId: %s", keyValue.getValue(), parent.getTag(), keyValue.getKey());
                // Reset before the update, so a later selection made in code cannot reuse this
                // touch.
                clickedSpinnerListId = -1;
                getPresenter().updateSingleCat(listId, keyValue.getKey());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Resetting here also drops a touch that ended without a selection.
            clickedSpinnerListId = -1;
            Logger.log("onNothingSelected %s", parent.getTag());
        }
    };

    public void loadSingleCatSpinners(Profile profile) {
        // A category without a mapped spinner is skipped. Each spinner's tag is set to its
        // category id, which the listeners read back.
        if (isActivityAlive() && profile != null) {
            List<GCategory> categories = profile.getSingleCategories();
            if (!Utils.isEmpty(categories)) {
                for (GCategory category : categories) {
                    Spinner spinner = getSingleSpinner(category.getId());
                    if (spinner != null) {
                        List<SimpleKeyValue> adapterItems = new ArrayList<>();
                        List<GOption> options = category.getOptions();
                        int selectedIndex = 0;
                        for (int i = 0, size = options.size(); i < size; i++) {
                            GOption option = options.get(i);
                            // The last selected option wins. If options 1 and 3 are both marked,
                            // index 3 is shown. If none is marked, index 0 is shown.
                            if (option.isSelected()) {
                                selectedIndex = i;
                            }
                            adapterItems.add(new SimpleKeyValue(option.getId(), option.getName()));
                        }
                        // ArrayAdapter displays each item's toString().
                        ArrayAdapter<SimpleKeyValue> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, adapterItems);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setTag(category.getId());
                        spinner.setAdapter(adapter);
                        // The selection is set before the listener is attached, and
                        // clickedSpinnerListId is still -1 at this point, so loading sends no
                        // update.
                        spinner.setSelection(selectedIndex);
                        spinner.setOnItemSelectedListener(singleCatItemSelectedListener);
                        // Remembers which spinner the user touched so only user selections are sent
                        spinner.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Only ACTION_DOWN records the category. Returning false lets the
                                // spinner open its list as usual.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    Logger.log("loadSingleCatSpinners.onClick: %s", v.getTag());
                                    if (v.getTag() != null) {
                                        clickedSpinnerListId = (int) v.getTag();
                                    }
                                    else {
                                        clickedSpinnerListId = -1;
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        }
    }

    public Spinner getSingleSpinner(int category) {
        // These are single-choice category ids, separate from the text-field ids in
        // populateTextFields. Category 10, and any id outside 0 to 12, has no spinner and is
        // skipped by the caller.
        switch (category) {
            case 0:
                return sp_relationship_status;
            case 1:
                return sp_height;
            case 2:
                return sp_body_type;
            case 3:
                return sp_body_hair;
            case 4:
                return sp_orientation;
            case 5:
                return sp_out;
            case 6:
                return sp_role;

            case 7:
                return sp_drink;
            case 8:
                return sp_smoke;
            case 9:
                return sp_style;

            case 11:
                return sp_safer_sex;
            case 12:
                return sp_hiv_status;
        }
        return null;
    }

    public EditMultiSpinner getMultiSpinner(int category) {
        // Category 5, and any id outside 0 to 8, returns null and is skipped in
        // setupMultiSpinners.
        switch (category) {
            case 0:
                return msp_like_to_meet;
            case 1:
                return msp_looking_for;
            case 2:
                return msp_in_bedroom;
            case 3:
                return msp_tribes;
            case 4:
                return msp_interests;

            case 6:
                return msp_languages_spoken;
            case 7:
                return msp_services;
            case 8:
                return msp_availability;
        }
        return null;
    }

    public void setupMultiSpinners(Profile profile) {
        if (isActivityAlive() && profile != null) {
            List<GCategory> categories = profile.getMultiCategories();
            List<FilterCategoryItems> filterCategoryItems = toFilterCategoryItems(categories);
            for (FilterCategoryItems categoryItem : filterCategoryItems) {
                if (categoryItem != null) {
                    EditMultiSpinner multiSpinner = getMultiSpinner(categoryItem.getCategoryId());
                    if (multiSpinner != null) {
                        // The category id stored here is the value onMultiCatSelected casts back
                        // to an int.
                        multiSpinner.setTag(categoryItem.getCategoryId());
                        multiSpinner.setItems(categoryItem.getOptionNames(), categoryItem.getSelected(), categoryItem.getOptionIds());
                        // All multi spinners share the one listener, so the category id is what
                        // tells their selections apart.
                        multiSpinner.setMultiSpinnerListener(multiSpinnerListener);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void loadProfile() {
        // Registered here because loadProfile runs only after ButterKnife has bound the views in
        // onCreateView.
        iv_profile_gallery.setOnClickListener(this::onGalleryClick);
        iv_micro_features.setOnClickListener(this::onMicroFeaturesClick);

        // The placeholder lets the header, the picture and the gallery-icon check run before the
        // presenter returns the full profile.
        currentProfile = new Profile();
        currentProfile.setUserId(userId);
        currentProfile.setMainPhotoUrl(mainPhotoUrl);
        loadMainPicture(mainPhotoUrl);
        showProfile(currentProfile);
        getPresenter().getProfileDetails(userId);
    }

    public void finishWithSubscription() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            // RESULT_OK with SUBSCRIPTION true, the same extra onActivityResult checks, tells the
            // calling activity a subscription happened.
            intent.putExtra("SUBSCRIPTION", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            // The transition override comes immediately after finish(), which is when Android
            // applies it to the closing activity.
            getActivity().overridePendingTransition(2130772015, 2130772017);
        }
    }

    public String formatDob(Calendar calendar) {
        // Produces "day month year" with a full UK English month name and no leading zero, so day
        // 5 of month index 2 gives "5 March" followed by the year.
        int day = calendar.get(Calendar.DATE);
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        int year = calendar.get(Calendar.YEAR);
        return String.format(Locale.UK, "%d %s %d", day, month, year);
    }

    public void disposeSubscription() {
        // The field is nulled after disposing, so a second call finds null and does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            Logger.log("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    private void hideKeyboard() {
        // Run from a postDelayed Handler in onDobFieldTouch, after the EditText has handled the
        // touch.
        Utils.hideKeyboard(getActivity());
    }

    public void resizeMainPicture() {
        // The same LayoutParams object is then given to the anchor, so both views share it, and a
        // later change to one object's height affects both.
        ViewGroup.LayoutParams layoutParams = iv_main_picture.getLayoutParams();
        layoutParams.height = mainPictureHeight;
        iv_main_picture.setLayoutParams(layoutParams);

        // Gives the anchor the picture's height, mainPictureHeight.
        anchor.setLayoutParams(layoutParams);
    }

    public void loadMainPicture(String pictureUrl) {
        // Nothing loads for an empty URL or a dead activity, so the picture keeps its current
        // content.
        if (isActivityAlive() && !Utils.isEmpty(pictureUrl)) {
            String fullImageUrl = MediaHelper.getFullImageUrl(pictureUrl);
            String thumbnailUrl = MediaHelper.getThumbnailUrl(pictureUrl);
            // A separate request for the thumbnail URL, chained into the full-size request that is
            // loaded into the main picture.
            GlideRequest<Drawable> thumbnailRequest = ImageLoader.withActivity(getActivity()).load(thumbnailUrl);
            Logger.log("initUserMainMedia: %s", fullImageUrl);
            ImageLoader.with(this)
                    .load(fullImageUrl)
                    .u1(thumbnailRequest)
                    .T0()
                    .a1()
                    .diskCacheStrategy(DiskCacheStrategy.d)
                    .into(iv_main_picture);
        }
    }
}
