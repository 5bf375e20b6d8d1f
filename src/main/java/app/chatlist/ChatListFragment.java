/*
 * Shows the user's conversations as a paged RecyclerView list backed by a FastItemAdapter, and
 * hands user actions to a presenter that getPresenter creates on first use: refresh, paging,
 * opening a chat, swipe delete, bulk delete, mark-all-read and the email confirmation button.
 * onCreateView subscribes to the app-wide UI event bus and calls showEmpty. showEmpty builds the
 * layout manager, adapter, selection extension, action-mode helper, endless-scroll listener, swipe
 * ItemTouchHelper and undo helper. The presenter then calls back through ChatScreenView methods
 * such as appendChats, openChat, setBusy and updateBadge. Most view work is guarded by hasUnread,
 * and onDestroyView drops the bus subscription and all helpers so the next onCreateView rebuilds
 * them.
 */
package app.chatlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.BasicChat;
import co.uk.rennelia.gaydar.models.ChatMessage;
import co.uk.rennelia.gaydar.models.Maintenance;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.chats.ChatItem;
import app.databinding.ChatListFragmentBinding;
import app.list.UndoSnackbarHelper;
import app.message.Message;
import app.ui.adapter.ProgressItem;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.FastAdapter;

import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import com.mikepenz.fastadapter.helpers.ActionModeHelper;

import app.list.EndlessScrollListener;

import com.mikepenz.fastadapter.select.SelectExtension;

import com.mikepenz.fastadapter.swipe.SimpleSwipeCallback;

import logging.AppLog;

import events.ChatEventBus;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import events.UiEventBus;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements four callback interfaces so that showEmpty can pass this fragment itself to the
 * SwipeRefreshLayout, the SimpleSwipeCallback and the ActionModeHelper, while the presenter talks
 * to it as a ChatScreenView.
 */
public class ChatListFragment extends Fragment implements ChatScreenView, SwipeRefreshLayout.OnRefreshListener, SimpleSwipeCallback.ItemSwipeCallback, ActionMode.Callback {

    private final String tag = "ChatListFragment";
    private ChatListFragmentBinding binding;
    private ChatListView presenter;
    private EndlessScrollListener scrollListener;
    /**
     * Holds at most the single ProgressItem loading row that toggleLoadingItem adds or clears. It
     * is created in showEmpty and given to the EndlessScrollListener.
     */
    private ItemAdapter chatStore;
    /**
     * Holds the ChatItem rows shown in rvChatlist, plus an optional upgrade row. It is null before
     * showEmpty runs and after onDestroyView, which is why many methods check it first.
     */
    private FastItemAdapter adapter;
    private LinearLayoutManager layoutManager;

    private SimpleSwipeCallback swipeCallback;
    private ItemTouchHelper itemTouchHelper;
    private UndoSnackbarHelper undoHelper;
    private ActionModeHelper actionModeHelper;

    /**
     * Passed to startActivityForResult when a chat is opened. onActivityResult only forwards to
     * super.
     */
    private int requestCode = 357;
    private boolean isLoading;
    /**
     * Set true in onCreateActionMode and false in onDestroyActionMode. removeSwipedChat reads it
     * to close the contextual bar once the last chat is gone.
     */
    private boolean actionModeActive = false;
    /**
     * Recomputed by onItemClick, the pre-click handler, just before onChatClick runs. While it is
     * true, tapping a row does not open a chat.
     */
    private boolean selectionActive = false;
    /**
     * When set through setMaintenanceCheckNeeded, every onResume asks the presenter to check
     * maintenance. Nothing in this class clears it again.
     */
    private boolean maintenanceCheckNeeded = false;

    /**
     * Search text sent with every page request from onLoadMore. Nothing in this class changes it,
     * so requests carry an empty string.
     */
    private String query = "";
    /**
     * Last page number requested. onLoadMore increments it before each request, dismissDialog
     * resets it to 0, and it is saved and restored under "listCurrentPage".
     */
    private int currentPage = 0;
    /**
     * Starts at -1 and only setCount replaces it. It is saved and restored under "listPageLoaded".
     */
    private int loadedPage = -1;
    /**
     * Mirrors the last setOnline value. It gates both further page requests and the appending of
     * the upgrade row.
     */
    private boolean canLoadMore = true;
    /**
     * Kept so clearChats can cancel the previous toast before showing a new one, so repeated calls
     * do not queue several toasts.
     */
    private Toast errorToast;
    /**
     * Captured in onSubscribe and disposed in onDestroyView, so bus events stop reaching a view
     * that no longer exists.
     */
    private Disposable uiEventDisposable;

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    /**
     * Also reached through bindPresenter. If it is never called, getPresenter falls back to
     * building a ChatListPresenter around this fragment.
     */
    public void setPresenter(ChatListView presenter) {
        this.presenter = presenter;
    }

    public ChatListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called at all. That method only delegates to
        // super, so it adds no items of its own.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ChatListFragmentBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // Bus events are observed on the main thread because every handler touches views or the
        // adapter. Each event is dropped while hasUnread reports the fragment as not attached to a
        // live activity.
        GaydarApp.getUiEventBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        uiEventDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        if (!hasUnread()) {
                            return;
                        }
                        if (o instanceof UiEventBus.NewMessageEvent) {
                            AppLog.debug("ChatListBus().NewMessage");
                            Message chatState = ((UiEventBus.NewMessageEvent) o).getMessage();
                            // Hands the message to the presenter with true, then setTyping(true)
                            // colours and enables the mark-all-read text.
                            getPresenter().setChatState(chatState, true);

                            setTyping(true);
                        } else if (o instanceof UiEventBus.LastMessageEvent) {
                            AppLog.debug("ChatListBus().LastMessage");
                            Message chatState = ((UiEventBus.LastMessageEvent) o).getMessage();
                            getPresenter().setChatState(chatState, true);

                            setTyping(true);

                        } else if (o instanceof ChatEventBus.ReadTimeEvent) {
                            // Read-time and read-all events take the same path: markChatRead
                            // stamps the read time only on a row that has none yet.
                            String otherId = ((ChatEventBus.ReadTimeEvent) o).getUserId();
                            String readTime = ((ChatEventBus.ReadTimeEvent) o).getReadTime();
                            markChatRead(otherId, readTime);
                        } else if (o instanceof ChatEventBus.ReadAllEvent) {
                            String otherId = ((ChatEventBus.ReadAllEvent) o).getUserId();
                            String readTime = ((ChatEventBus.ReadAllEvent) o).getReadTime();

                            markChatRead(otherId, readTime);
                        } else if (o instanceof UiEventBus.UpdateMessageEvent) {
                            AppLog.debug("onNext: RxChatListBus.UpdateMessage");
                            ChatMessage updateMessage = ((UiEventBus.UpdateMessageEvent) o).getMessage();
                            // Passed to appendMessage with false. Unlike the new and last message
                            // events, this one does not enable mark-all-read.
                            getPresenter().appendMessage(updateMessage, false);
                        } else if (o instanceof UiEventBus.PaymentRequestEvent) {
                            openMembershipPayment();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under RxJava rules, an onError ends the subscription, so no later bus
                        // events reach this observer.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // The adapter is null on first creation and after onDestroyView, so this builds the list
        // and its helpers for the fresh view.
        if (null == adapter) {
            showEmpty();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription is disposed before the fields are cleared. Clearing the presenter means
        // the next getPresenter call builds a new one.
        if (uiEventDisposable != null) {
            uiEventDisposable.dispose();
            uiEventDisposable = null;
        }
        this.binding = null;
        this.presenter = null;
        this.scrollListener = null;
        this.chatStore = null;
        this.adapter = null;
        this.layoutManager = null;

        this.swipeCallback = null;
        this.itemTouchHelper = null;
        this.undoHelper = null;
        this.actionModeHelper = null;
    }

    /**
     * Shows or removes the loading item at the end of the list.
     */
    private void toggleLoadingItem(boolean notify) {
        // With notify true, it clears the store first and then adds one ProgressItem, so repeated
        // calls never stack loading rows. With notify false, it only clears. Any exception, such
        // as a null store after onDestroyView, is printed and ignored.
        try {
            if (notify) {
                if (chatStore.getAdapterItemCount() > 0) {
                    chatStore.clear();
                }
                ProgressItem item = new ProgressItem();
                // Disabled so the loading row cannot be clicked or selected.
                item.setEnabled(false);
                chatStore.add(item);
            } else {
                if (chatStore.getAdapterItemCount() > 0) {
                    chatStore.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity app-wide, then asks for features. finishScreen then decides
        // between loading chats and showing the email banner. The maintenance check runs only when
        // flagged.
        GaydarApp.setCurrentActivity(getActivity());
        getPresenter().getFeatures();
        finishScreen();
        if (isMaintenanceCheckNeeded()) {
            getPresenter().checkMaintenance();
        }
    }

    public boolean isMaintenanceCheckNeeded() {
        return maintenanceCheckNeeded;
    }

    public void setMaintenanceCheckNeeded(boolean maintenanceCheckNeeded) {
        this.maintenanceCheckNeeded = maintenanceCheckNeeded;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the presenter to stop every time the fragment leaves the foreground.
        getPresenter().stop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores state only on recreation. At that point the adapter must already exist, which
        // the showEmpty call in onCreateView provides while the fragment is attached.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("listCurrentPage");
            loadedPage = savedInstanceState.getInt("listPageLoaded");
            adapter.withSavedInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter writes its own state, including selections, into the bundle first, and the
        // returned bundle is the one that receives the page counters.
        if (adapter != null) {
            outState = adapter.saveInstanceState(outState);
        }

        outState.putInt("listCurrentPage", currentPage);
        outState.putInt("listPageLoaded", loadedPage);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setCount(int count) {
        // The presenter's count goes into loadedPage, not currentPage, so it does not change which
        // page onLoadMore asks for next.
        this.loadedPage = count;
    }

    public void markChatRead(String otherId, String readTime) {
        // The other user's id must parse as a long. A non-numeric id throws NumberFormatException,
        // which the catch below prints and ignores.
        if (Utils.isEmptyValue(otherId)) {
            return;
        }

        try {
            long toId = Long.parseLong(otherId);
            if (adapter != null && adapter.getItemCount() > 0 && adapter.getItemById(toId) != null
                    && adapter.getItemById(toId).getSecond() != null) {
                // The second value of the pair returned by getItemById is used as the row
                // position. For example, otherId "42" finds the row whose identifier is 42 and
                // gets back its position.
                int position = (Integer) adapter.getItemById(toId).getSecond();

                // Acts only on an in-range ChatItem whose chat has no read time. A second read
                // event for the same chat therefore changes nothing and does not call the
                // presenter again.
                if (position >= 0 && position < adapter.getItemCount() && adapter.getAdapterItem(position) instanceof ChatItem) {
                    if (null != ((ChatItem) adapter.getAdapterItem(position)).getChat()
                            && Utils.isEmptyValue(((ChatItem) adapter.getAdapterItem(position)).getChat().getReadTime())) {
                        ((ChatItem) adapter.getAdapterItem(position)).getChat().setReadTime(readTime);
                        // Redraws just that row, then passes the read time and id to the
                        // presenter's openUrl and asks it to showProgress.
                        adapter.notifyAdapterItemChanged(position);
                        getPresenter().openUrl(readTime, otherId);
                        getPresenter().showProgress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. After onDestroyView it creates a new ChatListPresenter bound to this
     * fragment.
     */
    public ChatListView getPresenter() {
        if (null == this.presenter) {
            this.presenter = new ChatListPresenter(this);
        }
        return this.presenter;
    }

    @Override
    public void dismissDialog() {
        // Resets paging so the next onLoadMore requests page 1.
        currentPage = 0;
    }

    @Override
    public void setBusy(boolean isBusy) {
        if (binding.refreshLayout == null || binding.rvChatlist == null) {
            return;
        }
        // Stops the pull-to-refresh spinner in both cases. When busy, it hides the list and shows
        // the empty view, whose text depends on network availability.
        binding.refreshLayout.setRefreshing(false);
        if (isBusy) {
            binding.rvChatlist.setVisibility(View.GONE);
            updateEmptyText();
            binding.rlEmptyView.setVisibility(View.VISIBLE);
        } else {
            binding.rlEmptyView.setVisibility(View.GONE);
            binding.rvChatlist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearChats() {
        if (null != errorToast) {
            errorToast.cancel();
        }

        // Whatever its name suggests, this only reports a chat deletion error to the user.
        errorToast = Toast.makeText(getActivity(), R.string.chat_delete_error, Toast.LENGTH_SHORT);
        errorToast.show();
    }

    @Override
    public void setOnline(boolean isOnline) {
        canLoadMore = isOnline;
    }

    @Override
    public void setTyping(boolean isTyping) {
        // True uses the primary colour and enables the mark-all-read text. False greys it out and
        // disables it. Nothing changes while the fragment is not attached.
        if (!hasUnread()) {
            return;
        }
        if (isTyping) {
            binding.tvMarkAllRead.setTextColor(ResourceUtils.getColor(getActivity(), R.color.primary_fallback));
            binding.tvMarkAllRead.setEnabled(true);
        } else {
            binding.tvMarkAllRead.setTextColor(ResourceUtils.getColor(getActivity(), R.color.control_fallback));
            binding.tvMarkAllRead.setEnabled(false);
        }
    }

    @Override
    public void updateBadge(boolean notify, boolean loadingItem) {
        // With loadingItem false, notify drives the refresh spinner. With loadingItem true, it
        // adds or removes the progress row. Both are posted so they run on the UI thread after any
        // pending layout.
        if (!loadingItem) {
            binding.refreshLayout.post(() -> {
                setRefreshing(notify);
            });
        } else {
            if (chatStore != null && binding != null) {
                binding.rvChatlist.post(() -> {
                    toggleLoadingItem(notify);
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture only tells the presenter. The spinner is stopped later through setBusy
        // or updateBadge.
        getPresenter().setRefreshing(true);
    }

    @Override
    public void openChat(final int position, final String otherId, final BasicChat chat, boolean isToast) {
        try {
            // For example, position 5 with otherId "42" updates row 5 only if that row's
            // identifier is 42. Ids 0 and -1 are ignored. Any exception, including a non-numeric
            // id, is printed and ignored.
            long chatId = Long.parseLong(otherId);
            int count = adapter.getItemCount();

            if (position != -1 && null != adapter && position < count && null != adapter.getAdapterItem(position)
                    && chatId != 0 && chatId != -1 && ((ChatItem) adapter.getAdapterItem(position)).getIdentifier() == chatId
                    && adapter.getAdapterItem(position) instanceof ChatItem) {

                ((ChatItem) adapter.getAdapterItem(position)).setChat(chat);
                if (isToast) {
                    // With isToast, the updated chat jumps to the top, and the reordered item list
                    // is passed to the presenter's showChats.
                    adapter.move(position, 0);

                    getPresenter().showChats(adapter.getAdapterItems());
                }
                adapter.notifyAdapterDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MainActivity's tab switches: conversations can be swiped away only while the messages tab is shown.
     */
    public void setTabActive(boolean active) {
        if (itemTouchHelper != null && binding != null) {
            // Attaching with null detaches the helper, which disables swipe gestures without
            // dropping the helper itself.
            itemTouchHelper.attachToRecyclerView(active ? binding.rvChatlist : null);
        }
    }

    @Override
    public void setSwipeEnabled(boolean hasticked) {
        // True swaps the verify button for the "email sent" text and stores that state in
        // ContextData. finishScreen reads it back to restore the same view later.
        if (hasticked) {
            binding.btnEmailNotVerified.setVisibility(View.GONE);
            binding.tvEmailSent.setVisibility(View.VISIBLE);
            ContextData.setEmailConfirmSent(true);
        } else {
            binding.btnEmailNotVerified.setVisibility(View.VISIBLE);
            binding.tvEmailSent.setVisibility(View.GONE);
        }

    }

    public UserInfo toUserInfo(BasicChat chat, int position) {
        // Returns null when there is no chat or no user id. onChatClick then opens nothing.
        if (chat == null || Utils.isEmptyValue(chat.getUserId())) {
            return null;
        }

        UserInfo user = new UserInfo();
        user.setId(chat.getUserId());
        user.setUsername(chat.getUserName());
        // The chat's user media id goes into the seed field, and the list position is kept with
        // the user.
        user.setSeed(chat.getUserMediaId());
        user.setPos(position);
        user.setOnline(chat.isOnline());

        return user;
    }

    @Override
    public void appendChats(List chats, boolean shouldReFresh) {
        // A refresh rebuilds the adapter and helpers through showEmpty before the old items are
        // cleared, so no earlier selection or scroll listener survives.
        if (adapter == null || shouldReFresh) {
            showEmpty();
        }

        if (adapter != null) {
            if (shouldReFresh) {
                adapter.clear();
                if (adapter.getAdapterItems() != null)
                    adapter.getAdapterItems().clear();
                adapter.notifyDataSetChanged();
            }
            adapter.add(chats);

            // The upgrade row is added only for users who cannot hide upgrades. The count includes
            // earlier pages, so 20 loaded chats while online gives 21 rows with the upgrade last.
            // After that, onLoadMore's size check under 20 stops further paging for these users.
            if (!GaydarApp.getUserFeatures().canHideUpgrades()) {
                int count = adapter.getItemCount();
                if (count >= 20 && canLoadMore) {
                    adapter.add(new ChatItem().setUpgrade(true));
                }
            }

            adapter.notifyDataSetChanged();
            // Re-enables mark-all-read if the new batch contains an unread chat.
            checkForUnreadChats(chats);
        }
    }

    public void checkForUnreadChats(List chats) {
        // Skips nulls and non-ChatItem entries. The first ChatItem with no read time whose sender
        // differs from the app-wide user status value enables mark-all-read and ends the scan.
        // Exceptions per item are printed and the loop continues.
        for (Object listItem : chats) {
            if (null == listItem) {
                continue;
            }
            try {
                if (listItem instanceof ChatItem && ((ChatItem) listItem).chat != null
                        && Utils.isEmptyValue(((ChatItem) listItem).chat.getReadTime())
                        && !Utils.isEmptyValue(GaydarApp.getUserStatus())
                        && !GaydarApp.getUserStatus().equals(((ChatItem) listItem).chat.getSenderId())) {
                    AppLog.debug("checkForUnreadChats: %s - %s", ((ChatItem) listItem).chat.getReadTime(), ((ChatItem) listItem).chat.getUserName());

                    setTyping(true);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finishScreen() {
        if (!hasUnread()) {
            return;
        }
        // Does nothing until the user features are available, so a later onResume retries.
        if (GaydarApp.getUserFeatures() == null) {
            return;
        }
        // When the chat page is enabled, the email banner is hidden and chats load only if the
        // list is empty. This avoids reloading on every resume. Otherwise the banner is shown with
        // the button or text state saved earlier.
        if (GaydarApp.getUserFeatures().isChatPage()) {
            binding.rlEmailVerification.setVisibility(View.GONE);
            if (adapter.getItemCount() <= 0) {
                getPresenter().loadChats();
            }
        } else {
            binding.rlEmailVerification.setVisibility(View.VISIBLE);
            setSwipeEnabled(ContextData.isEmailConfirmSent());
        }
    }

    /**
     * Sets up the refresh layout, the chat list with its adapter, selection, paging, swipe and undo helpers.
     */
    public void showEmpty() {
        if (!hasUnread()) {
            return;
        }
        // Each call replaces the layout manager, adapter, helpers and listeners, discarding any
        // items and selections already shown.
        binding.refreshLayout.setColorSchemeResources(R.color.accent,
                R.color.orange_500, R.color.red_500, R.color.purple_500, R.color.green_500);
        binding.refreshLayout.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        binding.rvChatlist.setHasFixedSize(true);
        binding.rvChatlist.setLayoutManager(layoutManager);
        final RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        binding.rvChatlist.setItemAnimator(animator);

        chatStore = ItemAdapter.items();
        adapter = new FastItemAdapter();
        // Selection starts on long click and allows several rows. ActionModeHelper inflates
        // cab_message_list and reports to this fragment's ActionMode.Callback methods.
        SelectExtension bulkMode = new SelectExtension(adapter);
        bulkMode.setMultiSelect(true);
        bulkMode.setSelectOnLongClick(true);
        bulkMode.setSelectable(true);
        adapter.addExtension(bulkMode);
        actionModeHelper = new ActionModeHelper(adapter, R.menu.cab_message_list, this);

        // FastAdapter runs the pre-click listener before the click listener, so onItemClick can
        // update selectionActive or consume the tap before onChatClick sees it.
        adapter.setOnClickListener((v, holder, item, position) -> onChatClick((View) v, (IAdapter) holder,
                (ChatItem) item, (Integer) position));
        adapter.setOnPreClickListener((v, holder, item, position) -> onItemClick((View) v, (IAdapter) holder,
                (ChatItem) item, (Integer) position));
        adapter.setOnLongClickListener((v, holder, item, position) -> onItemLongClick((View) v, (IAdapter) holder,
                (ChatItem) item, (Integer) position));

        // Removes the previous listener before adding a new one, so repeated showEmpty calls do
        // not stack page loaders.
        binding.rvChatlist.removeOnScrollListener(scrollListener);

        scrollListener = new EndlessScrollListener(layoutManager, 20, chatStore) {
            @Override
            public void onLoadMore(int page) {
                // Users who can hide upgrades page while online: currentPage 0 becomes 1, giving
                // addNotice(1, "", false). Other users page only while the list holds fewer than
                // 20 rows.
                if (isLoading) {
                    return;
                }
                if (GaydarApp.getUserFeatures().canHideUpgrades()) {
                    if (canLoadMore) {
                        currentPage++;
                        int nextPage = currentPage;
                        AppLog.debug("onLoadMore.nextPage: %s ", nextPage);
                        getPresenter().addNotice(nextPage, query, false);
                    }
                } else {
                    if (adapter.getItemCount() < 20 && canLoadMore) {
                        currentPage++;
                        int nextPage = currentPage;
                        AppLog.debug("onLoadMore.nextPage: %s ", nextPage);
                        getPresenter().addNotice(nextPage, query, false);
                    }
                }
            }
        };
        binding.rvChatlist.addOnScrollListener(scrollListener);
        binding.rvChatlist.setAdapter(adapter);

        try {
            // item deletion
            int colorResId;
            // colorResId holds a resolved colour value, not a resource id. The two-argument
            // getColor exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                colorResId = getResources().getColor(R.color.red_800, null);
            } else {
                colorResId = getResources().getColor(R.color.red_800);
            }
            // Only left swipes are handled, drawn with a red background and a delete icon.
            // Completed swipes come back to itemSwiped.
            swipeCallback = new SimpleSwipeCallback(this, ResourceUtils.getDrawable(getActivity(), R.drawable.ic_delete), ItemTouchHelper.LEFT, colorResId)
                    .withBackgroundSwipeLeft(colorResId)
                    .withLeaveBehindSwipeLeft(ResourceUtils.getDrawable(getActivity(), R.drawable.ic_delete));
            // The old helper is detached first so two helpers never handle the same gestures.
            if (itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
            itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(binding.rvChatlist);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // install an undo action
        undoHelper = new UndoSnackbarHelper(adapter, layoutManager, new UndoSnackbarHelper.UndoCallback() {
            @Override
            public void onCommit(Set positions, ArrayList removedItems) {
                // removedItems holds FastAdapter.RelativeInfo entries. Their chats' user ids are
                // joined with commas, so chats with users 7 and 9 give "7,9", which goes to
                // showMessage with 500. Null entries are skipped.
                AppLog.debug("UndoHelper.commitRemove - Positions: %s - Commit Removed: %s", positions.toString(), removedItems.size());
                List<String> ids = new ArrayList<>();
                int size = removedItems.size();
                for (int i = 0; i < size; i++) {
                    if (null == removedItems.get(i)) {
                        continue;
                    }
                    ids.add(((ChatItem) ((FastAdapter.RelativeInfo) removedItems.get(i)).getItem()).chat.getUserId());
                }
                String idList = TextUtils.join(",", ids);
                AppLog.debug("UndoHelper.commitRemove - idList: %s - Apply Commit Remove: %s", idList, ids.size());
                Analytics.logEvent("action_chat_icon_delete", "type_chat");

                getPresenter().showMessage(idList, 500);
                finishActionMode();
            }

            @Override
            public void onHistoryChanged(Set positions, ArrayList removedItems, Boolean canCommit) {
                AppLog.debug("UndoHelper - Positions: %s  Preview Updates: %s Undo: %s", positions.toString(), removedItems.size(), canCommit);
                int size = removedItems.size();
                // A committable removal of at least one item opens the contextual bar through
                // previewUndoItems.
                if (canCommit && 0 != size) {
                    previewUndoItems(removedItems);
                }
            }
        });

        binding.btnEmailNotVerified.setOnClickListener(this::onBottomButtonClick);
        binding.tvMarkAllRead.setOnClickListener(this::onMarkAllReadClick);
    }

    public void previewUndoItems(ArrayList removedItems) {
        if (!hasUnread()) {
            return;
        }

        // Acts only when no action mode is open. It starts one at the first removed item's
        // position, or at 0 when there is no first item, and recolours the bar.
        if (actionModeHelper != null && actionModeHelper.getActionMode() == null) {
            int position = 0;

            if (removedItems.size() > 0 && removedItems.get(0) != null) {
                position = adapter.getPosition(((ChatItem) ((FastAdapter.RelativeInfo) removedItems.get(0)).getItem()));
            }
            if (actionModeHelper.onLongClick((AppCompatActivity) getActivity(), position) != null) {
                // change the cab color
                if (getActivity() != null) {
                    getActivity().findViewById(R.id.action_mode_bar).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primary_dark));
                }
            }
        }
    }

    private static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private Boolean onItemClick(View v, IAdapter vh, ChatItem item, Integer position) {
        Boolean result = null;

        // The upgrade row never takes part in selection. A null result from the helper becomes
        // false, so the tap then reaches onChatClick.
        if (!item.isUpgrade()) {
            SelectExtension select = (SelectExtension) adapter.getExtension(SelectExtension.class);
            // Records whether anything was selected before the helper handles this tap. A missing
            // extension also counts as selection active.
            if (select != null && select.getSelections().size() == 0) {
                selectionActive = false;
            } else {
                selectionActive = true;
            }
            // let the action mode helper handle the selection on click
            AppLog.debug("onClick: some item clicked");
            result = actionModeHelper.onClick(item);
        }

        return result == null ? false : result;
    }

    private Boolean onItemLongClick(View v, IAdapter vh, ChatItem item, Integer position) {
        // Starts or updates the action mode at this position. The long click is consumed only when
        // a mode exists.
        ActionMode mode = actionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
        if (mode != null) {
            // change the cab color
            if (getActivity() != null) {
                getActivity().findViewById(R.id.action_mode_bar).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primary_dark));
            }
        }

        AppLog.debug("onLongClick: item selected or deselected");
        return mode != null;
    }

    private void onBottomButtonClick(View view) {
        getPresenter().sendConfirmationEmail();
    }

    private void onMarkAllReadClick(View view) {
        markAllAsRead();
    }

    private void setRefreshing(final boolean refreshing) {
        try {
            // Skips the update once the view is gone. Failures are reported to Crashlytics as well
            // as printed.
            if (null != binding) {
                binding.refreshLayout.setRefreshing(refreshing);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void removeSwipedChat(final ChatItem likeItem) {
        // Runs 3000 ms after a swipe unless the tap in itemSwiped cancelled it. The click listener
        // is cleared first so a late tap has no effect.
        likeItem.setClickListener(null);

        if (null != adapter) {
            // The position is looked up again because the list may have changed during the delay.
            // -1 means the row is already gone, and nothing happens.
            int position = adapter.getAdapterPosition(likeItem);
            if (position != -1) {
                String userId = likeItem.chat.getUserId();
                adapter.remove(position);
                // Passes the user id to the presenter's showMessage with 3000, then closes the
                // contextual bar once the list is empty.
                getPresenter().showMessage(userId, 3000);
                Analytics.logEvent("action_chat_swipe_delete", "type_chat");
                if (adapter.getAdapterItems().size() == 0) {
                    if (actionModeActive) {
                        finishActionMode();
                    }
                }
            }
        }
    }

    @Override
    public void itemSwiped(final int position, final int swipeDir) {
        // Only ChatItem rows are handled. Any other row type at that position is left as it was.
        if (null != adapter && adapter.getItem(position) instanceof ChatItem) {
            getPresenter().clearInput();
            final ChatItem item = (ChatItem) adapter.getItem(position);
            // The swipe direction is stored as the undo state and the row is redrawn in that
            // state. The real removal waits 3000 ms on the RecyclerView's handler.
            item.setUndoState(swipeDir);
            final Runnable removalAction = () -> removeSwipedChat(item);
            binding.rvChatlist.postDelayed(removalAction, 3000);

            // tapping the item cancels the pending removal
            item.setClickListener(new Runnable() {
                @Override
                public void run() {
                    // Cancels the pending removal. Undo state 0 then restores the normal row,
                    // found again by item because its position may have moved.
                    binding.rvChatlist.removeCallbacks(removalAction);

                    item.setUndoState(0);
                    if (null != adapter) {
                        int position = adapter.getAdapterPosition(item);
                        if (position != -1) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            });

            if (null != adapter) {
                // Redraws the swiped row in its undo state so it does not stay swiped out of view.
                adapter.notifyItemChanged(position); // reset UI
            }
        }
    }

    public void finishActionMode() {
        if (null != actionModeHelper && null != actionModeHelper.getActionMode()) {
            // Finishing the mode triggers onDestroyActionMode, which resets actionModeActive and
            // the status bar colour.
            actionModeHelper.getActionMode().finish();
        }
    }

    public void markAllAsRead() {
        AppLog.debug("markAllAsRead");
        Analytics.logEvent("action_mark_all_as_read", "type_chat");

        getPresenter().markAllRead();
    }

    public void openMembershipPayment() {
        // The flags bring an existing payment screen to the front instead of stacking another
        // copy.
        Intent intent = new Intent(getActivity(), MembershipPaymentActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private Boolean onChatClick(View v, IAdapter vh, ChatItem item, Integer position) {
        // Taps are ignored while a selection is active. The upgrade row opens the payment screen.
        // Any other row passes the user id to showToast with 500 and starts ChatActivity with the
        // user parcelled under "userBundle" and "userInfo". Returning false leaves the click
        // unconsumed.
        if (!selectionActive && null != item) {
            if (item.isUpgrade()) {
                openMembershipPayment();
            } else {
                UserInfo user = toUserInfo(item.chat, position);
                if (user != null) {
                    getPresenter().showToast(user.getId(), 500);
                    Analytics.logEvent("action_start_conversation", "type_chat");
                    Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                    chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    chatIntent.putExtra("fromProfile", false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("userInfo", user);
                    chatIntent.putExtra("userBundle", bundle);
                    startActivityForResult(chatIntent, requestCode);
                }
            }
        }
        return false;
    }

    /**
     * Called when the contextual action bar is destroyed; restores the status bar color.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionModeActive = false;
        // Colours the status bar only while the host activity is alive and has a window.
        if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()
                && getActivity().getWindow() != null) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.primary_dark)); // change the status bar color
        }
    }

    /**
     * Called when the contextual action bar is activated; changes the status bar color.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionModeActive = true;
        if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()
                && getActivity().getWindow() != null) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.primary_darker)); // change the status bar color
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu needed no change.
        return false;
    }

    /**
     * Handles the actions of the contextual action bar.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Delete needs an attached fragment and an undo helper. The current selections go to the
        // undo helper, which shows a snackbar on the main activity layout with a yellow undo
        // action. Every action item returns true.
        if (hasUnread() && item.getItemId() == R.id.item_delete && undoHelper != null) {
            if (hasUnread()) {
                undoHelper.remove(getActivity().findViewById(R.id.cl_main_activity), getString(R.string.action_result_removed),
                        getString(R.string.action_undo), ContextCompat.getColor(getActivity(), R.color.yellow_a700), 0,
                        ((SelectExtension) adapter.getExtension(SelectExtension.class)).getSelections());
            }
        }

        return true;
    }

    public boolean hasUnread() {
        // True only when the fragment is added and not detached to an activity that is neither
        // finishing nor destroyed. Most methods use it to skip view work after the fragment has
        // left its activity.
        return null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()
                && !isDetached() && isAdded();
    }

    public void updateEmptyText() {
        if (hasUnread()) {
            // The empty view explains an empty list or a missing connection, depending on the
            // network state when this runs.
            if (Utils.isNetworkAvailable(getActivity())) {
                binding.tvEmptyView.setText(getString(R.string.empty_chatlist));
            } else {
                binding.tvEmptyView.setText(getString(R.string.empty_no_internet));
            }
        }
    }

    @Override
    public void showMaintenance(Maintenance maintenance) {
        // Only "messaging" maintenance with translated text is shown. The dialog cannot be
        // cancelled by back or an outside tap, so only OK closes it.
        if (maintenance != null && "messaging".equals(maintenance.getAffectedService()) &&
                !Utils.isEmptyValue(maintenance.getTranslatedText())) {
            AlertDialog.Builder alertDialogBuilder;
            alertDialogBuilder = new AlertDialog.Builder(getViewContext());

            alertDialogBuilder.setTitle(maintenance.getDescription());
            alertDialogBuilder.setMessage(maintenance.getTranslatedText())
                    .setPositiveButton(R.string.action_ok, (DialogInterface.OnClickListener) (dialog, which) -> closeDialog(dialog, which));
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    @Override
    public void bindPresenter(Object presenter) {
        // The argument must be a ChatListView, or the cast throws ClassCastException.
        setPresenter((ChatListView) presenter);
    }

    @Override
    public Context getViewContext() {
        // Returns the host activity, which is null once the fragment is detached.
        return getActivity();
    }
}
