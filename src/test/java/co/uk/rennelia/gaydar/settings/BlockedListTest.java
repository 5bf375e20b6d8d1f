/*
 * Checks the blocked-users screen against the server. A block is made through the media API, the
 * screen must list the blocked profile, and tapping its unblock button must empty both the
 * server's list and the screen. The test expects zero profiles after one unblock, so it relies on
 * the account blocking no one else at the start.
 */
package co.uk.rennelia.gaydar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.blocked_list.BlockedListActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blocked users: the list the server holds, and unblocking from it. */
@RunWith(RobolectricTestRunner.class)
public class BlockedListTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    @Test
    public void blockedProfilesAreListedAndUnblocked() throws Exception {
        assertNotNull(App.logIn("VauxhallLee", "lee-pass-5"));
        // Blocking through the API rather than the screen sets up the state the list must load;
        // execute runs the call synchronously.
        assertTrue(GaydarApp.getMediaApi().blockUser("1002").execute().isSuccessful());

        BlockedListActivity blocked = App.open(BlockedListActivity.class, new Intent());
        App.idle(1500);
        assertTrue(App.texts(blocked).contains("MarylebonePat"));

        RecyclerView list = blocked.findViewById(R.id.rv_BlockedFragment);
        // Robolectric runs no layout pass by itself, so the list is measured and laid out at an
        // exact 1080 by 1920 to make it create its rows; without this there is no first row to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.btn_blocked_unblock).performClick();
        App.idle(1500);

        assertEquals(0, GaydarApp.getMediaApi().getBlockedList(100, 0).blockingFirst().getProfiles().size());
        assertFalse(App.texts(blocked).contains("MarylebonePat"));
    }
}
