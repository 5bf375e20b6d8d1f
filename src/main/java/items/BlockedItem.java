package items;

import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.databinding.BlockedItemBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.BProfile;
import co.uk.rennelia.gaydar.utils.TextViewUtils;

import events.MessageStream;

/**
 * Row of the blocked list (app.blocked.BlockedFragment): the blocked profile's name, when it was
 * blocked, and an unblock button whose click (ItemCallback) posts an unblock request on the
 * message stream.
 */
public class BlockedItem extends AbstractItem<BlockedItem.ViewHolder> {

    private BProfile profile;

    public BlockedItem withProfile(BProfile profile) {
        this.profile = profile;
        return this;
    }

    public BProfile getProfile() {
        return profile;
    }

    @Override
    public int getType() {
        return R.layout.item_blocked;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_blocked;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(@NonNull ViewHolder holder, @NonNull List<?> payloads) {
        super.bindView(holder, payloads);
        if (profile != null) {
            holder.binding.blockedRow.setVisibility(View.VISIBLE);
            TextViewUtils.setText(profile.getUserName(), holder.binding.blockedUsername);
            TextViewUtils.setTextWithVisibility(formatBlockedDate(profile.getBlockedDate()), holder.binding.blockedDate, false);
        } else {
            holder.binding.blockedRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindView(@NonNull ViewHolder holder) {
        super.unbindView(holder);
        holder.binding.blockedUsername.setText(null);
        holder.binding.blockedDate.setText(null);
    }

    /**
     * The server's "yyyy-MM-dd'T'HH:mm:ss" UTC time as a span relative to now (day resolution),
     * or "" when it can't be read.
     */
    private static String formatBlockedDate(String date) {
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date blocked = utc.parse(date);
            return DateUtils.getRelativeTimeSpanString(blocked.getTime(), System.currentTimeMillis(),
                    DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final BlockedItemBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = BlockedItemBinding.bind(itemView);
        }
    }

    /**
     * Click on a row's unblock button: posts the profile id and the row position to
     * GaydarApp.getMessageSource(), where the blocked list asks the server to unblock.
     */
    public static class ItemCallback extends ClickEventHook<BlockedItem> {

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ViewHolder) {
                return ((ViewHolder) viewHolder).binding.unblockButton;
            }
            return null;
        }

        @Override
        public void onClick(@NonNull View v, int position, @NonNull FastAdapter<BlockedItem> fastAdapter, @NonNull BlockedItem item) {
            BProfile user = item.getProfile();
            if (user != null) {
                GaydarApp.getMessageSource().post(new MessageStream.UnblockEvent(String.valueOf(user.getProfileId()), position));
            }
        }
    }
}
