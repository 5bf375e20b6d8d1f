/*
 * Removes chosen items from a FastAdapter list behind a snackbar with an undo action, keeping one
 * pending history of what was removed. remove records each position's adapter and item and then
 * shows the snackbar; when the snackbar appears, the items are taken out of their adapters. Undo
 * puts them back at their old positions and reports through onHistoryChanged, while a timeout
 * hands the history to onCommit. Starting a new removal commits any history still pending, so only
 * the latest removal can be undone.
 */
package app.list;

import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.uk.rennelia.gaydar.R;

import com.google.android.material.snackbar.Snackbar;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItemAdapter;

import logging.AppLog;

import app.chats.ChatItem;

import com.mikepenz.fastadapter.select.SelectExtension;

import co.uk.rennelia.gaydar.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class UndoSnackbarHelper {
    /**
     * Null when nothing can be undone; set by remove and cleared by a commit or an undo.
     */
    private UndoHistory pendingHistory = null;
    private FastAdapter mediaStore;
    private LinearLayoutManager layoutManager;
    private UndoCallback actionCallback;

    /**
     * onCommit receives a removal once it can no longer be undone; onHistoryChanged receives an
     * undone action with undoed set to true.
     */
    public interface UndoCallback {
        void onCommit(Set<Integer> positions, ArrayList<FastAdapter.RelativeInfo> mHistoryData);
        void onHistoryChanged(Set<Integer> positions, ArrayList<FastAdapter.RelativeInfo> mHistoryData, Boolean undoed);
    }

    private class UndoHistory {
        // 2: the items were removed; 1: the items get their flags set back on undo
        public int action;
        public Set<Integer> positions;
        /**
         * One entry per position, in the order the positions set iterates; the code below pairs
         * entries and positions by index.
         */
        public ArrayList<FastAdapter.RelativeInfo> entries = new ArrayList<>();
    }

    public UndoSnackbarHelper(FastAdapter mMediaStore, LinearLayoutManager layoutManager, UndoCallback actionCallback) {
        this.mediaStore = mMediaStore;
        this.layoutManager = layoutManager;
        this.actionCallback = actionCallback;
    }

    /**
     * Walks the positions backwards so that, if the set iterates in ascending order, removing a
     * later item does not shift an earlier one: for {2, 5}, 5 goes first, whereas removing 2 first
     * would move the other item to 4. Adapters that are not IItemAdapter, or are already empty,
     * are skipped.
     */
    private void discardHistoryItems() {
        if (pendingHistory != null) {
            if (pendingHistory.action == 2) {
                int size = pendingHistory.positions.size();
                Integer[] positions = new Integer[size];
                pendingHistory.positions.toArray(positions);
                for (int i = size - 1; i >= 0; i--) {
                    FastAdapter.RelativeInfo entry = pendingHistory.entries.get(i);
                    if (entry.getAdapter() instanceof IItemAdapter && ((IItemAdapter) entry.getAdapter()).getAdapterItemCount() > 0) {
                        ((IItemAdapter) entry.getAdapter()).remove(positions[i]);
                    }
                }
            }
        }
    }

    /**
     * Exceptions are printed and swallowed so that a failing undo does not escape the click
     * handler.
     */
    private void onUndoClick(View v) {
        try {
            undoLastAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void commitHistory() {
        // Only a removal is committed; a pending action of any other kind is left in place.
        if (pendingHistory != null && pendingHistory.action == 2) {
            actionCallback.onCommit(pendingHistory.positions, pendingHistory.entries);
            pendingHistory = null;
        }
    }

    private void undoLastAction() {
        if (pendingHistory != null) {
            boolean scrollToItem = false;

            int size = pendingHistory.entries.size();

            if (pendingHistory.positions != null) {
                AppLog.log("mHistory.positions.size: %s", pendingHistory.positions.size());
            }

            if (pendingHistory.action == 2) {
                if (pendingHistory.positions != null) {
                    int index = 0;
                    // Items are re-added in the set's order; with ascending positions each item
                    // lands back in its old slot, because the earlier inserts happen before the
                    // later ones.
                    for (Integer position : pendingHistory.positions) {
                        if (index < size) {
                            FastAdapter.RelativeInfo entry = pendingHistory.entries.get(index);
                            if (entry.getAdapter() instanceof IItemAdapter) {
                                IItemAdapter adapter = (IItemAdapter) entry.getAdapter();
                                // Re-adding at the top scrolls there afterwards so that the
                                // restored first item is in view.
                                if (position == 0) {
                                    scrollToItem = true;
                                }

                                // Entries are cast to ChatItem, so items of any other type throw
                                // ClassCastException here.
                                adapter.add(position, Arrays.asList((ChatItem) entry.getItem()));
                                // Unread items are selected again through the adapter's
                                // SelectExtension.
                                if (entry.getItem() != null && ((ChatItem) entry.getItem()).isUnread()) {
                                    if (mediaStore != null) {
                                        ((SelectExtension) mediaStore.getExtension(SelectExtension.class)).select(position);
                                    }
                                }
                            }
                            index++;
                        }
                    }

                    if (scrollToItem) {
                        layoutManager.scrollToPosition(0);
                    }
                }
                actionCallback.onHistoryChanged(pendingHistory.positions, pendingHistory.entries, true);
            } else if (pendingHistory.action == 1) {
                // Gives back the unread state to items that lost it and redraws each one.
                if (pendingHistory.positions != null) {
                    int index = 0;
                    for (Integer position : pendingHistory.positions) {
                        if (index < size) {
                            FastAdapter.RelativeInfo entry = pendingHistory.entries.get(index);
                            if (entry.getAdapter() instanceof IItemAdapter && !((ChatItem) entry.getItem()).isUnread()) {
                                ((ChatItem) entry.getItem()).setUnread(true);
                                ((ChatItem) entry.getItem()).setModified(true);
                                mediaStore.notifyAdapterItemChanged(position);
                            }
                            index++;
                        }
                    }
                }

                actionCallback.onHistoryChanged(pendingHistory.positions, pendingHistory.entries, true);
            }
        }

        // Cleared even when undo finds nothing to restore, so a second click does nothing.
        pendingHistory = null;
    }

    /**
     * Commits any earlier history first, then captures each position's relative info before
     * anything is removed; the removal itself waits until the snackbar is shown.
     */
    public Snackbar remove(View anchor, String text, String actionText, final int redColor, int duration, Set<Integer> positions) {
        if (pendingHistory != null) {
            try {
                commitHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        UndoHistory newHistory = new UndoHistory();
        newHistory.positions = positions;
        newHistory.action = 2;
        for (int position : positions) {
            newHistory.entries.add(mediaStore.getRelativeInfo(position));
        }

        pendingHistory = newHistory;

        return showSnackbar(anchor, text, actionText, redColor, duration);
    }

    private Snackbar showSnackbar(View anchor, String text, String actionText, final int redColor, int duration) {
        Snackbar snack = Snackbar.make(anchor, text, duration)
                .addCallback(new Snackbar.Callback(){
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        // 2 is Snackbar DISMISS_EVENT_TIMEOUT; other dismissals, such as a swipe,
                        // leave the history pending until the next remove commits it.
                        if (event == 2) {
                            try {
                                commitHistory();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onShown(Snackbar transientBottomBar) {
                        super.onShown(transientBottomBar);
                        try {
                            discardHistoryItems();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setAction(actionText, v -> onUndoClick(v)
                ).setActionTextColor(redColor);

        View sbView = snack.getView();
        // The cast requires the snackbar's parent to be a CoordinatorLayout; the snackbar is
        // anchored to the bottom of R.id.fl_MainFrame.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setAnchorId(R.id.fl_MainFrame);
        params.anchorGravity = Gravity.BOTTOM;
        params.gravity = Gravity.BOTTOM;
        sbView.setLayoutParams(params);

        // Because it is applied after setAction, this colour replaces the redColor passed in.
        snack.setActionTextColor(ResourceUtils.getColor(anchor.getContext(), R.color.accent_dark));
        snack.setTextColor(ResourceUtils.getColor(anchor.getContext(), R.color.text_color_primary_light));

        sbView.setBackgroundColor(ResourceUtils.getColor(anchor.getContext(), R.color.primary_darker));
        snack.show();

        return snack;
    }
}
