/*
 * Tests the main screen's shell: the bottom tabs, the drawer items, the badges, logout, the
 * companion chat app offer and how incoming links reach their screens. main signs in, opens the
 * main screen and drains every activity it started while loading, so each later nextStarted call
 * sees only what the test's own action caused. Tabs are told apart by their fragment tags, and a
 * tab counts as shown only while its fragment is added and not hidden. Drawer items are fired
 * through the menu, and the link tests open the splash or the main screen with a VIEW intent and
 * follow the chain of started activities.
 */
package co.uk.rennelia.gaydar.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.ChatTest;
import co.uk.rennelia.gaydar.fendazo.FendazoActivity;
import co.uk.rennelia.gaydar.gallery.GalleryActivity;
import co.uk.rennelia.gaydar.hotspots.HotspotsActivity;
import co.uk.rennelia.gaydar.login.LoginActivity;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.register.RegisterActivity;
import co.uk.rennelia.gaydar.settings.SettingsActivity;
import co.uk.rennelia.gaydar.splash.SplashActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;
import co.uk.rennelia.gaydar.support.SupportActivity;
import co.uk.rennelia.gaydar.views.ViewsActivity;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: tabs, drawer, badges, logout, drawer extras and the links that reach it. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    private static MainActivity main(String user, String password) {
        Intent toMain = App.logIn(user, password);
        assertNotNull("the login opened nothing", toMain);
        MainActivity main = App.open(MainActivity.class, toMain);
        // After the idle, the empty loop below drains the started-activity queue; without it a
        // test's first nextStarted could return an intent the main screen started by itself.
        App.idle(1_500);
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    private static void drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.navigationView);
        // performIdentifierAction runs the item's handler as a tap would, without the drawer being
        // open or laid out.
        nav.getMenu().performIdentifierAction(item, 0);
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but hidden is a tab left behind, so it counts as not shown.
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void bottomTabsSwitchTheScreens() {
        MainActivity main = main("SohoSam", "soho-pass-1");
        // Tags map to tabs: "1" radar, "2" favourites, "5" messages, "4" travel and "vip_fragment"
        // membership.
        assertTrue("radar is not the first tab", shown(main, "1"));
        App.tap(main, R.id.action_favorites);
        App.idle(300);
        assertTrue("favourites tab not shown", shown(main, "2"));
        // Switching must hide the radar tab as well as show favourites.
        assertTrue("radar still shown", !shown(main, "1"));
        App.tap(main, R.id.action_messages);
        App.idle(300);
        assertTrue("messages tab not shown", shown(main, "5"));
        App.tap(main, R.id.action_travel_tab);
        App.idle(300);
        assertTrue("travel tab not shown", shown(main, "4"));
        // nobody holds a membership, so the upgrade tab stays offered
        App.tap(main, R.id.action_menu_vip);
        App.idle(300);
        assertTrue("membership tab not shown", shown(main, "vip_fragment"));
        App.tap(main, R.id.action_radar);
        App.idle(300);
        assertTrue("radar not shown again", shown(main, "1"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = main("SohoSam", "soho-pass-1");
        int[] items = {R.id.nav_support, R.id.nav_settings, R.id.nav_gallery, R.id.nav_views, R.id.nav_fendazo, R.id.nav_hotspots};
        Class<?>[] screens = {SupportActivity.class, SettingsActivity.class, GalleryActivity.class, ViewsActivity.class,
                FendazoActivity.class, HotspotsActivity.class};
        // items and screens are parallel arrays: drawer item i must start screens[i], and i is
        // named in the failure message.
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            Intent next = App.nextStarted(main, 2_000);
            assertNotNull("drawer item " + i + " opened nothing", next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void badgesCountWhatOthersDid() throws Exception {
        main("MarylebonePat", "pat-pass-2");
        // The wink, the track and the two messages all go to profile 1003 from other accounts; the
        // counts below assume 1003 is the account signed in next. execute and blockingFirst make
        // each call finish before the next.
        GaydarApp.getMediaApi().sendWink("1003").execute();
        GaydarApp.getMediaApi().sendTrack("1003").blockingFirst();
        ChatTest.send(ChatTest.tokenOf("MarylebonePat", "pat-pass-2"), "1003", "hello");
        ChatTest.send(ChatTest.tokenOf("ShoreditchJo", "jo-pass-4"), "1003", "hi");
        // the badges show as the main screen starts
        MainActivity main = main("CamdenAlex", "alex-pass-3");
        // The receiver's new main screen reads the counts as it starts.
        BadgeDrawable messages = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getBadge(R.id.action_messages);
        assertNotNull("no badge on the messages tab", messages);
        // One message each from two accounts gives 2 on the messages tab and 2 on the drawer's
        // menu badge.
        assertEquals(2, messages.getNumber());
        TextView badge = main.findViewById(R.id.nav_drawer_menu_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        NavigationView nav = main.findViewById(R.id.navigationView);
        // The views item keeps its count in its action view; the expected 1 matches the single
        // track sent above.
        TextView views = nav.getMenu().findItem(R.id.nav_views).getActionView().findViewById(R.id.notification_badge);
        assertEquals("1", views.getText().toString());
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheSession() {
        MainActivity main = main("ShoreditchJo", "jo-pass-4");
        drawer(main, R.id.nav_logout);
        Intent next = App.nextStarted(main, 2_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The main screen must finish as well as start the login, so Back cannot return to it.
        assertTrue(main.isFinishing());
        // A fresh splash must go to login; had logout left the stored session, the splash would
        // restore it and start the main screen instead.
        SplashActivity splash = App.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        next = App.nextStarted(splash, 4_000);
        assertEquals("the splash restored a logged-out session", LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void drawerExtrasOpenTheChatAppOfferAndTheBlog() {
        MainActivity main = main("SohoSam", "soho-pass-1");
        // Without the companion app installed, the item first shows an offer, and its positive
        // button starts a store VIEW intent.
        drawer(main, R.id.nav_chatApp);
        App.idle(300);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no offer of the chat app", offer);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = App.nextStarted(main, 1_000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.gaydar.chat", store.getDataString());
        drawer(main, R.id.nav_blog);
        Intent blog = App.nextStarted(main, 1_000);
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals("https://blog.example", blog.getDataString());
    }

    @Test
    public void chatAppLinkGoesToTheCompanionNotBackHere() {
        // Registering the companion's package with the package manager's shadow makes it count as
        // installed, so the drawer item skips the offer and starts the chat link at once.
        PackageInfo companion = new PackageInfo();
        companion.packageName = "net.gaydar.chat";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        MainActivity main = main("SohoSam", "soho-pass-1");
        drawer(main, R.id.nav_chatApp);
        Intent chat = App.nextStarted(main, 1_000);
        assertEquals("https://www.chatapp.example/chat", chat.getDataString());
        // No activity of this app may resolve the chat link, or it would loop back here; a profile
        // link on the same host must still resolve to exactly one activity.
        assertTrue("the chat app's link comes back here", main.getPackageManager().queryIntentActivities(chat, 0).isEmpty());
        assertEquals(1, main.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://chatapp.example/profile/CamdenAlex")), 0).size());
    }

    @Test
    public void appLinkWhileLoggedOutReachesItsScreenAfterSignIn() {
        Bundle appLink = new Bundle();
        // The App Link data is a bundle whose target_url uses the app's own scheme, sent next to
        // the VIEW intent's data.
        appLink.putString("target_url", "gaydar://settings");
        SplashActivity splash = App.open(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gaydar://settings")).putExtra("al_applink_data", appLink));
        Intent toLogin = App.nextStarted(splash, 4_000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = App.open(LoginActivity.class, toLogin);
        App.idle(300);
        App.tap(login, R.id.btn_register);
        Intent toRegister = App.nextStarted(login, 2_000);
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        // The login screen passes the pending link on to the register screen as a Uri extra under
        // the same key; the register screen is only checked, and the login screen goes on to sign
        // in.
        assertEquals(Uri.parse("gaydar://settings"), toRegister.getParcelableExtra("al_applink_data"));
        App.type(login, R.id.et_username, "SohoSam");
        App.type(login, R.id.et_password, "soho-pass-1");
        App.tap(login, R.id.btn_login);
        // After signing in, the new main screen opens the pending target, the settings screen.
        MainActivity main = App.open(MainActivity.class, App.nextStarted(login, 10_000));
        Intent next = App.nextStarted(main, 2_000);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void linksReachTheirScreens() {
        // Signing in first means the links below are opened with a stored session.
        main("SohoSam", "soho-pass-1");
        MainActivity main = App.open(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://chatapp.example/profile/CamdenAlex")));
        Intent next = App.nextStarted(main, 2_000);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The last path segment of the profile link becomes the userName extra.
        assertEquals("CamdenAlex", next.getStringExtra("userName"));

        // an App Link whose target is the app's own scheme goes through the splash
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "gaydar://settings");
        SplashActivity splash = App.open(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gaydar://settings")).putExtra("al_applink_data", appLink));
        // With a session stored, the splash goes straight to the main screen, which then starts
        // settings from the link.
        Intent toMain = App.nextStarted(splash, 4_000);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        main = App.open(MainActivity.class, toMain);
        next = App.nextStarted(main, 2_000);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void linksOfOtherHostsOpenNothing() {
        main("SohoSam", "soho-pass-1");
        MainActivity main = App.open(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/profile/CamdenAlex")));
        App.idle(1_000);
        // Every started intent is drained: implicit ones have no component and pass, but none may
        // target the profile screen.
        Intent next;
        while ((next = Shadows.shadowOf(main).getNextStartedActivity()) != null)
            assertTrue("a foreign link opened " + next, !ProfileActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
    }
}
