/*
 * Drives the app's location reporting end to end against the test servers and checks how a
 * location answer is handled for VIP hotspots. Each test signs in as a seeded account. It then
 * either feeds a GPS fix through the shadowed LocationManager or calls VipHotspotHelper directly,
 * and lets the looper run with App.idle. Finally it reads the server's view back through
 * GaydarApp's APIs or the shadowed NotificationManager. The servers are started once for the class
 * and stopped afterwards, so location changes made in one test carry into the next within the
 * class.
 */
package co.uk.rennelia.gaydar.hotspots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.models.LocationUpdateHTTP;
import co.uk.rennelia.gaydar.services.LocationService;
import co.uk.rennelia.gaydar.services.location.LocationUpdatesJobService;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import vip.hotspot.VipHotspotHelper;

/**
 * Location updates (foreground service -> PUT location/current; background fix -> job -> PUT
 * location/temporary) and the VIP hotspot rule on a location answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    /**
     * A fix here lies roughly 530 km from central London, so a distance to MarylebonePat above
     * 500_000 metres can only come from the server holding this fix rather than the account's
     * seeded London position.
     */
    private static final double EDINBURGH_LAT = 55.9533;
    private static final double EDINBURGH_LON = -3.1883;

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /** Moved accounts stay out of other classes' runs: the servers start again from seed data. */
    @AfterClass
    public static void resetServers() {
        ServersProcess.stop();
    }

    /**
     * Builds a GPS fix at the given point with 5 m accuracy, stamped now on both the wall clock
     * and the elapsed-realtime clock, so it carries a current age whichever clock a consumer
     * reads.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** What the server holds: the distance in metres from the signed-in account to MarylebonePat (central London). */
    private static int metresToPat() {
        // blockingFirst blocks the test thread until the profile request answers, so the value is
        // read synchronously after the preceding App.idle.
        return GaydarApp.getMediaApi().getProfileDetails("1002").blockingFirst().getProfile().getNumericDistance();
    }

    @Test
    public void theForegroundServiceSendsTheCurrentLocation() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent main = App.logIn("ShoreditchJo", "jo-pass-4");
        App.open(MainActivity.class, main);
        App.idle(1500);
        // Before any fix the signed-in account sits within 20 km of MarylebonePat, so the later
        // jump past 500 km can only come from the Edinburgh fix.
        assertTrue(metresToPat() < 20_000);

        // Creates the service and delivers one start command (flags 0, start id 1) the way the
        // system would, so it registers for location updates before the fix is simulated.
        Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class)).create().startCommand(0, 1);
        App.idle(500);
        // The shadow hands the fix to every listener registered with LocationManager, and the
        // two-second idle that follows gives the upload to the server time to complete.
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(EDINBURGH_LAT, EDINBURGH_LON));
        App.idle(2000);
        assertTrue(metresToPat() > 500_000);
    }

    @Test
    public void aBackgroundFixGoesThroughTheJobToTheTemporaryLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNotNull(App.logIn("CamdenAlex", "alex-pass-3"));
        // CamdenAlex, profile 1003, starts out not travelling, so a later true can only come from
        // the temporary location the job sends.
        assertFalse(GaydarApp.getMediaApi().getProfileDetails("1003").blockingFirst().getProfile().isTravelling());

        // The service's fused registration hands the fix to LocationUpdatesBroadcastReceiver through its PendingIntent.
        Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class)).create().startCommand(0, 1);
        App.idle(500);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(EDINBURGH_LAT, EDINBURGH_LON));
        App.idle(2000);
        // getPendingJob returns null if nothing was scheduled under that id, which the next
        // assertion catches.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(5371);
        assertNotNull(job);

        // The scheduler runs the job it was given.
        LocationUpdatesJobService service = Robolectric.buildService(LocationUpdatesJobService.class).create().get();
        // Only the pending job's id and extras are carried into the parameters; the remaining
        // constructor arguments are left null or false, so onStartJob has to work from the extras
        // alone.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        App.idle(1500);
        assertTrue(GaydarApp.getMediaApi().getProfileDetails("1003").blockingFirst().getProfile().isTravelling());
        assertTrue(metresToPat() > 500_000);
    }

    @Test
    public void theServersAnswerOutsideAHotspotGivesNoWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(App.logIn("VauxhallLee", "lee-pass-5"));
        // The answer for this point comes from the server, which holds no VIP hotspot there, so no
        // welcome notification is posted and the override stays off.
        VipHotspotHelper.updateCurrentLocation(app, 51.5136, -0.1365);
        App.idle(1500);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(Shadows.shadowOf(notifications).getNotification(753));
        assertFalse(GaydarApp.isOverrideActive());
    }

    @Test
    public void aLocationAnswerInsideAVipHotspotPostsTheWelcomeThatOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(App.logIn("MarylebonePat", "pat-pass-2"));
        // A location answer built by hand so the hotspot branch is taken directly. The JSON keys
        // follow the names LocationUpdateHTTP maps, and only the Guest Welcome title is checked
        // below.
        LocationUpdateHTTP answer = new Gson().fromJson("{\"Success\":true,\"StatusCode\":200,\"IsValid\":true,\"IsInVipHotspot\":true,"
                + "\"VipHotspot\":{\"Name\":\"Pride Village\",\"ShowEventNotifications\":true,\"ShowGiftPopup\":false,"
                + "\"Notifications\":{\"Guest\":{\"Welcome\":{\"Title\":\"Welcome to Pride Village\",\"Body\":\"VIP while you are here\"},"
                + "\"Goodbye\":{\"Title\":\"Goodbye\",\"Body\":\"Come back soon\"}}}}}", LocationUpdateHTTP.class);
        // The override flag is read through GaydarApp statically, so it is cleared in finally to
        // keep a failed assertion from leaving it on for later tests.
        try {
            VipHotspotHelper.handleLocationUpdate(app, 51.5136, -0.1365, answer);
            App.idle(500);
            assertTrue(GaydarApp.isOverrideActive());

            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification welcome = Shadows.shadowOf(notifications).getNotification(753);
            assertNotNull(welcome);
            assertEquals("Welcome to Pride Village", welcome.extras.getString(Notification.EXTRA_TITLE));
            Intent[] sent = Shadows.shadowOf(welcome.contentIntent).getSavedIntents();
            // The last of the content intent's saved intents is taken as the one that opens the
            // screen.
            Intent opens = sent[sent.length - 1];
            assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
            assertEquals(51.5136, opens.getDoubleExtra("lat", 0), 1e-9);

            // Tapped with the main screen closed, it opens with the VipHotspot action and sends the location again;
            // this server knows no VIP hotspot there, so the welcome goes.
            Intent tapped = new Intent(opens).setAction("VipHotspot");
            App.open(MainActivity.class, tapped);
            App.idle(2000);
            assertNull(Shadows.shadowOf(notifications).getNotification(753));
        } finally {
            GaydarApp.setOverrideFlag(false);
        }
    }
}
