/*
 * Binds a ChatListActivity's toolbar and its title text from the given root view. unbind() drops
 * both references and the target.
 */
package co.uk.rennelia.gaydar.chat_list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import binding.RequiredViewFinder;

import co.uk.rennelia.gaydar.R;

public class ChatListActivity_ViewBinding implements Unbinder {
    private ChatListActivity target;

    public ChatListActivity_ViewBinding(ChatListActivity chatListActivity, View view) {
        this.target = chatListActivity;
        chatListActivity.mToolbar = RequiredViewFinder.findRequiredView(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        chatListActivity.tv_ChatsToolbarTitle = RequiredViewFinder.findRequiredView(view, R.id.tv_ChatsToolbarTitle, "field 'tv_ChatsToolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatListActivity target = this.target;
        if (target == null) return;
        // Nulling target before the fields is what turns a repeated unbind() into a no-op.
        this.target = null;
        target.mToolbar = null;
        target.tv_ChatsToolbarTitle = null;
    }
}
