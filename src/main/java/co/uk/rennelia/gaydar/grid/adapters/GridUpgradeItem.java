/*
 * Shows an upgrade card inside the grid and wires its two actions to app bus events. bindView
 * posts a paywall-shown event when the item's flag is clear. It then fills the title and button
 * text from the micro-payment product chosen by the variant, and attaches click handlers that post
 * upgrade or back-to-top events. The ViewHolder is an inner class of the item that creates it, and
 * its constructor clears that item's flag. Each newly created holder therefore makes the next bind
 * report the paywall again.
 */
package co.uk.rennelia.gaydar.grid.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.utils.BillingUtils;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.BusEvents;

import logging.Logger;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import com.mikepenz.fastadapter.items.AbstractItem;

/**
 * Upgrade prompt shown inside the grid list.
 */
public class GridUpgradeItem extends AbstractItem<GridUpgradeItem, GridUpgradeItem.ViewHolder> {

    /**
     * Cleared by every ViewHolder this item creates and set by the first bind after that;
     * rebinding an existing holder does not report again.
     */
    private boolean paywallShown = false;
    /**
     * Only 1 and 4 map to a product; any other value leads to the default texts.
     */
    private int variant = -1;

    public GridUpgradeItem(int variant) {
        this.variant = variant;
    }

    /**
     * Upgrade button clicked
     */
    private static void onUpgradeClicked(View view) {
        // Static, so the method reference given to the button holds no item or holder; the clicked
        // view is not used.
        Logger.log("bindView.btn_grid_upgrade: VipUpgrade");
        GaydarApp.getBus().post(new BusEvents.UpgradeClickedEvent());
    }

    /**
     * Back to the top clicked
     */
    private static void onBackTopClicked(View view) {
        GaydarApp.getBus().post(new BusEvents.BackToTopEvent());
    }

    /**
     * bind the data on the view holder
     * @param holder
     * @param payloads
     */
    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Logger.log("bindView");

        /****
         report the paywall only once;
         the flag is reset whenever a new ViewHolder is created
         ****/
        if (!paywallShown) {
            GaydarApp.getBus().post(new BusEvents.PaywallShownEvent());
            Logger.log("PaywallShown");

            paywallShown = true;
        }

        holder.bindPrice(getVariant());

        // Listeners are attached again on each bind, replacing any set on a recycled holder.
        holder.btn_grid_upgrade.setOnClickListener(GridUpgradeItem::onUpgradeClicked);
        holder.tv_back_top.setOnClickListener(GridUpgradeItem::onBackTopClicked);
    }

    public int getVariant() {
        return variant;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void unbindView(ViewHolder viewHolder) {
        super.unbindView(viewHolder);
    }

    @Override
    public int getType() {
        return R.id.fastadapter_grid_upgrade_item_id;
    }

    @Override
    public int getLayoutRes() {
        return 2131558537;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_grid_upgrade_item)
        protected RelativeLayout rl_grid_upgrade_item;
        @BindView(R.id.tv_unlimited_profiles)
        protected TextView tv_view_unlimited_profiles;
        @BindView(R.id.btn_grid_upgrade)
        protected Button btn_grid_upgrade;
        @BindView(R.id.tv_back_top)
        protected TextView tv_back_top;

        /**
         * our ViewHolder
         */
        public ViewHolder(View v) {
            super(v);

            Logger.log("ViewHolder");

            ButterKnife.bind(this, v);
            //set default values
            paywallShown = false;
        }

        /**
         * Binds the upgrade title and price for the given paywall variant.
         *
         * @param variant
         */
        private void bindPrice(int variant) {


            if (this.itemView.getContext() != null) {

                // For variant 1 this gives product 17. The product is looked up, then its SKU
                // details. If both are present and e() is non-empty, the product title is shown
                // and that value is formatted into the button string. If any step fails, or a
                // variant such as 2 gives -1, the default title and button texts are shown.
                int productId = resolveProductId(variant);

                MicroPaymentsHTTP item = GaydarApp.getMicroPayment(productId);

                // without a product or a price for it the default texts are used
                if (item != null) {
                    SkuDetails skuDetails = BillingUtils.getSkuDetails(item.getProductId());

                    if (skuDetails != null && !Utils.isEmpty(skuDetails.e())) {
                        tv_view_unlimited_profiles.setText(item.getTitle());

                        btn_grid_upgrade.setText(this.itemView.getContext().getString(2131887131, skuDetails.e()));
                    } else {
                        tv_view_unlimited_profiles.setText(2131887143);

                        btn_grid_upgrade.setText(2131887139);
                    }
                } else {
                    tv_view_unlimited_profiles.setText(2131887143); // when item is null
                    btn_grid_upgrade.setText(2131887139);
                }
            }
        }

        /**
         * Variants 1 and 4 share product 17; every other variant returns -1, which bindPrice
         * passes to the lookup like any other id.
         */
        private int resolveProductId(int variant) {
            int productId;
            switch (variant) {
                case 1:
                case 4:
                    productId = 17;
                    break;

                default:
                    productId = -1;

            }

            return productId;
        }
    }
}
