/*
 * Assigns ViewsFragment's ten view fields from the inflated view. Each view is looked up by its
 * R.id constant and cast to the field's widget type through RequiredViewFinder, with the field
 * name passed as a label. unbind is empty, so the fields keep their references.
 */
package co.uk.rennelia.gaydar.views;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import binding.RequiredViewFinder;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;

public class ViewsFragment_ViewBinding implements Unbinder {
    public ViewsFragment_ViewBinding(ViewsFragment frag, View view) {
        frag.mToolbar = RequiredViewFinder.findViewAsType(view, R.id.fragment_views_toolbar, "field 'mToolbar'", Toolbar.class);
        frag.tv_ViewsToolbarTitle = RequiredViewFinder.findViewAsType(view, R.id.tv_toolbarViewsTitle, "field 'tv_ViewsToolbarTitle'", TextView.class);
        frag.views_tablayout = RequiredViewFinder.findViewAsType(view, R.id.views_tablayout, "field 'views_tablayout'", TabLayout.class);
        frag.views_viewpager = RequiredViewFinder.findViewAsType(view, R.id.views_viewpager, "field 'views_viewpager'", ViewPager.class);
        frag.rl_guest_advert_container = RequiredViewFinder.findViewAsType(view, R.id.rl_guest_advert_container, "field 'rl_guest_advert_container'", RelativeLayout.class);
        frag.tv_advert_title = RequiredViewFinder.findViewAsType(view, R.id.tv_advert_title, "field 'tv_advert_title'", TextView.class);
        frag.tv_advert_text1 = RequiredViewFinder.findViewAsType(view, R.id.tv_advert_text1, "field 'tv_advert_text1'", TextView.class);
        // These two views feed the AdsManager that ViewsFragment builds in onCreateView and in
        // getAdsManager.
        frag.mPublisherAdView = RequiredViewFinder.findViewAsType(view, R.id.mPublisherAdView, "field 'mPublisherAdView'", PublisherAdView.class);
        frag.mAltAdsView = RequiredViewFinder.findViewAsType(view, R.id.mAltAdsView, "field 'mAltAdsView'", FrameLayout.class);
        frag.btn_views_vip_upgrade = RequiredViewFinder.findViewAsType(view, R.id.btn_views_vip_upgrade, "field 'btn_views_vip_upgrade'", Button.class);
    }

    /**
     * Nothing is released here; ViewsFragment clears its ad view fields itself in onDestroy.
     */
    @Override
    public void unbind() {
    }
}
