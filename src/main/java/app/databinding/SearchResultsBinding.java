/*
 * Gives typed access to a search results panel. A ConstraintLayout root holds a scroll view, three
 * result cards for favorites, history and results, and a card shown for offline results. The class
 * has only bind, which finds two cards, casts the root as container, then finds the scroll view
 * and the last two cards. It throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.uk.rennelia.gaydar.R;

import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.ResultCardView;

import androidx.viewbinding.ViewBindings;

public final class SearchResultsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ResultCardView favoriteResultView;

  @NonNull
  public final CardView offlineResultView;

  /**
   * Holds the same ConstraintLayout as the root, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ScrollView scrollViewResults;

  @NonNull
  public final ResultCardView searchHistoryResultsView;

  @NonNull
  public final ResultCardView searchResultView;

  private SearchResultsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ResultCardView favoriteResultView, @NonNull CardView offlineResultView,
      @NonNull ConstraintLayout container, @NonNull ScrollView scrollViewResults,
      @NonNull ResultCardView searchHistoryResultsView, @NonNull ResultCardView searchResultView) {
    this.rootView = rootView;
    this.favoriteResultView = favoriteResultView;
    this.offlineResultView = offlineResultView;
    this.container = container;
    this.scrollViewResults = scrollViewResults;
    this.searchHistoryResultsView = searchHistoryResultsView;
    this.searchResultView = searchResultView;
  }

  @NonNull
  public static SearchResultsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.favoriteResultView;
      // The generic lookup casts on assignment. A view at favoriteResultView that is not a
      // ResultCardView therefore throws ClassCastException rather than being reported as missing.
      ResultCardView favoriteResultView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteResultView == null) {
        break missingId;
      }

      id = R.id.offlineResultView;
      // Only CardView is required here, so any CardView subclass is accepted for the offline card.
      CardView offlineResultView = ViewBindings.findChildViewById(rootView, id);
      if (offlineResultView == null) {
        break missingId;
      }

      // The cast comes after the first two lookups. A missing favorite or offline card is reported
      // even when the root has the wrong type.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.scroll_view_results;
      ScrollView scrollViewResults = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewResults == null) {
        break missingId;
      }

      id = R.id.searchHistoryResultsView;
      ResultCardView searchHistoryResultsView = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryResultsView == null) {
        break missingId;
      }

      id = R.id.searchResultView;
      ResultCardView searchResultView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultView == null) {
        break missingId;
      }

      return new SearchResultsBinding((ConstraintLayout) rootView, favoriteResultView,
          offlineResultView, container, scrollViewResults, searchHistoryResultsView,
          searchResultView);
    }
    // Example: if searchHistoryResultsView and searchResultView are both missing, the first three
    // lookups pass, the break happens at searchHistoryResultsView, and its name alone is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
