/*
 * Holds typed references to the full-screen image layout's photo view and progress bar. inflate()
 * builds R.layout.activity_imageview_full_screen and hands its root to bind(), which finds both
 * children by ID and throws if either is absent. Because the constructor is private and only
 * bind() calls it, every field is non-null once an instance exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

import com.github.chrisbanes.photoview.PhotoView;

public final class FullScreenImageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final ProgressBar loadingProgress;

  private FullScreenImageBinding(@NonNull RelativeLayout rootView, @NonNull PhotoView ivPhoto,
      @NonNull ProgressBar pbLoadingPicture) {
    this.rootView = rootView;
    this.photoView = ivPhoto;
    this.loadingProgress = pbLoadingPicture;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullScreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullScreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here, and attaching is done by hand below, so calling
    // with attachToParent true and a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_imageview_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullScreenImageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first missing view: if iv_photo is
    // present but pb_loadingPicture is absent, the message names pb_loadingPicture.
    missingId: {
      id = R.id.iv_photo;
      PhotoView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.pb_loadingPicture;
      ProgressBar pbLoadingPicture = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingPicture == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException after
      // both lookups have succeeded.
      return new FullScreenImageBinding((RelativeLayout) rootView, ivPhoto, pbLoadingPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
