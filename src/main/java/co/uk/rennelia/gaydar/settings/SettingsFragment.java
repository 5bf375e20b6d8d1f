/*
 * Runs the account settings screen: it inflates and binds the layout, wires collapsible sections,
 * and on every resume asks the presenter for the user's settings, email and password info. The
 * presenter answers through the callback methods marked @Override (onSettingsLoaded,
 * onEmailLoaded, setPasswordInfo and the others), which fill the widgets and attach listeners.
 * Toggling a switch or radio button sends a setting type code with a 0 or 1 value back through
 * updateSetting. Three cached dialogs handle email change, password change and profile deletion.
 * Each checks a typed current password by hashing it and comparing the result with the value
 * stored by setPasswordInfo, so those dialogs depend on that callback having run first.
 */
package co.uk.rennelia.gaydar.settings;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import logging.Logger;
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
import co.uk.rennelia.gaydar.utils.AppEvents;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.WebActivity;
import security.PasswordHasher;

public class SettingsFragment extends Fragment implements MicroPaymentStatusPresenter {
    //Headers
    @BindView(R.id.iv_personal_details_arrow)
    protected ImageView iv_personal_details_arrow;

    /**
     * Each rl_ header row is a tap target paired in onCreateView with the matching rly_ section
     * and iv_ arrow, and the section is expanded or collapsed when the header is tapped.
     */
    @BindView(R.id.rl_setting_personal_details)
    protected RelativeLayout rl_setting_personal_details;

    @BindView(R.id.iv_membership_details_arrow)
    protected ImageView iv_membership_details_arrow;

    @BindView(R.id.rl_setting_membership_details)
    protected RelativeLayout rl_setting_membership_details;

    @BindView(R.id.iv_measurements_arrow)
    protected ImageView iv_measurements_arrow;

    @BindView(R.id.rl_setting_measurements)
    protected RelativeLayout rl_setting_measurements;

    @BindView(R.id.iv_emails_arrow)
    protected ImageView iv_emails_arrow;

    @BindView(R.id.rl_setting_emails)
    protected RelativeLayout rl_setting_emails;

    @BindView(R.id.iv_terms_privacy_arrow)
    protected ImageView iv_terms_privacy_arrow;

    @BindView(R.id.rl_terms_privacy)
    protected RelativeLayout rl_terms_privacy;

    //Sections
    @BindView(R.id.rly_setting_personal_details)
    protected RelativeLayout rly_setting_personal_details;

    /**
     * Its click listener is replaced on each resume by updateMembershipLabel, which points it at
     * either the membership status screen or the payment screen.
     */
    @BindView(R.id.rly_setting_membership_details)
    protected RelativeLayout rly_setting_membership_details;

    @BindView(R.id.rly_setting_measurements)
    protected RelativeLayout rly_setting_measurements;

    @BindView(R.id.rly_setting_emails)
    protected RelativeLayout rly_setting_emails;

    @BindView(R.id.rly_terms_privacy)
    protected RelativeLayout rly_terms_privacy;

    @BindView(R.id.tv_setting_membership)
    protected TextView tv_setting_membership;

    @BindView(R.id.tv_setting_membership_upgrade)
    protected TextView tv_setting_membership_upgrade;

    @BindView(R.id.tv_setting_pwd)
    protected TextView tv_setting_pwd;

    @BindView(R.id.tv_setting_pwd_label)
    protected TextView tv_setting_pwd_label;

    @BindView(R.id.tv_setting_pwd_change)
    protected TextView tv_setting_pwd_change;

    @BindView(R.id.tv_setting_email)
    protected TextView tv_setting_email;

    @BindView(R.id.tv_setting_email_change)
    protected TextView tv_setting_email_change;

    /**
     * Works with tv_incognito_vip: applySwitchSetting hides that label when the setting is
     * available, and tapping the label opens the payment screen.
     */
    @BindView(R.id.sw_incognito)
    protected Switch sw_incognito;

    @BindView(R.id.tv_incognito_vip)
    protected TextView tv_incognito_vip;

    @BindView(R.id.sw_allow_fendazo)
    protected Switch sw_allow_fendazo;

    @BindView(R.id.sw_gaydar_news)
    protected Switch sw_gaydar_news;

    @BindView(R.id.sw_comp_promos)
    protected Switch sw_comp_promos;

    @BindView(R.id.sw_email_notifications)
    protected Switch sw_email_notifications;

    /**
     * In applyMeasurementSetting, option value 0 maps to this imperial button and value 1 to the
     * metric one; only the metric button gets a change listener.
     */
    @BindView(R.id.rb_measure_imperial)
    protected RadioButton rb_measure_imperial;

    @BindView(R.id.rb_measure_metric)
    protected RadioButton rb_measure_metric;

    @BindView(R.id.tv_measurement_hint)
    protected TextView tv_measurement_hint;

    @BindView(R.id.sw_private_profile)
    protected Switch sw_private_profile;

    @BindView(R.id.rl_setting_blocked_profiles)
    protected RelativeLayout rl_setting_blocked_profiles;

    @BindView(R.id.rl_delete_profile)
    protected RelativeLayout rl_delete_profile;

    @BindView(R.id.rl_setting_terms_conditions)
    protected RelativeLayout rl_setting_terms_conditions;

    @BindView(R.id.rl_setting_privacy)
    protected RelativeLayout rl_setting_privacy;

    /**
     * Created lazily by getPresenter unless setPresenter injected one first; read through
     * getPresenter so it is never null when used.
     */
    private SettingsPresenter presenter;

    @BindView(R.id.tv_app_version)
    protected TextView tv_app_version;

    /**
     * Filled by setPasswordInfo and compared with PasswordHasher.hash of what the user types in
     * the dialogs; an empty value hides the password row and the delete dialog's password field.
     */
    private String currentPassword;
    /**
     * A non-empty value marks a social login, which lets email change and profile deletion proceed
     * without a typed password.
     */
    private String socialProvider;
    /**
     * Each dialog is built once and then reopened with show(), so its views and their contents
     * persist between openings until the reference is set to null.
     */
    private AlertDialog emailDialog;
    private AlertDialog passwordDialog;
    private AlertDialog deleteDialog;
    /**
     * Kept so the previous toast can be cancelled before a new one is shown, leaving only the
     * latest message on screen.
     */
    private Toast toast;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before any bound field is touched, because every @BindView field is null until
        // then.
        ButterKnife.bind(this, v);

        // bindSectionToggle only attaches a listener while isFragmentActive holds, so a section
        // whose listener was skipped stays fixed.
        bindSectionToggle(rl_setting_personal_details, rly_setting_personal_details, iv_personal_details_arrow);
        bindSectionToggle(rl_setting_membership_details, rly_setting_membership_details, iv_membership_details_arrow);
        bindSectionToggle(rl_setting_measurements, rly_setting_measurements, iv_measurements_arrow);
        bindSectionToggle(rl_setting_emails, rly_setting_emails, iv_emails_arrow);
        bindSectionToggle(rl_terms_privacy, rly_terms_privacy, iv_terms_privacy_arrow);
        tv_app_version.setText("4.0.47");
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getPresenter creates a presenter if none exists yet, so detach always runs on a non-null
        // instance.
        getPresenter().detach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // bindClickListeners also requests user settings, so each resume reloads settings, then
        // email and password info, then refreshes the membership label.
        bindClickListeners();
        reloadSettings();
        updateMembershipLabel();
    }

    /**
     * Both calls are asynchronous requests whose results arrive later through onEmailLoaded and
     * setPasswordInfo.
     */
    public void reloadSettings() {
        getPresenter().loadEmail();
        getPresenter().loadPasswordInfo(getContext());
    }

    /**
     * Chooses between the status and upgrade entry points. For example, a social-login user who is
     * not premium and has no subscription sees the status label; a non-social user without a
     * subscription sees the upgrade label; any user with an active subscription sees status.
     */
    public void updateMembershipLabel() {
        boolean isSocial = GaydarApp.getCurrentUser().isSocialLogin();
        boolean premium = GaydarApp.isPremium();
        boolean hasSubscription = GaydarApp.getBillingManager().hasActiveSubscription();

        if (hasSubscription || (isSocial && !premium)) {
            tv_setting_membership.setText(R.string.settings_membership_status);
            rly_setting_membership_details.setOnClickListener(view -> onMembershipStatusClick(view));
        } else {
            tv_setting_membership.setText(R.string.upgrade_membership_header);
            rly_setting_membership_details.setOnClickListener(view -> onMembershipUpgradeClick(view));
        }
    }

    @Override
    public void showToast(int stringResourceId) {
        // Does nothing once the host activity is finishing, destroyed or detached, so late
        // presenter callbacks cannot raise a toast there.
        if (isFragmentActive()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), stringResourceId, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onAuthResult(String authToken, String providerName, AuthUser user, boolean isPremium) {
        Logger.debug("authResult: %s - %s", authToken, isPremium);
        if (user != null) {
            if (user.isActive()) {
                getPresenter().saveAuthResult(authToken, providerName, user, isPremium);
                GaydarApp.setUserId(user.getId());
                GaydarApp.setAuthToken(authToken);
            } else {
                showToast(R.string.membership_payment_temp_account_blocked);
            }
        } else {
            showToast(R.string.membership_payment_temp_account_blocked);
        }
    }

    @Override
    public void onSettingsLoaded(SettingsHTTP settings) {
        if (settings != null && !Utils.isEmpty(settings.getSettings())) {
            for (GSetting gSetting : settings.getSettings()) {
                applySetting(gSetting);
            }
            bindCheckedListener(sw_incognito, 3);
            bindCheckedListener(sw_allow_fendazo, 4);
            bindCheckedListener(sw_gaydar_news, 7);
            bindCheckedListener(sw_comp_promos, 8);
            bindCheckedListener(sw_email_notifications, 9);
            bindRadioPairListener(rb_measure_metric, rb_measure_imperial, 2);
            bindCheckedListener(sw_private_profile, 10);
        }
    }

    @Override
    public void onEmailLoaded(EmailHTTP email) {
        // With no email, the label shows a placeholder and the change link is disabled; with an
        // email, the link opens the email dialog.
        if (email != null && !Utils.isEmpty(email.getEmail())) {
            tv_setting_email.setText(email.getEmail());
            tv_setting_email_change.setOnClickListener(view -> onEmailChangeClick(view));
        } else {
            tv_setting_email.setText(getString(R.string.no_email_set_message));
            tv_setting_email_change.setEnabled(false);
        }
    }

    @Override
    public void onEmailVerified(EmailHTTP email) {
        // A failed or null result does nothing. On success the email is reloaded and the cached
        // dialog is dropped, so the next opening builds a fresh one with empty fields.
        if (email != null && email.isSuccess()) {
            getPresenter().loadEmail();
            showToast(R.string.settings_emails_valid);
            if (emailDialog != null) {
                emailDialog = null;
            }
        }
    }

    @Override
    public void onEmailUpdateResult(boolean success, String email) {
        // After a successful update the presenter logs in again with the stored username and the
        // new email; the outcome arrives in onAuthResult. This branch also clears the cached
        // password dialog reference.
        if (success) {
            showToast(R.string.settings_emails_update_ok);
            getPresenter().login(GaydarApp.getUsername(), email);
            if (passwordDialog != null) {
                passwordDialog = null;
            }
        } else {
            showToast(R.string.settings_emails_update_failed);
        }
    }

    @Override
    public void setPasswordInfo(String currentPassword, String socialProvider) {
        this.currentPassword = currentPassword;
        this.socialProvider = socialProvider;

        if (!Utils.isEmpty(currentPassword)) {
            tv_setting_pwd.setVisibility(View.VISIBLE);
            tv_setting_pwd_change.setVisibility(View.VISIBLE);
            tv_setting_pwd_label.setVisibility(View.VISIBLE);
            tv_setting_pwd.setText(currentPassword);
            tv_setting_pwd_change.setOnClickListener(view -> onPasswordChangeClick(view));
        } else {
            tv_setting_pwd.setVisibility(View.GONE);
            tv_setting_pwd_change.setVisibility(View.GONE);
            tv_setting_pwd_label.setVisibility(View.GONE);
        }
    }

    /**
     * Routes each setting by its numeric type code to the widget that shows it; any type without a
     * case here is ignored.
     */
    public void applySetting(GSetting setting) {
        switch (setting.getType()) {
            case 2:
                applyMeasurementSetting(setting);
                break;
            case 3:
                boolean isVIP = GaydarApp.getCurrentUser().isVip();
                // Only this case passes hideLabel true and the user's VIP flag, so the upgrade
                // label and VIP fallback apply to incognito alone.
                applySwitchSetting(setting, sw_incognito, tv_incognito_vip, true, false, isVIP);
                break;
            case 4:
                applySwitchSetting(setting, sw_allow_fendazo, null, false, false, false);
                break;
            case 7:
                applySwitchSetting(setting, sw_gaydar_news, null, false, false, false);
                break;
            case 8:
                applySwitchSetting(setting, sw_comp_promos, null, false, false, false);
                break;
            case 9:
                applySwitchSetting(setting, sw_email_notifications, null, false, false, false);
                break;
            case 10:
                // showSwitch is true here, so this switch is hidden outright when the setting is
                // unavailable rather than just disabled.
                applySwitchSetting(setting, sw_private_profile, null, false, true, false);
                break;
        }
    }

    /**
     * Options with values other than 0 and 1 are ignored. The hint copies the label text of
     * whichever button is selected. When the setting is unavailable, the hint is cleared and both
     * buttons are disabled, which also stops the metric listener from sending updates.
     */
    public void applyMeasurementSetting(GSetting setting) {
        if (setting.isAvailable()) {
            for (GOption gOption : setting.getOptions()) {
                if (gOption.getValue() == 0) {
                    rb_measure_imperial.setChecked(gOption.isSelected());
                    if (gOption.isSelected()) {
                        tv_measurement_hint.setText(rb_measure_imperial.getText());
                    }
                } else if (gOption.getValue() == 1) {
                    rb_measure_metric.setChecked(gOption.isSelected());
                    if (gOption.isSelected()) {
                        tv_measurement_hint.setText(rb_measure_metric.getText());
                    }
                }
            }
        } else {
            tv_measurement_hint.setText("");
            rb_measure_imperial.setEnabled(false);
            rb_measure_metric.setEnabled(false);
        }
    }

    /**
     * When available, the switch is enabled and checked from the option whose value is 1. When
     * unavailable, enablement follows isVIP. For example, incognito unavailable for a VIP user
     * leaves the switch enabled, checks it from option 1 and hides the label; for a non-VIP user
     * the switch is disabled and the label is shown.
     */
    public void applySwitchSetting(GSetting setting, Switch switchElem, View labelElement, boolean hideLabel, boolean showSwitch, boolean isVIP) {
        if (setting.isAvailable()) {
            switchElem.setEnabled(true);

            if (showSwitch) {
                switchElem.setVisibility(View.VISIBLE);
            }
            if (hideLabel && labelElement != null) {
                labelElement.setVisibility(View.GONE);
            }
            for (GOption gOption : setting.getOptions()) {
                if (gOption.getValue() == 1) {
                    switchElem.setChecked(gOption.isSelected());
                }
            }
        } else {
            // For every caller except incognito, isVIP is false, so an unavailable setting leaves
            // its switch disabled with its previous checked state.
            switchElem.setEnabled(isVIP);

            if (showSwitch) {
                switchElem.setVisibility(View.GONE);
            }
            if (hideLabel && labelElement != null) {
                if (!isVIP) {
                    labelElement.setVisibility(View.VISIBLE);
                } else {
                    for (GOption gOption : setting.getOptions()) {
                        if (gOption.getValue() == 1) {
                            switchElem.setChecked(gOption.isSelected());
                        }
                    }
                    labelElement.setVisibility(View.GONE);
                }
            }
        }
    }

    public void bindClickListeners() {
        // Triggers the settings request whose answer arrives in onSettingsLoaded; the rest of the
        // method only attaches click handlers.
        getPresenter().getUserSettings();
        tv_incognito_vip.setOnClickListener(view -> onMembershipPaymentClick(view));
        rl_setting_terms_conditions.setOnClickListener(view -> onTermsClick(view));
        rl_setting_privacy.setOnClickListener(view -> onPrivacyClick(view));
        rl_setting_blocked_profiles.setOnClickListener(view -> onBlockedProfilesClick(view));
        rl_delete_profile.setOnClickListener(view -> onDeleteProfileClick(view));
    }

    /**
     * Only the metric button gets a listener, so its checked state alone drives the update:
     * checked sends 1 and unchecked sends 0, matching the option values used in
     * applyMeasurementSetting.
     */
    public void bindRadioPairListener(CompoundButton elemMetric, CompoundButton elemImperial, int settingType) {
        elemMetric.setOnCheckedChangeListener((compoundButton, checked) -> {
            onMeasurementPairChecked(elemMetric, settingType, elemImperial, compoundButton, checked);
        });
    }

    public void bindCheckedListener(CompoundButton elem, int settingType) {
        elem.setOnCheckedChangeListener((compoundButton, checked) -> {
            onMeasurementChecked(elem, settingType, compoundButton, checked);
        });
    }

    /**
     * The update is sent only while the button is enabled, but the hint is always refreshed. For
     * example, unchecking metric sends value 0 and the hint shows the imperial button's text.
     */
    private void onMeasurementPairChecked(CompoundButton elemMetric, int settingType, CompoundButton elemImperial, CompoundButton compoundButton, boolean checked) {
        if (elemMetric.isEnabled()) {
            getPresenter().updateSetting(settingType, checked ? 1 : 0, elemMetric, checked);
        }
        if (checked) {
            tv_measurement_hint.setText(elemMetric.getText());
        } else {
            tv_measurement_hint.setText(elemImperial.getText());
        }
    }

    /**
     * Despite the name, this handles the plain switches too. The isEnabled check lets revertSwitch
     * change a switch without sending an update, and only a RadioButton changes the measurement
     * hint.
     */
    private void onMeasurementChecked(CompoundButton elemSwitch, int settingType, CompoundButton compoundButton, boolean checked) {
        if (elemSwitch.isEnabled()) {
            // Passes the element and the new checked flag along with the 0 or 1 value.
            getPresenter().updateSetting(settingType, checked ? 1 : 0, elemSwitch, checked);
        }
        if (elemSwitch instanceof RadioButton) {
            tv_measurement_hint.setText(elemSwitch.getText());
        }
    }

    private void onMembershipPaymentClick(View view) {
        openMembershipPayment();
    }

    private void onMembershipUpgradeClick(View view) {
        openMembershipPayment();
    }

    private void onTermsClick(View view) {
        openWebSite(WebActivity.WebSite.TC.name());
    }

    private void onPrivacyClick(View view) {
        openWebSite(WebActivity.WebSite.PRIVACY.name());
    }

    private void onBlockedProfilesClick(View view) {
        openBlockedList();
    }

    private void onDeleteProfileClick(View view) {
        showDeleteDialog();
    }

    /**
     * The flags make the launch reuse an existing instance of the payment screen in the task
     * instead of stacking another copy on top.
     */
    public void openMembershipPayment() {
        if (isFragmentActive()) {
            Intent intent = new Intent(getActivity(), MembershipPaymentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Unlike the other launchers, this has no isFragmentActive guard. The WebSite enum constant's
     * name is passed as the ARG_ACTION extra.
     */
    public void openWebSite(String action) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("ARG_ACTION", action);
        startActivity(intent);
    }

    @Override
    public void setPresenter(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    public SettingsPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SettingsPresenterImpl(this);
        }
        return presenter;
    }

    /**
     * A null view, or one that is INVISIBLE or GONE, counts as not visible.
     */
    public boolean isViewVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /**
     * Guards the code paths that need a live host activity, such as toasts, dialogs and activity
     * launches, against running after the fragment has been detached or its activity is going
     * away.
     */
    public boolean isFragmentActive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    public void bindSectionToggle(RelativeLayout toggler, RelativeLayout section, ImageView arrow) {
        if (isFragmentActive()) {
            toggler.setOnClickListener(view -> toggleSection(section, arrow, view));
        }
    }

    /**
     * A visible section is collapsed and its arrow rotates back to 0 degrees; a hidden one is
     * expanded and its arrow rotates to -90 degrees.
     */
    private void toggleSection(RelativeLayout section, ImageView arrow, View view) {
        if (isViewVisible(section)) {
            ViewCompat.animate(arrow).rotation(0f).start();
            ResourceUtils.collapse(section);
        } else {
            ViewCompat.animate(arrow).rotation(-90f).start();
            ResourceUtils.expand(section);
        }
    }

    private void onMembershipStatusClick(View view) {
        openMembershipStatus();
    }

    public void openMembershipStatus() {
        if (isFragmentActive()) {
            Intent intent = new Intent(getActivity(), MembershipStatusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    public void openBlockedList() {
        if (isFragmentActive()) {
            Intent intent = new Intent(getActivity(), BlockedListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 751 is matched in onActivityResult to react when the blocked list
            // screen returns.
            startActivityForResult(intent, 751);
        }
    }

    @Override
    public void onSwitchChanged(CompoundButton button, boolean checked) {
        // Posting defers the revert to a later message-loop pass, after the current checked-change
        // handling has returned.
        new Handler().post(() -> {
            revertSwitch(button, checked);
        });
    }

    /**
     * Disabling the button before setChecked makes onMeasurementChecked skip updateSetting, so the
     * revert is not sent back as a new change; the button is re-enabled right after.
     */
    private void revertSwitch(CompoundButton button, boolean checked) {
        showToast(R.string.publish_one_click_upgrade);
        button.setEnabled(false);
        button.setChecked(!checked);
        button.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 751 with result code 1 reacts: it posts a restart event and closes the host
        // activity. Any other result is ignored.
        if (requestCode == 751 && resultCode == 1 && isFragmentActive()) {
            GaydarApp.getEventBus().post(new AppEvents.RestartEvent());
            getActivity().finish();
        }
    }

    /**
     * Dismisses the dialog even when the fragment is no longer active, but posts the deletion
     * event and closes the activity only while it is active.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (isFragmentActive()) {
            GaydarApp.getEventBus().post(new AppEvents.ProfileDeletedEvent());
            getActivity().finish();
        }
    }

    @Override
    public void showDeleteConfirmDialog() {
        if (isFragmentActive()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(getString(R.string.app_name));
            dialogBuilder.setMessage(getString(R.string.profile_deleted_message));
            dialogBuilder.setPositiveButton(R.string.profile_deleted_close, (di, i) -> onDeleteConfirmed(di, i));

            AlertDialog dialog = dialogBuilder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Password field visibility is decided only when the dialog is first built; later changes to
     * currentPassword or socialProvider do not affect a cached dialog.
     */
    public void showDeleteDialog() {
        if (isFragmentActive()) {
            if (deleteDialog != null) {
                deleteDialog.show();
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_settings_delete, null);
                deleteDialog = dialogBuilder.setView(dialogView).create();
                deleteDialog.setCancelable(false);
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.show();
                Button deleteProfileBtn = (Button) dialogView.findViewById(R.id.setting_delete_btn);
                Button cancelBtn = (Button) dialogView.findViewById(R.id.setting_cancel_btn);
                Button contactSupportBtn = (Button) dialogView.findViewById(R.id.setting_contact_support_btn);
                TextView currentPasswordPrompt = (TextView) dialogView.findViewById(R.id.settings_delete_password_label);
                EditText currentPasswordField = (EditText) dialogView.findViewById(R.id.settings_delete_current_pwd_field);

                if (!Utils.isEmpty(currentPassword) && Utils.isEmpty(socialProvider)) {
                    currentPasswordField.setVisibility(View.VISIBLE);
                    currentPasswordPrompt.setVisibility(View.VISIBLE);
                    currentPasswordField.setOnEditorActionListener((v, i, e) -> onDeleteEditorAction(dialogView, v, i, e));
                } else {
                    currentPasswordField.setVisibility(View.GONE);
                    currentPasswordPrompt.setVisibility(View.GONE);
                }

                contactSupportBtn.setOnClickListener(view -> onContactSupportClick(view));
                cancelBtn.setOnClickListener(view -> hideDeleteKeyboard(view));
                deleteProfileBtn.setOnClickListener(view -> onDeleteProfileSubmit(currentPasswordField, view));
            }
        }
    }

    private boolean onDeleteEditorAction(View dialogView, TextView v, int i, KeyEvent e) {
        boolean handled = false;
        // Handles both the keyboard Done action and IME_NULL, which covers a hardware Enter key.
        // It hides the keyboard and consumes the event; other actions return false and keep their
        // default handling.
        if (EditorInfo.IME_ACTION_DONE == i || i == EditorInfo.IME_NULL) {
            Utils.hideKeyboard(deleteDialog.getContext(), dialogView);
            handled = true;
        }
        return handled;
    }

    /**
     * Dismisses the whole delete dialog; the cached instance can be shown again later.
     */
    private void hideDeleteKeyboard(View view) {
        Utils.dismissDialog(deleteDialog);
    }

    private void onContactSupportClick(View view) {
        openSupportTicket();
    }

    /**
     * A login counts as social only when the password field is hidden and a provider is set.
     * Otherwise the typed text is hashed and must equal the stored value. For example, a wrong
     * entry leaves the dialog open and puts an invalid-password error on the field.
     */
    private void onDeleteProfileSubmit(EditText currentPasswordField, View view) {
        boolean isSocial = currentPasswordField.getVisibility() == View.GONE && !Utils.isEmpty(socialProvider);
        String currentPassword = "";
        // validateNotEmpty returns true for an empty field, so the text is read only when
        // something was typed; an empty field keeps currentPassword as an empty string.
        if (!isSocial && !validateNotEmpty(currentPasswordField)) {
            currentPassword = currentPasswordField.getText().toString();
        }

        if (isSocial) {
            Utils.dismissDialog(deleteDialog);
            getPresenter().deleteProfile();
        } else if (!Utils.isEmpty(currentPassword) && PasswordHasher.hash(currentPassword).equals(this.currentPassword)) {
            Utils.dismissDialog(deleteDialog);
            getPresenter().deleteProfile();
        } else if (currentPasswordField.getVisibility() == View.VISIBLE) {
            // Show invalid password error
            currentPasswordField.setError(getString(R.string.settings_present_pwd_invalid_message));
        }
    }

    public void openSupportTicket() {
        if (isFragmentActive()) {
            Intent intent = new Intent(getActivity(), TicketActivity.class);
            // Unlike the other launchers, this omits CLEAR_TOP, so screens above an existing
            // ticket screen are not removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * The password field is hidden only for a social login with no stored password. In that case
     * the editor action moves to the confirm-email field; otherwise it stays on the password
     * field.
     */
    public void showEmailDialog() {
        if (isFragmentActive()) {
            if (emailDialog != null) {
                emailDialog.show();
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_settings_email, null);
                emailDialog = dialogBuilder.setView(dialogView).create();
                emailDialog.setCancelable(false);
                emailDialog.setCanceledOnTouchOutside(false);
                emailDialog.show();
                Button updateBtn = (Button) dialogView.findViewById(R.id.setting_update_btn);
                Button cancelBtn = (Button) dialogView.findViewById(R.id.setting_cancel_btn);
                EditText emailField = (EditText) dialogView.findViewById(R.id.settings_email_field);
                EditText confirmEmailField = (EditText) dialogView.findViewById(R.id.settings_confirm_email_field);
                EditText currentPasswordField = (EditText) dialogView.findViewById(R.id.settings_present_pwd_field);

                if (!Utils.isEmpty(socialProvider) && Utils.isEmpty(currentPassword)) {
                    currentPasswordField.setVisibility(View.GONE);
                    confirmEmailField.setOnEditorActionListener((v, i, e) -> onEmailEditorAction(dialogView, v, i, e));
                } else {
                    currentPasswordField.setVisibility(View.VISIBLE);
                    currentPasswordField.setOnEditorActionListener((v, i, e) -> onPasswordEditorAction(dialogView, v, i, e));
                }
                cancelBtn.setOnClickListener(view -> hideEmailKeyboard(view));
                updateBtn.setOnClickListener(view -> onEmailChangeSubmit(emailField, confirmEmailField, currentPasswordField, view));
            }
        }
    }

    private boolean onEmailEditorAction(View dialogView, TextView v, int i, KeyEvent e) {
        boolean handled = false;
        // Listens for Next rather than Done because the confirm-email field is the last field when
        // the password field is hidden.
        if (EditorInfo.IME_ACTION_NEXT == i || i == EditorInfo.IME_NULL) {
            Utils.hideKeyboard(emailDialog.getContext(), dialogView);
            handled = true;
        }
        return handled;
    }

    private boolean onPasswordEditorAction(View dialogView, TextView v, int i, KeyEvent e) {
        boolean handled = false;
        if (EditorInfo.IME_ACTION_DONE == i || i == EditorInfo.IME_NULL) {
            Utils.hideKeyboard(emailDialog.getContext(), dialogView);
            handled = true;
        }
        return handled;
    }

    private void hideEmailKeyboard(View view) {
        Utils.dismissDialog(emailDialog);
    }

    /**
     * Both fields must first pass the email pattern. Then a mismatch puts an error on the confirm
     * field, a matching password hash submits with the typed password and false, and a set social
     * provider submits with the provider string and true.
     */
    private void onEmailChangeSubmit(EditText emailField, EditText confirmEmailField, EditText currentPasswordField,
                                     View view) {
        if (validateEmail(emailField) && validateEmail(confirmEmailField)) {
            String email = emailField.getText().toString();
            String confirmEmail = confirmEmailField.getText().toString();
            // The current address is read back from the on-screen label that onEmailLoaded filled
            // in.
            String oldEmail = tv_setting_email.getText().toString();
            String currentPassword = "";

            if (!validateNotEmpty(currentPasswordField)) {
                currentPassword = currentPasswordField.getText().toString();
            }

            if (Utils.isEmpty(email) || Utils.isEmpty(confirmEmail) || !email.equals(confirmEmail)) {
                confirmEmailField.requestFocus();
                confirmEmailField.setError(getString(R.string.settings_emails_not_match));
            } else if (!Utils.isEmpty(currentPassword) && PasswordHasher.hash(currentPassword).equals(this.currentPassword)) {
                Utils.dismissDialog(emailDialog);
                getPresenter().updateEmail(email, oldEmail, currentPassword, false);
            } else if (!Utils.isEmpty(socialProvider)) {
                Utils.dismissDialog(emailDialog);
                getPresenter().updateEmail(email, oldEmail, socialProvider, true);
            } else if (currentPasswordField.getVisibility() == View.VISIBLE) {
                currentPasswordField.setError(getString(R.string.settings_present_pwd_invalid_message));
            }
        }
    }

    private void onEmailChangeClick(View view) {
        showEmailDialog();
    }

    /**
     * Returns true when the field is empty and sets an error on it; otherwise it clears the error
     * and returns false, so callers negate it. A null field returns true without any error.
     */
    public boolean validateNotEmpty(EditText emailField) {
        boolean isEmpty = true;
        if (emailField != null) {
            if (emailField.getText() == null
                    || Utils.isEmpty(emailField.getText().toString())) {
                emailField.setError(getText(R.string.empty_form_field));
            } else {
                isEmpty = false;
                emailField.setError(null);
            }
        }
        return isEmpty;
    }

    /**
     * An empty field fails without a pattern check, and its error comes from validateNotEmpty.
     * Non-empty text must match the platform's email pattern.
     */
    public boolean validateEmail(EditText emailField) {
        boolean isValid = false;

        if (!validateNotEmpty(emailField)) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
                isValid = true;
                emailField.setError(null);
            } else {
                emailField.setError(getText(R.string.settings_email_invalid_message));
            }
        }

        return isValid;
    }

    private void onPasswordChangeClick(View view) {
        showPasswordDialog();
    }

    /**
     * Unlike the other two dialogs, this one is never cleared elsewhere in this class except by
     * onEmailUpdateResult, so after its first build it is always reopened with its earlier
     * contents.
     */
    public void showPasswordDialog() {
        if (isFragmentActive()) {
            if (passwordDialog != null) {
                passwordDialog.show();
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_settings_password, null);
                passwordDialog = dialogBuilder.setView(dialogView).create();
                passwordDialog.setCancelable(false);
                passwordDialog.setCanceledOnTouchOutside(false);
                passwordDialog.show();
                Button updateBtn = (Button) dialogView.findViewById(R.id.setting_password_update_btn);
                Button cancelBtn = (Button) dialogView.findViewById(R.id.setting_cancel_btn);
                EditText currentPasswordField = (EditText) dialogView.findViewById(R.id.settings_present_pwd_field);
                EditText passwordField = (EditText) dialogView.findViewById(R.id.settings_new_pwd_field);
                EditText confirmPasswordField = (EditText) dialogView.findViewById(R.id.settings_confirm_new_pwd_field);
                confirmPasswordField.setOnEditorActionListener((v, i, e) -> onPasswordChangeEditorAction(dialogView, v, i, e));
                cancelBtn.setOnClickListener(view -> hidePasswordKeyboard(view));
                updateBtn.setOnClickListener(view -> onPasswordChangeSubmit(currentPasswordField, passwordField, confirmPasswordField, view));
            }
        }
    }

    private boolean onPasswordChangeEditorAction(View dialogView, TextView v, int i, KeyEvent e) {
        boolean handled = false;
        if (EditorInfo.IME_ACTION_DONE == i || i == EditorInfo.IME_NULL) {
            Utils.hideKeyboard(passwordDialog.getContext(), dialogView);
            handled = true;
        }
        return handled;
    }

    private void hidePasswordKeyboard(View view) {
        Utils.dismissDialog(passwordDialog);
    }

    /**
     * All three fields must be non-empty. The new password and its confirmation are compared
     * before the current password is hashed. For example, typing "a" and "b" shows the mismatch
     * error and never checks the current password. Only when both checks pass is the dialog
     * dismissed and the update sent with the plain values.
     */
    private void onPasswordChangeSubmit(EditText currentPasswordField, EditText passwordField,
                                        EditText confirmPasswordField, View view) {
        if (!validateNotEmpty(currentPasswordField) && !validateNotEmpty(passwordField) && !validateNotEmpty(confirmPasswordField)) {
            String currentPassword = currentPasswordField.getText().toString();
            String password = passwordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();

            if (Utils.isEmpty(password) || !password.equals(confirmPassword)) {
                confirmPasswordField.setError(getString(R.string.settings_passwords_not_match));
            } else if (Utils.isEmpty(currentPassword) || !PasswordHasher.hash(currentPassword).equals(this.currentPassword)) {
                currentPasswordField.setError(getString(R.string.settings_present_pwd_invalid_message));
            } else {
                Utils.dismissDialog(passwordDialog);
                getPresenter().updatePassword(currentPassword, password, confirmPassword);
            }
        }
    }
}
