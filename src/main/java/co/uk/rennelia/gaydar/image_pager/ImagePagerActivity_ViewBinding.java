/*
 * Binds five ImagePagerActivity fields: the images container, toolbar, drag-to-close layout, view
 * pager and dot indicator tabs. It assigns each one the result of m2.a_2.c on the source view,
 * passing the field label and expected view class.
 */
package co.uk.rennelia.gaydar.image_pager;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.utils.views.DragToCloseLayout;
import co.uk.rennelia.gaydar.utils.views.HackyViewPager;

import com.google.android.material.tabs.TabLayout;

import m2.a_2;

public class ImagePagerActivity_ViewBinding implements Unbinder {
  /**
   * The target is used only inside this constructor and is not stored, so this binding has no
   * later handle on the activity.
   */
  public ImagePagerActivity_ViewBinding(ImagePagerActivity target, View source) {
    target.rl_images_container = a_2.c(source, 2131362789, "field 'rl_images_container'", RelativeLayout.class);
    target.mToolbarView = a_2.c(source, 2131363064, "field 'mToolbarView'", Toolbar.class);
    target.mDragLayout = a_2.c(source, 2131362134, "field 'mDragLayout'", DragToCloseLayout.class);
    target.mViewPager = a_2.c(source, 2131363281, "field 'mViewPager'", HackyViewPager.class);
    target.tl_image_dots = a_2.c(source, 2131363058, "field 'tl_image_dots'", TabLayout.class);
  }

  /**
   * Empty: no target reference is held, so the five fields set by the constructor stay assigned
   * after this call.
   */
  @Override
  public void unbind() {
  }
}
