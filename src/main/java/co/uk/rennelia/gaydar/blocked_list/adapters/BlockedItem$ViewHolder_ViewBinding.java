/*
 * Binds the four row views of a blocked-list ViewHolder to that holder's fields. Each field is
 * filled by calling a_2.c with the row view, a layout id and a field description. unbind clears
 * every field, and it returns at once if called again.
 */
package co.uk.rennelia.gaydar.blocked_list.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import m2.a_2;

public class BlockedItem$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the holder; it is set to null on the first unbind.
     */
    private BlockedItem.ViewHolder target;

    public BlockedItem$ViewHolder_ViewBinding(BlockedItem.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.item_content = a_2.c(view, R.id.item_content, "field 'item_content'", RelativeLayout.class);
        viewHolder.userName = a_2.c(view, R.id.userName, "field 'userName'", TextView.class);
        viewHolder.blockedDate = a_2.c(view, R.id.blockedDate, "field 'blockedDate'", TextView.class);
        viewHolder.btn_blocked_unblock = a_2.c(view, R.id.btn_blocked_unblock, "field 'btn_blocked_unblock'", Button.class);
    }

    @Override
    public void unbind() {
        BlockedItem.ViewHolder viewHolder = this.target;
        // A second unbind finds target already null and returns without touching the holder.
        if (viewHolder == null) {
            return;
        }
        this.target = null;
        viewHolder.item_content = null;
        viewHolder.userName = null;
        viewHolder.blockedDate = null;
        viewHolder.btn_blocked_unblock = null;
    }
}
