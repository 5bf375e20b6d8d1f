/*
 * Fills the toolbar, title, typing indicator and title-container fields of a ChatActivity from the
 * given root view. Each field is filled by passing a layout id and field description to a_2.c.
 */
package co.uk.rennelia.gaydar.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import m2.a_2;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * No reference to the activity is kept, so unbind has nothing to clear.
     */
    public ChatActivity_ViewBinding(ChatActivity chatActivity, View view) {
        chatActivity.mToolbar = a_2.c(view, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        chatActivity.tv_ChatToolbarTitle = a_2.c(view, R.id.tv_toolbar_title, "field 'tv_ChatToolbarTitle'", TextView.class);
        chatActivity.tv_typing = a_2.c(view, R.id.tv_typing, "field 'tv_typing'", TextView.class);
        chatActivity.rly_toolbar_title = a_2.c(view, R.id.rly_toolbar_title, "field 'rly_toolbar_title'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
