/*
 * Callback contract through which the chat socket layer hands parsed server events to the app:
 * messages, last messages, typing, read receipts, chat partner lists, deletions and die signals.
 */
package app.chat2;

import app.message.Message;

import java.util.List;

public interface ChatListener {
    void onMessage(Message data);

    void onTyping(String profileId);

    void onConversationRead(String otherProfileId, String DateRead);

    void onMessageReceived(Message data);

    void onMessageRead(String messageId, String otherProfileId, String DateRead);

    void onDie(boolean die);


    void onChatsUsers(List chatsArray, boolean more);

    void onLastMessage(Message data);
    void onConversationDeleted(String profileId);
}
