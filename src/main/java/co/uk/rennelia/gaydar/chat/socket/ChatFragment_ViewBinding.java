/*
 * Connects a ChatFragment to the views of its inflated layout and later releases them. The
 * constructor looks up seven views by resource id under the given root view and writes them
 * straight into the fragment's fields, so it must run after the layout exists and before the
 * fragment uses those fields. unbind() clears the same fields again.
 */
package co.uk.rennelia.gaydar.chat.socket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import binding.RequiredViewFinder;

import co.uk.rennelia.gaydar.R;

public class ChatFragment_ViewBinding implements Unbinder {
    private ChatFragment target;

    /**
     * Keeps the target so unbind() knows which fragment to clear. Each lookup also passes a label
     * naming the field it fills.
     */
    public ChatFragment_ViewBinding(ChatFragment chatFragment, View view) {
        this.target = chatFragment;
        chatFragment.chatview_parent = RequiredViewFinder.findRequiredView(view, R.id.chatview_parent, "field 'chatview_parent'", RelativeLayout.class);
        chatFragment.mRecyclerView = RequiredViewFinder.findRequiredView(view, R.id.lv_chat_thread_messages, "field 'mRecyclerView'", RecyclerView.class);
        chatFragment.txtMessageToSend = RequiredViewFinder.findRequiredView(view, R.id.chat_new_message_field, "field 'txtMessageToSend'", EditText.class);
        chatFragment.btnSend = RequiredViewFinder.findRequiredView(view, R.id.btSendMessageToAction, "field 'btnSend'", ImageButton.class);
        chatFragment.btnTakePicture = RequiredViewFinder.findRequiredView(view, R.id.btSendImage, "field 'btnTakePicture'", ImageButton.class);
        chatFragment.btnGetPicture = RequiredViewFinder.findRequiredView(view, R.id.btChatAttachImage, "field 'btnGetPicture'", ImageButton.class);
        chatFragment.btnShareLocation = RequiredViewFinder.findRequiredView(view, R.id.btSendLocation, "field 'btnShareLocation'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ChatFragment chatFragment = this.target;
        if (chatFragment == null) {
            return;
        }
        // Clearing target first makes any later unbind() call return at the null check, so
        // releasing twice is harmless.
        this.target = null;
        chatFragment.chatview_parent = null;
        chatFragment.mRecyclerView = null;
        chatFragment.txtMessageToSend = null;
        chatFragment.btnSend = null;
        chatFragment.btnTakePicture = null;
        chatFragment.btnGetPicture = null;
        chatFragment.btnShareLocation = null;
    }
}
