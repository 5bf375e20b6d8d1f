/*
 * Shows the user's chats as a paged, swipeable, multi-selectable list and keeps it in step with
 * socket events. A presenter, created lazily by getPresenter, loads pages and calls back into
 * showChats, showLoading, showEmptyState and the other view methods. A bus subscription made in
 * onCreateView sends each socket event either to the presenter or to local update methods.
 * currentPage and hasMore are shared by the scroll listener, the bus handler and showChats, and
 * they decide when another page is requested and when the upgrade row is added. Chats are deleted
 * either by a swipe with a 3-second delay that can be cancelled, or by selecting them in action
 * mode and committing through the undo helper, which sends the remote ids to the socket.
 */
package co.uk.rennelia.gaydar.chat_list.socket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b3.SocketManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cg.Logger;
import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.chat_list.adapters.ChatUpgradeItem;
import co.uk.rennelia.gaydar.chat_list.adapters.SwipeableChatListItem;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.BasicChat;
import co.uk.rennelia.gaydar.models.ChatMessage;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.utils.ChatBus;
import co.uk.rennelia.gaydar.utils.ChatListBusEvents;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.Utils;

import com.facebook.login.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;

import d3.UndoHelper;
import dc.ActionModeHelper;
import de.SchedulerProvider;
import fc.EndlessScrollListener;
import gc.DividerDecoration;
import h.ActionModeBar;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import o2.Analytics;
import o2.SessionManager;
import wb.ChatAdapter;
import vb.LoadingItemAdapter;
import ec.LoadingItem;
import bc.SelectionExtension;
import c3.ChatListMessage;
import ub.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Serves as the presenter's view, the pull-to-refresh listener, the swipe listener for the divider
 * decoration and the callback for the action mode bar.
 */
public class ChatListFragment extends Fragment
        implements MicroPaymentStatusPresenter, SwipeRefreshLayout.OnRefreshListener, DividerDecoration.Listener, ActionModeBar.Callback {
    /**
     * Set to true in onCreateActionMode and back to false in onDestroyActionMode; deleteSwipedItem
     * reads it to close the bar once the last chat is gone.
     */
    private boolean actionModeActive = false;
    /**
     * Written by onItemClicked, which runs as the pre-click listener, and read by openChat, so a
     * tap made while any item is selected toggles the selection instead of opening a chat.
     */
    private boolean clickBlocked = false;

    /**
     * Zero-based index of the last page requested. onLoadMore increments it before each request,
     * resetPage sets it back to 0, and it is saved and restored with the instance state.
     */
    private int currentPage = 0;
    /**
     * Stays -1 until the presenter calls setPageLoaded. Here it is only saved and restored.
     */
    private int pageLoaded = -1;

    /**
     * Starts true and is overwritten by every MessagesListEvent. It gates onLoadMore and the
     * upgrade row that showChats adds.
     */
    private boolean hasMore = true;

    /**
     * Passed when ChatActivity is started and compared again in onActivityResult to pick up the
     * subscription flag.
     */
    private int requestCode = 357;

    @BindView(R.id.btn_email_not_verified)
    protected Button btn_email_not_verified;
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.rl_EmptyView)
    protected RelativeLayout rl_EmptyView;
    @BindView(R.id.rl_email_verification)
    protected RelativeLayout rl_email_verification;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_email_sent)
    protected TextView tv_email_sent;
    @BindView(R.id.tv_empty_view)
    protected TextView tv_empty_view;
    @BindView(R.id.tv_mark_all_read)
    protected TextView tv_mark_all_read;

    /**
     * Created on demand by getPresenter, can be replaced through setPresenter, and is cleared in
     * onDestroy, so the next access builds a new one.
     */
    private ChatListPresenter presenter;
    private ChatAdapter<ListItem> fastAdapter;
    private DividerDecoration dividerDecoration;
    private EndlessScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    /**
     * Holds at most one LoadingItem and is handed to the scroll listener.
     */
    private LoadingItemAdapter<LoadingItem> itemAdapter;
    private ItemTouchHelper itemTouchHelper;
    private UndoHelper undoHelper;
    private ActionModeHelper<ListItem> actionModeHelper;
    /**
     * Captured in onSubscribe and disposed in onDestroyView, so each view's bus subscription ends
     * when that view is destroyed.
     */
    private Disposable busDisposable;

    /**
     * Returns false in every case. Nothing happens when a click is blocked, when the item is not a
     * chat row, or when the chat has no remote id, because createUserInfo returns null in those
     * cases.
     */
    private boolean openChat(View view, IAdapter adapter, final ListItem model, int position) {
        if (!clickBlocked && model instanceof SwipeableChatListItem) {
            UserInfo userInfo = createUserInfo(((SwipeableChatListItem) model).chat, position);
            if (userInfo != null) {
                // Joins the chat room only when the socket is both connected and authenticated;
                // the chat screen opens either way.
                if (SocketManager.isConnected() && SocketManager.isAuthenticated()) {
                    SocketManager.getInstance().joinChat(userInfo.getUserId());
                }

                Analytics.logEvent("action_start_conversation", "type_chat");

                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // These flags bring an existing ChatActivity to the front instead of stacking a
                // second instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("fromProfile", false);
                // The UserInfo is placed inside a nested bundle stored under "userBundle", so the
                // receiver has to unwrap that bundle first.
                Bundle bundle = new Bundle();
                bundle.putParcelable("userInfo", userInfo);
                intent.putExtra("userBundle", bundle);
                // Started for a result so that onActivityResult can read a SUBSCRIPTION flag that
                // the chat screen sends back.
                startActivityForResult(intent, requestCode);
            }
        }
        return false;
    }

    /**
     * Runs before openChat. clickBlocked becomes false only when the selection extension exists
     * and has 0 selected items. For example, with 0 selected the tap goes on to open the chat, and
     * with 2 selected it is blocked and the helper toggles the item instead.
     */
    private boolean onItemClicked(View v, IAdapter adapter, ListItem item, int position) {
        Boolean res = null;
        if (item instanceof SwipeableChatListItem) {
            SelectionExtension selectionExtension = fastAdapter.getExtension(SelectionExtension.class);
            if (selectionExtension != null && selectionExtension.getSelectedItems().size() == 0) {
                clickBlocked = false;
            } else {
                clickBlocked = true;
            }
            Logger.debug("onClick: some item clicked");
            res = actionModeHelper.onClick(item);
        }
        // The helper's null result is mapped to false.
        return res != null ? res : false;
    }

    /**
     * Starts action mode through the helper, or toggles the item within it. The long click counts
     * as consumed only when the helper returns a bar.
     */
    private boolean onItemLongClicked(View v, IAdapter adapter, ListItem item, int position) {
        ActionModeBar mode = null;
        if (item instanceof SwipeableChatListItem) {
            mode = actionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
            if (mode != null && getActivity() != null) {
                // Recolors the activity's action mode bar view with a fixed color resource each
                // time a long click returns a bar.
                getActivity().findViewById(R.id.action_mode_bar).setBackgroundColor(ContextCompat.getColor(getActivity(), 2131100510));
            }
            Logger.debug("onLongClick: item selected or deselected");
        }

        return mode != null ? true : false;
    }

    private void onVerifyEmailClicked(View v) {
        getPresenter().resendVerificationEmail();
    }

    private void onMarkAllReadClicked(View v) {
        markAllAsRead();
    }

    /**
     * Runs 3 seconds after a swipe unless cancelled. The swipe callback is cleared first so that a
     * late tap can no longer call cancelSwipeDelete. A position of -1 means the item is no longer
     * in the adapter, and then no delete request is sent.
     */
    private void deleteSwipedItem(SwipeableChatListItem item) {
        item.setSwipeActionCallback(null);
        if (fastAdapter != null) {
            int position = fastAdapter.getAdapterPosition(item);
            if (position != -1) {
                String id = item.chat.getRemoteId();
                fastAdapter.remove(position);
                Logger.debug("item.swiped.delete: %s", id);
                SocketManager.getInstance().deleteChats(id);
                Analytics.logEvent("action_chat_swipe_delete", "type_chat");
                // Closes the action mode bar when removing the last row empties the list while the
                // bar is open.
                if (fastAdapter.getAdapterItems().size() == 0 && actionModeActive) refreshActionMode();
            }
        }
    }

    /**
     * Removes the pending delete runnable, resets the swipe state to 0, and redraws the row if it
     * is still in the adapter.
     */
    private void cancelSwipeDelete(Runnable deleteCallback, SwipeableChatListItem item) {
        if (mRecyclerView != null) mRecyclerView.removeCallbacks(deleteCallback);
        item.setSwipeState(0);
        if (fastAdapter != null) {
            int position = fastAdapter.getAdapterPosition(item);
            if (position != -1) fastAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Checks for null because onDestroy clears the view references.
     */
    private void setRefreshing(boolean isRefreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Clears the adapter before adding, so there is never more than one loading row; passing false
     * simply removes it.
     */
    private void updateLoadingItem(boolean showLoading) {
        if (showLoading) {
            itemAdapter.clear();
            itemAdapter.add(new LoadingItem().withEnabled(false));
        } else {
            itemAdapter.clear();
        }
    }

    /**
     * Every caller that touches the activity or its window uses this guard, and all five
     * conditions must hold for it to pass.
     */
    public boolean isFragmentActive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    @Override
    public boolean onCreateActionMode(ActionModeBar actionModeBar, Menu menu) {
        // Called when the action mode is created; startActionMode() was called
        actionModeActive = true;
        // setStatusBarColor exists only from Lollipop on, so older devices keep their status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isFragmentActive() && getActivity().getWindow() != null) {
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), 2131100510));
            }
        }
        return true;
    }

    /**
     * Rebuilds the layout manager, adapters, helpers and scroll listener from scratch on each
     * call. It returns early without changes when the fragment is not active, so fastAdapter may
     * stay null. It is called from onCreateView and from showChats whenever the adapter is null or
     * a clear is requested.
     */
    public void setupList() {
        if (!isFragmentActive()) return;

        // SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(2131099673, 2131100484,
                2131100550, 2131100533, 2131099970);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Setup Recycler View
        layoutManager = new LinearLayoutManager(getActivity());
        // Changes to items do not resize the RecyclerView itself, so it can skip measuring on each
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);

        // The same itemAdapter instance is passed to the scroll listener below and filled by
        // updateLoadingItem.
        itemAdapter = LoadingItemAdapter.items();

        // Set the fastAdapter
        fastAdapter = new ChatAdapter<>();

        fastAdapter.setHasStableIds(false);

        // Selection and multi-select let action mode delete several chats at once.
        fastAdapter.withSelectable(true);
        fastAdapter.withMultiSelect(true);

        // Links the adapter's selection to the action mode bar, using a menu resource and this
        // fragment as the callback.
        actionModeHelper = new ActionModeHelper<>(fastAdapter, 2131623937, this);
        fastAdapter.withOnClickListener((v, adapter, item, position) -> openChat(v, adapter, item, position));
        // The pre-click listener runs before the click listener, so clickBlocked is up to date by
        // the time openChat reads it.
        fastAdapter.withOnPreClickListener((v, adapter, item, position) -> onItemClicked(v, adapter, item, position));
        fastAdapter.withOnLongClickListener((v, adapter, item, position) -> onItemLongClicked(v, adapter, item, position));

        // Infinite Scroll List
        mRecyclerView.removeOnScrollListener(scrollListener);
        // The page argument is ignored and the fragment's own currentPage is used instead. For
        // example, a premium user at currentPage 0 with hasMore true gets loadChats(1, false). A
        // non-premium user gets further pages only while fewer than 20 items are shown.
        scrollListener = new EndlessScrollListener(layoutManager, 20, itemAdapter) {

            @Override
            public void onLoadMore(int page) {
                // fetch the next page
                if (GaydarApp.getUser().isPremium()) {
                    // only do this if there are more chats to load
                    if (hasMore) {
                        currentPage++;
                        int _nextPage = currentPage;
                        Logger.debug("onLoadMore.nextPage: %s ", _nextPage);
                        getPresenter().loadChats(_nextPage, false);
                    }
                } else {
                    if (fastAdapter.getAdapterItemCount() < 20) {
                        // only do this if the chat list hasn't reached its cap
                        if (hasMore) {
                            currentPage++;
                            int _nextPage = currentPage;
                            Logger.debug("onLoadMore.nextPage: %s ", _nextPage);
                            getPresenter().loadChats(_nextPage, false);
                        }
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

        mRecyclerView.setAdapter(fastAdapter);

        // If any resource lookup here throws, swipe support is skipped, but the undo helper below
        // is still created.
        try {
            @ColorInt int color;
            // API 23 and later use the theme-aware getColor; older versions use the
            // single-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = getResources().getColor(2131100553, null);
            } else {
                color = getResources().getColor(2131100553);
            }
            dividerDecoration = new DividerDecoration(this, ResourceUtils.getDrawable(getActivity(), 2131231050), 4, color)
                    .withBackgroundColor(color)
                    .withLeaveBehindDrawable(ResourceUtils.getDrawable(getActivity(), 2131231050));
            // DividerDecoration is passed as the ItemTouchHelper callback, and because it was
            // built with this fragment as its listener, swipes arrive in onItemSwiped.
            itemTouchHelper = new ItemTouchHelper(dividerDecoration);
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        undoHelper = new UndoHelper<SwipeableChatListItem>(fastAdapter, layoutManager,
                new UndoHelper.c_2<SwipeableChatListItem>() {
                    @Override
                    public void commitRemove(Set<Integer> positions, ArrayList<FastAdapter.RelativeInfo<SwipeableChatListItem>> commitRemove) {
                        Logger.debug("UndoHelper.commitRemove - Positions: %s - Commit Removed: %s", positions.toString(), commitRemove.size());
                        // Collects the remote ids of the removed items into one comma-joined
                        // string, so that for example ids 12 and 40 go out as "12,40" in a single
                        // deleteChats call.
                        List<String> idList = new ArrayList<>();
                        int count = commitRemove.size();
                        for (int x = 0; x < count; x++) {
                            idList.add(commitRemove.get(x).item.chat.getRemoteId());
                        }
                        String ids = TextUtils.join(",", idList);
                        Logger.debug("UndoHelper.commitRemove - idList: %s - Apply Commit Remove: %s", ids, idList.size());
                        Analytics.logEvent("action_chat_icon_delete", "type_chat");
                        SocketManager.getInstance().deleteChats(ids);
                        // Closes the action mode bar once the removal has been committed.
                        refreshActionMode();
                    }

                    @Override
                    public void previewUpdate(Set<Integer> positions, ArrayList<FastAdapter.RelativeInfo<SwipeableChatListItem>> previewRemove, Boolean isActionCallback) {
                        Logger.debug("UndoHelper.previewUpdate - Positions: %s - Preview Updates: %s - Undo: %s", positions.toString(), previewRemove.size(), isActionCallback);
                        int count = previewRemove.size();
                        // Opens the undo action mode only when the flag is true and at least one
                        // item is previewed.
                        if (isActionCallback && count != 0) {
                            showUndoActionMode(previewRemove);
                        }
                    }
                });


        // Button click listeners
        btn_email_not_verified.setOnClickListener(this::onVerifyEmailClicked);
        tv_mark_all_read.setOnClickListener(this::onMarkAllReadClicked);
    }

    /**
     * Clears the flag and sets the status bar to a second color resource when the bar closes.
     */
    @Override
    public void onDestroyActionMode(ActionModeBar actionModeBar) {
        actionModeActive = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isFragmentActive() && getActivity().getWindow() != null) {
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), 2131100509));
            }
        }
    }

    public void openMembership() {
        // Flags clear the activities above an existing membership screen and reuse it rather than
        // opening a new one.
        startActivity(new Intent(getActivity(), MembershipPaymentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * For calls that are not the first page, the swipe-refresh spinner is shown; for the first
     * page, the loading row is shown instead. Both are posted to the RecyclerView's queue so they
     * run after the current frame's work.
     */
    @Override
    public void showLoading(boolean isLoading, boolean isFirstPage) {
        if (!isFirstPage) {
            mRecyclerView.post(() -> setRefreshing(isLoading));
        } else {
            if (itemAdapter != null) {
                mRecyclerView.post(() -> updateLoadingItem(isLoading));
            }
        }
    }

    /**
     * Always stops the refresh spinner. It then swaps the list and the empty view, and updates the
     * empty text only when that view is shown.
     */
    @Override
    public void showEmptyState(boolean show) {
        if (swipeRefreshLayout != null && mRecyclerView != null) {
            swipeRefreshLayout.setRefreshing(false);
            if (show) {
                mRecyclerView.setVisibility(View.GONE);
                updateEmptyText();
                rl_EmptyView.setVisibility(View.VISIBLE);
            } else {
                rl_EmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Can only turn the unread indicator on, never off. An exception on one item is printed and
     * the scan continues with the next.
     */
    public void checkForUnreadChats(List<ListItem> chatList) {
        for (ListItem listItem : chatList) {
            if (listItem == null) continue;
            try {
                if (listItem instanceof SwipeableChatListItem) {
                    if (((SwipeableChatListItem) listItem).chat != null) {
                        // An empty read status counts as unread. For example, a chat with read
                        // status "" sent by user "7" while the current user is "3" turns the
                        // indicator on and ends the scan.
                        if (Utils.isEmpty(((SwipeableChatListItem) listItem).chat.getReadStatus())) {
                            if (!Utils.isEmpty(GaydarApp.getCurrentUserId()) && !GaydarApp.getCurrentUserId().equals(((SwipeableChatListItem) listItem).chat.getSenderId())) {
                                Logger.debug("checkForUnreadChats: %s - %s", ((SwipeableChatListItem) listItem).chat.getReadStatus(), ((SwipeableChatListItem) listItem).chat.getUserName());
                                setUnreadIndicator(true);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes the action mode bar only when one is currently open.
     */
    public void refreshActionMode() {
        if (actionModeHelper != null && actionModeHelper.getActionMode() != null) {
            actionModeHelper.getActionMode().finish();
        }
    }

    /**
     * Returns RESULT_OK with SUBSCRIPTION set to true to whoever started the host activity, then
     * finishes it. This is the same extra that onActivityResult reads, so the flag passes up the
     * chain of screens.
     */
    public void finishWithSubscription() {
        if (getActivity() != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("SUBSCRIPTION", true);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
            getActivity().overridePendingTransition(2130772015, 2130772017);
        }
    }

    @Override
    public void resetPage() {
        currentPage = 0;
    }

    /**
     * After onDestroy has cleared the field, the next call builds a new DefaultChatListPresenter.
     */
    public ChatListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DefaultChatListPresenter(this);
        }
        return presenter;
    }

    /**
     * Returns null when the chat is null or has an empty remote id; openChat treats that null as
     * "do nothing".
     */
    public UserInfo createUserInfo(BasicChat chat, int position) {
        UserInfo userinfo;
        if (chat != null && !Utils.isEmpty(chat.getRemoteId())) {
            userinfo = new UserInfo();
            userinfo.setUserId(chat.getRemoteId());
            userinfo.setUserName(chat.getUserName());
            userinfo.setUserImage(chat.getUserImage());
            userinfo.setPosition(position);
        } else {
            userinfo = null;
        }
        return userinfo;
    }

    @Override
    public void updateEmailVerification() {
        // Returns early when inactive, when there is no user, or when the banner view has already
        // been cleared.
        if (!isFragmentActive() || GaydarApp.getUser() == null || rl_email_verification == null) return;
        if (GaydarApp.getUser().isEmailVerified()) {
            rl_email_verification.setVisibility(View.GONE);
            // Loads the first page only when the list is empty, so resuming with chats already
            // shown does not reload them.
            if (fastAdapter.getAdapterItemCount() <= 0) {
                getPresenter().loadInitialChats();
            }
        } else {
            rl_email_verification.setVisibility(View.VISIBLE);
            // The banner's button-or-sent-text state comes from the flag that
            // showEmailVerification saves in the session.
            showEmailVerification(SessionManager.isVerificationEmailSent());
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Updates the row only if it is still at the given position and its identifier equals the
     * parsed remoteId, which must not be 0 or -1. For example, a row at position 5 with identifier
     * 88 and remoteId "88" takes the new chat and, when move_to_top is set, moves to index 0. A
     * non-numeric id throws and is printed, leaving the list unchanged.
     */
    @Override
    public void updateChatItem(int position, String remoteId, BasicChat chat, boolean move_to_top) {
        try {
            long _id = Long.parseLong(remoteId);

            int count = fastAdapter.getAdapterItemCount();
            if (position != -1 && fastAdapter != null && position < count) {
                if (fastAdapter.getAdapterItem(position) != null && _id != 0 && _id != -1 && fastAdapter.getAdapterItem(position).getIdentifier() == _id) {
                    if (fastAdapter.getAdapterItem(position) instanceof SwipeableChatListItem) {
                        ((SwipeableChatListItem) fastAdapter.getAdapterItem(position)).setChat(chat);
                        if (move_to_top) {
                            fastAdapter.move(position, 0);
                            // Caches the whole list in its new order after the move.
                            getPresenter().cacheChats(fastAdapter.getAdapterItems());
                        }
                        fastAdapter.notifyAdapterDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onActionItemClicked(ActionModeBar actionModeBar, MenuItem menuItem) {
        // Reacts only to the delete menu item, passing the current selections to the undo helper;
        // it returns true for every item.
        if (isFragmentActive() && menuItem.getItemId() == R.id.action_delete_chat) {
            if (undoHelper != null && isFragmentActive()) {
                undoHelper.g(getActivity().findViewById(2131362044),
                        getString(2131886153),
                        getString(2131886165),
                        ContextCompat.getColor(getActivity(), 2131100653), 0, fastAdapter.getSelections());
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the chat screen with a non-null intent are examined.
        if (requestCode == this.requestCode && data != null) {
            boolean finishSubscription = data.getBooleanExtra("SUBSCRIPTION", false);
            if (finishSubscription) {
                finishWithSubscription();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment receive options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558509, container, false);
        ButterKnife.bind(this, rootView);

        // A new subscription is made for each view and delivered on the main thread; onDestroyView
        // disposes it.
        GaydarApp.getChatListBus().toObservable()
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        busDisposable = d;

                    }

                    @Override
                    public void onNext(Object busObject) {
                        // Events that arrive while the fragment is inactive are dropped, not
                        // queued.
                        if (!isFragmentActive()) return;

                        if (busObject instanceof ChatListBusEvents.SocketAuthenticatedEvent) {
                            Logger.debug("onNext: SocketAuthenticated");
                            getPresenter().refreshChats(false);
                        } else if (busObject instanceof ChatListBusEvents.NewMessageEvent) {
                            Logger.debug("ChatListBus().NewMessage");
                            ChatListMessage message = ((ChatListBusEvents.NewMessageEvent) busObject).getMessage();
                            getPresenter().onNewMessage(message, true);
                            setUnreadIndicator(true);
                        } else if (busObject instanceof ChatListBusEvents.MessagesListEvent) {
                            ChatListBusEvents.MessagesListEvent messagesEvent = (ChatListBusEvents.MessagesListEvent) busObject;
                            List<String> messages = messagesEvent.getMessages();
                            // hasMore is updated before the presenter handles the list, so any
                            // showChats or onLoadMore that follows reads the new value.
                            hasMore = messagesEvent.hasMore();
                            Logger.debug("ChatListBus().MessagesList.size: %s - HMore: %s", messages.size(), hasMore);
                            getPresenter().onMessagesList(messages);
                        } else if (busObject instanceof ChatListBusEvents.LastMessageEvent) {
                            Logger.debug("onNext: RxChatListBus.LastMessage");
                            ChatListMessage message = ((ChatListBusEvents.LastMessageEvent) busObject).getMessage();
                            getPresenter().onNewMessage(message, false);
                        } else if (busObject instanceof ChatBus.ChatUpdateEvent) {
                            ChatBus.ChatUpdateEvent chatBusObject = (ChatBus.ChatUpdateEvent) busObject;
                            String id = chatBusObject.getChatId();
                            String message = chatBusObject.getMessage();
                            updateLastMessage(id, message);
                        } else if (busObject instanceof ChatBus.ChatMessageEvent) {
                            ChatBus.ChatMessageEvent chatMsgBusObject = (ChatBus.ChatMessageEvent) busObject;
                            String id = chatMsgBusObject.getChatId();
                            String message = chatMsgBusObject.getMessage();
                            updateLastMessage(id, message);
                        } else if (busObject instanceof ChatListBusEvents.UpdateMessageEvent) {
                            Logger.debug("onNext: RxChatListBus.UpdateMessage");
                            ChatMessage msg = ((ChatListBusEvents.UpdateMessageEvent) busObject).getMessage();
                            getPresenter().updateMessage(msg, false);
                        } else if (busObject instanceof ChatListBusEvents.ChatRemovedEvent) {
                            String id = ((ChatListBusEvents.ChatRemovedEvent) busObject).getChatId();
                            // Removes the chat and then reloads the list from the presenter.
                            getPresenter().removeChat(id);
                            getPresenter().refreshChats(false);
                        } else if (busObject instanceof ChatListBusEvents.MembershipEvent) {
                            openMembership();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                });

        // The list is built for every new view; showChats rebuilds it when asked to clear.
        setupList();
        return rootView;
    }

    /**
     * Only the bus subscription ends here; views and helpers are kept until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (busDisposable != null) {
            busDisposable.dispose();
            busDisposable = null;
        }
    }

    /**
     * Drops every view and helper reference, so any later method must handle these being null, and
     * getPresenter builds a new presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
        swipeRefreshLayout = null;
        mRecyclerView = null;
        rl_EmptyView = null;
        rl_email_verification = null;
        btn_email_not_verified = null;
        tv_email_sent = null;
        tv_mark_all_read = null;
        tv_empty_view = null;
        scrollListener = null;
        itemAdapter = null;
        fastAdapter = null;
        layoutManager = null;
        dividerDecoration = null;
        itemTouchHelper = null;
        undoHelper = null;
        actionModeHelper = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the host activity and then checks email verification, which may start the
        // first page load.
        GaydarApp.setCurrentActivity(getActivity());
        getPresenter().getFeatures();
        updateEmailVerification();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter writes its state into outState and returns the bundle; the page counters are
        // added under the keys that onViewStateRestored reads back.
        Bundle newBundle = fastAdapter.saveInstanceState(outState);
        newBundle.putInt("mListCurrentPage", currentPage);
        newBundle.putInt("mListPageLoaded", pageLoaded);

        super.onSaveInstanceState(newBundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the presenter's subscriptions each time the fragment stops.
        getPresenter().unsubscribe();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // When a key is missing, Bundle.getInt returns 0, so pageLoaded would come back as 0
        // rather than -1.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("mListCurrentPage");
            pageLoaded = savedInstanceState.getInt("mListPageLoaded");
            fastAdapter.withSavedInstanceState(savedInstanceState);
        }
    }

    /**
     * Rebuilds the list when there is no adapter or when a clear is requested, then appends the
     * chats. For example, a non-premium user with 20 chats and hasMore true ends with 21 rows, the
     * last being the upgrade row. It finishes by checking the new chats for unread ones.
     */
    @Override
    public void showChats(List<ListItem> chatList, boolean clear) {

        if (fastAdapter == null || clear) {
            setupList();
        }

        if (fastAdapter != null) {
            if (clear) {
                fastAdapter.clear();
                // Also empties the list the adapter returns as its items, in addition to the
                // adapter's own clear.
                if (fastAdapter.getAdapterItems() != null) fastAdapter.getAdapterItems().clear();
                fastAdapter.notifyDataSetChanged();
            }
            fastAdapter.addAll(chatList);

            if (!GaydarApp.getUser().isPremium() && fastAdapter.getAdapterItemCount() >= 20 && hasMore) {
                fastAdapter.add(new ChatUpgradeItem());
            }
            fastAdapter.notifyDataSetChanged();
            checkForUnreadChats(chatList);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the chats and the unread count.
        getPresenter().refreshChats(true);
        getPresenter().updateUnreadCount();
    }

    @Override
    public void showEmailVerification(boolean show) {
        // Passing true hides the resend button, shows the sent note and saves the flag, so the
        // next updateEmailVerification restores the same state.
        if (show) {
            btn_email_not_verified.setVisibility(View.GONE);
            tv_email_sent.setVisibility(View.VISIBLE);
            SessionManager.setVerificationEmailSent(true);
        } else {
            btn_email_not_verified.setVisibility(View.VISIBLE);
            tv_email_sent.setVisibility(View.GONE);
        }
    }

    public void markAllAsRead() {
        Logger.debug("markAllAsRead.isAuthenticated: %s", SocketManager.isAuthenticated());
        // Does nothing unless the socket is authenticated, and in that case the indicator stays as
        // it is.
        if (SocketManager.getInstance() != null && SocketManager.isAuthenticated()) {
            Analytics.logEvent("action_mark_all_as_read", "type_chat");
            SocketManager.getInstance().markAllAsRead();
            setUnreadIndicator(false);
            getPresenter().refreshChats(false);
            getPresenter().updateUnreadCount();
        }
    }

    /**
     * Finds the row by numeric chat id and, only when its read status is empty, stores the message
     * text in that read-status field, then refreshes the row, the presenter's copy and the unread
     * count. A non-numeric id throws and is printed.
     */
    public void updateLastMessage(String id, String message) {
        if (!Utils.isEmpty(id)) {
            try {
                long _id = Long.parseLong(id);

                if (fastAdapter != null && fastAdapter.getAdapterItemCount() > 0 && fastAdapter.getItemById(_id) != null) {
                    if (fastAdapter.getItemById(_id).second != null) {
                        int position = (int) fastAdapter.getItemById(_id).second;
                        // The position comes from the id lookup and is checked against the current
                        // item count before any row is read.
                        if (position >= 0 && position < fastAdapter.getAdapterItemCount()) {
                            if (fastAdapter.getAdapterItem(position) instanceof SwipeableChatListItem
                                    && ((SwipeableChatListItem) fastAdapter.getAdapterItem(position)).getChat() != null) {
                                if (Utils.isEmpty(((SwipeableChatListItem) fastAdapter.getAdapterItem(position)).getChat().getReadStatus())) {
                                    ((SwipeableChatListItem) fastAdapter.getAdapterItem(position)).getChat().setReadStatus(message);
                                    fastAdapter.notifyAdapterItemChanged(position);
                                    getPresenter().updateLastMessage(message, id);
                                    getPresenter().updateUnreadCount();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens action mode only when none is already open, at the position of the first previewed
     * item, or at position 0 when nothing was previewed.
     */
    public void showUndoActionMode(ArrayList<FastAdapter.RelativeInfo<SwipeableChatListItem>> previewRemove) {
        if (isFragmentActive() && actionModeHelper != null && actionModeHelper.getActionMode() == null) {
            int position = 0;
            if (previewRemove.size() > 0) {
                position = fastAdapter.getPosition(previewRemove.get(0).item);
            }
            ActionModeBar mode = actionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
            if (mode != null && getActivity() != null) {
                getActivity().findViewById(R.id.action_mode_bar).setBackgroundColor(ContextCompat.getColor(getActivity(), 2131100510));
            }
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(ChatListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPageLoaded(int pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    public void updateEmptyText() {
        if (isFragmentActive()) {
            // Picks one of two empty-list messages depending on whether the user has a membership.
            if (Utils.hasMembership(getActivity())) {
                tv_empty_view.setText(getString(2131886340));
            } else {
                tv_empty_view.setText(getString(2131886341));
            }
        }
    }

    /**
     * Passing true enables the mark-all-read control in one color; passing false disables it in
     * another.
     */
    public void setUnreadIndicator(boolean isChecking) {
        if (tv_mark_all_read != null && isFragmentActive()) {
            if (isChecking) {
                tv_mark_all_read.setTextColor(ResourceUtils.getColor(getActivity(), 2131100514));
                tv_mark_all_read.setEnabled(true);
            } else {
                tv_mark_all_read.setTextColor(ResourceUtils.getColor(getActivity(), 2131099830));
                tv_mark_all_read.setEnabled(false);
            }
        }
    }

    @Override
    public void onItemSwiped(int position, int direction) {
        // Called by the divider decoration when a swipe ends. Only chat rows are handled, and the
        // presenter is notified first.
        if (fastAdapter != null && fastAdapter.getItem(position) instanceof SwipeableChatListItem) {
            getPresenter().onChatSwiped();
            SwipeableChatListItem item = (SwipeableChatListItem) fastAdapter.getItem(position);
            if (item != null) {
                item.setSwipeState(direction);
                Runnable deleteCallback = () -> {
                    deleteSwipedItem(item);
                };
                // For example, after a swipe at 0 s, a tap on the row's action at 2 s runs
                // cancelSwipeDelete and keeps the chat. Without a tap, deleteSwipedItem removes
                // the chat at 3 s and sends the delete request.
                mRecyclerView.postDelayed(deleteCallback, 3000);
                // The cancel action holds this exact runnable, so removeCallbacks can match it on
                // the same RecyclerView.
                item.setSwipeActionCallback(() -> cancelSwipeDelete(deleteCallback, item));
                fastAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionModeBar actionModeBar, Menu menu) {
        return false;
    }

}
