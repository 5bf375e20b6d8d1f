/*
 * Builds an error report from a message plus the app version and device data, then passes it to a
 * Consumer the caller supplied. Neither a missing version nor a failing sink makes report() throw.
 */
package reporting;

import android.content.Context;
import android.os.Build;

import io.reactivex.functions.Consumer;

/**
 * Turns an error message into a report (the message with the app version and device) and hands it
 * to the sink it was created with.
 */
public final class ErrorReporter {

    private final Consumer<String> sink;

    private ErrorReporter(Consumer<String> sink) {
        this.sink = sink;
    }

    public static ErrorReporter create(Consumer<String> sink) {
        return new ErrorReporter(sink);
    }

    public void report(Context context, String message) {
        // Stays empty if the package lookup fails, which gives a report of the form message [app ,
        // maker model, Android release].
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            // no version known: the report goes without it
        }
        String report = message + " [app " + version + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + "]";
        try {
            // Consumer.accept may throw any Exception; it is printed and dropped, so reporting
            // cannot crash the caller.
            sink.accept(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
