/*
 * Callbacks through which the settings screen shows messages, errors, old and new email details, a
 * user with its token, setting toggles, loaded settings or a settings error, and verification
 * results.
 */
package app.settings;

import android.widget.CompoundButton;

import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.EmailHTTP;
import co.uk.rennelia.gaydar.models.SettingsHTTP;

import base.BaseView;

public interface SettingsView extends BaseView<SettingsPresenter> {

  void showMessage(int message);

  void showError(String title, String message);

  void showNewEmail(EmailHTTP emailHTTP);

  void showEmail(EmailHTTP emailHTTP);

  void showUser(String authToken, String userId, AuthUser user, boolean isSignUp);

  void onSettingChecked(CompoundButton buttonView, boolean isChecked);

  void showSettings(SettingsHTTP settings);

  void showSettingsError();

  void showVerified(boolean verified, String errorMessage);
}
