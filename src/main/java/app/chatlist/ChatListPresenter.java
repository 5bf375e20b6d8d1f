/*
 * Keeps the chats list as the model behind the conversation rows and pushes each change to the
 * view. Pages come from load, which fills chats and the rows together. Socket events, fragment
 * callbacks and successful deletes or reads then edit chats by user id and update either single
 * rows or the whole list. Every view call is guarded by isViewActive, because responses, timers
 * and bus events can arrive after destroy has cleared the view. Requests whose results touch the
 * rows are kept in disposables so stop and clearInput can cancel them, while the bus subscriptions
 * last until stopUpdates.
 */
package app.chatlist;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.chats.ChatItem;
import app.message.Message;
import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.BasicChat;
import co.uk.rennelia.gaydar.models.ChatListHTTP;
import co.uk.rennelia.gaydar.models.ChatMessage;
import co.uk.rennelia.gaydar.models.Conversation;
import co.uk.rennelia.gaydar.models.HttpChatMessage;
import co.uk.rennelia.gaydar.models.Maintenance;
import co.uk.rennelia.gaydar.models.OtherUser;
import co.uk.rennelia.gaydar.utils.Utils;
import common.ProfileEventBus;
import events.UiEventBus;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import logging.AppLog;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter of the conversation list (MainActivity's messages tab, ChatListActivity): pages of
 * GET conversations/list, delete, mark read / all read, the confirmation e-mail, maintenance and
 * features. Socket events for the list (chat users, deleted conversation, re-authentication,
 * refresh requests) arrive through the UI event bus; new, last and updated messages are handed in
 * by the fragment.
 */
public class ChatListPresenter implements ChatListView {

    /**
     * Set to null by destroy; every access goes through isViewActive first.
     */
    private ChatScreenView view;
    /** The chats in the order of the list rows. */
    private final List<BasicChat> chats = new ArrayList<>();
    /**
     * Holds page loads and the maintenance and features requests. It is cleared rather than
     * disposed, so later requests can still be added.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bus subscriptions are kept apart from disposables, so stop and clearInput do not end them.
     */
    private Disposable busSubscription;
    /** Features are stored in the background; the view applies them when FeaturesChanged is posted. */
    private Disposable featuresSubscription;

    public ChatListPresenter(ChatScreenView view) {
        this.view = view;
        view.setPresenter(this);
        // Events are moved to the main thread because onSocketEvent changes chats and the view.
        busSubscription = GaydarApp.getUiEventBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSocketEvent, Throwable::printStackTrace);
        featuresSubscription = GaydarApp.getProfileEvents().toObservable()
                .filter(event -> event instanceof ProfileEventBus.FeaturesChanged)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Features take effect through view.finishScreen, and only while the view is
                    // active.
                    if (isViewActive()) {
                        view.finishScreen();
                    }
                }, Throwable::printStackTrace);
    }

    private boolean isViewActive() {
        // Both conditions must hold. Once destroy sets the view to null every guarded path stops,
        // and a view whose hasUnread returns false gets no updates either.
        return view != null && view.hasUnread();
    }

    private void onSocketEvent(Object event) {
        if (!isViewActive()) {
            return;
        }
        // A deleted conversation is removed locally. The other three events reload page 0 in full,
        // since the list may have changed in ways a single row cannot show.
        if (event instanceof UiEventBus.ChatDeletedEvent) {
            removeChat(((UiEventBus.ChatDeletedEvent) event).getProfileId());
        } else if (event instanceof UiEventBus.ChatUsersEvent || event instanceof UiEventBus.SocketAuthenticated
                || event instanceof UiEventBus.ChatListRefreshEvent) {
            loadChats();
        }
    }

    /** Page 0 again, replacing the list. */
    @Override
    public void loadChats() {
        load(0, true);
    }

    @Override
    public void refresh() {
        loadChats();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // true starts a fresh load; false only hides the header progress.
        if (isRefreshing) {
            loadChats();
        } else if (isViewActive()) {
            view.updateBadge(false, false);
        }
    }

    /** The next page, appended below the rows already shown. */
    @Override
    public void addNotice(int page, String query, boolean replace) {
        load(page, replace);
    }

    private void load(final int page, final boolean replace) {
        if (!isViewActive()) {
            return;
        }
        // Only a full reload dismisses an open dialog.
        if (replace) {
            view.dismissDialog();
        }
        // Page 0 shows its progress at the top and later pages at the footer. The same flag turns
        // the progress off again in onNext or onError.
        final boolean footer = page > 0;
        view.updateBadge(true, footer);
        GaydarApp.getProfileApi().getChatList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ChatListHTTP>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that stop and clearInput can cancel this load before its
                        // result arrives.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ChatListHTTP result) {
                        // Checked again because the view may have been destroyed while the request
                        // ran.
                        if (!isViewActive()) {
                            return;
                        }
                        view.updateBadge(false, footer);
                        List<BasicChat> page1 = new ArrayList<>();
                        if (result != null && result.getConversations() != null) {
                            // Conversations that toChat rejects are dropped; for example, a page
                            // of 20 with one lacking a profile id yields 19 rows.
                            for (Conversation conversation : result.getConversations()) {
                                BasicChat chat = toChat(conversation);
                                if (chat != null) {
                                    page1.add(chat);
                                }
                            }
                        }
                        // The list is cleared only once the response is in, so the old rows stay
                        // until the new page replaces them.
                        if (replace) {
                            chats.clear();
                        }
                        chats.addAll(page1);
                        // The server's hasMore flag is passed on as it is; null counts as false.
                        view.setOnline(result != null && Boolean.TRUE.equals(result.getHasMore()));
                        view.appendChats((List) toItems(page1), replace);
                        view.setCount(page);
                        // setBusy gets true only for an empty list.
                        view.setBusy(chats.isEmpty());
                        view.setTyping(hasUnreadChats());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (isViewActive()) {
                            view.updateBadge(false, footer);
                            // On failure the existing rows are kept, and only the progress and the
                            // empty state are updated.
                            view.setBusy(chats.isEmpty());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Null for a conversation without the other user's id. */
    private BasicChat toChat(Conversation conversation) {
        OtherUser other = conversation.getOtherUser();
        // Without a profile id, indexOf could never find the chat later, so it is skipped.
        if (other == null || Utils.isEmpty(other.getProfileId())) {
            return null;
        }
        BasicChat chat = new BasicChat();
        chat.setUserId(other.getProfileId());
        chat.setUserName(other.getProfileName());
        chat.setUserMediaId(other.getMainMediaId());
        chat.setOnline(Boolean.TRUE.equals(other.getIsOnline()));
        // A missing unread count defaults to 0, and a missing online flag to false.
        chat.setUnread(conversation.getUnread() != null ? conversation.getUnread() : 0);
        HttpChatMessage last = conversation.getHttpChatMessage();
        // Without a last message, the message fields stay unset.
        if (last != null) {
            chat.setMessageId(last.getMessageId());
            chat.setType(last.getMessageType());
            chat.setLastMessage(last.getMessage());
            chat.setDateSent(last.getDateSent());
            chat.setReadTime(last.getDateRead());
            chat.setSenderId(last.getFromId());
        }
        return chat;
    }

    private List<ChatItem> toItems(List<BasicChat> page) {
        List<ChatItem> items = new ArrayList<>();
        for (BasicChat chat : page) {
            ChatItem item = new ChatItem().setChat(chat);
            try {
                // The numeric user id becomes the row identifier. A non-numeric id is logged, and
                // the row is still added with its default identifier.
                item.setIdentifier(Long.parseLong(chat.getUserId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            items.add(item);
        }
        return items;
    }

    private int indexOf(String userId) {
        // A linear search for the first chat with this user id, skipping null entries and null
        // ids. It returns -1 when there is no match, including for a null userId.
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i) != null && chats.get(i).getUserId() != null && chats.get(i).getUserId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /** An unread chat: no read time and the last message is from the other user. */
    private boolean hasUnreadChats() {
        // The value of GaydarApp.getUserStatus is compared with sender ids as the current user's
        // id; when it is empty no chat counts as unread.
        String me = GaydarApp.getUserStatus();
        for (BasicChat chat : chats) {
            if (chat != null && Utils.isEmptyValue(chat.getReadTime()) && !Utils.isEmptyValue(me)
                    && !me.equals(chat.getSenderId())) {
                return true;
            }
        }
        return false;
    }

    private void removeChat(String userId) {
        int index = indexOf(userId);
        if (index != -1) {
            chats.remove(index);
            // The whole list is pushed again with replace true, since the positions below the
            // removed row shift.
            view.appendChats((List) toItems(chats), true);
            view.setBusy(chats.isEmpty());
            view.setTyping(hasUnreadChats());
        }
    }

    /** The conversation partner of a socket message: the recipient of my own, else the sender. */
    private static String partnerOf(Message message) {
        String me = GaydarApp.getUserStatus();
        if (me != null && me.equals(message.getSenderId())) {
            return message.getContent();
        }
        return message.getSenderId() != null ? message.getSenderId() : message.getUserId();
    }

    private static String now() {
        // Built on each call because SimpleDateFormat is not thread-safe and now also runs from
        // network callbacks. The pattern gives a two-digit day, the month without padding and a
        // four-digit year, then 24-hour time, in the device's zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date());
    }

    /** A new or last message from the socket: its conversation moves to the top with it. */
    @Override
    public void setChatState(Message message, boolean moveToTop) {
        if (message == null || !isViewActive()) {
            return;
        }
        String partner = partnerOf(message);
        int index = indexOf(partner);
        // A message for a conversation not in the list reloads page 0, so the new conversation
        // appears.
        if (index == -1) {
            loadChats();
            return;
        }
        BasicChat chat = chats.get(index);
        chat.setType(message.getType());
        chat.setLastMessage(message.getData());
        chat.setMessageId(String.valueOf(message.getMsgId()));
        chat.setSenderId(message.getSenderId());
        chat.setReadTime(message.getDateRead());
        // An empty extra marks the time as local and stamps the current time; otherwise extra is
        // used as the send time.
        chat.setLocalTime(Utils.isEmpty(message.getExtra()));
        chat.setDateSent(Utils.isEmpty(message.getExtra()) ? now() : message.getExtra());
        // openChat receives the index before any move, so the view can update or move that row.
        view.openChat(index, partner, chat, moveToTop);
        view.setTyping(hasUnreadChats());
    }

    /** A message of the open chat changed (sent, arrived or read): its row follows. */
    @Override
    public void appendMessage(ChatMessage message, boolean moveToTop) {
        if (message == null || !isViewActive()) {
            return;
        }
        String me = GaydarApp.getUserStatus();
        // The partner is the sender when someone else sent the message; otherwise it is the
        // recipient from getSentUserId.
        String partner = !Utils.isEmpty(message.getFromId()) && !message.getFromId().equals(me)
                ? message.getFromId() : message.getSentUserId();
        int index = indexOf(partner);
        // Unlike setChatState, an unknown conversation is ignored here rather than reloaded.
        if (index == -1) {
            return;
        }
        BasicChat chat = chats.get(index);
        chat.setType(message.getMessageType());
        chat.setLastMessage(message.getMessage());
        chat.setMessageId(message.getMessageId());
        chat.setReadTime(message.getDateRead());
        // The sender is rebuilt from isMe rather than taken from the message.
        chat.setSenderId(message.isMe() ? me : partner);
        chat.setLocalTime(message.isLocalTime());
        chat.setDateSent(message.getDateSent());
        view.openChat(index, partner, chat, moveToTop);
        view.setTyping(hasUnreadChats());
    }

    /** The list after the view reordered it (its rows, or the chats themselves). */
    @Override
    public void showChats(List rows) {
        // chats is rebuilt from the reordered rows. Upgrade rows and rows of any other type are
        // left out.
        chats.clear();
        for (Object row : rows) {
            if (row instanceof ChatItem && !((ChatItem) row).isUpgrade()) {
                chats.add(((ChatItem) row).getChat());
            } else if (row instanceof BasicChat) {
                chats.add((BasicChat) row);
            }
        }
    }

    /** The conversation with userId was read at readTime. */
    @Override
    public void openUrl(String readTime, String userId) {
        int index = indexOf(userId);
        if (index != -1) {
            // Only the model changes; the rows are not redrawn here.
            chats.get(index).setReadTime(readTime);
        }
    }

    /** Whether anything is left to mark read. */
    @Override
    public void showProgress() {
        if (isViewActive()) {
            view.setTyping(hasUnreadChats());
        }
    }

    /** A swipe started: a running page load must not rebuild the list under it. */
    @Override
    public void clearInput() {
        // clear disposes the running loads but leaves disposables usable for later ones.
        disposables.clear();
        if (isViewActive()) {
            // Both the header and the footer progress are turned off, since either kind of load
            // may have been cancelled.
            view.updateBadge(false, false);
            view.updateBadge(false, true);
        }
    }

    /** Deletes the conversations with the comma-separated user ids, after delayMs. */
    @Override
    public void showMessage(String userIds, int delayMs) {
        if (Utils.isEmpty(userIds)) {
            return;
        }
        // Each id leaves chats at once, and its server delete starts after delayMs. For example,
        // "12,34" with 3000 removes both chats now and sends two deletes three seconds later. The
        // timers are not in disposables, so stop does not cancel them.
        for (final String userId : userIds.split(",")) {
            int index = indexOf(userId);
            if (index != -1) {
                chats.remove(index);
            }
            Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                    .subscribe(t -> deleteChat(userId), Throwable::printStackTrace);
        }
    }

    private void deleteChat(String userId) {
        Call<ResponseBody> call = GaydarApp.getProfileApi().deleteChat(userId);
        // A null call means nothing is requested, and the local removal stands.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.debug("deleteChat.onResponse: %s - %s", userId, response.code());
                if (!response.isSuccessful()) {
                    onDeleteFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                onDeleteFailed();
            }
        });
    }

    /** The rows are gone already: the server's list is shown again with the error. */
    private void onDeleteFailed() {
        if (isViewActive()) {
            // The rows are cleared first so the reload rebuilds them from the server, bringing
            // back the one that failed to delete.
            view.clearChats();
            loadChats();
        }
    }

    /** The conversation with userId was opened: it is marked read, after delayMs. */
    @Override
    public void showToast(String userId, int delayMs) {
        if (Utils.isEmpty(userId)) {
            return;
        }
        // This timer is not held in disposables, so a pending mark-read still runs after stop.
        Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .subscribe(t -> markRead(userId), Throwable::printStackTrace);
    }

    private void markRead(String userId) {
        Call<ResponseBody> call = GaydarApp.getProfileApi().markRead(userId);
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.debug("markRead.onResponse: %s - %s", userId, response.code());
                if (response.isSuccessful()) {
                    // The read time is set to now locally, then the unread indicator is
                    // recomputed.
                    openUrl(now(), userId);
                    showProgress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void markAllRead() {
        Call<ResponseBody> call = GaydarApp.getProfileApi().markAllRead();
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.debug("markAllRead.onResponse: %s", response.code());
                // On success the indicator is cleared at once and page 0 is reloaded to show the
                // read states.
                if (response.isSuccessful() && isViewActive()) {
                    view.setTyping(false);
                    loadChats();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /** Asks for the confirmation e-mail again; once it is sent the view says so. */
    @Override
    public void sendConfirmationEmail() {
        // This request is not added to disposables, so stop does not cancel it.
        GaydarApp.getAccountApi().confirmEmail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if (status != null && status.isSuccess() && isViewActive()) {
                        view.setSwipeEnabled(true);
                    }
                }, Throwable::printStackTrace);
    }

    /** Shows the maintenance notices now in force. */
    @Override
    public void checkMaintenance() {
        disposables.add(GaydarApp.getMediaApi().checkMaintenance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Nothing is shown for a null or empty list; each current notice is passed on
                    // separately.
                    if (result != null && !Utils.isEmpty(result.getCurrent()) && isViewActive()) {
                        for (Maintenance maintenance : result.getCurrent()) {
                            view.showMaintenance(maintenance);
                        }
                    }
                }, Throwable::printStackTrace));
    }

    /** Stores the features the server grants, then lets the view apply them (chat page or not). */
    @Override
    public void getFeatures() {
        disposables.add(GaydarApp.getFeaturesApi().getFeatures()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // An empty result leaves the stored features unchanged.
                    if (result != null && !result.isEmpty()) {
                        ContextData.saveFeatures(result.getFeatures());
                    }
                }, Throwable::printStackTrace));
    }

    /** The screen stopped: running requests are dropped. */
    @Override
    public void stop() {
        // The bus subscriptions survive this, so events keep arriving and are filtered by
        // isViewActive.
        disposables.clear();
    }

    /** No more socket events for the list. */
    public void stopUpdates() {
        if (busSubscription != null && !busSubscription.isDisposed()) {
            busSubscription.dispose();
        }
        if (featuresSubscription != null && !featuresSubscription.isDisposed()) {
            featuresSubscription.dispose();
        }
        disposables.clear();
    }

    public void destroy() {
        stopUpdates();
        // After this the view is null, so callbacks still in flight, such as deletes and mark-read
        // timers, find isViewActive false and stop.
        view = null;
        chats.clear();
    }
}
