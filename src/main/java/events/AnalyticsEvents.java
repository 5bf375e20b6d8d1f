/*
 * Event types of the app-wide bus. Most subclass RxMainBus events, so the main screen's instanceof
 * checks on the parent types match them. ResumeEvent and BlockedListChangedEvent have no RxMainBus
 * parent, so they reach only handlers that test for them by name.
 */
package events;

import android.location.Location;

import helpers.RxMainBus;

/**
 * Bus of GaydarApp.getLocationEvents(), the app-wide bus the main screen listens to
 * (GaydarApp.getRxBus() is the same bus). Its events are the main screen's RxMainBus events under
 * the names their senders use.
 */
public class AnalyticsEvents extends RxMainBus {

    /** The session could not be renewed: back to login with the stored name and password. */
    public static class SessionExpiredEvent extends RxMainBus.OpenLogin {
        /**
         * sessionExpired is passed as OpenLogin's signup flag, so the receiver reads it through
         * isSignup.
         */
        public SessionExpiredEvent(String userName, String password, boolean sessionExpired) {
            super(userName, password, sessionExpired);
        }
    }

    /**
     * publish becomes the parent event's shouldPublish.
     */
    public static class LocationChangedEvent extends RxMainBus.LocationUpdate {
        public LocationChangedEvent(Location location, boolean publish) {
            super(location, publish);
        }
    }

    /** The app came back to the foreground. */
    public static class ResumeEvent {
    }

    /** Micro-payments were loaded: stored in-app purchases are sent on. */
    public static class MicroPaymentsLoaded extends RxMainBus.SendInAppPurchases {
    }

    /**
     * Subtype of MicroPaymentsLoaded, so it also counts as a SendInAppPurchases.
     */
    public static class MicroPaymentsUpdated extends MicroPaymentsLoaded {
    }

    /** A push arrived: the counters are fetched again. */
    public static class NotificationsUpdated extends RxMainBus.UpdateCounters {
    }

    /** The profile was deleted: log out. */
    public static class ProfileRemovedEvent extends RxMainBus.Logout {
    }

    public static class BlockedListChangedEvent {
    }

    /**
     * The main screen sees it as an UpdateMembership.
     */
    public static class PurchaseCompletedEvent extends RxMainBus.UpdateMembership {
    }

    /** A purchase screen closed: the VIP menu is brought up to date. */
    public static class PurchaseScreenClosedEvent extends RxMainBus.UpdateVipMenu {
    }
}
