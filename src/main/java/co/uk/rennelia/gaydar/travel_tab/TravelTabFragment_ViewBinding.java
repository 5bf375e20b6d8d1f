/*
 * Wires the bound fields of TravelTabFragment to views found under the given source view, one
 * field per view id. Twelve fields go through Utils.c with the id, a field description and the
 * expected view class, and the two plain View fields use Utils.findRequiredView instead.
 */
package co.uk.rennelia.gaydar.travel_tab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import co.uk.rennelia.gaydar.utils.Utils;

import co.uk.rennelia.gaydar.R;

import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.ResultView;

/**
 * Implements Unbinder so the fragment's ButterKnife.bind call in onCreateView can create and
 * return it.
 */
public class TravelTabFragment_ViewBinding implements Unbinder {
  /**
   * Every field must be assigned here before setupListeners runs, since that method uses the
   * fields without null checks.
   */
  public TravelTabFragment_ViewBinding(TravelTabFragment target, View source) {
    target.iv_search_bar_back = Utils.c(source, R.id.iv_search_bar_back, "field 'iv_search_bar_back'", ImageView.class);
    target.searchEditText = Utils.c(source, R.id.edt_search, "field 'searchEditText'", EditText.class);
    target.tv_travel_location = Utils.c(source, R.id.tv_travel_location, "field 'tv_travel_location'", TextView.class);
    target.clearButton = Utils.c(source, R.id.iv_search_bar_clear, "field 'clearButton'", ImageView.class);
    target.travel_search_header = Utils.findRequiredView(source, R.id.search_header, "field 'travel_search_header'");
    target.tvTravelSearchHeader = Utils.c(source, R.id.tv_history_header, "field 'tvTravelSearchHeader'", TextView.class);
    target.clearDestinationsButton = Utils.c(source, R.id.btn_clear_destinations, "field 'clearDestinationsButton'", Button.class);
    target.tvNoDestinations = Utils.c(source, R.id.tv_no_destinations, "field 'tvNoDestinations'", TextView.class);
    target.rlTravelSearchResults = Utils.c(source, R.id.rl_search_results, "field 'rlTravelSearchResults'", RelativeLayout.class);
    target.searchHistoryView = Utils.c(source, R.id.rv_search_history, "field 'searchHistoryView'", ResultView.class);
    target.resultScrollView = Utils.c(source, R.id.sv_search_results, "field 'resultScrollView'", ScrollView.class);
    target.offlineResultView = Utils.findRequiredView(source, R.id.view_offline_search, "field 'offlineResultView'");
    target.searchResultView = Utils.c(source, R.id.rv_search_results, "field 'searchResultView'", ResultView.class);
    target.starredView = Utils.c(source, R.id.rv_starred_results, "field 'starredView'", ResultView.class);
  }

  /**
   * Leaves the target's fields as they are; the fragment clears them itself in onDestroy.
   */
  @Override
  public void unbind() {
  }
}
