package co.uk.rennelia.gaydar.utils;

import java.util.List;
import app.message.Message;
import co.uk.rennelia.gaydar.models.ChatMessage;
import events.UiEventBus;

/**
 * Bus of the old conversation list (GaydarApp.getChatListBus()): the same bus as events.UiEventBus.
 */
public class ChatListBusEvents extends UiEventBus {

    public static class NewMessageEvent {
        private final Message message;

        public NewMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class LastMessageEvent {
        private final Message message;

        public LastMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class UpdateMessageEvent {
        private final ChatMessage message;

        public UpdateMessageEvent(ChatMessage message) {
            this.message = message;
        }

        public ChatMessage getMessage() {
            return message;
        }
    }

    public static class MessagesListEvent {
        private final List messages;
        private final boolean more;

        public MessagesListEvent(List messages, boolean more) {
            this.messages = messages;
            this.more = more;
        }

        public List getMessages() {
            return messages;
        }

        public boolean isMore() {
            return more;
        }
    }

    public static class ChatRemovedEvent {
        private final String chatId;

        public ChatRemovedEvent(String chatId) {
            this.chatId = chatId;
        }

        public String getChatId() {
            return chatId;
        }
    }

    public static class SocketAuthenticatedEvent {
    }

    public static class MembershipEvent {
    }
}
