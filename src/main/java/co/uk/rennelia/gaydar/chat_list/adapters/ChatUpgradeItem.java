/*
 * Builds a fixed, non-swipeable row in the chat list that offers a membership upgrade. The list
 * adapter inflates the layout named by getLayoutRes() and wraps it in ViewHolder, whose
 * constructor binds the button and container. It then calls bindView(), which makes the button
 * post a MembershipEvent on the app's event bus, so whatever listens for that event does the
 * actual work.
 */
package co.uk.rennelia.gaydar.chat_list.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.ChatListBusEvents;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import logging.Logger;
import swipe.ListItem;

public class ChatUpgradeItem extends AbstractItem<ChatUpgradeItem, ChatUpgradeItem.ViewHolder> implements ListItem {
    /**
     * Never reassigned, so isSwipeEnabled() always reports false for this row.
     */
    private boolean swipeEnabled = false;

    private static void onUpgradeClick(View view) {
        GaydarApp.getEventBus().post(new ChatListBusEvents.MembershipEvent());
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> list) {
        super.bindView(viewHolder, list);
        Logger.debug("bindView");
        viewHolder.btn_chat_upgrade.setOnClickListener(view -> onUpgradeClick(view));
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chats_list_upgrade;
    }

    /**
     * Fixed view-type key that keeps this row's holders apart from other item types in the
     * adapter.
     */
    @Override
    public int getType() {
        return 2131362234;
    }

    @Override
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void unbindView(ViewHolder viewHolder) {
        super.unbindView(viewHolder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_chat_upgrade)
        protected Button btn_chat_upgrade;
        @BindView(R.id.rl_chat_upgrade_item)
        protected RelativeLayout rl_chat_upgrade_item;

        public ViewHolder(View view) {
            super(view);
            Logger.debug("ViewHolder");
            ButterKnife.bind(this, view);
        }
    }
}
