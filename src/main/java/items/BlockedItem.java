/*
 * A list row for a blocked profile that shows the user name and how long ago the block happened. A
 * profile is attached with setProfile and drawn in bindView. The row is hidden when no profile is
 * set. A static click hook turns taps on the row's unblock button into an unblock event that
 * carries the profile id and the adapter position.
 */
package items;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BlockedItemBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.BProfile;
import co.uk.rennelia.gaydar.utils.TextViewUtils;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import events.MessageStream;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BlockedItem extends AbstractItem<BlockedItem.ViewHolder> {

    /**
     * May be null, in which case bindView hides the row's content.
     */
    private BProfile profile;

    /**
     * Returns text such as a count of days relative to now, or an empty string when the date
     * cannot be parsed.
     */
    private String formatRelativeTime(String create_date){
        String time = "";
        try {
            // The input must match the ISO-style pattern with a literal T; sdf2 rewrites it with a
            // space so the next formatter can read it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String d = sdf2.format(sdf.parse(create_date));

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The date text is read as UTC wall-clock time.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utc_date = formatter.parse(d);

            SimpleDateFormat todate_formatter = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            todate_formatter.setTimeZone(TimeZone.getDefault());
            // Formatting and parsing again in the same default zone gives back the same instant,
            // to the second.
            Date tolocaldate = todate_formatter.parse(todate_formatter.format(utc_date));
            Date current_date = new Date();
            // A minimum resolution of 24 hours makes the text count whole days rather than hours
            // or minutes.
            time = DateUtils.getRelativeTimeSpanString(tolocaldate.getTime(), current_date.getTime(), DateUtils.HOUR_IN_MILLIS * 24
                    , DateUtils.FORMAT_ABBREV_ALL).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void bindView(ViewHolder holder, List<?> payloads) {
        super.bindView(holder, payloads);
        if(this.getProfile() != null) {
            Context context = holder.itemView.getContext();
            holder.item_content.setVisibility(View.VISIBLE);
            TextViewUtils.setText(this.getProfile().getUserName(), holder.userName);
            TextViewUtils.setTextWithVisibility(formatRelativeTime(this.getProfile().getBlockedDate()), holder.blockedDate, false);
        }else {
            // Hiding the content stops a recycled row from showing an earlier profile.
            holder.item_content.setVisibility(View.GONE);
        }
    }

    public BProfile getProfile() {
        return profile;
    }

    @Override
    public BlockedItem.ViewHolder getViewHolder(View v) {
        return new BlockedItem.ViewHolder(v);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout item_content;
        protected TextView userName;
        protected TextView blockedDate;
        protected Button btn_blocked_unblock;

        /**
         * Fields come from the generated view binding of the row layout, and the unblock button is
         * kept for the click hook.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            BlockedItemBinding binding = BlockedItemBinding.bind(itemView);
            item_content = binding.blockedRow;
            userName = binding.blockedUsername;
            blockedDate = binding.blockedDate;
            btn_blocked_unblock = binding.unblockButton;
        }
    }

    /**
     * Returns this so construction and setProfile can be chained.
     */
    public BlockedItem setProfile(BProfile profile) {
        this.profile = profile;
        return this;
    }

    /**
     * defines the type defining this item. must be unique. preferably an id
     *
     * @return the type
     */
    @Override
    public int getType() {
        return R.id.blocked_item_id;
    }

    /**
     * defines the layout which will be used for this item in the list
     *
     * @return the layout for this item
     */
    @Override
    public int getLayoutRes() {
        return R.layout.blocked_item_layout;
    }

    /**
     * called onViewRecycled.
     *
     * @param holder the ViewHolder of the item
     */
    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Clearing the texts stops a recycled holder from briefly showing stale values.
        holder.userName.setText(null);
        holder.blockedDate.setText(null);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Handles clicks on the unblock button by posting an unblock request for the item's profile.
     */
    public static class UnblockClickHook extends ClickEventHook<BlockedItem> {

        @Override
        public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
            // Only this item's holder gives the unblock button, and any other holder falls back to
            // the superclass.
            if (viewHolder instanceof BlockedItem.ViewHolder) {
                return Collections.singletonList(((BlockedItem.ViewHolder) viewHolder).btn_blocked_unblock);
            }
            return super.onBindMany(viewHolder);
        }

        @Override
        public void onClick(View view, int position, FastAdapter<BlockedItem> fastAdapter, BlockedItem item) {
            BProfile user = item.getProfile();
            // A row without a profile posts nothing.
            if (user != null) {
                String profileId = String.valueOf(user.getId());
                // The position is sent with the id so the receiver can tell which row the unblock
                // came from.
                GaydarApp.getMessageSource().post(new MessageStream.UnblockEvent(profileId, position));
            }
        }
    }
}
