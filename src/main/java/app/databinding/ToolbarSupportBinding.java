/*
 * Inflates or wraps the support toolbar layout, whose root is the Toolbar itself, and exposes it
 * with its title TextView. inflate builds the tree and hands the root to bind. bind looks up the
 * single required title ID and throws, naming it, if it is absent. Otherwise the constructor
 * stores both views, each also under a second field name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/** Binds layout/toolbar_support.xml. */
public final class ToolbarSupportBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  /** The same view as {@link #toolbar}, under the name other callers use. */
  @NonNull
  public final Toolbar toolbarView;

  /** The same view as {@link #title}, under the name other callers use. */
  @NonNull
  public final TextView titleView;

  private ToolbarSupportBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar toolbar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.title = title;
    // The alias fields are set from the same arguments as toolbar and title, so each pair always
    // refers to one view and can never diverge.
    this.toolbarView = toolbar;
    this.titleView = title;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation passes false, so the parent only supplies layout params. addView attaches the root
    // only when attachToParent is true, and needs a non-null parent then.
    View root = inflater.inflate(R.layout.toolbar_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSupportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the toolbar, so it is cast, not searched for. A root of another class throws
      // ClassCastException here, before the title lookup.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbar_support_title;
      // The title is searched for only among children of the toolbar, under toolbar_support_title.
      // A view there that is not a TextView throws ClassCastException on assignment.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ToolbarSupportBinding((Toolbar) rootView, toolbar, title);
    }
    // Reached only when the title lookup breaks out, so the message always names
    // toolbar_support_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
