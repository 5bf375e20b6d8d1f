/*
 * Binds the activity_ticket layout: four AppCompatEditText inputs, six AppCompatTextView labels, a
 * ScrollView and an included toolbar wrapped in its own nested binding, all under a RelativeLayout
 * root. inflate creates the layout and passes its root to bind, which resolves the children in
 * alphabetical id order and throws on the first one absent. The root is stored twice, as the
 * private rootView and as the public ticketLayout field, so both refer to one object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

public final class TicketBinding {
    /**
     * Returned by getRoot; holds the same reference as ticketLayout.
     */
    private final RelativeLayout rootView;

    public final AppCompatEditText descriptionInput;

    public final AppCompatEditText emailInput;

    public final AppCompatEditText subjectInput;

    public final AppCompatEditText usernameInput;

    /**
     * Not a child found by id but the root itself, so changes made through this field affect the
     * view getRoot returns.
     */
    public final RelativeLayout ticketLayout;

    public final ScrollView scrollView;

    /**
     * Nested binding of the included toolbar; the toolbar's own children are resolved by
     * ToolbarSupportTicketBinding, not by this class.
     */
    public final ToolbarSupportTicketBinding toolbar;

    public final AppCompatTextView attachedFilesLabel;

    public final AppCompatTextView descriptionCounter;

    public final AppCompatTextView emailLabel;

    public final AppCompatTextView subjectLabel;

    public final AppCompatTextView ticketLabel;

    public final AppCompatTextView usernameLabel;

    /**
     * Fourteen parameters, among them four AppCompatEditText and six AppCompatTextView. bind must
     * pass them in exactly this order, because a swap between views of the same type still
     * compiles.
     */
    private TicketBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatEditText descriptionInput, @NonNull AppCompatEditText emailInput,
            @NonNull AppCompatEditText subjectInput, @NonNull AppCompatEditText usernameInput,
            @NonNull RelativeLayout ticketLayout, @NonNull ScrollView scrollView,
            @NonNull ToolbarSupportTicketBinding toolbar,
            @NonNull AppCompatTextView attachedFilesLabel,
            @NonNull AppCompatTextView descriptionCounter, @NonNull AppCompatTextView emailLabel,
            @NonNull AppCompatTextView subjectLabel, @NonNull AppCompatTextView ticketLabel,
            @NonNull AppCompatTextView usernameLabel) {
        this.rootView = rootView;
        this.descriptionInput = descriptionInput;
        this.emailInput = emailInput;
        this.subjectInput = subjectInput;
        this.usernameInput = usernameInput;
        this.ticketLayout = ticketLayout;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.attachedFilesLabel = attachedFilesLabel;
        this.descriptionCounter = descriptionCounter;
        this.emailLabel = emailLabel;
        this.subjectLabel = subjectLabel;
        this.ticketLabel = ticketLabel;
        this.usernameLabel = usernameLabel;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Overload without a parent: no parent layout params are applied, and the root is left
     * unattached for the caller to place.
     */
    @NonNull
    public static TicketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToParent false so a parent only contributes layout params, attaches
     * manually when requested and binds last. A true flag needs a non-null parent, since addView
     * is called on it.
     */
    @NonNull
    public static TicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ticket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a complete binding or throws. The search stops at the first missing id in
     * alphabetical order, so a missing et_ticket_email hides any later missing label.
     */
    @NonNull
    public static TicketBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one missing is reported by its resource name.
        int id;
        // id tracks the lookup in progress; a break leaves it holding the id that came back null,
        // which the throw below turns into a name.
        missingId: {
            id = R.id.et_ticket_description;
            AppCompatEditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
            if (descriptionInput == null) {
                break missingId;
            }

            id = R.id.et_ticket_email;
            AppCompatEditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.et_ticket_subject;
            AppCompatEditText subjectInput = ViewBindings.findChildViewById(rootView, id);
            if (subjectInput == null) {
                break missingId;
            }

            id = R.id.et_ticket_username;
            AppCompatEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
            if (usernameInput == null) {
                break missingId;
            }

            // No lookup and no id update: the root is cast directly. A root that is not a
            // RelativeLayout fails here with ClassCastException, before the scroll view or toolbar
            // are searched.
            RelativeLayout ticketLayout = (RelativeLayout) rootView;

            id = R.id.sv_ticket_scroll;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // Found as a plain View because its type is set by the included layout; it is wrapped
            // by the nested bind right after.
            id = R.id.toolbar_support_ticket;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Runs before the label lookups, so any exception from the nested bind propagates
            // before those labels are checked.
            ToolbarSupportTicketBinding binding_toolbar = ToolbarSupportTicketBinding.bind(toolbar);

            id = R.id.tv_attached_files;
            AppCompatTextView attachedFilesLabel = ViewBindings.findChildViewById(rootView, id);
            if (attachedFilesLabel == null) {
                break missingId;
            }

            id = R.id.tv_desc_counter;
            AppCompatTextView descriptionCounter = ViewBindings.findChildViewById(rootView, id);
            if (descriptionCounter == null) {
                break missingId;
            }

            id = R.id.tv_email_label;
            AppCompatTextView emailLabel = ViewBindings.findChildViewById(rootView, id);
            if (emailLabel == null) {
                break missingId;
            }

            id = R.id.tv_subject_label;
            AppCompatTextView subjectLabel = ViewBindings.findChildViewById(rootView, id);
            if (subjectLabel == null) {
                break missingId;
            }

            id = R.id.tv_ticket_label;
            AppCompatTextView ticketLabel = ViewBindings.findChildViewById(rootView, id);
            if (ticketLabel == null) {
                break missingId;
            }

            id = R.id.tv_username_label;
            AppCompatTextView usernameLabel = ViewBindings.findChildViewById(rootView, id);
            if (usernameLabel == null) {
                break missingId;
            }

            // rootView and ticketLayout receive the same object; this second cast cannot fail once
            // the one above succeeded.
            return new TicketBinding((RelativeLayout) rootView, descriptionInput, emailInput,
                    subjectInput, usernameInput, ticketLayout, scrollView, binding_toolbar,
                    attachedFilesLabel, descriptionCounter, emailLabel, subjectLabel, ticketLabel,
                    usernameLabel);
        }
        // Turns the failing id into its package:type/entry name for the message; an id unknown to
        // these resources makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
