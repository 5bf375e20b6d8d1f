/*
 * Binds the image pager screen. inflate() builds R.layout.activity_image_pager, and bind()
 * resolves the drag-to-close root, the images container, the tab strip, the pager and an included
 * toolbar layout. The toolbar is wrapped in its own ToolbarImagePagerBinding, so its children are
 * reached through toolbarImagePager rather than directly. A missing view stops construction with a
 * NullPointerException naming its ID, so a returned binding has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.DragToCloseLayout;
import co.uk.rennelia.gaydar.utils.views.HackyViewPager;

import com.google.android.material.tabs.TabLayout;

public final class ImagePagerBinding {
  @NonNull
  private final DragToCloseLayout rootView;

  /**
   * Same object as rootView, so the root is reachable both under this name and through getRoot().
   */
  @NonNull
  public final DragToCloseLayout dragLayout;

  @NonNull
  public final RelativeLayout rlImagesContainer;

  @NonNull
  public final TabLayout imageDots;

  @NonNull
  public final ToolbarImagePagerBinding toolbarImagePager;

  @NonNull
  public final HackyViewPager fullImagesPager;

  private ImagePagerBinding(@NonNull DragToCloseLayout rootView,
      @NonNull DragToCloseLayout dragLayout, @NonNull RelativeLayout rlImagesContainer,
      @NonNull TabLayout tlImageDots, @NonNull ToolbarImagePagerBinding toolbarImagePager,
      @NonNull HackyViewPager vpFullImages) {
    this.rootView = rootView;
    this.dragLayout = dragLayout;
    this.rlImagesContainer = rlImagesContainer;
    this.imageDots = tlImageDots;
    this.toolbarImagePager = toolbarImagePager;
    this.fullImagesPager = vpFullImages;
  }

  @NonNull
  public DragToCloseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_pager, parent, false);
    if (attachToParent) {
      // Parent must be non-null when attachToParent is true; otherwise it is used only so the
      // inflater can build LayoutParams for the root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast first rather than looked up, because the child-ID search skips the root
      // view itself. A root that is not a DragToCloseLayout throws ClassCastException before any
      // lookup runs.
      DragToCloseLayout dragLayout = (DragToCloseLayout) rootView;

      id = R.id.rl_images_container;
      RelativeLayout rlImagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlImagesContainer == null) {
        break missingId;
      }

      id = R.id.tl_image_dots;
      TabLayout tlImageDots = ViewBindings.findChildViewById(rootView, id);
      if (tlImageDots == null) {
        break missingId;
      }

      id = R.id.toolbarImagePager;
      View toolbarImagePager = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImagePager == null) {
        break missingId;
      }
      // Delegates to the nested binding, which checks the included layout's own children. It can
      // throw its own missing-view exception even though the include tag itself was found.
      ToolbarImagePagerBinding binding_toolbarImagePager = ToolbarImagePagerBinding.bind(toolbarImagePager);

      id = R.id.vp_full_images;
      HackyViewPager vpFullImages = ViewBindings.findChildViewById(rootView, id);
      if (vpFullImages == null) {
        break missingId;
      }

      return new ImagePagerBinding((DragToCloseLayout) rootView, dragLayout, rlImagesContainer,
          tlImageDots, binding_toolbarImagePager, vpFullImages);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
