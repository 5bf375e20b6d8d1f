package co.uk.rennelia.gaydar.utils;

/**
 * The chat updates the old conversation list takes from the chat bus (ChatBus's events).
 */
public final class ChatBusEvents {

    private ChatBusEvents() {
    }

    public static class ChatUpdateEvent extends ChatBus.ChatUpdateEvent {
        public ChatUpdateEvent(String chatId, String messageId, String content, Object lastMessage) {
            super(chatId, messageId, content, lastMessage);
        }
    }

    public static class ChatMessageEvent extends ChatBus.ChatMessageEvent {
        public ChatMessageEvent(String chatId, Object message, Object lastMessage) {
            super(chatId, message, lastMessage);
        }
    }
}
