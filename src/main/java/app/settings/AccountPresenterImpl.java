/*
 * Every answer comes back on the main thread. Observable requests subscribe on the io scheduler,
 * observe on the main thread and are kept in one CompositeDisposable, while Retrofit Calls are
 * enqueued with callbacks. detach clears the disposables and drops the view, but enqueued Calls
 * keep running, so every handler checks view for null before using it. The two API services come
 * from static getters on the application class, and a null from a getter ends the request with no
 * answer at all. Changing a password runs validate, then update; reauthenticate and
 * saveAuthorisedUser then get and store a token for the new password.
 */
package app.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.facebook.AccessToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import auth.Credentials;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.EmailHTTP;
import co.uk.rennelia.gaydar.models.HttpStatus;
import co.uk.rennelia.gaydar.models.SettingsHTTP;
import co.uk.rennelia.gaydar.settings.SettingsActivity;
import co.uk.rennelia.gaydar.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The settings screen's account calls: settings (GET/PUT settings), email (GET email, POST
 * email/update), password (POST password/validate, POST password/update, then a new token through
 * POST auth/token), and account deletion (DELETE profile). Results go back through SettingsView.
 */
public class AccountPresenterImpl implements SettingsPresenter {

  private static final String PROVIDER_FACEBOOK = "Facebook";

  /**
   * Set to null by detach; every result handler checks it, because answers can arrive after the
   * screen has gone.
   */
  private SettingsView view;
  /**
   * Holds only the Observable subscriptions, so detach can dispose them all at once; enqueued
   * Calls are not in it.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  public AccountPresenterImpl(SettingsView view) {
    this.view = view;
    // Registers itself on the view, so constructing the presenter is all it takes to wire the
    // pair.
    view.setPresenter(this);
  }

  @Override
  public void detach() {
    // clear, unlike dispose, leaves the container usable, so the same presenter can still
    // subscribe afterwards.
    disposables.clear();
    view = null;
  }

  @Override
  public void getUserSettings() {
    Observable<SettingsHTTP> settings = GaydarApp.getMediaApi().getUserSettings();
    if (settings == null) {
      return;
    }
    disposables.add(settings.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          if (view != null) {
            view.showSettings(result);
          }
        }, Throwable::printStackTrace));
  }

  /**
   * PUT settings with the one changed setting: its id and the id of the option now selected
   * (1 on, 0 off). A refused update makes the view turn the switch back.
   */
  @Override
  public void onSettingToggled(int fid, int value, CompoundButton compoundButton, boolean toggled) {
    // For fid 5 and value 1 the body becomes {"Settings":[{"Id":5,"Value":1}]}.
    JsonObject setting = new JsonObject();
    setting.addProperty("Id", fid);
    setting.addProperty("Value", value);
    JsonArray settings = new JsonArray();
    settings.add(setting);
    JsonObject body = new JsonObject();
    body.add("Settings", settings);
    RequestBody json = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString());
    Call<HttpStatus> call = GaydarApp.getMediaApi().updateSetting(json);
    if (call == null) {
      return;
    }
    call.enqueue(new Callback<HttpStatus>() {
      @Override
      public void onResponse(Call<HttpStatus> call, Response<HttpStatus> response) {
        // A success status with an empty body counts as updated; when there is a body, its
        // isSuccess flag decides.
        boolean updated = response.isSuccessful() && (response.body() == null || response.body().isSuccess());
        if (!updated && view != null) {
          view.onSettingChecked(compoundButton, toggled);
        }
      }

      @Override
      public void onFailure(Call<HttpStatus> call, Throwable t) {
        Timber.d("updateSetting.onFailure: %s", t.getMessage());
        if (view != null) {
          view.onSettingChecked(compoundButton, toggled);
        }
      }
    });
  }

  @Override
  public void loadEmail() {
    Observable<EmailHTTP> email = GaydarApp.getAccountApi().getEmail();
    if (email == null) {
      return;
    }
    disposables.add(email.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          if (view != null) {
            view.showNewEmail(result);
          }
        }, e -> {
          // On error the view still gets showNewEmail, with null in place of the result.
          if (view != null) {
            view.showNewEmail(null);
          }
        }));
  }

  /**
   * The signed-in account's stored password (hashed as the screen compares it) and, for an
   * account that signs in through Facebook, the provider.
   */
  @Override
  public void loadAccountDetails(Context context) {
    // Both values stay null when there is no account, when no stored password decrypts, or when
    // the account is not a Facebook one.
    String passwordHash = null;
    String providerId = null;
    Account account = getAccount(context);
    if (account != null) {
      AccountManager accountManager = AccountManager.get(context);
      if (PROVIDER_FACEBOOK.equals(accountManager.getUserData(account, "AUTH_TYPE"))) {
        providerId = PROVIDER_FACEBOOK;
      }
      String stored = accountManager.getPassword(account);
      // decrypt returns null for anything it cannot read, so a damaged stored value simply yields
      // no hash.
      String password = Utils.isEmpty(stored) ? null : Credentials.decrypt(stored);
      if (!Utils.isEmpty(password)) {
        // SHA-256 gives 32 bytes, so passwordHash is always 64 hex characters.
        passwordHash = Credentials.hash(password);
      }
    }
    if (view != null) {
      // showError is the callback that carries the hash and the provider.
      view.showError(passwordHash, providerId);
    }
  }

  /**
   * POST email/update. secret is the current password, or, when isProvider is set, the name of
   * the sign-in provider whose token goes instead.
   */
  @Override
  public void submitSignUp(String newEmail, String currentEmail, String secret, boolean isProvider) {
    // At most one credential goes out: provider mode drops the secret, and if no current Facebook
    // token exists then password and providerToken are both null.
    String password = isProvider ? null : secret;
    String providerToken = null;
    if (isProvider && AccessToken.getCurrentAccessToken() != null) {
      providerToken = AccessToken.getCurrentAccessToken().getToken();
    }
    Observable<EmailHTTP> update = GaydarApp.getAccountApi().updateEmail(newEmail, currentEmail, password, providerToken);
    if (update == null) {
      return;
    }
    disposables.add(update.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          if (view == null) {
            return;
          }
          if (result != null && result.isSuccess()) {
            // The new email is stored app-wide only after the server has reported success.
            GaydarApp.setUserEmail(newEmail);
            view.showEmail(result);
          } else {
            view.showMessage(R.string.action_operation_failed);
          }
        }, e -> {
          if (view != null) {
            view.showMessage(R.string.action_operation_failed);
          }
        }));
  }

  @Override
  public void updateEmail(String currentEmail, String newEmail, String alias) {
    // The argument order differs from submitSignUp, which takes the new email first; alias goes as
    // the password, with isProvider false.
    submitSignUp(newEmail, currentEmail, alias, false);
  }

  /**
   * POST password/validate for the current password, then POST password/update; the view hears
   * whether the password was changed.
   */
  @Override
  public void changePassword(String currentPassword, String newPassword, String confirmPassword) {
    Observable<HttpStatus> validate = GaydarApp.getAccountApi().validatePassword(currentPassword);
    if (validate == null) {
      return;
    }
    disposables.add(validate.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(status -> {
          // The update runs only after a valid answer; a null or invalid status and an error all
          // report showVerified(false, null).
          if (status != null && status.isValid()) {
            updatePassword(currentPassword, newPassword, confirmPassword);
          } else if (view != null) {
            view.showVerified(false, null);
          }
        }, e -> {
          if (view != null) {
            view.showVerified(false, null);
          }
        }));
  }

  @Override
  public void changePassword(String newPassword, String email) {
    // Sends null as the current password and the new password twice, once as the new one and once
    // as its confirmation.
    changePassword(null, newPassword, newPassword);
  }

  private void updatePassword(String currentPassword, String newPassword, String confirmPassword) {
    Call<ResponseBody> call = GaydarApp.getAccountApi().updatePassword(currentPassword, newPassword, confirmPassword);
    if (call == null) {
      return;
    }
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (view != null) {
          // The new password is handed back only on success, for the next step; otherwise the view
          // gets null.
          view.showVerified(response.isSuccessful(), response.isSuccessful() ? newPassword : null);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (view != null) {
          view.showVerified(false, null);
        }
      }
    });
  }

  /**
   * A new token for the changed password (POST auth/token), handed to SettingsView.showUser.
   */
  @Override
  public void reauthenticate(String email, String password) {
    // The third argument names the OAuth password grant type.
    Observable<AuthUser> auth = GaydarApp.getAccountApi().authUser(email, password, "password");
    if (auth == null) {
      return;
    }
    disposables.add(auth.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(user -> {
          if (view != null) {
            view.showUser(email, password, user, false);
          }
        }, e -> {
          if (view != null) {
            view.showUser(email, password, null, false);
          }
        }));
  }

  /**
   * Stores the new password and token on the signed-in account.
   */
  @Override
  public void saveAuthorisedUser(String email, String password, AuthUser authUser, boolean showPurchaseStatus) {
    Context context = GaydarApp.getInstance();
    Account account = getAccount(context);
    // Keeps the existing account's name so Credentials.save updates that account instead of
    // removing it; the email serves only when no account exists.
    String username = account != null ? account.name : email;
    // authUser must be non-null here; with fromFacebook false the password is stored encrypted and
    // AUTH_TYPE becomes Native.
    Credentials.save(username, password, authUser.getAccessToken(), authUser.getExpiresIn(), false);
  }

  @Override
  public void saveUser(String token, String uId, AuthUser authUser, boolean isSignup) {
    // Forwards uId as the account name and token as the password.
    saveAuthorisedUser(uId, token, authUser, isSignup);
  }

  /**
   * DELETE profile; once the server has removed it the view tells the user so.
   */
  @Override
  public void deleteAccount() {
    Call<ResponseBody> call = GaydarApp.getMediaApi().deleteProfile();
    if (call == null) {
      return;
    }
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (view == null) {
          return;
        }
        if (response.isSuccessful()) {
          // showSettingsError is the view's answer for a completed deletion.
          view.showSettingsError();
        } else {
          view.showMessage(R.string.action_operation_failed);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (view != null) {
          view.showMessage(R.string.action_operation_failed);
        }
      }
    });
  }

  @Override
  public void openSettings(Context context) {
    // No FLAG_ACTIVITY_NEW_TASK is added, so context has to be an Activity.
    context.startActivity(new Intent(context, SettingsActivity.class));
  }

  @Override
  public void hideLoading() {
  }

  @Override
  public void showProgress() {
  }

  private static Account getAccount(Context context) {
    if (context == null) {
      return null;
    }
    Account[] accounts = AccountManager.get(context).getAccountsByType(Credentials.ACCOUNT_TYPE);
    // Only the first account is used; after Credentials.save's session store there is at most one.
    return accounts.length > 0 ? accounts[0] : null;
  }
}
