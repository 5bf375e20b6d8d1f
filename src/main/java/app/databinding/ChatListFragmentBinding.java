/*
 * Gives typed access to the chat-list screen. A swipe-to-refresh root holds the list, an
 * empty-state panel, an email-verification panel, an ad container and a mark-all-read text.
 * inflate builds the tree from the chat-list layout and hands it to bind. bind performs thirteen
 * id lookups in a fixed order plus one cast of the root, and throws a NullPointerException naming
 * the first missing id. Every public field is set once in the constructor and shares no other
 * state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class ChatListFragmentBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final Button btnEmailNotVerified;

  /**
   * This field and the three after it are one image and three texts, named after the ids
   * email_not_verified_0 to email_not_verified_3 that bind looks them up by.
   */
  @NonNull
  public final ImageView emailNotVerified0;

  @NonNull
  public final TextView emailNotVerified1;

  @NonNull
  public final TextView emailNotVerified2;

  @NonNull
  public final TextView emailNotVerified3;

  @NonNull
  public final FrameLayout fragmentChatlistAdViewContainer;

  @NonNull
  public final RelativeLayout rlEmailVerification;

  @NonNull
  public final RelativeLayout rlEmptyView;

  @NonNull
  public final RelativeLayout rlyContainer;

  @NonNull
  public final RecyclerView rvChatlist;

  /**
   * Holds the same object as the root. bind obtains it by casting rather than by an id lookup.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvEmailSent;

  @NonNull
  public final TextView tvEmptyView;

  @NonNull
  public final TextView tvMarkAllRead;

  private ChatListFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Button btnEmailNotVerified, @NonNull ImageView emailNotVerified0,
      @NonNull TextView emailNotVerified1, @NonNull TextView emailNotVerified2,
      @NonNull TextView emailNotVerified3, @NonNull FrameLayout fragmentChatlistAdViewContainer,
      @NonNull RelativeLayout rlEmailVerification, @NonNull RelativeLayout rlEmptyView,
      @NonNull RelativeLayout rlyContainer, @NonNull RecyclerView rvChatlist,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView tvEmailSent,
      @NonNull TextView tvEmptyView, @NonNull TextView tvMarkAllRead) {
    this.rootView = rootView;
    this.btnEmailNotVerified = btnEmailNotVerified;
    this.emailNotVerified0 = emailNotVerified0;
    this.emailNotVerified1 = emailNotVerified1;
    this.emailNotVerified2 = emailNotVerified2;
    this.emailNotVerified3 = emailNotVerified3;
    this.fragmentChatlistAdViewContainer = fragmentChatlistAdViewContainer;
    this.rlEmailVerification = rlEmailVerification;
    this.rlEmptyView = rlEmptyView;
    this.rlyContainer = rlyContainer;
    this.rvChatlist = rvChatlist;
    this.refreshLayout = refreshLayout;
    this.tvEmailSent = tvEmailSent;
    this.tvEmptyView = tvEmptyView;
    this.tvMarkAllRead = tvMarkAllRead;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached so that parent still shapes the layout parameters, then attaches manually
   * when attachToParent is true. That case requires a non-null parent.
   */
  @NonNull
  public static ChatListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chatlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatListFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Each lookup searches only inside this rootView. Ids such as rl_EmptyView that other layouts
    // also use therefore resolve to this screen's own views.
    missingId: {
      id = R.id.btn_email_not_verified;
      Button btnEmailNotVerified = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailNotVerified == null) {
        break missingId;
      }

      id = R.id.email_not_verified_0;
      // The lookup result is assigned to an ImageView. A view of another class under this id
      // throws ClassCastException instead of taking the missing-id path.
      ImageView emailNotVerified0 = ViewBindings.findChildViewById(rootView, id);
      if (emailNotVerified0 == null) {
        break missingId;
      }

      id = R.id.email_not_verified_1;
      TextView emailNotVerified1 = ViewBindings.findChildViewById(rootView, id);
      if (emailNotVerified1 == null) {
        break missingId;
      }

      id = R.id.email_not_verified_2;
      TextView emailNotVerified2 = ViewBindings.findChildViewById(rootView, id);
      if (emailNotVerified2 == null) {
        break missingId;
      }

      id = R.id.email_not_verified_3;
      TextView emailNotVerified3 = ViewBindings.findChildViewById(rootView, id);
      if (emailNotVerified3 == null) {
        break missingId;
      }

      id = R.id.fragment_chatlist_adViewContainer;
      FrameLayout fragmentChatlistAdViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentChatlistAdViewContainer == null) {
        break missingId;
      }

      id = R.id.rl_email_verification;
      RelativeLayout rlEmailVerification = ViewBindings.findChildViewById(rootView, id);
      if (rlEmailVerification == null) {
        break missingId;
      }

      id = R.id.rl_EmptyView;
      RelativeLayout rlEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyView == null) {
        break missingId;
      }

      id = R.id.rly_container;
      RelativeLayout rlyContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlyContainer == null) {
        break missingId;
      }

      id = R.id.rv_chatlist;
      RecyclerView rvChatlist = ViewBindings.findChildViewById(rootView, id);
      if (rvChatlist == null) {
        break missingId;
      }

      // The cast comes after ten lookups. A root that is not a SwipeRefreshLayout surfaces as
      // ClassCastException only if those ten children were all found.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tv_email_sent;
      TextView tvEmailSent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailSent == null) {
        break missingId;
      }

      id = R.id.tv_empty_view;
      TextView tvEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyView == null) {
        break missingId;
      }

      id = R.id.tv_mark_all_read;
      TextView tvMarkAllRead = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkAllRead == null) {
        break missingId;
      }

      // rootView and refreshLayout both receive the cast root, so the binding holds one object
      // under two references.
      return new ChatListFragmentBinding((SwipeRefreshLayout) rootView, btnEmailNotVerified,
          emailNotVerified0, emailNotVerified1, emailNotVerified2, emailNotVerified3,
          fragmentChatlistAdViewContainer, rlEmailVerification, rlEmptyView, rlyContainer,
          rvChatlist, refreshLayout, tvEmailSent, tvEmptyView, tvMarkAllRead);
    }
    // Example: if tv_email_sent and tv_mark_all_read are both missing, the ten earlier lookups
    // succeed, the break happens at tv_email_sent, and only that id appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
