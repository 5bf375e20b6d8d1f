/*
 * Helpers that drive the app under Robolectric the way a user and the device would. Every screen
 * started through open or mainScreenSharingLocation is recorded in OPENED, so closeAll can tear
 * them down newest first. idle is the clock the other helpers wait on: it alternates a slice of
 * the main looper with a real sleep, so other threads can post results back. nextStarted polls an
 * activity's shadow for the intent it launched, and logIn chains open, type, tap and nextStarted.
 * texts and find walk the view tree depth first and skip anything that is not VISIBLE.
 */
package co.uk.rennelia.gaydar.support;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;
import androidx.startup.InitializationProvider;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.login.LoginActivity;
import co.uk.rennelia.gaydar.services.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What a user and the device do to the app in tests: wait while it works, type, tap, follow the screen it
 * opens. It reaches into no field of the app.
 */
public final class App {

    /** The screens opened so far in this test (newest last), closed by {@link #closeAll}. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private App() {
    }

    /** Closes every screen the test opened, newest first, as the system does when the app's task ends. */
    public static void closeAll() {
        // Going in reverse launch order tears down a screen opened on top before the one beneath
        // it, and each controller is driven through pause, stop and destroy in that order.
        for (int i = OPENED.size() - 1; i >= 0; i--) OPENED.get(i).pause().stop().destroy();
        // The list is static, so without clearing it controllers would carry over into the next
        // test.
        OPENED.clear();
        // A short idle lets callbacks posted during teardown run before the next test begins.
        idle(100);
    }

    /** Lets the main looper and the app's background work (network, Rx) run for about the given time. */
    public static void idle(long millis) {
        // The do-while always runs at least once, so idle(0) still advances the looper by 50 ms.
        // idle(100) makes about four rounds, each sleeping 25 ms of real time, which moves the
        // looper's clock about 200 ms.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // The real sleep gives the app's own threads wall-clock time to finish, and the
                // next looper slice then runs whatever they posted.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag and returning early lets the caller see the
                // interruption instead of waiting out the rest of the time.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits up to the given time for the activity to start another screen, and returns its intent (or null). */
    public static Intent nextStarted(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        // getNextStartedActivity consumes the intent it returns, so each launch is reported only
        // once. The check comes before idling, so an intent that is already recorded returns at
        // once with no wait.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
            idle(100);
        return next;
    }

    /** Starts the screen an intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out and clickable when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Only screens opened here or in mainScreenSharingLocation are recorded, so closeAll
        // destroys only those.
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * If no view has that id, findViewById gives null and setText throws a NullPointerException. A
     * view that is not a TextView throws a ClassCastException (an EditText is a TextView).
     */
    public static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    public static void tap(Activity activity, int viewId) {
        // performClick runs the click listener synchronously, and any work the listener posts
        // needs idle before it runs.
        activity.findViewById(viewId).performClick();
    }

    /** Signs in on the login screen with a name and password and returns what the screen opened next (null if nothing). */
    public static Intent logIn(String user, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        idle(300);
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        // Ten seconds of polling leaves time for a server round trip. The result is null if the
        // login opens nothing within that time.
        return nextStarted(login, 10_000);
    }

    /**
     * Opens the main screen a login led to, on a device in Soho that lets the app use its location: the
     * user says yes when the app asks to share it, and the location service runs as the system starts it.
     */
    public static ActivityController<MainActivity> mainScreenSharingLocation(Intent toMain) {
        // the system installs the manifest's providers at process start (Robolectric leaves that to the test)
        Robolectric.setupContentProvider(InitializationProvider.class, "co.uk.rennelia.gaydar.androidx-startup");
        Context context = RuntimeEnvironment.getApplication();
        // Granting both permissions before the activity is built means any permission check during
        // its startup already passes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5136);
        here.setLongitude(-0.1365);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on and the GPS provider enabled before the fix is simulated, so the
        // fix is available through GPS.
        Shadows.shadowOf(locationManager).setLocationEnabled(true);
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locationManager).simulateLocation(here);

        // This is read before the activity starts. If this process has already asked, no dialog
        // will appear and the loop below is skipped.
        boolean asked = GaydarApp.isLocationServiceAsked();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        OPENED.add(controller);
        // the app asks whether to share the location a few seconds in (once per process); the user says yes
        for (int i = 0; i < 80 && !asked; i++) {
            // getLatestDialog can return a dialog from earlier in the run, so only one that is
            // still showing is taken as the question.
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown instanceof AlertDialog && shown.isShowing()) {
                ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle(200);
                break;
            }
            idle(100);
        }
        // This takes the intent the app used to start the location service, or null if the app
        // started none.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the service starts as asked, or (asked earlier in this process) as the system restarts a sticky service
        Robolectric.buildService(LocationService.class, service != null ? service : new Intent()).create().startCommand(0, 1);
        // A second fix is sent after the service has started, so the running service sees a
        // location delivered while it is alive.
        Shadows.shadowOf(locationManager).simulateLocation(here);
        idle(1_000);
        return controller;
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        // Starting from the decor view also picks up texts outside the content view, such as views
        // laid directly over the window.
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a part of a screen shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The first shown view of a type in a part of a screen (null if none). */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root is tested before its children, which makes this a depth-first, pre-order
        // search. A matching root that is hidden is passed over, but its children are still
        // searched.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts under
        // GONE or INVISIBLE parents never appear.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so a blank field adds nothing. Button is a TextView, so button
        // labels are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
