/*
 * Binds the views of fragment_fendazo into typed final fields. inflate creates the view tree and
 * hands its root to bind, which looks up the two ad views, the toolbar include, the tab layout and
 * the view pager in that order. The toolbar include's root is passed to
 * SimpleToolbarDuplicateBinding.bind, so this binding holds a nested binding rather than a raw
 * view. A missing view ends binding with a NullPointerException naming its id, and no instance is
 * built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import co.uk.rennelia.gaydar.R;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Binds fragment_fendazo. It uses the same gridAdView and gridAltAdView ids as fragment_views, plus
 * its own toolbar, tab and pager ids.
 */
public final class FendazoFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdManagerAdView gridAdView;

  @NonNull
  public final FrameLayout gridAltAdView;

  @NonNull
  public final SimpleToolbarDuplicateBinding toolbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FendazoFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AdManagerAdView gridAdView, @NonNull FrameLayout gridAltAdView,
      @NonNull SimpleToolbarDuplicateBinding toolbar, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.gridAdView = gridAdView;
    this.gridAltAdView = gridAltAdView;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FendazoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout parameters for the root, so the caller must
    // supply them when adding getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FendazoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's own root rather than the parent, which is
    // the view bind expects; attaching is done afterwards with addView. A true attachToParent with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_fendazo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FendazoFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.gridAdView;
      AdManagerAdView gridAdView = (AdManagerAdView) ViewBindings.findChildViewById(rootView, id);
      if (gridAdView == null) {
        break missingId;
      }

      id = R.id.gridAltAdView;
      FrameLayout gridAltAdView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (gridAltAdView == null) {
        break missingId;
      }

      id = R.id.toolbar_fendazo;
      // If the toolbar include is missing, the reported id is toolbar_fendazo, not an id inside the
      // include.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SimpleToolbarDuplicateBinding binding_toolbar = SimpleToolbarDuplicateBinding.bind(toolbar);

      id = R.id.fendazo_tablayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.fendazo_viewpager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of another type fails with ClassCastException
      // instead of the missing-id error.
      return new FendazoFragmentBinding((RelativeLayout) rootView, gridAdView, gridAltAdView,
          binding_toolbar, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
