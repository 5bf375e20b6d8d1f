/*
 * Inflates or wraps the settings fragment layout, a ScrollView that holds five sections of header,
 * content and arrow views, followed by account rows, option radio buttons, switches and link rows.
 * Each of these is exposed as a typed final field. inflate creates the tree and passes its root to
 * bind, the only caller of the private constructor. bind walks 37 required IDs in one fixed order
 * and aborts at the first absent one with an exception naming it; otherwise it passes the found
 * views to the constructor by position. A returned instance therefore never holds a null view, and
 * its fields never change after construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/** Binds layout/fragment_settings.xml. */
public final class SettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object bind received, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each of the five sections is held as three views: a header RelativeLayout, a content
   * RelativeLayout and an ImageView arrow. They are looked up and stored in that order, one
   * section at a time.
   */
  @NonNull
  public final RelativeLayout firstSectionHeader;

  @NonNull
  public final RelativeLayout firstSectionContent;

  @NonNull
  public final ImageView firstSectionArrow;

  @NonNull
  public final RelativeLayout secondSectionHeader;

  @NonNull
  public final RelativeLayout secondSectionContent;

  @NonNull
  public final ImageView secondSectionArrow;

  @NonNull
  public final RelativeLayout thirdSectionHeader;

  @NonNull
  public final RelativeLayout thirdSectionContent;

  @NonNull
  public final ImageView thirdSectionArrow;

  @NonNull
  public final RelativeLayout fourthSectionHeader;

  @NonNull
  public final RelativeLayout fourthSectionContent;

  @NonNull
  public final ImageView fourthSectionArrow;

  @NonNull
  public final RelativeLayout fifthSectionHeader;

  @NonNull
  public final RelativeLayout fifthSectionContent;

  @NonNull
  public final ImageView fifthSectionArrow;

  /**
   * The email and password rows are bound as plain TextViews. This class sets no text or listeners
   * on them, so all of that is done by whoever holds the binding.
   */
  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView changeEmailRow;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final TextView passwordText;

  @NonNull
  public final TextView changePasswordRow;

  @NonNull
  public final TextView selectedOptionText;

  /**
   * The two radio buttons are stored separately. Nothing here links them to each other or to
   * selectedOptionText.
   */
  @NonNull
  public final RadioButton firstOptionButton;

  @NonNull
  public final RadioButton secondOptionButton;

  @NonNull
  public final TextView membershipText;

  @NonNull
  public final TextView incognitoUpgradeView;

  /**
   * The switches are typed as android.widget.Switch, so the layout must declare that class or a
   * subclass under these IDs. Any other class fails with ClassCastException inside bind.
   */
  @NonNull
  public final Switch incognitoSwitch;

  @NonNull
  public final Switch setting4Switch;

  @NonNull
  public final Switch setting7Switch;

  @NonNull
  public final Switch setting8Switch;

  @NonNull
  public final Switch setting9Switch;

  @NonNull
  public final Switch setting10Switch;

  /**
   * The last group of rows to be looked up. Like the others, they are only bound here, with no
   * text or listeners set.
   */
  @NonNull
  public final TextView blockedListRow;

  @NonNull
  public final TextView hiddenRow;

  @NonNull
  public final TextView termsRow;

  @NonNull
  public final TextView privacyRow;

  @NonNull
  public final TextView deleteAccountRow;

  /**
   * Looked up last, so a missing version_text is reported only when all 36 earlier IDs were found.
   */
  @NonNull
  public final TextView versionText;

  /**
   * Private, so bind is the only way to get an instance. Its 38 parameters must stay in the same
   * order as the argument list in bind: many neighbours share a type, and a swap would still
   * compile but bind the wrong view to a field.
   */
  private SettingsBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout firstSectionHeader,
      @NonNull RelativeLayout firstSectionContent,
      @NonNull ImageView firstSectionArrow,
      @NonNull RelativeLayout secondSectionHeader,
      @NonNull RelativeLayout secondSectionContent,
      @NonNull ImageView secondSectionArrow,
      @NonNull RelativeLayout thirdSectionHeader,
      @NonNull RelativeLayout thirdSectionContent,
      @NonNull ImageView thirdSectionArrow,
      @NonNull RelativeLayout fourthSectionHeader,
      @NonNull RelativeLayout fourthSectionContent,
      @NonNull ImageView fourthSectionArrow,
      @NonNull RelativeLayout fifthSectionHeader,
      @NonNull RelativeLayout fifthSectionContent,
      @NonNull ImageView fifthSectionArrow,
      @NonNull TextView emailText,
      @NonNull TextView changeEmailRow,
      @NonNull TextView passwordLabel,
      @NonNull TextView passwordText,
      @NonNull TextView changePasswordRow,
      @NonNull TextView selectedOptionText,
      @NonNull RadioButton firstOptionButton,
      @NonNull RadioButton secondOptionButton,
      @NonNull TextView membershipText,
      @NonNull TextView incognitoUpgradeView,
      @NonNull Switch incognitoSwitch,
      @NonNull Switch setting4Switch,
      @NonNull Switch setting7Switch,
      @NonNull Switch setting8Switch,
      @NonNull Switch setting9Switch,
      @NonNull Switch setting10Switch,
      @NonNull TextView blockedListRow,
      @NonNull TextView hiddenRow,
      @NonNull TextView termsRow,
      @NonNull TextView privacyRow,
      @NonNull TextView deleteAccountRow,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.firstSectionHeader = firstSectionHeader;
    this.firstSectionContent = firstSectionContent;
    this.firstSectionArrow = firstSectionArrow;
    this.secondSectionHeader = secondSectionHeader;
    this.secondSectionContent = secondSectionContent;
    this.secondSectionArrow = secondSectionArrow;
    this.thirdSectionHeader = thirdSectionHeader;
    this.thirdSectionContent = thirdSectionContent;
    this.thirdSectionArrow = thirdSectionArrow;
    this.fourthSectionHeader = fourthSectionHeader;
    this.fourthSectionContent = fourthSectionContent;
    this.fourthSectionArrow = fourthSectionArrow;
    this.fifthSectionHeader = fifthSectionHeader;
    this.fifthSectionContent = fifthSectionContent;
    this.fifthSectionArrow = fifthSectionArrow;
    this.emailText = emailText;
    this.changeEmailRow = changeEmailRow;
    this.passwordLabel = passwordLabel;
    this.passwordText = passwordText;
    this.changePasswordRow = changePasswordRow;
    this.selectedOptionText = selectedOptionText;
    this.firstOptionButton = firstOptionButton;
    this.secondOptionButton = secondOptionButton;
    this.membershipText = membershipText;
    this.incognitoUpgradeView = incognitoUpgradeView;
    this.incognitoSwitch = incognitoSwitch;
    this.setting4Switch = setting4Switch;
    this.setting7Switch = setting7Switch;
    this.setting8Switch = setting8Switch;
    this.setting9Switch = setting9Switch;
    this.setting10Switch = setting10Switch;
    this.blockedListRow = blockedListRow;
    this.hiddenRow = hiddenRow;
    this.termsRow = termsRow;
    this.privacyRow = privacyRow;
    this.deleteAccountRow = deleteAccountRow;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * unattached.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false, so the parent only supplies layout params. If attachToParent
    // is true, the root is added afterwards by addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup first stores its ID in id, so when a break leaves the labelled block, id
      // names the missing view. For example, if setting7_switch is absent, the first 27 lookups
      // succeed, the 28th fails, and the exception names setting7_switch.
      id = R.id.first_section_header;
      // findChildViewById searches below the root, not the root itself. Its result is cast to the
      // declared type on assignment, so a view of another class under this ID throws
      // ClassCastException rather than breaking out.
      RelativeLayout firstSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionHeader == null) {
        break missingId;
      }

      id = R.id.first_section_content;
      RelativeLayout firstSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionContent == null) {
        break missingId;
      }

      id = R.id.first_section_arrow;
      ImageView firstSectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionArrow == null) {
        break missingId;
      }

      id = R.id.second_section_header;
      RelativeLayout secondSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (secondSectionHeader == null) {
        break missingId;
      }

      id = R.id.second_section_content;
      RelativeLayout secondSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (secondSectionContent == null) {
        break missingId;
      }

      id = R.id.second_section_arrow;
      ImageView secondSectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (secondSectionArrow == null) {
        break missingId;
      }

      id = R.id.third_section_header;
      RelativeLayout thirdSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (thirdSectionHeader == null) {
        break missingId;
      }

      id = R.id.third_section_content;
      RelativeLayout thirdSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (thirdSectionContent == null) {
        break missingId;
      }

      id = R.id.third_section_arrow;
      ImageView thirdSectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (thirdSectionArrow == null) {
        break missingId;
      }

      id = R.id.fourth_section_header;
      RelativeLayout fourthSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (fourthSectionHeader == null) {
        break missingId;
      }

      id = R.id.fourth_section_content;
      RelativeLayout fourthSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (fourthSectionContent == null) {
        break missingId;
      }

      id = R.id.fourth_section_arrow;
      ImageView fourthSectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (fourthSectionArrow == null) {
        break missingId;
      }

      id = R.id.fifth_section_header;
      RelativeLayout fifthSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (fifthSectionHeader == null) {
        break missingId;
      }

      id = R.id.fifth_section_content;
      RelativeLayout fifthSectionContent = ViewBindings.findChildViewById(rootView, id);
      if (fifthSectionContent == null) {
        break missingId;
      }

      id = R.id.fifth_section_arrow;
      ImageView fifthSectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (fifthSectionArrow == null) {
        break missingId;
      }

      // After the sections, lookups continue in the order the fields are declared. Changing that
      // order only changes which ID is reported when several are missing.
      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.change_email_row;
      TextView changeEmailRow = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailRow == null) {
        break missingId;
      }

      id = R.id.password_label;
      TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = R.id.password_text;
      TextView passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.change_password_row;
      TextView changePasswordRow = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordRow == null) {
        break missingId;
      }

      id = R.id.selected_option_text;
      TextView selectedOptionText = ViewBindings.findChildViewById(rootView, id);
      if (selectedOptionText == null) {
        break missingId;
      }

      // The radio buttons are found one after the other, with no check that they share a parent or
      // a group.
      id = R.id.first_option_button;
      RadioButton firstOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionButton == null) {
        break missingId;
      }

      id = R.id.second_option_button;
      RadioButton secondOptionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionButton == null) {
        break missingId;
      }

      id = R.id.membership_text;
      TextView membershipText = ViewBindings.findChildViewById(rootView, id);
      if (membershipText == null) {
        break missingId;
      }

      id = R.id.incognito_upgrade_view;
      TextView incognitoUpgradeView = ViewBindings.findChildViewById(rootView, id);
      if (incognitoUpgradeView == null) {
        break missingId;
      }

      id = R.id.incognito_switch;
      Switch incognitoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (incognitoSwitch == null) {
        break missingId;
      }

      // The numbered switches are searched one after another. A missing one ends the walk before
      // any of the rows that follow are searched.
      id = R.id.setting4_switch;
      Switch setting4Switch = ViewBindings.findChildViewById(rootView, id);
      if (setting4Switch == null) {
        break missingId;
      }

      id = R.id.setting7_switch;
      Switch setting7Switch = ViewBindings.findChildViewById(rootView, id);
      if (setting7Switch == null) {
        break missingId;
      }

      id = R.id.setting8_switch;
      Switch setting8Switch = ViewBindings.findChildViewById(rootView, id);
      if (setting8Switch == null) {
        break missingId;
      }

      id = R.id.setting9_switch;
      Switch setting9Switch = ViewBindings.findChildViewById(rootView, id);
      if (setting9Switch == null) {
        break missingId;
      }

      id = R.id.setting10_switch;
      Switch setting10Switch = ViewBindings.findChildViewById(rootView, id);
      if (setting10Switch == null) {
        break missingId;
      }

      id = R.id.blocked_list_row;
      TextView blockedListRow = ViewBindings.findChildViewById(rootView, id);
      if (blockedListRow == null) {
        break missingId;
      }

      id = R.id.hidden_row;
      TextView hiddenRow = ViewBindings.findChildViewById(rootView, id);
      if (hiddenRow == null) {
        break missingId;
      }

      id = R.id.terms_row;
      TextView termsRow = ViewBindings.findChildViewById(rootView, id);
      if (termsRow == null) {
        break missingId;
      }

      id = R.id.privacy_row;
      TextView privacyRow = ViewBindings.findChildViewById(rootView, id);
      if (privacyRow == null) {
        break missingId;
      }

      id = R.id.delete_account_row;
      TextView deleteAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountRow == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The root is cast, not looked up. A layout whose root is not a ScrollView throws
      // ClassCastException here, after all 37 children were already found.
      return new SettingsBinding((ScrollView) rootView, firstSectionHeader, firstSectionContent, firstSectionArrow, secondSectionHeader, secondSectionContent, secondSectionArrow, thirdSectionHeader, thirdSectionContent, thirdSectionArrow, fourthSectionHeader, fourthSectionContent, fourthSectionArrow, fifthSectionHeader, fifthSectionContent, fifthSectionArrow, emailText, changeEmailRow, passwordLabel, passwordText, changePasswordRow, selectedOptionText, firstOptionButton, secondOptionButton, membershipText, incognitoUpgradeView, incognitoSwitch, setting4Switch, setting7Switch, setting8Switch, setting9Switch, setting10Switch, blockedListRow, hiddenRow, termsRow, privacyRow, deleteAccountRow, versionText);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, which becomes
    // the tail of the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so any caller that
    // catches it reads the missing ID from the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
