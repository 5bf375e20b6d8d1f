/*
 * Declares the callbacks the presenter uses to drive the blocked list screen: rows, empty view,
 * loading indicators, paging reset, row removal and messages.
 */
package app.blocked;

import java.util.List;

import base.BaseView;

public interface BlockedView extends BaseView {
    void showMessage(int id);
    void setLoading(boolean loading);
    void resetPageCount();
    void showEmptyView(boolean visible);
    void addBlockedItems(List items, boolean addAll);
    void removeBlockedItem(String blockedProfileId, int index);
    void setLoadingState(boolean loading, boolean loadMore);
}
