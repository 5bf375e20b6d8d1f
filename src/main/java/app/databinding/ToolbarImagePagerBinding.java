/*
 * Inflates or wraps the image-pager toolbar layout, whose root is the Toolbar itself and which has
 * no other bound child. inflate creates the view and passes it to bind. bind cannot fail on a
 * missing ID, because it looks nothing up.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import co.uk.rennelia.gaydar.R;

/** Binds layout/toolbar_image_pager.xml. */
public final class ToolbarImagePagerBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarImagePagerBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarImagePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarImagePagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation passes false, so the parent only supplies layout params. Attaching by addView
    // happens only when attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_image_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarImagePagerBinding bind(@NonNull View rootView) {
    // The only check is this cast: a root that is not an androidx Toolbar throws
    // ClassCastException. After it, toolbar and rootView are the same object.
    Toolbar toolbar = (Toolbar) rootView;

    return new ToolbarImagePagerBinding((Toolbar) rootView, toolbar);
  }
}
