/*
 * Fills the upgrade row's container layout and button fields on a ChatUpgradeItem.ViewHolder by
 * looking each one up by id in the row view. It keeps no reference to the holder, so it holds
 * nothing that needs releasing.
 */
package co.uk.rennelia.gaydar.chat_list.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import binding.RequiredViewFinder;

import co.uk.rennelia.gaydar.R;

public class ChatUpgradeItem$ViewHolder_ViewBinding implements Unbinder {
    public ChatUpgradeItem$ViewHolder_ViewBinding(ChatUpgradeItem.ViewHolder viewHolder, View view) {
        viewHolder.rl_chat_upgrade_item = RequiredViewFinder.findRequiredView(view, R.id.rl_chat_upgrade_item, "field 'rl_chat_upgrade_item'", RelativeLayout.class);
        viewHolder.btn_chat_upgrade = RequiredViewFinder.findRequiredView(view, R.id.btn_chat_upgrade, "field 'btn_chat_upgrade'", Button.class);
    }
}
