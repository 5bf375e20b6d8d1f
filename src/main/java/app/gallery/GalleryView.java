/*
 * Declares what a gallery presenter may do to its screen: set the gallery ids and picture count,
 * drive the refresh and progress indicators, hand over loaded items, report moves, uploads and
 * limits, and show messages.
 */
package app.gallery;

import java.util.List;

import base.BaseView;

/**
 * The gallery screen as its presenter sees it.
 */
public interface GalleryView extends BaseView<GalleryPresenter> {

    boolean isFragmentReady();

    /**
     * Takes the presenter as Object, so to use it as a GalleryPresenter the implementation has to
     * cast it.
     */
    void setPresenterFromObject(Object presenter);

    /** Id of this gallery, the one uploads go to. */
    void setCurrentIndex(int galleryId);

    /** Id of the other gallery, the one a picture is moved to. */
    void setMediaPosition(int galleryId);

    /** Number of pictures in this gallery, which the slot limits are counted from. */
    void setGalleryType(int mediaCount);

    boolean isGalleryMainSection();

    boolean isVipMember();

    void setVipMember(boolean vipMember);

    void onRefreshChanged(boolean refreshing, boolean canSwipe);

    void onRefreshComplete();

    /**
     * items is a raw List, so the compiler checks no element type; the builder of the list and the
     * screen reading it must agree on it.
     */
    void onMediaLoaded(List items, boolean isCancelable);

    void onMediaStateChanged(int position, boolean isAdult, boolean isPrivate);

    void onItemMoved(int fromPosition, int toPosition);

    void onAdapterItemChanged(int position);

    void loadMainPicture();

    void showProgressBar(boolean show);

    void postUploadProgress(int progress);

    void onUploadSuccess();

    void onUploadFailed();

    void onLimitReached();

    void applyDiscreetFilter(String displayId, boolean isDiscrete, boolean toMainGallery);

    /**
     * showToast takes a string resource id, while showToastMessage takes text that is already
     * resolved.
     */
    void showToast(int stringId);

    void showToastMessage(String message);
}
