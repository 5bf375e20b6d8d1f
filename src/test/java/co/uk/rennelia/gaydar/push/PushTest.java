/*
 * Checks how the app turns an incoming push broadcast into a notification, with the app running
 * inside Robolectric and talking to servers started once per class. Each test signs in first and
 * sends the push as a broadcast addressed to the app's own package. It then idles so the
 * receiver's work is done before the notification manager's shadow is read. The notification is
 * looked up by an id equal to the sender's profile id, so a push from profile "1002" is expected
 * under id 1002, and the second test checks that this id is absent.
 */
package co.uk.rennelia.gaydar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A push, as the push service delivers it, becomes the app's notification with the right target. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    @Test
    public void messagePushShowsNotificationThatOpensTheChat() {
        assertNotNull(App.logIn("BermondseyKai", "kai-pass-6"));
        Context context = RuntimeEnvironment.getApplication();
        // Setting the package makes the broadcast explicit, so only this app's receivers get it;
        // the three extras carry the sender's profile id, the title and the body.
        Intent push = new Intent("pushy.me").setPackage(context.getPackageName())
                .putExtra("otherProfileId", "1002").putExtra("title", "MarylebonePat").putExtra("body", "Fancy a drink?");
        context.sendBroadcast(push);
        App.idle(500);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id follows the sender: "1002" in the otherProfileId extra gives notification 1002.
        Notification n = Shadows.shadowOf(nm).getNotification(1002);
        assertNotNull(n);
        assertEquals("MarylebonePat", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The shadow returns the intent wrapped by the pending intent, so the tap target can be
        // checked without sending it.
        Intent target = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("newMessage", target.getAction());
        // The sender travels as a parcelable inside a nested bundle, and its id must match the
        // push's profile id.
        UserInfo from = target.getBundleExtra("userBundle").getParcelable("userInfo");
        assertEquals("1002", from.getId());
    }

    /** A message push from the partner whose chat is in front shows nothing (it is dropped from the pending ones). */
    @Test
    public void pushFromTheOpenChatsPartnerIsNotShown() {
        assertNotNull(App.logIn("BermondseyKai", "kai-pass-6"));
        Context context = RuntimeEnvironment.getApplication();
        // Opening the chat with the same partner first is what makes the later push come from the
        // chat in front.
        screens.open(ChatActivity.class, co.uk.rennelia.gaydar.chat.ChatTest.chatWith("1002", "MarylebonePat"));
        App.idle(500);
        context.sendBroadcast(new Intent("pushy.me").setPackage(context.getPackageName())
                .putExtra("otherProfileId", "1002").putExtra("title", "MarylebonePat").putExtra("body", "You there?"));
        App.idle(500);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(Shadows.shadowOf(nm).getNotification(1002));
    }
}
