/*
 * Turns an inflated chat-upgrade row into typed references for its button, inner layout and text.
 * bind looks up the three child ids in order, builds the object only when all are present, and
 * otherwise throws naming the missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class ChatUpgradeItemBinding {
  private final RelativeLayout rootView;

  public final Button upgradeButton;

  /**
   * Child layout found by id below the root, so it is a different view from the root returned by
   * getRoot.
   */
  public final RelativeLayout upgradeItemLayout;

  public final TextView viewMoreChatsText;

  private ChatUpgradeItemBinding(RelativeLayout rootView, Button upgradeButton,
      RelativeLayout upgradeItemLayout, TextView viewMoreChatsText) {
    this.rootView = rootView;
    this.upgradeButton = upgradeButton;
    this.upgradeItemLayout = upgradeItemLayout;
    this.viewMoreChatsText = viewMoreChatsText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ChatUpgradeItemBinding bind(View rootView) {
    int id;
    // Lookups run in a fixed order, so when several ids are absent the message names the first one
    // reached: btn_chat_upgrade, then rl_chat_upgrade_item, then tv_view_more_chats.
    missingId: {
      id = R.id.btn_chat_upgrade;
      Button upgradeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      id = R.id.rl_chat_upgrade_item;
      RelativeLayout upgradeItemLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (upgradeItemLayout == null) {
        break missingId;
      }

      id = R.id.tv_view_more_chats;
      TextView viewMoreChatsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewMoreChatsText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the item view is not a RelativeLayout.
      return new ChatUpgradeItemBinding((RelativeLayout) rootView, upgradeButton, upgradeItemLayout,
          viewMoreChatsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
