/*
 * Holds typed references to every view of the micro payment status fragment layout, whose root is
 * a ScrollView. The layout repeats one block per feature (favs, grid, hidden, read, views). Each
 * block has an icon, a RelativeLayout container, and title, description and expiry TextViews;
 * broochIcon stands alone. inflate creates the tree from R.layout.fragment_micro_payment_status
 * and passes the root to bind. bind runs 26 id lookups in a fixed order and constructs the binding
 * only if all succeed; otherwise it throws, naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class MicroPaymentStatusBinding {
  /**
   * The same object as the public scrollView field; returned by getRoot.
   */
  @NonNull
  private final ScrollView rootScrollView;

  /**
   * Standalone icon with no matching layout or text views.
   */
  @NonNull
  public final ImageView broochIcon;

  /**
   * One icon per feature; the read feature's icon is named microReadReceiptsIcon, while its other
   * views use Read.
   */
  @NonNull
  public final ImageView microFavsIcon;

  @NonNull
  public final ImageView microGridIcon;

  @NonNull
  public final ImageView microHiddenIcon;

  @NonNull
  public final ImageView microReadReceiptsIcon;

  @NonNull
  public final ImageView microViewsIcon;

  /**
   * The container for each feature's views, one per feature in the same order as the icons.
   */
  @NonNull
  public final RelativeLayout microFavsLayout;

  @NonNull
  public final RelativeLayout microGridLayout;

  @NonNull
  public final RelativeLayout microHiddenLayout;

  @NonNull
  public final RelativeLayout microReadLayout;

  @NonNull
  public final RelativeLayout microViewsLayout;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same instance that
   * getRoot returns.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Description, expiry and title texts follow, five of each, in the same feature order as the
   * icons.
   */
  @NonNull
  public final TextView descMicroFavs;

  @NonNull
  public final TextView descMicroGrid;

  @NonNull
  public final TextView descMicroHidden;

  @NonNull
  public final TextView descMicroRead;

  @NonNull
  public final TextView descMicroViews;

  @NonNull
  public final TextView expireMicroFavs;

  @NonNull
  public final TextView expireMicroGrid;

  @NonNull
  public final TextView expireMicroHidden;

  @NonNull
  public final TextView expireMicroRead;

  @NonNull
  public final TextView expireMicroViews;

  @NonNull
  public final TextView titleMicroFavs;

  @NonNull
  public final TextView titleMicroGrid;

  @NonNull
  public final TextView titleMicroHidden;

  @NonNull
  public final TextView titleMicroRead;

  @NonNull
  public final TextView titleMicroViews;

  /**
   * The parameters are positional and many share a type, so swapping two TextViews or two layouts
   * in the call from bind still compiles and silently wires the wrong view; keep this list and
   * that call in the same order.
   */
  private MicroPaymentStatusBinding(@NonNull ScrollView rootScrollView, @NonNull ImageView broochIcon,
      @NonNull ImageView microFavsIcon, @NonNull ImageView microGridIcon,
      @NonNull ImageView microHiddenIcon, @NonNull ImageView microReadReceiptsIcon,
      @NonNull ImageView microViewsIcon, @NonNull RelativeLayout microFavsLayout,
      @NonNull RelativeLayout microGridLayout, @NonNull RelativeLayout microHiddenLayout,
      @NonNull RelativeLayout microReadLayout, @NonNull RelativeLayout microViewsLayout,
      @NonNull ScrollView scrollView, @NonNull TextView descMicroFavs,
      @NonNull TextView descMicroGrid, @NonNull TextView descMicroHidden,
      @NonNull TextView descMicroRead, @NonNull TextView descMicroViews,
      @NonNull TextView expireMicroFavs, @NonNull TextView expireMicroGrid,
      @NonNull TextView expireMicroHidden, @NonNull TextView expireMicroRead,
      @NonNull TextView expireMicroViews, @NonNull TextView titleMicroFavs,
      @NonNull TextView titleMicroGrid, @NonNull TextView titleMicroHidden,
      @NonNull TextView titleMicroRead, @NonNull TextView titleMicroViews) {
    this.rootScrollView = rootScrollView;
    this.broochIcon = broochIcon;
    this.microFavsIcon = microFavsIcon;
    this.microGridIcon = microGridIcon;
    this.microHiddenIcon = microHiddenIcon;
    this.microReadReceiptsIcon = microReadReceiptsIcon;
    this.microViewsIcon = microViewsIcon;
    this.microFavsLayout = microFavsLayout;
    this.microGridLayout = microGridLayout;
    this.microHiddenLayout = microHiddenLayout;
    this.microReadLayout = microReadLayout;
    this.microViewsLayout = microViewsLayout;
    this.scrollView = scrollView;
    this.descMicroFavs = descMicroFavs;
    this.descMicroGrid = descMicroGrid;
    this.descMicroHidden = descMicroHidden;
    this.descMicroRead = descMicroRead;
    this.descMicroViews = descMicroViews;
    this.expireMicroFavs = expireMicroFavs;
    this.expireMicroGrid = expireMicroGrid;
    this.expireMicroHidden = expireMicroHidden;
    this.expireMicroRead = expireMicroRead;
    this.expireMicroViews = expireMicroViews;
    this.titleMicroFavs = titleMicroFavs;
    this.titleMicroGrid = titleMicroGrid;
    this.titleMicroHidden = titleMicroHidden;
    this.titleMicroRead = titleMicroRead;
    this.titleMicroViews = titleMicroViews;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static MicroPaymentStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent but not attached, so it gets layout params from parent;
    // addView attaches it only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_micro_payment_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MicroPaymentStatusBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Icons are checked first, then layouts, then texts grouped by kind; this order decides
      // which id is reported when several are missing.
      id = R.id.iv_brooch_icon;
      ImageView broochIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (broochIcon == null) {
        break missingId;
      }

      id = R.id.iv_micro_favs;
      ImageView microFavsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (microFavsIcon == null) {
        break missingId;
      }

      id = R.id.iv_micro_grid;
      ImageView microGridIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (microGridIcon == null) {
        break missingId;
      }

      id = R.id.iv_micro_hidden_images;
      ImageView microHiddenIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (microHiddenIcon == null) {
        break missingId;
      }

      id = R.id.iv_micro_readreceipts;
      ImageView microReadReceiptsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (microReadReceiptsIcon == null) {
        break missingId;
      }

      id = R.id.iv_micro_views;
      ImageView microViewsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (microViewsIcon == null) {
        break missingId;
      }

      id = R.id.rl_micro_favs;
      RelativeLayout microFavsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (microFavsLayout == null) {
        break missingId;
      }

      id = R.id.rl_micro_grid;
      RelativeLayout microGridLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (microGridLayout == null) {
        break missingId;
      }

      id = R.id.rl_micro_hidden;
      RelativeLayout microHiddenLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (microHiddenLayout == null) {
        break missingId;
      }

      id = R.id.rl_micro_read;
      RelativeLayout microReadLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (microReadLayout == null) {
        break missingId;
      }

      id = R.id.rl_micro_views;
      RelativeLayout microViewsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (microViewsLayout == null) {
        break missingId;
      }

      // The root doubles as the scrollView field and has no id step, so it never triggers the
      // missing-id path; a non-ScrollView root throws ClassCastException here, after the icon and
      // layout lookups and before any text lookup.
      ScrollView scrollView = (ScrollView) rootView;

      // Worked case: if tv_desc_micro_grid is absent, the favs description is found, id is set to
      // R.id.tv_desc_micro_grid, the lookup returns null and the break leaves the block holding
      // that id. No expiry or title view is ever searched.
      id = R.id.tv_desc_micro_favs;
      TextView descMicroFavs = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descMicroFavs == null) {
        break missingId;
      }

      id = R.id.tv_desc_micro_grid;
      TextView descMicroGrid = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descMicroGrid == null) {
        break missingId;
      }

      id = R.id.tv_desc_micro_hidden;
      TextView descMicroHidden = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descMicroHidden == null) {
        break missingId;
      }

      id = R.id.tv_desc_micro_read;
      TextView descMicroRead = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descMicroRead == null) {
        break missingId;
      }

      id = R.id.tv_desc_micro_views;
      TextView descMicroViews = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descMicroViews == null) {
        break missingId;
      }

      id = R.id.tv_expire_micro_favs;
      TextView expireMicroFavs = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expireMicroFavs == null) {
        break missingId;
      }

      id = R.id.tv_expire_micro_grid;
      TextView expireMicroGrid = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expireMicroGrid == null) {
        break missingId;
      }

      id = R.id.tv_expire_micro_hidden;
      TextView expireMicroHidden = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expireMicroHidden == null) {
        break missingId;
      }

      id = R.id.tv_expire_micro_read;
      TextView expireMicroRead = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expireMicroRead == null) {
        break missingId;
      }

      id = R.id.tv_expire_micro_views;
      TextView expireMicroViews = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expireMicroViews == null) {
        break missingId;
      }

      id = R.id.tv_title_micro_favs;
      TextView titleMicroFavs = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleMicroFavs == null) {
        break missingId;
      }

      id = R.id.tv_title_micro_grid;
      TextView titleMicroGrid = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleMicroGrid == null) {
        break missingId;
      }

      id = R.id.tv_title_micro_hidden;
      TextView titleMicroHidden = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleMicroHidden == null) {
        break missingId;
      }

      id = R.id.tv_title_micro_read;
      TextView titleMicroRead = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleMicroRead == null) {
        break missingId;
      }

      id = R.id.tv_title_micro_views;
      TextView titleMicroViews = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleMicroViews == null) {
        break missingId;
      }

      // The argument order mirrors the constructor's; the first argument and scrollView are the
      // same view, cast twice.
      return new MicroPaymentStatusBinding((ScrollView) rootView, broochIcon, microFavsIcon,
          microGridIcon, microHiddenIcon, microReadReceiptsIcon, microViewsIcon, microFavsLayout,
          microGridLayout, microHiddenLayout, microReadLayout, microViewsLayout, scrollView,
          descMicroFavs, descMicroGrid, descMicroHidden, descMicroRead, descMicroViews,
          expireMicroFavs, expireMicroGrid, expireMicroHidden, expireMicroRead, expireMicroViews,
          titleMicroFavs, titleMicroGrid, titleMicroHidden, titleMicroRead, titleMicroViews);
    }
    // id still holds the last value assigned before the break, which is the missing one.
    // getResourceName yields package:type/entry, e.g.
    // "co.uk.rennelia.gaydar:id/tv_expire_micro_read".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
