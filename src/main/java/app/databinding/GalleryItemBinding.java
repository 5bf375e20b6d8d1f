/*
 * Maps an inflated gallery cell, rooted at a RectCardView, to typed fields for its adult picture,
 * delete icon, user image, progress bar and inner layout. bind checks the five ids in field order
 * and returns a binding only if every one resolves. The first missing id is turned into its
 * resource name and reported in a NullPointerException.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.RectCardView;

import androidx.viewbinding.ViewBindings;

public final class GalleryItemBinding {
  private final RectCardView rootView;

  public final ImageView adultPicture;

  public final ImageView photoDeleteButton;

  public final ImageView userImage;

  /**
   * Uses R.id.pb_loading, the same id UserCardBinding looks up in its own layout; each lookup is
   * scoped to the root it is given, so the two do not clash.
   */
  public final ProgressBar loadingProgress;

  public final RelativeLayout galleryItemLayout;

  private GalleryItemBinding(RectCardView rootView, ImageView adultPicture,
      ImageView photoDeleteButton, ImageView userImage,
      ProgressBar loadingProgress, RelativeLayout galleryItemLayout) {
    this.rootView = rootView;
    this.adultPicture = adultPicture;
    this.photoDeleteButton = photoDeleteButton;
    this.userImage = userImage;
    this.loadingProgress = loadingProgress;
    this.galleryItemLayout = galleryItemLayout;
  }

  public RectCardView getRoot() {
    return rootView;
  }

  public static GalleryItemBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still names the view that was null.
    // For example, if iv_user_image is absent, the message carries that name and pb_loading is
    // never searched.
    missingId: {
      id = R.id.iv_adult_picture;
      ImageView adultPicture = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (adultPicture == null) {
        break missingId;
      }

      id = R.id.iv_photo_delete;
      ImageView photoDeleteButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoDeleteButton == null) {
        break missingId;
      }

      id = R.id.iv_user_image;
      ImageView userImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.rl_gallery_item;
      RelativeLayout galleryItemLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (galleryItemLayout == null) {
        break missingId;
      }

      return new GalleryItemBinding((RectCardView) rootView, adultPicture, photoDeleteButton,
          userImage, loadingProgress, galleryItemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
