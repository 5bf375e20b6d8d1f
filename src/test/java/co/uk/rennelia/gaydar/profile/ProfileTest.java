/*
 * Opens other users' profiles as SohoSam against the test servers and checks what the screen shows
 * and what the server records. This covers views, winks, favourites, reports, blocks and the
 * refusal to unlock a private photo without credits. A final test runs HiddenMediaJobService
 * directly with hand-built parameters and follows its notification back into the profile. The
 * servers are started once for the class and never reset here, so blocks and favourites made in
 * one test stay on them.
 */
package co.uk.rennelia.gaydar.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.BProfile;
import co.uk.rennelia.gaydar.models.UserMedia;
import co.uk.rennelia.gaydar.models.Wink;
import co.uk.rennelia.gaydar.services.media.HiddenMediaJobService;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Viewing another user's profile and the hidden-photo notice. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    @Before
    public void logIn() {
        // The assertion stops a test at once if the login gives no intent, rather than letting the
        // screen open without an account.
        assertNotNull("login failed", App.logIn("SohoSam", "soho-pass-1"));
    }

    /** The intent MainActivity.openProfile sends for a profile link (a name, no grid). */
    private static Intent profileOf(String name) {
        // A negative userId and gridPosition and no main media id leave the screen only the name
        // to find the profile by.
        return new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("userId", -1).putExtra("userName", name).putExtra("mediaPos", -1)
                .putExtra("mainMediaId", "").putExtra("gridPosition", -1);
    }

    /**
     * Formats a string resource with the application's current resources, so expected texts match
     * what the screens show.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static boolean startsWith(List<String> texts, String prefix) {
        for (String t : texts) if (t.startsWith(prefix)) return true;
        return false;
    }

    @Test
    public void profileShowsAndIsTrackedWinkedAndFavourited() {
        ProfileActivity screen = App.open(ProfileActivity.class, profileOf("CamdenAlex"));
        App.idle(3_000);
        // The heading is the name followed by a comma and the age, so only the prefix is matched.
        assertTrue("no name and age: " + App.texts(screen), startsWith(App.texts(screen), "CamdenAlex, "));

        boolean tracked = false;
        // Reads the first 30 tracked views; opening CamdenAlex's profile must have added one with
        // profile id 1003.
        for (Wink w : GaydarApp.getLocationApi().getViews(30, 0).blockingFirst().getTracks())
            tracked |= w.getProfileId() == 1003;
        assertTrue("the view was not recorded", tracked);

        App.tap(screen, R.id.ib_wink);
        App.idle(1_500);
        assertEquals(string(R.string.msg_wink_success), ShadowToast.getTextOfLatestToast());

        App.tap(screen, R.id.ib_favorite);
        App.idle(1_500);
        assertTrue("not a favourite on the server",
                GaydarApp.getMediaApi().getFavourites(30, 0).blockingFirst().getProfiles().contains(1003));
    }

    @Test
    public void reportNeedsAReasonThenBlockRemovesTheProfile() {
        ProfileActivity screen = App.open(ProfileActivity.class, profileOf("ShoreditchJo"));
        App.idle(3_000);
        App.tap(screen, R.id.ib_block);
        App.idle(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        Spinner reasons = sheet.findViewById(R.id.sp_report_reason);
        int[] values = screen.getResources().getIntArray(R.array.report_reason_values);
        int noReason = -1, plain = -1;
        // Finds the first index whose value is -1 and the first whose value is neither -1 nor 7;
        // for values {-1, 3, 7} that gives 0 and 1.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == -1 && noReason < 0) noReason = i;
            if (values[i] != -1 && values[i] != 7 && plain < 0) plain = i;
        }
        // Passing false selects without animation. The report with no reason must be refused with
        // a toast.
        reasons.setSelection(noReason, false);
        App.idle(300);
        sheet.findViewById(R.id.btn_report).performClick();
        assertEquals(string(R.string.hint_provide_reason), ShadowToast.getTextOfLatestToast());

        reasons.setSelection(plain, false);
        App.idle(300);
        ((EditText) sheet.findViewById(R.id.et_report_comment)).setText("spam");
        sheet.findViewById(R.id.btn_report).performClick();
        App.idle(1_500);
        assertEquals(string(R.string.hint_report_sent), ShadowToast.getTextOfLatestToast());

        // The block button opens the same sheet again, and its block action asks for confirmation
        // in an AlertDialog before anything is sent.
        App.tap(screen, R.id.ib_block);
        App.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_block_user).performClick();
        App.idle(300);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle(1_500);
        assertEquals(string(R.string.block_success), ShadowToast.getTextOfLatestToast());
        // A successful block closes the profile screen, and the server's first 30 blocked profiles
        // must include ShoreditchJo's id 1004.
        assertTrue("the profile stays open", screen.isFinishing());
        boolean blocked = false;
        for (BProfile b : GaydarApp.getMediaApi().getBlockedList(30, 0).blockingFirst().getProfiles())
            blocked |= "1004".equals(b.getId());
        assertTrue("not blocked on the server", blocked);
    }

    @Test
    public void hiddenPhotoIsNotUnlockedWithoutCredits() {
        ProfileActivity screen = App.open(ProfileActivity.class, profileOf("VauxhallLee"));
        App.idle(3_000);
        // the last photo of the carousel is the private one
        TabLayout dots = screen.findViewById(R.id.tl_image_dots);
        ViewGroup tabs = (ViewGroup) dots.getChildAt(0);
        // The dots' first child holds one tab view per photo, so clicking its last child moves the
        // carousel to the last photo.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        App.idle(2_000);

        Button show = screen.findViewById(R.id.btn_show_adult);
        assertEquals(View.VISIBLE, show.getVisibility());
        show.performClick();
        App.idle(2_000);

        String privateId = null;
        for (UserMedia m : GaydarApp.getChatApi().getUserMedia("1005", 100, 0, false).blockingFirst().getMedia())
            if (m.getRating() == 5) privateId = m.getDisplayId();
        assertNotNull(privateId);
        // The private photo must still report hidden after the show button was pressed.
        assertTrue("unlocked without credits", GaydarApp.getChatApi().getMediaStatus(privateId).blockingFirst().isHidden());
        Intent next = App.nextStarted(screen, 3_000);
        Dialog offer = ShadowDialog.getLatestDialog();
        // Either a started activity or a showing dialog counts as the offer to pay; the
        // three-second wait in nextStarted comes first.
        assertTrue("no offer to pay is shown", next != null || (offer != null && offer.isShowing()));
    }

    @Test
    public void unlockedHiddenPhotoIsNoticedAndOpensTheProfile() {
        // the job the profile slider schedules once the owner lets the user see a hidden photo
        PersistableBundle extras = new PersistableBundle();
        extras.putString("userId", "1002");
        extras.putString("userName", "MarylebonePat");
        extras.putInt("mediaPos", 2);
        extras.putString("mediaId", "m-hidden");
        extras.putString("mainMediaId", "");
        extras.putInt("gridPosition", -1);
        // JobParameters is created through Robolectric without a constructor, and its extras field
        // is set by reflection; the extras are the only data placed in it.
        JobParameters params = Shadow.newInstanceOf(JobParameters.class);
        ReflectionHelpers.setField(params, "extras", extras);
        Robolectric.buildService(HiddenMediaJobService.class).create().get().onStartJob(params);
        App.idle(1_000);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = Shadows.shadowOf(nm).getAllNotifications();
        // Exactly one notification must exist, titled with the user name and carrying the
        // unlocked-photo hint.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("MarylebonePat", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(string(R.string.hint_hidden_image_unlocked), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content intent's saved intent is opened as if tapped, and the profile must then show
        // MarylebonePat's heading.
        Intent tapped = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        ProfileActivity screen = App.open(ProfileActivity.class, tapped);
        App.idle(3_000);
        assertTrue("no profile: " + App.texts(screen), startsWith(App.texts(screen), "MarylebonePat, "));
    }
}
