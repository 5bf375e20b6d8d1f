/*
 * bind finds the TextView under R.id.simpleToolbarTitle and uses the root as both rootView and
 * toolbar. When the title is missing, it throws NullPointerException with the id's resource name.
 * The layout root must be a Toolbar, or the cast fails.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/**
 * Has no inflate or getRoot; bind is its only entry point, and the private constructor only stores
 * what bind passes.
 */
public final class SimpleToolbarDuplicateBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView simpleToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private SimpleToolbarDuplicateBinding(@NonNull Toolbar rootView,
      @NonNull TextView simpleToolbarTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.simpleToolbarTitle = simpleToolbarTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SimpleToolbarDuplicateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.simpleToolbarTitle;
      TextView simpleToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (simpleToolbarTitle == null) {
        break missingId;
      }

      // The root view itself is the toolbar.
      Toolbar toolbar = (Toolbar) rootView;

      // Both Toolbar arguments are the same root object; a root that is not a Toolbar fails with
      // ClassCastException only after the title was found.
      return new SimpleToolbarDuplicateBinding((Toolbar) rootView, simpleToolbarTitle, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
