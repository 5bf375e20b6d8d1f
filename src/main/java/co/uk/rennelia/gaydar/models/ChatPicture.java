/*
 * Pairs a picture path with its thumbnail bitmap. Both setters return this so a picture can be
 * built in one chained expression, for example new ChatPicture().setPath(p).setThumbnail(b).
 */
package co.uk.rennelia.gaydar.models;

import android.graphics.Bitmap;

public class ChatPicture {

    private String path;
    private Bitmap thumbnail;

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public ChatPicture setPath(String path) {
        this.path = path;
        return this;
    }

    public ChatPicture setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }
}
