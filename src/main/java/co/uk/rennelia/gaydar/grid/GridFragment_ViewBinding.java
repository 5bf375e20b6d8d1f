/*
 * Connects a GridFragment's view fields to the views in its inflated layout. The constructor looks
 * each one up by id in source and checks it against the declared widget type. The fields cover the
 * empty-state panel, the swipe-to-refresh list, the app bar with its search and filter controls,
 * the filter container and two ad slots. It must run after the layout exists, since every lookup
 * reads from source; unbind leaves the fields set.
 */
package co.uk.rennelia.gaydar.grid;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import co.uk.rennelia.gaydar.utils.Utils;

import co.uk.rennelia.gaydar.R;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.appbar.AppBarLayout;

public class GridFragment_ViewBinding implements Unbinder {
  public GridFragment_ViewBinding(GridFragment target, View source) {
    target.rl_EmptyView = Utils.findRequiredViewAsType(source, R.id.rl_EmptyView, "field 'rl_EmptyView'", RelativeLayout.class);
    target.tv_empty_view = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tv_empty_view'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Field and id names differ here and on the next line: mRecyclerView reads
    // fastadapter_recycler_view and appBarLayout reads appbar_layout, so renaming a layout id
    // means editing the matching line, not the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fastadapter_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.search_appbar = Utils.findRequiredViewAsType(source, R.id.search_appbar, "field 'search_appbar'", Toolbar.class);
    target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    target.ib_filter = Utils.findRequiredViewAsType(source, R.id.ib_filter, "field 'ib_filter'", ImageButton.class);
    target.tv_filter_by = Utils.findRequiredViewAsType(source, R.id.tv_filter_by, "field 'tv_filter_by'", TextView.class);
    target.appbar_searchView = Utils.findRequiredViewAsType(source, R.id.appbar_searchView, "field 'appbar_searchView'", SearchView.class);
    // rl_filter_actions is typed as LinearLayout despite its prefix, so the layout's view must be
    // of that type.
    target.rl_filter_actions = Utils.findRequiredViewAsType(source, R.id.rl_filter_actions, "field 'rl_filter_actions'", LinearLayout.class);
    target.tv_filter_clear = Utils.findRequiredViewAsType(source, R.id.tv_filter_clear, "field 'tv_filter_clear'", TextView.class);
    target.tv_filter_apply = Utils.findRequiredViewAsType(source, R.id.tv_filter_apply, "field 'tv_filter_apply'", TextView.class);
    target.fl_filter_container = Utils.findRequiredViewAsType(source, R.id.fl_filter_container, "field 'fl_filter_container'", FrameLayout.class);
    // The ad slot is read from ads_view, and the alternative ad container from grid_alt_ad_Layout
    // with its capital L.
    target.mPublisherAdView = Utils.findRequiredViewAsType(source, R.id.ads_view, "field 'mPublisherAdView'", PublisherAdView.class);
    target.mAltAdsView = Utils.findRequiredViewAsType(source, R.id.grid_alt_ad_Layout, "field 'mAltAdsView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
