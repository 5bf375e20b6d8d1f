/*
 * Picks the image-read permission for the device's Android version and hands out copies of that
 * choice.
 */
package permissions;

import android.Manifest;
import android.os.Build;

/**
 * The runtime permissions the app needs to read the user's pictures: READ_MEDIA_IMAGES from
 * Android 13 on, READ_EXTERNAL_STORAGE before. request() works them out for this device once the
 * app starts; getRequired() gives them to a screen that asks the user.
 */
public final class MediaPermissions {

    /**
     * Empty until request() has run, so getRequired() called before then asks for nothing.
     */
    private static String[] required = new String[0];

    private MediaPermissions() {
    }

    public static void request() {
        required = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static String[] getRequired() {
        // A copy, so a caller that changes the returned array leaves the stored list intact.
        return required.clone();
    }
}
