/*
 * Binds the gallery picker layout, rooted at a SwipeRefreshLayout, to typed fields for two radio
 * buttons, their segmented group, a RecyclerView and an included toolbar. inflate loads
 * R.layout.fragment_gallery_picker and delegates to bind. bind looks up each child by id, casts
 * the root for the swipeRefreshLayout field, and wraps the toolbar view in its own
 * GalleryPickerToolbarBinding. Any null lookup ends in a NullPointerException naming the missing
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class FragmentGalleryPickerBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RadioButton rbPrivateG;

  @NonNull
  public final RadioButton rbPublicG;

  @NonNull
  public final SegmentedGroup rgGalleryPics;

  @NonNull
  public final RecyclerView rvIcons;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * A nested binding object rather than a View, built in bind from the view found under
   * R.id.toolbarGalleryPicker.
   */
  @NonNull
  public final GalleryPickerToolbarBinding toolbarGalleryPicker;

  private FragmentGalleryPickerBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RadioButton rbPrivateG, @NonNull RadioButton rbPublicG,
      @NonNull SegmentedGroup rgGalleryPics, @NonNull RecyclerView rvIcons,
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull GalleryPickerToolbarBinding toolbarGalleryPicker) {
    this.rootView = rootView;
    this.rbPrivateG = rbPrivateG;
    this.rbPublicG = rbPublicG;
    this.rgGalleryPics = rgGalleryPics;
    this.rvIcons = rvIcons;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbarGalleryPicker = toolbarGalleryPicker;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; parent, when given, only
    // supplies layout params until the addView below.
    View root = inflater.inflate(R.layout.fragment_gallery_picker, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryPickerBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    // The lookups of rb_private_g, rb_public_g, rg_gallery_pics, rv_icons and toolbarGalleryPicker
    // run in that order, and the first one that comes back null is the id reported below.
    missingId: {
      id = R.id.rb_private_g;
      RadioButton rbPrivateG = ViewBindings.findChildViewById(rootView, id);
      if (rbPrivateG == null) {
        break missingId;
      }

      id = R.id.rb_public_g;
      RadioButton rbPublicG = ViewBindings.findChildViewById(rootView, id);
      if (rbPublicG == null) {
        break missingId;
      }

      id = R.id.rg_gallery_pics;
      SegmentedGroup rgGalleryPics = ViewBindings.findChildViewById(rootView, id);
      if (rgGalleryPics == null) {
        break missingId;
      }

      id = R.id.rv_icons;
      RecyclerView rvIcons = ViewBindings.findChildViewById(rootView, id);
      if (rvIcons == null) {
        break missingId;
      }

      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.toolbarGalleryPicker;
      // Only the included toolbar's root view is looked up here, and it is checked for null before
      // GalleryPickerToolbarBinding.bind receives it, so that call never sees null.
      View toolbarGalleryPicker = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGalleryPicker == null) {
        break missingId;
      }
      GalleryPickerToolbarBinding binding_toolbarGalleryPicker = GalleryPickerToolbarBinding.bind(toolbarGalleryPicker);

      // rootView and swipeRefreshLayout are passed the same object, cast twice.
      return new FragmentGalleryPickerBinding((SwipeRefreshLayout) rootView, rbPrivateG, rbPublicG,
          rgGalleryPics, rvIcons, swipeRefreshLayout, binding_toolbarGalleryPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
