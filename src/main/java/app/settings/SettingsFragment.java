/*
 * Shows the account settings screen. It wires five collapsible sections and asks a presenter for
 * the user's email, account details and settings on every resume. The presenter answers through
 * the SettingsView callbacks (showSettings, showNewEmail, showError, showVerified, showEmail,
 * showUser, onSettingChecked), which fill the views. Switch and radio changes go back to the
 * presenter as setting id plus 1 or 0. The change-email, change-password and delete-account
 * dialogs are built once and cached. They check a typed password by hashing it and comparing it
 * with the hash that showError stored, so that callback must arrive before those checks can pass.
 * Most navigation and dialogs are guarded by isActivityAlive.
 */
package app.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.blocked_list.BlockedListActivity;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.membership.status.MembershipStatusActivity;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.models.EmailHTTP;
import co.uk.rennelia.gaydar.models.GOption;
import co.uk.rennelia.gaydar.models.GSetting;
import co.uk.rennelia.gaydar.models.SettingsHTTP;
import co.uk.rennelia.gaydar.support_ticket.TicketActivity;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.WebActivity;

import events.AnalyticsEvents;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import app.databinding.SettingsBinding;
import logging.AppLog;
import auth.Credentials;

import androidx.core.view.ViewCompat;

public class SettingsFragment extends Fragment implements SettingsView {

    /**
     * Every use in this class goes through getPresenter, which creates one when none was attached.
     */
    private SettingsPresenter presenter;
    /**
     * Set in onCreateView. Every presenter callback that touches views needs it, so those
     * callbacks must arrive after the view exists.
     */
    private SettingsBinding binding;
    /**
     * Built on first open and reused after that. showEmail clears it after a successful change, so
     * the next open inflates a fresh layout with empty fields.
     */
    private AlertDialog changeEmailDialog;
    /**
     * Built on first open and reused after that. showVerified clears it after a successful change,
     * so the next open starts blank.
     */
    private AlertDialog changePasswordDialog;
    /**
     * Once built, this instance is kept and reshown, together with the password-field layout
     * chosen when it was built.
     */
    private AlertDialog deleteAccountDialog;
    /**
     * Keeps the last toast so showMessage can cancel it before showing the next one.
     */
    private Toast toast;
    /**
     * Stored by showError. The dialogs compare Credentials.hash of the typed password with it.
     * When empty, the password rows are hidden and the delete dialog hides its password field.
     */
    private String passwordHash;
    /**
     * Stored together with passwordHash. A non-empty value lets email change and deletion go ahead
     * through the branches that skip the password check.
     */
    private String providerId;

    /**
     * Casts the argument, so anything that is not a SettingsPresenter throws ClassCastException.
     */
    @Override
    public void attachView(Object presenter) {
        setPresenter((SettingsPresenter) presenter);
    }


    public void setPresenter(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Creates an AccountPresenterImpl bound to this view when none was attached, so callers from
     * any lifecycle step get a presenter.
     */
    public SettingsPresenter getPresenter() {
        if (presenter == null) {
            presenter = new AccountPresenterImpl(this);
        }
        return presenter;
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * If no presenter existed yet, getPresenter creates one here just so it can be detached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().detach();
    }


    /**
     * Inflates with the fragment's own inflater rather than the parameter. Each header gets its
     * toggle only if isActivityAlive is true at this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SettingsBinding.inflate(getLayoutInflater());
        bindExpandableSection(binding.fourthSectionHeader, binding.fourthSectionContent, binding.fourthSectionArrow);
        bindExpandableSection(binding.thirdSectionHeader, binding.thirdSectionContent, binding.thirdSectionArrow);
        bindExpandableSection(binding.secondSectionHeader, binding.secondSectionContent, binding.secondSectionArrow);
        bindExpandableSection(binding.firstSectionHeader, binding.firstSectionContent, binding.firstSectionArrow);
        bindExpandableSection(binding.fifthSectionHeader, binding.fifthSectionContent, binding.fifthSectionArrow);
        binding.versionText.setText("4.0.67");
        return binding.getRoot();
    }

    /**
     * Runs on every return to the screen. It rewires the rows (which also re-requests settings),
     * reloads email and account details, and re-evaluates the membership row, so changes made in
     * other activities show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindClickListeners();
        loadUserData();
        updateMembershipRow();
    }

    /**
     * SINGLE_TOP with REORDER_TO_FRONT brings an existing ticket activity forward instead of
     * stacking a second copy.
     */
    public void openSupportTicket() {
        if (isActivityAlive()) {
            Intent intent = new Intent(getActivity(), TicketActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * True only while the fragment is added and its host is neither finishing nor destroyed. Every
     * navigation, dialog and toast path checks it first, except openWebPage.
     */
    public boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    public void openMembershipPayment() {
        if (isActivityAlive()) {
            Intent intent = new Intent(getActivity(), MembershipPaymentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Started for a result with request code 751, which onActivityResult matches.
     */
    public void openBlockedList() {
        if (isActivityAlive()) {
            Intent intent = new Intent(getActivity(), BlockedListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 751);
        }
    }


    /**
     * Besides wiring the rows, this asks the presenter for the settings; the reply arrives in
     * showSettings. The hidden row gets an empty listener and stays GONE.
     */
    public void bindClickListeners() {
        getPresenter().getUserSettings();
        binding.incognitoUpgradeView.setOnClickListener(this::onPaymentClick);
        binding.termsRow.setOnClickListener(this::onTermsClick);
        binding.privacyRow.setOnClickListener(this::onPrivacyClick);
        binding.blockedListRow.setOnClickListener(this::onBlockedListClick);
        binding.deleteAccountRow.setOnClickListener(this::onDeleteAccountClick);
        binding.hiddenRow.setOnClickListener(SettingsFragment::onNoOpClick);
        binding.hiddenRow.setVisibility(View.GONE);
    }

    /**
     * loadEmail is answered through showNewEmail. Both requests report back through the
     * SettingsView callbacks rather than returning values.
     */
    public void loadUserData() {
        getPresenter().loadEmail();
        getPresenter().loadAccountDetails(getContext());
    }

    /**
     * A cached dialog is shown again as it is, with any text typed before. On first use the dialog
     * is made non-cancelable, so the back key and outside taps do not close it; only Cancel, or
     * Save after a successful check, dismisses it. The fields are looked up in the inflated view
     * after show.
     */
    public void showChangePasswordDialog() {
        if (isActivityAlive()) {
            if (changePasswordDialog != null) {
                changePasswordDialog.show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            final View changePasswordView = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_change_password, null);

            changePasswordDialog = builder.setView(changePasswordView).create();
            changePasswordDialog.setCancelable(false);
            changePasswordDialog.setCanceledOnTouchOutside(false);
            changePasswordDialog.show();

            Button btnSave = changePasswordView.findViewById(R.id.btn_save_pwd);
            Button btnCancel = changePasswordView.findViewById(R.id.btn_cancel);
            EditText detCurrentPassword = changePasswordView.findViewById(R.id.det_current_password);
            EditText detNewPassword = changePasswordView.findViewById(R.id.det_new_password);
            EditText detConfirmNewPassword = changePasswordView.findViewById(R.id.det_confirm_new_password);
            detConfirmNewPassword.setOnEditorActionListener((TextView view, int actionKey, KeyEvent event) ->
                    onConfirmPasswordEditorAction(changePasswordView, view, actionKey, event));
            btnCancel.setOnClickListener(this::onCancelPasswordClick);
            btnSave.setOnClickListener((View view) ->
                    onSavePasswordClick(detCurrentPassword, detNewPassword, detConfirmNewPassword, view));
        }
    }

    /**
     * The password field and its hint appear only when there is a password hash and no provider
     * id; otherwise both are hidden and onConfirmDeleteClick relies on providerId. This choice is
     * made once, when the dialog is built, so a cached dialog keeps it.
     */
    public void showDeleteAccountDialog() {
        if (isActivityAlive()) {
            if (deleteAccountDialog != null) {
                deleteAccountDialog.show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            final View deleteProfileView = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_delete_acc, null);

            deleteAccountDialog = builder.setView(deleteProfileView).create();
            deleteAccountDialog.setCancelable(false);
            deleteAccountDialog.setCanceledOnTouchOutside(false);
            deleteAccountDialog.show();

            Button btnContinue = deleteProfileView.findViewById(R.id.btn_continue);
            Button btnCancel = deleteProfileView.findViewById(R.id.btn_cancel);
            Button btnContactSupport = deleteProfileView.findViewById(R.id.btn_contact_support);
            TextView hintConfirmPassword = deleteProfileView.findViewById(R.id.tv_hint_confirm_password);
            EditText detPassword = deleteProfileView.findViewById(R.id.det_password);
            if (!Utils.isEmpty(passwordHash) && Utils.isEmpty(providerId)) {
                detPassword.setVisibility(View.VISIBLE);
                hintConfirmPassword.setVisibility(View.VISIBLE);
                detPassword.setOnEditorActionListener((TextView view, int actionKey, KeyEvent event) ->
                        onDeletePasswordEditorAction(deleteProfileView, view, actionKey, event));
            } else {
                detPassword.setVisibility(View.GONE);
                hintConfirmPassword.setVisibility(View.GONE);
            }
            btnContactSupport.setOnClickListener(this::onContactSupportClick);
            btnCancel.setOnClickListener(this::onCancelDeleteClick);
            btnContinue.setOnClickListener((View view) -> onConfirmDeleteClick(detPassword, view));
        }
    }

    public void openMembershipStatus() {
        if (isActivityAlive()) {
            Intent intent = new Intent(getActivity(), MembershipStatusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Puts the WebActivity.WebSite name in the ARG_ACTION extra.
     */
    public void openWebPage(String action) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("ARG_ACTION", action);
        startActivity(intent);
    }

    /**
     * With a provider id and no password hash, the current-password field is hidden and the
     * confirm-email field's editor action closes the keyboard. Otherwise the password field is
     * shown and its own editor action does that. The cached dialog keeps this layout until
     * showEmail clears it.
     */
    public void showChangeEmailDialog() {
        if (isActivityAlive()) {
            if (changeEmailDialog != null) {
                changeEmailDialog.show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            final View changeEmailView = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_change_email, null);

            changeEmailDialog = builder.setView(changeEmailView).create();
            changeEmailDialog.setCancelable(false);
            changeEmailDialog.setCanceledOnTouchOutside(false);
            changeEmailDialog.show();

            Button btnSave = changeEmailView.findViewById(R.id.btn_save_email);
            Button btnCancel = changeEmailView.findViewById(R.id.btn_cancel);
            EditText detNewEmail = changeEmailView.findViewById(R.id.det_new_email);
            EditText detConfirmNewEmail = changeEmailView.findViewById(R.id.det_confirm_new_email);
            EditText detCurrentPassword = changeEmailView.findViewById(R.id.det_current_password);
            if (!Utils.isEmpty(providerId) && Utils.isEmpty(passwordHash)) {
                detCurrentPassword.setVisibility(View.GONE);
                detConfirmNewEmail.setOnEditorActionListener((TextView view, int actionKey, KeyEvent event) ->
                        onEmailFieldEditorAction(changeEmailView, view, actionKey, event));
            } else {
                detCurrentPassword.setVisibility(View.VISIBLE);
                detCurrentPassword.setOnEditorActionListener((TextView view, int actionKey, KeyEvent event) ->
                        onPasswordFieldEditorAction(changeEmailView, view, actionKey, event));
            }
            btnCancel.setOnClickListener(SettingsFragment.this::onCancelEmailClick);
            btnSave.setOnClickListener((View view) ->
                    onSaveEmailClick(detNewEmail, detConfirmNewEmail, detCurrentPassword, view));

        }
    }

    // Collapses the section when it is shown, expands it otherwise, rotating the arrow to match
    private void toggleSection(RelativeLayout translationView, ImageView iconView, View v) {
        // The direction is decided by reading the section's visibility at click time rather than
        // from a stored flag, so the toggle stays correct even if the content's visibility was
        // changed elsewhere.
        if (isVisibleView(translationView)) {
            ViewCompat.animate(iconView).rotation(0f).start();
            ResourceUtils.collapse(translationView);
        } else {
            ViewCompat.animate(iconView).rotation(-90f).start();
            ResourceUtils.expand(translationView);
        }
    }

    /**
     * Used by updateMembershipRow for the upgrade path; onMembershipStatusClick is the counterpart
     * for subscribers.
     */
    private void onUpgradeClick(View v) {
        openMembershipPayment();
    }

    private void onMembershipStatusClick(View v) {
        openMembershipStatus();
    }

    /**
     * Only an enabled button reports to the presenter, sending 1 for checked and 0 for unchecked;
     * revertSwitch relies on this by disabling the button while it resets it. The label update
     * applies only to RadioButtons, so plain switches bound through bindSettingSwitch leave
     * selectedOptionText unchanged.
     */
    private void onRadioSettingChanged(CompoundButton buttonView, int id, CompoundButton groupButtonView, boolean isChecked) {
        if (buttonView.isEnabled()) {
            getPresenter().onSettingToggled(id, isChecked ? 1 : 0, buttonView, isChecked);
        }
        if (buttonView instanceof RadioButton) {
            binding.selectedOptionText.setText(buttonView.getText());
        }
    }

    /**
     * The label follows the pair: checked shows the main button's text, unchecked shows the
     * alternate's. For example, with setting 2 the main button is secondOptionButton, so
     * unchecking it sends 0 and shows firstOptionButton's text.
     */
    private void onDualSettingChanged(CompoundButton mainButtonView, int id, CompoundButton altButtonView, CompoundButton groupButtonView, boolean isChecked) {
        if (mainButtonView.isEnabled()) {
            getPresenter().onSettingToggled(id, isChecked ? 1 : 0, mainButtonView, isChecked);
        }
        if (isChecked) {
            binding.selectedOptionText.setText(mainButtonView.getText());
        } else {
            binding.selectedOptionText.setText(altButtonView.getText());
        }
    }

    /**
     * The header stays without a toggle if the host is not alive when this runs.
     */
    public void bindExpandableSection(RelativeLayout headerView, RelativeLayout translationView, ImageView iconView) {
        if (isActivityAlive()) {
            headerView.setOnClickListener((View v) -> toggleSection(translationView, iconView, v));
        }
    }

    /**
     * The upgrade path is used for a non-subscriber unless the feature flags allow hiding upgrades
     * and no override asks to show them. For example, a non-subscriber with canHideUpgrades true
     * and shouldShowUpgrades false gets the VIP text and the status screen; with
     * shouldShowUpgrades true the same user gets the member text and the payment screen.
     * Subscribers always take the VIP branch.
     */
    public void updateMembershipRow() {
        boolean canHideUpgrades = GaydarApp.getFeatures().canHideUpgrades();
        boolean overrideActive = GaydarApp.shouldShowUpgrades();
        if (!GaydarApp.getMembership().isActiveSubscriber() && (!canHideUpgrades || overrideActive)) {
            binding.membershipText.setText(R.string.member);
            binding.thirdSectionContent.setOnClickListener(SettingsFragment.this::onUpgradeClick);
        } else {
            binding.membershipText.setText(R.string.vip);
            binding.thirdSectionContent.setOnClickListener(SettingsFragment.this::onMembershipStatusClick);
        }
    }

    /**
     * Null counts as not visible, and INVISIBLE and GONE both count as hidden.
     */
    public boolean isVisibleView(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancelling the previous toast makes rapid messages replace each other instead of queueing.
     * Nothing is shown when the host is not alive.
     */
    @Override
    public void showMessage(@StringRes int messageId) {
        if (isActivityAlive()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Builds a non-cancelable dialog with the success title and the profile-removed message. Its
     * only way out is OK, handled by onProfileRemovedOkClick.
     */
    @Override
    public void showSettingsError() {
        if (isActivityAlive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.action_success));
            builder.setMessage(getString(R.string.hint_profile_removed));
            builder.setPositiveButton(R.string.action_ok, this::onProfileRemovedOkClick);
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Consumes clicks on the hidden row without doing anything.
     */
    private static void onNoOpClick(View view) {
    }

    /**
     * A null response or an empty list leaves the controls and listeners untouched. On the first
     * call, values are applied before any listener exists. Each onResume requests settings again,
     * so on later calls the listeners from the previous call are already attached. The ids bound
     * here must match the cases in applySetting.
     */
    @Override
    public void showSettings(SettingsHTTP settingsHTTP) {
        if (settingsHTTP != null && !Utils.isEmpty(settingsHTTP.getSettings())) {
            for (GSetting setting : settingsHTTP.getSettings()) {
                applySetting(setting);
            }
            this.bindDualSwitch(binding.secondOptionButton, binding.firstOptionButton, 2);
            this.bindSettingSwitch(binding.incognitoSwitch, 3);
            this.bindSettingSwitch(binding.setting4Switch, 4);
            this.bindSettingSwitch(binding.setting7Switch, 7);
            this.bindSettingSwitch(binding.setting8Switch, 8);
            this.bindSettingSwitch(binding.setting9Switch, 9);
            this.bindSettingSwitch(binding.setting10Switch, 10);
        }
    }

    /**
     * Ids without a case are ignored. Only id 3 gets a title view, which is hidden when the
     * setting is editable, and an enabled-when-locked flag taken from the incognito feature check.
     * Only id 10 is hidden entirely when it is not editable.
     */
    public void applySetting(GSetting setting) {
        switch (setting.getId()) {
            case 2:
                applyOptionSetting(setting);
                break;
            case 3: {
                boolean idBetaEnabled = GaydarApp.getFeatures().canGoIncognitoMode();
                applySwitchSetting(setting, binding.incognitoSwitch, binding.incognitoUpgradeView, true, false, idBetaEnabled);
            }
            break;
            case 4: {
                applySwitchSetting(setting, binding.setting4Switch, null, false, false, false);
            }
            break;
            case 7: {
                applySwitchSetting(setting, binding.setting7Switch, null, false, false, false);
            }
            break;
            case 8: {
                applySwitchSetting(setting, binding.setting8Switch, null, false, false, false);
            }
            break;
            case 9: {
                applySwitchSetting(setting, binding.setting9Switch, null, false, false, false);
            }
            break;
            case 10:
                applySwitchSetting(setting, binding.setting10Switch, null, false, true, false);
                break;
        }
    }

    /**
     * When editable, option 0 drives the first button and option 1 the second. Each selected
     * option also copies its button's text into the label, so if both are marked selected, the
     * later one in the list wins. A locked setting clears the label and disables both buttons,
     * which also stops onDualSettingChanged from reporting.
     */
    public void applyOptionSetting(GSetting setting) {
        if (setting.isEditable()) {
            for (GOption option : setting.getOptions()) {
                if (option.getId() == 0) {
                    binding.firstOptionButton.setChecked(option.isSelected());
                    if (option.isSelected()) {
                        binding.selectedOptionText.setText(binding.firstOptionButton.getText());
                    }
                } else if (option.getId() == 1) {
                    binding.secondOptionButton.setChecked(option.isSelected());
                    if (option.isSelected()) {
                        binding.selectedOptionText.setText(binding.secondOptionButton.getText());
                    }
                }
            }
        } else {
            binding.selectedOptionText.setText("");
            binding.firstOptionButton.setEnabled(false);
            binding.secondOptionButton.setEnabled(false);
        }
    }

    /**
     * Only the option with id 1 sets the checked state. Editable: the switch is enabled, made
     * visible if alwaysVisibleOnMyAccount, and its title hidden if hideTitle. Not editable:
     * enabled comes from the last flag, the switch is hidden if alwaysVisibleOnMyAccount, and with
     * hideTitle the title is shown when that flag is false, or hidden with option 1 applied when
     * it is true. For example, id 3 locked with the incognito feature on ends enabled, checked
     * from option 1, with its title hidden.
     */
    public void applySwitchSetting(GSetting setting, Switch mainSwitch, View titleView, boolean hideTitle,
                                   boolean alwaysVisibleOnMyAccount, boolean enabledWhenNotEditableOnMyAccount) {
        if (setting.isEditable()) {
            mainSwitch.setEnabled(true);
            if (alwaysVisibleOnMyAccount) {
                mainSwitch.setVisibility(View.VISIBLE);
            }
            if (hideTitle && titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            for (GOption option : setting.getOptions()) {
                if (option.getId() == 1) {
                    mainSwitch.setChecked(option.isSelected());
                }
            }
        } else {
            mainSwitch.setEnabled(enabledWhenNotEditableOnMyAccount);
            if (alwaysVisibleOnMyAccount) {
                mainSwitch.setVisibility(View.GONE);
            }
            if (hideTitle && titleView != null) {
                if (!enabledWhenNotEditableOnMyAccount) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    for (GOption option : setting.getOptions()) {
                        if (option.getId() == 1) {
                            mainSwitch.setChecked(option.isSelected());
                        }
                    }
                    titleView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * setOnCheckedChangeListener replaces any earlier listener, so repeated showSettings calls
     * leave one listener per switch.
     */
    public void bindSettingSwitch(CompoundButton switchView, int id) {
        switchView.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                onRadioSettingChanged(switchView, id, buttonView, isChecked));
    }

    /**
     * Only the main button gets a listener. The alternate is passed in just to supply the label
     * text when the main button is unchecked.
     */
    public void bindDualSwitch(CompoundButton mainSwitchView, CompoundButton altSwitchView, int id) {
        mainSwitchView.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                onDualSettingChanged(mainSwitchView, id, altSwitchView, buttonView, isChecked));
    }

    /**
     * Logs the email and purchase flag at debug level. For an authorised user, the presenter saves
     * the user and the app-wide access token and email are updated. A null or unauthorised user
     * gets the auth-failed message instead.
     */
    @Override
    public void showUser(String email, String password, AuthUser user, boolean showPurchaseStatus) {
        AppLog.debug("authResult: %s - %s", email, showPurchaseStatus);
        if (user != null) {
            if (user.isAuthorised()) {
                getPresenter().saveAuthorisedUser(email, password, user, showPurchaseStatus);
                GaydarApp.setAccessToken(user.getAccessToken());
                GaydarApp.setUserEmail(email);
            } else {
                showMessage(R.string.hint_new_password_auth_failed);
            }
        } else {
            showMessage(R.string.hint_new_password_auth_failed);
        }
    }


    /**
     * On success, the stored email and the new password are used to sign in again, and the cached
     * dialog is dropped so the next open starts blank. On failure the cached dialog, with its
     * typed text, is kept.
     */
    @Override
    public void showVerified(boolean verified, String newPassword) {
        if (verified) {
            showMessage(R.string.hint_password_changed);
            getPresenter().reauthenticate(GaydarApp.getUserEmail(), newPassword);
            if (changePasswordDialog != null) {
                changePasswordDialog = null;
            }
        } else {
            showMessage(R.string.hint_password_change_failed);
        }
    }

    /**
     * Stores the hash and provider id that the dialogs read when they are built and when they
     * check input. A non-empty hash shows the masked password and makes the row open the
     * change-password dialog. An empty hash hides the row, the label and the text.
     */
    @Override
    public void showError(String passwordHash, String providerId) {
        this.passwordHash = passwordHash;
        this.providerId = providerId;
        if (!Utils.isEmpty(passwordHash)) {
            binding.passwordText.setVisibility(View.VISIBLE);
            binding.changePasswordRow.setVisibility(View.VISIBLE);
            binding.passwordLabel.setVisibility(View.VISIBLE);
            binding.passwordText.setText(R.string.settings_password_mask);
            binding.changePasswordRow.setOnClickListener(SettingsFragment.this::onChangePasswordClick);
        } else {
            binding.passwordText.setVisibility(View.GONE);
            binding.changePasswordRow.setVisibility(View.GONE);
            binding.passwordLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Only a successful result acts. The email is reloaded so showNewEmail displays the new
     * address, and the cached email dialog is dropped. A null or failed result does nothing here.
     */
    @Override
    public void showEmail(EmailHTTP result) {
        if (result != null && result.isSuccess()) {
            getPresenter().loadEmail();
            showMessage(R.string.hint_email_changed);
            if (changeEmailDialog != null) {
                changeEmailDialog = null;
            }
        }
    }

    /**
     * emailText is read back as the current email in onSaveEmailClick. A null result or an empty
     * email shows the not-found hint and disables the row instead.
     */
    @Override
    public void showNewEmail(EmailHTTP user) {
        if (user != null && !Utils.isEmpty(user.getEmail())) {
            binding.emailText.setText(user.getEmail());
            binding.changeEmailRow.setOnClickListener(SettingsFragment.this::onChangeEmailClick);
        } else {
            binding.emailText.setText(getString(R.string.hint_user_email_not_found));
            binding.changeEmailRow.setEnabled(false);
        }
    }

    private void onPaymentClick(View v) {
        openMembershipPayment();
    }

    /**
     * The enum constant's name string is what travels in the intent.
     */
    private void onTermsClick(View v) {
        openWebPage(WebActivity.WebSite.TC.name());
    }

    private void onPrivacyClick(View v) {
        openWebPage(WebActivity.WebSite.PRIVACY.name());
    }

    private void onBlockedListClick(View v) {
        openBlockedList();
    }

    private void onDeleteAccountClick(View v) {
        showDeleteAccountDialog();
    }

    private void onChangeEmailClick(View v) {
        showChangeEmailDialog();
    }

    private void onChangePasswordClick(View v) {
        showChangePasswordDialog();
    }

    private void onContactSupportClick(View v) {
        openSupportTicket();
    }

    /**
     * Dismisses but keeps the cached dialog, so any typed password is still there when it is
     * reopened.
     */
    private void onCancelDeleteClick(View v) {
        Utils.dismissDialog(deleteAccountDialog);
    }

    /**
     * Done, or IME_NULL as reported for an Enter key press, hides the keyboard and consumes the
     * event. Other actions return false and fall through to default handling.
     */
    private boolean onDeletePasswordEditorAction(View root, TextView view, int id, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == id || EditorInfo.IME_NULL == id) {
            Utils.hideKeyboard(deleteAccountDialog.getContext(), root);
            return true;
        }
        return false;
    }

    /**
     * A provider account with the field hidden is deleted at once. A typed password whose hash
     * equals passwordHash is also deleted. Otherwise a visible field gets the incorrect-password
     * error. When the field is hidden and there is no provider id, none of the branches act.
     */
    private void onConfirmDeleteClick(EditText password, View v) {
        // Accounts signed in through a provider have no password field to check
        boolean passwordAutoFilled = password.getVisibility() == View.GONE && !Utils.isEmpty(providerId);
        String currPassword;
        // validateRequired returns true on failure, so the text is read only when it is non-empty.
        // Skipping the check for provider accounts avoids setting a required error on the hidden
        // field.
        if (!passwordAutoFilled && !validateRequired(password)) {
            currPassword = password.getText().toString();
        } else {
            currPassword = "";
        }
        if (passwordAutoFilled) {
            Utils.dismissDialog(deleteAccountDialog);
            getPresenter().deleteAccount();
        } else if (!Utils.isEmpty(currPassword) && Credentials.hash(currPassword).equals(passwordHash)) {
            Utils.dismissDialog(deleteAccountDialog);
            getPresenter().deleteAccount();
        } else if (password.getVisibility() == View.VISIBLE) {
            password.setError(getString(R.string.error_incorrect_password));
        }
    }

    /**
     * Like the delete dialog's cancel, this keeps the cached instance and its typed text.
     */
    private void onCancelPasswordClick(View v) {
        Utils.dismissDialog(changePasswordDialog);
    }

    /**
     * Same handling as the delete dialog's field, but the keyboard is hidden using the password
     * dialog's context.
     */
    private boolean onConfirmPasswordEditorAction(View root, TextView view, int id, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == id || EditorInfo.IME_NULL == id) {
            Utils.hideKeyboard(changePasswordDialog.getContext(), root);
            return true;
        }
        return false;
    }

    /**
     * Keeps the cached email dialog, so its fields still hold what was typed.
     */
    private void onCancelEmailClick(View v) {
        Utils.dismissDialog(changeEmailDialog);
    }


    /**
     * Both email fields must pass the format check first. If they match, the change goes ahead
     * with either a password whose hash equals passwordHash (sent with false) or, when the
     * password field is hidden and a provider id exists, the provider id in the password slot
     * (sent with true). For example, the same address twice with a wrong password leaves the
     * dialog open with the incorrect-password error.
     */
    private void onSaveEmailClick(EditText newEmail, EditText confirmNewEmail, EditText currentPassword, View v) {
        if (validateEmail(newEmail) && validateEmail(confirmNewEmail)) {
            String email = newEmail.getText().toString();
            String confirmEmail = confirmNewEmail.getText().toString();
            String currentEmail = binding.emailText.getText().toString();
            String currPassword;
            // For a provider account the hidden field is empty, so this sets its required error
            // out of sight and leaves currPassword empty, which leads to the provider branch.
            if (!validateRequired(currentPassword)) {
                currPassword = currentPassword.getText().toString();
            } else {
                currPassword = "";
            }
            if (!Utils.isEmpty(email) && !Utils.isEmpty(confirmEmail) && email.equals(confirmEmail)) {
                if (!Utils.isEmpty(currPassword) && Credentials.hash(currPassword).equals(passwordHash)) {
                    Utils.dismissDialog(changeEmailDialog);
                    getPresenter().submitSignUp(email, currentEmail, currPassword, false);
                } else if (currentPassword.getVisibility() == View.GONE && !Utils.isEmpty(providerId)) {
                    Utils.dismissDialog(changeEmailDialog);
                    getPresenter().submitSignUp(email, currentEmail, providerId, true);
                } else if (currentPassword.getVisibility() == View.VISIBLE) {
                    currentPassword.setError(getString(R.string.error_incorrect_password));
                }
            } else {
                confirmNewEmail.requestFocus();
                confirmNewEmail.setError(getString(R.string.error_email_missmatch));
            }
        }
    }

    /**
     * The confirm-email field, which is the last field when the password is hidden, finishes on
     * Next or Enter rather than Done.
     */
    private boolean onEmailFieldEditorAction(View root, TextView view, int id, KeyEvent event) {
        if (EditorInfo.IME_ACTION_NEXT == id || EditorInfo.IME_NULL == id) {
            Utils.hideKeyboard(changeEmailDialog.getContext(), root);
            return true;
        }
        return false;
    }

    /**
     * Handles the email dialog's password field, which finishes on Done or Enter.
     */
    private boolean onPasswordFieldEditorAction(View root, TextView view, int id, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == id || EditorInfo.IME_NULL == id) {
            Utils.hideKeyboard(changeEmailDialog.getContext(), root);
            return true;
        }
        return false;
    }

    /**
     * All three fields must be non-empty, and each empty one gets a required error. The new
     * password must then equal its confirmation, and only after that is the current password's
     * hash compared with passwordHash. For example, new "abc" with confirm "abd" marks the confirm
     * field with the mismatch error without checking the current password.
     */
    private void onSavePasswordClick(EditText currentPassword, EditText newPassword, EditText confirmNewPassword, View v) {
        if (!validateRequired(currentPassword) && !validateRequired(newPassword) && !validateRequired(confirmNewPassword)) {
            String currPassword = currentPassword.getText().toString();
            String newPwd = newPassword.getText().toString();
            String confirmNewPwd = confirmNewPassword.getText().toString();
            if (!Utils.isEmpty(newPwd) && newPwd.equals(confirmNewPwd)) {
                if (!Utils.isEmpty(currPassword) && Credentials.hash(currPassword).equals(passwordHash)) {
                    Utils.dismissDialog(changePasswordDialog);
                    getPresenter().changePassword(currPassword, newPwd, confirmNewPwd);
                } else {
                    currentPassword.setError(getString(R.string.error_incorrect_password));
                }
            } else {
                confirmNewPassword.setError(getString(R.string.error_pasword_missmatch));
            }
        }
    }

    /**
     * The dialog is dismissed in every case. The analytics event and closing the host happen only
     * while the host is alive.
     */
    private void onProfileRemovedOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (isActivityAlive()) {
            GaydarApp.getEventBus().post(new AnalyticsEvents.ProfileRemovedEvent());
            getActivity().finish();
        }
    }


    /**
     * Reacts only to the blocked-list request code from openBlockedList together with result code
     * 1, posting the change event and closing the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 751 && resultCode == 1 && isActivityAlive()) {
            GaydarApp.getEventBus().post(new AnalyticsEvents.BlockedListChangedEvent());
            getActivity().finish();
        }
    }

    /**
     * Returns true when validation failed, the reverse of validateEmail. A null EditText counts as
     * failed with no error shown. Empty text sets the required error, and non-empty text clears
     * it.
     */
    public boolean validateRequired(EditText editText) {
        boolean failed = true;
        if (editText != null) {
            if (editText.getText() == null || Utils.isEmpty(editText.getText().toString())) {
                editText.setError(getText(R.string.error_field_required));
            } else {
                editText.setError(null);
                failed = false;
            }
        }
        return failed;
    }

    /**
     * Returns true when valid. The required check runs first, so an empty field shows the required
     * error rather than the invalid-email one. The whole text is then matched against
     * Patterns.EMAIL_ADDRESS; for example, "name@" fails and gets the invalid-email error.
     */
    public boolean validateEmail(EditText editText) {
        boolean failed = validateRequired(editText);
        boolean isValid = false;
        if (!failed) {
            if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches()) {
                editText.setError(getText(R.string.error_invalid_email));
            } else {
                editText.setError(null);
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * The Handler uses the calling thread's looper, so the revert runs after the current callback
     * returns rather than inside it.
     */
    @Override
    public void onSettingChecked(CompoundButton switchView, boolean isChecked) {
        new Handler().post(() -> revertSwitch(switchView, isChecked));
    }

    // Disabling the switch while resetting it keeps the change listener from sending another update
    private void revertSwitch(CompoundButton switchView, boolean isChecked) {
        // For example, a switch the user just turned on arrives with isChecked true; the failure
        // toast is shown and the switch is set back to off, and onRadioSettingChanged skips the
        // presenter call because the switch is disabled at that moment.
        showMessage(R.string.hint_setting_update_failed);
        switchView.setEnabled(false);
        switchView.setChecked(!isChecked);
        switchView.setEnabled(true);
    }

}
