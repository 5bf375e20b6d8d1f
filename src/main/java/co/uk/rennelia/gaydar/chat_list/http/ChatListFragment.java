/*
 * Shows the signed-in user's chat list in a RecyclerView, with paged loading on scroll,
 * pull-to-refresh, swipe-to-delete with a delayed commit, multi-select deletion with an undo
 * snackbar, and an email-verification banner. The fragment is the view side of a presenter that
 * getPresenter creates lazily; the presenter loads data and calls back into onChatsLoaded,
 * setHasMorePages, setPageLoaded, postListUpdate and showEmptyState. onCreateView binds the views,
 * subscribes to the application event bus on the main thread and calls initViews, which builds the
 * adapters that nearly every other method relies on. onDestroyView disposes the bus subscription,
 * and onDestroy drops all view and adapter references. Paging state (currentPage, hasMorePages,
 * filter) is shared between the scroll listener and the presenter callbacks, and clickBlocked
 * links the pre-click and click handlers.
 */
package co.uk.rennelia.gaydar.chat_list.http;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import actionhelper.ActionModeHelper;
import actionmode.ActionMode;

import butterknife.BindView;
import butterknife.ButterKnife;

import chatmodel.IncomingChatMessage;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.chat.ChatActivity;
import co.uk.rennelia.gaydar.chat_list.adapters.ChatUpgradeItem;
import co.uk.rennelia.gaydar.chat_list.adapters.SwipeableChatListItem;
import co.uk.rennelia.gaydar.grid.adapters.GridItem2;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.BasicChat;
import co.uk.rennelia.gaydar.models.ChatMessage;
import co.uk.rennelia.gaydar.models.Maintenance;
import co.uk.rennelia.gaydar.models.UserInfo;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.ChatBusEvents;
import co.uk.rennelia.gaydar.utils.ChatListBusEvents;
import co.uk.rennelia.gaydar.utils.ResourceUtils;

import com.facebook.login.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;

import core.Analytics;
import core.SessionManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import itemadapter.SimpleItemAdapter;
import items.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import logging.Logger;
import schedulers.AndroidSchedulers;
import scroll.EndlessScrollListener;
import select.SelectExtension;
import selectable.SelectableItemAdapter;
import swipe.SwipeCallback;
import undo.UndoHelper;

/**
 * Fragment responsible for the ChatList logic.
 */
public class ChatListFragment extends Fragment implements ChatListView, SwipeRefreshLayout.OnRefreshListener,
        SwipeCallback.ItemSwipeCallback, ActionMode.Callback {

    /**
     * Created on the first getPresenter call or injected through setPresenter; onDestroy clears
     * it, so a later getPresenter call builds a new one.
     */
    private ChatListPresenter presenter;

    /**
     * True from onCreateActionMode until onDestroyActionMode; deleteSwipedItem reads it to close
     * the action mode once the last row is gone.
     */
    private boolean actionModeActive;
    /**
     * Set by onChatSelectClick, which runs before onChatClick; while true, a tap only changes the
     * selection and does not open a chat or the payment screen.
     */
    private boolean clickBlocked;

    /**
     * Checked by the load-more listener; while true, no further page is requested.
     */
    private boolean isLoading;
    /**
     * Read in onResume; while true, each resume asks the presenter to check maintenance again.
     */
    private boolean maintenanceCheckRequired;

    private ActionModeHelper actionModeHelper;
    private EndlessScrollListener loadMoreListener;

    /** Adapter that holds the empty placeholder item. */
    private SimpleItemAdapter<GridItem2> itemAdapter;
    /**
     * The adapter actually attached to the RecyclerView; it holds chat rows plus the optional
     * upgrade row, and selection, swipe and undo all act on it. Each initViews call replaces it.
     */
    private SelectableItemAdapter<ListItem> fastAdapter;
    private LinearLayoutManager layoutManager;


    private SwipeCallback swipeCallback; // Callback for the recyclerview
    private ItemTouchHelper itemTouchHelper; // ItemTouchHelper for the recyclerview.
    private UndoHelper undoHelper; // UndoHelper to restore removed items.

    /**
     * Kept so that showToast can cancel the previous toast before showing the next one, instead of
     * letting them queue up.
     */
    private Toast toast;

    /**
     * Passed unchanged with every load-more request to the presenter.
     */
    private String filter = "";
    /**
     * Starts at 0 and is incremented before each load-more request, so the first scroll-triggered
     * request asks for page 1; resetCurrentPage sets it back to 0, and it survives recreation
     * through the saved state.
     */
    private int    currentPage = 0;
    /**
     * -1 until the presenter reports a page through setPageLoaded; in this class it is only
     * stored, saved and restored.
     */
    private int pageLoaded = -1;
    /**
     * Stays true until the presenter calls setHasMorePages(false); it gates both load-more
     * requests and the upgrade row for non-members.
     */
    private boolean hasMorePages = true;

    /**
     * Request code for the chat screen; onActivityResult only forwards to the superclass.
     */
    private int chatRequestCode = 357;

    /**
     * Captured in onSubscribe and disposed in onDestroyView, so bus events stop arriving once the
     * view is gone.
     */
    private Disposable busDisposable;

    /**
     * The view fields are bound by ButterKnife in onCreateView and set to null in onDestroy; the
     * null checks in setRefreshing and the swipe undo callback depend on that.
     */
    @BindView(R.id.swipe_refresh_list)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.rl_EmptyView)
    protected RelativeLayout rl_EmptyView;

    @BindView(R.id.rl_email_verification)
    protected RelativeLayout rl_email_verification;

    @BindView(R.id.btn_email_not_verified)
    protected Button btn_email_not_verified;

    @BindView(R.id.tv_email_sent)
    protected TextView tv_email_sent;

    @BindView(R.id.tv_mark_all_read)
    protected TextView tv_mark_all_read;

    @BindView(R.id.tv_emptyView)
    protected TextView tv_empty_view;

    public ChatListFragment() {
        this.actionModeActive = false;
        this.clickBlocked = false;
        this.maintenanceCheckRequired = false;
    }

    /**
     * Registered as the adapter's click listener. For a chat row it converts the chat to a
     * UserInfo, asks the presenter to mark it read with a 500 delay argument, logs the event and
     * opens the chat screen; for an upgrade row it opens the payment screen. It always returns
     * false, so the adapter carries on with its default handling.
     */
    private boolean onChatClick(View v, IAdapter<ListItem> adapter, ListItem
            item, int position) {

        if (!clickBlocked) {
            if (item instanceof SwipeableChatListItem) {
                if (item != null) {
                    UserInfo userInfo;
                    // toUserInfo returns null for a null chat or an empty chat id, and the tap
                    // then does nothing.
                    if ((userInfo = toUserInfo(((SwipeableChatListItem) item).chat, position)) != null) {
                        getPresenter().markChatRead(userInfo.getId(), 500);
                        Analytics.logEvent("action_start_conversation", "type_chat");
                        final Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // SINGLE_TOP together with REORDER_TO_FRONT brings an existing chat screen
                        // to the front instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("fromProfile", false);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("userInfo", userInfo);
                        intent.putExtra("userBundle", bundle);
                        startActivityForResult(intent, chatRequestCode);
                    }
                }
            } else if (item instanceof ChatUpgradeItem) {
                openMembershipPayment();
            }

        }

        return false;
    }

    /**
     * Registered as the pre-click listener, so it runs before onChatClick. It reads the selection
     * count before the action-mode helper toggles the tapped row. With one chat already selected,
     * tapping another row sets clickBlocked to true, onChatClick skips navigation, and the helper
     * toggles the row. With no selections the click is unblocked; a missing select extension also
     * counts as blocked. It returns the helper's result, or false for non-chat rows or a null
     * result.
     */
    private boolean onChatSelectClick(View v, IAdapter<ListItem> adapter,
                                    ListItem item, int position) {

        Boolean res = null;
        if (item instanceof SwipeableChatListItem) {

            final SelectExtension selectExtension =
                    fastAdapter.getExtension(SelectExtension.class);
            if (selectExtension != null && selectExtension.getSelectedItems().size() == 0) {
                // if zero selections, unblock click action.
                clickBlocked = false;
            } else {
                // if selections greater than 0, block click action.
                clickBlocked = true;
            }

            Logger.debug("onClick: some item clicked");
            res = actionModeHelper.onClick(item);
        }

        return res != null ? res : false;
    }

    /**
     * Lets the action-mode helper start or update the action mode for the long-pressed position.
     * When a mode exists it recolours the action-mode bar, and it returns true so the long click
     * is consumed.
     */
    private boolean onChatLongClick(View v, IAdapter<ListItem> adapter, ListItem item, int i) {

        ActionMode actionMode = actionModeHelper.onLongClick((AppCompatActivity) getActivity(), i);
        if (actionMode != null && getActivity() != null) {
            getActivity().findViewById(R.id.action_mode_bar)
                    .setBackgroundColor(ContextCompat.getColor(getActivity(), 2131100510));
        }

        Logger.debug("onLongClick: item selected or deselected");
        return actionMode != null;
    }

    /**
     * Called when the Resend Verification button is clicked.
     * @param v - View
     */
    private void onResendVerificationClick(View v) {
        getPresenter().resendVerificationEmail();

    }

    private void onMarkAllReadClick(View v) {
        markAllAsRead();
    }

    /**
     * Sets the flag that deleteSwipedItem checks. On Lollipop and later (setStatusBarColor needs
     * API 21) it recolours the status bar, but only while the activity is still alive. Returning
     * true lets the mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionModeActive = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()){
                if (getActivity().getWindow() != null) {
                    getActivity().getWindow().setStatusBarColor(
                            ContextCompat.getColor(getActivity(), 2131100513));
                }
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    /**
     * Only the delete item is handled. The selected positions go to the undo helper, which removes
     * the rows and shows a snackbar; the server-side delete happens only in commitRemove, and only
     * if the user does not undo. It returns true in every case.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        if (isActive() && item.getItemId() == R.id.action_delete) {
            if (undoHelper != null && isActive()) {
                // shows the undo snackbar before the selected chats are deleted
                undoHelper.remove(getActivity().findViewById(R.id.coordinator),
                        getString(2131886153),
                        getString(2131886165),
                        ContextCompat.getColor(getActivity(), 2131100653),
                        0,
                        fastAdapter.getSelections());
            }
        }

        return true;
    }

    @Override
    public boolean isActive() {
        // Guard used before touching views, resources or the activity: true only when the activity
        // exists, is neither finishing nor destroyed, and the fragment is attached and added.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() &&
                !isDetached() && isAdded();
    }

    /**
     * Clears the flag and sets the status bar to the same colour resource that onChatLongClick
     * uses for the action-mode bar, under the same API and activity checks as onCreateActionMode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionModeActive = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()){
                if (getActivity().getWindow() != null) {
                    getActivity().getWindow().setStatusBarColor(
                            ContextCompat.getColor(getActivity(), 2131100510));
                }
            }
        }
    }

    /**
     * Displays the empty list view.
     * @param v - boolean indicates that it should be visible or not.
     */
    private void updateEmptyPlaceholder(boolean v) {
        // The placeholder adapter is cleared first in both branches, so it holds at most one
        // disabled GridItem2. Any exception is printed and swallowed.
        try {
            if (v) {

                // adds the mEmptyItem to the ItemAdapter so that the view is displayed to the adapter.
                if (itemAdapter.getAdapterItemCount() > 0)
                    itemAdapter.clear();

                itemAdapter.add(new GridItem2[] {new GridItem2().withEnabled(false)});

            } else {

                // removes the mEmptyItem so that the View is not displayed to the adapter
                if (itemAdapter.getAdapterItemCount() > 0)
                    itemAdapter.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check is needed because postListUpdate posts this call, and it may run after
     * onDestroy has cleared the field.
     */
    private void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    /**
     * Chooses one of two empty-list strings, depending on whether the device is connected.
     */
    public void updateEmptyViewText() {
        if (isActive()) {
            if (Utils.isConnected(getActivity())) {
                tv_empty_view.setText(getString(2131886340));
            } else {
                tv_empty_view.setText(getString(2131886341));
            }
        }
    }

    /**
     * Opens the membership payment screen.
     */
    public void openMembershipPayment() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing payment screen and removes the activities
        // above it.
        startActivity(new Intent(getActivity(), MembershipPaymentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * Called from onCreateView and from onChatsLoaded when a refresh is requested or the adapter
     * is missing. Each call builds new adapters, selection and action-mode helpers, click, scroll
     * and swipe listeners and an undo helper. It does nothing while the fragment is inactive.
     */
    @Override
    public void initViews() {
        if (isActive()) {
            //set the colours of the refresh view
            swipeRefreshLayout.setColorSchemeResources(2131099673,
                    2131100484, 2131100550,
                    2131100533, 2131099970);
            // A pull gesture reaches onRefresh, which asks the presenter for a full refresh.
            swipeRefreshLayout.setOnRefreshListener(this);


            //create a new layoutManager which orientates the rows from top-down
            layoutManager = new LinearLayoutManager(getActivity());

            //initialise recyclerview
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            //set our adapters to the recyclerView
            itemAdapter = SimpleItemAdapter.items();

            fastAdapter = new SelectableItemAdapter<>();

            // Selectable, multi-select and select-on-long-click are what the action-mode helper
            // builds on: a long press starts a selection that can grow.
            fastAdapter.withSelectable(true);
            fastAdapter.withMultiSelect(true);
            fastAdapter.withSelectOnLongClick(true);
            actionModeHelper = new ActionModeHelper<>(fastAdapter,
                    2131623937, this);

            // The pre-click listener runs before the click listener; that order is what lets
            // onChatSelectClick set clickBlocked in time.
            fastAdapter.withOnClickListener((v, adapter1, item, position) ->
                    onChatClick(v, adapter1, item, position));
            fastAdapter.withOnPreClickListener((v, adapter1, item, position) ->
                    onChatSelectClick(v, adapter1, item, position));
            fastAdapter.withOnPreLongClickListener((v, adapter1, item, position) ->
                    onChatLongClick(v, adapter1, item, position));

            // Removing the old listener first keeps repeated initViews calls from stacking several
            // load-more listeners on the same RecyclerView.
            mRecyclerView.removeOnScrollListener(loadMoreListener);

            // Members keep requesting pages while hasMorePages is true. Non-members request more
            // only while the adapter holds fewer than 20 rows. For example, a non-member with 19
            // rows triggers page currentPage+1, but with 20 rows nothing is requested, and
            // onChatsLoaded shows the upgrade row instead.
            loadMoreListener = new EndlessScrollListener(layoutManager, 20, itemAdapter) {
                @Override
                public void onLoadMore(int page) {
                    if (!isLoading) {
                        if (GaydarApp.getCurrentUser().isMember()) {
                            // if it is membership then continue to load more until cannot load more.
                            if (hasMorePages) {
                                currentPage++;
                                int nextPage = currentPage;
                                Logger.debug("onLoadMore.nextPage: %s ", nextPage);
                                getPresenter().loadPage(nextPage, filter, false);
                            }

                        } else if (fastAdapter.getAdapterItemCount() < 20) {
                            // this is the case if the result is under 20
                            if (hasMorePages) {
                                currentPage++;
                                int nextPage = currentPage;
                                Logger.debug("onLoadMore.nextPage: %s ", nextPage);
                                getPresenter().loadPage(nextPage, filter, false);
                            }
                        }
                    }
                }

            };
            mRecyclerView.addOnScrollListener(loadMoreListener);
            mRecyclerView.setAdapter(fastAdapter);

            //set the swipe listeners for the ItemTouchHelper
            try {
                // getColor(int, Theme) is used on M and later and the older overload before that.
                // The same drawable serves as both the swipe drawable and the icon. If anything
                // here throws, the exception is printed and the list simply has no swipe support.
                int color =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                getResources().getColor(2131100553, null) :
                                getResources().getColor(2131100553);
                swipeCallback = new SwipeCallback(this,
                        ResourceUtils.getDrawable(getActivity(), 2131231050), 4, color).
                        withBackgroundColor(color).
                        withIcon(ResourceUtils.getDrawable(getActivity(), 2131231050));
                itemTouchHelper = new ItemTouchHelper(swipeCallback);
                itemTouchHelper.attachToRecyclerView(mRecyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // we create the undohelper
            undoHelper = new UndoHelper<>(fastAdapter,
                    layoutManager,
                    new UndoHelper.UndoListener<SwipeableChatListItem>() {
                        @Override
                        public void commitRemove(Set<Integer> positions, ArrayList<FastAdapter.RelativeInfo<SwipeableChatListItem>> removed) {

                            // Collects the chat id of each removed row and joins them with commas.
                            // For example, rows with ids "12" and "34" give "12,34". These are
                            // sent to the presenter in one delete call with a 500 delay argument,
                            // and the action mode is then closed.
                            Logger.debug("UndoHelper.commitRemove - Positions: %s - Commit Removed: %s",
                                    positions.toString(),
                                    removed.size());

                            List<String> idList = new ArrayList<>();
                            for (int i = 0, size = removed.size(); i < size; i++) {
                                idList.add(removed.get(i).item.chat.getId());
                            }

                            String ids = TextUtils.join(",", idList);

                            Logger.debug("UndoHelper.commitRemove - idList: %s - Apply Commit Remove: %s",
                                    ids,
                                    idList.size());

                            Analytics.logEvent("action_chat_icon_delete", "type_chat");

                            // remove with a brief delay
                            getPresenter().deleteChats(ids, 500);

                            finishActionMode();
                        }

                        @Override
                        public void onPreview(Set<Integer> positions,
                                      ArrayList<FastAdapter.RelativeInfo<SwipeableChatListItem>>
                                              updateList, Boolean aBoolean) {


                            Logger.debug("UndoHelper - Positions: %s  Preview Updates: %s Undo: %s",
                                    positions.toString(),
                                    updateList.size(), aBoolean);

                            // When the flag is true and rows came back, the action mode is
                            // restarted so the restored rows can be acted on again.
                            if (aBoolean) {
                                int size = updateList.size();
                                if (size != 0) {
                                    restoreActionMode(updateList);
                                }

                            }
                        }
                    });

            // Method references route the banner button to the presenter's resend call and the
            // mark-all text to markAllAsRead.
            btn_email_not_verified.setOnClickListener(this::onResendVerificationClick);
            tv_mark_all_read.setOnClickListener(this::onMarkAllReadClick);
        }

    }

    /**
     * The refreshing argument has two meanings. When emptyPlaceholder is false it drives the
     * refresh spinner; when true it instead adds (true) or removes (false) the placeholder row and
     * leaves the spinner alone. Both actions are posted, so they run on the UI thread after
     * pending layout.
     */
    @Override
    public void postListUpdate(boolean refreshing, boolean emptyPlaceholder) {
        if (!emptyPlaceholder) {
            mRecyclerView.post(() -> setRefreshing(refreshing));
        } else {
            // Displaying the dummy item view.
            if (itemAdapter != null) {
                mRecyclerView.post(() -> updateEmptyPlaceholder(refreshing));
            }
        }
    }

    /**
     * Always stops the refresh spinner, then shows either the list or the empty view, never both;
     * the empty text is refreshed for the current connectivity before it is shown.
     */
    @Override
    public void showEmptyState(boolean b) {
        if (swipeRefreshLayout != null && mRecyclerView != null) {
            swipeRefreshLayout.setRefreshing(false);
            if (b) {
                // display the mEmpty View
                mRecyclerView.setVisibility(View.GONE);
                updateEmptyViewText();
                rl_EmptyView.setVisibility(View.VISIBLE);

            } else {
                // hide the mEmpty View and display the whole list
                rl_EmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enables mark-all-read at the first chat that has no read date and was sent by someone other
     * than the current user, then stops scanning. This method only ever enables the control. An
     * exception on one item is printed and the scan moves on to the next item.
     */
    public void checkUnreadChats(List<ListItem> chatList) {
        for (ListItem item : chatList) {
            if (item != null) {
                try {
                    if (item instanceof SwipeableChatListItem && ((SwipeableChatListItem) item).chat != null) {
                        if (Utils.isEmpty(((SwipeableChatListItem) item).chat.getReadDate()) && !Utils.isEmpty(GaydarApp.getUserId()) && !GaydarApp.getUserId().equals(((SwipeableChatListItem) item).chat.getSenderId())) {
                            Logger.debug("checkForUnreadChats: %s - %s", ((SwipeableChatListItem) item).chat.getReadDate(), ((SwipeableChatListItem) item).chat.getName());
                            setMarkAllReadEnabled(true);
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showMaintenanceDialog(Maintenance maintenance) {
        // Only a maintenance notice for the "messaging" section with a non-empty message is shown.
        // The dialog cannot be cancelled by back or outside taps, so only its positive button
        // closes it.
        if (maintenance != null && "messaging".equals(maintenance.getSection())){
            if (!Utils.isEmpty(maintenance.getMessage())){
                // display dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
                builder.setTitle(maintenance.getTitle());
                builder.setMessage(maintenance.getMessage());
                builder.setPositiveButton(2131886147, (di, which) -> dismissDialog(di, which));

                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * Finishing the mode through the helper leads to onDestroyActionMode, which resets the flag
     * and the status bar.
     */
    public void finishActionMode() {
        if (actionModeHelper != null && actionModeHelper.getActionMode() != null){
            actionModeHelper.getActionMode().finish();
        }
    }



    @Override
    public void resetCurrentPage() {
        currentPage = 0;
    }

    /**
     * The lazily created presenter is bound to this fragment as its view.
     */
    public ChatListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatListPresenterImpl(this);
        }
        return presenter;
    }

    /**
     * Runs 3000 ms after a swipe unless undone. The undo callback is cleared first so that a late
     * undo tap cannot act on a removed row. The position is looked up again because rows may have
     * moved since the swipe; -1 means the row is already gone. The row is removed locally,
     * deletion is requested with a 3000 delay argument, and the action mode closes if the list is
     * now empty.
     */
    private void deleteSwipedItem(SwipeableChatListItem swipeableChatListItem) {
        swipeableChatListItem.setSwipeActionCallback(null);

        if (fastAdapter != null) {
            int position = fastAdapter.getAdapterPosition(swipeableChatListItem);
            if (position != -1) {
                String chatId = swipeableChatListItem.chat.getId();
                fastAdapter.remove(position);
                getPresenter().deleteChats(chatId, 3000);
                Analytics.logEvent("action_chat_swipe_delete", "type_chat");

                if (fastAdapter.getAdapterItems().size() == 0 && actionModeActive) {
                    finishActionMode();
                }

            }
        }

    }

    /**
     * Copies the id, name, image, status and the given list position into a new UserInfo. It
     * returns null for a null chat or an empty id, which callers treat as "do nothing".
     */
    public UserInfo toUserInfo(BasicChat chat, int position) {

        if (chat != null && !Utils.isEmpty(chat.getId())) {
            UserInfo userInfo = new UserInfo();

            userInfo.setId(chat.getId());
            userInfo.setName(chat.getName());
            userInfo.setImageUrl(chat.getImageUrl());
            userInfo.setPosition(position);
            userInfo.setStatus(chat.getStatus());

            return userInfo;
        }
        return null;
    }

    /**
     * When the email is verified, it hides the banner and loads chats if the list is empty.
     * Otherwise it shows the banner and restores the "sent" state from the session. onResume calls
     * it on every resume.
     */
    @Override
    public void updateEmailVerificationView() {
        if (isActive() && (GaydarApp.getCurrentUser() != null)) {
            if (rl_email_verification != null) {
                if (GaydarApp.getCurrentUser().isEmailVerified())
                {
                    // if email is already verified
                    rl_email_verification.setVisibility(View.GONE);

                    if (fastAdapter.getAdapterItemCount() <= 0) {
                        // if chat list is empty
                        getPresenter().loadChats();
                    }

                } else {
                    // if email is not verified
                    rl_email_verification.setVisibility(View.VISIBLE);
                    // set email sent state
                    setEmailSentState(SessionManager.isVerificationEmailSent());
                }
            }
        }
    }

    @Override
    public void showToast() {
        // Cancelling the previous toast first means repeated calls replace the message instead of
        // queueing several.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getActivity(), 2131886221, Toast.LENGTH_SHORT);
        toast.show();
    }

    public boolean isMaintenanceCheckRequired() {
        return maintenanceCheckRequired;
    }

    /**
     * The chat is replaced only when the row at that position has an identifier equal to the
     * parsed chat id, and ids 0 and -1 are rejected. With reload set, the row moves to the top and
     * the presenter saves the reordered list. For example, id "42" at position 5 with row
     * identifier 42 becomes row 0. A non-numeric id throws, and the exception is printed and
     * swallowed.
     */
    @Override
    public void updateChatItem(int position, String chatId, BasicChat chat, boolean reload) {
        try {
            long chatIdLong = Long.parseLong(chatId);
            int mCurrentListSize = fastAdapter.getAdapterItemCount();
            if (position != -1 && fastAdapter != null && position < mCurrentListSize) {
                if (fastAdapter.getAdapterItem(position) != null && chatIdLong != 0 && chatIdLong != -1) {
                    if (fastAdapter.getAdapterItem(position).getIdentifier() == chatIdLong) {
                        if (fastAdapter.getAdapterItem(position) instanceof SwipeableChatListItem) {
                            ((SwipeableChatListItem) fastAdapter.getAdapterItem(position)).setChat(chat);
                            if (reload) {
                                fastAdapter.move(position, 0); // move it to the top
                                getPresenter().saveChatList(fastAdapter.getAdapterItems()); // save the updated list
                            }

                            fastAdapter.notifyAdapterDataSetChanged();// notify data set change
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void setHasMorePages(boolean hasMorePages) {
        this.hasMorePages = hasMorePages;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Fragment Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu; onCreateOptionsMenu only forwards to
        // the superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each created view gets its own bus subscription, which is paired with the dispose call in
     * onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //init the view
        View rootView = inflater.inflate(2131558509,
                container, false);
        ButterKnife.bind(this, rootView);

        GaydarApp.getEventBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        busDisposable = disposable;
                    }

                    @Override
                    public void onNext(Object o) {
                        // Events that arrive while the fragment is inactive are dropped. New
                        // messages go to the presenter and enable mark-all-read. Chat update and
                        // chat message events update the last message of an unread row. Update
                        // events go to the presenter, and membership events open the payment
                        // screen.
                        if (isActive()) {
                            if (o instanceof ChatListBusEvents.NewMessageEvent) {

                                Logger.debug("ChatListBus().NewMessage");
                                IncomingChatMessage newChatMessage =
                                        ((ChatListBusEvents.NewMessageEvent) o).getMessage();

                                // We let presenter handle data here.
                                getPresenter().onNewMessage(newChatMessage, true);
                                setMarkAllReadEnabled(true);
                            } else if (o instanceof ChatBusEvents.ChatUpdateEvent) {
                                final String chatKey = ((ChatBusEvents.ChatUpdateEvent) o).getChatId();
                                final String lastMessage = ((ChatBusEvents.ChatUpdateEvent) o).getLastMessage();

                                updateChatMessage(chatKey, lastMessage);
                            } else if (o instanceof ChatBusEvents.ChatMessageEvent) {
                                final String chatKey = ((ChatBusEvents.ChatMessageEvent) o).getChatId();
                                final String lastMessage = ((ChatBusEvents.ChatMessageEvent) o).getLastMessage();

                                updateChatMessage(chatKey, lastMessage);
                            } else if (o instanceof ChatListBusEvents.UpdateMessageEvent) {
                                Logger.debug("onNext: RxChatListBus.UpdateMessage");
                                final ChatMessage chatMessage = ((ChatListBusEvents.UpdateMessageEvent) o).getMessage();
                                getPresenter().onMessageUpdated(chatMessage, false);
                            } else if (o instanceof ChatListBusEvents.MembershipEvent) {
                                openMembershipPayment();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the stream delivers nothing more, so no bus events reach
                        // this fragment until the next onCreateView subscribes again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Views are initialised for every new view, so a recreated RecyclerView gets its layout
        // manager, adapter and listeners.
        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops bus events from touching views that are being torn down.
        if (busDisposable != null) {
            busDisposable.dispose();
            busDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing every view, adapter and helper reference means later callbacks see null; the
        // null checks in setRefreshing, postListUpdate and the swipe undo path depend on this.
        presenter = null;
        swipeRefreshLayout = null;
        mRecyclerView = null;
        rl_EmptyView = null;
        rl_email_verification = null;
        btn_email_not_verified = null;
        tv_email_sent = null;
        tv_mark_all_read = null;
        tv_empty_view = null;
        loadMoreListener = null;
        itemAdapter = null;
        fastAdapter = null;
        layoutManager = null;
        swipeCallback = null;
        itemTouchHelper = null;
        undoHelper = null;
        actionModeHelper = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the host activity as the current activity, fetches features and refreshes the
        // verification banner on every resume.
        GaydarApp.setCurrentActivity(getActivity());

        getPresenter().getFeatures();

        updateEmailVerificationView();

        // re-check for maintenance if required
        if (isMaintenanceCheckRequired()) {
            getPresenter().checkMaintenance();
        }
    }

    /**
     * Adds the adapter's selection state and both paging counters to the bundle;
     * onViewStateRestored reads them back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the adapter to the bundle
        outState = fastAdapter.saveInstanceState(outState);
        outState.putInt("listCurrentPage", currentPage);
        outState.putInt("listPageLoaded", pageLoaded);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the presenter's running subscriptions while the fragment is not visible; the
        // presenter itself is kept until onDestroy.
        getPresenter().clearSubscriptions();

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Paging counters and selections are restored only when there is saved state; the restored
        // selections go to the adapter built during onCreateView.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("listCurrentPage");
            pageLoaded = savedInstanceState.getInt("listPageLoaded");

            //set correctSelections on savedInstanceState to back restore them
            fastAdapter.withSavedInstanceState(savedInstanceState);
        }

    }

    /**
     * A refresh rebuilds the views and empties the adapter before the new page is appended;
     * otherwise data is appended to the existing rows. For non-members, an upgrade row is added
     * when the total reaches 20 and more pages exist. For example, a first page of 20 chats gives
     * 21 rows, and the scroll listener then stops requesting pages. Finally the list is notified
     * and scanned for unread chats.
     */
    @Override
    public void onChatsLoaded(List<ListItem> data, boolean refresh) {

        // if the fastAdapter is null, we init our recycler view again.
        if (fastAdapter == null || refresh) {
            initViews();
        }
        if (fastAdapter != null) {
            // clear list & set data to the adapter.
            if (refresh) {
                fastAdapter.clear();

                if (fastAdapter.getAdapterItems() != null) {
                    fastAdapter.getAdapterItems().clear();
                }

                fastAdapter.notifyDataSetChanged();
            }

            // set any changes to the recyclerview
            fastAdapter.addAll(data);
            if (!GaydarApp.getCurrentUser().isMember()) {
                // Check if list count is at least 20 for non-membership user
                if (fastAdapter.getAdapterItemCount() >= 20 && hasMorePages) {
                    fastAdapter.add(new ChatUpgradeItem());
                }
            }

            fastAdapter.notifyDataSetChanged();
            checkUnreadChats(data);
        }
    }

    @Override
    public void onRefresh() {
        // The true argument asks the presenter for a full refresh instead of a next page.
        getPresenter().refresh(true);
    }

    @Override
    public void setEmailSentState(boolean isChecked) {
        // The sent flag is persisted in the session only when set to true; passing false changes
        // the views but leaves the stored flag alone.
        if (isChecked) {
            btn_email_not_verified.setVisibility(View.GONE);
            tv_email_sent.setVisibility(View.VISIBLE);
            SessionManager.setVerificationEmailSent(true);
        } else {
            btn_email_not_verified.setVisibility(View.VISIBLE);
            tv_email_sent.setVisibility(View.GONE);
        }
    }

    public void markAllAsRead() {
        Logger.debug("markAllAsRead");
        Analytics.logEvent("action_mark_all_as_read", "type_chat");
        getPresenter().markAllRead();
    }

    @Override
    public Context getHostContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return  getActivity();
    }

    /**
     * Finds the row by its numeric id; the lookup result's b value, cast to int and
     * bounds-checked, is used as the row position. Only an unread chat (one with no read date)
     * gets the new last message. The row is then redrawn and the presenter is told to persist the
     * text and react to the change. Empty or non-numeric ids are ignored.
     */
    public void updateChatMessage(String chatId, String lastMessage) {

        if (!Utils.isEmpty(chatId)) {
            try {
                int position;
                long chatIdLong = Long.parseLong(chatId);

                if (fastAdapter != null && fastAdapter.getAdapterItemCount() > 0) {
                    if (fastAdapter.getItemById(chatIdLong) != null) {
                        if (fastAdapter.getItemById(chatIdLong).b != null) {
                            position = (int) fastAdapter.getItemById(chatIdLong).b;
                            if (position >= 0 && position < fastAdapter.getAdapterItemCount()) {
                                if (fastAdapter.getAdapterItem(position) instanceof SwipeableChatListItem && ((SwipeableChatListItem) fastAdapter.getAdapterItem(position)).getChat() != null) {
                                    if (Utils.isEmpty(((SwipeableChatListItem) fastAdapter.getAdapterItem(position)).getChat().getReadDate())) {
                                        ((SwipeableChatListItem) fastAdapter.getAdapterItem(position)).getChat().setLastMessage(lastMessage);
                                        fastAdapter.notifyAdapterItemChanged(position);
                                        getPresenter().updateLastMessage(lastMessage, chatId);
                                        getPresenter().onChatUpdated();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setPageLoaded(int pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    /**
     * Restarts the action mode after removed items were restored.
     */
    public void restoreActionMode(ArrayList<FastAdapter.RelativeInfo<SwipeableChatListItem>> updateList) {

        // Acts only when no action mode is running. It restarts the mode by simulating a long
        // click at the first restored row's position, or at 0 when the list is empty, and
        // recolours the bar as onChatLongClick does.
        if (isActive() && actionModeHelper != null && actionModeHelper.getActionMode() == null) {
            // save our position
            int position;
            if (updateList.size() > 0) {
                position = fastAdapter.getPosition(updateList.get(0).item);
            } else {
                position = 0;
            }

            //restore by changing through delegate
            if (actionModeHelper.onLongClick((AppCompatActivity) getActivity(), position) != null
                    && getActivity() != null) {
                getActivity().findViewById(R.id.action_mode_bar)
                        .setBackgroundColor(ContextCompat.getColor(getActivity(), 2131100510));
            }
        }

    }

    @Override
    public void setMarkAllReadEnabled(boolean enabled) {
        // The text colour and the enabled state change together, so the control both looks and
        // behaves disabled.
        if (tv_mark_all_read != null && isActive()) {
            if (enabled) {
                tv_mark_all_read.setTextColor(ResourceUtils.getColor(getActivity(), 2131100514));
                tv_mark_all_read.setEnabled(true);
            }
            else {
                tv_mark_all_read.setTextColor(ResourceUtils.getColor(getActivity(), 2131099830));
                tv_mark_all_read.setEnabled(false);
            }
        }
    }

    public void setMaintenanceCheckRequired(boolean required) {
        this.maintenanceCheckRequired = required;
    }

    /**
     * Marks the row as swiped and schedules its deletion 3000 ms later. It also installs an undo
     * callback that cancels the pending runnable, resets the swipe state to 0 and redraws the row.
     * Both runnables hold the item, not the position, so the row is found again even if it has
     * moved.
     */
    @Override
    public void onSwipeDelete(final int position, final int swipeState) {

        if (fastAdapter != null && fastAdapter.getItem(position) instanceof SwipeableChatListItem) {
            getPresenter().onChatSwiped();
            final SwipeableChatListItem swipeableChatListItem =
                    ((SwipeableChatListItem) fastAdapter.getItem(position));
            swipeableChatListItem.setSwipeState(swipeState);

            final Runnable deleteRunnable = () -> deleteSwipedItem(swipeableChatListItem);

            mRecyclerView.postDelayed(deleteRunnable, 3000);

            //implement an undo action
            swipeableChatListItem.setSwipeActionCallback(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.removeCallbacks(deleteRunnable);
                    }
                    swipeableChatListItem.setSwipeState(0);
                    if (fastAdapter != null) {
                        int position = fastAdapter.getAdapterPosition(swipeableChatListItem);
                        if (position != -1) {
                            fastAdapter.notifyItemChanged(position);
                        }
                    }
                }
            });
            if (fastAdapter != null) {
                // Redraws the swiped row so it shows its swipe state and undo control right away.
                fastAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Replaces the lazily created presenter, so a presenter set here is used by every later
     * getPresenter call until onDestroy.
     */
    @Override
    public void setPresenter(ChatListPresenter presenter) {
        this.presenter = presenter;
    }

}
