/*
 * Event types of the main screen's bus. Most are empty signals whose type alone is the request;
 * LocationUpdate, OpenLogin and UpdateUnreadMessages carry data. AnalyticsEvents subclasses
 * several of them, so a handler for a type here also receives the subclass posted under the
 * sender's name.
 */
package helpers;

import android.location.Location;

import events.RxBus;

/**
 * The main screen's bus (GaydarApp.getRxBus()): what MainActivity is asked to do from elsewhere.
 */
public class RxMainBus extends RxBus {

    /** A location fix; shouldPublish sends it on to the server. */
    public static class LocationUpdate {
        private final Location location;
        private final boolean publish;

        /**
         * The Location is stored as given; shouldPublish returns publish.
         */
        public LocationUpdate(Location location, boolean publish) {
            this.location = location;
            this.publish = publish;
        }

        public Location getLocation() {
            return location;
        }

        public boolean shouldPublish() {
            return publish;
        }
    }

    /** Back to the login screen, with the name and password to fill in. */
    public static class OpenLogin {
        private final String userName;
        private final String password;
        private final boolean signup;

        /**
         * signup is returned by isSignup; AnalyticsEvents.SessionExpiredEvent fills it with its
         * session-expired flag.
         */
        public OpenLogin(String userName, String password, boolean signup) {
            this.userName = userName;
            this.password = password;
            this.signup = signup;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public boolean isSignup() {
            return signup;
        }
    }

    public static class UpdateUnreadMessages {
        private final int count;

        /**
         * Any int is accepted and returned as is.
         */
        public UpdateUnreadMessages(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class UpdateCounters {
    }

    public static class UpdateMembership {
    }

    public static class UpdateProfilePic {
    }

    public static class UpdateVipMenu {
    }

    public static class CheckGifts {
    }

    public static class CheckMaintenance {
    }

    public static class SendInAppPurchases {
    }

    public static class ShowRadar {
    }

    /**
     * AnalyticsEvents.ProfileRemovedEvent is a Logout, so it reaches Logout handlers.
     */
    public static class Logout {
    }
}
