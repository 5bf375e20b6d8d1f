/*
 * Looks up eight views of the chat list layout by id and stores them in fields of the given
 * ChatListFragment, then clears those fields again in unbind. Each lookup passes
 * RequiredViewFinder the source view, the view id, a label naming the target field and the class
 * the view is cast to.
 */
package co.uk.rennelia.gaydar.chat_list.socket;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.uk.rennelia.gaydar.R;

import viewbinding.RequiredViewFinder;

public class ChatListFragment_ViewBinding implements Unbinder {
    /**
     * Held from construction until the first unbind; null afterwards.
     */
    private ChatListFragment target;

    public ChatListFragment_ViewBinding(ChatListFragment target, View source) {
        this.target = target;
        target.swipeRefreshLayout = RequiredViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = RequiredViewFinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.rl_EmptyView = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_EmptyView, "field 'rl_EmptyView'", RelativeLayout.class);
        target.rl_email_verification = RequiredViewFinder.findRequiredViewAsType(source, R.id.rl_email_verification, "field 'rl_email_verification'", RelativeLayout.class);
        target.btn_email_not_verified = RequiredViewFinder.findRequiredViewAsType(source, R.id.btn_email_not_verified, "field 'btn_email_not_verified'", Button.class);
        target.tv_email_sent = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_email_sent, "field 'tv_email_sent'", TextView.class);
        target.tv_mark_all_read = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_mark_all_read, "field 'tv_mark_all_read'", TextView.class);
        target.tv_empty_view = RequiredViewFinder.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tv_empty_view'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatListFragment target = this.target;
        // A second unbind finds the target already null and returns without doing anything.
        if (target == null) {
            return;
        }
        // The stored reference is cleared before the fields, so the binding keeps no hold on the
        // fragment after unbinding.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.rl_EmptyView = null;
        target.rl_email_verification = null;
        target.btn_email_not_verified = null;
        target.tv_email_sent = null;
        target.tv_mark_all_read = null;
        target.tv_empty_view = null;
    }
}
