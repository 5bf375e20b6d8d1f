/*
 * Inflates or binds the activity_settings layout, exposing its main frame and its toolbar as a
 * nested SimpleToolbarBinding rather than a raw view. inflate creates the tree and calls bind,
 * which looks up fl_MainFrame, then toolbarSettings, and throws a NullPointerException naming
 * whichever it cannot find first.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import co.uk.rennelia.gaydar.R;

import androidx.viewbinding.ViewBindings;

public final class SettingsBinding2 {
  private final RelativeLayout rootView;

  public final FrameLayout mainFrame;

  /**
   * Holds the binding built over the toolbarSettings view, so callers work with the toolbar
   * through that binding's type.
   */
  public final SimpleToolbarBinding toolbar;

  private SettingsBinding2(RelativeLayout rootView, FrameLayout mainFrame,
      SimpleToolbarBinding toolbar) {
    this.rootView = rootView;
    this.mainFrame = mainFrame;
    this.toolbar = toolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SettingsBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingsBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fl_MainFrame;
      FrameLayout mainFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.toolbarSettings;
      // Looked up as a plain View because only SimpleToolbarBinding.bind needs its type.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SimpleToolbarBinding binding_toolbar = SimpleToolbarBinding.bind(toolbar);

      return new SettingsBinding2((RelativeLayout) rootView, mainFrame, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
