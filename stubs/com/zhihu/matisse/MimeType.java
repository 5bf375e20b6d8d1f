// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. Media types by MIME name and file extension.
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    THREEGPP2("video/3gpp2", "3g2", "3gpp2"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    TS("video/mp2ts", "ts"),
    AVI("video/avi", "avi");

    private final String mimeTypeName;
    private final Set<String> extensions;

    MimeType(String mimeTypeName, String... extensions) {
        this.mimeTypeName = mimeTypeName;
        this.extensions = new HashSet<>(Arrays.asList(extensions));
    }

    public static Set<MimeType> ofImage() { return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP); }

    public static boolean isImage(String mimeType) { return mimeType != null && mimeType.startsWith("image"); }
    public static boolean isVideo(String mimeType) { return mimeType != null && mimeType.startsWith("video"); }

    /** Whether the content at uri is of this type, by its MIME type or else its file extension. */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        // Matisse matches the reported type's extension or the file path's ending; here a reported
        // type must equal this MIME name, and the Uri's extension counts only when no type is
        // reported.
        if (uri == null) return false;
        String type = resolver == null ? null : resolver.getType(uri);
        if (type != null) return mimeTypeName.equals(type);
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return ext != null && extensions.contains(ext.toLowerCase(Locale.US));
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
