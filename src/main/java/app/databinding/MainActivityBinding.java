/*
 * Binds activity_main, whose root is a DrawerLayout, into typed fields for the bottom navigation,
 * coordinator, main frame, navigation drawer and a nested toolbar binding. inflate produces the
 * root and hands it to bind. bind resolves each child by id and passes the toolbar include's root
 * to NavHeaderToolbarBinding.bind before building the instance. The root is stored twice, as
 * rootView and as drawerLayout, so getRoot() and drawerLayout return the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import co.uk.rennelia.gaydar.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout mainFrame;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final NavHeaderToolbarBinding toolbar;

  private MainActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout mainFrame, @NonNull NavigationView navigationView,
      @NonNull NavHeaderToolbarBinding toolbar) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.coordinatorLayout = coordinatorLayout;
    this.drawerLayout = drawerLayout;
    this.mainFrame = mainFrame;
    this.navigationView = navigationView;
    this.toolbar = toolbar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, which bind casts to DrawerLayout.
    // If attachToParent is true and parent is null, the call fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.cl_main_activity;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // The drawer is the root itself, so no id is looked up and no null check is needed. A root
      // of another type throws ClassCastException here, before fl_MainFrame is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fl_MainFrame;
      FrameLayout mainFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.toolbarMain;
      // If the include is absent, the message names toolbarMain; views inside the include are
      // checked only by the nested bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // An exception thrown by the nested bind is not caught here and leaves this method
      // unchanged.
      NavHeaderToolbarBinding binding_toolbar = NavHeaderToolbarBinding.bind(toolbar);

      return new MainActivityBinding(drawerLayout, bottomNavigation, coordinatorLayout,
          drawerLayout, mainFrame, navigationView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
