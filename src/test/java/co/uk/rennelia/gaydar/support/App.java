package co.uk.rennelia.gaydar.support;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What a user and the device do to the app in tests: wait while it works, type, tap, follow the screen it
 * opens. It reaches into no field of the app.
 */
public final class App {

    private App() {
    }

    /** Lets the main looper and the app's background work (network, Rx) run for about the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits up to the given time for the activity to start another screen, and returns its intent (or null). */
    public static Intent nextStarted(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
            idle(100);
        return next;
    }

    /** Starts the screen an intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    public static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }

    /** Signs in on the login screen with a name and password and returns what the screen opened next (null if nothing). */
    public static Intent logIn(String user, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        idle(300);
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return nextStarted(login, 10_000);
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
