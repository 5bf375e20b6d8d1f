/*
 * Shows a chat with one user. The partner's UserInfo is read from the launching intent or a later
 * one, a ChatFragment fills the main frame, and a ChatPresenter is attached once the partner has
 * both a seed and a username. When either is missing, loadProfile fetches the profile and updateUi
 * builds the presenter. The partner is held in a static field and mirrored into the application's
 * user info, which isCurrentUser reads. Back and up both go through exitChat.
 */
package co.uk.rennelia.gaydar.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import analytics.Analytics;

import app.chat.ChatContract;
import app.chat.ChatFragment;
import app.chat.ChatPresenter;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.ProfileHTTP;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.splash.SplashActivity;
import co.uk.rennelia.gaydar.utils.Utils;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import common.Events;
import common.FragmentNavigator;
import common.RetryWithDelay;

import app.databinding.ActivityChatviewBinding;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import app.chat2.ChatSocketManager;

public class ChatActivity extends AppCompatActivity implements ChatContract.ChatCallbacks {

  private ActivityChatviewBinding binding;
  private ChatFragment chatFragment;
  private ChatPresenter chatHelper;
  /**
   * Read from the intent extra and defaults to false. When true, exitChat goes straight back and
   * openProfile plays the exit animation.
   */
  protected boolean fromProfile = false;
  /**
   * Static, so it outlives this instance and can be read through getCurrentUser; onDestroy nulls
   * it for every instance.
   */
  protected static UserInfo currentUser;
  /**
   * Last location text from onLocationReceived. An empty value hides the country icon and
   * suppresses the balloon.
   */
  private String location = "";
  /**
   * Null until loadProfile first runs; holds the profile request subscription so onDestroy can
   * dispose it.
   */
  private CompositeDisposable disposables;

  private void onProfileClick(View v) {
    openProfile(currentUser);
  }

  private void onLocationClick(View v) {
    showLocationBalloon();
  }

  private void onHeaderClick(View v) {
    openProfile(currentUser);
  }

  /**
   * Posted five seconds after a not-typing event. The binding check covers the activity being
   * destroyed in the meantime.
   */
  private void hideTypingIndicator() {
    if (binding != null) {
      Timber.d("onTyping.hiding...");
      binding.toolbar.tvTyping.setVisibility(View.GONE);
    }
  }

  private void updateLocationVisibility() {
    if (binding != null) {
      if (Utils.isEmpty(getLocation())) {
        binding.toolbar.ivUserCountry.setVisibility(View.GONE);
      } else {
        binding.toolbar.ivUserCountry.setVisibility(View.VISIBLE);
      }
    }
  }

  public static UserInfo getCurrentUser() {
    return currentUser;
  }

  private void onTitleClick(View v) {
    openProfile(currentUser);
  }

  /**
   * Goes straight back with the exit animation when opened from a profile, when an active chat
   * user id exists, or when a main activity instance is available. Otherwise it starts the splash
   * activity with new-task and clear-top flags, then finishes this one.
   */
  public void exitChat() {
    if (fromProfile || GaydarApp.getActiveChatUserId() != null) {
      // super is called directly because this class's onBackPressed calls exitChat and would loop.
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    } else {
      if (MainActivity.isInstanceAvailable()) {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
      } else {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
        super.onBackPressed();
      }
    }
  }

  public void refreshTitle() {
    runOnUiThread(this::updateLocationVisibility);
  }

  public void showLocationBalloon() {
    // With no location nothing is shown. Otherwise a balloon with the location text, tied to the
    // process lifecycle, appears under the toolbar and is dismissed after four seconds.
    if (!Utils.isEmpty(getLocation())) {
      final Balloon balloon = new Balloon.Builder(this).setIsVisibleArrow(false).setWidth(Integer.MIN_VALUE).setHeight(75).setPadding(5).setTextSize(15.0F).setCornerRadius(4.0F).setText(getString(R.string.user_last_known_location, getLocation())).setTextColor(ContextCompat.getColor(this, R.color.white95)).setTextIsHtml(true).setBackgroundColor(ContextCompat.getColor(this, R.color.primary_fallback)).setBalloonAnimation(BalloonAnimation.OVERSHOOT).setLifecycleOwner(ProcessLifecycleOwner.get()).build();
      balloon.showAlignBottom(binding.toolbar.toolbar);
      balloon.dismissWithDelay(4000L);
    }
  }

  /**
   * Copies id, name and main media id from a fetched profile into currentUser, creating it if
   * absent, and stores it as the application's user info. A null profile or an empty id leaves
   * everything unchanged. Position -1 is the same value openProfile sends as gridPosition.
   */
  public void applyProfile(Profile profile) {
    if (profile != null) {
      if (!Utils.isEmpty(profile.getProfileId())) {
        if (currentUser == null) {
          currentUser = new UserInfo();
        }
        currentUser.setId(profile.getProfileId());
        currentUser.setUsername(profile.getProfileName());
        currentUser.setSeed(profile.getMainMediaId());
        currentUser.setPos(-1);
        GaydarApp.setUserInfo(currentUser);
      }
    }
  }

  @Override
  public void onLocationReceived(String location) {
    this.location = location;
    refreshTitle();
  }

  @Override
  public boolean onSupportNavigateUp() {
    exitChat();
    return true;
  }

  @Override
  public void onTyping(String userId, boolean bTyping) {
    // Only events for the partner held in the application's user info are handled.
    if (isCurrentUser(userId)) {
      Timber.d("onTyping.Hide?: %s - %s", bTyping, userId);
      if (binding != null) {
        // A true flag hides the indicator. A false flag shows it and schedules a hide after 5000
        // ms, so it clears even without a further event; each such event posts its own hide.
        if (bTyping) {
          binding.toolbar.tvTyping.setVisibility(View.GONE);
        } else {
          binding.toolbar.tvTyping.setVisibility(View.VISIBLE);
          Handler handler = new Handler();
          handler.postDelayed(this::hideTypingIndicator, 5000L);
        }
      }
    }

  }

  @Override
  public void onBackPressed() {
    exitChat();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityChatviewBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    Utils.setupWindow(getWindow());
    setSupportActionBar(binding.toolbar.toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    // With no main activity instance, the chat session is started here instead.
    if (!MainActivity.isInstanceAvailable()) GaydarApp.initChatSession();

    chatFragment = ChatFragment.newInstance();
    chatFragment.setChatCallbacks(this);
    chatFragment.setRetainInstance(true);
    FragmentNavigator.replaceFragment(getSupportFragmentManager(), chatFragment, R.id.fl_MainFrame);

    // read the chat partner from the launching intent
    Intent intent = getIntent();
    // A missing bundle, or a bundle without userInfo, ends in exitChat.
    if (intent != null && intent.getBundleExtra("userBundle") != null) {
      currentUser = intent.getBundleExtra("userBundle").getParcelable("userInfo");
      fromProfile = intent.getBooleanExtra("fromProfile", false);
      if (currentUser != null) {
        if (getActionBar() != null) {
          getActionBar().setTitle(currentUser.getUsername());
        }
        if (getSupportActionBar() != null) {
          getSupportActionBar().setTitle(currentUser.getUsername());
        }
        binding.toolbar.simpleToolbarTitle.setText(currentUser.getUsername());
        binding.toolbar.rlyToolbarTitle.setOnClickListener(this::onProfileClick);
        GaydarApp.setUserInfo(currentUser);
        if ("6628".equals(currentUser.getId())) {
          Analytics.logEvent("action_gaydar_message_read", "type_chat");
        }
        // Posts an event carrying the partner id on the application event bus.
        GaydarApp.getEventBus().post(new Events.Event(currentUser.getId()));
        // The presenter is built now only when seed and username are both known. Otherwise
        // loadProfile fetches them and updateUi builds the presenter later.
        if (Utils.isEmpty(currentUser.getSeed()) || Utils.isEmpty(currentUser.getUsername())) {
          loadProfile(currentUser.getId());
        } else {
          chatHelper = new ChatPresenter(chatFragment, currentUser, this, getString(R.string.mat));
        }
        binding.toolbar.ivUserCountry.setOnClickListener(this::onLocationClick);
      } else {
        exitChat();
      }
    } else {
      exitChat();
    }
  }

  @Override protected void onDestroy() {
    // The shared user info is cleared first, so isCurrentUser returns false from here on.
    GaydarApp.setUserInfo(null);
    super.onDestroy();
    Timber.d("onDestroy");
    // Then the profile subscription is disposed and every field, including the static currentUser,
    // is nulled.
    if (disposables != null && !disposables.isDisposed()) {
      disposables.clear();
    }
    binding = null;
    currentUser = null;
    chatHelper = null;
    chatFragment = null;
    disposables = null;
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only the newMessage and viewChat actions are handled; any other intent leaves the current
    // chat unchanged.
    if (intent != null && intent.getAction() != null) {
      if ("newMessage".equals(intent.getAction()) || "viewChat".equals(intent.getAction())) {
        chatFragment = ChatFragment.newInstance();
        chatFragment.setChatCallbacks(this);
        chatFragment.setRetainInstance(true);
        FragmentNavigator.replaceFragment(getSupportFragmentManager(), chatFragment, R.id.fl_MainFrame);

        // take the chat partner from the new intent
        if (intent.getBundleExtra("userBundle") != null) {
          currentUser = intent.getBundleExtra("userBundle").getParcelable("userInfo");
        }
        fromProfile = intent.getBooleanExtra("fromProfile", false);

        if (currentUser != null) {
          Timber.d("onNewIntent.NEW_MESSAGE: %s", currentUser.getUsername());
          GaydarApp.setUserInfo(currentUser);
          GaydarApp.getEventBus().post(new Events.Event(currentUser.getId()));
          if ("6628".equals(currentUser.getId())) {
            Analytics.logEvent("action_gaydar_message_read", "type_chat");
          }

          binding.toolbar.simpleToolbarTitle.setText(currentUser.getUsername());
          // Here the listener goes on the title text, whereas onCreate puts it on the title
          // container.
          binding.toolbar.simpleToolbarTitle.setOnClickListener(this::onHeaderClick);
          if (Utils.isEmpty(currentUser.getSeed()) || Utils.isEmpty(currentUser.getUsername())) {
            loadProfile(currentUser.getId());
          } else {
            chatHelper = new ChatPresenter(chatFragment, currentUser, this, getString(R.string.mat));
          }
        } else {
          Timber.d("onNewIntent.NEW_MESSAGE: No userInfo!!");
          exitChat();
        }
      }
    }
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onRestoreInstanceState(Bundle bundle) {
    // Runs after onCreate, so a partner saved here overrides the one read from the intent.
    super.onRestoreInstanceState(bundle);
    if (bundle != null) {
      currentUser = bundle.getParcelable("userInfo");
    }
  }

  @Override protected void onResume() {
    GaydarApp.setCurrentActivity(this);
    super.onResume();
    Timber.d("onResume");
    // Reconnects the chat session when no main activity exists and the socket is down.
    if (!MainActivity.isInstanceAvailable() && !ChatSocketManager.isSocketConnected()) {
      GaydarApp.initChatSession();
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    Timber.d("onSaveInstanceState: ");
    outState.putParcelable("userInfo", currentUser);
    super.onSaveInstanceState(outState);
  }

  public String getLocation() {
    return location;
  }

  /**
   * load the profile info
   */
  public void loadProfile(String profileId) {
    // A null request does nothing and leaves no presenter built.
    Observable<ProfileHTTP> request = GaydarApp.getMediaApi().getProfileInfo(profileId);
    if (request != null) {
      // Clearing disposes any earlier profile request, so only the newest one stays subscribed.
      if (disposables != null && !disposables.isDisposed()) {
        disposables.clear();
        disposables = new CompositeDisposable();
      } else {
        disposables = new CompositeDisposable();
      }

      // Fetched on the io scheduler, delivered on the main thread, and retried on error through
      // RetryWithDelay with arguments 16 and 1000.
      request.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .retryWhen(new RetryWithDelay(16, 1000L))
          .subscribe(new Observer<ProfileHTTP>() {
            public void onProfile(ProfileHTTP model) {
              applyProfile(model.getProfile());
            }

            // Completion and error both call updateUi, so the presenter is built from whatever
            // currentUser holds, even when the fetch failed.
            @Override public void onComplete() {
              updateUi();
            }

            @Override public void onError(Throwable e) {
              e.printStackTrace();
              updateUi();
            }

            @Override public void onSubscribe(Disposable d) {
              if (d != null && disposables != null) {
                disposables.add(d);
              }
            }

            @Override public void onNext(ProfileHTTP model) {
              onProfile(model);
            }
          });
    }
  }

  /**
   * navigate to the Profile
   */
  public void openProfile(UserInfo currentUser) {
    // A null user does nothing. Otherwise the profile opens with id, name, media id and
    // gridPosition -1, and the flags bring an existing profile activity to the front. The exit
    // animation plays only when fromProfile is set or an active chat user id exists.
    if (currentUser != null) {
      Intent intent = new Intent(this, ProfileActivity.class).putExtra("userId",
          currentUser.getId())
          .putExtra("userName", currentUser.getUsername())
          .putExtra("mainMediaId", currentUser.getSeed())
          .putExtra("gridPosition", -1)
          .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
      if (fromProfile || GaydarApp.getActiveChatUserId() != null) {
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
      }
    }
  }

  /**
   * Update the UI with new user info
   */
  public void updateUi() {
    // With a partner set, it refreshes the titles and the shared user info, then builds a new
    // ChatPresenter and calls refresh, which the direct path in onCreate does not do.
    if (currentUser != null) {
      if (getActionBar() != null) {
        getActionBar().setTitle(currentUser.getUsername());
      }
      if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle(currentUser.getUsername());
      }
      binding.toolbar.simpleToolbarTitle.setText(currentUser.getUsername());
      binding.toolbar.simpleToolbarTitle.setOnClickListener(this::onTitleClick);
      GaydarApp.setUserInfo(currentUser);
      chatHelper = new ChatPresenter(chatFragment, currentUser, this, getString(R.string.mat));
      chatHelper.refresh();
    }
  }

  public boolean isCurrentUser(String userId) {
    // Reads the application's user info, not the static field. Returns false when that info or its
    // id is missing, or when the id differs from userId, including a null userId.
    UserInfo currentUser = GaydarApp.getUserInfo();
    return currentUser != null
        && currentUser.getId() != null
        && currentUser.getId().equals(userId);
  }
}
