/*
 * Robolectric tests of how the launch screen restores a session stored by an earlier login. With a
 * live token it opens the main screen; once the token's expiry time has passed it signs in again
 * silently; and when that is refused it opens the login screen with the name filled in. Expiry is
 * forced by writing a past time into the stored account's EXPIRE_TIME user data, and the toast
 * text tells a silent success from a failure. The servers start once before the class and are not
 * stopped by it.
 */
package co.uk.rennelia.gaydar.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.login.LoginActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The splash restores the stored session: straight on while its token lasts, by a silent login after. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    private static Intent launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, so the splash starts as it would from the launcher.
        SplashActivity splash = App.open(SplashActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Six seconds leave room for a silent login's round trip to the server before the splash
        // moves on.
        Intent next = App.nextStarted(splash, 6_000);
        assertNotNull("the splash opened nothing", next);
        return next;
    }

    /** The device's clock passes the stored token's expiry. */
    private static Account expireToken() {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        // Each test calls App.logIn first so that an account of the app's type exists; with none
        // stored, the [0] index throws.
        Account account = am.getAccountsByType("co.uk.rennelia.gaydar")[0];
        // One millisecond before now, so any comparison of the expiry with the current time finds
        // it passed.
        am.setUserData(account, "EXPIRE_TIME", String.valueOf(System.currentTimeMillis() - 1));
        return account;
    }

    @Test
    public void storedAccountLogsInAgainSilently() {
        assertNotNull(App.logIn("VauxhallLee", "lee-pass-5"));
        Intent next = launch();
        assertEquals("a live token did not reach the main screen", MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VauxhallLee", next.getStringExtra("USER_NAME"));

        expireToken();
        next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both launches reach the main screen; only the silent login shows the re_login_success
        // toast, which tells the two paths apart.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.re_login_success), ShadowToast.getTextOfLatestToast());
    }

    /** A splash closed while its silent login is under way hears nothing of it afterwards. */
    @Test
    public void aClosedSplashDropsItsPendingLogin() {
        assertNotNull(App.logIn("ShoreditchJo", "jo-pass-4"));
        expireToken();
        // Clears toasts shown earlier in the test, so the count below sees only what the closed
        // splash might show.
        ShadowToast.reset();
        Context context = RuntimeEnvironment.getApplication();
        // the splash starts the re-login as it is created, and is closed before its answer is in
        Robolectric.buildActivity(SplashActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))
                .create().destroy();
        // Three seconds give the re-login answer time to come back; a splash that still reacted to
        // it would show a toast.
        App.idle(3_000);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedReLoginOpensTheLoginScreenWithTheName() throws Exception {
        assertNotNull(App.logIn("BermondseyKai", "kai-pass-6"));
        // the password is changed elsewhere, and the stored token runs out
        GaydarApp.getAccountApi().updatePassword("kai-pass-6", "kai-other-6", "kai-other-6").execute();
        expireToken();
        try {
            Intent next = launch();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("BermondseyKai", next.getStringExtra("USER_NAME"));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.re_login_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            App.logIn("BermondseyKai", "kai-other-6");
            GaydarApp.getAccountApi().updatePassword("kai-other-6", "kai-pass-6", "kai-pass-6").execute();
        }
    }
}
