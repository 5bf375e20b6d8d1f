/*
 * Inflates or wraps the toolbar_profile layout, whose root is the Toolbar itself, and exposes it
 * with a gallery ImageButton and a micro-payment ImageButton. inflate builds the tree and hands it
 * to bind. bind checks the two buttons in order and throws, naming the first ID it cannot find;
 * otherwise it fills the final fields through the private constructor.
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

/** Binds layout/toolbar_profile.xml. */
public final class ToolbarProfileBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton galleryButton;

  @NonNull
  public final ImageButton microPaymentButton;

  private ToolbarProfileBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar toolbar,
      @NonNull ImageButton galleryButton,
      @NonNull ImageButton microPaymentButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.galleryButton = galleryButton;
    this.microPaymentButton = microPaymentButton;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation passes false, so the parent only supplies layout params. The root is attached by
    // addView only when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.toolbar_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the toolbar, so it is cast rather than searched for. toolbar and rootView are
      // therefore one object.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.gallery_button;
      // The search covers only children of the toolbar, and the result is cast to ImageButton on
      // assignment, so a view of another class under this ID throws ClassCastException.
      ImageButton galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      // This layout's ID is micro_payment_button, singular. If the gallery button is found but
      // this one is not, the exception names micro_payment_button.
      id = R.id.micro_payment_button;
      ImageButton microPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (microPaymentButton == null) {
        break missingId;
      }

      return new ToolbarProfileBinding((Toolbar) rootView, toolbar, galleryButton, microPaymentButton);
    }
    // Reached only through a break, with id naming the first missing button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
