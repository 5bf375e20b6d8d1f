/*
 * Gives typed access to a toolbar layout whose root view is the Toolbar itself and which holds one
 * required TextView. Both inflate overloads end in bind, which looks the child up once and keeps
 * both views in final fields for the caller.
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

/** Binds layout/toolbar_title.xml. */
public final class ToolbarTitleBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar actionToolbar;

  @NonNull
  public final TextView titleText;

  private ToolbarTitleBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar actionToolbar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionToolbar = actionToolbar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates detached and adds the view by hand afterwards, so bind sees the same root
    // whether or not it was attached.
    View root = inflater.inflate(R.layout.toolbar_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTitleBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every missing child one shared exit to the error path, with id
    // holding the lookup that failed.
    missingId: {
      // The root is the toolbar, so actionToolbar and rootView are the same object; a root of any
      // other type fails here with ClassCastException.
      Toolbar actionToolbar = (Toolbar) rootView;

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ToolbarTitleBinding((Toolbar) rootView, actionToolbar, titleText);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
