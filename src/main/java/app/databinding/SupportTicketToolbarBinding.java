/*
 * Binds a support-ticket toolbar layout whose root is a Toolbar with a title, an attach
 * ImageButton and a send Button. bind casts the root first, then looks up the three children by
 * id. It either builds the instance or throws NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/**
 * Created only through bind; there is no inflate or getRoot.
 */
public final class SupportTicketToolbarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView supportTicketToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton toolbarBtnAttach;

  @NonNull
  public final Button toolbarBtnSend;

  private SupportTicketToolbarBinding(@NonNull Toolbar rootView,
      @NonNull TextView supportTicketToolbarTitle, @NonNull Toolbar toolbar,
      @NonNull ImageButton toolbarBtnAttach, @NonNull Button toolbarBtnSend) {
    this.rootView = rootView;
    this.supportTicketToolbarTitle = supportTicketToolbarTitle;
    this.toolbar = toolbar;
    this.toolbarBtnAttach = toolbarBtnAttach;
    this.toolbarBtnSend = toolbarBtnSend;
  }

  @NonNull
  public static SupportTicketToolbarBinding bind(@NonNull View rootView) {
    // The root view itself is the toolbar.
    Toolbar toolbar = (Toolbar) rootView;

    // The Toolbar cast above runs before any lookup, so a wrong root type fails with
    // ClassCastException before a missing child can be reported.
    int id;
    missingId: {
      id = R.id.supportTicketToolbarTitle;
      TextView supportTicketToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (supportTicketToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbarBtnAttach;
      ImageButton toolbarBtnAttach = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBtnAttach == null) {
        break missingId;
      }

      id = R.id.toolbarBtnSend;
      Button toolbarBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBtnSend == null) {
        break missingId;
      }

      // The one cast Toolbar fills both the rootView and toolbar slots. The lookup order (title,
      // attach, send) decides which id a failure names.
      return new SupportTicketToolbarBinding(toolbar, supportTicketToolbarTitle, toolbar,
          toolbarBtnAttach, toolbarBtnSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
