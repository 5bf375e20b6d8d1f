/*
 * Binds the chat list screen's views by looking up each one by id in the given root view, casting
 * it to its expected type and storing it in a field of the fragment. The constructor does all the
 * binding in one pass, and unbinding does nothing further.
 */
package co.uk.rennelia.gaydar.chat_list.http;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.uk.rennelia.gaydar.R;

public class ChatListFragment_ViewBinding implements Unbinder {
  /**
   * Each required lookup throws if its id is missing or the view has a different type, naming the
   * field in the message. Construction therefore completes only when all eight views are found.
   */
  public ChatListFragment_ViewBinding(ChatListFragment target, View source) {
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_EmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_list, "field 'rl_EmptyView'", RelativeLayout.class);
    target.tv_empty_view = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tv_empty_view'", TextView.class);
    target.rl_email_verification = Utils.findRequiredViewAsType(source, R.id.rl_email_verification, "field 'rl_email_verification'", RelativeLayout.class);
    target.btn_email_not_verified = Utils.findRequiredViewAsType(source, R.id.btn_email_not_verified, "field 'btn_email_not_verified'", Button.class);
    target.tv_email_sent = Utils.findRequiredViewAsType(source, R.id.tv_email_sent, "field 'tv_email_sent'", TextView.class);
    target.tv_mark_all_read = Utils.findRequiredViewAsType(source, R.id.tv_mark_all_read, "field 'tv_mark_all_read'", TextView.class);
  }

  /**
   * Unbinding does not clear the fragment's view fields.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
