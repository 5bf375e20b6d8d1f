/*
 * Represents one conversation in the swipeable chat list and draws it into a recycled row. The
 * adapter sets the chat with setChat(), and optionally a swipe state and a callback, then calls
 * bindView(). That fills the avatar, name, online and favourite icons, the last message in bold or
 * normal style and a relative timestamp, and shows either the normal content or the swipe-result
 * panel. unbindView() blanks the row for reuse, and compareTo() orders items by their chats.
 */
package co.uk.rennelia.gaydar.chat_list.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.media_helpers.MediaHelper;
import co.uk.rennelia.gaydar.models.BasicChat;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.Utils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mopub.mobileads.base.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import swipe.ListItem;

public class SwipeableChatListItem extends AbstractItem<SwipeableChatListItem, SwipeableChatListItem.ViewHolder> implements Comparable<SwipeableChatListItem>, ListItem {
    /**
     * Must be set before bindView(), which reads it unguarded. Only compareTo() tolerates null
     * here.
     */
    public BasicChat chat;
    /**
     * Zero shows the normal row content. Any other value hides it and shows the swipe-result panel
     * with its labels.
     */
    public int swipeState;
    /**
     * Copied into the holder on every bind and run when the swiped-action label is tapped. It may
     * stay null, and then a tap does nothing.
     */
    private Runnable swipeActionCallback;
    /**
     * Never reassigned, so isSwipeEnabled() always returns true for chat rows.
     */
    private boolean swipeEnabled = true;

    /**
     * Turns a server timestamp (year-month-day hours:minutes:seconds, read as UTC) into a relative
     * time span via DateUtils. The parsed instant is formatted in the device zone with the
     * day-month-year pattern and parsed back with that same pattern, which yields the same instant
     * at whole-second precision. Any failure is printed, and the empty result is returned.
     */
    private String formatUtcDate(Context context, String str) {
        String str2 = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parse = simpleDateFormat.parse(str);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            simpleDateFormat2.setTimeZone(TimeZone.getDefault());
            str2 = DateUtils.getRelativeTimeSpanString(context, simpleDateFormat2.parse(simpleDateFormat2.format(parse)).getTime()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str2;
    }

    /**
     * Same kind of result for dates already stored in local time. The input must match the
     * day-month-year pattern exactly, otherwise the parse fails and an empty string comes back.
     */
    private String formatLocalDate(Context context, String str) {
        String str2 = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            str2 = DateUtils.getRelativeTimeSpanString(context, simpleDateFormat.parse(str).getTime()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str2;
    }

    @TargetApi(17)
    @Override
    public void bindView(ViewHolder viewHolder, List list) {
        super.bindView(viewHolder, list);
        Context context = viewHolder.itemView.getContext();
        // All drawing happens inside this check. Without a context the row is left as it was.
        if (context != null) {
            ResourceUtils.setBackground(viewHolder.itemView, ResourceUtils.createSelector(context, ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, 2131099673), true));
            // With an image path, the URL comes from MediaHelper, is cached on disk, and shows a
            // placeholder until it loads. Without one, that same placeholder drawable is loaded
            // directly, so the avatar never keeps an earlier chat's picture.
            if (!Utils.isEmpty(this.chat.getProfileImage())) {
                ImageLoader.with(context).load(MediaHelper.getImageUrl(this.chat.getProfileImage())).dontAnimate().placeholder(2131231161).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.imgUser);
            } else {
                ImageLoader.with(context).load(2131231161).dontAnimate().into(viewHolder.imgUser);
            }
            // A null name leaves whatever text the holder already has, which unbindView() blanks
            // on recycling.
            if (this.chat.getUserName() != null) {
                viewHolder.userName.setText(this.chat.getUserName());
            }
            if (this.chat.isOnline()) {
                viewHolder.imgOnline.setImageResource(2131231131);
            } else {
                viewHolder.imgOnline.setImageResource(2131231129);
            }
            if (this.chat.isFavorite()) {
                viewHolder.imgFavorite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgFavorite.setVisibility(View.GONE);
            }
            // The replied marker shows only when the last sender id is non-empty and differs from
            // the current user.
            if (Utils.isEmpty(this.chat.getLastSenderId())) {
                viewHolder.imgReplied.setVisibility(View.GONE);
            } else if (this.chat.getLastSenderId().equals(GaydarApp.getCurrentUserId())) {
                viewHolder.imgReplied.setVisibility(View.GONE);
            } else {
                viewHolder.imgReplied.setVisibility(View.VISIBLE);
            }
            if (!Utils.isEmpty(this.chat.getLastMessage())) {
                viewHolder.lastMessage.setVisibility(View.VISIBLE);
                viewHolder.lastMessage.setText(this.chat.getLastMessage());
                // Bold (style 1) marks an unread incoming message: no read date, a non-empty
                // current user id, and a last sender other than that user. Example: empty read
                // date, current user "A", last sender "B" gives bold; sender "A", or an empty
                // current id, gives normal. Any read date gives normal.
                if (Utils.isEmpty(this.chat.getReadDate())) {
                    if (Utils.isEmpty(GaydarApp.getCurrentUserId()) || GaydarApp.getCurrentUserId().equals(this.chat.getLastSenderId())) {
                        viewHolder.updateTextStyle(context, 0);
                    } else {
                        viewHolder.updateTextStyle(context, 1);
                    }
                } else {
                    viewHolder.updateTextStyle(context, 0);
                }
            } else {
                viewHolder.lastMessage.setVisibility(View.GONE);
            }
            if (!Utils.isEmpty(this.chat.getLastMessageDate())) {
                // z is true when a read date exists. A chat flagged as having a local date shows
                // its last message date parsed locally. Otherwise, with read receipts on and z
                // true, the read date is shown; in every other case the last message date is, both
                // parsed as UTC.
                boolean z = !Utils.isEmpty(this.chat.getReadDate());
                String formatLocalDate = this.chat.hasLocalDate() ? formatLocalDate(context, this.chat.getLastMessageDate()) : GaydarApp.getUserSettings().isReadReceiptsEnabled() ? z ? formatUtcDate(context, this.chat.getReadDate()) : formatUtcDate(context, this.chat.getLastMessageDate()) : formatUtcDate(context, this.chat.getLastMessageDate());
                viewHolder.lastMessageDate.setVisibility(View.VISIBLE);
                // With read receipts on, the time gets one of two prefixes picked by z, joined as
                // "prefix, time". With them off, only the time appears.
                if (GaydarApp.getUserSettings().isReadReceiptsEnabled()) {
                    if (z) {
                        viewHolder.lastMessageDate.setText(String.format("%s, %s", context.getString(2131886854), formatLocalDate));
                    } else {
                        viewHolder.lastMessageDate.setText(String.format("%s, %s", context.getString(2131886853), formatLocalDate));
                    }
                } else {
                    viewHolder.lastMessageDate.setText(formatLocalDate);
                }
            } else {
                viewHolder.lastMessageDate.setVisibility(View.GONE);
            }
            // 0 and 8 are the platform View.VISIBLE and View.GONE. The swipe panel and the normal
            // content are switched oppositely, so exactly one of them shows.
            int i10 = 8;
            viewHolder.swipeResultContent.setVisibility(this.swipeState != 0 ? 0 : 8);
            View view = viewHolder.itemContent;
            if (this.swipeState == 0) {
                i10 = 0;
            }
            view.setVisibility(i10);
            // Labels exist only in a swiped state. Otherwise both become empty strings, so a
            // reused holder never keeps an earlier row's swipe text.
            String string = this.swipeState != 0 ? viewHolder.itemView.getContext().getString(2131886165) : null;
            String string2 = this.swipeState != 0 ? context.getString(2131886153) : null;
            // The panel colour is set only when swiped. When not swiped the panel is hidden
            // anyway.
            if (this.swipeState != 0) {
                viewHolder.swipeResultContent.setBackgroundColor(ContextCompat.getColor(context, 2131100553));
            }
            viewHolder.swipedText.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.swipedAction.setTextColor(ContextCompat.getColor(context, 2131100653));
            viewHolder.swipedAction.setText(string == null ? "" : string);
            viewHolder.swipedText.setText(string2 == null ? "" : string2);
            // Reassigned on every bind so that a tap on a reused holder runs this item's callback,
            // not one left from an earlier item.
            viewHolder.swipeAction = this.swipeActionCallback;
        }
    }

    @Override
    public int compareTo(SwipeableChatListItem swipeableChatListItem) {
        BasicChat basicChat = this.chat;
        if (basicChat != null) {
            BasicChat basicChat2 = swipeableChatListItem.chat;
            if (basicChat2 != null) {
                return basicChat.compareTo(basicChat2);
            }
        }
        return 0;
    }

    public BasicChat getChat() {
        return this.chat;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Returns this so creation and setup can be chained.
     */
    public SwipeableChatListItem setChat(BasicChat basicChat) {
        this.chat = basicChat;
        return this;
    }

    public void setSwipeActionCallback(Runnable runnable) {
        this.swipeActionCallback = runnable;
    }

    /**
     * Read only in bindView(), so a change shows only after the row is bound again.
     */
    public void setSwipeState(int i10) {
        this.swipeState = i10;
    }

    @Override
    public void unbindView(ViewHolder viewHolder) {
        // Blanks the texts and avatar that bindView() may skip, such as a null user name, and
        // hides the favourite and replied icons, so a reused holder starts empty.
        super.unbindView(viewHolder);
        viewHolder.userName.setText(null);
        viewHolder.lastMessageDate.setText(null);
        viewHolder.lastMessage.setText(null);
        viewHolder.messagesCount.setText(null);
        viewHolder.imgUser.setImageDrawable(null);
        viewHolder.imgFavorite.setVisibility(View.GONE);
        viewHolder.imgReplied.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return co.uk.rennelia.gaydar.R.layout.list_item_chat;
    }

    @Override
    public int getType() {
        // Fixed view-type key that keeps these rows' holders apart from other item types in the
        // adapter.
        return 2131362240;
    }

    @Override
    public boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    /**
     * Holds the row's views, which ButterKnife fills in the constructor, plus the swipe callback
     * that bindView() copies in.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        Runnable swipeAction;
        @BindView(R.id.profile_heart)
        ImageView imgFavorite;
        @BindView(R.id.profile_online)
        ImageView imgOnline;
        @BindView(R.id.profile_replied)
        ImageView imgReplied;
        @BindView(R.id.profile_image)
        CircleImageView imgUser;
        @BindView(R.id.itemContent)
        View itemContent;
        @BindView(R.id.message_id)
        TextView lastMessage;
        @BindView(R.id.timestamp_id)
        TextView lastMessageDate;
        @BindView(R.id.msgCount)
        TextView messagesCount;
        @BindView(R.id.swipeResultContent)
        View swipeResultContent;
        @BindView(R.id.swipedAction)
        TextView swipedAction;
        @BindView(R.id.swipedText)
        TextView swipedText;
        @BindView(R.id.usernameid)
        TextView userName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The listener is attached once per holder and reads swipeAction only at tap time, so
            // rebinding just swaps that field.
            this.swipedAction.setOnClickListener(view1 -> ViewHolder.this.onSwipedActionClick(view1));
        }

        private void onSwipedActionClick(View view) {
            Runnable runnable = this.swipeAction;
            if (runnable != null) {
                runnable.run();
            }
        }

        /**
         * Style 1 draws the name, message and time bold (Typeface.BOLD), with separate colours for
         * the message and the time. Any other value restores Typeface.NORMAL and one shared colour
         * for both.
         */
        public void updateTextStyle(Context context, int i10) {
            if (i10 == 1) {
                this.userName.setTypeface(null, 1);
                this.lastMessage.setTypeface(null, 1);
                this.lastMessage.setTextColor(ContextCompat.getColor(context, 2131100523));
                this.lastMessageDate.setTypeface(null, 1);
                this.lastMessageDate.setTextColor(ContextCompat.getColor(context, 2131100509));
                return;
            }
            this.userName.setTypeface(null, 0);
            this.lastMessage.setTypeface(null, 0);
            this.lastMessage.setTextColor(ContextCompat.getColor(context, 2131100567));
            this.lastMessageDate.setTypeface(null, 0);
            this.lastMessageDate.setTextColor(ContextCompat.getColor(context, 2131100567));
        }
    }
}
