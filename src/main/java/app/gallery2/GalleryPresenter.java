package app.gallery2;

import base.BasePresenter;

/**
 * Implementations reload the current gallery on refresh, chosen by the view's private flag.
 */
public interface GalleryPresenter extends BasePresenter {

    void loadPublicGallery();

    void loadPrivateGallery();

    /** Reloads the gallery the view shows. */
    void refresh();

    void destroy();
}
