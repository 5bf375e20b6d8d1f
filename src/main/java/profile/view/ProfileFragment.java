/*
 * Shows a swipeable pager of user profiles with a scrolling detail panel below it, and handles the
 * wink, favourite, message, block and report actions for whichever page is current. The static
 * fields hold the list, current position and current user's id, name and media id, and newInstance
 * fills them before a fragment exists, so every instance shares them. onCreateView subscribes to
 * the chat message bus, wires the pager and buttons, and calls setupPager, which renders the first
 * profile through showProfileAt. The presenter reports results back through the ProfileView
 * callbacks (onBlocked, onWinkResult, onReportResult), which change the shared list and redraw.
 * onDestroy clears the list, adapter and binding and disposes the bus subscription.
 */
package profile.view;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import ads.AdsManager;
import ads.AdsSettings;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.gallery.GalleryActivity;
import co.uk.rennelia.gaydar.image_pager.ImagePagerActivity;
import co.uk.rennelia.gaydar.internal_ads.InternalAdActivity;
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
import co.uk.rennelia.gaydar.utils.Utils;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import app.slider.ProfileSliderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import app.databinding.ProfileFragmentBinding;

import common.ChatMessageBus;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import common.ConversationStream;
import common.ProfileEventBus;
import events.UserEventBus;
import co.uk.rennelia.gaydar.utils.TextViewUtils;

import app.dice.DiceRoller;

import androidx.core.content.ContextCompat;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import profile.ProfilePresenter;
import profile.ProfilePresenterImpl;
import timber.log.Timber;

public class ProfileFragment extends Fragment implements ProfileView, ObservableScrollViewCallbacks {
	/**
	 * Shared by every instance. newInstance replaces it only when given a non-empty list, so an
	 * empty or null list leaves the previous one in place. onBlocked and onProfilesLoaded also
	 * replace or shrink it, and onDestroy sets it to null.
	 */
	private static ArrayList<Profile> profiles = new ArrayList<>();
	private static int listType;
	/**
	 * Index of the shown profile in profiles. showProfileAt with force, the page listener and each
	 * per-position action overwrite it, and openChat and the badge refreshers read it.
	 */
	private static int position;
	/**
	 * Id of the profile on screen. updateUserHeader rewrites it whenever a profile is drawn, and
	 * the button handlers compare it with getUserStatus so they skip the user's own profile.
	 */
	private static String userId;
	private static String mainMediaId;
	private static String userName;
	/**
	 * Status refreshed on the current item after each profile update; -1 for none.
	 */
	private static int pendingPosition = -1;
	/**
	 * When true the pager holds one profile built from userId and mainMediaId, and
	 * shouldBlockTouch swallows all pager touches so it cannot be swiped.
	 */
	private static boolean singleProfileMode = false;
	private ProfileFragmentBinding binding;
	private ProfilePresenter presenter;
	/**
	 * Request code that onActivityResult matches to recognise the result coming back from the chat
	 * screen.
	 */
	private int chatRequestCode = 358;
	private Toast toast;
	/**
	 * Furthest the name header moves in onScrollChanged. The 280 holds only until onCreateView
	 * replaces it with 70dp converted to pixels.
	 */
	private int maxHeaderOffset = 280;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read by shouldBlockTouch. onProfilesLoaded sets it to true and the bus handler sets it back
	 * to false right after that call, so touches are blocked only while the new list is being
	 * installed.
	 */
	private boolean isLoadingProfiles = false;
	private ProfileSliderAdapter pagerAdapter;
	private int pageHeight;
	/**
	 * Count of name/value entries that showDetailRows has laid out since the last clearDetails;
	 * updateDetailRowVisibility hides the section when it is zero.
	 */
	private int detailRowCount = 0;
	private MicroPaymentDialog microPaymentDialog;
	/**
	 * Starts as an empty CompositeDisposable, and the bus observer's onSubscribe replaces it with
	 * the real subscription. disposeSubscription then disposes and nulls it.
	 */
	private Disposable disposable = new CompositeDisposable();
	private AdsManager adHelper;
	/**
	 * Built once per profile by showBlockReportDialog and reused until onBlocked or a successful
	 * report sets it back to null.
	 */
	private AlertDialog blockReportDialog;

	/**
	 * Has to run before the fragment is attached, because onCreateView and setupPager read the
	 * static state it writes. pendingItemPosition is kept in pendingPosition, and -1 turns its
	 * refresh off.
	 */
	public static ProfileFragment newInstance(List<Profile> profileList, String profileId, String profileName,
			String profileMainMedia, int pos, int type, boolean singleProfile, int pendingItemPosition) {
		if (!Utils.isEmpty(profileList)) {
			profiles = new ArrayList<>();
			profiles.addAll(profileList);
		}
		userId = profileId;
		userName = profileName;
		mainMediaId = profileMainMedia;
		position = pos;
		listType = type;
		singleProfileMode = singleProfile;
		pendingPosition = pendingItemPosition;

		return new ProfileFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState) {
		// The action bar, the bus subscription and the pager are set up only while isViewAttached
		// holds. Otherwise the bare inflated view is returned and none of the listeners exist.
		binding = ProfileFragmentBinding.inflate(inflater, container, false);
		View view = binding.getRoot();
		if (isViewAttached()) {
			maxHeaderOffset = ResourceUtils.dpToPx(70f, getActivity());
			((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar.profileToolbar);
			// The toolbar starts with the primary colour at alpha 0, so it is fully see-through
			// over the photo pager.
			binding.toolbar.profileToolbar.setBackgroundColor(ResourceUtils.withAlpha(0f, ContextCompat.getColor
					(getActivity(), R.color.primary)));
			if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
				((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
				//noinspection ConstantConditions
				((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

			// Events are read on an io thread and delivered on the main thread, because each
			// branch changes views. Every event is ignored once the fragment is no longer
			// attached.
			GaydarApp.getChatMessageEvents().toObservable()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer() {
						@Override
						public void onSubscribe(Disposable d) {
							Timber.d("onSubscribe: disposable init");
							// The subscription is kept here so that disposeSubscription can cancel
							// it in onDestroy. Without that, events would keep reaching a
							// destroyed fragment.
							disposable = d;
						}

						@Override
						public void onNext(Object object) {
							if (isViewAttached()) {
								if (object instanceof ChatMessageBus.ProfilesLoadedEvent) {
									ChatMessageBus.ProfilesLoadedEvent event = (ChatMessageBus.ProfilesLoadedEvent) object;
									int type = event.getListType();
									// Only a list for the same listType as this screen is taken,
									// and an empty list is dropped, so loads for other lists
									// cannot replace the pages.
									if (listType == type && !Utils.isEmpty(event.getProfiles())) {
										onProfilesLoaded(event.getProfiles());
										isLoadingProfiles = false;
									}
								} else if (object instanceof ChatMessageBus.ProfileUpdatedEvent) {
									// The profile is redrawn only when the update is for the page
									// on screen. With force set, showProfileAt also moves position
									// to that index.
									ChatMessageBus.ProfileUpdatedEvent event = (ChatMessageBus.ProfileUpdatedEvent) object;
									int pos = event.getPosition();
									boolean force = event.isForced();
									if (pos == position) {
										showProfileAt(pos, force);
									}
									// Whatever the position of the update, the page at the current
									// position is rebound with pendingPosition whenever that is
									// set, so the status shown for that item stays current.
									if (pendingPosition != -1) {
										refreshItemStatus(pendingPosition);
									}

								} else if (object instanceof ChatMessageBus.PageChangeEvent) {
									// Rebinds the current page's view, passing the event position
									// to bindPage.
									ChatMessageBus.PageChangeEvent event = (ChatMessageBus.PageChangeEvent) object;
									int pos = event.getPosition();
									refreshItemStatus(pos);
								} else if (object instanceof ChatMessageBus.MediaStatusEvent) {
									// The event index, status, type and alpha go unchanged to
									// updateStatusBadge, which picks the page view to change.
									ChatMessageBus.MediaStatusEvent event = (ChatMessageBus.MediaStatusEvent) object;
									int index = event.getIndex();
									String status = event.getStatus();
									String type = event.getType();
									String alpha = event.getAlpha();
									updateStatusBadge(index, status, type, alpha);
								} else if (object instanceof ChatMessageBus.ChatRefreshEvent) {
									// This event re-requests micro payments with payment type 31
									// through the presenter.
									requestMicroPayment();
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

			// Returning true consumes the touch, so the pager cannot be swiped in single profile
			// mode or while a new list is being installed.
			binding.profilesPager.setOnTouchListener((v1, event) -> shouldBlockTouch(v1, event));
			binding.profilesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int index) {
					// The order matters. showProfileAt with force moves position and, through
					// updateUserHeader, sets userId to the new page, so trackScreen records the
					// newly selected profile and not the previous one.
					scrollToTop();
					showProfileAt(index, true);
					trackScreen(userId);
					Timber.d("onPageSelected: %s", userId);
					scheduleScrollReset();
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}

			});

			// setupPager draws the first profile, and bindClickListeners has to follow it because
			// its handlers read the userId and position that setup leaves behind.
			setupPager();
			bindClickListeners();
			// Posted to the main looper, so the ad check runs after the view is first laid out.
			scheduleScrollReset();
		}

		return view;
	}

	/**
	 * The view and event arguments are ignored; blocking depends only on the two flags.
	 */
	private boolean shouldBlockTouch(View v, MotionEvent event) {
		return isLoadingProfiles || singleProfileMode;
	}

	/**
	 * Besides filling the header, this is where userId, userName and mainMediaId are set to the
	 * shown profile and pushed to the app-wide active chat user and name. Any caller that draws a
	 * profile therefore also changes which user the buttons act on.
	 */
	public void updateUserHeader(Profile profile) {

		if (isViewAttached() && profile != null) {
			userId = profile.getProfileId();
			userName = profile.getProfileName();
			mainMediaId = profile.getMainMediaId();
			GaydarApp.setActiveChatUserId(userId);
			GaydarApp.setActiveProfileUserName(userName);

			Timber.d("updateUserHeader.isDetailsLoaded: %s", profile.isDetailsLoaded());
			// Both a name and a non-zero age are required. For name X and age 30 the label reads
			// "X, 30", and with age 0 the whole label is hidden.
			if (!Utils.isEmpty(profile.getProfileName()) && profile.getAge() != 0) {
				binding.userNameLabel.setVisibility(View.VISIBLE);
				binding.userNameLabel.setText(String
						.format("%s, %d", profile.getProfileName(), profile.getAge()));
			} else {
				binding.userNameLabel.setVisibility(View.GONE);
			}

			// The distance line is hidden for the user's own profile, that is, when the profile id
			// equals getUserStatus.
			if (!Utils.isEmpty(profile.getDistance()) && !Utils.isEmpty(profile.getProfileId())
					&& !profile.getProfileId().equals(GaydarApp.getUserStatus())) {
				binding.distanceLabel.setText(String
						.format("%s %s %s", getActivity().getString(R.string.iam),
								profile.getDistance
										(), getActivity().getString(R.string.from_you)));
				binding.distanceLabel.setVisibility(View.VISIBLE);
			} else {
				binding.distanceLabel.setVisibility(View.GONE);
			}

			// INVISIBLE rather than GONE keeps the flag's space, so the header layout does not
			// move between profiles.
			if (profile.hasPublicAdultPictures()) {
				binding.adultFlag.setVisibility(View.VISIBLE);
			} else {
				binding.adultFlag.setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * Builds one vertical block per non-empty category from the multi-choice categories, with a
	 * title over its selected options joined by joinOptions. It appends to categoriesContainer, so
	 * clearDetails must run first or the blocks from earlier pages pile up.
	 */
	public void addCategories(Context context, Profile profile) {

		if (isViewAttached() && profile != null) {

			List<GCategory> categoryList = profile.getMultiCategories();
			if (!Utils.isEmpty(categoryList)) {
				boolean categoryEmpty = true;
				for (int i = 0; i < categoryList.size(); i++) {
					GCategory category = categoryList.get(i);
					if (category != null && !category.isEmpty()) {
						categoryEmpty = false;
						LinearLayout catHolder = new LinearLayout(context);
						catHolder.setOrientation(LinearLayout.VERTICAL);
						addCategoryTitle(context, catHolder, category.getDescription());
						String values = joinOptions(category.getOptions());
						addCategoryValue(context, catHolder, values);
						// The divider depends on the index in the full list, so every shown
						// category except the list's last entry gets one, even when all the
						// entries after it are empty.
						if (i < categoryList.size() - 1) {
							addSectionDivider(context, catHolder);
						}
						binding.details.categoriesContainer.addView(catHolder);
					}
				}
				// Null or empty categories are skipped, so a list holding only those hides the
				// section just as a null list does.
				if (categoryEmpty) {
					binding.details.categoriesLayout.setVisibility(View.GONE);
				} else {
					binding.details.categoriesLayout.setVisibility(View.VISIBLE);
				}

			} else {
				binding.details.categoriesLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lays out the entries two per column pair, with names in one horizontal row and values in the
	 * row under it. addTitleRow and addValueRow insert at index 0, so the second entry of a pair
	 * ends up left of the first, with a divider between them.
	 */
	public void showDetailRows(Context context, List<SimpleNameValue> list) {
		if (isViewAttached() && !Utils.isEmpty(list) && context != null) {
			// two name/value pairs share each pair of rows
			for (int i = 0; i < list.size(); i++) {
				// Counts entries rather than rows. Three entries give 3: the first pass takes
				// entries 0 and 1 and adds 2, the second takes entry 2 alone and adds 1.
				detailRowCount++;
				SimpleNameValue nv = list.get(i);
				LinearLayout nameRow = new LinearLayout(context);
				nameRow.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout valueRow = new LinearLayout(context);
				valueRow.setOrientation(LinearLayout.HORIZONTAL);
				addTitleRow(context, nameRow, nv.getName());
				addValueRow(context, valueRow, nv.getValue());

				if (i + 1 < list.size()) {
					detailRowCount++;
					SimpleNameValue nv2 = list.get(i + 1);
					addDivider(context, nameRow);
					addDivider(context, valueRow);
					addTitleRow(context, nameRow, nv2.getName());
					addValueRow(context, valueRow, nv2.getValue());
				}
				binding.details.detailRowsContainer.addView(nameRow);
				binding.details.detailRowsContainer.addView(valueRow);
				// Together with the loop's own step this moves i by two per pass, so the entry
				// taken as nv2 is not drawn again.
				i++;
			}
			// detailRowCount was reset by clearDetails before this call, so the visibility
			// reflects only this profile's entries.
			updateDetailRowVisibility();
		}
	}

	/**
	 * Only builds the confirmation. The block itself is sent by blockProfile when the positive
	 * button is pressed, and the presenter later answers through onBlocked.
	 */
	public void confirmBlock(int pos) {
		if (pos != -1) {
			position = pos;
			// position is updated before the bounds check, so an index out of range still moves
			// position even though no dialog appears.
			if (isViewAttached() && !Utils.isEmpty(profiles) && pos < profiles.size()) {

				Profile p = profiles.get(pos);
				if (p != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.title_are_you_sure));
					builder.setMessage(R.string.msg_block_user);
					// p and pos are captured here, so the block goes to the profile chosen now
					// even if the pager moves while the dialog is open.
					builder.setPositiveButton(R.string.action_block, (dialogInterface, id) -> blockProfile(p, pos, dialogInterface, id));
					builder.setNegativeButton(R.string.action_cancel, (dialogInterface, id) -> dismissDialog(dialogInterface, id));
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
	}

	/**
	 * Sends the wink to the presenter, which answers through onWinkResult with the same position.
	 */
	public void winkProfile(int pos) {
		if (pos != -1) {
			position = pos;
			if (isViewAttached() && !Utils.isEmpty(profiles) && pos < profiles.size()) {
				Profile p = profiles.get(pos);
				if (p != null) {
					getPresenter().sendWink(p.getProfileId(), pos);
				}
			}
		}
	}

	/**
	 * Gives only toast feedback; the icon is left to updateWinkIcon. Given null, it resets the
	 * wink button to its plain icon and clears its tag.
	 */
	public void updateWinkState(Profile p) {

		if (p != null) {
			int winkState = p.getWinkStatus();
			switch (winkState) {
				// Status 0 shows success and sends a WinkEvent, 2 reports already winked, and 3
				// reports fendazo disabled. Any other value shows nothing.
				case 0:
					// show toast
					showToastMessage(getString(R.string.msg_wink_success));
					GaydarApp.getUserEvents().send(new UserEventBus.WinkEvent());
					break;
				case 2:
					String message = getString(R.string.msg_winked_already, p.getProfileName());
					showToastMessage(message);
					break;
				case 3:
					showToastMessage(getString(R.string.fendazo_disabled));
					break;
			}
		} else {
			// reset wink button icon
			binding.buttons.winkButton.setBackgroundResource(R.drawable.ic_wink);
			binding.buttons.winkButton.setTag(null);
		}
	}

	/**
	 * The tag written here ("on", "off" or null) is what toggleFavourite compares against the
	 * model before it asks the presenter to change anything.
	 */
	public void updateFavouriteIcon(Profile p) {
		if (p != null) {
			if (p.isFavourite()) {
				binding.buttons.favouriteButton.setBackgroundResource
						(R.drawable.ic_favourite_on);
				binding.buttons.favouriteButton.setTag("on");
			} else {
				binding.buttons.favouriteButton.setBackgroundResource
						(R.drawable.ic_favourite);
				binding.buttons.favouriteButton.setTag("off");
			}
		} else {
			// reset favourite button icon
			binding.buttons.favouriteButton.setBackgroundResource(R.drawable
					.ic_favourite);
			binding.buttons.favouriteButton.setTag(null);
		}
	}

	/**
	 * Statuses 2 and 3 share the done icon and differ only in tag ("on" or "disabled"). Every
	 * other status, 0 included, shows the plain icon tagged "off".
	 */
	public void updateWinkIcon(Profile p) {
		if (p != null) {
			int winkState = p.getWinkStatus();

			switch (winkState) {
				case 2:
					// toggle wink button
					binding.buttons.winkButton.setBackgroundResource
							(R.drawable.ic_wink_done);
					binding.buttons.winkButton.setTag("on");
					break;
				case 3:
					// toggle wink button
					binding.buttons.winkButton.setBackgroundResource
							(R.drawable.ic_wink_done);
					binding.buttons.winkButton.setTag("disabled");
					break;
				default:
					// toggle wink button
					binding.buttons.winkButton.setBackgroundResource
							(R.drawable.ic_wink);
					binding.buttons.winkButton.setTag("off");
					break;
			}
		} else {
			// reset wink button icon
			binding.buttons.winkButton.setBackgroundResource(R.drawable
					.ic_wink);
			binding.buttons.winkButton.setTag(null);
		}
	}

	/**
	 * True only while a dialog built by showBlockReportDialog is open.
	 */
	public boolean isReportDialogShowing() {
		return blockReportDialog != null && blockReportDialog.isShowing();
	}

	public void hideReportDialog() {
		Utils.dismissDialog(blockReportDialog);
	}

	/**
	 * The spinner index selects a code from the report_reason_values array. Code -1 is refused
	 * with a toast asking for a reason, and code 7 also needs a non-empty comment. Any other code
	 * is sent to the presenter with whatever comment was typed, empty included.
	 */
	private void submitReport(Spinner spn_report_reason, EditText et_report_comment,
			Profile p, View v) {
		// The spinner's entries and the int array have to stay the same length and order, or
		// arr[pos] reports the wrong code or goes out of bounds.
		int pos = spn_report_reason.getSelectedItemPosition();
		int[] arr = getResources().getIntArray(R.array.report_reason_values);
		int val = arr[pos];
		if (val == -1) {
			showToast(R.string.hint_provide_reason);
		} else {
			String comment = "";
			if (et_report_comment != null && et_report_comment.getText() != null) {
				comment = et_report_comment.getText().toString();
			}
			if (val == 7 && Utils.isEmpty(comment)) {
				showToast(R.string.hint_provide_details);
			} else {
				getPresenter().reportUser(p.getProfileId(), val, comment);
			}
		}
	}

	/**
	 * A dialog built earlier is shown again as it was, whatever pos is now. The dialog is built
	 * fresh only after onBlocked or a successful report has set blockReportDialog to null.
	 */
	public void showBlockReportDialog(int pos) {
		if (isViewAttached()) {
			if (blockReportDialog != null) {
				blockReportDialog.show();
			} else {

				// With an empty list or pos out of range nothing is built, and no dialog opens.
				if (!Utils.isEmpty(profiles) && pos < profiles.size()) {
					Profile p = profiles.get(pos);
					AlertDialog.Builder builder = new AlertDialog.Builder
							(getActivity
									(), android
							.R.style
							.Theme_Black_NoTitleBar_Fullscreen);
					LayoutInflater inflater = getActivity().getLayoutInflater();
					final View view =
							inflater.inflate(R.layout.view_block_report, null);
					// The dialog cannot be cancelled by touch or by the default back handling. It
					// closes only through the back arrow, the cancel button, handleBackKey or a
					// block or report result.
					blockReportDialog = builder.setView(view).create();
					blockReportDialog.setCancelable(false);
					blockReportDialog.setCanceledOnTouchOutside(false);
					blockReportDialog.show();
					// The key listener is set after show(); handleBackKey consumes every key, and
					// back also dismisses the dialog.
					blockReportDialog.setOnKeyListener(this::handleBackKey);

					Button btn_report = view.findViewById(R.id.btn_report);
					Button btn_cancel = view.findViewById(R.id.btn_cancel);
					Button btn_block_user = view.findViewById(R.id.btn_block_user);
					ImageView iv_back_arrow = view.findViewById(R.id.iv_back_arrow);

					TextView tv_toolbar_title = view.findViewById(R.id
							.simpleToolbarTitle);
					TextView tv_block_username = view.findViewById(R.id.tv_block_username);
					TextView tv_report_username = view.findViewById(R.id.tv_report_username);
					Spinner spn_report_reason = view.findViewById(R.id.sp_report_reason);
					EditText et_report_comment = view.findViewById(R.id.et_report_comment);

					iv_back_arrow.setOnClickListener(v -> onReportCloseClick(v));

					tv_toolbar_title.setText(getString(R.string.label_block_report));
					tv_block_username.setText(getString(R.string.label_block_username, p.getProfileName()));
					tv_report_username.setText(getString(R.string.label_report_username, p.getProfileName()));

					// Each item the spinner shows is recoloured when selected, so the chosen
					// reason is drawn in the light primary text colour.
					spn_report_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
								int position, long id) {
							((TextView) selectedItemView).setTextColor(ResourceUtils.getColor
									(getContext(), R.color.text_color_primary_light));

						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {
							// do nothing
						}

					});

					// Blocking goes through confirmBlock, so it still asks for confirmation before
					// the presenter is called.
					btn_block_user.setOnClickListener(v -> onBlockClick(pos, v));
					btn_cancel.setOnClickListener(v -> onCancelClick(v));
					btn_report.setOnClickListener(view1 -> submitReport(spn_report_reason,
							et_report_comment, p, view1));
				}
			}

		}
	}

	/**
	 * Called at the end of showDetailRows. It shows the detail section if at least one entry was
	 * laid out and hides it otherwise.
	 */
	public void updateDetailRowVisibility() {
		if (detailRowCount >= 1) {
			binding.details.detailRowsLayout.setVisibility(View
					.VISIBLE);
		} else {
			binding.details.detailRowsLayout.setVisibility(View
					.GONE);
		}
	}

	/**
	 * Redraws every part of the detail panel for profiles[pos]; pos -1 is ignored. Without force,
	 * position stays where it was even though the profile at pos is drawn.
	 */
	public void showProfileAt(int pos, boolean force) {
		if (pos != -1) {
			if (force) {
				position = pos;
			}
			if (isViewAttached() && !Utils.isEmpty(profiles) && pos < profiles.size()) {
				Profile p = profiles.get(pos);
				// Clearing comes first because showDetailRows and addCategories only add views and
				// never remove any.
				clearDetails();
				// load content
				updateUserHeader(p);
				updateFavouriteIcon(p);
				updateWinkIcon(p);
				updateProfileSections(p);
				List<SimpleNameValue> details = buildDetailList(p);
				showDetailRows(getContext(), details);
				addCategories(getContext(), p);
				// Has to come after updateProfileSections, showDetailRows and addCategories,
				// because it decides from the visibility those calls have just set.
				updateInfoVisibility(p);
				updateEditButton(p);
				updateOwnProfileButton(p);
			}
		}
	}

	/**
	 * The info block is hidden when the profile reports empty details, or when the summary, detail
	 * rows and categories are all hidden.
	 */
	public void updateInfoVisibility(Profile p) {
		if ((p != null && p.isDetailsEmpty()) ||
				(binding.details.summaryLayout.getVisibility() == View.GONE &&
						binding.details.detailRowsLayout.getVisibility() == View.GONE &&
						binding.details.categoriesLayout.getVisibility() == View.GONE)) {
			binding.details.infoLayout.setVisibility(View.GONE);
		} else {
			binding.details.infoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The micro payments button shows only on the user's own profile (id equal to getUserStatus),
	 * and only while there are active micro purchases.
	 */
	public void updateOwnProfileButton(Profile p) {
		if (p != null && GaydarApp.getUserStatus() != null && GaydarApp.getUserStatus()
				.equals(p.getProfileId())) {
			if (GaydarApp.hasActiveMicropurchases()) {
				binding.toolbar.microPaymentsButton.setVisibility(View.VISIBLE);
			} else {
				binding.toolbar.microPaymentsButton.setVisibility(View.GONE);
			}

		} else {
			binding.toolbar.microPaymentsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Although named for scrolling, this posts maybeShowAd to the main thread. onCreateView calls
	 * it once and the page listener calls it on each page change, so an ad may show every time a
	 * page is selected.
	 */
	public void scheduleScrollReset() {
		if (handler != null) {
			handler.post(() -> maybeShowAd());
		}
	}

	/**
	 * The gallery button is shown only on the user's own profile.
	 */
	public void updateEditButton(Profile p) {
		if (p != null && GaydarApp.getUserStatus() != null && GaydarApp.getUserStatus()
				.equals(p.getProfileId())) {
			binding.toolbar.galleryButton.setVisibility(View.VISIBLE);
		} else {
			binding.toolbar.galleryButton.setVisibility(View.GONE);
		}
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The ad path is picked anew on each call. For example, a roll of 85 goes to showInternalAd
	 * and a roll of 40 goes to the ads manager.
	 */
	private void maybeShowAd() {
		if (AdsSettings.areAdsEnabled()) {
			int random = randomPercent();
			// randomPercent gives 1 to 100. Values 71 to 100 (30 in 100) try an internal ad, and
			// the other 70 in 100 go to AdHelper. Nothing runs unless
			// AdsSettings.areAdsEnabled().
			if (random > 70 && random <= 100) {
				showInternalAd();
			} else {
				getAdHelper().showAd(getContext());
			}
		}
	}

	/**
	 * Resets what showDetailRows and addCategories build. The summary views are not cleared,
	 * because updateProfileSections sets them on every draw.
	 */
	public void clearDetails() {
		detailRowCount = 0;
		binding.details.detailRowsContainer.removeAllViews();
		binding.details.categoriesContainer.removeAllViews();
	}

	/**
	 * The exit animation is set right after finish(), so the screen slides out instead of using
	 * the default transition.
	 */
	public void finishActivity() {
		if (isViewAttached()) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_out_left_exit, R.anim
					.slide_out_right_exit);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the chat screen returns SUBSCRIPTION true, this screen also closes and passes the
		// same flag on to its own caller.
		if (requestCode == chatRequestCode) {
			if (data != null) {
				boolean isSubscribe = data.getBooleanExtra("SUBSCRIPTION", false);
				if (isSubscribe) {
					finishWithSubscription();
				}
			}
		}
	}

	/**
	 * The pager is sized to the window height less the system bars, so one photo page fills the
	 * visible screen above the scrolling details.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Point size = new Point();
		if (isViewAttached()) {
			getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			pageHeight = size.y - ResourceUtils.getBarsHeight(getActivity(), true);
			resizePager();
			binding.profileScroll.scrollVerticallyTo(0);
			binding.profileScroll.fullScroll(View.FOCUS_BACKWARD);
			// The callbacks are set last, after the scroll has been reset to the top, so the
			// parallax in onScrollChanged starts from offset 0.
			binding.profileScroll.setScrollViewCallbacks(this);
		}

	}

	/**
	 * A parallax effect: the pager moves at half the scroll speed and the name header moves with
	 * the scroll until it reaches maxHeaderOffset. For scrollY 300 with a 280 limit, the pager
	 * moves 150 and the header 280.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Shifting right by one halves the scroll offset, rounding down for positive values.
		int value = scrollY >> 1;
		binding.profilesPager.setTranslationY(value);
		if (scrollY <= maxHeaderOffset) {
			binding.userNameLayout.setTranslationY(scrollY);
		} else {
			binding.userNameLayout.setTranslationY(maxHeaderOffset);
		}
	}

	@Override
	public void onDownMotionEvent() {
		// do nothing
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// do nothing
	}

	@Override
	public void onDestroy() {

		// The cleanup runs only while an activity is still reachable; otherwise only
		// super.onDestroy runs.
		if (getActivity() != null) {
			ImageLoader.get(getActivity()).clearMemory();
			binding = null;
			presenter = null;
			// profiles is static, so this empties the list for every instance, not just this one.
			profiles = null;
			if (pagerAdapter != null) {
				pagerAdapter.clear();
				pagerAdapter = null;
			}
			disposeSubscription();
		}
		super.onDestroy();
	}

	/**
	 * Asks the adapter to reload the messaged profile's info for this list type and tells
	 * conversation listeners to refresh.
	 */
	@Override
	public void onMessageSent(String userId, int position) {
		if (pagerAdapter != null) {
			pagerAdapter.loadProfileInfo(userId, position, listType);
		}
		GaydarApp.getConversationSource().send(new ConversationStream.RefreshEvent());
	}

	/**
	 * Both calls reset the scroll, so a newly selected page always opens at the top of its
	 * details.
	 */
	public void scrollToTop() {
		if (isViewAttached()) {
			binding.profileScroll.scrollVerticallyTo(0);
			binding.profileScroll.fullScroll(View.FOCUS_BACKWARD);
		}
	}

	/**
	 * Both branches make an adapter, select position without animation, draw that profile and
	 * track it. Only the first branch sets the gallery and micro payments listeners, and the two
	 * branches give the header different photo handlers.
	 */
	public void setupPager() {
		if (!singleProfileMode) {
			pagerAdapter = new ProfileSliderAdapter(getLayoutInflater(), profiles);
			pagerAdapter.setProfiles(profiles);
			binding.profilesPager.setAdapter(pagerAdapter);
			binding.profilesPager.setCurrentItem(position, false);
			binding.userNameLayout.setOnClickListener(view -> onPhotoClick(view));
			binding.toolbar.galleryButton.setOnClickListener(view -> onGalleryClick(view));
			binding.toolbar.microPaymentsButton.setOnClickListener(view -> onSubscribeClick(view));
			showProfileAt(position, true);
			trackScreen(userId);
		} else {
			// Single mode discards the shared list and builds a one-element list with just the id
			// and main media id. position is expected to be 0 here, or showProfileAt finds it out
			// of range and draws nothing.
			profiles = new ArrayList<>();
			Profile p = new Profile();
			p.setProfileId(userId);
			p.setMainMediaId(mainMediaId);
			profiles.add(p);
			pagerAdapter = new ProfileSliderAdapter(getLayoutInflater(), profiles);
			pagerAdapter.setProfiles(profiles);
			binding.profilesPager.setAdapter(pagerAdapter);
			binding.profilesPager.setCurrentItem(position, false);
			binding.userNameLayout.setOnClickListener(view -> onSingleProfilePhotoClick(view));
			showProfileAt(position, true);
			trackScreen(userId);
		}

	}

	/**
	 * Opens the full-screen viewer on the media of the current page, starting at the index the
	 * adapter reports as selected for that list.
	 */
	public void openImagePager() {
		if (pagerAdapter != null) {
			ArrayList mediaList = pagerAdapter.getMediaForPosition(position);
			int index = pagerAdapter.findSelectedIndex(mediaList);
			Intent intent = new Intent(getActivity(), ImagePagerActivity.class)
					.putParcelableArrayListExtra("imagesList", mediaList)
					.putExtra("fromGallery", false)
					.putExtra("userId", userId)
					.putExtra("actualPosition", index);
			startActivity(intent);
		}
	}

	/**
	 * The presenter was bound to the userId of the moment it was first created (see getPresenter),
	 * while the id being tracked is passed in here.
	 */
	public void trackScreen(String profileId) {
		getPresenter().sendTrack(profileId);
	}

	public void openGallery() {
		if (isViewAttached()) {
			Intent intent = new Intent(getActivity(), GalleryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * The previous toast is cancelled first, so quick actions replace each other's messages
	 * instead of queueing up.
	 */
	@Override
	public void showToast(int message) {
		if (isViewAttached()) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public void showToastMessage(String message) {
		if (isViewAttached()) {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Asks the presenter for a change only when the button's tag agrees with the model: favourite
	 * with tag "on" sends false, and not favourite with tag "off" sends true. On any mismatch, a
	 * null tag included, the icon is redrawn from the model and no request is sent.
	 */
	public void toggleFavourite(int pos) {
		if (pos != -1) {
			position = pos;
			if (isViewAttached() && !Utils.isEmpty(profiles) && pos < profiles.size()) {
				Profile p = profiles.get(pos);
				if (p != null) {
					if (p.isFavourite()) {
						if (!Utils.isEmpty(binding.buttons.favouriteButton.getTag()) && "on".equals
								(binding.buttons.favouriteButton.getTag())) {
							getPresenter().setFavourite(false, p.getProfileId(), pos);
						} else {
							updateFavouriteIcon(p);
						}
					} else {
						if (!Utils.isEmpty(binding.buttons.favouriteButton.getTag()) && "off".equals
								(binding.buttons.favouriteButton.getTag())) {
							getPresenter().setFavourite(true, p.getProfileId(), pos);
						} else {
							updateFavouriteIcon(p);
						}

					}
				}
			}
		}
	}

	/**
	 * Replaces the shared list with a copy of list and pushes it to the adapter. position is kept,
	 * so it now points into the new list.
	 */
	public void onProfilesLoaded(List<Profile> list) {
		isLoadingProfiles = true;
		profiles = new ArrayList<>();
		profiles.addAll(list);
		if (pagerAdapter != null) {
			pagerAdapter.setProfiles(profiles);
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * In list mode the view of the current page is found by its tag, the current profile's id, and
	 * the badge goes to onImageModalShow with that profile's type. In single mode the view is
	 * found by userId and rebound with bindPage, and status, type and alpha are not used.
	 */
	public void updateStatusBadge(final int index, final String status, final String type, final
	String alpha) {

		if (pagerAdapter != null) {
			if (!singleProfileMode) {
				// Only position is checked against the size here. The index argument is passed on
				// to the adapter unchecked.
				if (profiles != null && position < profiles.size()) {
					Profile profile = profiles.get(position);
					if (profile != null && !Utils.isEmpty(profile.getProfileId())) {
						final View view = binding.profilesPager.findViewWithTag(profile
								.getProfileId());
						int code = profile.getProfileType();
						if (view != null) {
							pagerAdapter.onImageModalShow(view, index, code, status, type, alpha);
						}
					}

				}
			} else {
				if (!Utils.isEmpty(userId)) {
					final View view = binding.profilesPager.findViewWithTag(userId);
					if (view != null) {
						pagerAdapter.bindPage(view, position, index);
					}
				}
			}
		}

	}

	/**
	 * Looks up the current page's view the same way as updateStatusBadge and rebinds it, passing
	 * pos as the item to refresh. Nothing happens when that page has no view, for example after it
	 * has been scrolled away and recycled.
	 */
	public void refreshItemStatus(final int pos) {
		if (pagerAdapter != null) {
			if (!singleProfileMode) {
				if (profiles != null && position < profiles.size()) {
					Profile profile = profiles.get(position);
					if (profile != null && !Utils.isEmpty(profile.getProfileId())) {
						final View view = binding.profilesPager.findViewWithTag(profile
								.getProfileId());
						if (view != null) {
							pagerAdapter.bindPage(view, position, pos);
						}
					}
				}
			} else {
				if (!Utils.isEmpty(userId)) {
					final View view = binding.profilesPager.findViewWithTag(userId);
					if (view != null) {
						pagerAdapter.bindPage(view, position, pos);
					}
				}
			}
		}
	}

	@Override
	public void loadMicroPayments() {
		if (isViewAttached()) {
			TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context
					.TELEPHONY_SERVICE);
			// The network country code is upper-cased before it goes to the presenter. With no
			// telephony service or no country code, nothing is requested.
			if (tm != null && tm.getNetworkCountryIso() != null) {
				String countryCode = tm.getNetworkCountryIso().toUpperCase();
				Timber.d("getAvailableMicroPayments.countryCode: %s", countryCode);
				getPresenter().getAvailableMicroPayments(countryCode);
			}
		}
	}

	@Override
	public void showMicroPaymentDialog() {
		if (isViewAttached()) {
			// Payment type 31 is used here, in setProductType and in requestMicroPayment, and all
			// three must agree. With no micro payments available, the membership screen opens
			// instead.
			MicroPaymentsHTTP microPaymentsRequest = GaydarApp.getMicroPayments(31);
			if (microPaymentsRequest != null) {
				// A new dialog is made only when none exists or the last one is not showing, so
				// repeated calls do not stack dialogs.
				if (microPaymentDialog == null || microPaymentDialog.getDialog() == null || !microPaymentDialog.getDialog().isShowing()) {
					microPaymentDialog = new MicroPaymentDialog();
					microPaymentDialog.setProductType(31);
					microPaymentDialog.setProduct(microPaymentsRequest);
					microPaymentDialog.show(getParentFragmentManager(), "MicroPaymentDialog");
				}
			} else {
				openMembershipPayment();
			}

		}

	}

	/**
	 * The flags bring an existing membership screen to the front, and clear anything above it,
	 * rather than starting a second copy.
	 */
	public void openMembershipPayment() {
		if (isViewAttached()) {
			getActivity().startActivity(new Intent(getActivity(), MembershipPaymentActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
	}

	public void requestMicroPayment() {
		getPresenter().requestMicroPayments(31);
	}

	/**
	 * Expects onViewCreated to have set pageHeight. The anchor gets the same LayoutParams object,
	 * so it always has the pager's height.
	 */
	public void resizePager() {
		ViewGroup.LayoutParams layoutParams = binding.profilesPager.getLayoutParams();
		layoutParams.height = pageHeight;
		binding.profilesPager.setLayoutParams(layoutParams);
		binding.anchor.setLayoutParams(layoutParams);
	}

	/**
	 * The has* flags record which texts setTextOrHide actually showed, and each container is
	 * hidden only when all of its texts are empty. Last-active time and the detail with id 11 are
	 * read only for commercial profiles, so for any other profile those two parts stay hidden.
	 */
	public void updateProfileSections(Profile p) {
		if (isViewAttached()) {
			if (p != null) {
				boolean hHeadline = TextViewUtils.setTextOrHide(p.getHeadline(), binding.details.tvHeadline, false);
				boolean hAbout = TextViewUtils.setTextOrHide(p.getAboutMe(), binding.details.tvAboutme, false);
				boolean hLastActive = false;
				boolean hTraveling = false;
				if (p.isCommercial()) {
					String active = formatLastActive(p.getLastActive());
					hLastActive = TextViewUtils.setTextOrHide(active, binding.details.tvLastOnline, false);
					List<ProfileDetail> details = p.getDetails();
					if (!Utils.isEmpty(details)) {
						for (ProfileDetail detail : details) {
							// Detail id 11 fills the labelled services text. buildDetailList
							// leaves it out, so it is not shown twice.
							if (detail != null && detail.getDetailId() == 11) {
								binding.details.tvNonEscServicesLabel.setText(detail.getDescription());
								hTraveling = TextViewUtils.setTextOrHide(detail.getValue(), binding.details.tvNonEscServices, false);
							}
						}
					}
				}
				if (!hLastActive) {
					binding.details.lastActiveLayout.setVisibility(View.GONE);
				} else {
					binding.details.lastActiveLayout.setVisibility(View.VISIBLE);
				}
				if (!hTraveling) {
					binding.details.travelingLayout.setVisibility(View.GONE);
					binding.details.travelingDivider.setVisibility(View.GONE);
				} else {
					binding.details.travelingLayout.setVisibility(View.VISIBLE);
					binding.details.travelingDivider.setVisibility(View.VISIBLE);
				}
				// The about block also stays visible when only the services text is present.
				if (!hAbout && !hTraveling) {
					binding.details.aboutLayout.setVisibility(View.GONE);
				} else {
					binding.details.aboutLayout.setVisibility(View.VISIBLE);
				}
				if (!hHeadline && !hAbout) {
					binding.details.headlineLayout.setVisibility(View.GONE);
				} else {
					binding.details.headlineLayout.setVisibility(View.VISIBLE);
				}
				// The summary is hidden only when all four parts are empty. updateInfoVisibility
				// later reads this visibility.
				if (!hHeadline && !hAbout && !hLastActive && !hTraveling) {
					binding.details.summaryLayout.setVisibility(View.GONE);
				} else {
					binding.details.summaryLayout.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	@Override
	public void onBlocked(int pos) {
		showToast(R.string.block_success);
		if (pos != -1) {
			if (isViewAttached() && !Utils.isEmpty(profiles) && pos < profiles.size()) {
				Profile p = profiles.get(pos);
				// The profile object is kept before removal so that listeners receiving the
				// removal event get it with its old index and listType.
				profiles.remove(pos);
				pagerAdapter.setProfiles(profiles);
				pagerAdapter.notifyDataSetChanged();
				GaydarApp.getProfileEvents().send(new ProfileEventBus.ProfileRemovedEvent(p,
						pos, listType));
			}
		}
		// The dialog is dropped so that the next block or report builds a new one, and the screen
		// then closes whatever the position was.
		hideReportDialog();
		blockReportDialog = null;
		finishActivity();
	}

	@Override
	public void onWinkResult(int pos, int winkState) {
		if (pos != -1) {
			position = pos;
			if (isViewAttached() && !Utils.isEmpty(profiles) && pos < profiles.size()) {
				Profile p = profiles.get(pos);
				if (p != null) {
					if (winkState == 0) {
						// show the success message, then mark the profile as winked
						p.setWinkStatus(winkState);
						profiles.set(pos, p);
						updateWinkState(p);
						// The success toast above was picked from status 0. Stored as 2
						// afterwards, the profile shows the done icon and a second wink reports
						// "already winked".
						p.setWinkStatus(2);
						profiles.set(pos, p);
					} else {
						p.setWinkStatus(winkState);
						profiles.set(pos, p);
						updateWinkState(p);
					}
					// The icon is drawn from the stored status, which for a successful wink is now
					// 2.
					updateWinkIcon(p);
				}
			}
		}
	}

	/**
	 * Only a successful send closes and drops the dialog. On failure it stays open with the typed
	 * reason and comment, so the user can try again.
	 */
	@Override
	public void onReportResult(boolean sendSuccess) {
		if (sendSuccess) {
			showToast(R.string.hint_report_sent);
			hideReportDialog();
			blockReportDialog = null;
		} else {
			showToast(R.string.hint_report_sending_failed);
		}
	}

	/**
	 * Sets RESULT_OK with SUBSCRIPTION true, so the caller of this screen learns of the
	 * subscription as this screen learned it from the chat screen.
	 */
	public void finishWithSubscription() {
		if (isViewAttached()) {
			Intent intent = new Intent();
			intent.putExtra("SUBSCRIPTION", true);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_out_left_exit, R.anim
					.slide_out_right_exit);
		}
	}

	/**
	 * Does nothing on the user's own profile or when buildUserInfo finds no valid profile at
	 * position.
	 */
	private void openChat(View v) {
		if (!Utils.isEmpty(userId) && !userId.equals(GaydarApp.getUserStatus())) {
			// Uses the shared list and position, not userId, so the chat opens for the page on
			// screen.
			UserInfo bundle = buildUserInfo(profiles, position);
			if (bundle != null) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("fromProfile", false);
				// put the user bundle into the intent
				Bundle b = new Bundle();
				b.putParcelable("userInfo", bundle);
				intent.putExtra("userBundle", b);
				// Started for a result so onActivityResult can see the SUBSCRIPTION flag when the
				// chat screen closes.
				startActivityForResult(intent, chatRequestCode);
			}
		}
	}

	/**
	 * The favourite, wink and block handlers check userId against getUserStatus when clicked, so
	 * those buttons do nothing on the user's own profile.
	 */
	public void bindClickListeners() {
		binding.buttons.messageButton.setOnClickListener(view -> openChat(view));
		binding.buttons.favouriteButton.setOnClickListener(view -> onFavouriteButtonClick(view));
		binding.buttons.winkButton.setOnClickListener(view -> onWinkButtonClick(view));
		binding.buttons.blockButton.setOnClickListener(view -> onBlockReportClick(view));
	}

	@Override
	public void attachPresenter(Object presenter) {
		setPresenter((ProfilePresenter) presenter);
	}

	/**
	 * Every UI method checks this before touching the activity. It fails while the activity is
	 * finishing or destroyed, and while the fragment is detached or not added.
	 */
	public boolean isViewAttached() {
		return getActivity() != null && !getActivity().isFinishing() && !getActivity()
				.isDestroyed() &&
				!isDetached() && isAdded();
	}

	/**
	 * Disposes only a live subscription and then nulls the field, so a second call does nothing.
	 */
	public void disposeSubscription() {
		if (disposable != null && !disposable.isDisposed()) {
			Timber.d("onDestroy: disposable dispose");
			disposable.dispose();
			disposable = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * DiceRoller chooses an internal ad type. A result of -1 means no internal ad, and the ads
	 * manager is used instead.
	 */
	public void showInternalAd() {
		if (isViewAttached()) {
			int adType = new DiceRoller().pickOutcome();
			Timber.d("initInternalAdView.adType: %s", adType);
			if (adType != -1) {
				Intent internalAdIntent = new Intent(getActivity(), InternalAdActivity.class);
				internalAdIntent.putExtra("AdType", adType);
				internalAdIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent
						.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(internalAdIntent);
			} else {
				getAdHelper().showAd(getContext());
			}
		}

	}

	/**
	 * Created on first use and kept for the life of the fragment, so every ad request reuses one
	 * manager.
	 */
	public AdsManager getAdHelper() {
		if (adHelper == null) {
			adHelper = new AdsManager(getActivity());
		}
		return adHelper;
	}

	/**
	 * A horizontal rule 1dp tall across the full width, with 10dp above and below, placed between
	 * category blocks.
	 */
	public void addSectionDivider(Context context, LinearLayout parent) {
		final ImageView divider = new ImageView(context);
		divider.setBackgroundColor(ResourceUtils.getColor(context, R.color.primary));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.height = ResourceUtils.dpToPx(1, context);
		params.weight = 0.001f;
		params.topMargin = ResourceUtils.dpToPx(10, context);
		params.bottomMargin = ResourceUtils.dpToPx(10, context);
		divider.setLayoutParams(params);
		parent.addView(divider);
	}

	/**
	 * Appended at the end of parent, so it sits below the category title added before it.
	 */
	public void addCategoryValue(Context context, LinearLayout parent, String value) {
		TextView tv = new TextView(context);
		tv.setText(value);
		int padding = ResourceUtils.dpToPx(2, context);
		tv.setPadding(0, padding, 0, padding);
		tv.setGravity(Gravity.START);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		ResourceUtils.setTextAppearance(context, tv, R.style.TextCategoryValueRow);
		parent.addView(tv);
	}

	/**
	 * Appended at the end of parent, so it has to be added before the value text it labels.
	 */
	public void addCategoryTitle(Context context, LinearLayout parent, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.START);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.WRAP_CONTENT, LinearLayout.LayoutParams
				.WRAP_CONTENT);
		tv.setLayoutParams(params);
		ResourceUtils.setTextAppearance(context, tv, R.style.TextCategoryTitleRow);
		parent.addView(tv);
	}

	/**
	 * Width 0 with weight 1 lets each value share the row width equally with its neighbour.
	 */
	public void addValueRow(Context context, LinearLayout parent, String value) {
		TextView tv = new TextView(context);
		tv.setText(value);
		int padding = ResourceUtils.dpToPx(2, context);
		tv.setPadding(0, padding, 0, padding);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		params.width = 0;
		tv.setLayoutParams(params);
		ResourceUtils.setTextAppearance(context, tv, R.style.TextCategoryValueRow);
		// Inserting at index 0 puts each new cell at the front of the row, which is why
		// showDetailRows shows its entry pairs in reverse order.
		parent.addView(tv, 0);
	}

	/**
	 * Uses the same zero width and weight 1 as addValueRow, so each name sits directly above its
	 * value.
	 */
	public void addTitleRow(Context context, LinearLayout parent, String title) {
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		params.width = 0;
		tv.setLayoutParams(params);
		ResourceUtils.setTextAppearance(context, tv, R.style.TextCategoryTitleRow);
		parent.addView(tv, 0);
	}

	public void addDivider(Context context, LinearLayout parent) {
		final ImageView divider = new ImageView(context);
		divider.setBackgroundColor(ResourceUtils.getColor(context, R.color.primary));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = ResourceUtils.dpToPx(1, context);
		params.weight = 0.001f;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		divider.setLayoutParams(params);
		parent.addView(divider, 0);
	}

	/**
	 * Created lazily with the userId of the first call and then kept, so later changes to userId
	 * do not reach an existing presenter.
	 */
	public ProfilePresenter getPresenter() {
		if (presenter == null) {
			presenter = new ProfilePresenterImpl(this, userId);
		}
		return presenter;
	}

	public void setPresenter(ProfilePresenter profilePresenter) {
		presenter = profilePresenter;
	}

	/**
	 * Turns a timestamp read as UTC into a relative span such as minutes or hours ago, measured to
	 * the minute and abbreviated. Any failure, a null or badly formed input included, is caught
	 * and gives an empty string, which updateProfileSections then hides.
	 */
	public String formatLastActive(String time) {
		String finalDate = "";
		try {
			// The first parse uses the default time zone and the format right after it uses the
			// same zone, so this pair only swaps the 'T' separator for a space without moving the
			// clock time.
			SimpleDateFormat inValue = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat outValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = outValue.format(inValue.parse(time));
			SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Here the same clock time is read again as UTC, giving the instant the server value
			// stands for.
			gmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date gpsUTCDate = gmt.parse(date);
			SimpleDateFormat gmtToLocalFormatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss",
					Locale.getDefault());
			gmtToLocalFormatter.setTimeZone(TimeZone.getDefault());
			String localTimeStr = gmtToLocalFormatter.format(gpsUTCDate);
			final Date result = gmtToLocalFormatter.parse(localTimeStr);
			Date currentDate = new Date();
			// Formatting to local time and parsing it back keeps the same instant, so the span is
			// measured between that instant and now.
			finalDate = DateUtils.getRelativeTimeSpanString(result.getTime(), currentDate.getTime(),
					DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return finalDate;
	}

	/**
	 * Returns null when the list is empty, pos is out of range or the profile has no id; openChat
	 * then opens nothing.
	 */
	public UserInfo buildUserInfo(List<Profile> profiles, int pos) {
		UserInfo bundle = null;
		if (!Utils.isEmpty(profiles) && pos < profiles.size()) {
			Profile profile = profiles.get(pos);
			if (profile != null && !Utils.isEmpty(profile.getProfileId())) {
				bundle = new UserInfo();
				bundle.setId(profile.getProfileId());
				bundle.setUsername(profile.getProfileName());
				bundle.setSeed(profile.getMainMediaId());
				bundle.setPos(pos);
			}
		}
		return bundle;
	}

	/**
	 * Gathers name/value pairs for showDetailRows: first profile details with a value, then
	 * single-choice categories with a chosen option. Detail ids 0, 1 and 11 are left out, and 11
	 * is shown by updateProfileSections instead.
	 */
	public List<SimpleNameValue> buildDetailList(Profile p) {
		List<SimpleNameValue> misc = new ArrayList<>();
		if (p != null) {
			String val = null;
			List<ProfileDetail> details = p.getDetails();
			List<GCategory> singleCategories = p.getSingleCategories();
			if (!Utils.isEmpty(details)) {
				for (int i = 0; i < details.size(); i++) {
					ProfileDetail detail = details.get(i);
					if (detail != null) {
						if (detail.getDetailId() != 0
								&& detail.getDetailId() != 1
								&& detail.getDetailId() != 11
								&& !Utils.isEmpty(detail.getValue())) {
							val = detail.getDescription();
							misc.add(new
									SimpleNameValue(val, detail.getValue()));
						}
					}
				}
			}
			if (!Utils.isEmpty(singleCategories)) {
				for (int i = 0; i < singleCategories.size(); i++) {
					GCategory c = singleCategories.get(i);
					if (c != null && c.getSingleOption() != null) {
						GOption o = c.getSingleOption();
						val = c.getDescription();
						// An option whose text is "Not specified" is left out the same way as an
						// empty one.
						if (!Utils.isEmpty(o.getDescription()) && !"Not specified".equals(o
								.getDescription())) {
							misc.add(new
									SimpleNameValue(val, o.getDescription()));
						}
					}
				}
			}
		}
		return misc;
	}

	/**
	 * Joins the descriptions of the selected options with ", ". For options A (selected), B and C
	 * (selected) it returns "A, C"; with none selected or no list it returns an empty string.
	 */
	public String joinOptions(List<GOption> options) {
		String val = "";
		if (!Utils.isEmpty(options)) {
			List<String> opt = new ArrayList<>();
			GOption o;
			for (int j = 0; j < options.size(); j++) {
				o = options.get(j);
				if (o.isSelected()) {
					opt.add(o.getDescription());
				}
			}
			if (!opt.isEmpty()) {
				val = TextUtils.join(", ", opt);
			}
		}
		return val;
	}

	/**
	 * A new Random is created on each call. maybeShowAd depends on the range running from 1 to 100
	 * inclusive.
	 */
	public int randomPercent() {
		Random random = new Random();
		return random.nextInt(100) + 1;
	}

	private void onSubscribeClick(View view) {
		openMicroPaymentStatus();
	}

	private void onSingleProfilePhotoClick(View view) {
		openImagePager();
	}

	private void onPhotoClick(View view) {
		openImagePager();
	}

	private void onGalleryClick(View view) {
		openGallery();
	}

	/**
	 * Blocking and reporting are offered only for other users' profiles, and always for the
	 * current position.
	 */
	private void onBlockReportClick(View view) {
		if (!Utils.isEmpty(userId) && !userId.equals(GaydarApp.getUserStatus())) {

			showBlockReportDialog(position);
		}
	}

	private void onWinkButtonClick(View view) {
		if (!Utils.isEmpty(userId) && !userId.equals(GaydarApp.getUserStatus())) {
			winkProfile(position);
		}
	}

	private void onFavouriteButtonClick(View view) {
		if (!Utils.isEmpty(userId) && !userId.equals(GaydarApp.getUserStatus())) {
			toggleFavourite(position);
		}
	}

	private void onCancelClick(View view) {
		Utils.dismissDialog(blockReportDialog);
	}

	private void onBlockClick(int pos, View view) {
		confirmBlock(pos);
	}

	private void onReportCloseClick(View view) {
		Utils.dismissDialog(blockReportDialog);
	}

	/**
	 * Returning true consumes every key while the dialog is focused, not only back, so the
	 * dialog's default key handling never runs.
	 */
	private boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideReportDialog();
		}
		return true;
	}

	private static void dismissDialog(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

	/**
	 * Only sends the request. The list update, the toast and closing the screen happen later in
	 * onBlocked.
	 */
	private void blockProfile(Profile profile, int pos, DialogInterface
			dialogInterface, int id) {
		getPresenter().blockUser(profile.getProfileId(), pos);
	}

	public void openMicroPaymentStatus() {
		Intent intent = new Intent(getActivity(), MicroPaymentStatusActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
				.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
