/*
 * Builds media read URLs as mediaReadUrl + "media/" + id + "/" + variant. Every public method is
 * one fixed variant over the same url helper, and a null or empty id gives an empty string. Only
 * the thumbnail forms depend on the density saved by initialize, which stays 1 until that is
 * called.
 */
package co.uk.rennelia.gaydar.media_helpers;

import android.content.Context;

import app.http.ApiClientFactory;

/**
 * Builds the read URLs of media on the media read host (ApiClientFactory.mediaReadUrl), from a
 * media id or an image seed: {mediaReadUrl}media/{id}/{variant}. Variants: "image" (display size),
 * "thumb" (list size, "thumb2x" on dense screens), "full" (original), "blur" and "blurthumb"
 * (blurred copies), "retina" (double size), "adult" and "adultretina" (adult copies), "avatar".
 */
public abstract class MediaHelper {

    /**
     * The default of 1 makes thumb choose "thumb" until initialize runs.
     */
    private static float density = 1f;

    /** Reads the screen density, which picks the thumbnail size. */
    public static void initialize(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    private static String url(String id, String variant) {
        // A missing id yields an empty string, never a URL with a blank segment.
        if (id == null || id.isEmpty()) {
            return "";
        }
        // For example, id "abc" with variant "image" gives mediaReadUrl followed by
        // media/abc/image.
        return ApiClientFactory.mediaReadUrl + "media/" + id + "/" + variant;
    }

    private static String thumb(String id) {
        // A density of 2 or more picks "thumb2x": a 2.0 screen gets thumb2x and a 1.5 screen gets
        // thumb.
        return url(id, density >= 2f ? "thumb2x" : "thumb");
    }

    // Display-size image.
    public static String getImageUrl(String id) { return url(id, "image"); }
    /**
     * Same URL as getImageUrl; the id and seed forms differ only in name.
     */
    public static String getMediaUrl(String id) { return url(id, "image"); }
    public static String getMainMediaUrl(String id) { return url(id, "image"); }
    public static String getPictureUrl(String id) { return url(id, "image"); }
    public static String getImagePath(String seed) { return url(seed, "image"); }
    public static String getFilePath(String seed) { return url(seed, "image"); }
    public static String getFileName(String id) { return url(id, "image"); }
    public static String getMediaPath(String id) { return url(id, "image"); }
    public static String imagePath(String id) { return url(id, "image"); }

    // Thumbnail.
    public static String getThumbnailUrl(String id) { return thumb(id); }
    /**
     * All thumbnail forms go through thumb, so they share the density choice.
     */
    public static String getThumbUrl(String id) { return thumb(id); }
    public static String getPictureThumbUrl(String id) { return thumb(id); }
    public static String getThumbnailPath(String seed) { return thumb(seed); }
    public static String getThumbPath(String seed) { return thumb(seed); }
    public static String getUrl(String id) { return thumb(id); }
    public static String getProfileThumbUrl(String id) { return thumb(id); }
    public static String getGalleryThumbUrl(String id) { return thumb(id); }

    /**
     * The avatar variant, which doesn't depend on density.
     */
    public static String getAvatarUrl(String seed) { return url(seed, "avatar"); }

    // Original size; getFullUrl is the display-size preview shown while the original loads.
    public static String getFullImageUrl(String id) { return url(id, "full"); }
    public static String getFullFileName(String id) { return url(id, "full"); }
    /**
     * Unlike the other full forms, this one asks for the image variant.
     */
    public static String getFullUrl(String id) { return url(id, "image"); }
    public static String getProfileFullUrl(String id) { return url(id, "full"); }
    public static String getGalleryFullUrl(String id) { return url(id, "full"); }

    /**
     * Each blurred copy comes at one size, whatever the density.
     */
    public static String getBlurredImageUrl(String id) { return url(id, "blur"); }
    public static String getBlurredThumbUrl(String id) { return url(id, "blurthumb"); }

    /**
     * Neither retina form reads density; the caller picks them.
     */
    public static String retinaImagePath(String id) { return url(id, "retina"); }
    public static String adultImagePath(String id) { return url(id, "adult"); }
    public static String adultRetinaImagePath(String id) { return url(id, "adultretina"); }
}
