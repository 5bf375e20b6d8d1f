/*
 * Binds one already-inflated app-icon item view, whose root must be a RectCardView, to typed
 * references for its two ImageView children. bind is the only way to get an instance, and it
 * throws a NullPointerException naming the first child id it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.RectCardView;

import androidx.viewbinding.ViewBindings;

public final class AppIconItemBinding {
  private final RectCardView rootView;

  public final ImageView appIcon;

  public final ImageView iconSelected;

  private AppIconItemBinding(RectCardView rootView, ImageView appIcon,
      ImageView iconSelected) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.iconSelected = iconSelected;
  }

  public RectCardView getRoot() {
    return rootView;
  }

  public static AppIconItemBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path below while id still
    // holds the id that failed.
    missingId: {
      id = R.id.ivAppIcon;
      ImageView appIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.ivIconSelected;
      ImageView iconSelected = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconSelected == null) {
        break missingId;
      }

      return new AppIconItemBinding((RectCardView) rootView, appIcon, iconSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
