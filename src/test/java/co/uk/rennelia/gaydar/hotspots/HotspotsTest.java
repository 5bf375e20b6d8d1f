/*
 * Checks the hotspots map screen against servers started once for the class: the server's hotspots
 * must appear as map features, and the suggestion form must be sent or held back. suggestionForm
 * opens the add sheet, picks its first row and returns the form dialog with an address filled in.
 * Each test then chooses a hotspot type and presses send.
 */
package co.uk.rennelia.gaydar.hotspots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Hotspots: the server's hotspots on the map, and a suggestion the server accepts. */
@RunWith(RobolectricTestRunner.class)
public class HotspotsTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /** Add hotspot -> "use current location" -> the suggestion form, with an address typed in. */
    private static Dialog suggestionForm(HotspotsActivity hotspots) {
        App.tap(hotspots, R.id.btn_add_hotspot);
        App.idle(300);
        // The sheet is the first shown AbsListView under the window; row 0 is clicked through a
        // freshly inflated row view, with position and id 0.
        AbsListView sheet = App.find(hotspots.getWindow().getDecorView(), AbsListView.class);
        assertNotNull(sheet);
        sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0);
        App.idle(300);
        // The form is the dialog shown most recently.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_hotspot_address)).setText("52 Old Compton Street");
        return form;
    }

    @Test
    public void anEventWithoutDatesIsNotSent() {
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        HotspotsActivity hotspots = App.open(HotspotsActivity.class, new Intent());
        App.idle(2000);
        Dialog form = suggestionForm(hotspots);
        form.findViewById(R.id.rb_event_hotspot).performClick();
        form.findViewById(R.id.btn_send_hotspot).performClick();
        App.idle(1500);
        // With the event type chosen and no dates set, the form must still be showing after send,
        // meaning it was not accepted.
        assertTrue("the form was sent without dates", form.isShowing());
    }

    @Test
    public void theServersHotspotsAreMarkedAndASuggestionIsSent() {
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        HotspotsActivity hotspots = App.open(HotspotsActivity.class, new Intent());
        App.idle(2000);

        // Names are collected inside the map and style callbacks, which run later, so the idle
        // below must come before the assertion.
        List<String> marked = new ArrayList<>();
        ((MapView) hotspots.findViewById(R.id.mapView)).getMapAsync(map -> map.getStyle(style -> {
            // querySourceFeatures with a null filter returns every feature of marker-source, and
            // the name property of each is recorded.
            for (Feature f : ((GeoJsonSource) style.getSource("marker-source")).querySourceFeatures(null))
                marked.add(f.getStringProperty("name"));
        }));
        App.idle(300);
        // The collected names serve as the failure message.
        assertTrue(marked.toString(), marked.contains("University College London"));

        Dialog form = suggestionForm(hotspots);
        form.findViewById(R.id.rb_student_hotspot).performClick();
        form.findViewById(R.id.btn_send_hotspot).performClick();
        App.idle(1500);
        // With the student type chosen, the send must succeed, shown by the action_success toast.
        assertEquals(hotspots.getString(R.string.action_success), ShadowToast.getTextOfLatestToast());
    }
}
