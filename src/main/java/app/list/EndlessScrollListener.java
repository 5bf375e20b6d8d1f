/*
 * Scroll listener for a RecyclerView that asks for the next page once the first visible item comes
 * within a threshold of the end of the loaded items. Each onScrolled call recounts visible and
 * total items, less those of the optional offset adapter, and finds the first visible child by its
 * on-screen bounds before calling onLoadMore with a rising page number. A loading flag blocks
 * further calls until the total count grows past the count seen at the last load, and resetState
 * rearms that cycle.
 */
package app.list;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.adapters.ItemAdapter;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * How many items past the first visible one may remain before a load is triggered; -1 means it
     * is worked out on the first scroll from the visible span.
     */
    private int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so no page is requested until the item count first rises above zero.
     */
    private boolean loading = true;
    private boolean enabled = true;
    private int visibleItemCount, totalItemCount, firstVisiblePosition;

    /**
     * Adapter whose items are left out of every count taken in onScrolled.
     */
    @Nullable
    private ItemAdapter offsetProvider;

    private OrientationHelper orientationHelper;
    private boolean lastOrientationVertical;

    private RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(RecyclerView.LayoutManager mhsetLayoutManager, int threadhold, @Nullable ItemAdapter offsetProvider) {
        this.layoutManager = mhsetLayoutManager;
        this.visibleThreshold = threadhold;
        this.offsetProvider = offsetProvider;
    }

    private int findFirstVisibleItemPosition(RecyclerView recyclerView)
    {
        View child = findVisibleChild(0, layoutManager.getChildCount(), false, true);
        return child == null ? -1 : recyclerView.getChildAdapterPosition(child);
    }

    private int findLastVisibleItemPosition(RecyclerView recyclerView)
    {
        View child = findVisibleChild(recyclerView.getChildCount() - 1, -1, false, true);
        return child != null ? recyclerView.getChildAdapterPosition(child) : -1;
    }

    /**
     * Walks children from fromIndex toward toIndex (exclusive) and returns the first whose
     * decorated bounds overlap the padded visible area; both callers pass completelyVisible false,
     * so the first overlapping child wins.
     */
    private View findVisibleChild(int fromIndex, int toIndex, boolean completelyVisible, boolean acceptPartiallyVisible)
    {
        // The orientation helper is cached and rebuilt only when the scroll direction changes.
        if (layoutManager.canScrollVertically() != lastOrientationVertical || orientationHelper == null)
        {
            lastOrientationVertical = layoutManager.canScrollVertically();
            orientationHelper = lastOrientationVertical ? OrientationHelper.createVerticalHelper(layoutManager) :  OrientationHelper.createHorizontalHelper(layoutManager);
        }

        int start = orientationHelper.getStartAfterPadding();
        int end = orientationHelper.getEndAfterPadding();
        int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;

        for (int i = fromIndex; i != toIndex; i += next) {
            View child = layoutManager.getChildAt(i);
            if (child != null) {
                int childStart = orientationHelper.getDecoratedStart(child);
                int childEnd = orientationHelper.getDecoratedEnd(child);
                if (childStart < end && childEnd > start) {
                    if (completelyVisible) {
                        if (childStart >= start && childEnd <= end) {
                            return child;
                        }

                        if (acceptPartiallyVisible && partiallyVisible == null) {
                            partiallyVisible = child;
                        }
                    } else {
                        return child;
                    }
                }
            }
        }

        return partiallyVisible;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        if (enabled) {
            if (layoutManager == null) {
                layoutManager = view.getLayoutManager();
            }

            int offsetItems = 0;
            if (offsetProvider != null) {
                offsetItems = offsetProvider.getAdapterItemCount();
            }

            if (visibleThreshold == -1) {
                // Worked out once and stored: with the last visible item at 12, the first at 3 and
                // one offset item, the threshold becomes 8.
                visibleThreshold = this.findLastVisibleItemPosition(view) - this.findFirstVisibleItemPosition(view) - offsetItems;
            }

            visibleItemCount = view.getChildCount() - offsetItems;
            totalItemCount = layoutManager.getItemCount() - offsetItems;
            firstVisiblePosition = findFirstVisibleItemPosition(view);

            if (loading) {
                // A load counts as finished only once the total has grown; an unchanged count
                // keeps further requests blocked.
                if (totalItemCount > previousTotalItemCount) {
                    loading = false;
                    previousTotalItemCount = totalItemCount;
                }
            }

            // For example, with 40 items in total, 10 visible, the first visible at 27 and a
            // threshold of 5, 30 <= 32, so the next page is requested.
            if (!loading && (totalItemCount - visibleItemCount) <=
                    (firstVisiblePosition + visibleThreshold)) {
                currentPage++;
                onLoadMore(currentPage);

                loading = true;
            }
        }
    }

    public abstract void onLoadMore(int page);

    public void reset() {
        resetState(0);
    }

    /**
     * Zeroing the last total and setting loading means the next non-empty count rearms loading;
     * onLoadMore receives currentPage + 1, so after reset() the next page is 1.
     */
    public void resetState(int currentPage) {
        this.previousTotalItemCount = 0;
        this.loading = true;
        this.currentPage = currentPage;
    }
}
