/*
 * Bind-only holder for a search bar layout. With no inflate() or getRoot(), the caller passes an
 * existing view whose children include the clear button, search text field, back arrow and
 * location label. bind() fetches each of these by ID in that order. The first missing ID ends the
 * bind with a NullPointerException naming it.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

public final class SearchBarBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView buttonTravelSearchClear;

  @NonNull
  public final EditText edittextSearch;

  @NonNull
  public final ImageView ivSearchBarBack;

  @NonNull
  public final TextView tvTravelLocation;

  private SearchBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView buttonTravelSearchClear, @NonNull EditText edittextSearch,
      @NonNull ImageView ivSearchBarBack, @NonNull TextView tvTravelLocation) {
    this.rootView = rootView;
    this.buttonTravelSearchClear = buttonTravelSearchClear;
    this.edittextSearch = edittextSearch;
    this.ivSearchBarBack = ivSearchBarBack;
    this.tvTravelLocation = tvTravelLocation;
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup, so if edittext_search is missing the message names
      // edittext_search, not button_travel_search_clear.
      id = R.id.button_travel_search_clear;
      ImageView buttonTravelSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonTravelSearchClear == null) {
        break missingId;
      }

      id = R.id.edittext_search;
      EditText edittextSearch = ViewBindings.findChildViewById(rootView, id);
      if (edittextSearch == null) {
        break missingId;
      }

      id = R.id.iv_search_bar_back;
      ImageView ivSearchBarBack = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchBarBack == null) {
        break missingId;
      }

      id = R.id.tv_travel_location;
      TextView tvTravelLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvTravelLocation == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; the cast runs only after all four lookups succeed.
      return new SearchBarBinding((RelativeLayout) rootView, buttonTravelSearchClear, edittextSearch,
          ivSearchBarBack, tvTravelLocation);
    }
    // Reached only via a break, with id on the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
