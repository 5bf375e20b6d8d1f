/*
 * Hosts the chat-list screen. onCreate inflates the layout and sets up a toolbar with a back arrow
 * and the messages title. It then places a new chat-list fragment in the main frame and builds a
 * presenter around it. A static instance reference is set in onCreate and cleared in onDestroy,
 * which lets other code call isInstanceActive without holding the activity. When the main activity
 * is not available, the chat session is started on create, and again on resume if the socket is
 * disconnected. Back and up both finish through exitWithAnimation.
 */
package co.uk.rennelia.gaydar.chat_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat2.ChatSocketManager;
import app.chatlist.ChatListFragment;
import app.chatlist.ChatListPresenter;
import app.databinding.ActivityChatlistBinding;

import logging.AppLog;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import common.FragmentNavigator;

public class ChatListActivity extends AppCompatActivity {

    private ActivityChatlistBinding binding;
    /**
     * Static, so isInstanceActive can answer without an activity reference. It holds the most
     * recently created instance.
     */
    private static ChatListActivity instance;

    public static boolean isInstanceActive() {
        return instance != null;
    }


    @Override
    public boolean onSupportNavigateUp() {
        exitWithAnimation();
        return true;
    }

    /**
     * The transition is overridden after super.onBackPressed finishes the activity, which replaces
     * the default exit animation with the slide-out pair.
     */
    public void exitWithAnimation() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = ActivityChatlistBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());



        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
        Utils.applyWindowFlags(getWindow());
        // Set only after the layout and window flags are applied.
        instance = this;

        setSupportActionBar(binding.toolbar.toolbarView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            binding.toolbar.titleView.setText(getString(R.string.menu_messages));
        }


        // The chat session is started only when the main activity is not available.
        if(!MainActivity.isInstanceAvailable())
            GaydarApp.initChatSession();

        ChatListFragment fragment = ChatListFragment.newInstance();
        // The fragment instance is retained across configuration changes.
        fragment.setRetainInstance(true);
        FragmentNavigator.showFragment(getSupportFragmentManager(), fragment, R.id.fl_MainFrame);

        // The presenter is not stored here; its only link is the fragment passed to its
        // constructor.
        new ChatListPresenter(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registered as the current activity before super.onResume runs.
        GaydarApp.setCurrentActivity(this);
        super.onResume();

        AppLog.log("onResume: ");
        // Unlike onCreate, this also checks the socket, so a live connection is not restarted on
        // every resume.
        if(!MainActivity.isInstanceAvailable() && !ChatSocketManager.isSocketConnected())
            GaydarApp.initChatSession();
    }
}
