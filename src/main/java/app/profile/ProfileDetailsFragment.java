/*
 * Shows the signed-in user's own profile as a full-screen main picture with a parallax scroll, and
 * lets the user edit text details, date of birth, single-choice and multi-choice categories in
 * place. Each edit is packed into a small JSON string and handed to a lazily created presenter
 * keyed by the profile id. The presenter calls back through onProfileLoaded, which fills the name,
 * buttons, text fields and spinners. newInstance must run before the view is created, because
 * initProfile reads the static id and media id it stores. The presenter is subscribed in onResume
 * and stopped in onStop and onDestroy.
 */
package app.profile;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.GlideRequest;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import logging.AppLog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.databinding.ProfileEditBinding;

import analytics.Analytics;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.gallery.GalleryActivity;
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
import co.uk.rennelia.gaydar.utils.views.EditMultiSpinner;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import co.uk.rennelia.gaydar.utils.ResourceUtils;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import profileedit.ProfileDetailsPresenter;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment for viewing and editing the user's own profile details.
 */
public class ProfileDetailsFragment extends Fragment implements ProfileListener, ObservableScrollViewCallbacks, View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this fragment; newInstance and showProfileName
     * overwrite it, and getPresenter reads it when it builds a presenter.
     */
    private static String sProfileId;
    /**
     * Set by initProfile to a sparse profile and replaced by each non-null profile passed to
     * onProfileLoaded.
     */
    private static Profile sProfile;

    private ProfileEditBinding binding;

    /**
     * Replaced in onCreateView by 70dp converted to pixels, so 280 only holds until the view is
     * created.
     */
    private int toolbarHeight = 280;
    private int viewHeight;
    /**
     * onActivityResult only reacts to results carrying this request code.
     */
    private int subscriptionRequestCode = 358;
    /**
     * Reset to 0 on each loaded profile; no shown code reads it.
     */
    private int loadCount = 0;

    /**
     * Set only by newInstance; initProfile uses it to seed the sparse profile and start the
     * picture load.
     */
    private static String sMainMediaId;
    private static String sProfileName;
    /**
     * Holds the date of birth in formatDob's form, for example "7 March Y", and is the text sent
     * by sendDobUpdate.
     */
    private String selectedDob = "";

    /**
     * Created by getPresenter on first use or injected through setPresenter or attachView;
     * onDestroy sets it back to null.
     */
    private CategoryUpdater presenter;
    /**
     * Passed to every multi spinner bound in showMultiCategories, so all of them report back
     * through onMultiCatSelected.
     */
    private EditMultiSpinner.SelectionListener multiSpinnerListener = this::onMultiCatSelected;

    /**
     * Null until setupDobField runs; showDatePicker reads it for the dialog's starting date, so
     * setupDobField must come first.
     */
    private Calendar dobCalendar;
    /**
     * Built in setupDobField; it closes over that call's "yyyy-MM-dd" formatter.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private Toast lastToast;
    private Toast toast;
    /**
     * Guards against opening a second date picker; it is cleared by the dialog's date-set callback
     * or its cancel button.
     */
    private boolean dialogShowing = false;
    /**
     * Starts as an empty composite and is replaced by the chat-events subscription's handle in
     * onSubscribe; disposeSubscription sets it to null once disposed.
     */
    private Disposable disposable = new CompositeDisposable();
    /**
     * Category id of the single spinner last touched, or -1 when no touch is pending. It separates
     * user picks from the selection events the spinner fires while it is being bound.
     */
    private int mItemClicked = -1;

    private void onMicroPaymentClicked(View view) {
        openMicroPayment();
    }

    /**
     * The cat argument is the spinner's tag, which showMultiCategories sets to the category id;
     * untagged spinners send nothing.
     */
    private void onMultiCatSelected(Integer[] selectedIDs, Object cat) {
        if (cat != null) {
            int catId = (int) cat;
            AppLog.log("OkClick.selected: %s - cat: %s", Arrays.toString(selectedIDs), catId);
            getPresenter().updateMultiCat(catId, selectedIDs);
        }
    }

    /**
     * Scrolls the content so the vertical offset of the date-of-birth field's bottom edge reaches
     * the top of the scroll view.
     */
    private void onScrollToBottomClicked(View view) {
        binding.profileScrollView.smoothScrollTo(0, binding.profileDetails.dobField.getBottom());
    }

    /**
     * The right-hand icon doubles as the save button: a focused field shows the done icon and an
     * unfocused one shows the edit icon.
     */
    private static void updateEditIcon(EditText field, View view, boolean hasFocus) {
        if (hasFocus) {
            field.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_accent, 0);
        }
        else {
            field.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black, 0);
        }
    }

    /**
     * Detects a tap on the right-hand icon of an editable field and sends the text only if it
     * differs from the last value saved in the field's tag. Returning false leaves the touch to
     * the EditText, so focus and cursor placement still work.
     */
    private boolean onEditTouch(EditText field, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (field != null) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon set by updateEditIcon.
                if (field.getCompoundDrawables()[2] != null) {
                    // The tap counts as an icon hit when its raw X falls within one icon width of
                    // the field's right edge; with a right edge of 1000 and a 48px icon, any X of
                    // 952 or more counts.
                    if (motionEvent.getRawX() >= (field.getRight() - field.getCompoundDrawables()[2].getBounds().width())) {
                        Object tagId = field.getTag(R.id.profile_details_edit_id);
                        if (tagId != null) {
                            int editId = (int) tagId;
                            Object originalEntry = field.getTag(R.id.profile_details_edit_value);
                            String entry = originalEntry != null? (String) originalEntry : "";
                            String newEntry = field.getText().toString();
                            // The tag is updated before sending, so a second tap with unchanged
                            // text sends nothing more.
                            if (!entry.equals(newEntry)) {
                                field.setTag(R.id.profile_details_edit_value, newEntry);
                                sendEditField(editId, newEntry);
                            }
                        }
                    }
                }
            }
        }
        // The touch is never consumed, so normal text editing goes on.
        return false;
    }

    /**
     * Called by the date picker with a zero-based month, which Calendar.MONTH also uses, so it can
     * be stored unchanged.
     */
    private void onDobSet(SimpleDateFormat simpleDateFormat, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        dobCalendar.set(Calendar.YEAR, year);
        dobCalendar.set(Calendar.MONTH, monthOfYear);
        dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        binding.profileDetails.dobField.setText(simpleDateFormat.format(dobCalendar.getTime()));
        // The field's final text is formatDob's day, month name and year, which replaces the
        // yyyy-MM-dd text written just before.
        selectedDob = formatDob(dobCalendar);
        binding.profileDetails.dobField.setText(selectedDob);
        AppLog.log("setupDobField.mSelectedDob: %s", selectedDob);
        // The day of the month goes in as the id argument, so sendDobUpdate puts it under "value"
        // beside the formatted text.
        sendDobUpdate(dayOfMonth, selectedDob);
        // Clearing the flag here lets the next touch on the field open the picker again.
        dialogShowing = false;
        binding.profileDetails.dobField.clearFocus();
    }

    private void hideKeyboard() {
        Utils.hideKeyboardFromActivity(getActivity());
    }

    /**
     * The field opens the date picker instead of taking typed input; the keyboard is hidden 100ms
     * later, once it has had a chance to appear. Returning false keeps normal touch handling.
     */
    private boolean onDobTouch(View view, MotionEvent motionEvent) {
        new Handler().postDelayed(this::hideKeyboard, 100);
        if (!dialogShowing) {
            showDatePicker();
        }
        return false;
    }

    /**
     * Only the cancel button is added to the dialog and it cannot be cancelled otherwise, so these
     * buttons and onDobSet are the ways the flag gets reset.
     */
    private void onDobDialogButton(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE || which == DialogInterface.BUTTON_POSITIVE) {
            dialogShowing = false;
        }
    }

    private void onMembershipButtonClicked(View view) {
        openMembershipStatus();
    }

    private void onVipButtonClicked(View view) {
        openVipUpgrade();
    }

    /**
     * Stores both ids in static fields rather than fragment arguments, so the latest call sets the
     * ids used by every instance.
     */
    public static ProfileDetailsFragment newInstance(String profileId, String mainmediaId) {
        sProfileId = profileId;
        sMainMediaId = mainmediaId;
        return new ProfileDetailsFragment();
    }

    private void onGalleryClicked(View view) {
        openGallery();
    }

    /**
     * Loads the main picture into the header image, showing the thumbnail URL's image as a
     * placeholder and cross-fading to the full image once it arrives.
     */
    public void loadMainMedia(String mainMediaId) {
        if (isFragmentReady()) {
            // With no media id nothing is requested and the header keeps its current content.
            if (Utils.isEmpty(mainMediaId)) {
                return;
            }
            String mainUrl = MediaHelper.getMainMediaUrl(mainMediaId);
            String thumbUrl = MediaHelper.getThumbnailUrl(mainMediaId);

            // The thumbnail request is tied to the activity while the main request is tied to this
            // fragment; Glide uses these contexts to scope each request.
            GlideRequest<Drawable> thumbRequest = ImageLoader.with(getActivity()).load(thumbUrl);
            AppLog.log("initUserMainMedia: %s",  mainUrl);
            ImageLoader.with(this)
                    .load(mainUrl)
                    .thumbnail(thumbRequest)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(binding.ivMainPicture);
        }
    }

    @Override
    public void onRefresh() {
        // The micro-payment toolbar button is shown only while the app reports active
        // micropurchases.
        if (GaydarApp.hasActiveMicropurchases()) {
            binding.toolbarProfile.microPaymentButton.setVisibility(View.VISIBLE);
        }
        else {
            binding.toolbarProfile.microPaymentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the profile's multi-choice categories into names, selections and ids, then binds
     * each one to the spinner chosen by its category id. Categories with no matching spinner, or
     * no options, are skipped.
     */
    public void showMultiCategories(Profile profile) {
        if (isFragmentReady()) {
            if (profile != null) {
                List<FilterCategoryItems> filterCategoryItems = convertMultiCategories(profile.getMultiCategories());
                for (FilterCategoryItems catItems : filterCategoryItems) {
                    if (catItems != null) {
                        final EditMultiSpinner multiSpinner = getMultiSpinner(catItems.getCategoryId());
                        if (multiSpinner != null) {
                            // The tag carries the category id back to onMultiCatSelected when the
                            // user confirms a choice.
                            multiSpinner.setTag(catItems.getCategoryId());
                            multiSpinner.setItems(
                                catItems.getNames(),
                                catItems.getSelected(),
                                catItems.getIds()
                            );
                            multiSpinner.setMultiSpinnerListener(multiSpinnerListener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the date of birth, headline, about text, optional details 9 and 10, and the commercial
     * block. Each editable field is tagged with the id later sent to the presenter and with its
     * current value, so onEditTouch can tell whether the text changed.
     */
    public void bindProfileDetails(Profile profile) {
        if (isFragmentReady()) {
            if (profile != null) {
                // This is where dobCalendar and dateSetListener get set up, which showDatePicker
                // needs.
                setupDobField(profile.getDateOfBirth());
                binding.profileDetails.headline.setText(profile.getHeadline());
                // Edit ids 0 and 1 belong to headline and about text; 9, 10 and 11 are the detail
                // ids looked up in the profile's details.
                binding.profileDetails.headline.setTag(R.id.profile_details_edit_id, 0);
                binding.profileDetails.headline.setTag(R.id.profile_details_edit_value, profile.getHeadline());
                setupEditField(binding.profileDetails.headline);
                binding.profileDetails.aboutMe.setText(profile.getAboutMe());
                binding.profileDetails.aboutMe.setTag(R.id.profile_details_edit_id, 1);
                binding.profileDetails.aboutMe.setTag(R.id.profile_details_edit_value, profile.getAboutMe());
                setupEditField(binding.profileDetails.aboutMe);
                // A detail row is shown only when the profile has a non-empty description for that
                // detail id; otherwise its container is hidden.
                if (!Utils.isEmpty(getDetailDescription(profile, 9))) {
                    binding.profileDetails.detail9Container.setVisibility(View.VISIBLE);
                    String detailVal = getDetailValue(profile, 9);
                    binding.profileDetails.detail9Value.setText(detailVal);
                    binding.profileDetails.detail9Value.setTag(R.id.profile_details_edit_id, 9);
                    binding.profileDetails.detail9Value.setTag(R.id.profile_details_edit_value, detailVal);
                    setupEditField(binding.profileDetails.detail9Value);
                }
                else {
                    binding.profileDetails.detail9Container.setVisibility(View.GONE);
                }
                if (!Utils.isEmpty(getDetailDescription(profile, 10))) {
                    binding.profileDetails.detail10Container.setVisibility(View.VISIBLE);
                    String detailVal = getDetailValue(profile, 10);
                    binding.profileDetails.detail10Value.setText(detailVal);
                    binding.profileDetails.detail10Value.setTag(R.id.profile_details_edit_id, 10);
                    binding.profileDetails.detail10Value.setTag(R.id.profile_details_edit_value, detailVal);
                    setupEditField(binding.profileDetails.detail10Value);
                }
                else {
                    binding.profileDetails.detail10Container.setVisibility(View.GONE);
                }
                // Detail 11's description becomes the label and its value the editable text, and
                // both extra commercial views follow the container's visibility.
                if (profile.isCommercial()) {
                    binding.profileDetails.commercialContainer.setVisibility(View.VISIBLE);
                    String detailName = getDetailDescription(profile, 11);
                    binding.profileDetails.nonEscortServiceLabel.setText(detailName);
                    String detailVal = getDetailValue(profile, 11);
                    binding.profileDetails.commercialValue.setText(detailVal);
                    binding.profileDetails.commercialValue.setTag(R.id.profile_details_edit_id, 11);
                    binding.profileDetails.commercialValue.setTag(R.id.profile_details_edit_value, detailVal);
                    setupEditField(binding.profileDetails.commercialValue);
                    binding.profileDetails.commercialExtraA.setVisibility(View.VISIBLE);
                    binding.profileDetails.commercialExtraB.setVisibility(View.VISIBLE);
                }
                else {
                    binding.profileDetails.commercialContainer.setVisibility(View.GONE);
                    binding.profileDetails.commercialExtraA.setVisibility(View.GONE);
                    binding.profileDetails.commercialExtraB.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean fromUser, boolean b1) {
        // Parallax: the picture moves at half the scroll speed, so scrolling by 300px shifts it
        // down 150px.
        binding.ivMainPicture.setTranslationY(scrollY >> 1);
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onDownMotionEvent() {
    }

    /**
     * Builds one adapter per single-choice category that has a spinner, selects the option marked
     * as selected, and wires touch and selection listeners that send only user-made picks.
     */
    public void bindSingleCategories(Profile profile) {
        if (isFragmentReady()) {
            if (profile != null) {
                List<GCategory> singleCats = profile.getSingleCategories();
                if (!Utils.isEmpty(singleCats)) {
                    for (GCategory category : singleCats) {
                        final Spinner catSpinner = getSingleSpinner(category.getId());
                        if (catSpinner != null) {
                            // Stays 0 when no option is selected; if several are marked, the last
                            // marked one wins, so options A, B*, C give index 1.
                            int selectedIndex = 0;
                            List<SimpleKeyValue> simpleListItems = new ArrayList<>();
                            List<GOption> options = category.getOptions();
                            int optionsSize = options.size();

                            for (int i = 0; i < optionsSize; i++) {
                                GOption option = options.get(i);
                                // Each option becomes a key of the option id and a value of its
                                // description; ArrayAdapter shows each item's toString text.
                                if (option.isSelected()) {
                                    selectedIndex = i;
                                }
                                simpleListItems.add(new SimpleKeyValue(option.getId(), option.getDescription()));
                            }
                            ArrayAdapter<SimpleKeyValue> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, simpleListItems);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            catSpinner.setTag(category.getId());
                            catSpinner.setAdapter(adapter);
                            catSpinner.setSelection(selectedIndex);
                            // The listener is attached after setSelection; any selection event
                            // fired during binding is ignored because mItemClicked is still -1.
                            catSpinner.setOnItemSelectedListener(singleCatSelectedListener);
                            catSpinner.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    // Recording the tag on ACTION_DOWN marks the next selection on
                                    // this spinner as user-made.
                                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                        AppLog.log("loadSingleCatSpinners.onClick: %s", view.getTag());
                                        if (view.getTag() != null) {
                                            mItemClicked = (int) view.getTag();
                                        }
                                        else {
                                            mItemClicked = -1;
                                        }
                                    }
                                    // The touch is not consumed, so the spinner still opens its
                                    // drop-down.
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a single-category change only after a touch has set mItemClicked. The category id
     * comes from the spinner's own tag, not from mItemClicked.
     */
    private AdapterView.OnItemSelectedListener singleCatSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            AppLog.log("onItemSelected.mItemClicked: %s", mItemClicked);
            // Filters out selections that no touch came before, such as the one set while binding.
            if (mItemClicked != -1) {
                if (adapterView != null) {
                    if (adapterView.getTag() != null) {
                        int catId = (int) adapterView.getTag();
                        SimpleKeyValue item = (SimpleKeyValue)adapterView.getItemAtPosition(position);
                        AppLog.log("onItemSelected.value: %s - listId: %s - optionId: %s", item.getValue(), adapterView.getTag(), item.getKey());
                        // Reset before sending so that later programmatic selections are ignored
                        // again.
                        mItemClicked = -1;
                        getPresenter().updateSingleCat(catId, item.getKey());
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // A cancelled pick clears the pending touch so a later programmatic selection is not
            // sent.
            mItemClicked = -1;
            AppLog.log("onNothingSelected %s", adapterView.getTag());
        }
    };

    public void setPresenter(CategoryUpdater presenter) {
        this.presenter = presenter;
    }

    /**
     * Makes the picture and the anchor view as tall as viewHeight; they share one LayoutParams
     * object, so both get the same height.
     */
    public void updateLayoutHeight() {
        ViewGroup.LayoutParams params = binding.ivMainPicture.getLayoutParams();
        params.height = viewHeight;
        binding.ivMainPicture.setLayoutParams(params);
        binding.anchor.setLayoutParams(params);
    }

    /**
     * Wires the icon swap on focus and the tap-to-save on the right-hand icon; the field needs its
     * edit id and value tags set before a save can be sent.
     */
    public void setupEditField(final EditText field) {
        field.setOnFocusChangeListener((view, hasFocus) -> updateEditIcon(field, view, hasFocus));
        field.setOnTouchListener((view, motionEvent) -> onEditTouch(field, view, motionEvent));
    }

    /**
     * Parses the stored date of birth into dobCalendar, shows it in formatDob's form, and installs
     * the date-set and touch listeners that drive the picker.
     */
    public void setupDobField(String dobString) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dobCalendar = Utils.parseDate(dobString);
        binding.profileDetails.dobField.setText(formatDob(dobCalendar));
        selectedDob = formatDob(dobCalendar);
        // The formatter is captured here so onDobSet gets it along with the picker's values.
        dateSetListener = (view, year, monthOfYear, dayOfMonth) -> onDobSet(dateFormatter, view, year, monthOfYear, dayOfMonth);
        binding.profileDetails.dobField.setOnTouchListener((view, motionEvent) -> onDobTouch(view, motionEvent));
    }

    /**
     * Opens a date picker at the stored date of birth, with no day later than today minus 18 years
     * selectable. It does nothing while a picker is already open or the fragment is not ready.
     */
    public void showDatePicker() {
        if (isFragmentReady()) {
            if (!dialogShowing) {
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        R.style.AppTheme_DialogTheme, dateSetListener,
                        // Set initial date to the one provided
                        dobCalendar.get(Calendar.YEAR),
                        dobCalendar.get(Calendar.MONTH),
                        dobCalendar.get(Calendar.DATE));

                // we want to make sure people are 18 years old
                // so never let them pick a date later than today minus 18 years
                Calendar fruitNazi = Calendar.getInstance();
                // Keeps today's month and day and moves back 18 years, so the latest selectable
                // day is the same day and month 18 years earlier.
                final int mYear = fruitNazi.get(Calendar.YEAR) - 18;
                final int mMonth = fruitNazi.get(Calendar.MONTH);
                final int mDay = fruitNazi.get(Calendar.DAY_OF_MONTH);
                fruitNazi.set(mYear, mMonth, mDay);
                // setMaxDate takes milliseconds, so the adjusted calendar's time in millis is
                // passed.
                dpd.getDatePicker().setMaxDate(fruitNazi.getTimeInMillis());

                // Cancel must go through onDobDialogButton, otherwise dialogShowing would stay
                // true and block every later picker.
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.action_cancel), (dialog, which) -> onDobDialogButton(dialog, which));
                // Not cancelable, so back or an outside tap cannot close the dialog without
                // resetting dialogShowing.
                dpd.setCancelable(false);
                dpd.show();
                // Set after show, so the touch handler and this method will not open a second
                // dialog while this one is up.
                dialogShowing = true;
            }
        }
    }

    public void openMembershipStatus() {
        // Open the membership status activity
        Intent intent = new Intent(getActivity(), MembershipStatusActivity.class);
        // These flags bring an existing membership status screen to the front and clear what is
        // above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The gallery button is shown only when the app's user status string equals this profile's id;
     * a null profile or empty status hides it.
     */
    public void updateVerifiedBadge(Profile profile) {
        if (profile != null
                && !Utils.isEmpty(GaydarApp.getUserStatus())
                && GaydarApp.getUserStatus().equals(profile.getProfileId())) {
            binding.toolbarProfile.galleryButton.setVisibility(View.VISIBLE);
        }
        else {
            binding.toolbarProfile.galleryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the day number under "value" and the formatted date under "Text", and hands them to
     * the presenter's onSaveError with id 2.
     */
    public void sendDobUpdate(int id, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put("value", id);
            json.put("Text", value);
            getPresenter().onSaveError(2, json.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
            onPositionChanged(R.string.profile_update_failed);
        }
    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Users who are neither active subscribers nor able to hide upgrades get a become-VIP button
     * that opens payment; everyone else gets a membership button that opens the status screen.
     */
    public void updateMembershipButton() {
        final boolean allFeatures = GaydarApp.getUserFeatures().canHideUpgrades();
        GaydarApp.isOverrideActive();
        if (!GaydarApp.getMembershipInfo().isActiveSubscriber() && !allFeatures) {
            binding.btnMembership.setText(R.string.action_become_vip);
            binding.btnMembership.setOnClickListener(this::onVipButtonClicked);
        }
        else {
            binding.btnMembership.setText(R.string.action_membership);
            binding.btnMembership.setOnClickListener(this::onMembershipButtonClicked);
        }
    }

    /**
     * Wraps the new text as {"value": text} and passes it with the field's edit id to the
     * presenter's onSaveResult.
     */
    public void sendEditField(int id, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put("value", value);
            // JSONObject.put throws JSONException, which is caught below and shown as an
            // update-failed toast.
            getPresenter().onSaveResult(id, json.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
            onPositionChanged(R.string.profile_update_failed);
        }
    }

    /**
     * Shows the given string resource as a long toast, cancelling the previous one first so
     * messages don't queue up.
     */
    @Override
    public void onPositionChanged(int rid) {
        if (isFragmentReady()) {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = Toast.makeText(getActivity(), rid, Toast.LENGTH_LONG);
            lastToast.show();
        }
    }

    /**
     * Besides showing the name, it updates the static profile id and name from the loaded profile.
     */
    public void showProfileName(Profile profile) {
        if (isFragmentReady()) {
            if (profile != null) {
                sProfileId = profile.getProfileId();
                sProfileName = profile.getProfileName();
                binding.lblUserName.setText(profile.getProfileName());
            }
        }
    }

    public void openVipUpgrade() {
        // Open the membership payment activity
        Analytics.logEvent("view_edit_upgrade", "type_personal_profile");
        Intent intent = new Intent(getActivity(), MembershipPaymentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void resetLoadCount() {
        loadCount = 0;
    }

    /**
     * Passes a SUBSCRIPTION=true result back to whatever started the host activity, then finishes
     * it with a slide-out animation.
     */
    public void finishWithSubscription() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("SUBSCRIPTION", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
        }
    }

    /**
     * Safe to call more than once: after disposing, the field is set to null, so a second call
     * skips.
     */
    public void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            AppLog.log("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Point viewSize = new Point();
        if (isFragmentReady()) {
            getActivity().getWindowManager().getDefaultDisplay().getSize(viewSize);
            // The picture height is the full display height minus the status bar, so it fills the
            // first screen under the toolbar.
            viewHeight = viewSize.y - ResourceUtils.getStatusBarHeight(getActivity(), true);
            updateLayoutHeight();
            // Starts at the top so the picture's parallax offset begins at zero.
            binding.profileScrollView.scrollVerticallyTo(0);
            binding.profileScrollView.fullScroll(View.FOCUS_BACKWARD);
            binding.profileScrollView.setScrollViewCallbacks(this);
            binding.tvEditProfile.setOnClickListener(this::onScrollToBottomClicked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with this request code and a true SUBSCRIPTION extra closes the screen;
        // any other result is ignored.
        if (requestCode == subscriptionRequestCode) {
            if (data != null) {
                boolean subscribed = data.getBooleanExtra("SUBSCRIPTION", false);
                if (subscribed) {
                    finishWithSubscription();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = ProfileEditBinding.inflate(inflater, container, false);
        RelativeLayout rootView = binding.getRoot();
        if (isFragmentReady()) {
            // The binding is inflated before this check, so rootView is returned even when the
            // fragment is not ready.
            toolbarHeight = ResourceUtils.dpToPx(70.0F, getActivity());
            ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbarProfile.toolbar);
            // The toolbar starts fully transparent (alpha 0) over the main picture.
            binding.toolbarProfile.toolbar.setBackgroundColor(ResourceUtils.withAlpha(0.0f, ContextCompat.getColor(getActivity(), R.color.primary)));
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Subscribes to the app's chat message events on the io scheduler and observes them on
            // the main thread. onSubscribe stores the handle that disposeSubscription later
            // releases.
            GaydarApp.getChatMessageEvents().asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            AppLog.log("onSubscribe: disposable init");
                            // Replaces the initial empty composite, so disposeSubscription
                            // releases this subscription.
                            disposable = d;
                        }

                        @Override
                        public void onNext(Object value) {
                            isFragmentReady();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            // Runs after the binding exists, since initProfile sets toolbar click listeners and
            // fills views through it.
            initProfile();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cleanup is skipped when there is no activity, so the presenter is stopped and the
        // binding released only while one is attached.
        if (getActivity() != null) {
            getPresenter().stop();
            ImageLoader.get(getActivity()).clearMemory();
            binding = null;
            presenter = null;
            toast = null;
            // Runs after binding and presenter are nulled; it only touches the disposable.
            disposeSubscription();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with stop in onStop, so the presenter is active only while the fragment is
        // visible.
        getPresenter().subscribe();
        updateMembershipButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onDestroy calls stop again; getPresenter makes a new presenter if the old one was
        // cleared.
        getPresenter().stop();
    }

    /**
     * Turns each category into parallel arrays of option names, selection flags and ids of equal
     * length. Null categories and categories with null or empty options are left out, and null or
     * empty input gives an empty list.
     */
    public List convertMultiCategories(List<GCategory> multiCategories) {
        List<FilterCategoryItems> converted = new ArrayList<>();
        if (multiCategories != null && !multiCategories.isEmpty()) {
            int catSize = multiCategories.size();
            for (int i = 0; i < catSize; i++) {
                // Indexes line up across the three arrays, so names[c], selected[c] and ids[c] all
                // describe option c.
                if (multiCategories.get(i) != null) {
                    FilterCategoryItems categoryItems = new FilterCategoryItems();
                    GCategory cat = multiCategories.get(i);
                    categoryItems.setCategoryId(cat.getId());
                    List<GOption> optionList = cat.getOptions();
                    // Categories without options are not added, so no spinner is bound for them.
                    if (optionList != null && !optionList.isEmpty()) {
                        String[] names = new String[optionList.size()];
                        boolean[] selected = new boolean[optionList.size()];
                        Integer ids[] = new Integer[optionList.size()];
                        for (int c = 0; c < optionList.size(); c++) {
                            names[c] = optionList.get(c).getDescription();
                            selected[c] = optionList.get(c).isSelected();
                            ids[c] = optionList.get(c).getId();
                        }

                        categoryItems.setNames(names);
                        categoryItems.setSelected(selected);
                        categoryItems.setIds(ids);

                        converted.add(categoryItems);
                    }
                }
            }
        }

        return converted;
    }

    /**
     * Lazily builds a presenter for the current static profile id. After onDestroy nulls the
     * field, the next call builds a new one.
     */
    public CategoryUpdater getPresenter() {
        if (presenter == null) {
            presenter = new ProfileDetailsPresenter(this, sProfileId);
        }
        return presenter;
    }

    /**
     * Returns the description of the first detail with this id, or an empty string when the
     * profile, its details or a match is missing.
     */
    public String getDetailDescription(Profile profile, int detailId) {
        if (profile != null && !Utils.isEmpty(profile.getDetails())) {
            for (ProfileDetail detail : profile.getDetails()) {
                if (detail.getDetailId() == detailId) {
                    return detail.getDescription();
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getDetailDescription but returns the detail's value; a missing match gives
     * "".
     */
    public String getDetailValue(Profile profile, int detailId) {
        if (profile != null && !Utils.isEmpty(profile.getDetails())) {
            for (ProfileDetail detail : profile.getDetails()) {
                if (detail.getDetailId() == detailId) {
                    return detail.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Entry point for profile data: stores the profile, then refreshes buttons, name, gallery
     * visibility, text fields and both kinds of category spinners in that order. It does nothing
     * for a null profile or a fragment that is not ready.
     */
    @Override
    public void onProfileLoaded(Profile profile) {
        if (isFragmentReady()) {
            if (profile != null) {
                // Stored in the static field, so the latest loaded profile is shared by every
                // instance.
                sProfile = profile;
                resetLoadCount();
                updateMembershipButton();
                showProfileName(profile);
                updateVerifiedBadge(profile);
                onRefresh();
                bindProfileDetails(profile);
                bindSingleCategories(profile);
                showMultiCategories(profile);
            }
        }
    }

    /**
     * Maps a multi-choice category id to its spinner; id 5 and any id above 8 have no spinner.
     */
    public EditMultiSpinner getMultiSpinner(int categoryId) {
        switch (categoryId) {
            case 0:
                return binding.profileDetails.likeToMeetSpinner;
            case 1:
                return binding.profileDetails.lookingForSpinner;
            case 2:
                return binding.profileDetails.inBedroomSpinner;
            case 3:
                return binding.profileDetails.tribesSpinner;
            case 4:
                return binding.profileDetails.interestsSpinner;
            case 6:
                return binding.profileDetails.languagesSpokenSpinner;
            case 7:
                return binding.profileDetails.servicesSpinner;
            case 8:
                return binding.profileDetails.availabilitySpinner;

            // A null return makes showMultiCategories skip the category.
            default:
                return null;
        }
    }

    /**
     * Maps a single-choice category id to its spinner; id 10 and ids above 12 have no spinner and
     * are skipped by bindSingleCategories.
     */
    public Spinner getSingleSpinner(int categoryId) {
        switch (categoryId) {
            case 0:
                return binding.profileDetails.relationshipStatusSpinner;
            case 1:
                return binding.profileDetails.heightSpinner;
            case 2:
                return binding.profileDetails.bodyTypeSpinner;
            case 3:
                return binding.profileDetails.bodyHairSpinner;
            case 4:
                return binding.profileDetails.orientationSpinner;
            case 5:
                return binding.profileDetails.outSpinner;
            case 6:
                return binding.profileDetails.roleSpinner;
            case 7:
                return binding.profileDetails.drinkSpinner;
            case 8:
                return binding.profileDetails.smokeSpinner;
            case 9:
                return binding.profileDetails.styleSpinner;
            case 11:
                return binding.profileDetails.saferSexSpinner;
            case 12:
                return binding.profileDetails.hivStatusSpinner;
            default:
                return null;
        }
    }

    /**
     * Builds "day month-name year" with a UK month name regardless of device locale, so day 7 of
     * March in year Y gives "7 March Y".
     */
    public String formatDob(Calendar calendar) {
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.LONG gives the full month name rather than the abbreviation.
        final String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        final int year = calendar.get(Calendar.YEAR);
        return String.format(Locale.UK, "%d %s %d", day, month, year);
    }

    public void openGallery() {
        if (isFragmentReady()) {
            Analytics.logEvent("view_edit_gallery_page", "type_personal_profile");
            Intent profileEdit = new Intent(getActivity(), GalleryActivity.class);
            // Without CLEAR_TOP, an existing gallery screen is brought to the front without
            // clearing the screens above it.
            profileEdit.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(profileEdit);
        }
    }

    public void openMicroPayment() {
        Intent intent = new Intent(getActivity(), MicroPaymentStatusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * True only while the fragment is added and not detached and its activity exists and is
     * neither finishing nor destroyed; most view updates check this first.
     */
    public boolean isFragmentReady() {
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                !getActivity().isDestroyed() &&
                !isDetached() &&
                isAdded();
    }

    @Override
    public void attachView(Object presenter) {
        // The cast throws ClassCastException if the object passed in is not a CategoryUpdater.
        setPresenter((CategoryUpdater) presenter);
    }

    /**
     * Wires the toolbar buttons, starts the picture load and binds a sparse profile holding only
     * the id and media id. It then asks the presenter for the full details.
     */
    public void initProfile() {
        binding.toolbarProfile.galleryButton.setOnClickListener(this::onGalleryClicked);
        binding.toolbarProfile.microPaymentButton.setOnClickListener(this::onMicroPaymentClicked);
        // A placeholder profile, so the screen can bind before the full details arrive.
        sProfile = new Profile();
        sProfile.setProfileId(sProfileId);
        sProfile.setMainMediaId(sMainMediaId);

        loadMainMedia(sMainMediaId);
        // Binding the sparse profile also runs setupDobField, which sets up dobCalendar before any
        // touch can open the date picker.
        onProfileLoaded(sProfile);
        // Asks the presenter for this id's full details.
        getPresenter().getProfileDetails(sProfileId);
    }
}
