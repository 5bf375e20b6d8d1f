/*
 * Exercises the chat screen against the replacement servers while the test plays the other side
 * itself. The helpers log the partner in over REST with the app's own TLS setup, send and read
 * messages as that partner, and open a second socket-io connection through the same handshake the
 * app uses. Each test signs the app in first and seeds server state through these helpers. It then
 * opens the chat with the intent the app itself uses, drives the UI, and checks the result either
 * on the server from the partner's side or in the screen's texts. The helpers are public or
 * package-visible so the conversation-list tests reuse them.
 */
package co.uk.rennelia.gaydar.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Bundle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.chat2.ChatSocketManager;
import app.chat2.ServerUrls;
import app.http.ApiClientFactory;
import app.http.SslConfig;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.gallery_picker.GalleryPickerActivity;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import javax.net.ssl.X509TrustManager;
import org.robolectric.RobolectricTestRunner;

/** Job 8: chat with one user, against the replacement servers (REST and the chat socket). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Built on first use and then shared by every request helper here and by other test classes.
     */
    private static OkHttpClient http;

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /** A client with the app's own TLS set-up (the other side's app). */
    public static OkHttpClient http() {
        if (http == null) {
            // The app's own SSL setup, so this client trusts exactly the server certificates the
            // app trusts.
            SslConfig ssl = ApiClientFactory.getSslConfig(RuntimeEnvironment.getApplication());
            // OkHttp needs the trust manager alongside the socket factory; only the first one from
            // the config is used, cast to X509TrustManager.
            http = new OkHttpClient.Builder().sslSocketFactory(ssl.getSocketFactory(), (X509TrustManager) ssl.getTrustManagers()[0]).build();
        }
        return http;
    }

    /** The other side, as its own app would: a login token from POST auth/token. */
    public static String tokenOf(String user, String password) throws Exception {
        // A password grant sent as a form body; the access_token in the reply is the bearer token
        // every other helper takes.
        Request r = new Request.Builder().url(ApiClientFactory.accountUrl + "auth/token")
                .post(new FormBody.Builder().add("username", user).add("password", password).add("grant_type", "password").build())
                .build();
        try (Response res = http().newCall(r).execute()) {
            // A reply without access_token, such as a rejected login, makes getString throw a
            // JSONException, which errors the test here.
            return new JSONObject(res.body().string()).getString("access_token");
        }
    }

    /** Sends a text as the token's owner through the server's REST API. */
    public static void send(String token, String toId, String text) throws Exception {
        // The recipient is the profile id in the path and the text is a plain UTF-8 body; for
        // example, send(token, "1001", text) posts to messages/send/Text/1001.
        Request r = new Request.Builder().url(ApiClientFactory.chatterUrl + "messages/send/Text/" + toId)
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(text, MediaType.parse("text/plain; charset=utf-8"))).build();
        try (Response res = http().newCall(r).execute()) {
            // The status code is the assertion message, so a rejected send reports, for example,
            // "403".
            assertTrue(res.code() + "", res.isSuccessful());
        }
    }

    /**
     * The server's Messages array for the conversation between the token's owner and otherId,
     * asked for with timestamp=0. The tests read element 0 as the earliest message and the last
     * element as the newest.
     */
    static JSONArray messages(String token, String otherId) throws Exception {
        Request r = new Request.Builder().url(ApiClientFactory.chatterUrl + "profiles/" + otherId + "/messages?timestamp=0")
                .header("Authorization", "Bearer " + token).build();
        try (Response res = http().newCall(r).execute()) {
            return new JSONObject(res.body().string()).getJSONArray("Messages");
        }
    }

    /** The other side's own chat socket, through the same handshake as the app's (token from GET auth/chat). */
    static Socket socketOf(String token, String profileId, List<Object> typingFrom) throws Exception {
        // The bearer token is exchanged for a separate chat token, which the socket's
        // authentication event carries together with the profile id.
        Request r = new Request.Builder().url(ApiClientFactory.accountUrl + "auth/chat").header("Authorization", "Bearer " + token).build();
        String chatToken;
        try (Response res = http().newCall(r).execute()) {
            chatToken = new JSONObject(res.body().string()).getString("Token");
        }
        IO.Options opts = new IO.Options();
        // Websocket transport only. The same OkHttp client serves as both call and websocket
        // factory, so the app's TLS trust applies to the socket too.
        opts.transports = new String[]{"websocket"};
        opts.callFactory = http();
        opts.webSocketFactory = http();
        Socket socket = IO.socket(ServerUrls.resetBaseUrl(), opts);
        // The latch is released only by the last handshake event. connect is asynchronous, so the
        // await below is what makes the returned socket ready to use.
        CountDownLatch authenticated = new CountDownLatch(1);
        // Each handshake step is sent from the listener of the one before: connect leads to
        // initialize, initialized to chatauthenticate, and chatauthenticated opens the latch.
        socket.on("connect", a -> socket.emit("initialize", new JSONObject()));
        socket.on("initialized", a -> {
            try {
                socket.emit("chatauthenticate", new JSONObject().put("Token", chatToken).put("ProfileId", profileId));
            } catch (Exception ignored) {
            }
        });
        socket.on("chatauthenticated", a -> authenticated.countDown());
        // Records the first argument of each typing event. Listeners run on the socket's own
        // threads, so callers pass a thread-safe list.
        socket.on("typing", a -> typingFrom.add(a[0]));
        socket.connect();
        // The test fails if the whole handshake takes longer than 10 s.
        assertTrue(authenticated.await(10, TimeUnit.SECONDS));
        return socket;
    }

    /** The intent the profile and the conversation list start the chat with. */
    public static Intent chatWith(String id, String name) {
        // The intent carries fromProfile=false and the partner as a UserInfo parcel under userInfo
        // inside the userBundle extra; the list test reads the same keys back from the intent it
        // captures.
        Intent intent = new Intent();
        intent.putExtra("fromProfile", false);
        Bundle b = new Bundle();
        b.putParcelable("userInfo", new UserInfo(id, name));
        intent.putExtra("userBundle", b);
        return intent;
    }

    /**
     * Idles in 200 ms steps and looks for the text after each one, until it shows or the time is
     * up. The do-while always checks at least once, so even a zero wait idles once and looks.
     */
    static boolean waitForText(android.app.Activity a, String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            App.idle(200);
            if (App.texts(a).contains(text)) return true;
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void chatShowsHistorySendsTextAndReceivesOverTheSocket() throws Exception {
        // The partner writes to 1001, the signed-in user, before the chat opens, so the text must
        // arrive through the chat's history load.
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        String pat = tokenOf("MarylebonePat", "pat-pass-2");
        send(pat, "1001", "Hello Sam, from before");

        ChatActivity chat = screens.open(ChatActivity.class, chatWith("1002", "MarylebonePat"));
        assertTrue(App.texts(chat).toString(), waitForText(chat, "Hello Sam, from before", 10_000));
        // Seen: the app marks the other side's message read (read receipt out).
        App.idle(1000);
        // Element 0 is the message sent before the chat opened; a non-empty DateRead on the server
        // shows that the app marked it read.
        assertTrue(messages(pat, "1001").getJSONObject(0).optString("DateRead", "").length() > 0);
        // The app's socket went through initialize -> initialized -> chatauthenticate -> chatauthenticated.
        assertTrue(ChatSocketManager.isAuthenticated());

        App.type(chat, R.id.txtMessageToSend, "Hi Pat");
        App.tap(chat, R.id.btnSendMessage);
        App.idle(1500);
        JSONArray held = messages(pat, "1001");
        // The newest message held for the partner must be the one just typed and sent.
        assertEquals("Hi Pat", held.getJSONObject(held.length() - 1).getString("Message"));

        // Pat answers while the chat is open: it comes over the socket (msgserv), not a reload.
        send(pat, "1001", "Over the socket");
        // This message is sent only after the screen has loaded, so it can appear only through a
        // live update.
        assertTrue(App.texts(chat).toString(), waitForText(chat, "Over the socket", 10_000));

        // Typing, both ways: Pat's typing shows in the toolbar, Sam's typing reaches Pat.
        List<Object> typingAtPat = new CopyOnWriteArrayList<>();
        // The partner's socket authenticates as 1002, the profile this chat was opened with.
        Socket patSocket = socketOf(pat, "1002", typingAtPat);
        try {
            // The label is hidden before any typing event, so the VISIBLE state checked below can
            // only come from this emit.
            assertEquals(View.GONE, chat.findViewById(R.id.tv_typing).getVisibility());
            // Both directions carry 1001: here as the partner's emitted argument, and below as
            // what the partner's socket must receive when the app types.
            patSocket.emit("typing", "1001");
            long end = System.currentTimeMillis() + 5_000;
            while (chat.findViewById(R.id.tv_typing).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) App.idle(100);
            // The polling loop above waits up to 5 s in 100 ms idles and never fails by itself;
            // this assertion reports the final state.
            assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_typing).getVisibility());

            // Typing into the field, without sending, is what should emit the app's typing event.
            App.type(chat, R.id.txtMessageToSend, "Typing...");
            end = System.currentTimeMillis() + 5_000;
            while (typingAtPat.isEmpty() && System.currentTimeMillis() < end) App.idle(100);
            // The loop above polls a list that the socket threads fill while this thread idles the
            // main looper.
            assertEquals("1001", String.valueOf(typingAtPat.get(0)));
        } finally {
            // Disconnects even when an assertion fails, so the extra connection does not outlive
            // the test.
            patSocket.disconnect();
        }
    }

    /** A new conversation: the sender sees each of his messages once. */
    @Test
    public void aNewConversationShowsEachSentMessageOnce() throws Exception {
        // Counting occurrences rather than testing for presence catches a sent message rendered
        // twice; the name count catches the partner's name shown anywhere besides the toolbar.
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        ChatActivity chat = screens.open(ChatActivity.class, chatWith("1003", "CamdenAlex"));
        App.idle(1000);
        for (String text : new String[]{"First to Alex", "Second to Alex"}) {
            App.type(chat, R.id.txtMessageToSend, text);
            App.tap(chat, R.id.btnSendMessage);
            assertTrue(App.texts(chat).toString(), waitForText(chat, text, 10_000));
            // An extra idle after each text appears gives a late duplicate time to render before
            // the counts are taken.
            App.idle(1500);
        }
        List<String> shown = App.texts(chat);
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "First to Alex"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Second to Alex"));
        assertEquals("the partner's name once, in the toolbar: " + shown, 1, Collections.frequency(shown, "CamdenAlex"));
    }

    /**
     * Depth-first, pre-order search of the view tree that tests the root itself first; it returns
     * the first match, or null when nothing matches.
     */
    private static View find(View v, java.util.function.Predicate<View> what) {
        if (what.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), what);
                if (f != null) return f;
            }
        return null;
    }

    /** A photo from the user's own gallery (picker row, then the picker's answer) and the device location are sent. */
    @Test
    public void ownGalleryPhotoAndLocationAreSent() throws Exception {
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        String sam = tokenOf("SohoSam", "soho-pass-1");
        String jo = tokenOf("ShoreditchJo", "jo-pass-4");
        String mediaId;
        // The signed-in user's first public image; its DisplayId is the value the faked picker
        // returns below.
        Request r = new Request.Builder().url(ApiClientFactory.mediaUrl + "usermedia/images/public")
                .header("Authorization", "Bearer " + sam).build();
        try (Response res = http().newCall(r).execute()) {
            mediaId = new JSONObject(res.body().string()).getJSONArray("Media").getJSONObject(0).getString("DisplayId");
        }
        ChatActivity chat = screens.open(ChatActivity.class, chatWith("1004", "ShoreditchJo"));
        App.idle(1000);

        // The picture button opens a list of choices. The wanted row is found by its string
        // resource text, then climbed up to the ListView's direct child, so performItemClick gets
        // a position the list knows.
        App.tap(chat, R.id.btnGetPicture);
        App.idle(300);
        String row = chat.getString(R.string.from_gaydar_gallery);
        View item = find(chat.getWindow().getDecorView(), v -> v instanceof TextView && row.contentEquals(((TextView) v).getText()));
        assertNotNull(item);
        ListView picker = (ListView) find(chat.getWindow().getDecorView(), v -> v instanceof ListView);
        View itemRow = item;
        while (itemRow.getParent() != picker) itemRow = (View) itemRow.getParent();
        picker.performItemClick(itemRow, picker.getPositionForView(itemRow), 0);
        // The row's click must start the gallery picker; its result is then handed back by hand
        // instead of running the picker.
        Intent pick = App.nextStarted(chat, 2_000);
        assertEquals(GalleryPickerActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric delivers this as if the picker had finished with RESULT_OK and the chosen
        // mediaId.
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("mediaId", mediaId));
        App.idle(1500);
        // Read from the receiving side: the newest message must be an Image whose body is the
        // media id itself.
        JSONObject last = messages(jo, "1001").getJSONObject(messages(jo, "1001").length() - 1);
        assertEquals("Image", last.getString("MessageType"));
        assertEquals(mediaId, last.getString("Message"));

        // The permission and an enabled GPS provider are set before the tap; the fix is simulated
        // only after the tap, once the app can be listening.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        App.tap(chat, R.id.btnShareLocation);
        App.idle(200);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5136);
        here.setLongitude(-0.1365);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(here);
        App.idle(300);
        // After the fix, the app asks for confirmation in a dialog; its positive button agrees to
        // send.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(1500);
        last = messages(jo, "1001").getJSONObject(messages(jo, "1001").length() - 1);
        assertEquals("Location", last.getString("MessageType"));
        // Sent as latitude and longitude joined by a comma with no space: 51.5136 and -0.1365 give
        // "51.5136,-0.1365".
        assertEquals("51.5136,-0.1365", last.getString("Message"));
    }

    /** The chat's camera (offered while the private gallery holds an odd count): the photo it writes goes there and is sent. */
    @Test
    public void aCameraPhotoIsSent() throws Exception {
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        String kai = tokenOf("BermondseyKai", "kai-pass-6");
        // blockingFirst and execute both run on this thread, so the private gallery's id is known
        // and the one-byte upload has finished before the screen opens.
        String privateId = String.valueOf(GaydarApp.getChatApi().getPrivateGallery(100).blockingFirst().getGalleryId());
        GaydarApp.getChatApi().uploadPhoto(MultipartBody.Part.createFormData("fileData", "p.png",
                RequestBody.create(new byte[]{1}, MediaType.parse("image/png"))), privateId, 0).execute();
        // The permissions, the camera feature and mounted external storage are all in place before
        // the chat opens and builds its buttons.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = screens.open(ChatActivity.class, chatWith("1006", "BermondseyKai"));
        App.idle(1000);
        App.tap(chat, R.id.btnTakePicture);
        Intent camera = App.nextStarted(chat, 2_000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera app: it writes a 64 x 64 PNG to the EXTRA_OUTPUT URI the chat
        // supplied, then reports RESULT_OK with an empty intent, because the photo is already in
        // that file.
        try (OutputStream out = chat.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Four seconds for the chat to upload and send the photo before the receiving side is
        // read.
        App.idle(4_000);
        JSONArray held = messages(kai, "1001");
        assertEquals("Image", held.getJSONObject(held.length() - 1).getString("MessageType"));
    }

    /** Read receipts are a paid feature: when the other side reads a free user's message, "read" isn't shown. */
    @Test
    public void readReceiptIsNotShownWithoutTheFeature() throws Exception {
        // The app's own message is read through REST by its recipient, as that recipient's app
        // would do.
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        String lee = tokenOf("VauxhallLee", "lee-pass-5");
        ChatActivity chat = screens.open(ChatActivity.class, chatWith("1005", "VauxhallLee"));
        App.idle(1000);
        App.type(chat, R.id.txtMessageToSend, "Read this, Lee");
        App.tap(chat, R.id.btnSendMessage);
        assertTrue(App.texts(chat).toString(), waitForText(chat, "Read this, Lee", 10_000));
        JSONArray held = messages(lee, "1001");
        // The newest message is marked read with an empty PUT body.
        Request read = new Request.Builder().url(ApiClientFactory.chatterUrl + "messages/read/" + held.getJSONObject(held.length() - 1).getString("MessageId"))
                .header("Authorization", "Bearer " + lee).put(RequestBody.create(new byte[0])).build();
        try (Response res = http().newCall(read).execute()) {
            assertTrue(res.isSuccessful());
        }
        App.idle(1500);
        // The read label's string must appear nowhere among the chat's texts, after time has been
        // given for any update to arrive.
        assertTrue(App.texts(chat).toString(), !App.texts(chat).contains(chat.getString(R.string.message_read)));
    }
}
