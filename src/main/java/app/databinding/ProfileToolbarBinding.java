/*
 * Inflates or wraps the profile toolbar layout, whose root view is itself the Toolbar, and exposes
 * it together with the gallery and micro-payments ImageButtons. inflate builds the tree and hands
 * it to bind. bind checks both buttons in order and throws, naming the first ID it cannot find;
 * otherwise it stores the views in final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/** Binds layout/profile_toolbar.xml. */
public final class ProfileToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar profileToolbar;

  @NonNull
  public final ImageButton galleryButton;

  @NonNull
  public final ImageButton microPaymentsButton;

  private ProfileToolbarBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar profileToolbar,
      @NonNull ImageButton galleryButton,
      @NonNull ImageButton microPaymentsButton) {
    this.rootView = rootView;
    this.profileToolbar = profileToolbar;
    this.galleryButton = galleryButton;
    this.microPaymentsButton = microPaymentsButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation passes false, so the parent only supplies layout params. If attachToParent is
    // true, addView attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the toolbar, so it is cast rather than searched for. profileToolbar and
      // rootView end up as the same object.
      Toolbar profileToolbar = (Toolbar) rootView;

      id = R.id.gallery_button;
      // The search covers only views below the root, so this ID must belong to a child of the
      // toolbar. A view there that is not an ImageButton throws ClassCastException on assignment.
      ImageButton galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.micro_payments_button;
      ImageButton microPaymentsButton = ViewBindings.findChildViewById(rootView, id);
      if (microPaymentsButton == null) {
        break missingId;
      }

      return new ProfileToolbarBinding((Toolbar) rootView, profileToolbar, galleryButton, microPaymentsButton);
    }
    // Reached only through a break. id then names the missing button; for example, it is
    // micro_payments_button when the gallery button was found but the second button was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
