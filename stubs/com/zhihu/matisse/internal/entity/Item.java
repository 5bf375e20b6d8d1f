// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. One picked media item: id, MIME type, size, duration, content Uri.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final long duration;

    /**
     * Takes the Uri given; Matisse derives it from the id.
     */
    public Item(long id, String mimeType, long size, long duration, Uri uri) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.uri = uri;
    }

    public Uri getContentUri() { return uri; }
}
