/*
 * Declares, on top of BasePresenter, the operations a chat-list controller offers: loading,
 * refreshing and showing chats, appending messages, typing state, notices, maintenance and feature
 * checks, marking chats read, opening links and giving user feedback. It holds no state or logic,
 * so implementing classes decide any call order.
 */
package app.chatlist;

import co.uk.rennelia.gaydar.models.BasicChat;
import co.uk.rennelia.gaydar.models.ChatMessage;

import app.message.Message;

import java.util.List;

import base.BasePresenter;

public interface ChatListView extends BasePresenter  {
    void showProgress();
    void clearInput();
    void showMessage(String message, int duration);
    void setChatState(Message message, boolean isTyping);
    void setRefreshing(boolean isRefreshing);
    void refresh();
    void appendMessage(ChatMessage msg, boolean isMe);
    void checkMaintenance();
    void getFeatures();
    void addNotice(int noticeId, String imgLink, boolean isGridLink);
    void markAllRead();
    void showToast(String message, int duration);
    void openUrl(String url, String title);
    void showChats(List<BasicChat> chats);
    void loadChats();
    void sendConfirmationEmail();
    void stop();
}
