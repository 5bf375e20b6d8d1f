/*
 * Binds fragment_travel_tab, combining four plain views with three nested bindings for the search
 * bar, search header and search results includes. inflate builds the tree and passes the root to
 * bind. For each include, bind first checks that the include root exists, then hands it to that
 * include's own bind. Only the three-argument inflate exists, so callers must always state a
 * parent and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class TravelTabBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout mapGridFrame;

  @NonNull
  public final ImageView travelBackground;

  @NonNull
  public final RelativeLayout travelSearchResultsLayout;

  @NonNull
  public final SearchBarBinding travelSearchBar;

  @NonNull
  public final TravelSearchHeaderBinding travelSearchHeader;

  @NonNull
  public final SearchResultsBinding travelResults;

  @NonNull
  public final TextView noDestinationsText;

  private TravelTabBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout mapGridFrame,
      @NonNull ImageView travelBackground,
      @NonNull RelativeLayout travelSearchResultsLayout,
      @NonNull SearchBarBinding travelSearchBar,
      @NonNull TravelSearchHeaderBinding travelSearchHeader,
      @NonNull SearchResultsBinding travelResults, @NonNull TextView noDestinationsText) {
    this.rootView = rootView;
    this.mapGridFrame = mapGridFrame;
    this.travelBackground = travelBackground;
    this.travelSearchResultsLayout = travelSearchResultsLayout;
    this.travelSearchBar = travelSearchBar;
    this.travelSearchHeader = travelSearchHeader;
    this.travelResults = travelResults;
    this.noDestinationsText = noDestinationsText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root. Because attaching is done afterwards
    // with addView, a true attachToParent needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_travel_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TravelTabBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.fl_mapGridFrame;
      FrameLayout mapGridFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapGridFrame == null) {
        break missingId;
      }

      id = R.id.iv_travel_background;
      ImageView travelBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (travelBackground == null) {
        break missingId;
      }

      id = R.id.rl_travel_search_results;
      RelativeLayout travelSearchResultsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (travelSearchResultsLayout == null) {
        break missingId;
      }

      id = R.id.travel_search_bar;
      // Include roots are fetched as plain View. The null check here reports travel_search_bar if
      // the include is absent, while problems inside it surface from the nested bind.
      View travelSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (travelSearchBar == null) {
        break missingId;
      }
      SearchBarBinding binding_travelSearchBar = SearchBarBinding.bind(travelSearchBar);

      id = R.id.travel_search_header;
      View travelSearchHeader = ViewBindings.findChildViewById(rootView, id);
      if (travelSearchHeader == null) {
        break missingId;
      }
      // TravelSearchHeaderBinding.bind casts this view to RelativeLayout and looks up the clear
      // button and header text. The include's root must therefore be a RelativeLayout containing
      // both ids, or binding this tab fails.
      TravelSearchHeaderBinding binding_travelSearchHeader = TravelSearchHeaderBinding.bind(travelSearchHeader);

      id = R.id.travel_search_results;
      View travelResults = ViewBindings.findChildViewById(rootView, id);
      if (travelResults == null) {
        break missingId;
      }
      SearchResultsBinding binding_travelResults = SearchResultsBinding.bind(travelResults);

      // This view is checked after the three nested binds, so a failure in any include is reported
      // before a missing tv_no_travel_destinations.
      id = R.id.tv_no_travel_destinations;
      TextView noDestinationsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noDestinationsText == null) {
        break missingId;
      }

      return new TravelTabBinding((RelativeLayout) rootView, mapGridFrame, travelBackground,
          travelSearchResultsLayout, binding_travelSearchBar, binding_travelSearchHeader,
          binding_travelResults, noDestinationsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
