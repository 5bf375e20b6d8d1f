/*
 * Runs one socket.io connection to the chat server, takes it through a connect, initialize and
 * authenticate handshake, and turns each incoming server event into a call on a ChatListener.
 * connect() creates the socket, registers the event handlers once and opens it. The server's
 * connect event leads to an initialize emit, the initialized reply leads to a chatauthenticate
 * emit, and the chatauthenticated reply marks the session authenticated. The instance, the
 * listener and the authenticated flag are static, so every manager shares them. Each handler
 * catches its own exceptions, so a malformed payload drops that event.
 */
package app.chat2;

import android.location.Location;

import app.message.Message;
import app.notifications.PushRegistration;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.utils.Utils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import events.ChatEventBus;
import events.UiEventBus;

public class ChatSocketManager {

    /**
     * Shared handle returned by getInstance(); every constructor call replaces it.
     */
    private static ChatSocketManager instance;
    /**
     * Receives every parsed event; being static, a later constructor also redirects events raised
     * by handlers of earlier managers.
     */
    private static ChatListener listener;
    /**
     * True only from chatauthenticated until the next disconnect event, connect error,
     * unauthorized event or disconnect() call; read through isAuthenticated().
     */
    private static boolean connected;
    /**
     * Created lazily by connectSocket() and kept for the manager's life; nothing here sets it back
     * to null.
     */
    private Socket socket;
    /**
     * Keeps repeated connect() calls from stacking duplicate handlers on the same socket, which
     * would deliver each event more than once.
     */
    private boolean handlersRegistered;
    /**
     * Handles msghists entries, marked historic. The sender pairing is checked against the own id
     * from getUserStatus() and the id of getUserInfo(). Own id to that id gives a delivered
     * message whose name and seed come from getUserRegion() and getUserCity(). The reverse gives
     * an undelivered one whose name and seed come from the UserInfo. Any other pairing leaves user
     * id, name and seed unset. When getUserInfo() is null the listener is never called.
     */
    private Emitter.Listener messageHistoryListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Any exception, from a missing data key to a non-object payload, is swallowed and the
            // entry is dropped without a callback.
            try {
                Message data = new Message();
                JSONObject dataObj = (JSONObject) args[0];
                if (dataObj != null) {
                    Timber.d("call.onMsghists: %s", dataObj.toString());
                    // Fields sit under a nested data object, e.g. {data:{user, to, message,
                    // nummsg, MessageType, DateSent, DateRead}}.
                    JSONObject jsonObject = dataObj.getJSONObject("data");
                    String nummsg = (String) Utils.getJsonValue(jsonObject, "nummsg", Utils.TypeOfResult.STRING);
                    String user = (String) Utils.getJsonValue(jsonObject, "user", Utils.TypeOfResult.STRING);
                    String to = (String) Utils.getJsonValue(jsonObject, "to", Utils.TypeOfResult.STRING);
                    String myProfileId = GaydarApp.getUserStatus();
                    UserInfo userInfo = GaydarApp.getUserInfo();
                    if (userInfo != null) {
                        String userProfileId = GaydarApp.getUserInfo().getId();
                        if (myProfileId != null && userProfileId != null && myProfileId.equals(user) && userProfileId.equals(to)) {
                            data.setDelivered(true);
                            data.setUserName(GaydarApp.getUserRegion());
                            data.setSeed(GaydarApp.getUserCity());
                            data.setUserId(myProfileId);
                        } else if (myProfileId != null && userProfileId != null && userProfileId.equals(user) && myProfileId.equals(to)) {
                            data.setDelivered(false);
                            data.setUserName(userInfo.getUsername());
                            data.setSeed(userInfo.getSeed());
                            data.setUserId(userProfileId);
                        }
                        data.setSenderId(user);
                        String command = (String) Utils.getJsonValue(jsonObject, "MessageType", Utils.TypeOfResult.STRING);
                        // Here the type comes from MessageType, while msgserv and msgrecs read
                        // command; any other value leaves the type unset.
                        if ("Text".equals(command)) {
                            data.setType("Text");
                        } else if ("Image".equals(command)) {
                            data.setType("Image");
                        } else if ("Location".equals(command)) {
                            data.setType("Location");
                            String location = (String) Utils.getJsonValue(jsonObject, "message", Utils.TypeOfResult.STRING);
                            if (!Utils.isNullOrEmpty(location)) {
                                // Location text is lat,lng. For example, 51.5,-0.12 gives latitude
                                // 51.5 and longitude -0.12, parsed as float, so digits beyond
                                // float precision are rounded.
                                String[] split = location.split(",");
                                if (split.length > 0) {
                                    Location loc = new Location("");
                                    loc.setLatitude(Float.parseFloat(split[0]));
                                    loc.setLongitude(Float.parseFloat(split[1]));
                                    data.setLocation(loc);
                                }
                            }
                        }
                        // A non-numeric nummsg is ignored and the message id stays unset, but the
                        // message is still delivered.
                        if (nummsg != null) {
                            try {
                                data.setMsgId(Long.parseLong(nummsg));
                            } catch (Exception e) {
                            }
                        }
                        // DateSent is kept in the extra field; DateRead has its own field.
                        data.setExtra((String) Utils.getJsonValue(jsonObject, "DateSent", Utils.TypeOfResult.STRING));
                        data.setDateRead((String) Utils.getJsonValue(jsonObject, "DateRead", Utils.TypeOfResult.STRING));
                        data.setData((String) Utils.getJsonValue(jsonObject, "message", Utils.TypeOfResult.STRING));
                        data.setHistoric(true);
                        listener.onMessage(data);
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Handles msglast, the latest message of a conversation, and passes it to onLastMessage. The
     * user id is set to the conversation partner whichever side sent it. With own id 12, user 12
     * and to 34, the user id is 34. With user 34 and to 12, it is also 34. No delivered flag, name
     * or seed is set.
     */
    private Emitter.Listener lastMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Message data = new Message();
                JSONObject dataObj = (JSONObject) args[0];
                if (dataObj != null) {
                    Timber.d("call.onMsgLast: %s", dataObj.toString());
                    JSONObject jsonObject = dataObj.getJSONObject("data");
                    String nummsg = (String) Utils.getJsonValue(jsonObject, "nummsg", Utils.TypeOfResult.STRING);
                    String user = (String) Utils.getJsonValue(jsonObject, "user", Utils.TypeOfResult.STRING);
                    String to = (String) Utils.getJsonValue(jsonObject, "to", Utils.TypeOfResult.STRING);
                    String myProfileId = GaydarApp.getUserStatus();
                    // If getUserStatus() returns null this call throws, and the catch logs it and
                    // drops the event.
                    if (myProfileId.equals(user)) {
                        data.setUserId(to);
                    } else {
                        data.setUserId(user);
                    }
                    data.setSenderId(user);
                    String command = (String) Utils.getJsonValue(jsonObject, "MessageType", Utils.TypeOfResult.STRING);
                    if ("Text".equals(command)) {
                        data.setType("Text");
                    } else if ("Image".equals(command)) {
                        data.setType("Image");
                    } else if ("Location".equals(command)) {
                        data.setType("Location");
                        String location = (String) Utils.getJsonValue(jsonObject, "message", Utils.TypeOfResult.STRING);
                        if (!Utils.isNullOrEmpty(location)) {
                            String[] split = location.split(",");
                            if (split.length > 0) {
                                Location loc = new Location("");
                                loc.setLatitude(Float.parseFloat(split[0]));
                                loc.setLongitude(Float.parseFloat(split[1]));
                                data.setLocation(loc);
                            }
                        }
                    }
                    if (nummsg != null) {
                        try {
                            data.setMsgId(Long.parseLong(nummsg));
                        } catch (Exception e) {
                        }
                    }
                    data.setExtra((String) Utils.getJsonValue(jsonObject, "DateSent", Utils.TypeOfResult.STRING));
                    data.setDateRead((String) Utils.getJsonValue(jsonObject, "DateRead", Utils.TypeOfResult.STRING));
                    data.setData((String) Utils.getJsonValue(jsonObject, "message", Utils.TypeOfResult.STRING));
                    data.setHistoric(false);
                    listener.onLastMessage(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles msgserv and passes the result to onMessage. It uses the same sender pairing as
     * history and also records the recipient in content and IPCountry in attachment. In each
     * branch that sets content, the value equals the to field, because the second branch only runs
     * when the own id equals to. Without UserInfo, the raw user and to ids are used instead of
     * dropping the message.
     */
    private Emitter.Listener messageServerListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                Message data = new Message();
                JSONObject dataObj = (JSONObject) args[0];
                if (dataObj != null) {
                    Timber.d("call.onMsgserv: %s", dataObj.toString());
                    JSONObject jsonObject = dataObj.getJSONObject("data");
                    String ipCountry = (String) Utils.getJsonValue(jsonObject, "IPCountry", Utils.TypeOfResult.STRING);
                    String nummsg = (String) Utils.getJsonValue(jsonObject, "nummsg", Utils.TypeOfResult.STRING);
                    String user = (String) Utils.getJsonValue(jsonObject, "user", Utils.TypeOfResult.STRING);
                    String to = (String) Utils.getJsonValue(jsonObject, "to", Utils.TypeOfResult.STRING);

                    String myProfileId = GaydarApp.getUserStatus();
                    UserInfo userInfo = GaydarApp.getUserInfo();

                    if (userInfo != null) {
                        String userProfileId = GaydarApp.getUserInfo().getId();
                        if (myProfileId != null && userProfileId != null && myProfileId.equals(user) && userProfileId.equals(to)) {
                            data.setDelivered(true);
                            data.setUserName(GaydarApp.getUserRegion());
                            data.setSeed(GaydarApp.getUserCity());
                            data.setUserId(myProfileId);
                            data.setContent(to);
                        } else if (myProfileId != null && userProfileId != null && userProfileId.equals(user) && myProfileId.equals(to)) {
                            data.setDelivered(false);
                            data.setUserName(userInfo.getUsername());
                            data.setSeed(userInfo.getSeed());
                            data.setUserId(userProfileId);
                            data.setContent(myProfileId);
                        }
                    } else {
                        data.setUserId(user);
                        data.setContent(to);
                    }
                    data.setAttachment(ipCountry);
                    data.setSenderId(user);

                    // The type key is command here, not MessageType.
                    String command = (String) Utils.getJsonValue(jsonObject, "command", Utils.TypeOfResult.STRING);
                    if ("Text".equals(command)) {
                        data.setType("Text");
                    } else if ("Image".equals(command)) {
                        data.setType("Image");
                    } else if ("Location".equals(command)) {
                        data.setType("Location");
                        String location = (String) Utils.getJsonValue(jsonObject, "message", Utils.TypeOfResult.STRING);
                        if (!Utils.isNullOrEmpty(location)) {
                            String[] split = location.split(",");
                            if (split.length > 0) {
                                Location loc = new Location("");
                                loc.setLatitude(Float.parseFloat(split[0]));
                                loc.setLongitude(Float.parseFloat(split[1]));
                                data.setLocation(loc);
                            }
                        }
                    }
                    if (nummsg != null) {
                        try {
                            data.setMsgId(Long.parseLong(nummsg));
                        } catch (Exception e) {
                        }
                    }
                    data.setExtra((String) Utils.getJsonValue(jsonObject, "DateSent", Utils.TypeOfResult.STRING));
                    data.setDateRead((String) Utils.getJsonValue(jsonObject, "DateRead", Utils.TypeOfResult.STRING));
                    data.setData((String) Utils.getJsonValue(jsonObject, "message", Utils.TypeOfResult.STRING));
                    data.setHistoric(false);
                    listener.onMessage(data);
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Handles msgrecs with exactly the msgserv parsing; only the callback differs
     * (onMessageReceived). The four message parsers each repeat this logic, so a change to field
     * handling has to be made in each.
     */
    private Emitter.Listener messageReceivedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Message data = new Message();
                JSONObject dataObj = (JSONObject) args[0];
                if (dataObj != null) {
                    Timber.d("call.onMsgrecs: %s", dataObj.toString());
                    JSONObject jsonObject = dataObj.getJSONObject("data");
                    String ipCountry = (String) Utils.getJsonValue(jsonObject, "IPCountry", Utils.TypeOfResult.STRING);
                    String nummsg = (String) Utils.getJsonValue(jsonObject, "nummsg", Utils.TypeOfResult.STRING);
                    String user = (String) Utils.getJsonValue(jsonObject, "user", Utils.TypeOfResult.STRING);
                    String to = (String) Utils.getJsonValue(jsonObject, "to", Utils.TypeOfResult.STRING);
                    String myProfileId = GaydarApp.getUserStatus();
                    UserInfo userInfo = GaydarApp.getUserInfo();
                    if (userInfo != null) {
                        String userProfileId = GaydarApp.getUserInfo().getId();
                        if (myProfileId != null && userProfileId != null && myProfileId.equals(user) && userProfileId.equals(to)) {
                            data.setDelivered(true);
                            data.setUserName(GaydarApp.getUserRegion());
                            data.setSeed(GaydarApp.getUserCity());
                            data.setUserId(myProfileId);
                            data.setContent(to);
                        } else if (myProfileId != null && userProfileId != null && userProfileId.equals(user) && myProfileId.equals(to)) {
                            data.setDelivered(false);
                            data.setUserName(userInfo.getUsername());
                            data.setSeed(userInfo.getSeed());
                            data.setUserId(userProfileId);
                            data.setContent(myProfileId);
                        }
                    } else {
                        // No UserInfo: ids are taken as sent, with no delivered flag, name or
                        // seed.
                        data.setUserId(user);
                        data.setContent(to);
                    }
                    data.setSenderId(user);
                    data.setAttachment(ipCountry);
                    String command = (String) Utils.getJsonValue(jsonObject, "command", Utils.TypeOfResult.STRING);
                    if ("Text".equals(command)) {
                        data.setType("Text");
                    } else if ("Image".equals(command)) {
                        data.setType("Image");
                    } else if ("Location".equals(command)) {
                        data.setType("Location");
                        String location = (String) Utils.getJsonValue(jsonObject, "message", Utils.TypeOfResult.STRING);
                        if (!Utils.isNullOrEmpty(location)) {
                            String[] split = location.split(",");
                            if (split.length > 0) {
                                Location loc = new Location("");
                                loc.setLatitude(Float.parseFloat(split[0]));
                                loc.setLongitude(Float.parseFloat(split[1]));
                                data.setLocation(loc);
                            }
                        }
                    }
                    if (nummsg != null) {
                        try {
                            data.setMsgId(Long.parseLong(nummsg));
                        } catch (Exception e) {
                        }
                    }
                    data.setExtra((String) Utils.getJsonValue(jsonObject, "DateSent", Utils.TypeOfResult.STRING));
                    data.setDateRead((String) Utils.getJsonValue(jsonObject, "DateRead", Utils.TypeOfResult.STRING));
                    data.setData((String) Utils.getJsonValue(jsonObject, "message", Utils.TypeOfResult.STRING));
                    data.setHistoric(false);
                    listener.onMessageReceived(data);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Collects the chat partner ids from the "data" object and passes them on together with the "more" flag.
     */
    private Emitter.Listener chatsUsersListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject dataObj = (JSONObject) args[0];
                Timber.d("call.onChatsusers: %s", dataObj.toString());
                List<String> chatsArray = new ArrayList<>();
                JSONObject chatsObject = dataObj.getJSONObject("data");
                // Each value under data becomes one list entry, in the JSON object's key iteration
                // order, and the keys are discarded. For data {a:"12",b:"34"} the list is
                // ["12","34"].
                Iterator<String> keys = chatsObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String s = (String) Utils.getJsonValue(chatsObject, key, Utils.TypeOfResult.STRING);
                    chatsArray.add(s);
                }
                String user = (String) Utils.getJsonValue(dataObj, "user", Utils.TypeOfResult.STRING);
                // If this value cannot be unboxed to a boolean, the catch fires and the list is
                // never delivered.
                boolean more = (boolean) Utils.getJsonValue(dataObj, "more", Utils.TypeOfResult.BOOLEAN);
                listener.onChatsUsers(chatsArray, more);
                Timber.d("onChatsusers.chatsArray: %s", chatsArray.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads profileId from the top level of the payload rather than from a nested data object.
     */
    private Emitter.Listener conversationDeletedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject dataObj = (JSONObject) args[0];
                String profileId = (String) Utils.getJsonValue(dataObj, "profileId", Utils.TypeOfResult.STRING);
                listener.onConversationDeleted(profileId);
                Timber.d("call.onConversationDeleted: %s", dataObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * These handler fields are created once per manager. They are registered once, on the first
     * connect() pass that finds the socket not connected.
     */
    private Emitter.Listener connectListener = (os) -> onConnect(os);

    private Emitter.Listener initializedListener = (os) -> onInitialized(os);

    private Emitter.Listener authenticatedListener = (os) -> onAuthenticated(os);

    private Emitter.Listener unauthorizedListener = (os) -> onUnauthorized(os);

    private Emitter.Listener disconnectListener = (os) -> onDisconnect(os);

    private Emitter.Listener connectingListener = (os) -> onConnecting(os);

    private Emitter.Listener connectErrorListener = (os) -> onConnectError(os);

    private Emitter.Listener reconnectingListener = (os) -> onReconnecting(os);

    /**
     * Forwards the top-level die flag; if it cannot be unboxed to a boolean, the catch drops the
     * event silently.
     */
    private Emitter.Listener dieListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject dataObj = (JSONObject) args[0];
                Timber.d("onDie: %s", dataObj.toString());
                boolean d = (boolean) Utils.getJsonValue(dataObj, "die", Utils.TypeOfResult.BOOLEAN);
                listener.onDie(d);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Per-message read receipt: messageid, otherprofileid and DateRead are read from the top level
     * and passed on as strings.
     */
    private Emitter.Listener readListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject dataObj = (JSONObject) args[0];
                Timber.d("call.onRead %s", dataObj.toString());
                String messageid = (String) Utils.getJsonValue(dataObj, "messageid", Utils.TypeOfResult.STRING);
                String otherProfileId = (String) Utils.getJsonValue(dataObj, "otherprofileid", Utils.TypeOfResult.STRING);
                String DateRead = (String) Utils.getJsonValue(dataObj, "DateRead", Utils.TypeOfResult.STRING);
                listener.onMessageRead(messageid, otherProfileId, DateRead);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Whole-conversation read receipt, with the same keys as msgread minus messageid.
     */
    private Emitter.Listener conversationReadListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject dataObj = (JSONObject) args[0];
                Timber.d("call.onConversationRead %s", dataObj.toString());
                String otherProfileId = (String) Utils.getJsonValue(dataObj, "otherprofileid", Utils.TypeOfResult.STRING);
                String DateRead = (String) Utils.getJsonValue(dataObj, "DateRead", Utils.TypeOfResult.STRING);
                listener.onConversationRead(otherProfileId, DateRead);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Typing
     * The payload is either an Integer or a String profile id.
     */
    private Emitter.Listener typingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {

                // An Integer payload is turned into text, so 42 becomes "42"; any other non-String
                // type fails the cast and the catch drops it.
                String typingProfileId = "";
                Object td = args[0];
                if (td instanceof Integer) {
                    Integer iTypingUser = (Integer) td;
                    typingProfileId = Integer.toString(iTypingUser);
                } else {
                    typingProfileId = (String) td;
                }
                Timber.d("call.onTyping %s", typingProfileId);
                listener.onTyping(typingProfileId);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Installs this object as the shared instance and replaces the shared listener, so handlers of
     * any earlier manager also report here.
     */
    public ChatSocketManager(ChatListener listener) {
        instance = this;
        this.listener = listener;
    }

    private static void onConnecting(Object... args) {
        try {
            Timber.d("call.onConnecting");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed connect attempt clears the authenticated flag, so sendPushToken and
     * isAuthenticated() stop treating the session as live.
     */
    private static void onConnectError(Object... args) {
        try {
            Timber.d("call.onConnectError");
            connected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onReconnecting(Object... args) {
        try {
            Timber.d("call.onReconnecting");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first use, creates a manager with the application object as listener, which therefore has
     * to implement ChatListener.
     */
    public static ChatSocketManager getInstance() {
        if (instance == null) {
            instance = new ChatSocketManager(GaydarApp.getInstance());
        }
        return instance;
    }

    /**
     * Creates the socket for the chat server.
     *
     * @return false if the server URL could not be parsed
     */
    private boolean connectSocket() {
        boolean success = true;
        try {
            // resetBaseUrl() also writes the default back into BASE_URL, so any earlier change to
            // it is discarded here. On URISyntaxException the socket stays null; callers check the
            // field rather than the return value.
            socket = IO.socket(ServerUrls.resetBaseUrl(),createSocketOptions());

        } catch (URISyntaxException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Reports the handshake result, not the transport state; isSocketConnected() covers the
     * transport.
     */
    public static boolean isAuthenticated() {
        return connected;
    }

    /**
     * The getInstance() and getSocket() calls can create the manager and its socket as a side
     * effect, but never open the connection.
     */
    public static boolean isSocketConnected() {
        return (getInstance() != null && getInstance().getSocket() != null && getInstance().getSocket().connected());
    }

    /**
     * Answers the server's chat_ping with chat_pong carrying {data:"OK"}; while the socket is down
     * the ping is ignored.
     */
    private void onChatPing(Object... args) {
        if (socket != null && socket.connected()) {
            try {
                JSONObject json_02_data = new JSONObject();
                Timber.d("onChatPing");
                json_02_data.put("data", "OK");
                socket.emit("chat_pong", json_02_data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First handshake step: once the transport is up, ask the server to initialize.
     */
    private void onConnect(Object... args) {
        Timber.d("call.onConnect");
        initializeSocket();
    }

    /**
     * Second step: the server's initialized reply triggers the chatauthenticate emit. A null or
     * non-object payload throws before initAuthenticate(), so the handshake stops there.
     */
    private void onInitialized(Object... args) {
        try {
            JSONObject data = (JSONObject) args[0];
            Timber.d("call.onInitialized: %s", data.toString());
            initAuthenticate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step: it marks the session authenticated, clears the stored token, stores the
     * server-confirmed profile id and sends the push token. The event goes to the chat bus when
     * the current activity is a ChatActivity and to the UI bus otherwise; nothing is sent when no
     * activity is available.
     */
    private void onAuthenticated(Object... args) {
        try {
            JSONObject data = (JSONObject) args[0];
            Timber.d("call.onAuthenticated: %s", data.toString());
            // Must be set before registerPushToken(), because sendPushToken only emits when
            // isAuthenticated() is true and would otherwise call connect() again.
            connected = true;
            GaydarApp.clearToken();
            String profileId = (String) Utils.getJsonValue(data, "user", Utils.TypeOfResult.STRING);
            // The message parsers and initAuthenticate read this back through getUserStatus() as
            // the own profile id.
            GaydarApp.setUserStatus(profileId);

            registerPushToken();
            // notify app, the user is ready to chat:
            if (GaydarApp.isActivityAvailable()) {
                if (GaydarApp.getCurrentActivity() instanceof ChatActivity) {
                    Timber.d("send: RxChatBus.SocketAuthenticated");
                    GaydarApp.getChatEventBus().send(new ChatEventBus.SocketAuthenticated());
                } else {
                    Timber.d("send: RxChatListBus.SocketAuthenticated");
                    GaydarApp.getUiEventBus().send(new UiEventBus.SocketAuthenticated());
                }
            }
            Timber.d("onAuthenticated: %s", profileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejected credentials: clears the flag and the token and asks the app to start a new chat
     * session. These steps run before the payload is used, so even a null payload resets the
     * state.
     */
    private static void onUnauthorized(Object... args) {
        try {
            JSONObject data = (JSONObject) args[0];
            connected = false;
            GaydarApp.clearToken();
            GaydarApp.initChatSession();
            Timber.d("call.onUnauthorized: %s", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Losing the transport also ends the authenticated state; the next connect() repeats the whole
     * handshake.
     */
    private static void onDisconnect(Object... args) {
        try {
            Timber.d("onDisconnect");
            connected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Subscribes to the push registration stream on an IO thread and sends each emitted
     * registration, cast to String, from the main thread.
     */
    public void registerPushToken() {

        PushRegistration.observeRegistration().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                String registration = (String) o;
                sendToken(registration);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

            public void sendToken(String registration) {
                sendPushToken(registration);
            }
        });
    }

    /**
     * Emits the token only on a connected, authenticated socket. Otherwise it starts connect() and
     * the token is not stored, so it is sent again only through the registerPushToken() call made
     * after the next authentication.
     */
    public void sendPushToken(String pushToken) {
        if (socket != null && socket.connected() && isAuthenticated()) {
            try {
                JSONObject jsonPush = new JSONObject();
                jsonPush.put("token", pushToken);
                jsonPush.put("platform", "pushy");
                socket.emit("token", jsonPush);
                Timber.d("sendPushToken");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            connect();
        }
    }

    /**
     * Emits the recipient id under typing; nothing is sent or retried while the socket is missing
     * or down.
     */
    public void sendTyping(String to) {
        try {
            if (socket != null) {
                if (socket.connected()) {
                    Timber.d("sendTyping: %s", to);
                    socket.emit("typing", to);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a token it only asks the app to start a chat session. With a token it creates the
     * socket if needed. If that socket is up and authenticated, it disconnects it so the open
     * below runs a fresh handshake. A socket that is up but not yet authenticated is left alone,
     * with nothing emitted or reopened.
     */
    public void connect() {

        if (!Utils.isNullOrEmpty(GaydarApp.getToken())) {
            if (socket == null) {
                // The return value is ignored; a URL that fails to parse leaves socket null, which
                // the null checks below handle.
                connectSocket();
            }
            if (socket != null && socket.connected() && isAuthenticated()) {
                socket.disconnect();
            }
            // Event names must match those the server emits. The handlers are registered only
            // once per socket.
            if (socket != null && !socket.connected()) {
                if (!handlersRegistered) {
                    handlersRegistered = true;
                    socket.on("connect", connectListener);
                    socket.on("disconnect", disconnectListener);
                    socket.on("connect_error", connectErrorListener);
                    socket.on("initialized", initializedListener);
                    socket.on("chatauthenticated", authenticatedListener);
                    socket.on("unauthorized", unauthorizedListener);
                    socket.on("chatsusers", chatsUsersListener);
                    socket.on("conversationDeleted", conversationDeletedListener);
                    socket.on("msgserv", messageServerListener);
                    socket.on("msglast", lastMessageListener);
                    socket.on("msghists", messageHistoryListener);
                    socket.on("msgrecs", messageReceivedListener);
                    socket.on("msgread", readListener);
                    socket.on("conversationread", conversationReadListener);
                    socket.on("typing", typingListener);
                    socket.on("die", dieListener);
                    // This lambda is created inside the guard, so like the other handlers it is
                    // added only once.
                    socket.on("chat_ping", (data) -> onChatPing(data));
                }
                socket.connect();
            }
        } else {
            GaydarApp.initChatSession();
        }

    }

    /**
     * Notifies the server with msgdiscon before closing, and only when the transport is up; on a
     * closed socket nothing changes.
     */
    public void disconnect() {
        if (socket != null && socket.connected()) {
            Timber.d("disconnecting...");
            socket.emit("msgdiscon");
            socket.disconnect();
            connected = false;
        }
    }

    /**
     * Creates the socket on the first call without connecting it; can still return null if the
     * server URL fails to parse.
     */
    public Socket getSocket() {
        if (socket == null) connectSocket();
        return socket;
    }

    /**
     * Websocket is listed first, with polling as the fallback transport.
     */
    public IO.Options createSocketOptions() {
        IO.Options opts = new IO.Options();
        opts.transports = new String[]{"websocket", "polling"};

        return opts;
    }


    /**
     * Sends the stored token, with the own profile id as ProfileId. An empty token starts a new
     * chat session instead. A socket that is down triggers connect(), which restarts the chain
     * from the connect event.
     */
    public void initAuthenticate() {
        if (socket != null && socket.connected()) {
            try {
                if (!Utils.isNullOrEmpty(GaydarApp.getToken())) {
                    JSONObject jsonAuth = new JSONObject();
                    jsonAuth.put("Token", GaydarApp.getToken());
                    jsonAuth.put("ProfileId", GaydarApp.getUserStatus());
                    Timber.d("initAuthenticate: %s", GaydarApp.getUserStatus());
                    socket.emit("chatauthenticate", jsonAuth);
                } else {
                    GaydarApp.initChatSession();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            connect();
        }
    }

    /**
     * Sends the first handshake stage, which the server answers with initialized; if the socket is
     * down it falls back to connect().
     */
    public void initializeSocket() {
        try {
            if (socket != null && socket.connected()) {
                Timber.d("initializeSocket!");
                JSONObject jsonStage1 = new JSONObject();
                jsonStage1.put("data", "Connect Stage 1");
                socket.emit("initialize", jsonStage1);
            } else {
                connect();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
