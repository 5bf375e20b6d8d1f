/*
 * Drives the messages tab end to end against the servers that ServersProcess starts. Each test
 * sends messages with ChatTest helpers, signs in through App and opens a screen through the
 * Screens rule. It then checks both what the list shows and, through conversations, what the
 * server holds. Waiting is done by idling the main looper, for a fixed time that covers a request
 * or an undo period, or in polling loops with a deadline. The static helpers find rows by their
 * texts, find the list fragment among the activity's fragments, and read the swipe directions
 * allowed by the list's ItemTouchHelper.
 */
package co.uk.rennelia.gaydar.chat_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.chatlist.ChatListFragment;
import app.http.ApiClientFactory;

import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.chat.ChatTest;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Job 9: the conversation list on the main screen's messages tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatListTest {

    /**
     * A JUnit rule, so it runs around every test in this class.
     */
    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /** Partner name -> unread count, as the server holds the conversations of the token's owner. */
    static Map<String, Integer> conversations(String token) throws Exception {
        // Reads only page 0. A partner missing from that page gives null from get, and a repeated
        // partner name keeps the count of its last row. try-with-resources closes the response.
        Request r = new Request.Builder().url(ApiClientFactory.chatterUrl + "conversations/list?page=0")
                .header("Authorization", "Bearer " + token).build();
        try (Response res = ChatTest.http().newCall(r).execute()) {
            JSONArray list = new JSONObject(res.body().string()).getJSONArray("Conversations");
            Map<String, Integer> out = new HashMap<>();
            for (int i = 0; i < list.length(); i++)
                out.put(list.getJSONObject(i).getJSONObject("Other").getString("ProfileName"), list.getJSONObject(i).getInt("Unread"));
            return out;
        }
    }

    /** The directions the list's swipe helper lets a finger swipe that row. */
    private static int swipeDirections(RecyclerView list, int row) throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper)
                return ((ItemTouchHelper.SimpleCallback) callback.get(list.getItemDecorationAt(i)))
                        .getSwipeDirs(list, list.findViewHolderForAdapterPosition(row));
        return 0;
    }

    /**
     * Scans only the attached child views, so a row that is not laid out gives -1. A row matches
     * when one of its TextViews holds exactly that name; the first match in child order wins.
     */
    static int rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (textsOf(row).contains(name)) return list.getChildAdapterPosition(row);
        }
        return -1;
    }

    /**
     * Walks the tree depth-first, parent before children, and includes the text of hidden views
     * too.
     */
    private static java.util.List<String> textsOf(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(textsOf(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Looks only at the activity's top-level fragments and returns null if none of them is the
     * list fragment.
     */
    static ChatListFragment listOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ChatListFragment) return (ChatListFragment) f;
        return null;
    }

    /** Signs in on the main screen and opens its messages tab, waiting up to 10 s for both partners' rows. */
    private MainActivity messagesTab(String user, String password, String partner, String otherPartner) {
        Intent next = App.logIn(user, password);
        assertNotNull(next);
        MainActivity main = screens.open(MainActivity.class, next);
        App.idle(500);
        App.tap(main, R.id.action_messages);
        RecyclerView list = main.findViewById(R.id.rv_chatlist);
        long end = System.currentTimeMillis() + 10_000;
        while ((rowOf(list, partner) < 0 || rowOf(list, otherPartner) < 0) && System.currentTimeMillis() < end) App.idle(200);
        return main;
    }

    @Test
    public void listOpensMarksAllReadAndDeletesWithUndo() throws Exception {
        // Two senders each send one message to account 1003, so the account that signs in has two
        // conversations, each with one unread message.
        ChatTest.send(ChatTest.tokenOf("ShoreditchJo", "jo-pass-4"), "1003", "Jo says hi");
        ChatTest.send(ChatTest.tokenOf("VauxhallLee", "lee-pass-5"), "1003", "Lee says hi");
        String alex = ChatTest.tokenOf("CamdenAlex", "alex-pass-3");
        MainActivity main = messagesTab("CamdenAlex", "alex-pass-3", "ShoreditchJo", "VauxhallLee");
        RecyclerView list = main.findViewById(R.id.rv_chatlist);
        assertTrue(App.texts(main).toString(), rowOf(list, "ShoreditchJo") >= 0 && rowOf(list, "VauxhallLee") >= 0);

        // A tap opens the conversation with that partner and marks it read.
        list.findViewHolderForAdapterPosition(rowOf(list, "ShoreditchJo")).itemView.performClick();
        // Waits up to 3 s for the activity that the tap starts.
        Intent chat = App.nextStarted(main, 3_000);
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        UserInfo partner = chat.getBundleExtra("userBundle").getParcelable("userInfo");
        assertEquals("1004", partner.getId());
        // Gives the mark-read request 1.5 s to reach the server before the server is asked.
        App.idle(1500);
        assertEquals(Integer.valueOf(0), conversations(alex).get("ShoreditchJo"));
        // The other conversation still has one unread message, which shows that opening a
        // conversation marks only that one as read.
        assertEquals(Integer.valueOf(1), conversations(alex).get("VauxhallLee"));

        // Mark all read: the server now holds nothing unread.
        App.tap(main, R.id.tv_mark_all_read);
        App.idle(1500);
        assertEquals(Integer.valueOf(0), conversations(alex).get("VauxhallLee"));

        // A swipe, then a tap on Undo within the undo time, keeps the conversation; a swipe left alone deletes it.
        ChatListFragment fragment = listOf(main);
        // The assertion message reads as if the row took no left swipe, but the check is that LEFT
        // is the only direction allowed.
        assertEquals("the row takes no left swipe", ItemTouchHelper.LEFT, swipeDirections(list, rowOf(list, "VauxhallLee")));
        // Calls the fragment's swipe handler directly with the row's position and LEFT, as the
        // helper would at the end of a swipe.
        fragment.itemSwiped(rowOf(list, "VauxhallLee"), ItemTouchHelper.LEFT);
        App.idle(300);
        // After the swipe, the row shows swiped_action in its place; clicking it is the Undo.
        list.findViewHolderForAdapterPosition(rowOf(list, "VauxhallLee")).itemView.findViewById(R.id.swiped_action).performClick();
        // 3.5 s runs past the undo period, so a delete, had there been one, would already have
        // reached the server.
        App.idle(3500);
        assertTrue(conversations(alex).containsKey("VauxhallLee"));

        fragment.itemSwiped(rowOf(list, "ShoreditchJo"), ItemTouchHelper.LEFT);
        // A swipe with no Undo: after 4.5 s the server is polled every 500 ms for up to 10 s until
        // the conversation has gone.
        App.idle(4500);
        Map<String, Integer> held = conversations(alex);
        for (long end = System.currentTimeMillis() + 10_000; held.containsKey("ShoreditchJo") && System.currentTimeMillis() < end; held = conversations(alex)) App.idle(500);
        assertTrue(held.toString(), !held.containsKey("ShoreditchJo") && held.containsKey("VauxhallLee"));
    }

    /** The stand-alone screen (declared, never started by the app) opens with its list. */
    @Test
    public void chatListScreenOpensWithTheConversations() throws Exception {
        // The message goes to account 1005, the account that signs in next, so its list has one
        // conversation.
        ChatTest.send(ChatTest.tokenOf("SohoSam", "soho-pass-1"), "1005", "Sam to Lee");
        // Only the session set up by the login is used. The intent it returns is checked for null
        // and then not used, because the screen is opened with an empty Intent.
        assertNotNull(App.logIn("VauxhallLee", "lee-pass-5"));
        ChatListActivity screen = screens.open(ChatListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_chatlist);
        long end = System.currentTimeMillis() + 10_000;
        while (rowOf(list, "SohoSam") < 0 && System.currentTimeMillis() < end) App.idle(200);
        assertTrue(App.texts(screen).toString(), rowOf(list, "SohoSam") >= 0);
    }

    /** An account whose e-mail address is not confirmed has no chat: the tab asks it to confirm, and can send the mail again. */
    @Test
    public void anUnconfirmedAccountCanHaveTheConfirmationMailSentAgain() {
        Intent next = App.logIn("BermondseyKai", "kai-pass-6");
        assertNotNull(next);
        MainActivity main = screens.open(MainActivity.class, next);
        App.idle(500);
        App.tap(main, R.id.action_messages);
        App.idle(1000);
        // isShown is true only if the view and every ancestor are visible.
        assertTrue(main.findViewById(R.id.rl_email_verification).isShown());
        App.tap(main, R.id.btn_email_not_verified);
        App.idle(1500);
        assertTrue(main.findViewById(R.id.tv_email_sent).isShown());
    }

    /**
     * Unlike textsOf, this matches only TextViews that are shown and whose text equals the given
     * text exactly; it returns the first in depth-first order, or null. contentEquals compares the
     * CharSequence without converting it to a String.
     */
    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Multi-select delete: letting the snackbar go deletes the conversation on the server; its Undo keeps it. */
    @Test
    public void selectedConversationsAreDeletedUnlessUndone() throws Exception {
        ChatTest.send(ChatTest.tokenOf("MarylebonePat", "pat-pass-2"), "1004", "Pat to Jo");
        ChatTest.send(ChatTest.tokenOf("SohoSam", "soho-pass-1"), "1004", "Sam to Jo");
        String jo = ChatTest.tokenOf("ShoreditchJo", "jo-pass-4");
        MainActivity main = messagesTab("ShoreditchJo", "jo-pass-4", "MarylebonePat", "SohoSam");
        RecyclerView list = main.findViewById(R.id.rv_chatlist);
        ChatListFragment fragment = listOf(main);
        String undo = main.getString(R.string.action_undo);

        // A long click starts selection mode. performLongClick returns whether the click was
        // handled, hence the assertTrue.
        assertTrue(list.findViewHolderForAdapterPosition(rowOf(list, "SohoSam")).itemView.performLongClick());
        // Acts as the action mode's delete item, with a null mode and a RoboMenuItem that carries
        // the item's id.
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.item_delete));
        // 5 s lets the snackbar lapse, so the delete is sent to the server.
        App.idle(5000);
        Map<String, Integer> held = conversations(jo);
        assertTrue(held.toString(), !held.containsKey("SohoSam") && held.containsKey("MarylebonePat"));

        assertTrue(list.findViewHolderForAdapterPosition(rowOf(list, "MarylebonePat")).itemView.performLongClick());
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.item_delete));
        // After 300 ms the snackbar is showing and its time has not yet run out.
        App.idle(300);
        // The search starts at the decor view because the snackbar is not inside the list.
        View undoButton = findText(main.getWindow().getDecorView(), undo);
        assertNotNull(undoButton);
        undoButton.performClick();
        // 4 s covers the snackbar's time, so a delete, had one been sent, would show on the
        // server.
        App.idle(4000);
        assertTrue(conversations(jo).containsKey("MarylebonePat"));
    }
}
