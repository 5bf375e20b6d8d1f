/*
 * Operations a settings screen asks of its presenter: sign-up, email and password changes,
 * reauthentication, saving users, account deletion, per-setting toggles, and loading settings,
 * email and account details. changePassword has two overloads, one taking a new password and an
 * email, the other the current, new and confirmation passwords, so the argument count selects
 * which runs.
 */
package app.settings;

import android.content.Context;
import android.widget.CompoundButton;

import co.uk.rennelia.gaydar.models.AuthUser;

import base.BasePresenter;

public interface SettingsPresenter extends BasePresenter {

  void submitSignUp(String pEmail, String pPassword, String pInviteCode,
      boolean pIsTermsChecked);

  void updateEmail(String currentEmail, String newEmail,
      String alias);

  void saveUser(String token, String uId, AuthUser authUser, boolean isSignup);

  void openSettings(Context context);

  void getUserSettings();

  void onSettingToggled(int fid, int filesize, CompoundButton compoundButton, boolean toggled);

  void changePassword(String newPassword, String email);

  void hideLoading();

  void showProgress();

  void detach();

  void loadEmail();

  /**
   * Reads how the signed-in account logs in: the hash of its stored password and its sign-in
   * provider, given to SettingsView.showError(passwordHash, providerId).
   */
  void loadAccountDetails(Context context);

  void changePassword(String currentPassword, String newPassword, String confirmPassword);

  void reauthenticate(String email, String password);

  void saveAuthorisedUser(String email, String password, AuthUser authUser, boolean showPurchaseStatus);

  void deleteAccount();
}
