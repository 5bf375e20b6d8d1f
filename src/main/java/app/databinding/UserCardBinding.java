/*
 * Binds an inflated user card, rooted at a RectCardView, to typed references for its adult,
 * favorite, micro, new and online icons, profile image, three text labels, progress bar and info
 * layout. bind is the only factory, so the card must already be inflated and passed in. It checks
 * eleven ids in field order and builds the binding only when all resolve. The first absent id is
 * reported by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.RectCardView;

import androidx.viewbinding.ViewBindings;

/**
 * Each public field is final and set once in the private constructor, so a binding always points
 * at the views found under the root passed to bind.
 */
public final class UserCardBinding {
  private final RectCardView rootView;

  public final ImageView adultIcon;

  public final ImageView favoriteIcon;

  public final ImageView microIcon;

  public final ImageView newIcon;

  /**
   * Found under R.id.iconOnLine, whose capital L differs from the field name.
   */
  public final ImageView onlineIcon;

  public final ImageView profileImage;

  public final TextView distanceLabel;

  public final TextView userNameLabel;

  public final TextView winkDateLabel;

  public final ProgressBar loadingProgress;

  public final LinearLayout userInfoLayout;

  private UserCardBinding(RectCardView rootView, ImageView adultIcon,
      ImageView favoriteIcon, ImageView microIcon, ImageView newIcon,
      ImageView onlineIcon, ImageView profileImage,
      TextView distanceLabel, TextView userNameLabel,
      TextView winkDateLabel, ProgressBar loadingProgress,
      LinearLayout userInfoLayout) {
    this.rootView = rootView;
    this.adultIcon = adultIcon;
    this.favoriteIcon = favoriteIcon;
    this.microIcon = microIcon;
    this.newIcon = newIcon;
    this.onlineIcon = onlineIcon;
    this.profileImage = profileImage;
    this.distanceLabel = distanceLabel;
    this.userNameLabel = userNameLabel;
    this.winkDateLabel = winkDateLabel;
    this.loadingProgress = loadingProgress;
    this.userInfoLayout = userInfoLayout;
  }

  public RectCardView getRoot() {
    return rootView;
  }

  public static UserCardBinding bind(View rootView) {
    int id;
    // Every lookup goes through ViewBindings.findChildViewById on the same root, and a null result
    // breaks out at once, so later ids are not searched. With iconMicro missing, the error names
    // iconMicro and iconNew onward are skipped.
    missingId: {
      id = R.id.iconAdult;
      ImageView adultIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (adultIcon == null) {
        break missingId;
      }

      id = R.id.iconFavorite;
      ImageView favoriteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.iconMicro;
      ImageView microIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (microIcon == null) {
        break missingId;
      }

      id = R.id.iconNew;
      ImageView newIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (newIcon == null) {
        break missingId;
      }

      id = R.id.iconOnLine;
      ImageView onlineIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (onlineIcon == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.lblDistance;
      TextView distanceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.lblUserName;
      TextView userNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      id = R.id.lblWinkDate;
      TextView winkDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (winkDateLabel == null) {
        break missingId;
      }

      // Shares the pb_loading id with GalleryItemBinding; each search is confined to its own root.
      id = R.id.pb_loading;
      ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.userInfo;
      LinearLayout userInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      // The root is cast last, after all children are found, so a card that is not a RectCardView
      // fails with ClassCastException only when every id is present.
      return new UserCardBinding((RectCardView) rootView, adultIcon, favoriteIcon, microIcon,
          newIcon, onlineIcon, profileImage, distanceLabel, userNameLabel, winkDateLabel,
          loadingProgress, userInfoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
