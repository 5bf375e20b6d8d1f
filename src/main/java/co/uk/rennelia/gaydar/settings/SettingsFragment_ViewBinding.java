/*
 * Wires a SettingsFragment to its layout: the constructor looks up each settings view in source by
 * resource id and stores it, as the requested widget class, in the target field of the same name.
 * Every assignment happens once, in the order written, so the fragment's fields are set only after
 * this constructor returns. unbind does no work.
 */
package co.uk.rennelia.gaydar.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import binding.RequiredViewFinder;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

/**
 * Implements butterknife's Unbinder so a caller can hold this object and later call unbind. It
 * keeps no state of its own.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * source must be the view hierarchy that holds every id below. Each call passes the id, a label
   * naming the target field, and the class the view is returned as. That class must agree with
   * both the widget in the layout and the field's declared type.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    // Sections of the settings screen are bound as a triple: an rl_ RelativeLayout, an rly_
    // RelativeLayout and an arrow ImageView, here for personal details. Membership, measurements,
    // emails and terms/privacy repeat the same triple further down.
    target.rl_setting_personal_details = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_setting_personal_details, "field 'rl_setting_personal_details'", RelativeLayout.class);
    target.rly_setting_personal_details = RequiredViewFinder.findRequiredViewAsType(source, R.id.rly_setting_personal_details, "field 'rly_setting_personal_details'", RelativeLayout.class);
    target.iv_personal_details_arrow = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_personal_details_arrow, "field 'iv_personal_details_arrow'", ImageView.class);
    // The email and password rows each pair a change TextView with a value TextView; the password
    // row also has a label TextView.
    target.tv_setting_email_change = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_setting_email_change, "field 'tv_setting_email_change'", TextView.class);
    target.tv_setting_email = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_setting_email, "field 'tv_setting_email'", TextView.class);
    target.tv_setting_pwd_change = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_setting_pwd_change, "field 'tv_setting_pwd_change'", TextView.class);
    target.tv_setting_pwd_label = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_setting_pwd_label, "field 'tv_setting_pwd_label'", TextView.class);
    target.tv_setting_pwd = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_setting_pwd, "field 'tv_setting_pwd'", TextView.class);
    target.rl_setting_membership_details = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_setting_membership_details, "field 'rl_setting_membership_details'", RelativeLayout.class);
    target.rly_setting_membership_details = RequiredViewFinder.findRequiredViewAsType(source, R.id.rly_setting_membership_details, "field 'rly_setting_membership_details'", RelativeLayout.class);
    target.iv_membership_details_arrow = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_membership_details_arrow, "field 'iv_membership_details_arrow'", ImageView.class);
    // The upgrade and current-membership TextViews are bound right after the membership triple.
    target.tv_setting_membership_upgrade = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_setting_membership_upgrade, "field 'tv_setting_membership_upgrade'", TextView.class);
    target.tv_setting_membership = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_setting_membership, "field 'tv_setting_membership'", TextView.class);
    target.rl_setting_measurements = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_setting_measurements, "field 'rl_setting_measurements'", RelativeLayout.class);
    target.rly_setting_measurements = RequiredViewFinder.findRequiredViewAsType(source, R.id.rly_setting_measurements, "field 'rly_setting_measurements'", RelativeLayout.class);
    // tv_measurement_hint is bound between the measurements rly_ layout and its arrow. This keeps
    // the written order, which does not change how each lookup works.
    target.tv_measurement_hint = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_measurement_hint, "field 'tv_measurement_hint'", TextView.class);
    target.iv_measurements_arrow = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_measurements_arrow, "field 'iv_measurements_arrow'", ImageView.class);
    // Metric and imperial are two separate RadioButton fields. This binding does nothing to make
    // them exclusive; any link between them lies outside these lookups.
    target.rb_measure_metric = RequiredViewFinder.findRequiredViewAsType(source, R.id.rb_measure_metric, "field 'rb_measure_metric'", RadioButton.class);
    target.rb_measure_imperial = RequiredViewFinder.findRequiredViewAsType(source, R.id.rb_measure_imperial, "field 'rb_measure_imperial'", RadioButton.class);
    // Four Switch toggles are bound here, with tv_incognito_vip looked up as a plain TextView next
    // to sw_incognito.
    target.sw_allow_fendazo = RequiredViewFinder.findRequiredViewAsType(source, R.id.sw_allow_fendazo, "field 'sw_allow_fendazo'", Switch.class);
    target.sw_private_profile = RequiredViewFinder.findRequiredViewAsType(source, R.id.sw_private_profile, "field 'sw_private_profile'", Switch.class);
    target.sw_incognito = RequiredViewFinder.findRequiredViewAsType(source, R.id.sw_incognito, "field 'sw_incognito'", Switch.class);
    target.tv_incognito_vip = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_incognito_vip, "field 'tv_incognito_vip'", TextView.class);
    // Blocked profiles has a single RelativeLayout, with no rly_ layout or arrow like the other
    // sections.
    target.rl_setting_blocked_profiles = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_setting_blocked_profiles, "field 'rl_setting_blocked_profiles'", RelativeLayout.class);
    target.rl_setting_emails = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_setting_emails, "field 'rl_setting_emails'", RelativeLayout.class);
    target.rly_setting_emails = RequiredViewFinder.findRequiredViewAsType(source, R.id.rly_setting_emails, "field 'rly_setting_emails'", RelativeLayout.class);
    target.iv_emails_arrow = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_emails_arrow, "field 'iv_emails_arrow'", ImageView.class);
    // Three Switch fields for email preferences follow the emails triple.
    target.sw_gaydar_news = RequiredViewFinder.findRequiredViewAsType(source, R.id.sw_gaydar_news, "field 'sw_gaydar_news'", Switch.class);
    target.sw_comp_promos = RequiredViewFinder.findRequiredViewAsType(source, R.id.sw_comp_promos, "field 'sw_comp_promos'", Switch.class);
    target.sw_email_notifications = RequiredViewFinder.findRequiredViewAsType(source, R.id.sw_email_notifications, "field 'sw_email_notifications'", Switch.class);
    target.rl_terms_privacy = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_terms_privacy, "field 'rl_terms_privacy'", RelativeLayout.class);
    target.rly_terms_privacy = RequiredViewFinder.findRequiredViewAsType(source, R.id.rly_terms_privacy, "field 'rly_terms_privacy'", RelativeLayout.class);
    target.iv_terms_privacy_arrow = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_terms_privacy_arrow, "field 'iv_terms_privacy_arrow'", ImageView.class);
    // Terms and privacy each get their own RelativeLayout after the terms/privacy triple.
    target.rl_setting_terms_conditions = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_setting_terms_conditions, "field 'rl_setting_terms_conditions'", RelativeLayout.class);
    target.rl_setting_privacy = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_setting_privacy, "field 'rl_setting_privacy'", RelativeLayout.class);
    // These are the last lookups. A field added to SettingsFragment needs its own line here, using
    // the same id name and the same "field '<name>'" label pattern.
    target.rl_delete_profile = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_delete_profile, "field 'rl_delete_profile'", RelativeLayout.class);
    target.tv_app_version = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tv_app_version'", TextView.class);
  }

  /**
   * Does nothing: the fields set in the constructor keep their views after this call.
   */
  @Override
  public void unbind() {
  }
}
