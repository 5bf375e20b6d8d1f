/*
 * Gives typed access to the hotspots activity layout: an add button, a Mapbox MapView, a hint text
 * and a nested toolbar binding. inflate creates the tree from R.layout.activity_hotspots and hands
 * its root to bind. bind looks up each child by id and builds the object only when all are found;
 * otherwise it throws, naming the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.uk.rennelia.gaydar.R;

import com.mapbox.mapboxsdk.maps.MapView;

import androidx.viewbinding.ViewBindings;

public final class HotspotsBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final Button addHotspotButton;

  @NonNull
  public final MapView mapView;

  /**
   * Holds a binding for the included toolbar rather than a View.
   */
  @NonNull
  public final ToolbarSupportBinding toolbar;

  @NonNull
  public final TextView hintText;

  private HotspotsBinding(@NonNull RelativeLayout rootLayout, @NonNull Button addHotspotButton,
      @NonNull MapView mapView, @NonNull ToolbarSupportBinding toolbar,
      @NonNull TextView hintText) {
    this.rootLayout = rootLayout;
    this.addHotspotButton = addHotspotButton;
    this.mapView = mapView;
    this.toolbar = toolbar;
    this.hintText = hintText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static HotspotsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotspotsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag and the addView below give the root layout params from parent without the
    // inflater attaching it; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_hotspots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotspotsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btn_add_hotspot;
      Button addHotspotButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addHotspotButton == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.toolbar_hotspots;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is checked and bound before the hint text is searched, so a layout lacking
      // both reports toolbar_hotspots.
      ToolbarSupportBinding binding_toolbar = ToolbarSupportBinding.bind(toolbar);

      id = R.id.tv_hotspot_hint;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails here with ClassCastException.
      return new HotspotsBinding((RelativeLayout) rootView, addHotspotButton, mapView,
          binding_toolbar, hintText);
    }
    // id is definitely assigned at this point, because the block can only be left by a break, and
    // each break follows an assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
