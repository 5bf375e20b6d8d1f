/*
 * Gives typed access to one row of the chat list. The row holds a circular profile image, three
 * status icons, name and date text, message text and count, and a swipe-result panel with an
 * action label and text. The class has only bind, which expects a row already inflated with a
 * RelativeLayout root. bind runs fourteen lookups in a fixed order and throws a
 * NullPointerException naming the first missing id. Unlike the screen bindings, this class has no
 * field that aliases the root, which is reachable only through the private rootView.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiAppCompatTextView;

import co.uk.rennelia.gaydar.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBindings;

public final class ItemChatListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconFavorite;

  @NonNull
  public final ImageView iconOnLine;

  @NonNull
  public final ImageView iconReplied;

  @NonNull
  public final CircleImageView imgProfile;

  @NonNull
  public final RelativeLayout itemContent;

  /**
   * Filled from the id lyt_msgNameDate. The field after it comes from lyt_msgTextCount.
   */
  @NonNull
  public final RelativeLayout layoutMsgNameDate;

  @NonNull
  public final RelativeLayout layoutMsgTextCount;

  /**
   * The swipe result panel and its two texts come from their own ids, so they must exist in the
   * row tree even when the row is not swiped.
   */
  @NonNull
  public final LinearLayout swipeResultContent;

  @NonNull
  public final TextView swipedAction;

  @NonNull
  public final TextView swipedText;

  @NonNull
  public final TextView tvMessagesCount;

  /**
   * Must be an EmojiAppCompatTextView in the row tree. The generic lookup casts on assignment, so
   * a plain TextView under txtMessage throws ClassCastException rather than reporting a missing
   * id.
   */
  @NonNull
  public final EmojiAppCompatTextView txtMessage;

  @NonNull
  public final TextView txtMessageDate;

  @NonNull
  public final TextView txtMessageUserName;

  private ItemChatListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconFavorite,
      @NonNull ImageView iconOnLine, @NonNull ImageView iconReplied,
      @NonNull CircleImageView imgProfile, @NonNull RelativeLayout itemContent,
      @NonNull RelativeLayout layoutMsgNameDate, @NonNull RelativeLayout layoutMsgTextCount,
      @NonNull LinearLayout swipeResultContent, @NonNull TextView swipedAction,
      @NonNull TextView swipedText, @NonNull TextView tvMessagesCount,
      @NonNull EmojiAppCompatTextView txtMessage, @NonNull TextView txtMessageDate,
      @NonNull TextView txtMessageUserName) {
    this.rootView = rootView;
    this.iconFavorite = iconFavorite;
    this.iconOnLine = iconOnLine;
    this.iconReplied = iconReplied;
    this.imgProfile = imgProfile;
    this.itemContent = itemContent;
    this.layoutMsgNameDate = layoutMsgNameDate;
    this.layoutMsgTextCount = layoutMsgTextCount;
    this.swipeResultContent = swipeResultContent;
    this.swipedAction = swipedAction;
    this.swipedText = swipedText;
    this.tvMessagesCount = tvMessagesCount;
    this.txtMessage = txtMessage;
    this.txtMessageDate = txtMessageDate;
    this.txtMessageUserName = txtMessageUserName;
  }

  @NonNull
  public static ItemChatListBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // The lookups run in the order of the fields. The first null breaks out with id set to that
    // view's id, so later views are never searched.
    missingId: {
      id = R.id.iconFavorite;
      ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (iconFavorite == null) {
        break missingId;
      }

      id = R.id.iconOnLine;
      ImageView iconOnLine = ViewBindings.findChildViewById(rootView, id);
      if (iconOnLine == null) {
        break missingId;
      }

      id = R.id.iconReplied;
      ImageView iconReplied = ViewBindings.findChildViewById(rootView, id);
      if (iconReplied == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      // The profile image must be a CircleImageView. Any other ImageView subclass at this id fails
      // the implicit cast.
      CircleImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.item_content;
      RelativeLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.lyt_msgNameDate;
      RelativeLayout layoutMsgNameDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsgNameDate == null) {
        break missingId;
      }

      id = R.id.lyt_msgTextCount;
      RelativeLayout layoutMsgTextCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsgTextCount == null) {
        break missingId;
      }

      id = R.id.swipe_result_content;
      LinearLayout swipeResultContent = ViewBindings.findChildViewById(rootView, id);
      if (swipeResultContent == null) {
        break missingId;
      }

      id = R.id.swiped_action;
      TextView swipedAction = ViewBindings.findChildViewById(rootView, id);
      if (swipedAction == null) {
        break missingId;
      }

      id = R.id.swiped_text;
      TextView swipedText = ViewBindings.findChildViewById(rootView, id);
      if (swipedText == null) {
        break missingId;
      }

      id = R.id.tvMessagesCount;
      TextView tvMessagesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMessagesCount == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      EmojiAppCompatTextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtMessageDate;
      TextView txtMessageDate = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageDate == null) {
        break missingId;
      }

      id = R.id.txtMessageUserName;
      TextView txtMessageUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageUserName == null) {
        break missingId;
      }

      // The root is cast only here, after all fourteen children were found. A row whose root is
      // not a RelativeLayout therefore fails only when every child is present.
      return new ItemChatListBinding((RelativeLayout) rootView, iconFavorite, iconOnLine,
          iconReplied, imgProfile, itemContent, layoutMsgNameDate, layoutMsgTextCount,
          swipeResultContent, swipedAction, swipedText, tvMessagesCount, txtMessage, txtMessageDate,
          txtMessageUserName);
    }
    // Example: if swiped_action is absent, the first eight lookups succeed, id becomes
    // R.id.swiped_action, and the exception text ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
