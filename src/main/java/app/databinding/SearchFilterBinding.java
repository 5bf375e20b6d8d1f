/*
 * Gives typed access to a search and filter layout whose root is an AppBarLayout. It holds a
 * toolbar with a SearchView, a filter button, a filter menu with apply, filter-by and clear texts,
 * and an included filter section wrapped as a nested SearchFiltersBinding. Only bind is provided,
 * so the caller inflates or includes the layout and passes its root. bind casts the root, then
 * looks up ten children in order. It builds the binding only when all are present; otherwise it
 * throws, naming the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import co.uk.rennelia.gaydar.R;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class SearchFilterBinding {
  /**
   * The same instance as appBar, since both come from the one root cast.
   */
  @NonNull
  private final AppBarLayout rootAppBar;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ImageButton filterButton;

  /**
   * Nested binding for the included filters section.
   */
  @NonNull
  public final SearchFiltersBinding filterView;

  @NonNull
  public final LinearLayout filterContainer;

  /**
   * bind casts rl_filter_actions to LinearLayout, so the view with that id must be one, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout filterActions;

  @NonNull
  public final RelativeLayout filterMenu;

  @NonNull
  public final Toolbar searchToolbar;

  @NonNull
  public final TextView applyText;

  @NonNull
  public final TextView filterByText;

  @NonNull
  public final TextView clearText;

  private SearchFilterBinding(@NonNull AppBarLayout rootAppBar, @NonNull AppBarLayout appBar,
      @NonNull SearchView searchView, @NonNull ImageButton filterButton,
      @NonNull SearchFiltersBinding filterView, @NonNull LinearLayout filterContainer,
      @NonNull LinearLayout filterActions, @NonNull RelativeLayout filterMenu,
      @NonNull Toolbar searchToolbar, @NonNull TextView applyText, @NonNull TextView filterByText,
      @NonNull TextView clearText) {
    this.rootAppBar = rootAppBar;
    this.appBar = appBar;
    this.searchView = searchView;
    this.filterButton = filterButton;
    this.filterView = filterView;
    this.filterContainer = filterContainer;
    this.filterActions = filterActions;
    this.filterMenu = filterMenu;
    this.searchToolbar = searchToolbar;
    this.applyText = applyText;
    this.filterByText = filterByText;
    this.clearText = clearText;
  }

  @NonNull
  public static SearchFilterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // This cast runs before id is ever set, so a root that is not an AppBarLayout throws
      // ClassCastException rather than reaching the missing-id path.
      AppBarLayout appBar = (AppBarLayout) rootView;

      id = R.id.appbar_searchView;
      SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.ib_filter;
      ImageButton filterButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.inc_view_filter;
      View filterView = ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }
      // Bound only after the null check; if SearchFiltersBinding.bind throws, ll_filter and later
      // ids are never searched.
      SearchFiltersBinding binding_filterView = SearchFiltersBinding.bind(filterView);

      id = R.id.ll_filter;
      LinearLayout filterContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.rl_filter_actions;
      LinearLayout filterActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterActions == null) {
        break missingId;
      }

      id = R.id.rl_filter_menu;
      RelativeLayout filterMenu = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterMenu == null) {
        break missingId;
      }

      id = R.id.search_appbar;
      Toolbar searchToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }

      id = R.id.tv_filter_apply;
      TextView applyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (applyText == null) {
        break missingId;
      }

      id = R.id.tv_filter_by;
      TextView filterByText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterByText == null) {
        break missingId;
      }

      id = R.id.tv_filter_clear;
      TextView clearText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      // rootView is cast a second time here, so the first two arguments are the same view.
      return new SearchFilterBinding((AppBarLayout) rootView, appBar, searchView, filterButton,
          binding_filterView, filterContainer, filterActions, filterMenu, searchToolbar,
          applyText, filterByText, clearText);
    }
    // Example: with tv_filter_by and tv_filter_clear both absent, the break fires at tv_filter_by,
    // so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
