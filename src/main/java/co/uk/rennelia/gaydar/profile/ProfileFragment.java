/*
 * Shows member profiles one page at a time in a swipeable parallax pager, with header text, an
 * about card, single and multi category cards, and wink, favourite, message and block buttons
 * below it. The profile list, current position, type and shown user's details live in static
 * fields that newInstance writes before the fragment exists, so every method reads that shared
 * state. User actions go to a lazily created ProfilePresenter, and its results come back through
 * the ProfileView callbacks. Profile, image and media changes arrive on the app's profile event
 * bus and are applied on the main thread. showProfileAt is the main path that redraws a page, and
 * it needs the views bound in onCreateView first.
 */
package co.uk.rennelia.gaydar.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.gallery.GalleryActivity;
import co.uk.rennelia.gaydar.image_pager.ImagePagerActivity;
import co.uk.rennelia.gaydar.internal_ads.InternalAdActivity;
import co.uk.rennelia.gaydar.internal_ads.InternalAdPicker;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.micro_status.MicroPaymentStatusActivity;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.GCategory;
import co.uk.rennelia.gaydar.models.GOption;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.ProfileDetail;
import co.uk.rennelia.gaydar.models.SimpleNameValue;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.models.UserMedia;
import co.uk.rennelia.gaydar.utils.BlockEvents;
import co.uk.rennelia.gaydar.utils.ProfileEvents;
import co.uk.rennelia.gaydar.utils.ProfileUpdateEvents;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.TextViewUtils;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.WinkEvents;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ObservableScrollCallbacks;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ObservableScrollView;
import co.uk.rennelia.gaydar.utils.views.observableScrollView.ScrollState;

import logging.Logger;

import com.github.ybq.parallaxviewpager.ParallaxViewPager;
import com.intentsoftware.addapptr.AATKit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import ads.AdsManager;
import ads.AdsSettings;
import ads.Analytics;

import adapters.ProfilePagerAdapter;

import mainthread.MainThreadSchedulers;

import workers.WorkerSchedulers;

public class ProfileFragment extends Fragment implements ProfileView, ObservableScrollCallbacks, View.OnClickListener {
	/**
	 * When true, the pager holds one profile built from userId and userPhoto, onPagerTouch blocks
	 * swipes, and image updates find the page by userId rather than by the current list entry.
	 */
	private static boolean singleProfileMode = false;

	/**
	 * Static, so this list and the fields below are shared by every instance and outlive one
	 * fragment; newInstance fills them and onDestroy sets profiles to null.
	 */
	private static ArrayList<Profile> profiles = new ArrayList<>();
	/**
	 * Index into profiles of the page on screen. The wink, favourite, block and message actions
	 * all act on it, and several of them overwrite it with the position they receive.
	 */
	private static int currentPosition;
	/**
	 * -1 means no pending position; otherwise each ProfileLoaded event also refreshes the current
	 * page image through updateProfileImage(pendingPosition).
	 */
	private static int pendingPosition = -1;
	/**
	 * Only ProfilesLoaded events whose type equals this value replace the list; it is also passed
	 * on with wink time updates and UserBlocked events.
	 */
	private static int profileType;

	/**
	 * updateUserHeader rewrites these for each page shown, so sendTrack2(userId) and a first
	 * getPresenter call see the page currently displayed.
	 */
	private static String userId, userPhoto, userName;

	/**
	 * Created lazily by getPresenter or injected through setPresenter; cleared in onDestroy.
	 */
	private ProfilePresenter presenter;
	private AdsManager adPresenter;

	@BindView(R.id.vp_profiles)
	protected ParallaxViewPager vp_profiles;

	@BindView(R.id.profile)
	protected RelativeLayout userProfile;

	@BindView(R.id.lyt_user_name)
	protected RelativeLayout lyt_user_name;

	@BindView(R.id.profile_toolbar)
	protected Toolbar mToolbarView;

	@BindView(R.id.tv_Username)
	protected TextView tv_Username;

	@BindView(R.id.tv_Distance)
	protected TextView tv_Distance;

	@BindView(R.id.profile_bottom_anchor_space)
	protected View profile_bottom_anchor;

	@BindView(R.id.cv_aboutme)
	protected CardView cv_aboutme;

	@BindView(R.id.tv_headline)
	protected TextView tv_headline;

	@BindView(R.id.tv_aboutme)
	protected TextView tv_aboutme;

	@BindView(R.id.cv_single_cats)
	protected CardView cv_single_cats;

	@BindView(R.id.ll_single_cats)
	protected LinearLayout ll_single_cats;

	@BindView(R.id.cv_multi_cats)
	protected CardView cv_multi_cats;

	@BindView(R.id.ll_multi_cats)
	protected LinearLayout ll_multi_cats;

	@BindView(R.id.ib_message)
	protected ImageButton ib_message;

	@BindView(R.id.ib_wink)
	protected ImageButton ib_wink;

	@BindView(R.id.ib_favorite)
	protected ImageButton ib_favorite;

	@BindView(R.id.ib_block)
	protected ImageButton ib_block;

	@BindView(R.id.iv_profile_gallery)
	protected ImageView iv_profile_gallery;

	@BindView(R.id.profile_anchor)
	protected View anchor;

	@BindView(R.id.osv_profile)
	protected ObservableScrollView osv_profile;

	@BindView(R.id.iv_micro_features)
	protected ImageView iv_micro_features;

	/**
	 * The full-screen block/report dialog from showReportDialog. It is set to null after a
	 * successful report or block, so isOptionsDialogShowing then returns false.
	 */
	private AlertDialog optionsDialog;

	/**
	 * Holds the profile bus subscription once onSubscribe runs, so disposeSubscription can end it
	 * in onDestroy.
	 */
	private Disposable disposable;

	@BindView(R.id.ll_non_esc_services)
	protected LinearLayout ll_non_esc_services;

	@BindView(R.id.ll_last_online)
	protected LinearLayout ll_last_online;

	@BindView(R.id.iv_adult_flag)
	protected ImageView iv_adult_flag;

	@BindView(R.id.tv_last_online)
	protected TextView tv_last_online;

	@BindView(R.id.tv_non_esc_services)
	protected TextView tv_non_esc_services;

	@BindView(R.id.tv_non_esc_services_label)
	protected TextView tv_non_esc_services_label;

	@BindView(R.id.iv_last_online_line)
	protected ImageView iv_last_online_line;

	@BindView(R.id.iv_aboutme_line)
	protected ImageView iv_aboutme_line;

	@BindView(R.id.ll_aboutme)
	protected LinearLayout ll_aboutme;

	/**
	 * Pixel limit for how far the name bar follows the scroll. 280 is only the start value;
	 * onCreateView replaces it with 70dp converted to pixels.
	 */
	private int headerHeight = 280;
	/**
	 * Screen height minus system bars. onActivityCreated computes it and resizePager applies it.
	 */
	private int pagerHeight;
	/**
	 * Request code for the chat screen started from onClick; onActivityResult only reacts to
	 * results that carry it.
	 */
	private int activityResultCode = 358;

	/**
	 * Bound to the main looper, so scheduleHeaderUpdate runs the ad choice after the current UI
	 * work has finished.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The last toast shown. It is cancelled before a new one is made, so messages replace each
	 * other instead of queueing.
	 */
	private Toast toast;

	private ProfilePagerAdapter profilePagerAdapter;

	/**
	 * Set by replaceProfiles; while it is true, onPagerTouch consumes touches on the pager.
	 */
	private boolean profilesReloaded = false;

	/**
	 * Number of single-category pairs laid out since the last clearCategories;
	 * updateSingleCatsVisibility hides the card when this is zero.
	 */
	private int singleCatCount = 0;

	/**
	 * Kept so showMicroPaymentOffer does not open a second dialog while one is still on screen.
	 */
	private MicroPaymentDialog microPaymentDialog;

	public ProfileFragment() {
		// Gives disposable a non-null start value; the Observer's onSubscribe in onCreateView
		// replaces it with the real subscription.
		disposable = new io.reactivex.disposables.a_2();
	}

	/**
	 * Stores every argument in the static fields and returns a fragment with no arguments bundle,
	 * so these fields are the only way state reaches it. A null or empty list keeps the previous
	 * static list. A non-empty list is copied into a new ArrayList, so adding to or removing from
	 * the caller's list does not change the pager's list.
	 */
	public static ProfileFragment newInstance(List<Profile> profilesList,
											  String profileUserId,
											  String profileUserName,
											  String profileUserPhoto,
											  int position,
											  int type,
											  boolean singleMode,
											  int pendingPos) {

		if (!Utils.isEmpty(profilesList)) {
			profiles = new ArrayList<>();
			profiles.addAll(profilesList);
		}

		userId = profileUserId;
		userName = profileUserName;
		userPhoto = profileUserPhoto;
		currentPosition = position;
		profileType = type;
		singleProfileMode = singleMode;
		pendingPosition = pendingPos;

		return new ProfileFragment();
	}

	/**
	 * Joins the names of the selected options with ", ". For example, A selected, B not and C
	 * selected give "A, C"; no selection gives "".
	 */
	public String joinOptionNames(List<GOption> subOptions) {
		if (Utils.isEmpty(subOptions)) return "";

		int arraySize = subOptions.size();
		List<String> options = new ArrayList<>();
		for (int i = 0; i < subOptions.size(); i++) {
			GOption option = subOptions.get(i);
			if (option.isSelected()) {
				options.add(option.getName());
			}
		}
		return arraySize > 0 ? TextUtils.join(", ", options) : "";
	}

	/**
	 * Records the position as current, then asks the presenter to wink at that profile's user; the
	 * result returns through onWinkResult with the same position. Nothing is sent for -1, an
	 * out-of-range index, a null entry or an inactive fragment.
	 */
	public void sendWinkForPosition(int position) {
		if (position != -1) {
			currentPosition = position;

			if (isFragmentActive() && !Utils.isEmpty(profiles) && position < profiles.size()) {
				Profile profile = profiles.get(position);
				if (profile != null) {
					getPresenter().sendWink(profile.getUserId(), position);
				}
			}
		}
	}

	/**
	 * Built on first use with the static userId of that moment; later page changes do not rebuild
	 * it.
	 */
	public ProfilePresenter getPresenter() {
		if (presenter == null) {
			presenter = new ProfilePresenterImpl(this, userId);
		}
		return presenter;
	}

	/**
	 * nextInt(100) gives 0..99, and adding min shifts this to 1..100, with each value equally
	 * likely.
	 */
	public int randomPercent() {
		Random rn = new Random();

		int max = 100;
		int min = 1;

		int range = max - min + 1;
		return rn.nextInt(range) + min;
	}

	/**
	 * Reads the server timestamp as UTC and renders it relative to now, to the minute, with
	 * abbreviated units. The first parse and format both use the default zone and cancel out.
	 * Reparsing that wall-clock text as UTC is the step that applies the zone, and the destSdf
	 * format/parse pair keeps the same instant. Any failure, including a null input, is caught and
	 * returns "", which hides the last-online row in updateSectionVisibility.
	 */
	public String formatRelativeTime(String dateString) {

		String finalDate = "";

		try {
			//formatDate
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date createdAt = dateFormat.parse(dateString);
			String initDate = localDateFormat.format(createdAt);

			//getLocalDate
			localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			localDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date parsedDate = localDateFormat.parse(initDate);

			SimpleDateFormat destSdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
			destSdf.setTimeZone(TimeZone.getDefault());

			String convertedString = destSdf.format(parsedDate);
			Date pastDate = destSdf.parse(convertedString);

			//receive difference
			Date currentDate = new Date();
			finalDate = DateUtils.getRelativeTimeSpanString(pastDate.getTime(),
					currentDate.getTime(),
					DateUtils.MINUTE_IN_MILLIS,
					DateUtils.FORMAT_ABBREV_ALL).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return finalDate;
	}

	/**
	 * Gives the adapter the new wink time for that user, then posts WinkTimeUpdated for other bus
	 * listeners even when no adapter exists yet.
	 */
	@Override
	public void onWinkTimeUpdated(String userId, int winkTime) {
		if (profilePagerAdapter != null) {
			profilePagerAdapter.updateWinkTime(userId, winkTime, profileType);
		}
		GaydarApp.getWinkTimeBus().post(new ProfileUpdateEvents.WinkTimeUpdated());
	}

	/**
	 * Returns null for an empty list, an out-of-range index, a null entry or an entry with an
	 * empty user id; onClick opens chat only for a non-null result.
	 */
	public UserInfo buildUserInfo(List<Profile> profiles, int position) {
		UserInfo userInfo = null;

		if (!Utils.isEmpty(profiles) && position < profiles.size()) {
			Profile profile = profiles.get(position);

			if (profile != null) {
				if (!Utils.isEmpty(profile.getUserId())) {
					userInfo = new UserInfo();
					userInfo.setUserId(profile.getUserId());
					userInfo.setUserName(profile.getUserName());
					userInfo.setUserPhoto(profile.getPhoto());
					userInfo.setPosition(position);
				}
			}
		}

		return userInfo;
	}

	/**
	 * All four action buttons share onClick, which dispatches on the view id.
	 */
	public void setClickListeners() {
		ib_message.setOnClickListener(this);
		ib_favorite.setOnClickListener(this);
		ib_wink.setOnClickListener(this);
		ib_block.setOnClickListener(this);
	}

	public void openGallery() {
		if (isFragmentActive()) {
			startActivity(new Intent(getActivity(), GalleryActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
	}

	/**
	 * Guard used before most UI work. The host activity must exist and must not be finishing or
	 * destroyed, and the fragment must be added and not detached.
	 */
	public boolean isFragmentActive() {
		return getActivity() != null &&
				!getActivity().isFinishing() &&
				!getActivity().isDestroyed() &&
				!isDetached() && isAdded();
	}

	@Override
	public void onScrollChanged(int dy, boolean firstScroll, boolean dragging) {
		// The pager moves at half the scroll distance for the parallax effect: a dy of 200 shifts
		// it by 100 pixels.
		vp_profiles.setTranslationY(dy >> 1);

		// The name bar follows the scroll one to one up to headerHeight and then stays put. With
		// headerHeight at 210 px, a dy of 300 pins it at 210.
		if (dy <= headerHeight) {
			lyt_user_name.setTranslationY(dy);
		} else {
			lyt_user_name.setTranslationY(headerHeight);
		}
	}

	/**
	 * Opens the full-screen image pager on the current profile's media, starting at the index the
	 * adapter reports for that list. Does nothing until setupPager has created the adapter.
	 */
	public void openImagePager() {
		if (profilePagerAdapter != null) {
			ArrayList<UserMedia> images = profilePagerAdapter.getUserMedia(currentPosition);
			int actualPosition = profilePagerAdapter.getMediaPosition(images);

			startActivity(new Intent(getActivity(), ImagePagerActivity.class)
					.putParcelableArrayListExtra("imagesList", images)
					.putExtra("fromGallery", false)
					.putExtra("userId", userId)
					.putExtra("actualPosition", actualPosition));
		}
	}

	public void openInternalAd() {
		if (isFragmentActive()) {
			// A pickAdType result of -1 means no internal ad is available, and AdsManager.showAd
			// is used instead.
			int adType = new InternalAdPicker().pickAdType();
			Logger.debug("initInternalAdView.adType: %s", adType);
			if (adType != -1) {
				Intent intent = new Intent(getActivity(), InternalAdActivity.class);
				intent.putExtra("AdType", adType);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else {
				getAdPresenter().showAd(getContext());
			}
		}
	}

	@Override
	public void onUserBlocked(int position) {
		// The message appears even when the removal below is skipped, and the dialog is closed and
		// the activity finished in every case.
		showMessage(R.string.profile_removed_from_block_list);
		if (position != -1 && isFragmentActive() && !Utils.isEmpty(profiles) && position < profiles.size()) {
			Profile profile = profiles.get(position);
			// Removes the blocked profile from the shared list and pushes the list to the adapter.
			// Bus subscribers then receive the removed profile with its position and type.
			profiles.remove(position);
			profilePagerAdapter.setProfiles(profiles);
			profilePagerAdapter.notifyDataSetChanged();

			BlockEvents.UserBlocked events = new BlockEvents.UserBlocked(profile, position, profileType);
			GaydarApp.getBlockBus().post(events);
		}
		dismissOptionsDialog();
		optionsDialog = null;
		finishActivity();
	}

	public void dismissOptionsDialog() {
		Utils.dismissDialog(optionsDialog);
	}

	/**
	 * overridePendingTransition follows finish so the slide-down animation applies to this exit.
	 */
	public void finishActivity() {
		if (isFragmentActive()) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.profile_out, R.anim.slide_down);
		}
	}

	public void openMicroPaymentStatus() {
		startActivity(new Intent(getActivity(),
				MicroPaymentStatusActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

	/**
	 * Creates and attaches the adapter, jumps to currentPosition without animation, draws that
	 * profile and sends a track call. Multi-profile mode also wires the gallery and micro-features
	 * icons. Single mode replaces the shared list with one Profile that holds only userId and
	 * userPhoto.
	 */
	public void setupPager() {
		if (!singleProfileMode) {
			//setup a real pager data
			profilePagerAdapter = new ProfilePagerAdapter(profiles);
			profilePagerAdapter.setProfiles(profiles);
			vp_profiles.setAdapter(profilePagerAdapter);

			vp_profiles.setCurrentItem(currentPosition, false);
			lyt_user_name.setOnClickListener(this::onUserNameClicked);
			iv_profile_gallery.setOnClickListener(this::onGalleryClicked);
			iv_micro_features.setOnClickListener(this::onMicroFeaturesClicked);

			// showProfileAt with true sets currentPosition and, through updateUserHeader, userId,
			// so sendTrack2 on the next line tracks the profile just shown.
			showProfileAt(currentPosition, true);
			sendTrack2(userId);
		} else {
			//single profile
			Profile singleProfile;
			profiles = new ArrayList<>();
			singleProfile = new Profile();
			singleProfile.setUserId(userId);
			singleProfile.setPhoto(userPhoto);

			profiles.add(singleProfile);

			profilePagerAdapter = new ProfilePagerAdapter(profiles);
			profilePagerAdapter.setProfiles(profiles);
			vp_profiles.setAdapter(profilePagerAdapter);

			vp_profiles.setCurrentItem(currentPosition, false);
			lyt_user_name.setOnClickListener(this::onSingleUserNameClicked);

			showProfileAt(currentPosition, true);
			sendTrack2(userId);
		}
	}

	public boolean isOptionsDialogShowing() {
		return optionsDialog != null && optionsDialog.isShowing();
	}

	/**
	 * On success the dialog is closed and forgotten; on failure it stays open so the user can
	 * submit again.
	 */
	@Override
	public void onUserReported(boolean success) {
		if (success) {
			showMessage(R.string.user_has_been_reported);
			dismissOptionsDialog();

			optionsDialog = null;
		} else {
			showMessage(R.string.failed_to_report_user);
		}
	}

	/**
	 * Stores the result on the profile and lets handleWinkResult show the matching toast. A result
	 * of 3, for example, gives the error toast and an "on" drawable tagged "disabled" in
	 * updateWinkButton.
	 */
	@Override
	public void onWinkResult(int position, int isWinkSuccessful) {
		if (position != -1) {
			currentPosition = position;

			if (isFragmentActive() && !Utils.isEmpty(profiles) && position < profiles.size()) {
				Profile profile = profiles.get(position);
				if (profile != null) {
					// Status 0 drives the success toast and the WinkSent post, and is then stored
					// as 2 so updateWinkButton draws the button as on.
					if (isWinkSuccessful == 0) {
						profile.setWinkStatus(isWinkSuccessful);
						profiles.set(position, profile);
						handleWinkResult(profile);
						profile.setWinkStatus(2);
						profiles.set(position, profile);
					} else {
						profile.setWinkStatus(isWinkSuccessful);
						profiles.set(position, profile);
						handleWinkResult(profile);
					}
					updateWinkButton(profile);
				}
			}
		}
	}

	@Override
	public void showMicroPaymentOffer() {
		if (isFragmentActive()) {
			// Feature type 31 is used both to look up cached offers and to configure the dialog.
			// With no cached offers, the membership payment screen opens instead.
			MicroPaymentsHTTP paymentsHTTP = GaydarApp.getMicroPayments(31);

			if (paymentsHTTP != null) {
				// A new dialog is created only when none exists or the previous one is no longer
				// showing.
				if (microPaymentDialog == null
						|| microPaymentDialog.getDialog() == null
						|| !microPaymentDialog.getDialog().isShowing()) {
					microPaymentDialog = new MicroPaymentDialog();
					microPaymentDialog.setFeatureType(31);
					microPaymentDialog.setMicroPayments(paymentsHTTP);
					microPaymentDialog.show(getParentFragmentManager(), "MicroPaymentDialog");
				}
			} else {
				openMembershipPayment();
			}
		}
	}

	public void openMembershipPayment() {
		if (isFragmentActive()) {
			getActivity().startActivity(new Intent(getActivity(), MembershipPaymentActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
	}

	@Override
	public void showMessage(int stringRes) {
		if (isFragmentActive()) {
			// Cancelling the previous toast first lets rapid messages replace each other instead
			// of queueing.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), stringRes, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Fills the headline and about texts. When extended details are loaded, it also fills last
	 * online and the type-11 detail, then derives each row's and divider's visibility from which
	 * texts were non-empty.
	 */
	public void updateSectionVisibility(Profile profile) {
		if (isFragmentActive() && profile != null) {
			boolean isShowHeadline = TextViewUtils.setTextIfNotEmpty(profile.getHeadline(), tv_headline, false);
			boolean isShowAbout = TextViewUtils.setTextIfNotEmpty(profile.getAboutMe(), tv_aboutme, false);

			boolean isShowLastOnline = false;
			boolean isShowNonEscList = false;
			if (profile.hasExtendedDetails()) {
				isShowLastOnline = TextViewUtils.setTextIfNotEmpty(formatRelativeTime(profile.getLastOnline()), tv_last_online, false);
				List<ProfileDetail> detailList = profile.getDetails();
				if (!Utils.isEmpty(detailList)) {
					// If several type-11 details exist, the last one's label and value are the
					// ones shown.
					for (ProfileDetail profileDetail : detailList) {
						if (profileDetail != null && profileDetail.getType() == 11) {
							tv_non_esc_services_label.setText(profileDetail.getLabel());
							isShowNonEscList = TextViewUtils.setTextIfNotEmpty(profileDetail.getValue(), tv_non_esc_services, false);
						}
					}
				}
			}

			if (!isShowLastOnline) {
				ll_last_online.setVisibility(View.GONE);
			} else {
				ll_last_online.setVisibility(View.VISIBLE);
			}

			// Worked case: with only a last-online text, the card and the last-online row show,
			// while both divider lines and the about block are hidden.
			if (!isShowNonEscList) {
				iv_aboutme_line.setVisibility(View.GONE);
				ll_non_esc_services.setVisibility(View.GONE);
			} else {
				iv_aboutme_line.setVisibility(View.VISIBLE);
				ll_non_esc_services.setVisibility(View.VISIBLE);
			}

			if (!isShowAbout && !isShowNonEscList) {
				iv_last_online_line.setVisibility(View.GONE);
			} else {
				iv_last_online_line.setVisibility(View.VISIBLE);
			}

			if (!isShowHeadline && !isShowAbout) {
				ll_aboutme.setVisibility(View.GONE);
			} else {
				ll_aboutme.setVisibility(View.VISIBLE);
			}

			if (!isShowHeadline && !isShowAbout && !isShowLastOnline && !isShowNonEscList) {
				cv_aboutme.setVisibility(View.GONE);
			} else {
				cv_aboutme.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void requestMicroPayments() {
		if (isFragmentActive()) {
			// Reads the network country from TelephonyManager, upper-cases it and asks the
			// presenter for offers for that country. Nothing is requested when the service or the
			// country is null.
			TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && tm.getNetworkCountryIso() != null) {
				String countryCode = tm.getNetworkCountryIso().toUpperCase();
				Logger.debug("getAvailableMicroPayments.countryCode: %s", countryCode);
				getPresenter().loadMicroPayments(countryCode);
			}
		}
	}

	public void scheduleHeaderUpdate() {
		if (handler != null) {
			// Posting defers maybeShowInternalAd until the current main-thread work, such as the
			// setup in onCreateView, has finished.
			handler.post(this::maybeShowInternalAd);
		}
	}

	/**
	 * Appends one vertical block per non-hidden category, holding its title, the joined selected
	 * option names and, except after the last list entry, a spaced divider. It relies on
	 * clearCategories having emptied ll_multi_cats. The card is hidden when the list is empty or
	 * every entry is null or hidden.
	 */
	public void showMultiCategories(Context context, Profile profile) {
		if (isFragmentActive() && profile != null) {
			//category list
			boolean isHidden = true;
			List<GCategory> multiCategories = profile.getMultiCategories();

			if (!Utils.isEmpty(multiCategories)) {
				for (int i = 0; i < multiCategories.size(); i++) {
					GCategory path = multiCategories.get(i);
					if (path != null && !path.isHidden()) {
						LinearLayout layout = new LinearLayout(context);
						layout.setOrientation(LinearLayout.VERTICAL);
						addMultiCatTitle(context, layout, path.getName());
						addMultiCatValue(context, layout, joinOptionNames(path.getOptions()));

						if (i < multiCategories.size() - 1) {
							addSpacedDivider(context, layout);
						}

						ll_multi_cats.addView(layout);

						isHidden = false;
					}
				}

				if (isHidden) {
					cv_multi_cats.setVisibility(View.GONE);
				} else {
					cv_multi_cats.setVisibility(View.VISIBLE);
				}
			} else {
				cv_multi_cats.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lays out pairs two per row. Each pass fills a names row and a values row from items i and
	 * i+1, and the extra i += 1 makes the loop step by two. Five pairs give rows for 0-1, 2-3 and
	 * 4, and singleCatCount reaches 5. The count is reset only by clearCategories.
	 */
	public void showSingleCategories(Context context, List<SimpleNameValue> singleCats) {
		if (isFragmentActive() && !Utils.isEmpty(singleCats) && context != null) {
			for (int i = 0; i < singleCats.size(); i++) {
				singleCatCount += 1;
				SimpleNameValue path = singleCats.get(i);

				LinearLayout layoutLeft = new LinearLayout(context);
				layoutLeft.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout layoutRight = new LinearLayout(context);
				layoutRight.setOrientation(LinearLayout.HORIZONTAL);

				// The add helpers insert at index 0, so in a full row the second item's views end
				// up left of the first item's, with a divider between them.
				addSingleCatName(context, layoutLeft, path.getName());
				addSingleCatValue(context, layoutRight, path.getValue());

				if (i + 1 < singleCats.size()) {
					singleCatCount += 1;
					path = singleCats.get(i + 1);
					addDivider(context, layoutLeft);
					addDivider(context, layoutRight);

					addSingleCatName(context, layoutLeft, path.getName());
					addSingleCatValue(context, layoutRight, path.getValue());
				}

				ll_single_cats.addView(layoutLeft);
				ll_single_cats.addView(layoutRight);
				i += 1;
			}

			updateSingleCatsVisibility();
		}
	}

	public void requestInterstitialAd() {
		// Asks the presenter to check feature type 31, the same type showMicroPaymentOffer uses.
		getPresenter().checkFeature(31);
	}

	/**
	 * Builds the single-category rows. Details come first: any entry whose type is not 0, 1 or 11
	 * and has a non-empty value becomes a label/value pair. Type 11 is shown in the about card
	 * instead. Then each single category with a selected option adds a category/option pair,
	 * unless the option name is empty or "Not specified".
	 */
	public List<SimpleNameValue> buildCategoryPairs(Profile profile) {
		List<SimpleNameValue> singleNameValuePairs = new ArrayList<>();
		if (profile != null) {
			List<ProfileDetail> list = profile.getDetails();
			List<GCategory> listCategories = profile.getSingleCategories();

			if (!Utils.isEmpty(list)) {
				for (int i = 0; i < list.size(); i++) {
					ProfileDetail path = list.get(i);

					if (path != null && path.getType() != 0 && path.getType() != 1 && path.getType() != 11) {
						if (!Utils.isEmpty(path.getValue())) {
							singleNameValuePairs.add(new SimpleNameValue(path.getLabel(), path.getValue()));
						}
					}
				}
			}

			if (!Utils.isEmpty(listCategories)) {
				for (int i = 0; i < listCategories.size(); i++) {
					GCategory singleGCategory = listCategories.get(i);
					if (singleGCategory != null && singleGCategory.getSelectedOption() != null) {
						GOption singleGOption = singleGCategory.getSelectedOption();
						if (!Utils.isEmpty(singleGOption.getName()) && !"Not specified".equals(singleGOption.getName())) {
							singleNameValuePairs.add(new SimpleNameValue(singleGCategory.getName(), singleGOption.getName()));
						}
					}
				}
			}
		}
		return singleNameValuePairs;
	}

	/**
	 * Called on every page change, so each newly shown profile starts with its content scrolled to
	 * the top.
	 */
	public void scrollToTop() {
		if (osv_profile != null && isFragmentActive()) {
			osv_profile.scrollVerticallyTo(0);
			osv_profile.fullScroll(View.FOCUS_BACKWARD);
		}
	}

	/**
	 * Page views are found by their user id tag. If no view in the pager carries it,
	 * findViewWithTag returns null and nothing is updated. Both currentPosition and the given
	 * position are passed to updateImage.
	 */
	public void updateProfileImage(int position) {
		if (profilePagerAdapter != null) {
			if (singleProfileMode) {
				if (!Utils.isEmpty(userId)) {
					View view = vp_profiles.findViewWithTag(userId);
					if (view != null) {
						profilePagerAdapter.updateImage(view, currentPosition, position);
					}
				}
			} else {
				if (profiles != null && currentPosition < profiles.size()) {
					Profile profile = profiles.get(currentPosition);
					if (profile != null && !Utils.isEmpty(profile.getUserId())) {
						View view = vp_profiles.findViewWithTag(profile.getUserId());
						if (view != null) {
							profilePagerAdapter.updateImage(view, currentPosition, position);
						}
					}
				}
			}
		}
	}

	/**
	 * Width 0 with weight 1 makes every cell in a row share the width equally; the cell is
	 * inserted at index 0 of the row.
	 */
	public void addSingleCatName(Context context, LinearLayout parent, String title) {
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.weight = 1.0f;
		tvParams.width = 0;

		tv.setLayoutParams(tvParams);
		ResourceUtils.setTextAppearance(context, tv, R.style.GCS_TextView_ProfileSingleLeft);
		parent.addView(tv, 0);
	}

	/**
	 * Sends a tracking call for the given user through the presenter.
	 */
	public void sendTrack2(String userId) {
		getPresenter().sendTrack(userId);
	}

	/**
	 * Uses the same equal-share cell layout as the name cell, plus 2dp of vertical padding, and is
	 * inserted at index 0.
	 */
	public void addSingleCatValue(Context context, LinearLayout parent, String title) {
		TextView tv = new TextView(context);
		tv.setText(title);
		int p2 = ResourceUtils.dpToPx(2.0f, context);
		tv.setPadding(0, p2, 0, p2);
		tv.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.weight = 1.0f;
		tvParams.width = 0;

		tv.setLayoutParams(tvParams);
		ResourceUtils.setTextAppearance(context, tv, R.style.GCS_TextView_ProfileSingleRight);
		parent.addView(tv, 0);
	}

	@Override
	public void setPresenter(ProfilePresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Unlike the single-category cells, this title keeps its natural width and is appended after
	 * existing children.
	 */
	public void addMultiCatTitle(Context context, LinearLayout parent, String title) {
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setGravity(Gravity.START);

		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		tv.setLayoutParams(tvParams);
		ResourceUtils.setTextAppearance(context, tv, R.style.GCS_TextView_ProfileSingleLeft);
		parent.addView(tv);
	}

	/**
	 * Uses pagerHeight, so it must run after onActivityCreated computes it. The same LayoutParams
	 * object goes to the anchor, which therefore reserves the same height in the scroll content.
	 */
	public void resizePager() {
		ViewGroup.LayoutParams params = vp_profiles.getLayoutParams();
		params.height = pagerHeight;
		vp_profiles.setLayoutParams(params);
		anchor.setLayoutParams(params);
	}

	/**
	 * Appended after the title with 2dp vertical padding, showing the joined option names.
	 */
	public void addMultiCatValue(Context context, LinearLayout parent, String value) {
		TextView tv = new TextView(context);
		tv.setText(value);
		int p2 = ResourceUtils.dpToPx(2.0f, context);
		tv.setPadding(0, p2, 0, p2);
		tv.setGravity(Gravity.START);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		tv.setLayoutParams(tvParams);
		ResourceUtils.setTextAppearance(context, tv, R.style.GCS_TextView_ProfileSingleRight);
		parent.addView(tv);
	}

	/**
	 * Shows the app's interstitial placement and logs an analytics event for it.
	 */
	public void showInterstitialAd() {
		AATKit.showPlacement(GaydarApp.getInterstitialPlacement());
		Analytics.logEvent("ad_addapptr_interstitial_appeared", "type_ad_metric");
	}

	/**
	 * A 1dp vertical line at full row height; its 0.001 weight leaves nearly all extra width to
	 * the weighted cells. It is inserted at index 0.
	 */
	public void addDivider(Context context, LinearLayout parent) {
		ImageView imgView = new ImageView(context);
		imgView.setBackgroundColor(ResourceUtils.getColor(context, R.color.grey_20));

		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		dividerParams.width = ResourceUtils.dpToPx(1.0f, context);
		dividerParams.weight = 0.001f;
		dividerParams.gravity = Gravity.CENTER_HORIZONTAL;
		imgView.setLayoutParams(dividerParams);
		parent.addView(imgView, 0);
	}

	/**
	 * Same replace-don't-queue behaviour as showMessage, but for a ready-made string.
	 */
	public void showToast(String message) {
		if (isFragmentActive()) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Runs after onCreateView, so the bound views exist. It sizes the pager to the screen height
	 * minus system bars, resets the scroll and registers this fragment so onScrollChanged drives
	 * the parallax.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Point size = new Point();

		if (isFragmentActive()) {
			Activity activity = getActivity();
			activity.getWindowManager().getDefaultDisplay().getSize(size);
			pagerHeight = size.y - ResourceUtils.getSystemBarsHeight(activity, true);

			resizePager();
			osv_profile.scrollVerticallyTo(0);
			osv_profile.fullScroll(View.FOCUS_BACKWARD);
			osv_profile.setScrollViewCallbacks(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the chat screen that carry SUBSCRIPTION true end this screen, passing
		// the subscription on through finishWithSubscription.
		if (requestCode == activityResultCode && data != null) {
			if (data.getBooleanExtra("SUBSCRIPTION", false)) {
				finishWithSubscription();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The action buttons do nothing when no user is shown or when the shown user is the
		// signed-in user.
		if (Utils.isEmpty(userId) || userId.equals(GaydarApp.getUserId())) {
			return;
		}

		switch (v.getId()) {
			case R.id.ib_message:
				// The UserInfo goes inside a Bundle under "userBundle", and chat is started for a
				// result so a subscription made there can reach onActivityResult.
				UserInfo userInfo = buildUserInfo(profiles, currentPosition);
				if (userInfo != null) {
					Intent i = new Intent(getActivity(), ChatActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra("fromProfile", false);

					Bundle bundle = new Bundle();
					bundle.putParcelable("userInfo", userInfo);
					i.putExtra("userBundle", bundle);

					startActivityForResult(i, activityResultCode);
				}
				break;
			case R.id.ib_wink:
				sendWinkForPosition(currentPosition);
				break;
			case R.id.ib_favorite:
				toggleFavorite(currentPosition);
				break;
			case R.id.ib_block:
				showReportDialog(currentPosition);
				break;
			default:
				break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound before anything else, because the toolbar setup, the listeners and
		// setupPager below all use them.
		View root = inflater.inflate(R.layout.fragment_profile, container, false);
		ButterKnife.bind(this, root);

		if (isFragmentActive()) {
			// Replaces the 280 start value so the name bar stops after 70dp of scroll.
			headerHeight = ResourceUtils.dpToPx(70.0f, getActivity());
			((AppCompatActivity) getActivity()).setSupportActionBar(mToolbarView);
			mToolbarView.setBackgroundColor(ResourceUtils.applyAlpha(0, ContextCompat.getColor(getActivity(), R.color.grey_20)));

			if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
				((AppCompatActivity) getActivity()).getSupportActionBar().t(false);
				((AppCompatActivity) getActivity()).getSupportActionBar().s(true);
			}

			//subscribe to profile events
			GaydarApp.getProfileBus().toObservable()
					.subscribeOn(WorkerSchedulers.background())
					.observeOn(MainThreadSchedulers.main())
					.subscribe(new Observer<Object>() {
						// Keeps the real subscription so disposeSubscription can end it in
						// onDestroy.
						@Override
						public void onSubscribe(Disposable d) {
							Logger.debug("onSubscribe: disposable init");
							disposable = d;
						}

						@Override
						public void onNext(Object o) {
							// Events that arrive while the fragment is inactive are dropped, not
							// queued.
							if (isFragmentActive()) {
								if (o instanceof ProfileEvents.ProfilesLoaded) {
									ProfileEvents.ProfilesLoaded lc = (ProfileEvents.ProfilesLoaded) o;
									int type = lc.getType();
									// Only a non-empty list for this fragment's profileType
									// replaces the shared list.
									if (profileType == type && !Utils.isEmpty(lc.getProfiles())) {
										replaceProfiles(lc.getProfiles());
										profilesReloaded = false;
									}
								} else if (o instanceof ProfileEvents.ProfileLoaded) {
									ProfileEvents.ProfileLoaded rs = (ProfileEvents.ProfileLoaded) o;
									int rsPosition = rs.getPosition();
									boolean updateDistance = rs.isUpdatePosition();

									// The page is redrawn only if the loaded profile is the one on
									// screen; updateDistance also decides whether currentPosition
									// is rewritten.
									if (rsPosition == currentPosition) {
										showProfileAt(rsPosition, updateDistance);
									}

									if (pendingPosition != -1) {
										updateProfileImage(pendingPosition);
									}
								} else if (o instanceof ProfileEvents.ImageUpdated) {
									ProfileEvents.ImageUpdated ul = (ProfileEvents.ImageUpdated) o;
									int position = ul.getPosition();
									updateProfileImage(position);
								} else if (o instanceof ProfileEvents.MediaUpdated) {
									ProfileEvents.MediaUpdated phc = (ProfileEvents.MediaUpdated) o;
									// The event's position is read into the variable named type
									// and passed to updateMediaStatus as the media position.
									int type = phc.getPosition();
									String image = phc.getImage();
									String thumbImage = phc.getThumbImage();
									String bigThumbImage = phc.getBigThumbImage();

									updateMediaStatus(type, image, thumbImage, bigThumbImage);
								} else if (o instanceof ProfileEvents.ShowInterstitial) {
									showInterstitialAd();
								} else if (o instanceof ProfileEvents.FeatureRequested) {
									requestInterstitialAd();
								}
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

			//add callback listener
			vp_profiles.setOnTouchListener(this::onPagerTouch);
			vp_profiles.c(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// On each page change: scroll to the top, redraw for the new position (which
					// updates currentPosition and userId), track that user, then schedule another
					// ad choice. sendTrack2 must follow showProfileAt to track the new user.
					scrollToTop();

					showProfileAt(position, true);

					sendTrack2(userId);
					Logger.debug("onPageSelected: %s", userId);

					scheduleHeaderUpdate();
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			//setup a pager
			setupPager();
			//setClickListeners
			setClickListeners();

			// A first ad choice is scheduled once the pager and listeners are set up.
			scheduleHeaderUpdate();
		}
		return root;
	}

	/**
	 * Created lazily with the activity that is current at the first call.
	 */
	public AdsManager getAdPresenter() {
		if (adPresenter == null) {
			adPresenter = new AdsManager(getActivity());
		}
		return adPresenter;
	}

	/**
	 * Returning true consumes the touch, so the pager cannot be swiped in single profile mode or
	 * while profilesReloaded is set.
	 */
	private boolean onPagerTouch(View view, MotionEvent event) {
		return profilesReloaded || singleProfileMode;
	}

	/**
	 * Only when the activity still exists, this clears the image loader, drops the presenter, the
	 * shared list and the bound views, releases the adapter and ends the bus subscription. Because
	 * profiles is static, a later fragment sees null unless newInstance receives a non-empty list.
	 */
	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			ImageLoader.getInstance(getActivity()).clear();

			presenter = null;

			profiles = null;

			mToolbarView = null;

			anchor = null;

			osv_profile = null;

			vp_profiles = null;

			tv_Username = null;

			tv_Distance = null;

			profile_bottom_anchor = null;

			cv_aboutme = null;
			tv_headline = null;
			tv_aboutme = null;

			cv_single_cats = null;
			ll_single_cats = null;

			cv_multi_cats = null;
			ll_multi_cats = null;

			if (profilePagerAdapter != null) {
				profilePagerAdapter.release();
				profilePagerAdapter = null;
			}

			disposeSubscription();
		}

		super.onDestroy();
	}

	/**
	 * Does nothing when disposable is null or already disposed; after a dispose the field is null.
	 */
	public void disposeSubscription() {
		if (disposable != null && !disposable.isDisposed()) {
			Logger.debug("onDestroy: disposable dispose");
			disposable.dispose();
			disposable = null;
		}
	}

	@SuppressLint("DefaultLocale")
	public void updateUserHeader(Profile profile) {
		if (isFragmentActive() && profile != null) {
			userId = profile.getUserId();
			userName = profile.getUserName();
			userPhoto = profile.getPhoto();

			GaydarApp.setProfileUserId(userId);
			GaydarApp.setProfileUserName(userName);

			Logger.debug("updateUserHeader.isDetailsLoaded: %s", profile.isDetailsLoaded());

			if (!Utils.isEmpty(profile.getUserName()) && profile.getAge() != 0) {
				tv_Username.setVisibility(View.VISIBLE);
				tv_Username.setText(String.format("%s, %d", profile.getUserName(), profile.getAge()));
			} else {
				tv_Username.setVisibility(View.GONE);
			}

			//distance between ME - and - Other
			if (!Utils.isEmpty(profile.getDistance())
					&& !Utils.isEmpty(profile.getUserId())
					&& !profile.getUserId().equals(GaydarApp.getUserId())) {
				tv_Distance.setText(String.format("%s %s %s", getActivity().getString(R.string.title_distance),
						profile.getDistance(), getActivity().getString(R.string.text_miles)));
				tv_Distance.setVisibility(View.VISIBLE);
			} else {
				tv_Distance.setVisibility(View.GONE);
			}

			if (profile.isAdult()) {
				iv_adult_flag.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the flag's space, so the header layout does not
				// shift.
				iv_adult_flag.setVisibility(View.INVISIBLE);
			}
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * updateDistance controls whether currentPosition moves to position. The order matters:
	 * clearCategories must run before the show methods append new rows, and updateBottomAnchor
	 * must run after every card's visibility is set.
	 */
	public void showProfileAt(int position, boolean updateDistance) {
		if (position != -1) {
			if (updateDistance) {
				currentPosition = position;
			}

			if (isFragmentActive() && !Utils.isEmpty(profiles) && position < profiles.size()) {
				Profile profile = profiles.get(position);

				clearCategories();// clear existing categories

				updateUserHeader(profile);

				updateFavoriteButton(profile);

				updateWinkButton(profile);

				updateSectionVisibility(profile);

				showSingleCategories(getContext(), buildCategoryPairs(profile));

				showMultiCategories(getContext(), profile);

				updateBottomAnchor(profile);

				updateGalleryButton(profile);

				updateMicroFeatures(profile);
			}
		}
	}

	/**
	 * The micro-features icon appears only on the signed-in user's own profile, and only when the
	 * app reports micro features.
	 */
	public void updateMicroFeatures(Profile profile) {
		if (profile != null && GaydarApp.getUserId() != null && GaydarApp.getUserId().equals(profile.getUserId())) {
			if (GaydarApp.hasMicroFeatures()) {
				iv_micro_features.setVisibility(View.VISIBLE);
			} else {
				iv_micro_features.setVisibility(View.GONE);
			}
		} else {
			iv_micro_features.setVisibility(View.GONE);
		}
	}

	public void updateGalleryButton(Profile profile) {
		// The gallery icon appears only on the signed-in user's own profile.
		if (profile != null && GaydarApp.getUserId() != null && GaydarApp.getUserId().equals(profile.getUserId())) {
			iv_profile_gallery.setVisibility(View.VISIBLE);
		} else {
			iv_profile_gallery.setVisibility(View.GONE);
		}
	}

	/**
	 * The tag records the drawn state for later checks. Status 2 shows on with tag "on", status 3
	 * shows the on drawable with tag "disabled", and any other status shows off. A null profile
	 * leaves a null tag.
	 */
	public void updateWinkButton(Profile profile) {
		if (profile != null) {
			switch (profile.getWinkStatus()) {
				case 2:
					ib_wink.setBackgroundResource(R.drawable.selector_message_wink_button_on);
					ib_wink.setTag("on");
					break;
				case 3:
					ib_wink.setBackgroundResource(R.drawable.selector_message_wink_button_on);
					ib_wink.setTag("disabled");
					break;
				default:
					ib_wink.setBackgroundResource(R.drawable.selector_message_wink_button_off);
					ib_wink.setTag("off");
					break;
			}
		} else {
			ib_wink.setBackgroundResource(R.drawable.selector_message_wink_button_off);
			ib_wink.setTag(null);
		}
	}

	/**
	 * The "on"/"off" tag is what toggleFavorite compares with the model before it calls the
	 * presenter.
	 */
	public void updateFavoriteButton(Profile profile) {
		if (profile != null) {
			if (profile.isFavorite()) {
				ib_favorite.setBackgroundResource(R.drawable.selector_message_favorite_button_on);
				ib_favorite.setTag("on");
			} else {
				ib_favorite.setBackgroundResource(R.drawable.selector_message_favorite_button_off);
				ib_favorite.setTag("off");
			}
		} else {
			ib_favorite.setBackgroundResource(R.drawable.selector_message_favorite_button_off);
			ib_favorite.setTag(null);
		}
	}

	public void updateBottomAnchor(Profile profile) {
		// Hides the bottom spacer for compact profiles or when all three cards are gone. It reads
		// their visibility, so it has to run after they are updated.
		if ((profile != null && profile.isCompact()) || (cv_aboutme.getVisibility() == View.GONE && cv_single_cats.getVisibility() == View.GONE && cv_multi_cats.getVisibility() == View.GONE)) {
			profile_bottom_anchor.setVisibility(View.GONE);
		} else {
			profile_bottom_anchor.setVisibility(View.VISIBLE);
		}
	}

	public void clearCategories() {
		// Resets the pair count and removes all category rows. The null checks cover the views
		// that onDestroy sets to null.
		singleCatCount = 0;
		if (ll_single_cats != null)
			ll_single_cats.removeAllViews();

		if (ll_multi_cats != null)
			ll_multi_cats.removeAllViews();
	}

	public void updateSingleCatsVisibility() {
		if (cv_single_cats != null) {
			if (singleCatCount >= 1) {
				cv_single_cats.setVisibility(View.VISIBLE);
			} else {
				cv_single_cats.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns RESULT_OK with SUBSCRIPTION true to whatever started this activity, then exits with
	 * the slide-down animation.
	 */
	public void finishWithSubscription() {
		if (isFragmentActive()) {
			Intent data = new Intent();
			data.putExtra("SUBSCRIPTION", true);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.profile_out, R.anim.slide_down);
		}
	}

	public void showReportDialog(int position) {
		if (isFragmentActive()) {
			// The dialog is rebuilt on each call with the profile and position given then. Any
			// earlier dialog is dismissed first.
			if (optionsDialog != null) {
				dismissOptionsDialog();
			}
			if (!Utils.isEmpty(profiles) && position < profiles.size()) {
				Profile profile = profiles.get(position);

				// Full screen and not cancelable, so only the close icon, the cancel button or the
				// back key in onOptionsKey dismiss it.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				View dialogContainer = getActivity().getLayoutInflater().inflate(R.layout.dialog_options, null);
				optionsDialog = builder.setView(dialogContainer).create();
				optionsDialog.setCancelable(false);
				optionsDialog.setCanceledOnTouchOutside(false);
				optionsDialog.show();
				optionsDialog.setOnKeyListener(this::onOptionsKey);

				Button btnSubmit = dialogContainer.findViewById(R.id.btnSubmit);
				Button btnCancel = dialogContainer.findViewById(R.id.btnCancel);
				Button btnMore = dialogContainer.findViewById(R.id.btnMore);
				ImageView ivClose = dialogContainer.findViewById(R.id.ivClose);
				TextView tvTitle = dialogContainer.findViewById(R.id.tvTitle);
				TextView tvDesc = dialogContainer.findViewById(R.id.tvDesc);
				TextView tvMsg = dialogContainer.findViewById(R.id.tvMsg);
				//Spinner
				Spinner spSelect = dialogContainer.findViewById(R.id.spSelect);
				EditText etOther = dialogContainer.findViewById(R.id.etOther);

				ivClose.setOnClickListener(this::onCloseOptionsClicked);
				tvTitle.setText(getString(R.string.dialog_options_block_user));
				tvDesc.setText(getString(R.string.dialog_options_desc, profile.getUserName()));
				tvMsg.setText(getString(R.string.dialog_options_msg, profile.getUserName()));

				spSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						((TextView) view).setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				// The More button opens the block confirmation for the position captured when the
				// dialog was built, and Submit reports the profile captured at that time.
				btnMore.setOnClickListener(v -> onActionClicked(position, v));
				btnCancel.setOnClickListener(this::onCancelOptionsClicked);
				btnSubmit.setOnClickListener(v -> onReportSubmitted(spSelect, etOther, profile, v));
			}
		}
	}

	/**
	 * Returns true for every key, so the dialog consumes all key events. Back dismisses it.
	 */
	private boolean onOptionsKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissOptionsDialog();
		}
		return true;
	}

	private void onCloseOptionsClicked(View v) {
		Utils.dismissDialog(optionsDialog);
	}

	private void onActionClicked(int position, View view) {
		showActionDialog(position);
	}

	/**
	 * Confirms a block. Yes sends blockUser through confirmWink, and the outcome returns through
	 * onUserBlocked; No only dismisses the dialog.
	 */
	public void showActionDialog(int position) {
		if (position != -1) {
			currentPosition = position;

			if (isFragmentActive() && !Utils.isEmpty(profiles) && position < profiles.size()) {
				Profile profile = profiles.get(position);
				if (profile != null) {
					AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getActivity());
					confirmDialog.setTitle(getString(R.string.title_block));
					confirmDialog.setMessage(R.string.dialog_message_to_block);
					confirmDialog.setPositiveButton(R.string.dialog_button_yes, (d, i) -> confirmWink(profile, position, d, i));
					confirmDialog.setNegativeButton(R.string.dialog_button_no, (d, i) -> dismissDialog(d, i));
					confirmDialog.create().show();
				}
			}
		}
	}

	/**
	 * The dialog and button arguments are unused; this only sends the block request for the
	 * captured profile and position.
	 */
	private void confirmWink(Profile profile, int position, DialogInterface dialogInterface, int which) {
		getPresenter().blockUser(profile.getUserId(), position);
	}

	private static void dismissDialog(DialogInterface dialog, int winToggle) {
		dialog.dismiss();
	}

	private void onCancelOptionsClicked(View v) {
		Utils.dismissDialog(optionsDialog);
	}

	/**
	 * Status 0 shows the success toast and posts WinkSent on the wink bus, 2 shows a message
	 * naming the user, 3 shows the error toast, and other values are silent. A null profile resets
	 * the wink button to off with a null tag.
	 */
	public void handleWinkResult(Profile profile) {
		if (profile != null) {
			switch (profile.getWinkStatus()) {
				case 0:
					showToast(getString(R.string.toast_wink_success));
					GaydarApp.getWinkBus().post(new WinkEvents.WinkSent());
					break;

				case 2:
					showToast(getString(R.string.toast_wink_other_msg, profile.getUserName()));
					break;

				case 3:
					showToast(getString(R.string.toast_wink_error));
					break;

				default:
					break;
			}
		} else {
			ib_wink.setBackgroundResource(R.drawable.selector_message_wink_button_off);
			ib_wink.setTag(null);
		}
	}

	/**
	 * The spinner position indexes report_reason_values. A value of -1 asks the user to pick a
	 * reason, and a value of 7 needs non-empty free text. Any other value is reported with the
	 * text, which may be empty. The outcome returns through onUserReported.
	 */
	private void onReportSubmitted(Spinner spSelect, EditText etOther, Profile profile, View v) {
		int selectItem = spSelect.getSelectedItemPosition();
		int[] description = getResources().getIntArray(R.array.report_reason_values);
		int reasonReference = description[selectItem];

		if (reasonReference == -1) {
			showMessage(R.string.dialog_become_author_error_select_reason);
		} else {
			String other = "";
			//get reason from textArea
			if (etOther != null && etOther.getText() != null) {
				other = etOther.getText().toString();
			}

			//check custom reason
			if (reasonReference == 7 && Utils.isEmpty(other)) {
				showMessage(R.string.dialog_become_author_error_empty_reason);
			} else {
				//perform call
				getPresenter().reportUser(profile.getUserId(), reasonReference, other);
			}
		}
	}

	private void onUserNameClicked(View view) {
		openImagePager();
	}

	private void onSingleUserNameClicked(View view) {
		openImagePager();
	}

	private void onGalleryClicked(View view) {
		openGallery();
	}

	private void onMicroFeaturesClicked(View view) {
		openMicroPaymentStatus();
	}

	/**
	 * The presenter is called only when the button tag agrees with the model: a favourite with tag
	 * "on" asks to remove it, and a non-favourite with tag "off" asks to add it. On a mismatch,
	 * such as a null tag, the button is just redrawn from the model. The button itself is not
	 * changed here.
	 */
	public void toggleFavorite(int position) {
		if (position != -1) {
			currentPosition = position;

			if (isFragmentActive() && !Utils.isEmpty(profiles) && position < profiles.size()) {
				Profile profile = profiles.get(position);
				if (profile != null) {
					if (profile.isFavorite()) {
						if (!Utils.isEmpty(ib_favorite.getTag()) && "on".equals(ib_favorite.getTag())) {
							getPresenter().setFavorite(false, profile.getUserId(), position);
						} else {
							updateFavoriteButton(profile);
						}
					} else {
						if (!Utils.isEmpty(ib_favorite.getTag()) && "off".equals(ib_favorite.getTag())) {
							getPresenter().setFavorite(true, profile.getUserId(), position);
						} else {
							updateFavoriteButton(profile);
						}
					}
				}
			}
		}
	}

	private void maybeShowInternalAd() {
		if (AdsSettings.areAdsEnabled()) {
			int chanceForInternal = randomPercent();
			// Values 71..100 are 30 of 100 equally likely outcomes, so about 30% of calls try an
			// internal ad and the rest go straight to AdsManager. Nothing is shown when ads are
			// disabled.
			if (chanceForInternal > 70 && chanceForInternal <= 100) {
				openInternalAd();
			} else {
				getAdPresenter().showAd(getContext());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Interstitial auto-reload runs only while the fragment is resumed; onPause stops it
		// again.
		AATKit.startPlacementAutoReload(GaydarApp.getInterstitialPlacement());
		AATKit.onActivityResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		AATKit.stopPlacementAutoReload(GaydarApp.getInterstitialPlacement());
		AATKit.onActivityPause(getActivity());
	}

	/**
	 * A full-width 1dp line with 10dp above and below, appended at the end of a multi-category
	 * block.
	 */
	public void addSpacedDivider(Context context, LinearLayout parent) {
		ImageView imgView = new ImageView(context);
		imgView.setBackgroundColor(ResourceUtils.getColor(context, R.color.grey_20));

		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		dividerParams.height = ResourceUtils.dpToPx(1.0f, context);
		dividerParams.weight = 0.001f;
		dividerParams.topMargin = ResourceUtils.dpToPx(10.0f, context);
		dividerParams.bottomMargin = ResourceUtils.dpToPx(10.0f, context);

		imgView.setLayoutParams(dividerParams);
		parent.addView(imgView);
	}

	/**
	 * In single mode this refreshes the page image as updateProfileImage does and ignores the
	 * URLs. Otherwise it passes the URLs and the current profile's media count to the adapter for
	 * the page tagged with that user id.
	 */
	public void updateMediaStatus(int position, String imageUrl, String thumbImageUrl, String bigThumbImageUrl) {
		if (profilePagerAdapter != null) {
			if (singleProfileMode) {
				if (!Utils.isEmpty(userId)) {
					View view = vp_profiles.findViewWithTag(userId);
					if (view != null) {
						profilePagerAdapter.updateImage(view, currentPosition, position);
					}
				}
			} else {
				if (profiles != null && currentPosition < profiles.size()) {
					Profile profile = profiles.get(currentPosition);
					if (profile != null && !Utils.isEmpty(profile.getUserId())) {
						View view = vp_profiles.findViewWithTag(profile.getUserId());
						int itemsCount = profile.getMediaCount();
						if (view != null) {
							profilePagerAdapter.updateMedia(view, position, itemsCount, imageUrl, thumbImageUrl, bigThumbImageUrl);
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the list into a new ArrayList, so the adapter and the static field share the new
	 * list, and sets profilesReloaded so onPagerTouch blocks swipes.
	 */
	public void replaceProfiles(List<Profile> list) {
		profilesReloaded = true;
		profiles = new ArrayList<>();
		profiles.addAll(list);
		if (profilePagerAdapter != null) {
			profilePagerAdapter.setProfiles(profiles);
			profilePagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empty because only onScrollChanged is used from ObservableScrollCallbacks.
	 */
	@Override
	public void onScrollEnded(ScrollState scroll) {
	}

	@Override
	public void onScrollStarted() {
	}
}
