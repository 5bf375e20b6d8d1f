/*
 * Collects the views of the membership status fragment: two buttons and thirteen text views, among
 * them a title, a title label, an expiry date line and a modification hint. inflate builds the
 * layout under an optional parent and passes its root to bind. bind resolves all fifteen children
 * by ID and hands them to the private constructor, so an instance exists only once every view has
 * been found. The binding's fields are final, so the references never change after construction,
 * while the views themselves stay mutable.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

/** Binds membership status fragment UI. */
public final class FragmentMembershipStatusBinding {
    /**
     * Private and typed as RelativeLayout; bind casts the raw root to this type only after all
     * fifteen lookups succeed.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The two buttons come first in the constructor and in bind's lookups; that order matters only
     * for which missing ID is reported first.
     */
    @NonNull
    public final Button manageSubButton;

    @NonNull
    public final Button supportButton;

    @NonNull
    public final TextView modifyMembershipHint;

    /**
     * Each status line is bound as a plain TextView; bind checks only that its ID exists below the
     * root, not its visibility or text.
     */
    @NonNull
    public final TextView statusAdFree;

    @NonNull
    public final TextView statusAdult;

    @NonNull
    public final TextView statusExpireDate;

    @NonNull
    public final TextView statusFilteringTool;

    @NonNull
    public final TextView statusIncognito;

    @NonNull
    public final TextView statusPictures;

    @NonNull
    public final TextView statusProfileView;

    @NonNull
    public final TextView statusReadReceipts;

    /**
     * statusTitle and statusTitleLabel have separate IDs, so the layout must contain both even
     * though the names differ only by a suffix.
     */
    @NonNull
    public final TextView statusTitle;

    @NonNull
    public final TextView statusTitleLabel;

    @NonNull
    public final TextView statusUnlimitedBrowsing;

    @NonNull
    public final TextView statusVipIncludes;

    /**
     * Private, so bind is the only way to create an instance, and every field is non-null by the
     * checks there. The positional call at the end of bind must follow this parameter order
     * exactly; thirteen parameters share the TextView type, so swapping two of them would still
     * compile and silently attach a field to the wrong view.
     */
    private FragmentMembershipStatusBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button manageSubButton,
            @NonNull Button supportButton,
            @NonNull TextView modifyMembershipHint,
            @NonNull TextView statusAdFree,
            @NonNull TextView statusAdult,
            @NonNull TextView statusExpireDate,
            @NonNull TextView statusFilteringTool,
            @NonNull TextView statusIncognito,
            @NonNull TextView statusPictures,
            @NonNull TextView statusProfileView,
            @NonNull TextView statusReadReceipts,
            @NonNull TextView statusTitle,
            @NonNull TextView statusTitleLabel,
            @NonNull TextView statusUnlimitedBrowsing,
            @NonNull TextView statusVipIncludes) {
        this.rootView = rootView;
        this.manageSubButton = manageSubButton;
        this.supportButton = supportButton;
        this.modifyMembershipHint = modifyMembershipHint;
        this.statusAdFree = statusAdFree;
        this.statusAdult = statusAdult;
        this.statusExpireDate = statusExpireDate;
        this.statusFilteringTool = statusFilteringTool;
        this.statusIncognito = statusIncognito;
        this.statusPictures = statusPictures;
        this.statusProfileView = statusProfileView;
        this.statusReadReceipts = statusReadReceipts;
        this.statusTitle = statusTitle;
        this.statusTitleLabel = statusTitleLabel;
        this.statusUnlimitedBrowsing = statusUnlimitedBrowsing;
        this.statusVipIncludes = statusVipIncludes;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMembershipStatusBinding bind(@NonNull View rootView) {
        // Lookups follow the alphabetical order of the ID names, so when several are missing the
        // one reported is the first alphabetically. For example, with status_adult and
        // status_pictures both absent, the message names status_adult and status_pictures is never
        // looked up.
        int id = R.id.btn_manage_sub;
        Button manageSubButton = ViewBindings.findChildViewById(rootView, id);
        if (manageSubButton == null) {
            // getResourceName turns the numeric ID back into its full package, type and entry name
            // for the message, so the failure points at the layout entry rather than a bare
            // number.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btn_support;
        Button supportButton = ViewBindings.findChildViewById(rootView, id);
        if (supportButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.modify_membership_hint;
        TextView modifyMembershipHint = ViewBindings.findChildViewById(rootView, id);
        if (modifyMembershipHint == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_ad_free;
        TextView statusAdFree = ViewBindings.findChildViewById(rootView, id);
        if (statusAdFree == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_adult;
        TextView statusAdult = ViewBindings.findChildViewById(rootView, id);
        if (statusAdult == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_expire_date;
        TextView statusExpireDate = ViewBindings.findChildViewById(rootView, id);
        if (statusExpireDate == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_filtering_tool;
        TextView statusFilteringTool = ViewBindings.findChildViewById(rootView, id);
        if (statusFilteringTool == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_incognito;
        TextView statusIncognito = ViewBindings.findChildViewById(rootView, id);
        if (statusIncognito == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_pictures;
        TextView statusPictures = ViewBindings.findChildViewById(rootView, id);
        if (statusPictures == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_profile_view;
        TextView statusProfileView = ViewBindings.findChildViewById(rootView, id);
        if (statusProfileView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_read_receipts;
        TextView statusReadReceipts = ViewBindings.findChildViewById(rootView, id);
        if (statusReadReceipts == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_title;
        TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
        if (statusTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_title_label;
        TextView statusTitleLabel = ViewBindings.findChildViewById(rootView, id);
        if (statusTitleLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_unlimited_browsing;
        TextView statusUnlimitedBrowsing = ViewBindings.findChildViewById(rootView, id);
        if (statusUnlimitedBrowsing == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.status_vip_includes;
        TextView statusVipIncludes = ViewBindings.findChildViewById(rootView, id);
        if (statusVipIncludes == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The cast happens after the lookups, so a root that is a ViewGroup but not a
        // RelativeLayout fails here with ClassCastException only when every child was found.
        return new FragmentMembershipStatusBinding((RelativeLayout) rootView, manageSubButton,
                supportButton, modifyMembershipHint, statusAdFree, statusAdult, statusExpireDate,
                statusFilteringTool, statusIncognito, statusPictures, statusProfileView,
                statusReadReceipts, statusTitle, statusTitleLabel, statusUnlimitedBrowsing,
                statusVipIncludes);
    }

    @NonNull
    public static FragmentMembershipStatusBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the returned view is the fragment layout's own root, which
        // bind expects. With attachToParent true the root is added to the parent afterwards, and a
        // null parent then throws at addView.
        View root = inflater.inflate(R.layout.fragment_membership_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
