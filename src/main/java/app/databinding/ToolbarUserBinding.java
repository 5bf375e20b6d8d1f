/*
 * Gives typed access to a user toolbar: a country image, a username container, a title block, a
 * title text and a typing text inside a Toolbar root. The class has only bind, which finds four
 * children, casts the root as toolbar, then finds the typing text. It throws a
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class ToolbarUserBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatImageView ivUserCountry;

  @NonNull
  public final LinearLayout llUsernameContainer;

  /**
   * Filled from rly_toolbar_title and typed as LinearLayout. A view of another layout class at
   * that id fails the cast made on assignment.
   */
  @NonNull
  public final LinearLayout rlyToolbarTitle;

  @NonNull
  public final TextView simpleToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTyping;

  private ToolbarUserBinding(@NonNull Toolbar rootView,
      @NonNull AppCompatImageView ivUserCountry, @NonNull LinearLayout llUsernameContainer,
      @NonNull LinearLayout rlyToolbarTitle, @NonNull TextView simpleToolbarTitle,
      @NonNull Toolbar toolbar, @NonNull TextView tvTyping) {
    this.rootView = rootView;
    this.ivUserCountry = ivUserCountry;
    this.llUsernameContainer = llUsernameContainer;
    this.rlyToolbarTitle = rlyToolbarTitle;
    this.simpleToolbarTitle = simpleToolbarTitle;
    this.toolbar = toolbar;
    this.tvTyping = tvTyping;
  }

  @NonNull
  public static ToolbarUserBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.iv_user_country;
      // The country image must be an AppCompatImageView or a subclass of it, because the lookup
      // result is cast on assignment.
      AppCompatImageView ivUserCountry = ViewBindings.findChildViewById(rootView, id);
      if (ivUserCountry == null) {
        break missingId;
      }

      id = R.id.ll_username_container;
      LinearLayout llUsernameContainer = ViewBindings.findChildViewById(rootView, id);
      if (llUsernameContainer == null) {
        break missingId;
      }

      id = R.id.rly_toolbar_title;
      LinearLayout rlyToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlyToolbarTitle == null) {
        break missingId;
      }

      id = R.id.simpleToolbarTitle;
      TextView simpleToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (simpleToolbarTitle == null) {
        break missingId;
      }

      // The cast comes after four lookups and before the typing text. A wrong root type is
      // reported only if those four children exist.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tv_typing;
      TextView tvTyping = ViewBindings.findChildViewById(rootView, id);
      if (tvTyping == null) {
        break missingId;
      }

      // rootView and toolbar both receive the cast root, so they refer to one object.
      return new ToolbarUserBinding((Toolbar) rootView, ivUserCountry, llUsernameContainer,
          rlyToolbarTitle, simpleToolbarTitle, toolbar, tvTyping);
    }
    // Example: if only tv_typing is missing, the cast succeeds, id ends as R.id.tv_typing, and the
    // exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
