/*
 * Resolves eight views of a GalleryFragment layout, from the swipe-refresh container and scroll
 * view to the add-pictures button, and writes each one into the fragment field of the same name
 * when constructed.
 */
package co.uk.rennelia.gaydar.gallery;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.CircleProgressBar;

import bindings.RequiredViewFinder;

public class GalleryFragment_ViewBinding implements Unbinder {
  /**
   * Lookups run in field order, each passing the field name as its description; if one throws, the
   * fields after it are left unassigned.
   */
  public GalleryFragment_ViewBinding(GalleryFragment target, View source) {
    target.swipeRefreshLayout = RequiredViewFinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.sv_gallery = RequiredViewFinder.findRequiredViewAsType(source, R.id.sv_gallery, "field 'sv_gallery'", ScrollView.class);
    target.mRecyclerView = RequiredViewFinder.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.iv_gallery_main = RequiredViewFinder.findRequiredViewAsType(source, R.id.iv_gallery_main, "field 'iv_gallery_main'", ImageView.class);
    target.tv_photo_guidlines = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_photo_guidlines, "field 'tv_photo_guidlines'", TextView.class);
    target.tv_gallery_pictures_limit = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_gallery_pictures_limit, "field 'tv_gallery_pictures_limit'", TextView.class);
    // The progress bar is requested as the app's own CircleProgressBar class rather than a
    // framework widget type.
    target.cp_circular_progressBar = RequiredViewFinder.findRequiredViewAsType(source, R.id.cp_circular_progressBar, "field 'cp_circular_progressBar'", CircleProgressBar.class);
    target.btn_add_pictures = RequiredViewFinder.findRequiredViewAsType(source, R.id.btn_add_pictures, "field 'btn_add_pictures'", Button.class);
  }

  /**
   * Empty body: no field is nulled, so the fragment keeps its view references after this call.
   */
  @Override
  public void unbind() {
  }
}
