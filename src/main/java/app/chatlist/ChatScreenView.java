/*
 * Declares what the chat-list screen must display, extending BaseView: clearing, appending or
 * emptying chats, unread counts and badges, online, typing and busy indicators, maintenance
 * notices and opening a chat. Only hasUnread and getContext return values to callers.
 */
package app.chatlist;

import android.content.Context;

import co.uk.rennelia.gaydar.models.BasicChat;
import co.uk.rennelia.gaydar.models.Maintenance;

import java.util.List;

import base.BaseView;

public interface ChatScreenView extends BaseView {
    void showEmpty();
    void clearChats();
    void appendChats(List<BasicChat> chats, boolean quickAppend);
    void setCount(int unread);
    void openChat(int position, String title, BasicChat chat, boolean silent);
    void updateBadge(boolean enable, boolean badge);
    void setOnline(boolean online);
    void setTyping(boolean typing);
    void dismissDialog();
    void setBusy(boolean busy);
    void showMaintenance(Maintenance config);
    boolean hasUnread();
    void setSwipeEnabled(boolean enable);
    void finishScreen();
    Context getContext();

}
