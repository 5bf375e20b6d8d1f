package events;

/**
 * Bus of GaydarApp.getUserEvents(): changes to the user's winks.
 */
public class UserEventBus extends RxBus {

    /** Asks the wink lists to reload. */
    public static class RefreshEvent {
    }

    /** A wink was sent. */
    public static class WinkEvent extends RefreshEvent {
    }
}
