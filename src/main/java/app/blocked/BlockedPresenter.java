/*
 * Declares what BlockedFragment asks of its presenter: paging, end check, unblocking, cache
 * removal and resume/stop handling.
 */
package app.blocked;

import base.BasePresenter;

public interface BlockedPresenter extends BasePresenter {
    boolean isEndReached();
    void removeAt(int index);
    void unblockUser2(int index, String profileId);
    void loadBlockedPage(boolean showLoading, int currentPage);
    void subscribe2();
    void dispose();
}
