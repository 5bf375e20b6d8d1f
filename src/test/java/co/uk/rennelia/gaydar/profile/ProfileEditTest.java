/*
 * Signs in as ShoreditchJo and opens ProfileEditActivity on that account's own profile. It then
 * changes four kinds of field the way a user would: a text field closed by its end icon, a date
 * dialog, a single-choice spinner and a multi-choice dialog. The server's profile-edit answer is
 * read again afterwards, and each change must appear in it.
 */
package co.uk.rennelia.gaydar.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.GCategory;
import co.uk.rennelia.gaydar.models.GOption;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.profile_edit.ProfileEditActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Editing the own profile: what is changed on the screen is what the server then holds. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /**
     * Sends one touch at x 10_000, far past any field's width, so the event lands at the view's
     * right end where the headline's done icon sits. The event is recycled once dispatched.
     */
    private static void touch(android.view.View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 10_000f, 5f, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Linear search by category id; it returns null when none matches, so a missing category fails
     * later with a NullPointerException.
     */
    private static GCategory category(java.util.List<GCategory> list, int id) {
        for (GCategory c : list) if (c.getId() == id) return c;
        return null;
    }

    @Test
    public void detailsAndCategoriesAreSavedToTheServer() {
        assertNotNull(App.logIn("ShoreditchJo", "jo-pass-4"));
        // The state before editing gives the ids for the screen's extras and the interest tick to
        // compare against.
        Profile before = GaydarApp.getMediaApi().getProfileEdit().blockingFirst().getProfile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)
                .putExtra("userId", before.getProfileId()).putExtra("mainMediaId", before.getMainMediaId());
        ProfileEditActivity screen = App.open(ProfileEditActivity.class, intent);
        App.idle(3_000);
        assertTrue("no name: " + App.texts(screen), App.texts(screen).contains("ShoreditchJo"));

        // headline: type, then tap the done icon at the field's end
        EditText headline = screen.findViewById(R.id.et_headline);
        headline.requestFocus();
        headline.setText("Vinyl on Sundays");
        touch(headline, MotionEvent.ACTION_UP);

        // date of birth: tap the field, pick 14 May 1987 in the dialog
        touch(screen.findViewById(R.id.et_dob), MotionEvent.ACTION_DOWN);
        App.idle(300);
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dob.updateDate(1987, Calendar.MAY, 14);
        dob.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        App.idle(1_000);

        // a single-choice category (body type, 2): the user picks another option
        Spinner bodyType = screen.findViewById(R.id.sp_body_type);
        // Moves one position on and wraps, so with 4 options and 3 selected the pick is (3+1)%4 =
        // 0. It always differs from the current choice when there are two or more options.
        int pick = (bodyType.getSelectedItemPosition() + 1) % bodyType.getCount();
        // The touch comes before setSelection, matching the order in which a user opens the
        // spinner and then picks.
        touch(bodyType, MotionEvent.ACTION_DOWN);
        bodyType.setSelection(pick);

        // a multi-choice category (interests, 4): tick the first option, then OK
        screen.findViewById(R.id.msp_interests).performClick();
        App.idle(300);
        AlertDialog ticks = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clicking an item toggles its tick, so the expected saved state is the opposite of what
        // the server held before.
        boolean wasTicked = category(before.getMultiCategories(), 4).getOptions().get(0).isSelected();
        org.robolectric.Shadows.shadowOf(ticks).clickOnItem(0);
        ticks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle(2_000);

        Profile after = GaydarApp.getMediaApi().getProfileEdit().blockingFirst().getProfile();
        assertEquals("Vinyl on Sundays", after.getHeadline());
        // Only the date prefix is compared, so any time part the server appends does not matter.
        assertTrue("date of birth not saved: " + after.getDateOfBirth(), after.getDateOfBirth().startsWith("1987-05-14"));
        GOption chosen = category(after.getSingleCategories(), 2).getOptions().get(pick);
        assertTrue("body type not saved", chosen.isSelected());
        assertEquals("interest not saved", !wasTicked, category(after.getMultiCategories(), 4).getOptions().get(0).isSelected());
    }
}
