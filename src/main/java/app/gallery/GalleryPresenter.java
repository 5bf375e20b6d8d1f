/*
 * Declares what the gallery screen asks of its presenter, for one gallery at a time. GalleryView
 * is the other half of the pair: it is typed with this interface through BaseView, so the view
 * holds a GalleryPresenter and the presenter reports back through the view's methods.
 */
package app.gallery;

import android.content.Context;
import android.net.Uri;

import base.BasePresenter;

/**
 * Own photo gallery (public or private): load, upload, delete, reorder, move between the two
 * galleries, set the main picture and the discreet filter.
 */
public interface GalleryPresenter extends BasePresenter {

    void loadPrivateGallery(boolean idOnly);

    void loadPublicGallery(boolean idOnly);

    void reloadGallery();

    void cancelPending();

    void updateMedia(String mediaId, String mediaMeta, int pos, int newPos, boolean isMove, boolean isMain);

    void uploadFromUri(Context context, Uri uri, boolean fromCamera, String galleryId);

    void makeMainPicture(String fileName);

    void movePicture(String mediaId, int newPosition, int pos, int newPos, boolean isMove);

    void deletePicture(String displayId, int pos);

    /** Reads the picture's discreet filter and hands the toggled state back to the view. */
    void checkFilter(String displayId, boolean isSmallPhoto);
}
