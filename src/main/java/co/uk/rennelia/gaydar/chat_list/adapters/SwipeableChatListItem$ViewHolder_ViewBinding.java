/*
 * Fills every view field of a SwipeableChatListItem.ViewHolder from the row view by resource id.
 * The swipe-result panel and the normal item content use the optional lookup, which takes no
 * target class. The text, image and avatar fields use the required lookup with their expected view
 * type. Like the upgrade-row binding, it keeps no reference to the holder.
 */
package co.uk.rennelia.gaydar.chat_list.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import binding.RequiredViewFinder;

import co.uk.rennelia.gaydar.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SwipeableChatListItem$ViewHolder_ViewBinding implements Unbinder {
    public SwipeableChatListItem$ViewHolder_ViewBinding(SwipeableChatListItem.ViewHolder viewHolder, View view) {
        // These two stay plain View fields because the holder only toggles their visibility and
        // background.
        viewHolder.swipeResultContent = RequiredViewFinder.findOptionalView(view, R.id.swipeResultContent, "field 'swipeResultContent'");
        viewHolder.swipedText = RequiredViewFinder.findRequiredView(view, R.id.swipedText, "field 'swipedText'", TextView.class);
        viewHolder.swipedAction = RequiredViewFinder.findRequiredView(view, R.id.swipedAction, "field 'swipedAction'", TextView.class);
        viewHolder.itemContent = RequiredViewFinder.findOptionalView(view, R.id.itemContent, "field 'itemContent'");
        viewHolder.imgUser = RequiredViewFinder.findRequiredView(view, R.id.profile_image, "field 'imgUser'", CircleImageView.class);
        viewHolder.imgOnline = RequiredViewFinder.findRequiredView(view, R.id.profile_online, "field 'imgOnline'", ImageView.class);
        viewHolder.imgFavorite = RequiredViewFinder.findRequiredView(view, R.id.profile_heart, "field 'imgFavorite'", ImageView.class);
        viewHolder.imgReplied = RequiredViewFinder.findRequiredView(view, R.id.profile_replied, "field 'imgReplied'", ImageView.class);
        viewHolder.userName = RequiredViewFinder.findRequiredView(view, R.id.usernameid, "field 'userName'", TextView.class);
        viewHolder.lastMessageDate = RequiredViewFinder.findRequiredView(view, R.id.timestamp_id, "field 'lastMessageDate'", TextView.class);
        viewHolder.lastMessage = RequiredViewFinder.findRequiredView(view, R.id.message_id, "field 'lastMessage'", TextView.class);
        viewHolder.messagesCount = RequiredViewFinder.findRequiredView(view, R.id.msgCount, "field 'messagesCount'", TextView.class);
    }
}
