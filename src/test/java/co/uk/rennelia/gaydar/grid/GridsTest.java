/*
 * Checks the profile grids end to end against the servers that ServersProcess starts. Most tests
 * sign one account in through mainScreen and reach a grid through bottom navigation, the drawer
 * menu or the travel search. They then wait until an expected name appears among a view's texts.
 * Server state that a grid should list, such as a favourite, a wink or a profile view, is created
 * through GaydarApp's API clients before the screen that lists it is opened. Waiting is done by
 * idling the main looper, either for a fixed time or by polling through waitFor.
 */
package co.uk.rennelia.gaydar.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.fendazo.FendazoActivity;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;
import co.uk.rennelia.gaydar.views.ViewsActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** The profile grids: nearby (radar), travel, favourites, winks and profile views. */
@RunWith(RobolectricTestRunner.class)
public class GridsTest {

    /**
     * A JUnit rule, so it runs around every test in this class.
     */
    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /** Logs SohoSam in on a device in Soho that lets the app use its location, and opens the main screen. */
    private static ActivityController<MainActivity> mainScreen() {
        Intent toMain = App.logIn("SohoSam", "soho-pass-1");
        assertNotNull("the login opens nothing", toMain);
        return App.mainScreenSharingLocation(toMain);
    }

    /**
     * Polls every 100 ms, 60 times at most (about 6 s), for a TextView holding exactly that text.
     * If the text never appears it fails, and the message lists every text that was found.
     */
    private static void waitFor(Activity activity, View root, String text) {
        for (int i = 0; i < 60 && !App.texts(root).contains(text); i++) App.idle(100);
        assertTrue(text + " not shown: " + App.texts(root), App.texts(root).contains(text));
    }

    /** The server gives distances in metres; CamdenAlex (miles), on a device in Soho, sees MarylebonePat, 1452 m away, in feet. */
    @Test
    public void nearbyDistancesAreShownInFeet() {
        // Fragment tag "1" is the nearby grid. 1452 m ÷ 0.3048 m/ft = 4763.78 ft, and the expected
        // 4763 shows that the fraction is dropped, not rounded.
        MainActivity main = App.mainScreenSharingLocation(App.logIn("CamdenAlex", "alex-pass-3")).get();
        View radar = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        waitFor(main, radar, "MarylebonePat");
        assertTrue(App.texts(radar).toString(), App.texts(radar).contains("4763 ft"));
    }

    @Test
    public void freeTextSearchShowsOnlyTheMatchingProfiles() {
        MainActivity main = mainScreen().get();
        View radar = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        // The text field inside the SearchView, found by AppCompat's id for it.
        TextView query = radar.findViewById(androidx.appcompat.R.id.search_src_text);
        query.setText("Camden");
        // Submits the query as the keyboard's search key would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 60 && App.texts(radar).contains("MarylebonePat"); i++) App.idle(100);   // the nearby grid gives way
        waitFor(main, radar, "CamdenAlex");
        assertFalse(App.texts(radar).contains("MarylebonePat"));
    }

    @Test
    public void travelShowsTheGridAtAPlaceTypedAsCoordinates() {
        MainActivity main = mainScreen().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_travel_tab);
        App.idle(500);
        // Coordinates typed as "latitude,longitude" are expected to give exactly one search
        // result.
        App.type(main, R.id.edittext_search, "51.5200,-0.1000");
        App.idle(500);
        RecyclerView results = App.find(main.findViewById(R.id.searchResultView), RecyclerView.class);
        assertTrue("no place found", results.getAdapter().getItemCount() == 1);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        App.idle(500);
        View frame = main.findViewById(R.id.fl_mapGridFrame);
        // The only Button in the frame at this point is the open place picker's OK. Tapping it
        // reverse-geocodes the map centre and opens the grid there.
        App.find(frame, Button.class).performClick();
        App.idle(500);
        waitFor(main, frame, "CamdenAlex");
        // The travel label's first text has to carry the latitude as it was typed, to four decimal
        // places.
        assertTrue(App.texts(main.findViewById(R.id.tv_travel_location)).toString(), App.texts(main.findViewById(R.id.tv_travel_location)).get(0).contains("51.5200"));

        // back, and a second place: the grid searches there (its nearest first)
        main.onBackPressed();
        App.idle(500);
        App.type(main, R.id.edittext_search, "51.4980,-0.0637");
        App.idle(500);
        App.find(main.findViewById(R.id.searchResultView), RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        App.idle(500);
        ViewGroup frames = (ViewGroup) frame;   // the new picker lies on top
        // A view added later is drawn on top, so the frame's last child holds the new picker and
        // its OK button.
        App.find(frames.getChildAt(frames.getChildCount() - 1), Button.class).performClick();
        RecyclerView grid = frame.findViewById(R.id.rv_GridFragment);
        // indexOf is not 0 both when the name is missing (-1) and when it is not first. Texts are
        // listed in view order, so index 0 means the first card.
        for (int i = 0; i < 60 && App.texts(grid).indexOf("BermondseyKai") != 0; i++) App.idle(100);
        assertEquals(App.texts(grid).toString(), 0, App.texts(grid).indexOf("BermondseyKai"));

        // the back arrow closes that grid: the search field is there for a third place
        App.tap(main, R.id.iv_search_bar_back);
        App.idle(500);
        assertTrue(main.findViewById(R.id.edittext_search).isShown());
    }

    /** A place picker open while the screen turns still takes the place: the travel tab goes there. */
    @Test
    public void travelPickerStillAnswersAfterTheScreenTurns() {
        // The controller is kept so the activity can be recreated while the picker is open.
        ActivityController<MainActivity> controller = mainScreen();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_travel_tab);
        App.idle(500);
        // two taps clear the recent places, so the search result has the room
        App.tap(controller.get(), R.id.button_travel_destinations_clear);
        App.tap(controller.get(), R.id.button_travel_destinations_clear);
        App.type(controller.get(), R.id.edittext_search, "51.5200,-0.1000");
        App.idle(500);
        App.find(controller.get().findViewById(R.id.searchResultView), RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        App.idle(500);
        // Destroys the activity and builds it again from its saved state; the fragment manager
        // brings back the picker and its target fragment.
        controller.recreate();
        App.idle(500);
        View frame = controller.get().findViewById(R.id.fl_mapGridFrame);
        App.find(frame, Button.class).performClick();
        App.idle(500);
        waitFor(controller.get(), controller.get().findViewById(R.id.tv_travel_location), "Guys in 51.5200, -0.1000");
    }

    /** Taps the radar card that shows a name and returns the profile screen it opens. */
    private static Intent tapCard(MainActivity main, RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (App.texts(grid.getChildAt(i)).contains(name)) grid.getChildAt(i).performClick();
        return App.nextStarted(main, 2_000);
    }

    @Test
    public void aBlockFromTheGridLeavesEachCardOpeningItsOwnProfile() {
        MainActivity main = mainScreen().get();
        // The grid is kept so it can be checked again after the profile screen has blocked
        // someone.
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.rv_GridFragment);
        waitFor(main, grid, "MarylebonePat");
        ProfileActivity profile = App.open(ProfileActivity.class, tapCard(main, grid, "MarylebonePat"));
        App.idle(2_000);
        // Blocking takes three steps: the block button, the block option in the dialog, and then
        // the positive button of the confirming AlertDialog.
        App.tap(profile, R.id.ib_block);
        App.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_block_user).performClick();
        App.idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle(2_000);

        // After the removal, tapping the remaining card has to open its own profile, as the
        // userName extra shows, not the profile of a card that moved into its place.
        assertFalse(App.texts(grid).toString(), App.texts(grid).contains("MarylebonePat"));
        assertEquals("CamdenAlex", tapCard(main, grid, "CamdenAlex").getStringExtra("userName"));
    }

    @Test
    public void favouritesTabListsMyFavourites() throws Exception {
        MainActivity main = mainScreen().get();
        // The synchronous execute ensures the favourite is stored before the favourites tab
        // (fragment tag "2") loads.
        GaydarApp.getProfileApi().addFavourite("1004").execute();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_favorites);
        App.idle(500);
        View favourites = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        waitFor(main, favourites, "ShoreditchJo");
    }

    @Test
    public void winksScreenListsMyWinks() throws Exception {
        MainActivity main = mainScreen().get();
        // The wink is sent from the signed-in account before the drawer opens the winks screen;
        // the name is looked for on the tab at index 1.
        GaydarApp.getProfileApi().sendWink("1005").execute();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_fendazo, 0);
        Intent toWinks = App.nextStarted(main, 3_000);
        FendazoActivity winks = App.open(FendazoActivity.class, toWinks);
        App.idle(500);
        ((TabLayout) winks.findViewById(R.id.fendazo_tablayout)).getTabAt(1).select();
        waitFor(winks, winks.getWindow().getDecorView(), "VauxhallLee");
    }

    @Test
    public void viewsScreenListsWhomIViewed() throws Exception {
        MainActivity main = mainScreen().get();
        // blockingFirst waits for the Observable's first item, so the profile view is recorded
        // before the views screen is opened.
        GaydarApp.getProfileApi().sendTrack("1006").blockingFirst();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_views, 0);
        Intent toViews = App.nextStarted(main, 3_000);
        ViewsActivity views = App.open(ViewsActivity.class, toViews);
        App.idle(500);
        ((TabLayout) views.findViewById(R.id.views_tablayout)).getTabAt(1).select();
        waitFor(views, views.getWindow().getDecorView(), "BermondseyKai");
    }

    @Test
    public void viewsScreenOffersTheUpgradeToAFreeAccount() {
        MainActivity main = mainScreen().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_views, 0);
        ViewsActivity views = App.open(ViewsActivity.class, App.nextStarted(main, 3_000));
        App.idle(500);
        // The signed-in account is shown the guest advert, whose button opens the payment offer.
        assertTrue("no upgrade offer", views.findViewById(R.id.rl_guest_advert_container).isShown());
        App.tap(views, R.id.btn_views_vip_upgrade);
        App.idle(1_500);
        // The offer is looked up by its fragment tag after 1.5 s, and its dialog's title is then
        // checked.
        DialogFragment offer = (DialogFragment) views.getSupportFragmentManager().findFragmentByTag("MicroPaymentDialog");
        assertNotNull("the upgrade opens no offer", offer);
        assertEquals("Who viewed you", ((TextView) offer.getDialog().findViewById(R.id.tv_micro_payment_title)).getText().toString());
    }
}
