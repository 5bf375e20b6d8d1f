/*
 * Gives the chat list screen typed access to its root layout, central frame and toolbar. Either
 * inflate variant builds the layout and passes its root to bind. bind casts the root, looks up the
 * frame and toolbar by ID, hands the toolbar subtree to ToolbarSupportBinding and stores the
 * results in an immutable instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/** Binds the chat list activity content view. */
public final class ActivityChatlistBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as rootView, since bind passes the cast root for both constructor arguments.
     */
    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final FrameLayout mainFrame;

    @NonNull
    public final ToolbarSupportBinding toolbar;

    private ActivityChatlistBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout mainLayout,
            @NonNull FrameLayout mainFrame,
            @NonNull ToolbarSupportBinding toolbar) {
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.mainFrame = mainFrame;
        this.toolbar = toolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatlistBinding bind(@NonNull View rootView) {
        // The root itself serves as the main layout, so a root that is not a RelativeLayout throws
        // ClassCastException before any lookup runs.
        RelativeLayout mainLayout = (RelativeLayout) rootView;

        int id = R.id.fl_MainFrame;
        FrameLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
        // A null result means no view below the root carries this ID; the exception names it by
        // full resource name, so a layout mismatch shows when binding rather than when the field
        // is first used.
        if (mainFrame == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.toolbar_ChatListActivity;
        View toolbarSource = ViewBindings.findChildViewById(rootView, id);
        if (toolbarSource == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The toolbar's own child views are resolved by the nested binding from the subtree just
        // found.
        ToolbarSupportBinding toolbar = ToolbarSupportBinding.bind(toolbarSource);

        return new ActivityChatlistBinding(mainLayout, mainLayout, mainFrame, toolbar);
    }

    @NonNull
    public static ActivityChatlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatlistBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the returned view is this layout's root, which bind needs;
        // attachToParent true then adds it by hand and requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_chatlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
