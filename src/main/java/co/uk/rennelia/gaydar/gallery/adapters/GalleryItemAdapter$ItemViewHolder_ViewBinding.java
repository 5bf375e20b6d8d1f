/*
 * Fills the five view fields of a gallery row holder (the row layout, image, delete icon, adult
 * badge and loading spinner) from the row's inflated view.
 */
package co.uk.rennelia.gaydar.gallery.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import bindings.RequiredViewFinder;

public class GalleryItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Every field is required, so source must be the row root that holds all five ids.
   */
  public GalleryItemAdapter$ItemViewHolder_ViewBinding(GalleryItemAdapter.ItemViewHolder target,
      View source) {
    target.rl_gallery_item = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_gallery_item, "field 'rl_gallery_item'", RelativeLayout.class);
    target.iv_user_image = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_user_image, "field 'iv_user_image'", ImageView.class);
    target.iv_photo_delete = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_photo_delete, "field 'iv_photo_delete'", ImageView.class);
    target.iv_adult_picture = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_adult_picture, "field 'iv_adult_picture'", ImageView.class);
    target.pb_loading = RequiredViewFinder.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
  }

  /**
   * Leaves the holder's fields set; nothing is released here.
   */
  @Override
  public void unbind() {
  }
}
