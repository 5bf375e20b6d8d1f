/*
 * Renders an upgrade cell in the grid that offers a one-off purchase and posts app events: one for
 * a VIP upgrade tap, one for a top-up tap, and a paywall-shown event on bind. The item's position
 * picks the micro-payment code, and the store price for that code replaces the default upgrade
 * text when it is found. upgradeShown lives on the item but is reset by each holder the item
 * creates, which controls how often the paywall event fires.
 */
package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import logging.AppLog;

import app.databinding.GridUpgradeItemBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.ProductDetails;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import co.uk.rennelia.gaydar.utils.BillingUtils;
import common.ProfileEventBus;

public class UpgradeItem extends AbstractItem {
    /**
     * Gates PaywallShownEvent: it is set after the first bind and reset in the UpgradeViewHolder
     * constructor. Binding twice with one holder posts once, while a newly created holder makes
     * the next bind post again.
     */
    private boolean upgradeShown = false;

    private int itemPosition;

    public UpgradeItem(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    /**
     * The static handlers only post to the event bus, so the click listeners keep no reference to
     * the item.
     */
    private static void onTopUpClick(View view) {
        GaydarApp.getEventBus().post(new ProfileEventBus.TopUpEvent());
    }

    private static void onVipUpgradeClick(View view) {
        AppLog.debug("bindView.btn_grid_upgrade: VipUpgrade");
        GaydarApp.getEventBus().post(new ProfileEventBus.VipUpgradeEvent());
    }

    public void clearViewHolder(UpgradeViewHolder viewHolder) {
        super.unbindView(viewHolder);
    }

    public void unbindView(RecyclerView.ViewHolder viewHolder) {
        clearViewHolder((UpgradeViewHolder) viewHolder);
    }

    public int getType() {
        return R.id.fastadapter_grid_upgrade_item_id;
    }

    public void bindView(RecyclerView.ViewHolder viewHolder, List list) {
        bindViewHolder((UpgradeViewHolder) viewHolder, list);
    }

    public int getLayoutRes() {
        return R.layout.item_grid_upgrade;
    }

    public void bindViewHolder(UpgradeViewHolder holder, List list) {
        super.bindView(holder, list);
        AppLog.debug("bindView");
        if (!upgradeShown) {
            GaydarApp.getEventBus().post(new ProfileEventBus.PaywallShownEvent());
            AppLog.debug("PaywallShown");
            upgradeShown = true;
        }
        // The item position doubles as the promo id for getPurchaseCode.
        holder.bindPrice(getItemPosition());
        holder.binding.gridUpgradeButton.setOnClickListener(UpgradeItem::onVipUpgradeClick);
        holder.binding.backTopLabel.setOnClickListener(UpgradeItem::onTopUpClick);
    }

    public int getItemPosition() {
        return itemPosition;
    }

    @Override
    public UpgradeViewHolder getViewHolder(View view) {
        return new UpgradeViewHolder(view);
    }

    public class UpgradeViewHolder extends RecyclerView.ViewHolder {
        private GridUpgradeItemBinding binding;
        /** The cell's root row; the grid's click hook binds to it. */
        public View upgradeView;

        public UpgradeViewHolder(View view) {
            super(view);
            AppLog.debug("ViewHolder");
            binding = GridUpgradeItemBinding.bind(view);
            upgradeView = binding.gridUpgradeItem;
            // Writes the enclosing item's flag, since this is an inner class.
            upgradeShown = false;
        }

        // promos 1 and 4 use micro payment 17, anything else has none
        private int getPurchaseCode(int promoId) {
            switch (promoId) {
                case 1:
                case 4:
                    return 17;
                default:
                    return -1;
            }
        }

        /**
         * Falls back to the default title and upgrade text when no micro payment matches the code,
         * when BillingUtils finds no product details, or when the formatted price is empty.
         * Otherwise it shows the payment's title and puts the price inside unlock_now_for.
         */
        private void bindPrice(int itemPosition) {
            if (itemView.getContext() != null) {
                MicroPaymentsHTTP listUpgrade = GaydarApp.getMicroPayment(getPurchaseCode(itemPosition));
                if (listUpgrade != null) {
                    ProductDetails sku = BillingUtils.findProductDetails(listUpgrade.getProductName());
                    if (sku != null && (!Utils.isEmpty(sku.getOneTimePurchaseOfferDetails().getFormattedPrice()))) {
                        binding.viewUnlimitedProfilesLabel.setText(listUpgrade.getTitle());
                        binding.gridUpgradeButton.setText(itemView.getContext().getString(R.string.unlock_now_for, sku.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                    } else {
                        binding.viewUnlimitedProfilesLabel.setText(R.string.view_unlimited_profiles);
                        binding.gridUpgradeButton.setText(R.string.upgrade_today);
                    }
                } else {
                    binding.viewUnlimitedProfilesLabel.setText(R.string.view_unlimited_profiles);
                    binding.gridUpgradeButton.setText(R.string.upgrade_today);
                }
            }
        }
    }
}
