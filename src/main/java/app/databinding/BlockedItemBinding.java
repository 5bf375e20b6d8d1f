/*
 * Holds typed references to the views of one blocked-user row. There is no inflate method, so a
 * caller must pass an already inflated view to bind. bind looks up each child by id, checks it for
 * null and hands them all to the private constructor. The root also serves as the row layout, so
 * rootView and blockedRow are the same object.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class BlockedItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView breakLine;

  @NonNull
  public final Button unblockButton;

  @NonNull
  public final RelativeLayout blockedRow;

  @NonNull
  public final TextView blockedDate;

  @NonNull
  public final TextView blockedUsername;

  private BlockedItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView breakLine,
      @NonNull Button unblockButton, @NonNull RelativeLayout blockedRow,
      @NonNull TextView blockedDate, @NonNull TextView blockedUsername) {
    this.rootView = rootView;
    this.breakLine = breakLine;
    this.unblockButton = unblockButton;
    this.blockedRow = blockedRow;
    this.blockedDate = blockedDate;
    this.blockedUsername = blockedUsername;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockedItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.breakLine;
      ImageView breakLine = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (breakLine == null) {
        break missingId;
      }

      id = R.id.btn_blocked_unblock;
      Button unblockButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (unblockButton == null) {
        break missingId;
      }

      // No lookup is done here: the row is the root cast to RelativeLayout. A root of another type
      // therefore fails with ClassCastException rather than with the missing-view error.
      RelativeLayout blockedRow = (RelativeLayout) rootView;

      id = R.id.tv_blocked_date;
      TextView blockedDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (blockedDate == null) {
        break missingId;
      }

      id = R.id.tv_blocked_username;
      TextView blockedUsername = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (blockedUsername == null) {
        break missingId;
      }

      return new BlockedItemBinding(blockedRow, breakLine, unblockButton, blockedRow,
          blockedDate, blockedUsername);
    }
    // This line is reached only through a break, so id still holds the lookup that failed. For
    // example, if both tv_blocked_date and tv_blocked_username are absent, the lookup order means
    // the message names tv_blocked_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
