/*
 * Inflates or wraps the support-ticket toolbar layout, whose root is the Toolbar itself, and
 * exposes it with an attach ImageButton and a send Button. inflate builds the tree and hands it to
 * bind. bind checks the two buttons in order and throws, naming the first ID it cannot find;
 * otherwise the private constructor stores the views in final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/** Binds layout/toolbar_support_ticket.xml. */
public final class ToolbarSupportTicketBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton attachButton;

  @NonNull
  public final Button sendButton;

  private ToolbarSupportTicketBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar toolbar,
      @NonNull ImageButton attachButton,
      @NonNull Button sendButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.attachButton = attachButton;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSupportTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSupportTicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation passes false, so the parent only supplies layout params. The root is attached by
    // addView only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_support_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSupportTicketBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the toolbar, so it is cast rather than searched for. toolbar and rootView are
      // the same object.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbarBtnAttach;
      // The search covers children of the toolbar only. The result is cast to ImageButton on
      // assignment, so a view of another class under toolbarBtnAttach throws ClassCastException.
      ImageButton attachButton = ViewBindings.findChildViewById(rootView, id);
      if (attachButton == null) {
        break missingId;
      }

      id = R.id.toolbarBtnSend;
      // Typed as Button, not ImageButton. Because ImageButton does not extend Button, the view
      // under toolbarBtnSend must be a Button or a subclass of it, or the assignment throws
      // ClassCastException.
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      return new ToolbarSupportTicketBinding((Toolbar) rootView, toolbar, attachButton, sendButton);
    }
    // Reached only through a break. For example, if the attach button is found but the send button
    // is not, id is toolbarBtnSend and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
