/*
 * Wraps an already inflated travel search header; there is no inflate method. TravelTabBinding
 * builds one by passing its travel_search_header include root to bind. bind finds the clear button
 * and header text by id, and the root doubles as searchHeaderLayout, so rootView and
 * searchHeaderLayout are the same object.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class TravelSearchHeaderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final RelativeLayout searchHeaderLayout;

  @NonNull
  public final TextView headerText;

  private TravelSearchHeaderBinding(@NonNull RelativeLayout rootView, @NonNull Button clearButton,
      @NonNull RelativeLayout searchHeaderLayout, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.searchHeaderLayout = searchHeaderLayout;
    this.headerText = headerText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelSearchHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.button_travel_destinations_clear;
      Button clearButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // This value is taken from the root with no lookup, so this step cannot trigger the
      // missing-view error. A root of another type throws ClassCastException.
      RelativeLayout searchHeaderLayout = (RelativeLayout) rootView;

      id = R.id.tv_travel_search_header;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      return new TravelSearchHeaderBinding((RelativeLayout) rootView, clearButton,
          searchHeaderLayout, headerText);
    }
    // For example, a header whose tv_travel_search_header is absent reports that id, even though
    // the clear button was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
