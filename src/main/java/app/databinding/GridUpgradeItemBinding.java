/*
 * Holds direct references to the views of a CardView-rooted item with one button, one
 * RelativeLayout and three text views, so callers can reach them without repeated lookups. The
 * static bind is the only factory, so the caller must already have an inflated view whose root is
 * a CardView. bind resolves each child by resource id in a fixed order and then casts the root.
 * The result is either a fully populated, immutable binding or an exception, never a partly filled
 * object.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import co.uk.rennelia.gaydar.R;

public final class GridUpgradeItemBinding {
    /**
     * Private and exposed only through getRoot; it is the same object that was passed to bind,
     * cast to CardView.
     */
    private final CardView rootView;

    public final Button gridUpgradeButton;

    public final RelativeLayout gridUpgradeItem;

    public final TextView backTopLabel;

    public final TextView viewUnlimitedProfilesLabel;

    public final TextView wantMoreLabel;

    /**
     * Private so that instances come only from bind, which has checked every argument against null
     * before calling it.
     */
    private GridUpgradeItemBinding(@NonNull CardView rootView, @NonNull Button gridUpgradeButton,
            @NonNull RelativeLayout gridUpgradeItem, @NonNull TextView backTopLabel,
            @NonNull TextView viewUnlimitedProfilesLabel, @NonNull TextView wantMoreLabel) {
        this.rootView = rootView;
        this.gridUpgradeButton = gridUpgradeButton;
        this.gridUpgradeItem = gridUpgradeItem;
        this.backTopLabel = backTopLabel;
        this.viewUnlimitedProfilesLabel = viewUnlimitedProfilesLabel;
        this.wantMoreLabel = wantMoreLabel;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Never returns null: when all five children exist it builds the binding, otherwise it throws
     * NullPointerException naming the missing view.
     */
    @NonNull
    public static GridUpgradeItemBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one missing is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this labelled block to the shared throw below. Because
        // id is reassigned before every lookup, it still holds the id that failed; a missing
        // tv_back_top leaves id equal to R.id.tv_back_top.
        missingId: {
            id = R.id.btn_grid_upgrade;
            Button gridUpgradeButton = ViewBindings.findChildViewById(rootView, id);
            if (gridUpgradeButton == null) {
                break missingId;
            }

            id = R.id.rl_grid_upgrade_item;
            RelativeLayout gridUpgradeItem = ViewBindings.findChildViewById(rootView, id);
            if (gridUpgradeItem == null) {
                break missingId;
            }

            id = R.id.tv_back_top;
            TextView backTopLabel = ViewBindings.findChildViewById(rootView, id);
            if (backTopLabel == null) {
                break missingId;
            }

            id = R.id.tv_view_unlimited_profiles;
            TextView viewUnlimitedProfilesLabel = ViewBindings.findChildViewById(rootView, id);
            if (viewUnlimitedProfilesLabel == null) {
                break missingId;
            }

            id = R.id.tv_want_more;
            TextView wantMoreLabel = ViewBindings.findChildViewById(rootView, id);
            if (wantMoreLabel == null) {
                break missingId;
            }

            // The cast runs only after every lookup succeeded, so a root that is not a CardView
            // raises ClassCastException instead of the missing-view error.
            return new GridUpgradeItemBinding((CardView) rootView, gridUpgradeButton,
                    gridUpgradeItem, backTopLabel, viewUnlimitedProfilesLabel, wantMoreLabel);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message,
        // and it throws Resources.NotFoundException itself if the id is unknown to these
        // resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
