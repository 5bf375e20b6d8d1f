/*
 * Inflates or wraps the membership fragment layout and exposes its pager, tab indicator, status
 * and link texts, purchase table and hint container as typed final fields. The inflate overloads
 * build the view tree and pass its root to bind, which is the only caller of the private
 * constructor. bind searches for seven required IDs in a fixed order and fails at the first absent
 * one, so a returned instance always has every field non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import co.uk.rennelia.gaydar.R;

/** Binds layout/fragment_membership.xml. */
public final class MembershipFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TabLayout pageIndicator;

  @NonNull
  public final TextView membershipStatusText;

  @NonNull
  public final LinearLayout purchaseTable;

  @NonNull
  public final LinearLayout hintContainer;

  @NonNull
  public final TextView hintLinksText;

  @NonNull
  public final TextView footerLinksText;

  private MembershipFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager viewPager,
      @NonNull TabLayout pageIndicator,
      @NonNull TextView membershipStatusText,
      @NonNull LinearLayout purchaseTable,
      @NonNull LinearLayout hintContainer,
      @NonNull TextView hintLinksText,
      @NonNull TextView footerLinksText) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.pageIndicator = pageIndicator;
    this.membershipStatusText = membershipStatusText;
    this.purchaseTable = purchaseTable;
    this.hintContainer = hintContainer;
    this.hintLinksText = hintLinksText;
    this.footerLinksText = footerLinksText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false, so the parent only supplies layout params. The root is
    // attached afterwards by addView, and only when attachToParent is true; a null parent with
    // true throws there.
    View root = inflater.inflate(R.layout.fragment_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step assigns id before its search, so a break leaves id naming the view that was not
      // found. For example, if both hint_container and footer_links_text are absent, only
      // hint_container is reported, because the walk stops at the first gap.
      id = R.id.view_pager;
      // The search covers views below the root, not the root itself. The result is cast to the
      // declared type on assignment, so a view with this ID but of another class throws
      // ClassCastException instead of breaking out.
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      TabLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.membership_status_text;
      TextView membershipStatusText = ViewBindings.findChildViewById(rootView, id);
      if (membershipStatusText == null) {
        break missingId;
      }

      id = R.id.purchase_table;
      LinearLayout purchaseTable = ViewBindings.findChildViewById(rootView, id);
      if (purchaseTable == null) {
        break missingId;
      }

      id = R.id.hint_container;
      LinearLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintContainer == null) {
        break missingId;
      }

      id = R.id.hint_links_text;
      TextView hintLinksText = ViewBindings.findChildViewById(rootView, id);
      if (hintLinksText == null) {
        break missingId;
      }

      id = R.id.footer_links_text;
      TextView footerLinksText = ViewBindings.findChildViewById(rootView, id);
      if (footerLinksText == null) {
        break missingId;
      }

      // The root is never looked up; it is cast to RelativeLayout. A layout whose root is some
      // other class throws ClassCastException here, after all seven children were already found.
      return new MembershipFragmentBinding((RelativeLayout) rootView, viewPager, pageIndicator, membershipStatusText, purchaseTable, hintContainer, hintLinksText, footerLinksText);
    }
    // Reached only through a break. getResourceName gives the full resource name of the missing
    // ID, which is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
