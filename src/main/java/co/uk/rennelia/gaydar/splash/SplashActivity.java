/*
 * Decides at launch whether the user can skip the login screen. onCreate calls getAuthToken, which
 * looks at the first stored account. A still-valid saved token is used directly; otherwise the
 * presenter logs in again with the stored password or Facebook token, and failing both,
 * LoginActivity is started for a result. With no stored account, tryAutoLogin uses the saved
 * username and password instead. The presenter reports back through showLoginResult, and success
 * ends in handleAuthToken and then launchMainActivity, which forwards the launch intent's action,
 * user bundle and app link to MainActivity.
 */
package co.uk.rennelia.gaydar.splash;

import co.uk.rennelia.gaydar.media_helpers.MediaHelper;

import timber.log.Timber;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import auth.Credentials;

import analytics.Analytics;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.login.LoginActivity;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;

import app.databinding.SplashBinding;

import app.auth.LoginPresenter;
import app.auth.LoginPresenterImpl;
import app.auth.LoginView;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity implements LoginView {
	/**
	 * Created lazily by getPresenter; attachView can replace it, and onDestroy disposes it.
	 */
	private LoginPresenter presenter;
	private SplashBinding binding;

	private void launchMainActivity(final String userName) {
		// This runs from a delayed Handler callback, so the activity may already be closing; in
		// that case nothing is started.
		if (!isFinishing() && !isDestroyed()) {
			Timber.d("initMainActivity.running");
			finishAndRemoveTask();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			Intent intent = new Intent(this, MainActivity.class);
			final Intent intent2 = getIntent();
			if (intent2 != null) {
				intent.setAction(intent2.getAction());

				if (intent2.getBundleExtra("userBundle") != null) {
					final Bundle bundle = intent2.getBundleExtra("userBundle");
					// The user bundle is forwarded only when it holds a non-null userInfo
					// parcelable.
					if (bundle != null && (UserInfo) bundle.getParcelable("userInfo") != null) {
						intent.putExtra("userBundle", bundle);
					}
				}

				// An app link's target URI is passed on under al_applink_data; intents without app
				// link data add nothing.
				final AppLinkData appLinkData = AppLinkData.createFromAlApplinkData(intent2);
				if (appLinkData != null && appLinkData.getTargetUri() != null) {
					intent.putExtra("al_applink_data", appLinkData.getTargetUri());
				}
			}
			intent.putExtra("USER_NAME", userName);
			// CLEAR_TOP together with SINGLE_TOP lets an existing MainActivity receive this intent
			// rather than stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			                | Intent.FLAG_ACTIVITY_NEW_TASK
			                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
			                | Intent.FLAG_ACTIVITY_SINGLE_TOP
			);

			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	@Override
	public void showLoginResult(String userName, String userPassword, AuthUser authUser, boolean isFacebookLogin) {
		if (authUser != null) {
			if (authUser.isAuthorised()) {
				getPresenter().showLoginResult(userName, userPassword, authUser, isFacebookLogin);

				if (isFacebookLogin)
					Analytics.logEvent("facebook_login");
				else
					Analytics.logEvent("gaydar_login");

				// This path passes a null user ID and image to handleAuthToken, so both are saved
				// as null.
				final String userImg = null;
				final String userId = null;
				final String authToken = authUser.getAccessToken();

				handleAuthToken(userId, userName, userImg, authToken);
				// Finally log the user in and show message
				Toast.makeText(SplashActivity.this, R.string.re_login_success, Toast.LENGTH_LONG)
					.show();
			} else {
				// A server error description, when present, replaces the generic failure text.
				// Either way, LoginActivity then opens with the entered name and password.
				if (!Utils.isEmptyValue(authUser.getErrorDescription()))
					Toast.makeText(SplashActivity.this, authUser.getErrorDescription(), Toast.LENGTH_LONG)
						.show();
				else
					Toast.makeText(SplashActivity.this, R.string.re_login_failed, Toast.LENGTH_LONG)
						.show();

				startLoginActivity(userName, userPassword, false);
			}
		} else {
			Toast.makeText(SplashActivity.this, R.string.re_login_failed, Toast.LENGTH_LONG)
				.show();
			startLoginActivity(userName, userPassword, false);
		}
	}

	public boolean tryAutoLogin() {
		final String username = ContextData.getUsername();
		final String password = ContextData.getUserPassword();
		// Example: a saved username with an empty password is not valid, so LoginActivity opens
		// with only the name, and the method returns false.
		final boolean isValid = !Utils.isEmptyValue(username) && !Utils.isEmptyValue(password);
		if (isValid) {
			getPresenter().login(username, password);
		} else {
			if (!Utils.isEmptyValue(username)) {
				startLoginActivity(username, null, false);
			} else {
				startLoginActivity(null, null, false);
			}
		}
		return isValid;
	}

	public void getAuthToken() {
		Timber.d("getAuthToken.ACCOUNT_TYPE: %s", "co.uk.rennelia.gaydar");

		String facebookAuthToken = "";
		String annonymousAuthToken = "";
		AccountManager am = AccountManager.get(getBaseContext());
		Account[] accounts = am.getAccountsByType("co.uk.rennelia.gaydar");
		// CHECK FOR FACEBOOK AUTH TOKEN
		boolean hasFBAuthToken = false;
		// try to get an auth token from Facebook login
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			facebookAuthToken = accessToken.getToken();
			// A Facebook token counts only when it is non-empty and not expired.
			hasFBAuthToken = !Utils.isEmptyValue(facebookAuthToken) && !accessToken.isExpired();
		}
		if (accounts.length != 0) {
			// Only the first account of the app's account type is examined.
			final Account account = accounts[0];
			final String authType = am.getUserData(account, "AUTH_TYPE");
			// The variable named username holds the USER_ID value and later becomes
			// handleAuthToken's userId argument.
			final String username = am.getUserData(account, "USER_ID");
			final String userName = am.getUserData(account, "USER_NAME");
			final String userImg = am.getUserData(account, "USER_PIC");
			long expireTime = 0;
			Timber.d("getAuthToken.username: %s - authType: %s", userName, authType);
			try {
				if (account != null && authType != null)
					annonymousAuthToken = Credentials.decrypt(am.peekAuthToken(account, authType));

				// A failure in decrypting or in parsing EXPIRE_TIME is swallowed, keeping whatever
				// was already set. The defaults are an empty token and an expireTime of 0, which
				// isTokenValid then judges.
				expireTime = Long.parseLong(am.getUserData(account, "EXPIRE_TIME"));
			} catch (Exception ignored) {
			}
			Timber.d("getAuthToken: peekAuthToken returned: %s", expireTime);

			if (Credentials.isTokenValid(annonymousAuthToken, expireTime)) {
				Timber.d("getAuthToken: Valid auth token!");
				handleAuthToken(username, userName, userImg, annonymousAuthToken);
			} else {
				// Without a valid token, the stored auth type picks the route: Native logs in with
				// the decrypted stored password, Facebook uses the current Facebook token, and any
				// other type goes to LoginActivity.
				if ("Native".equals(authType)) {
					final String userPassword = am.getPassword(account);
					Timber.d("getAuthToken: password read");
					if (!Utils.isEmptyValue(userPassword)) {
						getPresenter().login(userName, Credentials.decrypt(userPassword));
					} else {
						startLoginActivity(userName, userPassword, false);
					}
				} else if ("Facebook".equals(authType)) {
					if (hasFBAuthToken)
						getPresenter().loginWithFacebook(userName, facebookAuthToken);
					else
						startLoginActivity(userName, null, false);
				} else {
					// An unrecognised auth type also ends any live Facebook session before asking
					// for a login.
					if (hasFBAuthToken)
						LoginManager.getInstance().logOut();
					startLoginActivity(userName, null, false);
				}
			}
		} else {
			// With no stored account, a live Facebook session is logged out and the username and
			// password saved in ContextData are tried instead.
			if (hasFBAuthToken)
				LoginManager.getInstance().logOut();
			tryAutoLogin();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Timber.d("onActivityResult.requestCode: %s", requestCode);
		switch (requestCode) {
			// 111 is the request code used by startLoginActivity.
			case 111:
				if (resultCode == RESULT_OK) {
					Timber.d("onActivityResult: LOGIN_ACTIVITY.RESULT_OK");
					// A missing USER_NAME extra becomes an empty string; a cancelled or failed
					// login closes the splash screen.
					initMainActivity(
							data.getStringExtra("USER_NAME") != null ? data.getStringExtra("USER_NAME")
									: "");
				} else {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = SplashBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		Utils.setSecureWindow(getWindow());
		binding.rippleBackground.startRippleAnimation();
		getAuthToken();
		MediaHelper.initialize(this);
	}

	@Override
	protected void onPause() {
		Timber.d("onPause");
		// The ripple runs only while the screen is visible, and the running checks keep start and
		// stop from being repeated.
		if (binding.rippleBackground.isRippleAnimationRunning()) {
			binding.rippleBackground.stopRippleAnimation();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Timber.d("onResume");
		super.onResume();
		if (!binding.rippleBackground.isRippleAnimationRunning()) {
			binding.rippleBackground.startRippleAnimation();
		}
	}

	@Override
	protected void onStop() {
		Timber.d("onStop");
		if (binding.rippleBackground.isRippleAnimationRunning()) {
			binding.rippleBackground.stopRippleAnimation();
		}
		super.onStop();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		// The presenter exists only if a login attempt or attachView created it.
		if (presenter != null) {
			presenter.dispose();
		}
		super.onDestroy();
	}

	public LoginPresenter getPresenter() {
		if (presenter == null) {
			presenter = new LoginPresenterImpl(this);
		}
		return presenter;
	}

	public void startLoginActivity(final String userName, final String userPassword, final boolean slideOut) {
		if (!isFinishing() && !isDestroyed()) {
			Intent intent = new Intent(GaydarApp.getInstance(), LoginActivity.class);
			// The name and password go in as extras only for a non-empty name other than the
			// literal "Facebook".
			if (!Utils.isEmptyValue(userName) && !"Facebook".equals(userName)) {
				intent.putExtra("USER_NAME", userName);
				intent.putExtra("USER_PASS", userPassword);
			}
			final AppLinkData appLinkData = AppLinkData.createFromAlApplinkData(getIntent());
			if (appLinkData != null && appLinkData.getTargetUri() != null) {
				intent.putExtra("al_applink_data", appLinkData.getTargetUri());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
			                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The result arrives in onActivityResult under request code 111; slideOut only selects
			// the transition animation.
			startActivityForResult(intent, 111);
			if (slideOut)
				overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
			else
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
		}
	}

	public void initMainActivity(final String userName) {
		// A Handler on the current thread's looper calls launchMainActivity after 2000 ms.
		Timber.d("initMainActivity");
		/* New Handler to start the Menu-Activity
		 * and close this Splash-Screen after some
		 * seconds.*/
		new Handler().postDelayed(() -> launchMainActivity(userName), 2000L);
	}

	public void handleAuthToken(final String userId, final String userName, final String userImg,
			final String authToken) {
		// A non-empty token becomes the app-wide user key, and the credentials are saved before
		// moving on to the main screen; an empty token sends the user to LoginActivity instead.
		if (!Utils.isEmptyValue(authToken)) {
			Timber.d("onAuthToken: %s", userImg);
			GaydarApp.setUserKey(authToken);
			ContextData.saveCredentials(userId, userName, userImg, "-1", false);

			initMainActivity(userName);
		} else {
			startLoginActivity(userName, null, false);
		}
	}

	public void setPresenter(LoginPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void attachView(Object view) {
		// The object must be a LoginPresenter, or the cast throws ClassCastException.
		setPresenter((LoginPresenter) view);
	}
}
