/*
 * Drives one pass through the app, from the launcher through splash and login to each main-screen
 * tab, and snapshots every step. Each next screen is built from the intent the previous one
 * started, not from a fixed class, so the run follows the app's own navigation. Before every
 * capture, shoot idles the main looper, then writes a PNG and a text file whose names share a
 * running number. Native graphics mode is what lets draw produce real pixels here. The replacement
 * servers are started before any activity is built.
 */
package co.uk.rennelia.gaydar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.ServersProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app as Android would, with Robolectric as the host and the
 * replacement servers behind it, and writes a screenshot and the texts of each screen it reaches to
 * target/start/. It does the host's part only: the launcher intent, a user's typing and taps, the device's
 * location, and starting the screens, the provider and the service the app asks for.
 * Run it with:  mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Relative to the working directory; created at the start of the run, and files from an
     * earlier run are overwritten one name at a time.
     */
    private final File out = new File("target/start");
    /**
     * Prefix counter, so names sort in capture order: 01-splash, 02-login, 03-main-radar, then one
     * file per tab.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        ServersProcess.start();
        Context context = RuntimeEnvironment.getApplication();

        // This is the same intent the launcher icon fires, so the activity built is whichever one
        // the manifest marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives the activity through create, start, resume and visible, so its window has a
        // size and content to draw.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shoot(splash, "splash");
        // The intent the splash starts next, waited for up to 5 000 ms, tells which class to open
        // as the login screen.
        Intent next = App.nextStarted(splash, 5_000);

        Activity login = App.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        App.idle(300);
        App.type(login, R.id.et_username, "SohoSam");
        App.type(login, R.id.et_password, "soho-pass-1");
        shoot(login, "login");
        App.tap(login, R.id.btn_login);
        next = App.nextStarted(login, 10_000);

        // the device lets the app use its location; the user says yes to sharing it
        Activity main = App.mainScreenSharingLocation(next).get();
        // Gives the main screen's first loads time to arrive before its first capture.
        App.idle(3_000);
        shoot(main, "main-radar");
        // Each id is clicked on the same main activity and captured; an id absent from this layout
        // is skipped rather than failing the run.
        for (int tab : new int[] {R.id.action_favorites, R.id.action_travel_tab, R.id.action_messages, R.id.action_menu_vip}) {
            View item = main.findViewById(tab);
            if (item == null) continue;
            item.performClick();
            App.idle(2_000);
            // The file name comes from the resource entry name without its prefix; for example,
            // action_travel_tab gives main-travel_tab.
            shoot(main, "main-" + main.getResources().getResourceEntryName(tab).replace("action_", ""));
        }
    }

    /**
     * Captures the whole window after a 500 ms idle for pending layout. It draws the decor view
     * into a bitmap of the view's current size, saves it as a PNG, writes the screen's texts one
     * per line to a .txt file of the same name, and echoes them to standard output.
     */
    private void shoot(Activity activity, String name) throws Exception {
        App.idle(500);
        View root = activity.getWindow().getDecorView();
        // With the w360dp-h640dp-xhdpi qualifiers (2 pixels per dp), a window that fills the
        // screen gives 720 x 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = String.format("%02d-%s", ++shots, name);
        try (OutputStream os = new FileOutputStream(new File(out, file + ".png"))) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        try (Writer w = new FileWriter(new File(out, file + ".txt"))) {
            for (String text : App.texts(activity)) w.write(text + "\n");
        }
        System.out.println("screen " + file + " (" + activity.getClass().getSimpleName() + "): " + App.texts(activity));
    }
}
