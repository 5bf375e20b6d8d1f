/*
 * Binds one conversation row, or an upgrade prompt, into a FastAdapter RecyclerView list. The
 * upgrade flag chooses the type id, the layout and which view binding the holder creates, so it
 * has to be set before getViewHolder runs. bindHolder(holder, payloads) fills the row from the
 * BasicChat and the undo state, and bindHolder(holder) clears it when the holder is recycled.
 * Items are sorted by their chats, and the swipe-result action calls back through a Runnable that
 * each bind copies into the holder.
 */
package app.chats;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.swipe.ISwipeable;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ChatUpgradeItemBinding;
import app.databinding.ItemChatListBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.BasicChat;
import co.uk.rennelia.gaydar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import co.uk.rennelia.gaydar.utils.ResourceUtils;
import events.UiEventBus;

/*
 * List item for a chat, or an upgrade prompt when in upgrade mode
 */
public class ChatItem extends AbstractItem implements Comparable, ISwipeable
{
    /**
     * Item-level action for the "undo" button; it reaches the holder only when bindHolder copies
     * it there, so a listener set after binding takes effect on the next bind.
     */
    private Runnable clickListener;

    /**
     * Zero shows the normal row content; any other value swaps in the red "removed" overlay with
     * an undo action.
     */
    public int undoState;

    /**
     * May be null for isUnread, setUnread and compareChats, but a non-upgrade row reads it without
     * a null check while binding, so it must be set first.
     */
    public BasicChat chat;

    /**
     * Starts true and is what isSwipeable reports.
     */
    private boolean swipeable = true;

    private boolean upgrade = false;

    private boolean modified = false;

    @Override
    public int getType()
    {
        // The two ids differ so the adapter never reuses an upgrade holder for a chat row or the
        // other way round; each holder owns only one of its two bindings.
        if (isUpgrade())
            return R.id.fastadapter_chat_upgrade_item_id;
        else
            return R.id.fastadapter_messages_swipable_item_id;
    }

    /**
     * Every swipe direction offered by the swipe callback is accepted for this item.
     */
    @Override
    public boolean isDirectionSupported(int position)
    {
        return true;
    }

    @Override
    public boolean isSwipeable()
    {
        return swipeable;
    }

    @Override
    public int getLayoutRes()
    {
        if (isUpgrade())
            return R.layout.item_chat_upgrade;
        else
            return R.layout.message_item;

    }

    public boolean isUpgrade()
    {
        return upgrade;
    }

    /**
     * The row counts as unread while its conversation has unread messages.
     */
    public boolean isUnread()
    {
        return chat != null && chat.getUnread() > 0;
    }

    /**
     * Maps the flag to an unread count of 1 or 0, so setUnread(true) makes isUnread return true,
     * and a null chat ignores the call.
     */
    public void setUnread(boolean unread)
    {
        if (chat != null)
            chat.setUnread(unread ? 1 : 0);
    }

    /**
     * Marks a row whose read state was changed locally (mark as read undone) and not yet sent.
     */
    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public ChatItem setChat(BasicChat chat)
    {
        this.chat = chat;
        return this;
    }

    private static void openUpgradeScreen(View v)
    {
        // The View argument is ignored; opening the screen is left to whoever listens for
        // OpenUpgradeEvent on the UI event bus.
        GaydarApp.getUiEventBus().post(new UiEventBus.OpenUpgradeEvent());
    }

    public void setClickListener(Runnable clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setUndoState(int undoState)
    {
        this.undoState = undoState;
    }

    public ChatItem setUpgrade(boolean upgrade)
    {
        this.upgrade = upgrade;
        return this;
    }

    // Dispatches to the typed holder reset
    @Override
    public void unbindView(RecyclerView.ViewHolder holder)
    {
        bindHolder((ChatViewHolder) holder);
    }

    // Dispatches to the typed holder binding
    @Override
    public void bindView(RecyclerView.ViewHolder holder, List payloads)
    {
        bindHolder((ChatViewHolder) holder, payloads);
    }

    public void bindHolder(ChatViewHolder holder)
    {
        // Resets text, image and icon state so a recycled holder shows nothing from its previous
        // chat. Upgrade holders skip this because their chat binding was never created and is
        // null.
        super.unbindView(holder);

        if (!isUpgrade())
        {
            holder.binding.txtMessageUserName.setText(null);
            holder.binding.txtMessageDate.setText(null);
            holder.binding.txtMessage.setText(null);
            holder.binding.tvMessagesCount.setText(null);

            holder.binding.imgProfile.setImageDrawable(null);
            holder.binding.iconFavorite.setVisibility(View.GONE);
            holder.binding.iconReplied.setVisibility(View.GONE);
        }
    }

    protected class ChatViewHolder extends RecyclerView.ViewHolder
    {
        ItemChatListBinding binding;
        Runnable clickListener;
        ChatUpgradeItemBinding upgradeBinding;

        public ChatViewHolder(View itemView)
        {
            super(itemView);

            // Reads the outer item's flag at creation time, so setUpgrade must already be called
            // when the holder is built.
            if (ChatItem.this.isUpgrade())
            {
                upgradeBinding = ChatUpgradeItemBinding.bind(itemView);

            }
            else
            {
                binding = ItemChatListBinding.bind(itemView);

                // Registered once; it runs the holder's own clickListener field, so each bind can
                // swap the action without registering a new listener.
                binding.swipedAction.setOnClickListener(v -> runClickListener(v));
            }
        }

        private void runClickListener(View view)
        {
            if (clickListener != null)
            {
                clickListener.run();
            }
        }

        /**
         * A readStyle of 1 gives bold text in the primary colours (unread), and any other value
         * gives normal grey text. Both branches set every style, so a recycled holder keeps none
         * of its old look.
         */
        public void applyReadStyle(Context context, int readStyle)
        {
            if (readStyle == 1)
            {
                binding.txtMessageUserName.setTypeface(null, Typeface.BOLD);
                binding.txtMessage.setTypeface(null, Typeface.BOLD);
                binding.txtMessage.setTextColor(ContextCompat.getColor(context, R.color.primary_text_black));
                binding.txtMessageDate.setTypeface(null, Typeface.BOLD);
                binding.txtMessageDate.setTextColor(ContextCompat.getColor(context, R.color.primary));
            }
            else
            {
                binding.txtMessageUserName.setTypeface(null, Typeface.NORMAL);
                binding.txtMessage.setTypeface(null, Typeface.NORMAL);
                binding.txtMessage.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_message_grey));
                binding.txtMessageDate.setTypeface(null, Typeface.NORMAL);
                binding.txtMessageDate.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_message_grey));
            }
        }
    }

    public void bindHolder(ChatViewHolder holder, List payloads)
    {
        super.bindView(holder, payloads);

        Context context = holder.itemView.getContext();

        if (isUpgrade())
        {
            holder.upgradeBinding.upgradeButton.setOnClickListener((v) -> openUpgradeScreen(v));
        }
        else
        {
            // With no context, nothing in the chat row is bound.
            if (context != null)
            {
                ResourceUtils.applyBackground(holder.itemView,
                        ResourceUtils.createBackground(context, ContextCompat.getColor(context, R.color.white),
                                ContextCompat.getColor(context, R.color.accent), true));

                String medPath;

                // A non-empty media id loads the remote picture with the default icon as
                // placeholder. Otherwise the default icon is loaded directly, so a recycled view
                // never keeps another user's photo.
                if (!Utils.isEmpty(chat.getUserMediaId()))
                {
                    medPath = MediaHelper.getMediaPath(chat.getUserMediaId());

                    ImageLoader.with(context)
                            .load(medPath)
                            .centerCrop()
                            .placeholder(R.drawable.ic_user_h)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.binding.imgProfile);
                }
                else
                {
                    ImageLoader.with(context)
                            .load(R.drawable.ic_user_h)
                            .centerCrop()
                            .into(holder.binding.imgProfile);
                }

                if (chat.getUserName() != null)
                    holder.binding.txtMessageUserName.setText(chat.getUserName());

                if (chat.isOnline())
                    holder.binding.iconOnLine.setImageResource(R.drawable.ic_online_dot);
                else
                    holder.binding.iconOnLine.setImageResource(R.drawable.ic_offline_dot);

                if (chat.isFavorite())
                {
                    holder.binding.iconFavorite.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.binding.iconFavorite.setVisibility(View.GONE);
                }

                // The replied icon shows only when the sender id is non-empty and differs from
                // GaydarApp.getUserStatus(). For example, sender "42" against status "7" shows it,
                // and sender "7" hides it.
                if (Utils.isEmpty(chat.getSenderId()))
                {
                    holder.binding.iconReplied.setVisibility(View.GONE);
                }
                else
                {
                    if (chat.getSenderId().equals(GaydarApp.getUserStatus()))
                    {
                        holder.binding.iconReplied.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.binding.iconReplied.setVisibility(View.VISIBLE);
                    }
                }

                if (!Utils.isEmpty(chat.getLastMessage()))
                {
                    holder.binding.txtMessage.setVisibility(View.VISIBLE);
                    holder.binding.txtMessage.setText(chat.getLastMessage());

                    // Unread (bold) style needs all three: no read time, a non-empty user status,
                    // and a sender different from that status. Sender "42", status "7" and an
                    // empty read time give style 1; every other case gives style 0.
                    if (Utils.isEmpty(chat.getReadTime()))
                    {
                        if (Utils.isEmpty(GaydarApp.getUserStatus()) || GaydarApp.getUserStatus().equals(chat.getSenderId()))
                        {
                            holder.applyReadStyle(context, 0);
                        }
                        else
                        {
                            //apply unread style
                            holder.applyReadStyle(context, 1);
                        }
                    }
                    else
                    {
                        //apply read style
                        holder.applyReadStyle(context, 0);
                    }
                }
                else
                {
                    holder.binding.txtMessage.setVisibility(View.GONE);
                }

                if (!Utils.isEmpty(chat.getDateSent()))
                {
                    String strDate;
                    // Choosing the timestamp: chats flagged isLocalTime parse dateSent as local
                    // time. Otherwise, with read receipts on and a read time present, the read
                    // time is used, and in every other case dateSent is parsed as UTC.
                    boolean isRead = !Utils.isEmpty(chat.getReadTime());

                    if (chat.isLocalTime())
                    {
                        strDate = formatRelativeTime(context, chat.getDateSent());
                    }
                    else
                    if (GaydarApp.getUserFeatures().isReadReceipts())
                    {
                        if (isRead)
                        {
                            strDate = formatUtcRelativeTime(context, chat.getReadTime());
                        }
                        else
                        {
                            strDate = formatUtcRelativeTime(context, chat.getDateSent());
                        }
                    }
                    else
                    {
                        strDate = formatUtcRelativeTime(context, chat.getDateSent());
                    }

                    holder.binding.txtMessageDate.setVisibility(View.VISIBLE);

                    // With read receipts on, the text reads "<read or delivered label>, <relative
                    // time>". If parsing failed, strDate is "", so only the label and comma
                    // remain.
                    if (GaydarApp.getUserFeatures().isReadReceipts())
                    {
                        if (isRead)
                        {
                            holder.binding.txtMessageDate.setText(String.format("%s, %s", context.getString(R.string.message_read), strDate));
                        }
                        else
                        {
                            holder.binding.txtMessageDate.setText(String.format("%s, %s", context.getString(R.string.message_delivered), strDate));
                        }
                    }
                    else
                    {
                        holder.binding.txtMessageDate.setText(strDate);
                    }
                }
                else
                {
                    holder.binding.txtMessageDate.setVisibility(View.GONE);
                }

                // The overlay and the normal content are shown one at a time, both driven by
                // undoState.
                holder.binding.swipeResultContent.setVisibility(undoState != 0 ? View.VISIBLE : View.GONE);
                holder.binding.itemContent.setVisibility(undoState == 0 ? View.VISIBLE : View.GONE);

                String title = null;
                String action = null;

                if (undoState != 0)
                {
                    action = holder.itemView.getContext().getString(R.string.action_undo);
                    title = context.getString(R.string.action_result_removed);

                    holder.binding.swipeResultContent.setBackgroundColor(ContextCompat.getColor(context, R.color.red_800));
                }

                // Colours and texts are set on every bind, including to "" when undoState is 0, so
                // a recycled holder drops any leftover undo text.
                holder.binding.swipedText.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.binding.swipedAction.setTextColor(ContextCompat.getColor(context, R.color.yellow_a700));

                holder.binding.swipedAction.setText(action == null ? "" : action);
                holder.binding.swipedText.setText(title == null ? "" : title);

                // Copying at the end keeps the holder's swipe action pointing at the current
                // item's listener; a null listener makes the click do nothing.
                holder.clickListener = clickListener;
            }
        }
    }

    @Override
    public ChatViewHolder getViewHolder(View v)
    {
        return new ChatViewHolder(v);
    }

    /*
    Orders items by their chats.
     */
    @Override
    public int compareTo(Object o)
    {
        // The cast throws ClassCastException when compared with anything that is not a ChatItem.
        return compareChats((ChatItem) o);
    }

    /**
     * Ordering comes from BasicChat.compareTo. If either item has no chat the result is 0, so such
     * items count as equal to any other.
     */
    public int compareChats(ChatItem chatItem)
    {
        if (chat != null && chatItem.chat != null)
            return chat.compareTo(chatItem.chat);

        return 0;
    }

    public BasicChat getChat()
    {
        return chat;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as UTC, formats it in the device time zone and parses it back,
     * which gives the same instant to the second. It then returns the span between that instant
     * and now as relative text. Any parse or other exception is printed and "" is returned.
     */
    private String formatUtcRelativeTime(Context context, String utcDate)
    {
        String strDate = "";

        try
        {
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date zuluDate = dateFormatGmt.parse(utcDate);

            SimpleDateFormat sdfLocalFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            sdfLocalFormat.setTimeZone(TimeZone.getDefault());
            String sdate = sdfLocalFormat.format(zuluDate);
            Date localDate = sdfLocalFormat.parse(sdate);

            strDate = DateUtils.getRelativeTimeSpanString(context, localDate.getTime()).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return strDate;
    }

    /**
     * Parses the string as "dd-M-yyyy HH:mm:ss" in the device time zone, not UTC, and returns the
     * relative span from now. On any exception it prints the trace and returns "".
     */
    private String formatRelativeTime(Context context, String utcDate)
    {
        String strDate = "";

        try
        {
            SimpleDateFormat sdfLocalFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            sdfLocalFormat.setTimeZone(TimeZone.getDefault());
            Date localDate = sdfLocalFormat.parse(utcDate);
            strDate = DateUtils.getRelativeTimeSpanString(context, localDate.getTime()).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return strDate;
    }
}
