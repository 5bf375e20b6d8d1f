/*
 * Looks up ten views of the favourites layout by id and stores them in fields of the given
 * FavouritesFragment, then clears those fields in unbind. Each lookup passes RequiredViewFinder
 * the source view, the view id, a label naming the target field and the class the view is cast to.
 */
package co.uk.rennelia.gaydar.favourites;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;

import viewbinding.RequiredViewFinder;

public class FavouritesFragment_ViewBinding implements Unbinder {
    /**
     * Held from construction until the first unbind; null afterwards.
     */
    private FavouritesFragment target;

    public FavouritesFragment_ViewBinding(FavouritesFragment target, View source) {
        this.target = target;
        target.favourites_tablayout = RequiredViewFinder.findRequiredViewAsType(source, R.id.favourites_tablayout, "field 'favourites_tablayout'", TabLayout.class);
        target.favourites_viewpager = RequiredViewFinder.findRequiredViewAsType(source, R.id.favourites_viewpager, "field 'favourites_viewpager'", ViewPager.class);
        target.rl_guest_advert_container = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_guest_advert_container, "field 'rl_guest_advert_container'", RelativeLayout.class);
        target.rl_favs_online = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_favs_online, "field 'rl_favs_online'", RelativeLayout.class);
        target.tv_favs_online1 = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_favs_online1, "field 'tv_favs_online1'", TextView.class);
        target.tv_favs_online_count = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_favs_online_count, "field 'tv_favs_online_count'", TextView.class);
        target.tv_favs_online2 = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_favs_online2, "field 'tv_favs_online2'", TextView.class);
        target.btn_favs_vip_upgrade = RequiredViewFinder.findRequiredViewAsType(source, R.id.btn_favs_vip_upgrade, "field 'btn_favs_vip_upgrade'", Button.class);
        target.mPublisherAdView = RequiredViewFinder.findRequiredViewAsType(source, R.id.publisherAdView, "field 'mPublisherAdView'", PublisherAdView.class);
        target.mAltAdsView = RequiredViewFinder.findRequiredViewAsType(source, R.id.alt_ads_view, "field 'mAltAdsView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        FavouritesFragment target = this.target;
        // A second unbind finds the target already null and throws IllegalStateException instead
        // of returning quietly, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored reference is cleared before the fields, so the binding keeps no hold on the
        // fragment after unbinding.
        this.target = null;

        target.favourites_tablayout = null;
        target.favourites_viewpager = null;
        target.rl_guest_advert_container = null;
        target.rl_favs_online = null;
        target.tv_favs_online1 = null;
        target.tv_favs_online_count = null;
        target.tv_favs_online2 = null;
        target.btn_favs_vip_upgrade = null;
        target.mPublisherAdView = null;
        target.mAltAdsView = null;
    }
}
