/*
 * Fills BlockedListFragment's fields for the empty-state layout, its text, the swipe-to-refresh
 * container, the blocked-profile list and the browse button by looking each view up by id in the
 * fragment's inflated view.
 */
package co.uk.rennelia.gaydar.blocked_list;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import m2.RequiredViewFinder;

public class BlockedListFragment_ViewBinding implements Unbinder {

    /**
     * Runs through ButterKnife.bind in onCreateView before setupList, so every view that setupList
     * touches is already assigned.
     */
    public BlockedListFragment_ViewBinding(BlockedListFragment target, View source) {
        target.rl_EmptyView = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_EmptyView, "field 'rl_EmptyView'", RelativeLayout.class);
        target.tv_empty_view = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tv_empty_view'", TextView.class);
        target.swipeRefreshLayout = RequiredViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = RequiredViewFinder.findRequiredViewAsType(source, R.id.rv_blocked_list, "field 'mRecyclerView'", RecyclerView.class);
        target.btn_browse_grid = RequiredViewFinder.findRequiredViewAsType(source, R.id.btn_browse_grid, "field 'btn_browse_grid'", Button.class);
    }

    /**
     * Leaves the fields set; BlockedListFragment clears them itself in onDestroy.
     */
    @Override
    public void unbind() {
    }

}
