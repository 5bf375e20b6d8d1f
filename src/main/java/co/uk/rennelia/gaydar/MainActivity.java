/*
 * Runs the signed-in home screen: five tab fragments share one frame and are swapped by hide/show,
 * with a side drawer, toolbar and tab badges, and dialogs for gifts, purchases, location and
 * updates. onCreate builds the layout and fragments, subscribes to an app-wide event bus, routes
 * the launching intent, and starts the update, gift, maintenance, counter and consent checks. The
 * presenter answers through the MainView callbacks, and deep links, notification actions, bus
 * events and drawer items all lead into the same open... methods. A static instance field lets
 * other code reach the live activity; onCreate sets it and onDestroy clears it.
 */
package co.uk.rennelia.gaydar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import analytics.Analytics;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import auth.Credentials;

import me.leolin.shortcutbadger.ShortcutBadger;

import billing.BillingManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.chatlist.ChatListFragment;
import app.chatlist.ChatListPresenter;

import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.gallery.GalleryActivity;
import co.uk.rennelia.gaydar.hotspots.HotspotsActivity;
import co.uk.rennelia.gaydar.login.LoginActivity;
import co.uk.rennelia.gaydar.membership.gifts.MireZaActivity;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.CountersHTTP;
import co.uk.rennelia.gaydar.models.GiftInfo;
import co.uk.rennelia.gaydar.models.LocationUpdateHTTP;
import co.uk.rennelia.gaydar.models.Maintenance;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.MissingPaymentHTTP;
import co.uk.rennelia.gaydar.models.MissingPaymentInfo;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.ProfileHTTP;
import co.uk.rennelia.gaydar.models.PromoVideoTexts;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.profile_edit.ProfileEditActivity;
import co.uk.rennelia.gaydar.services.LocationService;
import co.uk.rennelia.gaydar.settings.SettingsActivity;
import co.uk.rennelia.gaydar.support.SupportActivity;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.views.ViewsActivity;
import co.uk.rennelia.gaydar.fendazo.FendazoActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.applinks.AppLinkData;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;

import androidx.core.content.ContextCompat;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;

import app.databinding.MainActivityBinding;

import io.reactivex.disposables.Disposable;

import co.uk.rennelia.gaydar.favourites.FavouritesFragment;

import app.grid.GridFragment;
import app.grid.ProfileGridPresenter;

import co.uk.rennelia.gaydar.utils.ResourceUtils;
import common.FragmentNavigator;
import co.uk.rennelia.gaydar.utils.BillingUtils;
import helpers.RxMainBus;

import vip.hotspot.VipHotspotHelper;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import me.pushy.sdk.Pushy;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import app.membership.ui.MembershipFragment;

import callbacks.BillingCallbacks;

import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.travel.TravelPresenterImpl;
import app.travel.TravelSearchFragment;

import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * Serves as the presenter's view and as the listener for both billing interfaces.
 * getSideMenuManager passes this object as both constructor arguments to BillingManager, so
 * purchase and SKU results arrive in the overrides below.
 */
public class MainActivity extends AppCompatActivity implements BillingCallbacks,
		MainContract.MainView, BillingManager.BillingListener {

	/**
	 * Requested together under request code 156. onRequestPermissionsResult handles only that code
	 * and judges the outcome by the first grant result, which belongs to the fine-location entry
	 * listed first here.
	 */
	private static final String[] locationPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_BACKGROUND_LOCATION,
	};

	/**
	 * Assigned in onCreate after the fragments and bus subscription exist, and nulled in
	 * onDestroy. getInstance throws while it is null, so callers from outside the activity should
	 * test isInstanceAvailable first.
	 */
	@SuppressLint("StaticFieldLeak")
	protected static MainActivity instance;

	/**
	 * Holds the bus subscription made in onCreate so that disposeSubscription can end it in
	 * onDestroy and stop events from reaching a destroyed activity.
	 */
	private Disposable disposable;
	/**
	 * Set through setMainController or attachPresenter. getMainController builds a HomePresenter
	 * if this is still null, so callers never see null.
	 */
	private MainContract.MainPresenter mainController;
	private MainActivityBinding binding;
	/**
	 * These five fragments are created with the activity object. clearFragments nulls them on
	 * logout, and initFragments recreates any that are null.
	 */
	private GridFragment radarFragment = new GridFragment();
	private FavouritesFragment favoritesFragment = new FavouritesFragment();
	private TravelSearchFragment travelFragment = new TravelSearchFragment();
	private ChatListFragment messagesFragment = new ChatListFragment();
	private MembershipFragment vipFragment = new MembershipFragment();
	private Toast toast;
	private BillingManager billingManager;
	/**
	 * Goes true in openMireZa and back to false in logout and onDestroy. While it is true,
	 * onResume skips loadInitialData.
	 */
	private boolean mireZaActive = false;
	private ChatListPresenter chatListPresenter;

	private TravelPresenterImpl travelPresenter;
	private ProfileGridPresenter profileGridPresenter;
	/**
	 * handleBackExit sets this on the first back press, and a posted task clears it 2000 ms later.
	 * A press while it is still true exits.
	 */
	private boolean exitPending = false;
	/**
	 * Kept in step by the show and dismiss listeners of the GPS dialog built in
	 * showLocationDialog, and read through isLocationDialogShowing.
	 */
	private boolean locationDialogShowing = false;
	/**
	 * The location-service prompt sets this on show and clears it on dismiss. While it is true,
	 * onLocationServiceStop does not build a second prompt.
	 */
	private boolean membershipPending = false;
	/**
	 * Kept so that onMicroPaymentsLoaded can skip creating a new dialog while the previous one is
	 * still showing.
	 */
	private MicroPaymentDialog microPaymentDialog;
	/**
	 * Starts at 1, which is not an app resource id. The setSelectedItemId(R.id.action_radar) call
	 * in initBottomNav therefore passes the "tab changed" test and runs the radar branch of
	 * onBottomNavItemSelected.
	 */
	private int selectedMenuItemId = 1;
	/**
	 * Delay in milliseconds used by closeDrawerDelayed. A value of zero or less closes the drawer
	 * at once instead of posting.
	 */
	private int drawerCloseDelay = 100;

	/**
	 * Throws a RuntimeException before onCreate has run or after onDestroy. Several open...
	 * methods build intents from this, so they rely on their isActivityAlive guard having passed.
	 */
	public static MainActivity getInstance() {
		if (instance == null) {
			throw new RuntimeException("MainActivity not instantiated yet");
		}
		return instance;
	}

	public static boolean isInstanceAvailable() {
		return instance != null;
	}

	/**
	 * Intents delivered to the running instance go through the same handleIntent routing that
	 * onCreate applies to the launching intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Captured when the activity object is built. clearFragments nulls it, and initFragments and
	 * showFragment fetch it again before use.
	 */
	private FragmentManager fragmentManager = getSupportFragmentManager();
	/**
	 * This starts as radarFragment because initFragments adds radar as the only fragment without
	 * the hide(...) call. showFragment swaps away from whatever is stored here, so the two must stay
	 * in step.
	 */
	private Fragment currentFragment = radarFragment;

	/**
	 * Built once by onGiftReceived and re-shown on later calls. Its texts and button actions
	 * therefore stay those of the first GiftInfo it was built with.
	 */
	private AlertDialog giftDialog;
	/**
	 * Created on first use by getAppUpdateManager, so all update checks and install listeners
	 * share one manager.
	 */
	private AppUpdateManager appUpdateManager;
	/**
	 * Consent state from the User Messaging Platform, fetched in onCreate. The callback is built
	 * once, so every shown form reports its dismissal to onConsentFormDismissed.
	 */
	private ConsentInformation consentInformation;
	private ConsentForm.OnConsentFormDismissedListener consentFormCallback;
	private ConsentForm consentForm;
	private boolean consentFormShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLog.debug("onCreate");

		// The binding must exist before setContentView and every later view access, because views
		// are reached only through it.
		binding = ((MainActivityBinding.inflate(getLayoutInflater())));

		setContentView(binding.getRoot());

		Utils.setupWindow(getWindow());
		setSupportActionBar(binding.toolbar.toolbar);

		// Turns off the up arrow. The toolbar's own menu button, wired in setupNavigation, opens
		// the drawer instead.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// Must run before initBottomNav. The tab handler calls into every fragment, and
		// showFragment can only show fragments that are already added.
		initFragments();

		// Bus events are observed on the main thread because each branch touches views, starts
		// activities or calls the presenter. Event types not matched below are ignored.
		GaydarApp.getRxBus().toObservable().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {

					@Override
					public void onSubscribe(@NonNull Disposable d) {
						disposable = d;
					}

					@Override
					public void onNext(@NonNull Object o) {
						// The publish flag decides whether updateLocation also sends the location
						// to the presenter; the location is saved locally either way.
						if (o instanceof RxMainBus.LocationUpdate) {
							RxMainBus.LocationUpdate update = (RxMainBus.LocationUpdate) o;
							Location location = update.getLocation();
							boolean publish = update.shouldPublish();
							updateLocation(location, publish);
						} else if(o instanceof RxMainBus.OpenLogin) {
							RxMainBus.OpenLogin l = (RxMainBus.OpenLogin) o;
							String username = l.getUserName();
							String password = l.getPassword();
							boolean signup = l.isSignup();
							openLogin(username, password, signup);
						} else if(o instanceof RxMainBus.UpdateUnreadMessages) {
							RxMainBus.UpdateUnreadMessages l = (RxMainBus.UpdateUnreadMessages) o;
							int unreadMessages = l.getCount();
							AppLog.debug("onNext.RxMainBus.UpdateUnreadMessages: %s", unreadMessages);
							updateMessageBadge(unreadMessages);
						} else if(o instanceof RxMainBus.UpdateCounters) {
							getMainController().getCounters();
						} else if(o instanceof RxMainBus.UpdateProfilePic) {
							updateProfilePic(GaydarApp.getMainMediaId());
						} else if(o instanceof RxMainBus.Logout) {
							logout();
						} else if(o instanceof RxMainBus.UpdateMembership) {
							getMainController().getMembershipInfo();
						} else if(o instanceof RxMainBus.SendInAppPurchases) {
							sendInAppPurchases();
						} else if(o instanceof RxMainBus.ShowRadar) {
							// Selecting the item triggers onBottomNavItemSelected, which performs
							// the actual fragment switch.
							binding.bottomNavigation.setSelectedItemId(R.id.action_radar);
						} else if(o instanceof RxMainBus.UpdateVipMenu) {
							// Passing true makes updateVipMenu return to the radar tab when the
							// VIP tab ends up hidden, even if another tab is selected.
							updateVipMenu(true);
						} else if(o instanceof RxMainBus.CheckGifts) {
							getMainController().getMireZa();
						} else if(o instanceof RxMainBus.CheckMaintenance) {
							getMainController().checkMaintenance();
						}
					}

					// Because this handler is empty, an error from the bus ends this subscription
					// and no later events arrive.
					@Override
					public void onError(@NonNull Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});

		// The new presenter is not stored here. Later calls reach a presenter only through
		// getMainController, which builds one itself if none has been set.
		new HomePresenter(this);
		// Must come before setupNavigation and the open... calls below. Those pass isActivityAlive
		// only once the static instance is non-null.
		instance = this;

		setupNavigation();

		loadUserProfile(getIntent());

		initPushy();

		initBottomNav();

		// Runs after initBottomNav has selected radar, so a notification or link that selects the
		// messages tab overrides that default.
		handleIntent(getIntent());

		checkAppUpdate();

		// Fires the presenter's gift, maintenance and counter requests. Their answers come back
		// later through the MainView callbacks.
		getMainController().getMireZa();

		getMainController().checkMaintenance();

		getMainController().getCounters();

		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		consentFormCallback = error -> {
			MainActivity.this.onConsentFormDismissed(error);
		};
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// On success the form is loaded only if one is available. onConsentInfoError does nothing,
		// so a failed update leaves consent unrequested until the next onCreate.
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> MainActivity.this.onConsentInfoUpdated(),
				error -> onConsentInfoError(error)
		);
	}

	private static void onConsentInfoError(FormError error) {

	}

	private void onConsentInfoUpdated() {
		if (consentInformation.isConsentFormAvailable())
			requestConsent();
	}

	/**
	 * Clears the form and loads a fresh one. onConsentFormLoaded shows it again only while the
	 * status is still 2, so once the status changes the reload is kept but not shown.
	 */
	private void onConsentFormDismissed(FormError e) {
		consentForm = null;
		requestConsent();
	}

	private void requestConsent() {
		UserMessagingPlatform.loadConsentForm(this,
				consentForm -> MainActivity.this.onConsentFormLoaded(consentForm),
				error -> onConsentFormError(error)
		);
	}

	/**
	 * The loaded form is stored whatever the status. It is shown, with the shared dismissal
	 * callback, only when getConsentStatus returns 2.
	 */
	private void onConsentFormLoaded(ConsentForm consentForm) {
		this.consentForm = consentForm;
		if (consentInformation.getConsentStatus() == 2)
			consentForm.show(this, consentFormCallback);
	}

	private static void onConsentFormError(FormError e) {
	}

	/**
	 * Does nothing when logged out. The dialog is built on the app's current activity, not
	 * necessarily this one, and its OK button requests the three location permissions.
	 */
	public void showLocationRationale()
	{
		if(GaydarApp.isLoggedIn()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(GaydarApp.getCurrentActivity());
			builder.setMessage(R.string.gps_permission_explanation)
					.setPositiveButton(R.string.action_ok, (dialog, which) -> requestLocationPermissions(dialog, which));

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Uses request code 156 on the current activity. The result is delivered to that activity, so
	 * this class's onRequestPermissionsResult sees it only when the current activity is this one.
	 */
	private static void requestLocationPermissions(DialogInterface dialog, int which)
	{
		ActivityCompat.requestPermissions(GaydarApp.getCurrentActivity(),
				locationPermissions,
				156);
	}

	/**
	 * For each micro-payment product whose purchase id is not yet stored, queries SKU details for
	 * that single product name. Each answer reaches onSkuDetailsResponse and is merged by
	 * updateSubscriptions.
	 */
	public void sendInAppPurchases() {
		List<MicroPaymentsHTTP> products = GaydarApp.getMicroPayments();
		for (MicroPaymentsHTTP product : products) {
			MicroPaymentsHTTP microPaymentsHTTP = GaydarApp.getMicroPayment(product.getFeatureId());
			if (microPaymentsHTTP != null) {
				String productId = microPaymentsHTTP.getProductName();
				String sendInAppPurchaseId = BillingUtils.getStoredPurchase(productId);
				if (Utils.isEmpty(sendInAppPurchaseId)) {

					ArrayList<String> skuList = new ArrayList<>();
					skuList.add(microPaymentsHTTP.getProductName());

					getSideMenuManager().querySkuDetails("inapp", skuList, this);

				}
			}
		}
	}

	// region Overrides

	@Override
	public void onSkuDetailsResponse(BillingResult result, List skuDetailsList) {

		// Queries from sendInAppPurchases carry one SKU each, so updateSubscriptions using only
		// the first incoming entry loses nothing on that path.
		updateSubscriptions(skuDetailsList);

	}

	/**
	 * A purchase is verified only if it differs from the last stored purchase and at least one of
	 * its products is a known promo product. Other purchases are logged and left alone.
	 */
	@Override
	public void onPurchasesUpdated(@NonNull List purchases) {
		AppLog.debug("onPurchasesUpdatedResult.purchases: %s", purchases.toString());

		// This is the stored last successful purchase, which onPurchaseCompleted writes for
		// verified promo purchases. A repeat of the same order id is therefore not sent for
		// verification again.
		Purchase lastPurchase = ContextData.getBillingSuccessPurchase();

		if(lastPurchase != null)
			AppLog.debug("onPurchasesUpdated.lastPurchase: %s", lastPurchase.getOriginalJson());

		for(Purchase purchase : (List<Purchase>)purchases) {

			AppLog.debug("onPurchasesUpdated.purchase: %s", purchase.getOriginalJson());

			if(isDifferentPurchase(purchase, lastPurchase)) {
				if (hasPurchase(purchase.getProducts())) {
					getMainController().onPurchase(purchase);
				}
			}
		}

	}

	@Override
	public void onBillingClientSetupFinished() {
		AppLog.debug("onBillingClientSetupFinished!");
	}

	// endregion

	public boolean hasPurchase(List<String> skus) {

		// Returns false when no promo products are configured. Example: promo products [a, b] with
		// purchase products [b] give true; with [c] they give false.
		List<String> promoPurchases = BillingUtils.toList(GaydarApp.getPromoProducts());
		return !Utils.isEmpty(promoPurchases) && BillingUtils.containsAny(promoPurchases, skus);

	}

	/**
	 * This returns true when there is no last purchase, when the last purchase's order id is empty, or
	 * when the two order ids differ. Any exception also counts as different, so the purchase is
	 * still sent for verification rather than dropped.
	 */
	public boolean isDifferentPurchase(Purchase purchase, Purchase lastPurchase) {

		try {
			// A purchase with a null order id counts as different when the stored id is non-empty,
			// because equals(null) is false.
			return lastPurchase == null || Utils.isEmpty(lastPurchase.getOrderId()) || !lastPurchase.getOrderId().equals(purchase.getOrderId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;

	}
	//region logic


	public void handleAppLink(Intent intent) {
		// An extra link is routed as a custom-scheme URI, otherwise the intent's data is tried as
		// a web link. The deferred fetch below runs on every call, whatever the intent held.
		if (intent != null) {
			android.net.Uri url = intent.getParcelableExtra("al_applink_data");
			if (url != null) {
				handleUri(url);
			} else {
				Uri data = intent.getData();
				if (data != null) {
					handleHttpsUri(data);
				}
			}
		}

		// Facebook Deferred AppLinks
		AppLinkData.fetchDeferredAppLinkData(this,
				appLinkData -> onDeferredAppLink(appLinkData));

	}

	private void onDeferredAppLink(AppLinkData appLinkData) {

		if (appLinkData != null) {
			Uri targetUri = appLinkData.getTargetUri();

			AppLog.debug("onCreate.fetchDeferredAppLinkData: %s", targetUri);

			handleUri(targetUri);
		}
	}


	/**
	 * Handles only the app's custom scheme, with the host choosing the target. A profile host with
	 * path /bob opens bob's profile; with no path and fragment gallery it opens the gallery; with
	 * neither it opens profile editing.
	 */
	public void handleUri(Uri uri)
	{
		if (uri != null && "gaydar".equals(uri.getScheme())) {
			if ("profile".equals(uri.getHost())) {
				if (!Utils.isEmpty(uri.getPath())) {
					// Removes every slash, not only the leading one, so a path /a/b becomes the
					// username "ab".
					openProfile(uri.getPath().replace("/", ""));
				} else if ("gallery".equals(uri.getFragment())) {
					openGallery();
				} else {
					openEditProfile();
				}
			} else if ("profileviews".equals(uri.getHost()) || "views".equals(uri.getHost())) {
				openViews();
			} else if ("membership".equals(uri.getHost())) {
				onMembershipLoaded();
			} else if ("fendazo".equals(uri.getHost())) {
				openFendazo(null);
			} else if ("settings".equals(uri.getHost())) {
				openSettings();
			} else if ("hotspots".equals(uri.getHost())) {
				openHotspots();
			} else if ("messages".equals(uri.getHost())) {
				// Expects a fragment such as /conversation/42. The first slash is stripped, the
				// rest splits into [conversation, 42], and openChat("42") runs; any other shape is
				// ignored, and an empty fragment selects the messages tab.
				String targetUri = uri.getFragment();
				if (!Utils.isEmpty(targetUri)) {
					targetUri = targetUri.replaceFirst("/", "");
					String[] splitUri = targetUri.split("/");
					if (splitUri != null && splitUri.length == 2) {
						if ("conversation".equals(splitUri[0])) {
							String id = splitUri[1];
							openChat(id);
						}
					}
				} else {
					binding.bottomNavigation.setSelectedItemId(R.id.action_messages);
				}
			}
		}

	}

	/**
	 * Accepts http or https on the two listed host names only. Example: path /profile/bob has two
	 * segments and opens bob's profile, while one-segment paths are dispatched by name below.
	 */
	public void handleHttpsUri(Uri uri) {
		if (uri != null
				&& ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))
				&& ("www.chatapp.example".equals(uri.getHost()) || "chatapp.example".equals(uri.getHost()))) {
			// Rejects a root or empty path before pathSegments is read, so a bare host link does
			// nothing.
			if (uri.getPath() != null && !uri.getPath().isEmpty() && !Utils.isEmpty(uri.getPathSegments())) {
				List<String> pathSegments = uri.getPathSegments();
				if (pathSegments != null && pathSegments.size() == 2) {
					if ("profile".equals(pathSegments.get(0))) {
						openProfile(pathSegments.get(1));
					}
				} else if (pathSegments != null && pathSegments.size() == 1) {
					String segment1 = pathSegments.get(0);
					// A single "profile" segment with fragment gallery opens the gallery. Without
					// that fragment it falls to the next branch and opens profile editing.
					if ("gallery".equals(uri.getFragment())
							&& "profile".equals(segment1)) {
						openGallery();
					} else if ("profile".equals(segment1)) {
						openEditProfile();
					} else if ("messages".equals(segment1)) {
						// Uses the same fragment format as the custom-scheme messages case:
						// /conversation/<id> opens that chat, and an empty fragment selects the
						// messages tab.
						String targetUri = uri.getFragment();
						if (!Utils.isEmpty(targetUri)) {
							targetUri = targetUri.replaceFirst("/", "");
							String[] splitUri = targetUri.split("/");
							if (splitUri != null && splitUri.length == 2) {
								if ("conversation".equals(splitUri[0])) {
									String id = splitUri[1];
									openChat(id);
								}
							}
						} else {
							binding.bottomNavigation.setSelectedItemId(R.id.action_messages);
						}
					} else if ("profileviews".equals(segment1)|| "views".equals(segment1)) {
						openViews();
					} else if ("membership".equals(segment1)) {
						onMembershipLoaded();
					} else if ("settings".equals(segment1)) {
						openSettings();
					} else if ("fendazo".equals(segment1)) {
						openFendazo(null);
					} else if ("hotspots".equals(segment1)) {
						openHotspots();
					}
				}
			}
		}
	}

	/**
	 * Notification actions are matched first, and any other action, including null, falls through
	 * to link handling. Example: action newMessage selects the messages tab.
	 */
	public void handleIntent(Intent intent) {
		if (intent != null) {

			String action = intent.getAction();

			if ("VipHotspot".equals(action)) {
				// Missing coordinates default to 0, which the hotspot helper receives unchanged.
				double currentLatitude = intent.getDoubleExtra("lat", 0);
				double currentLongitude = intent.getDoubleExtra("lon", 0);
				GaydarApp.setVipHotspotOpened(true);
				VipHotspotHelper.updateCurrentLocation(getApplicationContext(), currentLatitude, currentLongitude);
			} else if ("VipHotspotMembership".equals(action)) {
				onMembershipLoaded();
			} else if ("newMessage".equals(action)) {
				binding.bottomNavigation.setSelectedItemId(R.id.action_messages);
			} else if ("newFavourite".equals(action)) {
				// The favourites work is posted 500 ms later on the calling thread's looper, so it
				// runs after the current call returns.
				Handler handler = new Handler();
				handler.postDelayed(() -> handleFavouriteIntent(intent), 500);

			} else if ("newWink".equals(action)) {
				openFendazo(intent);
			} else {
				handleAppLink(intent);
			}
		}
	}

	/**
	 * Notification ids are built by prefixing "2" to the user id. Example: user id 345 cancels id
	 * 2345 and the plain id 2, and removes "2345" from the tracked set. The favourites tab then
	 * opens on section 3.
	 */
	private void handleFavouriteIntent(Intent intent) {
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

		UserInfo userInfo = null;

		if (intent.getBundleExtra("userBundle") != null) {
			Bundle bundle = intent.getBundleExtra("userBundle");
			userInfo = bundle.getParcelable("userInfo");

			if(userInfo != null)
				intent.putExtra("userBundle", bundle);
		}

		if (userInfo != null) {
			AppLog.debug("initIntentNavigation: userinfo.id: %s", userInfo.getId());
			notificationManager.cancel(Integer.parseInt("2" + userInfo.getId()));
			notificationManager.cancel(Integer.parseInt("2"));
			GaydarApp.getNotificationIds().remove("2" + userInfo.getId());
		} else
			notificationManager.cancel(Integer.parseInt("2"));

		// After clearFragments this fragment is null, and the tab switch is skipped.
		if (favoritesFragment != null) {
			binding.bottomNavigation.setSelectedItemId(R.id.action_favorites);
			favoritesFragment.showSection(3);
		}
	}

	/**
	 * The chat screen receives a UserInfo holding only the id. An empty id makes createUserInfo
	 * return null, and nothing opens.
	 */
	public void openChat(String id) {
		if(isActivityAlive()) {

			UserInfo userInfo = createUserInfo(id);

			if (userInfo != null) {

				Intent intent = new Intent(this, ChatActivity.class);
				// These flags reuse a ChatActivity already in the task, clearing anything above
				// it, rather than stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("fromProfile", false);

				Bundle bundle = new Bundle();
				bundle.putParcelable("userInfo", userInfo);
				intent.setAction("viewChat");
				intent.putExtra("userBundle", bundle);

				startActivity(intent);
			}
		}
	}

	public void openProfile(String username) {

		if(isActivityAlive()) {

			if (!Utils.isEmpty(username)) {

				// A profile already on top is finished first, so the new profile replaces it
				// instead of stacking.
				if (GaydarApp.getCurrentActivity() instanceof ProfileActivity) {
					GaydarApp.getCurrentActivity().finish();
					GaydarApp.getCurrentActivity().overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
				}

				// Only the username identifies the profile here. The numeric extras are passed as
				// -1 and mainMediaId as an empty string.
				Intent intent = new Intent(this, ProfileActivity.class)
						.putExtra("userId", -1)
						.putExtra("userName", username)
						.putExtra("mediaPos", -1)
						.putExtra("mainMediaId", "")
						.putExtra("gridPosition", -1)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);

			}
		}

	}

	/**
	 * At least one video is required; otherwise nothing opens. mireZaActive stops onResume from
	 * hiding the loading state while the gift flow runs.
	 */
	public void openMireZa(GiftInfo giftInfo)
	{
		if(giftInfo == null || (Utils.isEmpty(giftInfo.getPresentationVideo()) && Utils.isEmpty(giftInfo.getActivationVideo())))
			return;

		mireZaActive = true;

		// Uses getInstance, which throws if the static instance is null. The visit-button texts
		// are added only when after-video texts exist.
		Intent intent = new Intent(getInstance(), MireZaActivity.class);
		intent.putExtra("GIFT_FEATURE_ID", giftInfo.getFeatureId());
		intent.putExtra("GIFT_PRESENT_VIDEO", giftInfo.getPresentationVideo());
		intent.putExtra("GIFT_ACTIVATE_VIDEO", giftInfo.getActivationVideo());
		PromoVideoTexts after = giftInfo.getAfterVideoTexts();
		if(after != null) {
			intent.putExtra("PROMO_VISIT_BUTTON_TEXT", after.getVisitButtonText());
			intent.putExtra("PROMO_VISIT_BUTTON_ADDRESS", after.getVisitButtonAddress());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Returns null for an empty or null id. Otherwise it returns a UserInfo with only the id set.
	 */
	public UserInfo createUserInfo(String id) {

		UserInfo userInfo = null;

		if (!Utils.isEmpty(id)) {
			userInfo = new UserInfo();
			userInfo.setId(id);
		}

		return userInfo;

	}

	//endregion


	// region MainContract.View

	public void checkLocationPermission()
	{
		// Requests permissions only when none of the three is granted. Example: fine granted with
		// background denied takes the else branch and counts as having location.
		if(GaydarApp.isLoggedIn()) {
			if ((ContextCompat.checkSelfPermission(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&& (ContextCompat.checkSelfPermission(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&& (ContextCompat.checkSelfPermission(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				AppLog.debug("checkSelfPermission: PERMISSION_DENIED REQUESTING...");
				try {
					if (ActivityCompat.shouldShowRequestPermissionRationale(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
						AppLog.debug("getLocation: shouldShowRequestPermissionRationale");
						showLocationRationale();
					} else {
						AppLog.debug("getLocation: requestPermissions");
						ActivityCompat.requestPermissions(GaydarApp.getCurrentActivity(), locationPermissions, 156);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With permission present, the location prompt is hidden and onLocationServiceStop
				// may offer to start the location service.
				getMainController().setLocationVisible(false);
				onLocationServiceStop();
				AppLog.debug("getLocation: Started");
			}
		}
	}

	/**
	 * A non-empty username passes both the name and the password to the login screen. This
	 * activity then finishes, and signup selects the exit animation pair.
	 */
	public void openLogin(String username, String password, boolean signup) {
		if(isActivityAlive()) {

			Intent intent = new Intent(getInstance(), LoginActivity.class);
			if(!Utils.isEmpty(username)) {
				intent.putExtra("USER_NAME", username);
				intent.putExtra("USER_PASS", password);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			// Finishing leads to onDestroy, which nulls the static instance that later
			// isActivityAlive checks depend on.
			finish();
			if (signup)
				overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
			else
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
		}
	}

	public void openSettings()
	{
		if(isActivityAlive()) {
			Analytics.logEvent("view_menu_settings_page", "type_menu");
			Intent intent = new Intent(getInstance(), SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	/**
	 * A non-null intent comes from a notification. Its action and user bundle are forwarded, and
	 * the matching notification is cancelled. Example: user id 345 cancels ids 1345 and 1.
	 */
	public void openFendazo(Intent intent)
	{
		if(isActivityAlive()) {
			Intent fendazoIntent = new Intent(getInstance(), FendazoActivity.class);
			if(intent != null) {
				fendazoIntent.setAction(intent.getAction());

				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

				UserInfo userInfo = null;

				if (intent.getBundleExtra("userBundle") != null) {
					Bundle bundle = intent.getBundleExtra("userBundle");
					userInfo = bundle.getParcelable("userInfo");

					if(userInfo != null) {
						AppLog.debug("initFendazoView: userinfo.id: %s", userInfo.getId());
						fendazoIntent.putExtra("userBundle", bundle);
					}
				}

				if (userInfo != null) {
					AppLog.debug("initFendazoView: userinfo.id: %s", userInfo.getId());
					notificationManager.cancel(Integer.parseInt("1" + userInfo.getId()));
					notificationManager.cancel(Integer.parseInt("1"));
					GaydarApp.getNotificationIds().remove("1" + userInfo.getId());
				} else
					notificationManager.cancel(Integer.parseInt("1"));
			}
			// Drawer and deep-link calls pass null and skip straight to here, so no notification
			// is cancelled.
			Analytics.logEvent("view_menu_fendazo_page", "type_menu");
			fendazoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(fendazoIntent);
		}
	}

	/**
	 * If the companion chat package is installed, the chat web URL is opened with ACTION_VIEW.
	 * Otherwise a dialog offers the store page for that package.
	 */
	public void openChatApp()
	{
		if(isActivityAlive()) {
			PackageManager package_manager = this.getBaseContext().getPackageManager();
			Analytics.logEvent("view_menu_chat_app", "type_menu");
			String chatPackage = "net.gaydar.chat";
			boolean isAppInstalled = Utils.isAppInstalled(chatPackage, package_manager);
			if (isAppInstalled) {
				openUrl("https://www.chatapp.example/chat");
			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(getString(R.string.chat_app));
				alertDialog.setMessage(R.string.chat_app_not_installed);
				alertDialog.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
				alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> openUrl("https://play.google.com/store/apps/details?id=" + chatPackage));
				alertDialog.create().show();
			}
		}
	}


	public void openSupport() {
		if(isActivityAlive()) {
			try {
				Analytics.logEvent("view_menu_support_page", "type_menu");

				Intent intent = new Intent(getInstance(), SupportActivity.class);

				// NEW_TASK is added here and in openHotspots. Any exception from building or
				// starting the intent is printed and the call returns quietly.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void openHotspots() {
		if(isActivityAlive()) {
			try {
				Analytics.logEvent("view_menu_hotspots_page", "type_menu");
				Intent intent = new Intent(getInstance(), HotspotsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void openGallery() {
		if(isActivityAlive()) {
			Analytics.logEvent("view_menu_gallery_page", "type_menu");
			Intent intent = new Intent(getInstance(), GalleryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}

	}

	/**
	 * Opens the blog through openUrl, which ignores empty URLs and catches a failed start.
	 */
	public void openBlog() {
		if(isActivityAlive()) {
			try {
				Analytics.logEvent("view_menu_blog_page", "type_menu");
				String url = "https://blog.example";
				openUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void openViews() {
		if(isActivityAlive()) {
			try {
				Analytics.logEvent("view_menu_views_page", "type_menu");
				Intent intent = new Intent(getInstance(), ViewsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the current user id and main media id from app-level state, with gridPosition set to
	 * -1.
	 */
	public void openEditProfile() {
		if(isActivityAlive()) {
			Analytics.logEvent("action_edit_profile", "type_personal_profile");
			Intent intent = new Intent(getInstance(), ProfileEditActivity.class);
			intent.putExtra("userId", GaydarApp.getCurrentUserId());
			intent.putExtra("mainMediaId", GaydarApp.getMainMediaId());
			intent.putExtra("gridPosition", -1);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	// endregion


	public void initFragments() {

		// Each null check recreates what clearFragments removed, so this can run again after a
		// teardown.
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		if (radarFragment == null) {
			radarFragment = new GridFragment();
		}

		if (favoritesFragment == null) {
			favoritesFragment = new FavouritesFragment();
		}
		if (travelFragment == null) {
			travelFragment = new TravelSearchFragment();
		}
		if (messagesFragment == null) {
			messagesFragment = new ChatListFragment();
		}
		if (vipFragment == null) {
			vipFragment = new MembershipFragment();
		}

		// Uses the same grid type the radar tab sets each time it is selected.
		radarFragment.setGridType(1);

		// Create the presenters
		profileGridPresenter = new ProfileGridPresenter(radarFragment);

		// Presenters are rebuilt on every call, each bound to its fragment, and clearFragments
		// destroys them.
		travelPresenter = new TravelPresenterImpl(travelFragment);

		chatListPresenter = new ChatListPresenter(messagesFragment);

		GaydarApp.initMainScreen();

		try {

			// Each fragment is added in its own transaction, guarded by isAdded so none is added
			// twice. Every fragment except radar is hidden, which matches currentFragment starting
			// as radar.
			if (!favoritesFragment.isAdded()) {
				fragmentManager
						.beginTransaction()
						.add(R.id.fl_MainFrame, favoritesFragment, String.valueOf(2))
						.hide(favoritesFragment)
						.commit();
			}

			if (!radarFragment.isAdded()) {
				fragmentManager
						.beginTransaction()
						.add(R.id.fl_MainFrame, radarFragment, String.valueOf(1))
						.commit();
			}

			if (!travelFragment.isAdded()) {
				fragmentManager
						.beginTransaction()
						.add(R.id.fl_MainFrame, travelFragment, String.valueOf(4))
						.hide(travelFragment)
						.commit();
			}

			if (!messagesFragment.isAdded()) {
				fragmentManager
						.beginTransaction()
						.add(R.id.fl_MainFrame, messagesFragment, String.valueOf(5))
						.hide(messagesFragment)
						.commit();
			}

			if(!vipFragment.isAdded()) {
				fragmentManager
						.beginTransaction()
						.add(R.id.fl_MainFrame, vipFragment, "vip_fragment")
						.hide(vipFragment)
						.commit();
			}

		} catch (Exception ex) {
			// An exception in one transaction skips every transaction after it in this block.
			ex.printStackTrace();
		}
	}

	public void showLocationDialog() {

		// Builds on the current activity and cannot be cancelled by back or outside touch. Yes
		// opens location settings, no cancels, and the neutral button calls
		// setLocationVisible(true).
		if(isActivityAlive() && GaydarApp.getCurrentActivity() != null) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GaydarApp.getCurrentActivity());
			AlertDialog dialog = alertBuilder
					.setMessage(getResources().getString(R.string.gps_disabled))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.yes), (dialog1, which) -> openLocationSettings(dialog1, which))
					.setNegativeButton(getResources().getString(R.string.no), (dialog12, which) -> cancelGpsDialog(dialog12, which))
					.setNeutralButton(getResources().getString(R.string.dont_ask_again),
							((dialog13, which) -> dontAskAgainForGps(dialog13, which)))
					.create();
			// These listeners keep locationDialogShowing accurate across every way the dialog can
			// close.
			dialog.setOnShowListener(dialog14 -> onLocationDialogShown(dialog14));
			dialog.setOnDismissListener(dialog15 -> onLocationDialogDismissed(dialog15));
			try {
				if (!isFinishing()) {
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dontAskAgainForGps(DialogInterface dialog, int which) {

		getMainController().setLocationVisible(true);

	}

	private static void cancelGpsDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private void openLocationSettings(DialogInterface dialog, int which) {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	private void onLocationDialogShown(DialogInterface dialogInterface) {
		setLocationDialogShowing(true);
	}

	private void onLocationDialogDismissed(DialogInterface dialogInterface) {
		setLocationDialogShowing(false);
	}

	private static void dismissPurchaseFailedDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private static void dismissMicroPendingDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private static void dismissPendingDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private static void dismissPaymentDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * The URL is supplied by the server. openUrl ignores an empty value.
	 */
	private void openMissingPaymentUrl(MissingPaymentInfo missingPaymentInfo, DialogInterface dialog, int which) {
		openUrl(missingPaymentInfo.getUrl());
	}
	private static void dismissMaintenanceDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Hides the current fragment and shows the target in one transaction. It then calls onResume
	 * directly, because hide and show do not run that lifecycle callback.
	 */
	public void showFragment(final Fragment fragment) {
		if (isActivityAlive()) {
			try {
				if (fragmentManager == null) {
					fragmentManager = getSupportFragmentManager();
				}

				// Selecting the fragment already shown does nothing, so it is not resumed twice.
				if (currentFragment != fragment) {
					fragmentManager
							.beginTransaction()
							.hide(currentFragment)
							.show(fragment).commit();
					currentFragment = fragment;
					currentFragment.onResume();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setupNavigation() {
		if(isActivityAlive()) {

			binding.toolbar.civProfile.setOnClickListener(view -> onEditProfileClicked(view));
			binding.navigationView.setNavigationItemSelectedListener(item -> onDrawerItemSelected(item));
			// The fendazo and views items' action views are centred at their wrapped size.
			// updateDrawerBadge later writes counts into them.
			FrameLayout.LayoutParams headerContentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			headerContentLayoutParams.gravity = Gravity.CENTER;
			MenuItem fendazoMenuItem = binding.navigationView.getMenu().findItem(R.id.nav_fendazo);

			if (fendazoMenuItem.getActionView() != null)
				fendazoMenuItem.getActionView().setLayoutParams(headerContentLayoutParams);

			MenuItem viewsMenuItem = binding.navigationView.getMenu().findItem(R.id.nav_views);

			if (viewsMenuItem.getActionView() != null)
				viewsMenuItem.getActionView().setLayoutParams(headerContentLayoutParams);

			// The toggle is registered as a drawer listener and synced with the drawer's current
			// state. The toolbar button below opens and closes the drawer.
			ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
					this, binding.drawerLayout, R.string.navigation_drawer_open,
					R.string.navigation_drawer_close);

			binding.drawerLayout.addDrawerListener(actionBarDrawerToggle);
			actionBarDrawerToggle.syncState();

			binding.toolbar.navDrawerMenu.setOnClickListener(view -> onMenuButtonClicked(view));
		}
	}

	/**
	 * Cancelling the previous toast first means rapid calls replace one another instead of
	 * queueing.
	 */
	public void showToast(String text, int duration)
	{
		if(isActivityAlive()) {
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, text, duration);
			toast.show();
		}
	}

	/**
	 * Example: value 5 shows "5". Zero or a negative value hides the badge with GONE, and an item
	 * without an action view is left alone.
	 */
	public void updateDrawerBadge(MenuItem menuItem, int value) {

		View rootView = (View) menuItem.getActionView();

		if (value > 0) {
			AppLog.debug("updateDrawerBadge.1: %s", value);

			if (rootView != null) {
				TextView notificationBadge = (TextView) rootView.findViewById(R.id.notification_badge);
				notificationBadge.setText(String.valueOf(value));
				AppLog.debug("updateDrawerBadge.2: %s", value);

				notificationBadge.setVisibility(View.VISIBLE);
			}
		} else
		if (rootView != null) {
			TextView notificationBadge = (TextView)
					rootView.findViewById(R.id.notification_badge);

			notificationBadge.setText(String.valueOf(value));
			AppLog.debug("updateDrawerBadge.3: %s", value);
			notificationBadge.setVisibility(View.GONE);

		}
	}

	/**
	 * Message badges use the accent colour with primary text, unlike the favourites badge set in
	 * onCountersLoaded.
	 */
	public void updateMessageBadge(int value) { updateBadge(R.id.action_messages, R.color.accent_dark, R.color.primary, value); }

	/**
	 * Starts push listening, then checks storage permissions against this activity.
	 */
	public void initPushy(){
		Pushy.listen(this);
		// Check whether the user has granted us the READ/WRITE_EXTERNAL_STORAGE permissions
		checkStoragePermission(MainActivity.this);
	}

	public void openCloseMenu() {

		AppLog.debug("openCloseMenu");

		if (binding != null) {
			AppLog.debug("openCloseMenu got DrawerLayout");

			if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
				AppLog.debug("openCloseMenu: closeDrawer");
				binding.drawerLayout.closeDrawer(binding.navigationView);
			} else {
				AppLog.debug("openCloseMenu: openDrawer");
				binding.drawerLayout.openDrawer(binding.navigationView);
			}
		}

	}

	/**
	 * Uses request code 124, which onRequestPermissionsResult passes on to the default handler.
	 */
	private static void requestStoragePermissions(Activity activity, DialogInterface dialogInterface, int which) {
		ActivityCompat.requestPermissions(activity, MainContract.STORAGE_PERMISSIONS, 124);
	}


	/**
	 * Order matters: the gift flag is reset, fragments and presenters are torn down, credentials
	 * are cleared, and openLogin then finishes the activity. If the activity is no longer alive,
	 * credentials are still cleared but the login screen is not opened.
	 */
	public void logout() {

		Analytics.logEvent("action_menu_logout", "type_menu");

		mireZaActive = false;

		clearFragments();

		Credentials.clear();

		openLogin(null, null, true);

	}


	public MainContract.MainPresenter getMainController() {

		if (this.mainController == null) {
			this.mainController = new HomePresenter(this);
		}

		return this.mainController;
	}

	public void setMainController(MainContract.MainPresenter mainController) {
		this.mainController = mainController;
	}

	/**
	 * The object must be a MainContract.MainPresenter; anything else throws ClassCastException.
	 */
	@Override
	public void attachPresenter(Object o) {
		setMainController((MainContract.MainPresenter)o);
	}

	@Override
	public void onError(String message, int msgTitle) {

	}

	/**
	 * An open drawer just closes. On the travel tab, that fragment decides first, and
	 * handleBackExit runs only when its onBackPressed returns true.
	 */
	@Override
	public void onBackPressed() {

		if(binding != null) {
			if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
				binding.drawerLayout.closeDrawer(binding.navigationView);
			} else {
				if (currentFragment instanceof TravelSearchFragment) {
					if (((TravelSearchFragment) currentFragment).onBackPressed()) {
						handleBackExit();
					}
				} else {
					handleBackExit();
				}
			}
		} else {
			handleBackExit();
		}

	}

	/**
	 * An open search in the radar grid closes. Otherwise the first press shows a
	 * toast, and a second press within 2000 ms exits.
	 */
	public void handleBackExit() {
		if (radarFragment != null && radarFragment.isSearchExpanded()) {
			radarFragment.clearSearch(true);
			return;
		}
		// The default back handling here finishes the activity.
		if (exitPending) {
			super.onBackPressed();
			return;
		}

		exitPending = true;
		showToast(getString(R.string.msg_two_taps_exit), Toast.LENGTH_SHORT);
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			resetExitFlag();
		}, 2000);


	}

	private void resetExitFlag() {
		exitPending = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		int statusBarColor = ResourceUtils.getColor(this, R.color.primary_dark);

		ResourceUtils.setStatusBarColor(this, statusBarColor);

		ResourceUtils.setNavigationBarColor(this, statusBarColor);

		// Mirrors the tab handler: billing is detached while the VIP tab is selected and attached
		// otherwise.
		if (getSelectedMenuItemId() == R.id.action_menu_vip)
			getSideMenuManager().detach();
		else
			getSideMenuManager().attach(this);

		getMainController().checkUnitOfMeasure();

		// Many dialogs here are built on the app's current activity, so it must point to this
		// screen before the checks below run.
		GaydarApp.setCurrentActivity(this);

		if(!mireZaActive) {
			getMainController().loadInitialData();
		}

		getMainController().getFeatures();

		// Asks the presenter what to show for the device's network country, and checks for an
		// update flow that is already under way.
		updatePopupStatus();

		checkInProgressUpdate();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 301 is the request code passed to startUpdateFlowForResult. RESULT_OK keeps the
		// install listener until the download completes, and result code 1 starts a fresh update check.
		switch (requestCode) {
			case 301:
				if (resultCode == RESULT_OK) {
					AppLog.debug("onActivityResult. Update flow accepted, waiting for download");
				} else if (resultCode == 1) {
					AppLog.debug("onActivityResult. Update flow failed! Result code %s", resultCode);
					checkAppUpdate();
				}
				break;
		}

	}

	/**
	 * Registers the install listener before starting the flow, with update type 0 and request code
	 * 301, which onActivityResult expects.
	 */
	private void handleAvailableUpdate(AppUpdateInfo appUpdateInfo) {

		AppLog.debug("checkAppUpdates: %s", appUpdateInfo.packageName());

		if (appUpdateInfo.updateAvailability() == 2
				&& appUpdateInfo.isUpdateTypeAllowed(0)) {
			try {

				getAppUpdateManager().registerListener(installStateListener);

				getAppUpdateManager().startUpdateFlowForResult(appUpdateInfo, 0, MainActivity.this, 301);

			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from every onResume through checkInProgressUpdate. When availability is 3, it starts
	 * the flow again with the same type and request code.
	 */
	private void handleInProgressUpdate(AppUpdateInfo appUpdateInfo) {

		AppLog.debug("checkAppUpdateInProgress: %s", appUpdateInfo.packageName());

		if (appUpdateInfo.updateAvailability() == 3) {

			try {

				getAppUpdateManager().registerListener(installStateListener);

				getAppUpdateManager().startUpdateFlowForResult(appUpdateInfo, 0, MainActivity.this, 301);

			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only a success listener is attached, so a failed info request is ignored.
	 */
	public void checkInProgressUpdate() {
		getAppUpdateManager().getAppUpdateInfo().addOnSuccessListener(this::handleInProgressUpdate);
	}

	public void checkAppUpdate() {
		getAppUpdateManager().getAppUpdateInfo().addOnSuccessListener(this::handleAvailableUpdate);
	}

	/**
	 * Kept as one field so that the unregisterListener call in onInstallState removes the same
	 * object that was registered.
	 */
	InstallStateUpdatedListener installStateListener = installState -> onInstallStateChanged(installState);

	private void onInstallStateChanged(InstallState installState) {

		onInstallState(installState);

	}

	public void onInstallState(InstallState state) {
		// 11: the update has been downloaded
		if (state.installStatus() == 11) {
			getAppUpdateManager().unregisterListener(installStateListener);
			showUpdateSnackbar();
		}
	}

	public void showUpdateSnackbar() {
		if(isActivityAlive()) {
			// Stays until the user acts, anchored to the bottom of the main frame. Its action
			// calls completeUpdate. The cast below requires the snackbar's parent to use
			// CoordinatorLayout params.
			Snackbar mSnackBar = Snackbar.make(
					findViewById(R.id.cl_main_activity),
					getString(R.string.in_app_update_ready_hint),
					Snackbar.LENGTH_INDEFINITE
			);

			mSnackBar.setAction(getString(R.string.action_install), view -> onUpdateInstallClicked(view));

			View t = mSnackBar.getView();
			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) t.getLayoutParams();
			params.setAnchorId(R.id.fl_MainFrame);
			params.anchorGravity = Gravity.BOTTOM;
			params.gravity = Gravity.BOTTOM;
			t.setLayoutParams(params);

			TextView txt = t.findViewById(R.id.snackbar_action);
			txt.setAllCaps(false);

			mSnackBar.setActionTextColor(getResources().getColor(R.color.accent_dark));
			mSnackBar.setTextColor(getResources().getColor(R.color.text_color_primary_light));
			t.setBackgroundColor(ResourceUtils.getColor(this, R.color.secondary_text_black));
			mSnackBar.show();
		}
	}


	private void onUpdateInstallClicked(View view) {
		getAppUpdateManager().completeUpdate();
	}


	/**
	 * Reads the network country code and upper-cases it before passing it to the presenter.
	 * Example: "gb" becomes "GB".
	 */
	public void updatePopupStatus() {
		if(isActivityAlive()) {
			TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);

			if (tm != null && tm.getNetworkCountryIso() != null) {
				String countryCode = tm.getNetworkCountryIso();
				countryCode = countryCode.toUpperCase();

				AppLog.debug("getPopupStatus.countryCode: %s", countryCode);

				getMainController().showProfileFor(countryCode);
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void initBottomNav()
	{
		// The listener must be set before selecting radar, so the selection runs the radar branch
		// and shows that fragment.
		binding.bottomNavigation.setOnItemSelectedListener(item -> onBottomNavItemSelected(item));
		binding.bottomNavigation.setSelectedItemId(R.id.action_radar);
	}

	/**
	 * Example: value 12 shows 12 on the existing or a newly created badge. Zero or less removes
	 * the badge entirely, so the next positive value creates a fresh one.
	 */
	public void updateBadge(int menuId, int backgroundColor, int textColor, int value)
	{
		if (value > 0) {

			BadgeDrawable badgeDrawable = binding.bottomNavigation.getBadge(menuId);

			if(badgeDrawable != null) {
				badgeDrawable.setBackgroundColor(ResourceUtils.getColor(this, backgroundColor));
				badgeDrawable.setBadgeTextColor(ResourceUtils.getColor(this, textColor));
				badgeDrawable.setNumber(value);
				badgeDrawable.setBadgeGravity(Gravity.TOP|Gravity.END);
				badgeDrawable.setVisible(true);
			}
			// Runs only when getBadge returned null, creating the badge and applying the same
			// styling.
			if(badgeDrawable == null) {
				badgeDrawable = binding.bottomNavigation.getOrCreateBadge(menuId);
				if (badgeDrawable != null) {
					badgeDrawable.setBackgroundColor(ResourceUtils.getColor(this, backgroundColor));
					badgeDrawable.setBadgeTextColor(ResourceUtils.getColor(this, textColor));
					badgeDrawable.setNumber(value);
					badgeDrawable.setBadgeGravity(Gravity.TOP|Gravity.END);
					badgeDrawable.setVisible(true);
				}
			}
		} else {
			binding.bottomNavigation.removeBadge(menuId);
		}
	}

	@Override
	public void onGiftReceived(GiftInfo giftInfo) {
		// Does nothing when logged out or when the gift's feature id was marked skipped by "no
		// thanks".
		if(GaydarApp.isLoggedIn()) {
			if (!ContextData.isPromotionSkipped(giftInfo.getFeatureId())) {

				if (giftDialog != null) {
					giftDialog.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(GaydarApp.getCurrentActivity());
					View view = GaydarApp.getCurrentActivity().getLayoutInflater().inflate(R.layout.view_dialog_gift_question, null);
					giftDialog = builder.setView(view).create();
					giftDialog.setCancelable(false);
					giftDialog.setCanceledOnTouchOutside(false);
					giftDialog.show();

					Button yesPleaseButton = (Button) view.findViewById(R.id.btn_yes_please);

					Button noThanksButton = (Button) view.findViewById(R.id.btn_no_thanks);
					Button playLaterButton = (Button) view.findViewById(R.id.btn_play_later);
					TextView giftTitle = (TextView) view.findViewById(R.id.tv_gift_title);
					TextView giftQuestion = (TextView) view.findViewById(R.id.tv_gift_question);

					// The labels come from the before-video texts.
					PromoVideoTexts promoTexts = giftInfo.getBeforeVideoTexts();

					yesPleaseButton.setText(promoTexts.getAcceptText());

					playLaterButton.setText(promoTexts.getLaterText());

					noThanksButton.setText(promoTexts.getDismissText());

					giftTitle.setText(promoTexts.getTitle());

					giftQuestion.setText(promoTexts.getVideoPrompt());

					noThanksButton.setOnClickListener(view1 -> onNoThanksClicked(giftInfo, view1));

					playLaterButton.setOnClickListener(view1 -> onPlayLaterClicked(view1));

					yesPleaseButton.setOnClickListener(view1 -> onYesPleaseClicked(giftInfo, view1));

				}
			}
		}
	}

	/**
	 * Closes the question, then starts the gift video flow, which needs at least one video URL.
	 */
	private void onYesPleaseClicked(GiftInfo giftInfo, View view) {
		Utils.dismissDialog(giftDialog);

		openMireZa(giftInfo);
	}

	/**
	 * Only closes the dialog, so the same gift can be offered again on a later check.
	 */
	private void onPlayLaterClicked(View view) {
		Utils.dismissDialog(giftDialog);
	}

	/**
	 * Records the feature id as skipped, which makes onGiftReceived ignore that gift from then on.
	 */
	private void onNoThanksClicked(GiftInfo giftInfo, View view1) {
		ContextData.setSkipPromotionFeature(giftInfo.getFeatureId());
		Utils.dismissDialog(giftDialog);
	}

	@Override
	public void onMembershipLoaded() {

		// Also reached from membership deep links and the hotspot membership action, not only from
		// the presenter.
		if (isActivityAlive()) {
			Intent membershipIntent = new Intent(this, MembershipPaymentActivity.class);
			membershipIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(membershipIntent);
		}

	}

	@Override
	public void onMicroPaymentsLoaded(MicroPaymentsHTTP microPaymentsHTTP) {
		if(isActivityAlive()) {
			if (microPaymentsHTTP != null) {
				// A new dialog is created only when none exists or the previous one is no longer
				// showing. The presenter is then told which feature id was shown.
				if (microPaymentDialog == null || microPaymentDialog.getDialog() == null || !microPaymentDialog.getDialog().isShowing()) {
					microPaymentDialog = new MicroPaymentDialog();

					microPaymentDialog.setProductType(microPaymentsHTTP.getFeatureId());
					microPaymentDialog.setProduct(microPaymentsHTTP);

					microPaymentDialog.show(getSupportFragmentManager(), "MicroPaymentDialog");

					getMainController().popUpShown(microPaymentsHTTP.getFeatureId());

				}
			}
		}
	}

	@Override
	public void onPurchasePending(Purchase purchase) {

		if(isActivityAlive()) {

			// Promo products and micro-payments get different pending messages. Both include the
			// order id, and neither can be dismissed without tapping OK.
			if (hasPurchase(purchase.getProducts())) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(getString(R.string.purchase_pending));
				alertDialog.setMessage(getString(R.string.purchase_pending_hint, purchase.getOrderId()));
				alertDialog.setPositiveButton(R.string.action_ok, (dialog, which) -> dismissPendingDialog(dialog, which));

				AlertDialog alert = alertDialog.create();
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(getString(R.string.purchase_pending));
				alertDialog.setMessage(getString(R.string.micro_purchase_pending_hint, purchase.getOrderId()));
				alertDialog.setPositiveButton(R.string.action_ok, (dialog, which) -> dismissMicroPendingDialog(dialog, which));

				AlertDialog alert = alertDialog.create();
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}
		}
	}

	@Override
	public void onPurchaseCompleted(Purchase purchase, boolean verified) {
		// Features are refreshed on every outcome. A verified promo purchase becomes the stored
		// last success that onPurchasesUpdated compares against, and the failed record is reset
		// with empty strings.
		if(isActivityAlive()) {
			getMainController().getFeatures();
			if (verified) {
				List<String> promoPurchases = BillingUtils.toList(GaydarApp.getPromoProducts());

				if (!Utils.isEmpty(promoPurchases) && BillingUtils.containsAny(promoPurchases, purchase.getProducts())) {
					ContextData.saveBillingSuccessPurchase(purchase.getOriginalJson(), purchase.getSignature());
					ContextData.saveBillingFailedPurchase("", "");
				}
			} else {
				// An unverified purchase shows the failure with its order id and is stored as the
				// failed purchase. Verified non-promo purchases store nothing.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(getString(R.string.purchase_failed));
				alertDialog.setMessage(getString(R.string.purchase_failed_hint, purchase.getOrderId()));

				alertDialog.setPositiveButton(R.string.action_ok, (dialog, which) -> dismissPurchaseFailedDialog(dialog, which));

				AlertDialog alert = alertDialog.create();
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();

				ContextData.saveBillingFailedPurchase(purchase.getOriginalJson(), purchase.getSignature());
			}
		}
	}

	@Override
	public void stopLocationService() {
		if(isActivityAlive()) {
			try {
				// Any exception from stopping the service is printed and ignored.
				Intent locationServiceIntent = new Intent(getInstance(), LocationService.class);
				stopService(locationServiceIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onEditProfileClicked(View view) {
		openEditProfile();
	}

	private void onMenuButtonClicked(View view) {
		openCloseMenu();
	}

	public boolean isLocationDialogShowing() {
		return locationDialogShowing;
	}

	public void setLocationDialogShowing(boolean locationDialogShowing) {
		this.locationDialogShowing = locationDialogShowing;
	}

	public boolean isMembershipPending() {
		return membershipPending;
	}

	public void setMembershipPending(boolean membershipPending) {
		this.membershipPending = membershipPending;
	}

	@Override
	public void onGiftsMaintenance(Maintenance maintenance) {
		if(maintenance != null) {
			// Only maintenance for the "system" service with non-empty translated text shows a
			// dialog, titled by the description. Anything else is ignored.
			if ("system".equals(maintenance.getAffectedService()) && !Utils.isEmpty(maintenance.getTranslatedText())) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(maintenance.getDescription());
				alertDialog.setMessage(maintenance.getTranslatedText());
				alertDialog.setPositiveButton(R.string.action_ok, (dialog, which) -> dismissMaintenanceDialog(dialog, which));

				AlertDialog alert = alertDialog.create();
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}
		}
	}

	@Override
	public void onMissingPaymentLoaded(MissingPaymentHTTP missingPaymentHTTP) {

		if(isActivityAlive()) {
			// Shown only when the server reports a missing payment and supplies info. The button
			// text and URL come from that info.
			if (missingPaymentHTTP != null && missingPaymentHTTP.isMissingPayment()) {
				MissingPaymentInfo missingPaymentInfo = missingPaymentHTTP.getInfo();
				if(missingPaymentInfo != null) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setMessage(missingPaymentInfo.getMessage());
					alertDialog.setPositiveButton(missingPaymentInfo.getButtonText(), (dialog, which) -> openMissingPaymentUrl(missingPaymentInfo, dialog, which));
					alertDialog.setNegativeButton(R.string.action_cancel, (dialog, which) -> dismissPaymentDialog(dialog, which));

					AlertDialog alert = alertDialog.create();
					alert.setCancelable(false);
					alert.setCanceledOnTouchOutside(false);
					alert.show();
				}
			}
		}
	}

	@Override
	public void onLocationServiceStop() {
		if(isActivityAlive()) {
			// The prompt appears only if the service is not running, location is enabled, no
			// prompt is currently showing, and it has not been asked before.
			if (!GaydarApp.isLocationServiceRunning() && GaydarApp.isLocationEnabled()
					&& !isMembershipPending() && !GaydarApp.isLocationServiceAsked()) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(GaydarApp.getCurrentActivity());
					builder.setTitle(getString(R.string.location_service));
					builder.setMessage(getString(R.string.hint_start_location_service))
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.yes), ((dialog, which) -> startLocationServiceClicked(dialog, which)))
							.setNegativeButton(getResources().getString(R.string.no), ((dialog, which) -> cancelLocationServiceDialog(dialog, which)));
					AlertDialog alert = builder.create();
					alert.setOnShowListener(dialog -> onLocationServiceDialogShown(dialog));
					alert.setOnDismissListener(dialog -> onLocationServiceDialogDismissed(dialog));
					if (!isFinishing())
						alert.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void onLocationServiceDialogDismissed(DialogInterface dialog) {
		setMembershipPending(false);
	}

	/**
	 * Marks the question as asked as soon as the dialog shows, which blocks later prompts while
	 * that flag stays set.
	 */
	private void onLocationServiceDialogShown(DialogInterface dialog) {
		GaydarApp.setLocationServiceAsked(true);
		setMembershipPending(true);
	}

	private static void cancelLocationServiceDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private void startLocationServiceClicked(DialogInterface dialog, int which) {
		// From Android 8.0 on, the service is started as a foreground service, which is required
		// for a start of this kind.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			startForegroundService(new Intent(getInstance(), LocationService.class));
		} else {
			startService(new Intent(getInstance(), LocationService.class));
		}
		dialog.cancel();
	}

	@Override
	public void onRetry() {
		// Passing false returns to radar only if the VIP tab is selected when it gets hidden.
		updateVipMenu(false);
	}

	public void updateLocation(Location location, boolean notify) {
		// The location is always saved locally. The presenter is told only when notify is true.
		ContextData.saveUserLocation(location);
		if(notify)
			getMainController().updateLocation(location);
	}

	@Override
	public void onLocationUpdated(double currentLatitude, double currentLongitude, LocationUpdateHTTP locationUpdateHTTP) {
		VipHotspotHelper.handleLocationUpdate(getApplicationContext(), currentLatitude, currentLongitude, locationUpdateHTTP);
	}

	public void closeDrawerDelayed() {
		// With the default 100 ms, the drawer closes shortly after the tapped item's action has
		// started.
		if(drawerCloseDelay > 0) {
			Handler handler = new Handler();
			handler.postDelayed(() -> closeDrawer(), drawerCloseDelay);
		} else {
			if (binding != null && binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
				binding.drawerLayout.closeDrawer(binding.navigationView);
			}
		}
	}

	private void closeDrawer() {
		if (binding != null && binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
			binding.drawerLayout.closeDrawer(binding.navigationView);
		}
	}

	/**
	 * Each branch runs only when the tab actually changes, so reselecting a tab does nothing.
	 * Returning true lets the navigation bar mark any tapped item as selected.
	 */
	private boolean onBottomNavItemSelected(@NonNull MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_favorites) {
			if (getSelectedMenuItemId() != R.id.action_favorites) {
				setSelectedMenuItemId(R.id.action_favorites);
				// Favourites also refresh the counters, so the online-favourites badge is current
				// when the tab opens.
				getSideMenuManager().attach(this);
				getMainController().getCounters();
				radarFragment.setVip(false);
				travelFragment.setMapEnabled(false);
				vipFragment.setVipActive(false);
				favoritesFragment.setTabActive(true);
				showFragment(favoritesFragment);
			}
		}
		else if (id == R.id.action_radar) {
			if (getSelectedMenuItemId() != R.id.action_radar) {
				setSelectedMenuItemId(R.id.action_radar);
				getSideMenuManager().attach(this);
				radarFragment.setGridType(1);
				favoritesFragment.setTabActive(false);
				travelFragment.setMapEnabled(false);
				messagesFragment.setTabActive(false);
				vipFragment.setVipActive(false);
				radarFragment.setVip(true);
				showFragment(radarFragment);
			}
		} else if (id == R.id.action_travel_tab) {
			if (getSelectedMenuItemId() != R.id.action_travel_tab) {
				setSelectedMenuItemId(R.id.action_travel_tab);
				getSideMenuManager().attach(this);
				favoritesFragment.setTabActive(false);
				radarFragment.setVip(false);
				messagesFragment.setTabActive(false);
				vipFragment.setVipActive(false);
				travelFragment.setMapEnabled(true);
				showFragment(travelFragment);
				Analytics.logEvent("view_travel_page", "type_travel");
			}
		} else if (id == R.id.action_messages) {
			if (getSelectedMenuItemId() != R.id.action_messages) {
				setSelectedMenuItemId(R.id.action_messages);
				getSideMenuManager().attach(this);
				favoritesFragment.setTabActive(false);
				radarFragment.setVip(false);
				travelFragment.setMapEnabled(false);
				vipFragment.setVipActive(false);
				messagesFragment.setTabActive(true);
				showFragment(messagesFragment);
				Analytics.logEvent("view_chat_page", "type_chat");
			}
		} else if (id == R.id.action_menu_vip) {
			if (getSelectedMenuItemId() != R.id.action_menu_vip) {
				setSelectedMenuItemId(R.id.action_menu_vip);
				// The VIP tab is the only tab that detaches billing; onResume mirrors this.
				getSideMenuManager().detach();
				favoritesFragment.setTabActive(false);
				radarFragment.setVip(false);
				travelFragment.setMapEnabled(false);
				messagesFragment.setTabActive(false);
				vipFragment.setVipActive(true);
				showFragment(vipFragment);
				Analytics.logActivityEvent(MainActivity.this, "view_membership_page");
			}
		}

		return true;

	}

	public int getSelectedMenuItemId() {
		return selectedMenuItemId;
	}

	public void setSelectedMenuItemId(int selectedMenuItemId) {
		this.selectedMenuItemId = selectedMenuItemId;
	}

	/**
	 * Fragments are removed from the manager, then every fragment, presenter and manager field is
	 * nulled. The chat list presenter stops its updates before being destroyed.
	 */
	public void clearFragments() {

		FragmentNavigator.removeFragment(fragmentManager, favoritesFragment);
		FragmentNavigator.removeFragment(fragmentManager, radarFragment);
		FragmentNavigator.removeFragment(fragmentManager, travelFragment);
		FragmentNavigator.removeFragment(fragmentManager, messagesFragment);
		FragmentNavigator.removeFragment(fragmentManager, vipFragment);

		currentFragment = null;
		favoritesFragment = null;
		radarFragment = null;
		travelFragment = null;
		messagesFragment = null;
		vipFragment = null;

		if(profileGridPresenter != null)
			profileGridPresenter.destroy();

		if(travelPresenter != null)
			travelPresenter.destroy();

		if(chatListPresenter != null) {
			chatListPresenter.stopUpdates();
			chatListPresenter.destroy();
		}

		profileGridPresenter = null;
		travelPresenter = null;
		chatListPresenter = null;
		fragmentManager = null;
	}

	/**
	 * Opens any scheme through ACTION_VIEW. An empty URL does nothing, and a failed start, such as
	 * no matching app, is caught.
	 */
	public void openUrl(String url)
	{
		if(isActivityAlive()) {
			try {
				if (!Utils.isEmpty(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void updateVipMenu(boolean oldMembership) {
		try {

			// The VIP tab shows only for users who are not active subscribers and cannot hide
			// upgrades. Example: an active subscriber hides it even with hideUpgrades false.
			boolean hideUpgrades = GaydarApp.getUserFeatures().canHideUpgrades();

			boolean active = !GaydarApp.getMembershipInfo().isActiveSubscriber() && !hideUpgrades;

			if (active) {
				binding.bottomNavigation.getMenu().findItem(R.id.action_menu_vip).setVisible(true);
				if (vipFragment == null) {
					vipFragment = new MembershipFragment();
				}
			} else {
				binding.bottomNavigation.getMenu().findItem(R.id.action_menu_vip).setVisible(false);

				// Hides the membership fragment, then moves to radar when asked to or when the VIP
				// tab was selected, so the hidden tab is not left showing.
				if (fragmentManager != null && vipFragment != null) {
					fragmentManager
							.beginTransaction()
							.hide(vipFragment)
							.commit();
				}

				if (oldMembership || getSelectedMenuItemId() == R.id.action_menu_vip) {
					binding.bottomNavigation.setSelectedItemId(R.id.action_radar);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefers a non-empty USER_NAME extra, otherwise the stored username.
	 */
	public String getUserNameExtra(final Intent intent) {

		String username = "";

		if (intent != null && intent.getStringExtra("USER_NAME") != null)
			username = intent.getStringExtra("USER_NAME");

		if (Utils.isEmpty(username))
			username = GaydarApp.getUserName();

		return username;
	}

	public void loadUserProfile(Intent intent) {
		updateProfilePic(GaydarApp.getMainMediaId());

		// With a known profile id the full profile is fetched. Otherwise a name from the intent or
		// the store is shown, and the presenter fetches the name only when both are empty.
		if (GaydarApp.hasProfileId()) {
			// Get profile info.
			AppLog.debug("getProfileInfo: %s", GaydarApp.getCurrentUserId());
			getMainController().getProfileInfo(GaydarApp.getCurrentUserId());
		} else {
			AppLog.debug("getUserProfile: %s", getUserNameExtra(intent));
			if (!Utils.isEmpty(getUserNameExtra(intent)))
				getMainController().showProfileName(getUserNameExtra(intent));
			else
				getMainController().getProfileName();
		}

	}

	public void updateProfilePic(String mainMediaId) {

		// An empty media id leaves the current picture in place. Otherwise the image is loaded
		// circle-cropped, with the default user icon shown while loading and on error.
		if (!Utils.isEmpty(mainMediaId)) {

			if(isActivityAlive()) {
				String url = MediaHelper.getImageUrl(mainMediaId);
				AppLog.debug("updateProfilePic: %s", url);

				ImageLoader.with(this)
						.load(url)
						.centerCrop()
						.circleCrop()
						.placeholder(R.drawable.ic_user_g)
						.error(R.drawable.ic_user_g)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.into(binding.toolbar.civProfile);
			}
		}
	}

	public AppUpdateManager getAppUpdateManager() {

		if (appUpdateManager == null) {
			appUpdateManager = AppUpdateManagerFactory.create(this);
		}

		return appUpdateManager;

	}

	/**
	 * Tests the static instance rather than this object, together with this activity's finishing
	 * and destroyed states.
	 */
	public boolean isActivityAlive() {
		return isInstanceAvailable() && !isFinishing() && !isDestroyed();
	}

	/**
	 * Created on first use. onGiftsRefreshed calls this only to make sure the manager exists.
	 */
	public BillingManager getSideMenuManager() {
		if (billingManager == null)
			billingManager = new BillingManager(this, this);
		return billingManager;
	}

	@Override
	protected void onDestroy() {

		// The presenter stops its requests and the app-level references are cleared before the bus
		// subscription and image memory cache are released, and the static instance is nulled
		// before super.
		getMainController().stopRequests();

		GaydarApp.setCurrentActivity(null);

		GaydarApp.setMainActivityRunning(false);

		disposeSubscription();

		ImageLoader.get(this).clearMemory();

		mireZaActive = false;

		instance = null;

		super.onDestroy();

	}

	public void disposeSubscription() {
		// Guarded so that repeated calls, or a subscription that never started, do nothing.
		if(disposable != null && !disposable.isDisposed()) {
			AppLog.debug("onDestroy: disposable dispose");
			disposable.dispose();
			disposable = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the drawer and is consumed. Other keys go to the default
		// handling.
		switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:
				openCloseMenu();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only location request 156 is handled here. Storage request 124 and others go to the
		// default handler.
		if (requestCode != 156) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// An empty result, as when the request is interrupted, takes the denied branch. Example:
		// denied with "don't ask again" gives no rationale for any of the three, so the location
		// prompt is made visible.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			getMainController().setLocationVisible(false);
			onLocationServiceStop();
		} else {
			if (GaydarApp.getCurrentActivity() == null) {
				return;
			}
			if (!ActivityCompat.shouldShowRequestPermissionRationale(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(GaydarApp.getCurrentActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
				getMainController().setLocationVisible(true);
			}
		}
	}

	/**
	 * This merges new SkuDetails into the cached list held by GaydarApp. If the cache is empty,
	 * the incoming list replaces it. Otherwise only the first incoming entry is added, and only if
	 * no cached entry has an equal SKU. Example: cache [A, B] and incoming [C, D] gives [A, B, C].
	 * Incoming [B] leaves the cache unchanged.
	 */
	public void updateSubscriptions(List purchases) {
		List<SkuDetails> subscriptions = GaydarApp.getSkuDetails();

		if (Utils.isEmpty(subscriptions)) {
			if (!Utils.isEmpty(purchases))
				subscriptions = new ArrayList(purchases);
			else
				subscriptions = new ArrayList();
		} else {
			if (!Utils.isEmpty(purchases)) {
				SkuDetails purchase = (SkuDetails) purchases.get(0);
				if (purchase != null && !Utils.isEmpty(purchase.getSku())) {
					boolean found = false;
					for(SkuDetails subscription : subscriptions) {
						if(subscription.getSku().equals(purchase.getSku())) {
							found = true;
							break;
						}
					}
					if(!found)
						subscriptions.add((SkuDetails) purchases.get(0));
				}
			}
		}

		// The result is always written back, even when it is unchanged or an empty list.
		GaydarApp.setSkuDetails(subscriptions);


	}

	/**
	 * Checked only from Android 6.0 on. If either read or write is missing, a rationale dialog
	 * leads to request 124; otherwise request 124 is made directly.
	 */
	public void checkStoragePermission(Activity activity) {
		if (activity != null) {
			// Only needed from Android 6.0 on
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Check whether we have those permission already!
				int read_permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
				int write_permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

				if ((read_permission != PackageManager.PERMISSION_GRANTED)
						|| (write_permission != PackageManager.PERMISSION_GRANTED)) {
					AppLog.debug("checkSelfPermission: PERMISSION_DENIED REQUESTING...");
					if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
							|| ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						AppLog.debug("CameraStorage: shouldShowRequestPermissionRationale");
						try {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
							alertDialogBuilder
									.setMessage(R.string.storage_permission_explanation)
									.setPositiveButton(R.string.action_ok, (dialog, which) -> requestStoragePermissions(activity, dialog, which));

							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						AppLog.debug("CameraStorage: requestPermissions");
						ActivityCompat.requestPermissions(activity, MainContract.STORAGE_PERMISSIONS, 124);
					}
				}
			}
		}


	}

	/**
	 * The toolbar counter is fendazo plus tracks; for example, 3 + 4 shows 7. At zero it is cleared
	 * and set INVISIBLE, which keeps its layout space. The launcher badge is removed when the
	 * badge count is 0.
	 */
	@Override
	public void onCountersLoaded(CountersHTTP countersHTTP) {

		if (countersHTTP != null && binding != null) {

			// The favourites badge is green with white text and shows the online favourites count,
			// which is also passed to the favourites fragment.
			updateBadge(R.id.action_favorites, R.color.badge_green,
					R.color.white, countersHTTP.getFavouritesOnline());

			updateMessageBadge(countersHTTP.getConversations());

			if (favoritesFragment != null)
				favoritesFragment.setOnlineCount(countersHTTP.getFavouritesOnline());

			MenuItem fendazo = binding.navigationView.getMenu().findItem(R.id.nav_fendazo);
			MenuItem views = binding.navigationView.getMenu().findItem(R.id.nav_views);

			updateDrawerBadge(fendazo, countersHTTP.getFendazo());
			updateDrawerBadge(views, countersHTTP.getTracks());

			int totalUnseenCount = countersHTTP.getFendazo() + countersHTTP.getTracks();

			if (totalUnseenCount != 0) {
				binding.toolbar.navDrawerMenuBadge.setText(String.valueOf(totalUnseenCount));
				binding.toolbar.navDrawerMenuBadge.setVisibility(View.VISIBLE);
			} else {
				binding.toolbar.navDrawerMenuBadge.setText("");
				binding.toolbar.navDrawerMenuBadge.setVisibility(View.INVISIBLE);
			}

			// Set app icon alert number
			if (countersHTTP.getBadge() != 0) {
				// Uses this activity as the context when the static instance exists, otherwise the
				// application's base context.
				ShortcutBadger.applyCount(isInstanceAvailable() ? getInstance() : GaydarApp.getInstance().getBaseContext(), countersHTTP.getBadge());
			} else {
				ShortcutBadger.removeCount(isInstanceAvailable() ? getInstance() : GaydarApp.getInstance().getBaseContext());
			}
		}
	}

	@Override
	public void onProfileLoaded(ProfileHTTP profileHTTP) {
		// Runs only for a successful response that carries a profile. Saving the credentials and
		// picture comes before the missing-payment check, so that dialog only ever follows a
		// successful profile load.
		if(profileHTTP != null && profileHTTP.isSuccess() && profileHTTP.getProfile() != null) {

			AppLog.debug("onUserProfileResult: %s", profileHTTP.toString());

			Profile profile = profileHTTP.getProfile();

			ContextData.saveCredentials(profile.getProfileId(), profile.getProfileName(), profile.getMainMediaId(), String.valueOf(profile.getProfileType()), true);

			updateProfilePic(profile.getMainMediaId());
			getMainController().checkMissingPayment();

		}
	}

	@Override
	public void onGiftsRefreshed() {
		getSideMenuManager();
	}

	private boolean onDrawerItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Every item, including ones not matched here, ends with the delayed drawer close, and
		// returning true marks the item as handled.
		if (id == R.id.nav_logout) {
			logout();
		} else if (id == R.id.nav_support) {
			openSupport();
		} else if (id == R.id.nav_settings) {
			openSettings();
		} else if (id == R.id.nav_gallery) {
			openGallery();
		} else if (id == R.id.nav_fendazo) {
			openFendazo(null);
		} else if (id == R.id.nav_views) {
			openViews();
		}
		else if (id == R.id.nav_chatApp) {
			openChatApp();
		} else if (id == R.id.nav_hotspots) {
			openHotspots();
		}
		else if (id == R.id.nav_blog) {
			openBlog();
		}

		closeDrawerDelayed();

		return true;
	}

}
