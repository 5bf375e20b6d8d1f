/*
 * Gives typed access to the blocked-list screen: a swipe-to-refresh root holding a list, an
 * empty-state panel with icon and texts, and a browse button. inflate builds the view tree from
 * the blocked-list layout and passes it to bind. bind looks up each required child by id and
 * throws a NullPointerException naming the first one that is absent. The object keeps only these
 * view references, so callers read its public fields once it has been built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class BlockedFragmentBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final Button btnBrowseGrid;

  @NonNull
  public final ImageView ivBlockedEmptyIc;

  @NonNull
  public final RelativeLayout rlEmptyView;

  @NonNull
  public final RecyclerView rvBlockedFragment;

  /**
   * Holds the same object as the root passed to bind, under a second name, so it is always the
   * instance getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvBlockedEmpty;

  @NonNull
  public final TextView tvEmptyView;

  private BlockedFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Button btnBrowseGrid, @NonNull ImageView ivBlockedEmptyIc,
      @NonNull RelativeLayout rlEmptyView, @NonNull RecyclerView rvBlockedFragment,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView tvBlockedEmpty,
      @NonNull TextView tvEmptyView) {
    this.rootView = rootView;
    this.btnBrowseGrid = btnBrowseGrid;
    this.ivBlockedEmptyIc = ivBlockedEmptyIc;
    this.rlEmptyView = rlEmptyView;
    this.rvBlockedFragment = rvBlockedFragment;
    this.refreshLayout = refreshLayout;
    this.tvBlockedEmpty = tvBlockedEmpty;
    this.tvEmptyView = tvEmptyView;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated with attachToParent false, so the parent only supplies layout parameters,
   * and is then added by hand when the flag is set. A true flag with a null parent fails at
   * addView.
   */
  @NonNull
  public static BlockedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_blocked_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockedFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // A failed lookup breaks out of this block with id still holding the failing id, which the
    // code after the block then names. A full pass returns from inside the block and never reaches
    // the throw.
    missingId: {
      id = R.id.btn_browse_grid;
      Button btnBrowseGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnBrowseGrid == null) {
        break missingId;
      }

      id = R.id.iv_blocked_empty_ic;
      ImageView ivBlockedEmptyIc = ViewBindings.findChildViewById(rootView, id);
      if (ivBlockedEmptyIc == null) {
        break missingId;
      }

      id = R.id.rl_EmptyView;
      RelativeLayout rlEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyView == null) {
        break missingId;
      }

      id = R.id.rv_BlockedFragment;
      RecyclerView rvBlockedFragment = ViewBindings.findChildViewById(rootView, id);
      if (rvBlockedFragment == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up. A root that is not a SwipeRefreshLayout
      // throws ClassCastException here instead of the missing-view error.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tv_blocked_empty;
      TextView tvBlockedEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockedEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty_view;
      TextView tvEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyView == null) {
        break missingId;
      }

      return new BlockedFragmentBinding((SwipeRefreshLayout) rootView, btnBrowseGrid,
          ivBlockedEmptyIc, rlEmptyView, rvBlockedFragment, refreshLayout, tvBlockedEmpty,
          tvEmptyView);
    }
    // Example: if only rl_EmptyView is absent, the first two lookups succeed, id ends as
    // R.id.rl_EmptyView, and the message gives that id's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
