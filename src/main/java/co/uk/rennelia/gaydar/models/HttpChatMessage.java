package co.uk.rennelia.gaydar.models;

/**
 * A conversation's last message as the conversations list returns it: the same fields and JSON keys as a
 * chat message.
 */
public class HttpChatMessage extends ChatMessage {
}
