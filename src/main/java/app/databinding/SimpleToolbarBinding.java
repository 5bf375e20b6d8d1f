/*
 * Binds a toolbar layout whose root is a Toolbar holding one title TextView. bind looks up the
 * title by id, reuses the root as the toolbar field, and throws NullPointerException naming the id
 * if the title is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/**
 * There is no inflate or getRoot here; instances come only from bind on an already inflated view.
 */
public final class SimpleToolbarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView simpleToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private SimpleToolbarBinding(@NonNull Toolbar rootView, @NonNull TextView simpleToolbarTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.simpleToolbarTitle = simpleToolbarTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SimpleToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.simpleToolbarTitle;
      TextView simpleToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (simpleToolbarTitle == null) {
        break missingId;
      }

      // The root view itself is the toolbar.
      Toolbar toolbar = (Toolbar) rootView;

      // The Toolbar cast comes after the title lookup, so a missing title is reported first even
      // when the root is not a Toolbar. rootView and toolbar receive the same object.
      return new SimpleToolbarBinding((Toolbar) rootView, simpleToolbarTitle, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
