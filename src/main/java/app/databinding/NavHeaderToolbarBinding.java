/*
 * Gives typed access to a navigation toolbar: a circular profile image, a drawer menu icon and a
 * badge text inside a Toolbar root. The class has only bind, which finds the three children in
 * order, then casts the root. It throws a NullPointerException naming the first id that is absent.
 * The toolbar field and the private root are the same object.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import co.uk.rennelia.gaydar.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBindings;

public final class NavHeaderToolbarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final CircleImageView civProfile;

  @NonNull
  public final ImageView navDrawerMenu;

  @NonNull
  public final TextView navDrawerMenuBadge;

  @NonNull
  public final Toolbar toolbar;

  private NavHeaderToolbarBinding(@NonNull Toolbar rootView, @NonNull CircleImageView civProfile,
      @NonNull ImageView navDrawerMenu, @NonNull TextView navDrawerMenuBadge,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.civProfile = civProfile;
    this.navDrawerMenu = navDrawerMenu;
    this.navDrawerMenuBadge = navDrawerMenuBadge;
    this.toolbar = toolbar;
  }

  @NonNull
  public static NavHeaderToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.civ_profile;
      CircleImageView civProfile = ViewBindings.findChildViewById(rootView, id);
      if (civProfile == null) {
        break missingId;
      }

      id = R.id.nav_drawer_menu;
      ImageView navDrawerMenu = ViewBindings.findChildViewById(rootView, id);
      if (navDrawerMenu == null) {
        break missingId;
      }

      id = R.id.nav_drawer_menu_badge;
      TextView navDrawerMenuBadge = ViewBindings.findChildViewById(rootView, id);
      if (navDrawerMenuBadge == null) {
        break missingId;
      }

      // The cast comes after all three lookups, so a missing child is reported before a root that
      // is not a Toolbar throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      // The same cast root fills both rootView and toolbar.
      return new NavHeaderToolbarBinding((Toolbar) rootView, civProfile, navDrawerMenu,
          navDrawerMenuBadge, toolbar);
    }
    // Example: with only nav_drawer_menu_badge missing, civ_profile and nav_drawer_menu resolve,
    // id ends as R.id.nav_drawer_menu_badge, and that name is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
