/*
 * Contract a gallery presenter uses to drive its screen: loading state, which gallery is shown,
 * and item delivery.
 */
package app.gallery2;

import java.util.List;

import base.BaseView;
import app.gallery3.GalleryImageItem;

public interface GalleryView extends BaseView<GalleryPresenter> {

    void setLoading(boolean enabled, boolean pullToRefresh);

    boolean isPrivate();

    void setPrivate(boolean privateGallery);

    void showMedia(List<GalleryImageItem> items, boolean isProfile);
}
