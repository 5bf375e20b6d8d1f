/*
 * Inflates or binds the activity_micro_payment_status layout, whose root must be a RelativeLayout,
 * and exposes its main frame and back button. inflate builds the view tree and hands it to bind,
 * which checks both ids and throws a NullPointerException naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class MicroPaymentStatusBinding2 {
  private final RelativeLayout rootView;

  public final FrameLayout mainFrame;

  public final ImageButton backButton;

  private MicroPaymentStatusBinding2(RelativeLayout rootView,
      FrameLayout mainFrame, ImageButton backButton) {
    this.rootView = rootView;
    this.mainFrame = mainFrame;
    this.backButton = backButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MicroPaymentStatusBinding2 inflate(LayoutInflater inflater) {
    // Passes no parent and does not attach, so the inflated root has no parent to build layout
    // params from until something adds it.
    return inflate(inflater, null, false);
  }

  public static MicroPaymentStatusBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so the parent is used only
    // to build layout params. Passing attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_micro_payment_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MicroPaymentStatusBinding2 bind(View rootView) {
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

      return new MicroPaymentStatusBinding2((RelativeLayout) rootView, mainFrame, backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
