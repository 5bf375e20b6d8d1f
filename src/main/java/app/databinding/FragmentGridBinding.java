/*
 * Binds the grid layout, rooted at a CoordinatorLayout, to typed fields for several views: an ad
 * view, an alternate ad container, an included search filter bar, an empty-state layout and its
 * text, a RecyclerView and a SwipeRefreshLayout. inflate loads R.layout.fragment_grid and hands
 * the root to bind. bind fetches seven children by id in a fixed order and builds the instance, or
 * throws NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public final class FragmentGridBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdManagerAdView gridAdView;

  @NonNull
  public final FrameLayout gridAltAdView;

  /**
   * Nested binding for the included search filter layout, built in bind from the view found under
   * R.id.inc_filter_search_bar.
   */
  @NonNull
  public final SearchFilterBinding inclFilterSearchBar;

  @NonNull
  public final RelativeLayout rlEmptyView;

  @NonNull
  public final RecyclerView rvGridFragment;

  /**
   * Unlike the gallery bindings, this swipe-refresh view is a child found by id, not the root, so
   * it is a different object from getRoot.
   */
  @NonNull
  public final SwipeRefreshLayout srlGridFragment;

  @NonNull
  public final TextView tvEmptyView;

  private FragmentGridBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdManagerAdView gridAdView, @NonNull FrameLayout gridAltAdView,
      @NonNull SearchFilterBinding inclFilterSearchBar, @NonNull RelativeLayout rlEmptyView,
      @NonNull RecyclerView rvGridFragment, @NonNull SwipeRefreshLayout srlGridFragment,
      @NonNull TextView tvEmptyView) {
    this.rootView = rootView;
    this.gridAdView = gridAdView;
    this.gridAltAdView = gridAltAdView;
    this.inclFilterSearchBar = inclFilterSearchBar;
    this.rlEmptyView = rlEmptyView;
    this.rvGridFragment = rvGridFragment;
    this.srlGridFragment = srlGridFragment;
    this.tvEmptyView = tvEmptyView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not parent, comes back; parent only lends
    // layout params, and addView below attaches when asked.
    View root = inflater.inflate(R.layout.fragment_grid, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    // Each id is stored before its lookup, so after a break id holds the first missing one in this
    // order: gridAdView, gridAltAdView, inc_filter_search_bar, rl_EmptyView, rv_GridFragment,
    // srl_GridFragment, tv_empty_view.
    missingId: {
      id = R.id.gridAdView;
      AdManagerAdView gridAdView = ViewBindings.findChildViewById(rootView, id);
      if (gridAdView == null) {
        break missingId;
      }

      id = R.id.gridAltAdView;
      FrameLayout gridAltAdView = ViewBindings.findChildViewById(rootView, id);
      if (gridAltAdView == null) {
        break missingId;
      }

      id = R.id.inc_filter_search_bar;
      View incFilterSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (incFilterSearchBar == null) {
        break missingId;
      }
      // Runs only after the null check above, so SearchFilterBinding.bind always gets the included
      // layout's root and never null.
      SearchFilterBinding binding_incFilterSearchBar = SearchFilterBinding.bind(incFilterSearchBar);

      id = R.id.rl_EmptyView;
      RelativeLayout rlEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyView == null) {
        break missingId;
      }

      id = R.id.rv_GridFragment;
      RecyclerView rvGridFragment = ViewBindings.findChildViewById(rootView, id);
      if (rvGridFragment == null) {
        break missingId;
      }

      id = R.id.srl_GridFragment;
      SwipeRefreshLayout srlGridFragment = ViewBindings.findChildViewById(rootView, id);
      if (srlGridFragment == null) {
        break missingId;
      }

      id = R.id.tv_empty_view;
      TextView tvEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyView == null) {
        break missingId;
      }

      // The cast assumes a CoordinatorLayout root; any other root type throws ClassCastException
      // after all seven lookups succeed.
      return new FragmentGridBinding((CoordinatorLayout) rootView, gridAdView, gridAltAdView,
          binding_incFilterSearchBar, rlEmptyView, rvGridFragment, srlGridFragment, tvEmptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
