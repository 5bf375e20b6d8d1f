/*
 * Binds the gallery layout, whose root is a SwipeRefreshLayout, to typed fields. inflate creates
 * the tree from R.layout.fragment_gallery and passes the root to bind. bind fetches nine children
 * by id and hands them, with the root, to the private constructor. The root is exposed twice,
 * through getRoot and through the swipeRefreshLayout field, and both are the same object. A
 * missing child stops bind with a NullPointerException naming that child's id, so no instance ever
 * has a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.CircleProgressBar;

public final class FragmentGalleryBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final Button btnAddPictures;

  @NonNull
  public final CircleProgressBar cpCircularProgressBar;

  /**
   * Held as a plain View, so callers get only View methods on it without a cast; bind checks only
   * that it exists.
   */
  @NonNull
  public final View galleryBottomAnchor;

  @NonNull
  public final ImageView ivGalleryMain;

  @NonNull
  public final RecyclerView rvGalleryFragment;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ScrollView svGallery;

  @NonNull
  public final TextView tvGalleryEditHint;

  @NonNull
  public final TextView tvGalleryPicturesLimit;

  @NonNull
  public final TextView tvPhotoGuidelines;

  private FragmentGalleryBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Button btnAddPictures, @NonNull CircleProgressBar cpCircularProgressBar,
      @NonNull View galleryBottomAnchor, @NonNull ImageView ivGalleryMain,
      @NonNull RecyclerView rvGalleryFragment, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull ScrollView svGallery, @NonNull TextView tvGalleryEditHint,
      @NonNull TextView tvGalleryPicturesLimit, @NonNull TextView tvPhotoGuidelines) {
    this.rootView = rootView;
    this.btnAddPictures = btnAddPictures;
    this.cpCircularProgressBar = cpCircularProgressBar;
    this.galleryBottomAnchor = galleryBottomAnchor;
    this.ivGalleryMain = ivGalleryMain;
    this.rvGalleryFragment = rvGalleryFragment;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.svGallery = svGallery;
    this.tvGalleryEditHint = tvGalleryEditHint;
    this.tvGalleryPicturesLimit = tvGalleryPicturesLimit;
    this.tvPhotoGuidelines = tvPhotoGuidelines;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, not parent. parent still
    // supplies layout params, and the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    // Needs a non-null parent whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    // id is overwritten before each lookup, so on a break it names the first view, in this order,
    // that was not found. For example, if both rv_GalleryFragment and sv_gallery are absent, the
    // message names rv_GalleryFragment.
    missingId: {
      id = R.id.btn_add_pictures;
      Button btnAddPictures = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPictures == null) {
        break missingId;
      }

      id = R.id.cp_circular_progressBar;
      CircleProgressBar cpCircularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (cpCircularProgressBar == null) {
        break missingId;
      }

      id = R.id.gallery_bottom_anchor;
      View galleryBottomAnchor = ViewBindings.findChildViewById(rootView, id);
      if (galleryBottomAnchor == null) {
        break missingId;
      }

      id = R.id.iv_gallery_main;
      ImageView ivGalleryMain = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryMain == null) {
        break missingId;
      }

      id = R.id.rv_GalleryFragment;
      RecyclerView rvGalleryFragment = ViewBindings.findChildViewById(rootView, id);
      if (rvGalleryFragment == null) {
        break missingId;
      }

      // No lookup here because the root itself is the swipe-refresh container. If the layout root
      // is another type, this cast throws ClassCastException rather than the missing-view error.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.sv_gallery;
      ScrollView svGallery = ViewBindings.findChildViewById(rootView, id);
      if (svGallery == null) {
        break missingId;
      }

      id = R.id.tv_gallery_edit_hint;
      TextView tvGalleryEditHint = ViewBindings.findChildViewById(rootView, id);
      if (tvGalleryEditHint == null) {
        break missingId;
      }

      id = R.id.tv_gallery_pictures_limit;
      TextView tvGalleryPicturesLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvGalleryPicturesLimit == null) {
        break missingId;
      }

      id = R.id.tv_photo_guidlines;
      TextView tvPhotoGuidelines = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoGuidelines == null) {
        break missingId;
      }

      // The root is cast a second time for the private field; both casts see the same object, so
      // rootView and swipeRefreshLayout are identical.
      return new FragmentGalleryBinding((SwipeRefreshLayout) rootView, btnAddPictures,
          cpCircularProgressBar, galleryBottomAnchor, ivGalleryMain, rvGalleryFragment,
          swipeRefreshLayout, svGallery, tvGalleryEditHint, tvGalleryPicturesLimit,
          tvPhotoGuidelines);
    }
    // Converts the failing id to its resource name for the message; reached only through a break
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
