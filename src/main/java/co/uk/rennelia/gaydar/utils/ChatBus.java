/*
 * Adds the old chat screens' event types to the chat bus by extending ChatEventBus. Each event is
 * an immutable value holder whose fields are set once in the constructor. The events without
 * fields carry meaning only through their type.
 */
package co.uk.rennelia.gaydar.utils;

import events.ChatEventBus;

/**
 * Bus of the old chat screens (GaydarApp.getChatBus()): the same chat bus as events.ChatEventBus.
 */
public class ChatBus extends ChatEventBus {

    /**
     * Holds one flag fixed at construction, so each change of state needs a new event.
     */
    public static class LoadingEvent {
        private final boolean loading;

        public LoadingEvent(boolean loading) {
            this.loading = loading;
        }

        public boolean isLoading() {
            return loading;
        }
    }

    public static class PictureUploadEvent {
        private final boolean enabled;

        public PictureUploadEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The read date is passed on as the string it was given, without parsing, so its format is
     * whatever the sender used.
     */
    public static class ReadStatusEvent {
        private final String readDate;

        public ReadStatusEvent(String readDate) {
            this.readDate = readDate;
        }

        public String getReadDate() {
            return readDate;
        }
    }

    public static class ReadReceiptsInfoEvent {
    }

    /**
     * Names the chat it concerns, so a subscriber can compare chatId with its own chat and ignore
     * others. visible carries the shown or hidden state.
     */
    public static class ReadReceiptsEvent {
        private final String chatId;
        private final boolean visible;

        public ReadReceiptsEvent(String chatId, boolean visible) {
            this.chatId = chatId;
            this.visible = visible;
        }

        public String getChatId() {
            return chatId;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * Events without fields: a subscriber recognises them by class alone, so renaming or merging
     * them changes which handlers run.
     */
    public static class OverlayTouchEvent {
    }

    public static class ShareLocationEvent {
    }

    public static class SocketAuthenticatedEvent {
    }

    public static class SocketConnectedEvent {
    }

    public static class NewMessageEvent {
    }

    /**
     * lastMessage is held as an Object and never checked, so a subscriber must cast it to whatever
     * type the sender used.
     */
    public static class ChatUpdateEvent {
        private final String chatId;
        private final String messageId;
        private final String content;
        private final Object lastMessage;

        public ChatUpdateEvent(String chatId, String messageId, String content, Object lastMessage) {
            this.chatId = chatId;
            this.messageId = messageId;
            this.content = content;
            this.lastMessage = lastMessage;
        }

        public String getChatId() {
            return chatId;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getContent() {
            return content;
        }

        public Object getLastMessage() {
            return lastMessage;
        }
    }

    /**
     * As in ChatUpdateEvent, message and lastMessage are untyped and handed over unchanged.
     */
    public static class ChatMessageEvent {
        private final String chatId;
        private final Object message;
        private final Object lastMessage;

        public ChatMessageEvent(String chatId, Object message, Object lastMessage) {
            this.chatId = chatId;
            this.message = message;
            this.lastMessage = lastMessage;
        }

        public String getChatId() {
            return chatId;
        }

        public Object getMessage() {
            return message;
        }

        public Object getLastMessage() {
            return lastMessage;
        }
    }
}
