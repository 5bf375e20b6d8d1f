/*
 * Fills FendazoFragment's six annotated view fields from an inflated view by resource id, and
 * clears them again on unbind. The constructor does every lookup at once, so the fields are set
 * before the fragment uses them. unbind may run only once per binding.
 */
package co.uk.rennelia.gaydar.fendazo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;

import viewbinding.RequiredViewFinder;

/**
 * Binds each annotated field of FendazoFragment from the inflated layout by id.
 */
public class FendazoFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the bindings as cleared.
   */
  private FendazoFragment target;

  public FendazoFragment_ViewBinding(FendazoFragment target, View source) {
    this.target = target;

    // Each lookup is given the view id, a text naming the target field and the class that field
    // expects.
    target.mToolbar = RequiredViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tv_FendazoToolbarTitle = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_tabs_toolbar, "field 'tv_FendazoToolbarTitle'", TextView.class);
    target.fendazo_tablayout = RequiredViewFinder.findRequiredViewAsType(source, R.id.fendazo_tablayout, "field 'fendazo_tablayout'", TabLayout.class);
    target.fendazo_viewpager = RequiredViewFinder.findRequiredViewAsType(source, R.id.fendazo_viewpager, "field 'fendazo_viewpager'", ViewPager.class);
    target.mPublisherAdView = RequiredViewFinder.findRequiredViewAsType(source, R.id.publisherAdView, "field 'mPublisherAdView'", PublisherAdView.class);
    target.mAltAdsView = RequiredViewFinder.findRequiredViewAsType(source, R.id.altAdFrameLayout, "field 'mAltAdsView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FendazoFragment target = this.target;
    // A second unbind throws IllegalStateException rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what lets the check above catch a repeated call.
    this.target = null;

    // Nulling each view field drops the fragment's references to the views of the layout.
    target.mToolbar = null;
    target.tv_FendazoToolbarTitle = null;
    target.fendazo_tablayout = null;
    target.fendazo_viewpager = null;
    target.mPublisherAdView = null;
    target.mAltAdsView = null;
  }
}
