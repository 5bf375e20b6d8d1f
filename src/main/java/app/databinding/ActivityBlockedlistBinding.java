/*
 * Inflates or wraps the blocked-list activity layout and keeps typed references to its root
 * RelativeLayout, its main FrameLayout and its included toolbar. Both inflate overloads end in
 * bind. bind looks up each required child by ID, stops at the first one that is absent and throws
 * with that ID's name; if all are found it hands them to the private constructor, which stores
 * them in final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/** Binds layout/activity_blockedlist.xml. */
public final class ActivityBlockedlistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout mainFrame;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  private ActivityBlockedlistBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout mainFrame,
      @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.mainFrame = mainFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlockedlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlockedlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false, so the parent only supplies layout params. Attaching happens
    // in the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_blockedlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlockedlistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_MainFrame;
      FrameLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_blocked_list;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar is wrapped in its own binding, so its children are reached through
      // the toolbar field rather than looked up here.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      return new ActivityBlockedlistBinding((RelativeLayout) rootView, mainFrame, binding_toolbar);
    }
    // id still holds the ID whose lookup failed, because each step sets it before searching.
    // getResourceName turns that number into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
