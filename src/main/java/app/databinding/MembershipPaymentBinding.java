/*
 * Binds activity_membership_payment: a RelativeLayout root holding a main frame and a toolbar
 * include. inflate creates the tree and passes the root to bind. bind finds fl_MainFrame and then
 * toolbarMembership, and wraps the toolbar's root in a SimpleToolbarDuplicateBinding. Callers then
 * reach the toolbar's views through membershipToolbar.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class MembershipPaymentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout mainFrame;

  @NonNull
  public final SimpleToolbarDuplicateBinding membershipToolbar;

  private MembershipPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout mainFrame,
      @NonNull SimpleToolbarDuplicateBinding membershipToolbar) {
    this.rootView = rootView;
    this.mainFrame = mainFrame;
    this.membershipToolbar = membershipToolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root, which bind requires. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_membership_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipPaymentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.fl_MainFrame;
      FrameLayout mainFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.toolbarMembership;
      // The include is fetched as a plain View and typed by the nested bind. If it is absent, the
      // reported id is toolbarMembership, not an id inside the include.
      View membershipToolbar = ViewBindings.findChildViewById(rootView, id);
      if (membershipToolbar == null) {
        break missingId;
      }
      SimpleToolbarDuplicateBinding binding_membershipToolbar = SimpleToolbarDuplicateBinding.bind(membershipToolbar);

      // The root cast comes after both lookups, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than the missing-id error.
      return new MembershipPaymentBinding((RelativeLayout) rootView, mainFrame,
          binding_membershipToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
