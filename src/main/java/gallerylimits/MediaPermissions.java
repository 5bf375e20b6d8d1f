/*
 * Photo-slot checks for the own galleries, each reading the current features when called.
 */
package gallerylimits;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.UserFeatures;

/**
 * Photo slots of the own galleries, from the limits the server grants in the user's features
 * (UserFeatures private/public photo limits). count is the number of photos the gallery holds.
 */
public final class MediaPermissions {

    private MediaPermissions() {
    }

    public static boolean canAddPrivate(int count, int toAdd) {
        return getPrivateRemaining(count) >= toAdd;
    }

    public static boolean canAddPublic(int count, int toAdd) {
        return getPublicRemaining(count) >= toAdd;
    }

    /**
     * remaining is the limit minus count and is negative when the gallery exceeds its limit. With
     * limit 10 and count 8, remaining is 2, so canAddPrivate(8, 3) is false and canAddPrivate(8,
     * 2) is true.
     */
    public static int getPrivateRemaining(int count) {
        UserFeatures features = GaydarApp.getUserFeatures();
        // When no features are loaded, DEFAULT_PHOTO_LIMIT applies.
        int limit = features != null ? features.getPrivatePhotosLimit() : UserFeatures.DEFAULT_PHOTO_LIMIT;
        return limit - count;
    }

    public static int getPublicRemaining(int count) {
        UserFeatures features = GaydarApp.getUserFeatures();
        int limit = features != null ? features.getPublicPhotosLimit() : UserFeatures.DEFAULT_PHOTO_LIMIT;
        return limit - count;
    }
}
