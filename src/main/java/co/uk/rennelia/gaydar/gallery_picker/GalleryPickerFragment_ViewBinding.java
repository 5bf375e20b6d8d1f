/*
 * Assigns the picker fragment's grid, toolbar, send button, segmented group and refresh layout
 * from its inflated view, with one required lookup per field.
 */
package co.uk.rennelia.gaydar.gallery_picker;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import bindings.RequiredViewFinder;

public class GalleryPickerFragment_ViewBinding implements Unbinder {
  public GalleryPickerFragment_ViewBinding(GalleryPickerFragment target, View source) {
    target.mRecyclerView = RequiredViewFinder.findRequiredViewAsType(source, 2131362836, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = RequiredViewFinder.findRequiredViewAsType(source, R.id.gallery_picker_toolbar, "field 'mToolbar'", Toolbar.class);
    target.toolbarBtnSend = RequiredViewFinder.findRequiredViewAsType(source, R.id.toolbarBtnSend, "field 'toolbarBtnSend'", Button.class);
    target.rg_gallery_pics = RequiredViewFinder.findRequiredViewAsType(source, R.id.rg_gallery_pics, "field 'rg_gallery_pics'", SegmentedGroup.class);
    target.swipeRefreshLayout = RequiredViewFinder.findRequiredViewAsType(source, 2131362951, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Empty, so the picker's fields are not cleared on unbind.
   */
  @Override
  public void unbind() {
  }
}
