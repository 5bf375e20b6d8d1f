/*
 * Event types of the location bus. LocationUpdate carries a fix with two flags. The unread and
 * hidden-media events carry raw HashMaps stored as given, so the receiver sees any later change
 * the sender makes to the same map and must know the key and value types itself. HiddenMediaEvent,
 * HiddenMapA and HiddenMapR reuse other events' fields, so their getters keep the parents' names.
 */
package events;

import android.location.Location;

import java.util.HashMap;

/**
 * Bus of GaydarApp.getLocationSource(): location fixes, push messages, unread maps and the hidden
 * media notices that GaydarApp itself handles.
 */
public class LocationStream extends RxBus {

    /** A new location fix; notify asks for the location to be sent on to the server. */
    public static class LocationUpdate {
        private final Location location;
        private final boolean first;
        private final boolean notify;

        /**
         * The Location object is held as given, so later changes to it by the sender show through.
         */
        public LocationUpdate(Location location, boolean first, boolean notify) {
            this.location = location;
            this.first = first;
            this.notify = notify;
        }

        public Location getLocation() {
            return location;
        }

        public boolean isFirst() {
            return first;
        }

        public boolean isNotify() {
            return notify;
        }
    }

    public static class UnreadMessagesEvent {
        /**
         * Raw type, so the entries are unchecked; null is stored as given.
         */
        private final HashMap messages;

        public UnreadMessagesEvent(HashMap messages) {
            this.messages = messages;
        }

        public HashMap getMessages() {
            return messages;
        }
    }

    public static class UnreadChatMessagesEvent {
        private final HashMap chatMessages;

        public UnreadChatMessagesEvent(HashMap chatMessages) {
            this.chatMessages = chatMessages;
        }

        public HashMap getChatMessages() {
            return chatMessages;
        }
    }

    public static class NotificationCancelEvent {
        private final String notificationId;

        public NotificationCancelEvent(String notificationId) {
            this.notificationId = notificationId;
        }

        public String getNotificationId() {
            return notificationId;
        }
    }

    /** A hidden picture of userId was unlocked: shown as a notification or in the open screen. */
    public static class ShowNotificationEvent {
        private final int type;
        private final String userId;
        private final String userName;
        private final String gridSection;
        private final String mainMediaId;

        public ShowNotificationEvent(int type, String userId, String userName, String gridSection, String mainMediaId) {
            this.type = type;
            this.userId = userId;
            this.userName = userName;
            this.gridSection = gridSection;
            this.mainMediaId = mainMediaId;
        }

        public int getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getGridSection() {
            return gridSection;
        }

        public String getMainMediaId() {
            return mainMediaId;
        }
    }

    /** Posted by HiddenMediaJobService: (mediaPos, userId, userName, mediaId, mainMediaId). */
    public static class HiddenMediaEvent extends ShowNotificationEvent {
        /**
         * The fields land in the parent's slots: getType returns mediaPos and getGridSection
         * returns mediaId. userId, userName and mainMediaId keep their names.
         */
        public HiddenMediaEvent(int mediaPos, String userId, String userName, String mediaId, String mainMediaId) {
            super(mediaPos, userId, userName, mediaId, mainMediaId);
        }
    }

    /** The stored map of approved hidden media (ContextData "A"): GaydarApp's unread chat messages. */
    public static class HiddenMapA extends UnreadChatMessagesEvent {
        /**
         * A HiddenMapA is an UnreadChatMessagesEvent, so handlers of unread chat messages receive
         * this map through getChatMessages.
         */
        public HiddenMapA(HashMap map) {
            super(map);
        }
    }

    /** The stored map of requested hidden media (ContextData "R"): GaydarApp's unread messages. */
    public static class HiddenMapR extends UnreadMessagesEvent {
        /**
         * Likewise this is an UnreadMessagesEvent: the map comes back from getMessages, and
         * UnreadMessagesEvent handlers also see it.
         */
        public HiddenMapR(HashMap map) {
            super(map);
        }
    }
}
