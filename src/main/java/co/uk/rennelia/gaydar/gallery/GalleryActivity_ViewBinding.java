/*
 * Finds the toolbar, title text view, segmented group and pager inside an inflated view and stores
 * each in the matching field of a GalleryActivity, so the activity can use them without looking
 * them up itself.
 */
package co.uk.rennelia.gaydar.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.views.NonSwipeableViewPager;

import info.hoang8f.android.segmented.SegmentedGroup;

import bindings.RequiredViewFinder;

public class GalleryActivity_ViewBinding implements Unbinder {
  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    target.mToolbar = RequiredViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tv_toolbar_title = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.sg_pub_private = RequiredViewFinder.findRequiredViewAsType(source, R.id.sg_pub_private, "field 'sg_pub_private'", SegmentedGroup.class);
    target.pictures_viewpager = RequiredViewFinder.findRequiredViewAsType(source, R.id.pictures_viewpager, "field 'pictures_viewpager'", NonSwipeableViewPager.class);
  }

  /**
   * Does nothing, so the activity's fields keep pointing at the bound views after unbind.
   */
  @Override
  public void unbind() {
  }
}
