/*
 * Static logging calls that pass a message and its format arguments straight to Timber at the
 * matching level, so nothing is written unless a tree is planted. There are two sets of names:
 * descriptive ones such as log, debug and info, and Timber's single letters. log and debug both
 * log at debug level.
 */
package logging;

import timber.log.Timber;

/**
 * The app's static logging facade: printf-style messages handed on to Timber, which writes them to
 * whatever trees are planted (GaydarApp plants its own).
 */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String message, Object... args) {
        // Timber applies String.format only when args are present.
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * The Throwable is handed to Timber with the message, so its stack trace is logged alongside
     * it.
     */
    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    // Timber's own names, for callers written against Timber.

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    /**
     * Debug level with a Throwable; the descriptive set has no counterpart for this.
     */
    public static void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void v(String message, Object... args) {
        Timber.v(message, args);
    }
}
