/*
 * Event types of the conversation-list bus, matched by instanceof like every bus. MessageEvent
 * extends LastMessage, which extends LastMessageEvent, so a LastMessageEvent handler receives all
 * three and must test MessageEvent first to single it out. MessageUpdate and OpenUpgradeEvent
 * likewise reach their parents' handlers.
 */
package events;

import java.util.List;

import app.message.Message;
import co.uk.rennelia.gaydar.models.ChatMessage;

/**
 * Bus of GaydarApp.getUiEventBus(): socket chat events for the conversation list.
 */
public class UiEventBus extends RxBus {

    /**
     * A different type from ChatEventBus.SocketAuthenticated; neither matches a handler written
     * for the other.
     */
    public static class SocketAuthenticated {
    }

    public static class ChatListRefreshEvent {
        private final boolean value;

        public ChatListRefreshEvent(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }

    public static class NewMessageEvent {
        private final Message message;

        /**
         * The Message is stored as given. NewMessageEvent has no subtype here, unlike
         * LastMessageEvent.
         */
        public NewMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    /** The last message of a conversation. */
    public static class LastMessageEvent {
        private final Message message;

        public LastMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class LastMessage extends LastMessageEvent {
        public LastMessage(Message message) {
            super(message);
        }
    }

    public static class MessageEvent extends LastMessage {
        public MessageEvent(Message message) {
            super(message);
        }
    }

    public static class ChatUsersEvent {
        /**
         * Raw List stored as given, so its element type is unchecked; hasMore returns more.
         */
        private final List users;
        private final boolean more;

        public ChatUsersEvent(List users, boolean more) {
            this.users = users;
            this.more = more;
        }

        public List getUsers() {
            return users;
        }

        public boolean hasMore() {
            return more;
        }
    }

    public static class ChatDeletedEvent {
        private final String profileId;

        public ChatDeletedEvent(String profileId) {
            this.profileId = profileId;
        }

        public String getProfileId() {
            return profileId;
        }
    }

    /** A message of the open chat changed: the list updates its row. */
    public static class UpdateMessageEvent {
        /**
         * Holds a ChatMessage, not the Message type used by the other events.
         */
        private final ChatMessage message;

        public UpdateMessageEvent(ChatMessage message) {
            this.message = message;
        }

        public ChatMessage getMessage() {
            return message;
        }
    }

    public static class MessageUpdate extends UpdateMessageEvent {
        public MessageUpdate(ChatMessage message) {
            super(message);
        }
    }

    public static class PaymentRequestEvent {
    }

    /**
     * A PaymentRequestEvent handler also receives this.
     */
    public static class OpenUpgradeEvent extends PaymentRequestEvent {
    }
}
