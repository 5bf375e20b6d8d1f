/*
 * End-to-end checks of the way into the app against the replacement servers: the launcher intent
 * leads through splash and login to the main screen, and a wrong password keeps the user on login.
 * The servers start once for the class, before any test. Each test checks the class names of the
 * intents that screens start rather than opening screens by class, so the assertions follow the
 * app's own navigation. The Screens rule wraps every test.
 */
package co.uk.rennelia.gaydar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;


import co.uk.rennelia.gaydar.login.LoginActivity;
import co.uk.rennelia.gaydar.splash.SplashActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher, login, main screen with the nearby grid from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    @Test
    public void launcherLeadsThroughLoginToTheNearbyGrid() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is the one Android would fire from the home screen, so this also
        // checks the manifest's choice of entry activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = App.open(SplashActivity.class, launch);
        // Only the started intent is checked here; the login screen itself is driven by logIn
        // below.
        Intent toLogin = App.nextStarted(splash, 5_000);
        assertNotNull("the splash opens nothing", toLogin);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        Intent toMain = App.logIn("SohoSam", "soho-pass-1");
        assertNotNull("a good login opens nothing", toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // The main screen opens with location already shared, which the nearby grid needs before
        // it can list anyone.
        MainActivity main = App.mainScreenSharingLocation(toMain).get();
        // Three seconds for the grid's data to load from the server before its texts are read.
        App.idle(3_000);

        // the radar grid shows the seeded profiles near the device
        assertTrue("the nearby grid shows nobody: " + App.texts(main),
                App.texts(main.findViewById(R.id.rv_GridFragment)).contains("MarylebonePat"));
    }

    @Test
    public void wrongPasswordShowsTheAppsMessageAndStaysOnLogin() {
        Intent next = App.logIn("SohoSam", "not-the-password");
        // A null next intent is what counts here as staying on the login screen.
        assertNull("a wrong password left the login screen", next);
        // The expected text is read from the string resource, so the check does not depend on the
        // wording or the locale.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }
}
