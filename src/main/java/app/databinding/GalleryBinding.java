/*
 * Gives typed, final access to the gallery activity layout: a pager, two radio buttons, their
 * segmented group and a toolbar. inflate builds the tree from R.layout.activity_gallery and passes
 * its root to bind. bind finds each child by id and constructs the object only when every one is
 * present; otherwise it throws, naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.HackyViewPager;

import info.hoang8f.android.segmented.SegmentedGroup;

import androidx.viewbinding.ViewBindings;

public final class GalleryBinding {
  /**
   * Root of the inflated tree, kept private and read through getRoot.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final HackyViewPager picturesPager;

  @NonNull
  public final RadioButton privateRadio;

  @NonNull
  public final RadioButton publicRadio;

  @NonNull
  public final SegmentedGroup visibilityGroup;

  /**
   * Nested binding built from the toolbar's own view, not the toolbar View itself.
   */
  @NonNull
  public final ToolbarSupportBinding toolbar;

  private GalleryBinding(@NonNull RelativeLayout rootLayout,
      @NonNull HackyViewPager picturesPager, @NonNull RadioButton privateRadio,
      @NonNull RadioButton publicRadio, @NonNull SegmentedGroup visibilityGroup,
      @NonNull ToolbarSupportBinding toolbar) {
    this.rootLayout = rootLayout;
    this.picturesPager = picturesPager;
    this.privateRadio = privateRadio;
    this.publicRadio = publicRadio;
    this.visibilityGroup = visibilityGroup;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent while leaving
    // attachment to the step below; attachToParent true needs a non-null parent, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.pictures_viewpager;
      HackyViewPager picturesPager = (HackyViewPager) ViewBindings.findChildViewById(rootView, id);
      if (picturesPager == null) {
        break missingId;
      }

      id = R.id.rb_private_g;
      RadioButton privateRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (privateRadio == null) {
        break missingId;
      }

      id = R.id.rb_public_g;
      RadioButton publicRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (publicRadio == null) {
        break missingId;
      }

      id = R.id.sg_pub_private;
      SegmentedGroup visibilityGroup = (SegmentedGroup) ViewBindings.findChildViewById(rootView, id);
      if (visibilityGroup == null) {
        break missingId;
      }

      id = R.id.toolbar_gallery;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Built only after the null check, so the nested bind always receives a real view.
      ToolbarSupportBinding binding_toolbar = ToolbarSupportBinding.bind(toolbar);

      // The root cast comes last, so a root that is not a RelativeLayout throws ClassCastException
      // only after all five children were found.
      return new GalleryBinding((RelativeLayout) rootView, picturesPager, privateRadio, publicRadio,
          visibilityGroup, binding_toolbar);
    }
    // Only the first missing id in check order is reported: with both rb_public_g and
    // toolbar_gallery absent, id still holds R.id.rb_public_g. The label and this local share the
    // name missingId without clashing, because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
