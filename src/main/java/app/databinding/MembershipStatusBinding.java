/*
 * Binds activity_membership_status, giving typed access to its main frame and back button under a
 * RelativeLayout root. inflate creates the tree, and bind checks both ids in order, returning an
 * instance only when both are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class MembershipStatusBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout mainFrame;

  @NonNull
  public final ImageButton backButton;

  private MembershipStatusBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout mainFrame,
      @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.mainFrame = mainFrame;
    this.backButton = backButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembershipStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembershipStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. Attaching is done
    // separately by addView, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.activity_membership_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipStatusBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.fl_MainFrame;
      FrameLayout mainFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.ib_back;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // This line is reached only if both lookups succeeded. The root cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new MembershipStatusBinding((RelativeLayout) rootView, mainFrame, backButton);
    }
    // If fl_MainFrame and ib_back are both absent, only fl_MainFrame is reported, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
