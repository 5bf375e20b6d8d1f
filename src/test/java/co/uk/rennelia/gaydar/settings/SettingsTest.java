/*
 * Robolectric tests that drive the settings screen as a signed-in member, then read back what the
 * servers hold through the app's own API clients, so each check covers both the screen and the
 * saved state. Every test reaches the screen through open(), which signs in and shows the main
 * screen first. Results are read with blocking calls after fixed idle waits. Each test signs in a
 * different account, so a changed e-mail, changed password or deleted account in one test does not
 * disturb another. The servers start once before the class's tests and stop after them.
 */
package co.uk.rennelia.gaydar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.GOption;
import co.uk.rennelia.gaydar.models.GSetting;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;
import co.uk.rennelia.gaydar.utils.WebActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: toggles saved on the server, the incognito gate, e-mail and password change, deleting the account, T&C/privacy rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /** E-mail, password and account changes stay out of other classes' runs: the servers start again from seed data. */
    @AfterClass
    public static void resetServers() {
        ServersProcess.stop();
    }

    /**
     * Signs in, shows the main screen and then the settings screen, waiting 1.5 s after each so
     * their requests can finish; the settings screen gets an empty intent.
     */
    private static SettingsActivity open(String user, String password) {
        // The main screen comes first, as for a user: it loads the account's e-mail address.
        Intent main = App.logIn(user, password);
        // Stops here when the sign-in did not reach the main screen, for instance after a wrong
        // password, instead of failing later inside a settings check.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        App.open(MainActivity.class, main);
        App.idle(1500);
        SettingsActivity settings = App.open(SettingsActivity.class, new Intent());
        App.idle(1500);
        return settings;
    }

    /** The option the server now holds as selected for a setting. */
    private static int selected(int settingId) {
        // Asks the server afresh on each call and blocks for the first answer, so it sees the
        // state after the screen's request; it returns the id of the first selected option in the
        // matching setting.
        for (GSetting s : GaydarApp.getMediaApi().getUserSettings().blockingFirst().getSettings())
            if (s.getId() == settingId)
                for (GOption o : s.getOptions()) if (o.isSelected()) return o.getId();
        // -1 when the setting is absent or none of its options is selected, a value no assertion
        // here expects.
        return -1;
    }

    private static void typeIn(Dialog dialog, int viewId, String text) {
        ((EditText) dialog.findViewById(viewId)).setText(text);
    }

    @Test
    public void aToggleIsSavedOnTheServer() {
        SettingsActivity settings = open("SohoSam", "soho-pass-1");
        // The expected value is worked out from the state before the tap, so the test holds
        // whichever way the account starts: 0 before gives 1 after, and 1 gives 0. This relies on
        // the setting's option ids being 0 and 1.
        int before = selected(4);
        App.tap(settings, R.id.setting4_switch);
        App.idle(1000);
        assertEquals(1 - before, selected(4));
    }

    @Test
    public void incognitoIsRefusedOnTheFreeTierAndOffersTheUpgrade() {
        SettingsActivity settings = open("MarylebonePat", "pat-pass-2");
        // A free-tier account gets a disabled switch; the tap that follows checks that tapping it
        // anyway leaves the server's option at 0.
        assertFalse(settings.findViewById(R.id.incognito_switch).isEnabled());
        App.tap(settings, R.id.incognito_switch);
        App.idle(1000);
        assertEquals(0, selected(3));
        App.tap(settings, R.id.incognito_upgrade_view);
        // Waits up to 2 s for the next activity the settings screen starts, which must be the
        // payment screen.
        Intent next = App.nextStarted(settings, 2000);
        assertEquals(MembershipPaymentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theEmailIsChangedWithTheCurrentPassword() {
        SettingsActivity settings = open("CamdenAlex", "alex-pass-3");
        App.tap(settings, R.id.change_email_row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The new address is typed twice and the current password once, all before the save click.
        typeIn(dialog, R.id.det_new_email, "alex.new@replacement.example");
        typeIn(dialog, R.id.det_confirm_new_email, "alex.new@replacement.example");
        typeIn(dialog, R.id.det_current_password, "alex-pass-3");
        dialog.findViewById(R.id.btn_save_email).performClick();
        App.idle(1500);
        // Checks the address the server now holds for the signed-in account, then the label on the
        // settings screen, which must show it too.
        assertEquals("alex.new@replacement.example", GaydarApp.getAccountApi().getEmail().blockingFirst().getEmail());
        assertEquals("alex.new@replacement.example", ((TextView) settings.findViewById(R.id.email_text)).getText().toString());
    }

    @Test
    public void thePasswordChangeChecksTheCurrentPassword() {
        SettingsActivity settings = open("ShoreditchJo", "jo-pass-4");
        // The password row shows a mask, not the stored password's hash.
        assertEquals(settings.getString(R.string.settings_password_mask), ((TextView) settings.findViewById(R.id.password_text)).getText().toString());
        App.tap(settings, R.id.change_password_row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong current password with a matching pair of new ones leaves the current-password
        // check as the only reason to refuse.
        typeIn(dialog, R.id.det_current_password, "not-my-password");
        typeIn(dialog, R.id.det_new_password, "jo-pass-new");
        typeIn(dialog, R.id.det_confirm_new_password, "jo-pass-new");
        dialog.findViewById(R.id.btn_save_pwd).performClick();
        App.idle(1000);
        // The refusal shows as an error on the current-password field, and the same dialog is used
        // again for the second attempt below.
        assertNotNull(((EditText) dialog.findViewById(R.id.det_current_password)).getError());
        // The old password still validates, so the refused attempt changed nothing on the server.
        assertTrue(GaydarApp.getAccountApi().validatePassword("jo-pass-4").blockingFirst().isValid());

        // Only the current password is retyped; the new-password fields keep the text typed above.
        typeIn(dialog, R.id.det_current_password, "jo-pass-4");
        dialog.findViewById(R.id.btn_save_pwd).performClick();
        App.idle(2000);
        assertEquals(settings.getString(R.string.hint_password_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(GaydarApp.getAccountApi().validatePassword("jo-pass-new").blockingFirst().isValid());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() {
        SettingsActivity settings = open("BermondseyKai", "kai-pass-6");
        App.tap(settings, R.id.delete_account_row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first dialog asks for the account's password; after its continue button and a 1.5 s
        // wait, the latest dialog is a second one that reports the removal.
        typeIn(dialog, R.id.det_password, "kai-pass-6");
        dialog.findViewById(R.id.btn_continue).performClick();
        App.idle(1500);
        Dialog removed = ShadowDialog.getLatestDialog();
        assertTrue(removed.isShowing());
        assertEquals(settings.getString(R.string.hint_profile_removed),
                ((TextView) removed.findViewById(android.R.id.message)).getText().toString());
        // The server no longer signs the account in.
        assertFalse(GaydarApp.getAccountApi().authUser("BermondseyKai", "kai-pass-6", "password").blockingFirst().isAuthorised());
    }

    @Test
    public void termsAndPrivacyRowsOpenTheirPages() {
        SettingsActivity settings = open("VauxhallLee", "lee-pass-5");
        App.tap(settings, R.id.terms_row);
        Intent terms = App.nextStarted(settings, 2000);
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        // Both rows open the same web screen and differ only in the ARG_ACTION extra: TC for the
        // terms, PRIVACY for the privacy page.
        assertEquals("TC", terms.getStringExtra("ARG_ACTION"));
        App.tap(settings, R.id.privacy_row);
        assertEquals("PRIVACY", App.nextStarted(settings, 2000).getStringExtra("ARG_ACTION"));
    }
}
