/*
 * Wraps four image buttons (block, favorite, message, wink) found under a LinearLayout root. bind
 * is the only entry point: it looks each button up by id in that order. It builds the binding when
 * all four exist; otherwise it throws a NullPointerException naming the first absent id.
 * ProfileFragmentBinding.bind calls it on the view found for view_profile_buttons.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class ProfileButtonsBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageButton blockButton;

  /**
   * The field is spelled favouriteButton, while the id and constructor parameter use favorite; the
   * constructor maps one to the other.
   */
  @NonNull
  public final ImageButton favouriteButton;

  @NonNull
  public final ImageButton messageButton;

  @NonNull
  public final ImageButton winkButton;

  private ProfileButtonsBinding(@NonNull LinearLayout root, @NonNull ImageButton blockButton,
      @NonNull ImageButton favoriteButton, @NonNull ImageButton messageButton,
      @NonNull ImageButton winkButton) {
    this.root = root;
    this.blockButton = blockButton;
    this.favouriteButton = favoriteButton;
    this.messageButton = messageButton;
    this.winkButton = winkButton;
  }

  @NonNull
  public static ProfileButtonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.ib_block;
      ImageButton blockButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (blockButton == null) {
        break missingId;
      }

      id = R.id.ib_favorite;
      ImageButton favoriteButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.ib_message;
      ImageButton messageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.ib_wink;
      ImageButton winkButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (winkButton == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four buttons were found; any other root type
      // throws ClassCastException here.
      return new ProfileButtonsBinding((LinearLayout) rootView, blockButton, favoriteButton,
          messageButton, winkButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
