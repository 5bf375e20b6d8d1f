package app.list;

import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.uk.rennelia.gaydar.R;

import com.google.android.material.snackbar.Snackbar;

import undo.UndoStore;
import undo.UndoableAdapter;

import logging.AppLog;

import app.chats.ChatItem;

import notifications.Notifier;

import colors.ContextColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * Holds at most one pending undoable action. Showing a new snackbar commits the previous action
 * first.
 */
public class UndoSnackbarHelper {
    private UndoHistory pendingHistory = null;
    private UndoStore mediaStore;
    private LinearLayoutManager layoutManager;
    private UndoCallback actionCallback;

    public interface UndoCallback {
        void onCommit(Set<Integer> positions, ArrayList<UndoStore.HistoryEntry> mHistoryData);
        void onHistoryChanged(Set<Integer> positions, ArrayList<UndoStore.HistoryEntry> mHistoryData, Boolean undoed);
    }

    private class UndoHistory {
        // 2: the items were removed; 1: the items get their flags set back on undo
        public int action;
        /**
         * Positions and entries are paired by iteration index, so the set's order must not change
         * between capture and use.
         */
        public Set<Integer> positions;
        public ArrayList<UndoStore.HistoryEntry> entries = new ArrayList<>();
    }

    public UndoSnackbarHelper(UndoStore mMediaStore, LinearLayoutManager layoutManager, UndoCallback actionCallback) {
        this.mediaStore = mMediaStore;
        this.layoutManager = layoutManager;
        this.actionCallback = actionCallback;
    }

    private void discardHistoryItems() {
        if (pendingHistory != null) {
            if (pendingHistory.action == 2) {
                int size = pendingHistory.positions.size();
                Integer[] positions = new Integer[size];
                pendingHistory.positions.toArray(positions);
                // Removes from the highest index down. With ascending positions, earlier removals
                // do not shift the later ones.
                for (int i = size - 1; i >= 0; i--) {
                    UndoStore.HistoryEntry entry = pendingHistory.entries.get(i);
                    // An empty adapter is skipped.
                    if (entry.getAdapter() instanceof UndoableAdapter && ((UndoableAdapter) entry.getAdapter()).getCount() > 0) {
                        ((UndoableAdapter) entry.getAdapter()).remove(positions[i]);
                    }
                }
            }
        }
    }

    /**
     * Failures during undo are printed and otherwise ignored.
     */
    private void onUndoClick(View v) {
        try {
            undoLastAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void commitHistory() {
        // Only removals are committed. The pending action is then dropped, so it commits once.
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
                    for (Integer position : pendingHistory.positions) {
                        // Guards against the set holding more positions than there are captured
                        // entries.
                        if (index < size) {
                            UndoStore.HistoryEntry entry = pendingHistory.entries.get(index);
                            if (entry.getAdapter() instanceof UndoableAdapter) {
                                UndoableAdapter adapter = (UndoableAdapter) entry.getAdapter();
                                // Any item restored at position 0 triggers the call with 0 after
                                // all inserts.
                                if (position == 0) {
                                    scrollToItem = true;
                                }

                                adapter.insertAll(position, Arrays.asList((ChatItem) entry.getItem()));
                                if (entry.getItem() != null && ((ChatItem) entry.getItem()).isUnread()) {
                                    if (mediaStore != null) {
                                        ((Notifier) mediaStore.findByType(Notifier.class)).notifyRestored(position);
                                    }
                                }
                            }
                            index++;
                        }
                    }

                    if (scrollToItem) {
                        layoutManager.y1(0);
                    }
                }
                // The callback gets true to mark this change as an undo.
                actionCallback.onHistoryChanged(pendingHistory.positions, pendingHistory.entries, true);
            } else if (pendingHistory.action == 1) {
                if (pendingHistory.positions != null) {
                    int index = 0;
                    for (Integer position : pendingHistory.positions) {
                        if (index < size) {
                            UndoStore.HistoryEntry entry = pendingHistory.entries.get(index);
                            if (entry.getAdapter() instanceof UndoableAdapter && !((ChatItem) entry.getItem()).isUnread()) {
                                ((ChatItem) entry.getItem()).setUnread(true);
                                ((ChatItem) entry.getItem()).setModified(true);
                                mediaStore.refreshItem(position);
                            }
                            index++;
                        }
                    }
                }

                actionCallback.onHistoryChanged(pendingHistory.positions, pendingHistory.entries, true);
            }
        }

        // Cleared even when nothing was restored, so a second undo tap does nothing.
        pendingHistory = null;
    }

    public Snackbar show(View anchor, String text, String actionText, final int redColor, int duration, Set<Integer> positions) {
        // Exceptions while committing are only printed, so a failure does not block the new
        // snackbar.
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
        // Entries are read now, before the items are removed when the snackbar appears.
        for (int position : positions) {
            newHistory.entries.add(mediaStore.getEntry(position));
        }

        pendingHistory = newHistory;

        return showSnackbar(anchor, text, actionText, redColor, duration);
    }

    private Snackbar showSnackbar(View anchor, String text, String actionText, final int redColor, int duration) {
        Snackbar snack = Snackbar.make(anchor, text, duration)
                .j0(new Snackbar.Callback(){
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        // Only dismiss event 2 commits. Other dismissals leave the history pending
                        // until the next show commits it.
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
                            // Items leave the adapter only once the snackbar is shown.
                            discardHistoryItems();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setAction(actionText, v -> onUndoClick(v)
                ).i0(redColor);

        View sbView = snack.B();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.p(R.id.fl_MainFrame);
        params.d = Gravity.BOTTOM;
        params.c = Gravity.BOTTOM;
        sbView.setLayoutParams(params);

        snack.i0(ContextColors.getColor(anchor.getContext(), R.color.accent_dark));
        snack.l0(ContextColors.getColor(anchor.getContext(), R.color.text_color_primary_light));

        sbView.setBackgroundColor(ContextColors.getColor(anchor.getContext(), R.color.primary_darker));
        snack.S();

        return snack;
    }
}
