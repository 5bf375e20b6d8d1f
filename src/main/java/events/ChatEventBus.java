/*
 * Event types for the chat bus and for the per-message buses. Several events subclass a request
 * type: ChatRefreshEvent and ChatEvent under NewMessage, ReadReceiptsRequestEvent under
 * MicroPaymentRequest, and MessageReadEvent under MessageRead under ReadTimeEvent. Subscribers
 * match with instanceof, so a handler for the parent also receives every subclass and must test
 * the narrower type first to tell them apart. SocketAuthenticated here is a separate type from the
 * one in UiEventBus, so handlers on one bus do not match the other's.
 */
package events;

/**
 * Bus of the open chat (GaydarApp.getChatEventBus()) and of each chat message row
 * (ChatMessage.getRxChatBus()).
 */
public class ChatEventBus extends RxBus {

    public static class SocketAuthenticated {
    }

    public static class SocketInitialized {
    }

    /** Asks the open chat to reload its messages. */
    public static class NewMessage {
    }

    /** A push for the open chat arrived while the socket was down. */
    public static class ChatRefreshEvent extends NewMessage {
    }

    /** Read receipts were bought: the open chat reloads to show them. */
    public static class ChatEvent extends NewMessage {
    }

    public static class LocationShareRequest {
    }

    /** The location asked for by the chat's share action is known now. */
    public static class RefreshEvent extends LocationShareRequest {
    }

    /**
     * Parent of ReadReceiptsRequestEvent, so a handler for this type also gets that request.
     */
    public static class MicroPaymentRequest {
    }

    /** The read-receipt info on a message was touched: offer the read-receipt purchase. */
    public static class ReadReceiptsRequestEvent extends MicroPaymentRequest {
    }

    public static class ReadReceiptsInfoEvent {
    }

    /** Whether the other user is still pending an answer (false once he types). */
    public static class PendingState {
        private final String userId;
        private final boolean pending;

        public PendingState(String userId, boolean pending) {
            this.userId = userId;
            this.pending = pending;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isPending() {
            return pending;
        }
    }

    /**
     * Carries the same userId and pending flag, and every PendingState handler receives it.
     */
    public static class TypingEvent extends PendingState {
        public TypingEvent(String userId, boolean pending) {
            super(userId, pending);
        }
    }

    /** The conversation with userId was read at readTime. */
    public static class ReadTimeEvent {
        private final String userId;
        private final String readTime;

        public ReadTimeEvent(String userId, String readTime) {
            this.userId = userId;
            this.readTime = readTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getReadTime() {
            return readTime;
        }
    }

    /** One message was read by userId at dateRead. */
    public static class MessageRead extends ReadTimeEvent {
        /**
         * Only the message id is held here; userId and the read date are stored in ReadTimeEvent.
         */
        private final String messageId;

        public MessageRead(String messageId, String userId, String dateRead) {
            super(userId, dateRead);
            this.messageId = messageId;
        }

        public String getMessageId() {
            return messageId;
        }

        /**
         * Returns the same value as getReadTime, under the per-message name.
         */
        public String getDateRead() {
            return getReadTime();
        }
    }

    public static class MessageReadEvent extends MessageRead {
        public MessageReadEvent(String messageId, String userId, String dateRead) {
            super(messageId, userId, dateRead);
        }
    }

    /** All messages to userId were read at readTime. */
    public static class ReadAllEvent extends ReadTimeEvent {
        /**
         * ReadAllEvent and MessageRead are siblings under ReadTimeEvent, so a ReadTimeEvent
         * handler sees both. Whole-conversation reads and single-message reads are told apart by
         * testing these subtypes first.
         */
        public ReadAllEvent(String userId, String readTime) {
            super(userId, readTime);
        }
    }

    /**
     * Subtype of ReadAllEvent, so the same userId and readTime reach ReadAllEvent handlers.
     */
    public static class ConversationReadEvent extends ReadAllEvent {
        public ConversationReadEvent(String userId, String readTime) {
            super(userId, readTime);
        }
    }

    /** Shows or hides the loading row of a message. */
    public static class LoadMoreEvent {
        private final boolean value;

        public LoadMoreEvent(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }

    /** History is being requested: the first row shows its loading state. */
    public static class HistoryRequest extends LoadMoreEvent {
        /**
         * Always sends true, so this event can only switch the loading row on.
         */
        public HistoryRequest() {
            super(true);
        }
    }

    /**
     * Same shape as LoadMoreEvent but unrelated to it, so a LoadMoreEvent handler does not receive
     * it.
     */
    public static class UploadProgressEvent {
        private final boolean value;

        public UploadProgressEvent(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }

    /** The read date to show on a message. */
    public static class ReadStatusEvent {
        private final String value;

        public ReadStatusEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static class ReadInfoRequest extends ReadStatusEvent {
        /**
         * dateRead is stored as the value that getValue returns.
         */
        public ReadInfoRequest(String dateRead) {
            super(dateRead);
        }
    }
}
