package app.list;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback
{
    private final TouchActions actions;
    /**
     * Null while no drag is in progress. Both are set during moves and cleared after the drag is
     * reported.
     */
    private Integer dragFromPosition = null;
    private Integer dragToPosition = null;

    public SwipeCallback(TouchActions actions)
    {
        this.actions = actions;
    }

    @Override
    public void A(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // Action state 0 does not notify the holder, and super runs afterwards either way.
        if (actionState != 0 && viewHolder instanceof ItemTouchSelectionListener) {
            ItemTouchSelectionListener itemViewHolder = (ItemTouchSelectionListener) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.A(viewHolder, actionState);
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int swipeDir)
    {
        actions.onItemSwiped(viewHolder.m());
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.c(recyclerView, viewHolder);
        // Restores the alpha that the swipe fade may have lowered.
        viewHolder.a.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchSelectionListener) {
            ItemTouchSelectionListener itemViewHolder = (ItemTouchSelectionListener) viewHolder;
            itemViewHolder.onItemClear();
        }

        // Reports the whole drag once, from the first start position to the last target.
        if (dragFromPosition != null && dragToPosition != null) {
            actions.onItemMoved(dragFromPosition, dragToPosition);
        }

        dragFromPosition = null;
        dragToPosition = null;
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grid layouts and other layouts get different flag values.
            return ItemTouchHelper.Callback.t(15, 0);
        } else {
            return ItemTouchHelper.Callback.t(3, 48);
        }
    }

    @Override
    public boolean q()
    {
        return true;
    }

    @Override
    public boolean r()
    {
        return true;
    }

    // While swiping, the item fades out as it moves sideways.
    @Override
    public void u(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        if (actionState == 1) {
            // Example: dX -150 on a 600-wide item gives alpha 0.75, and the alpha reaches 0 at the
            // full width.
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.a.getWidth();
            viewHolder.a.setAlpha(alpha);
            viewHolder.a.setTranslationX(dX);
        } else {
            super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Moves between holders whose values differ are refused.
        if (viewHolder.p() != target.p()) {
            return false;
        }

        // Only the first step sets the start, so it stays the origin of the drag.
        if (dragFromPosition == null) {
            dragFromPosition = viewHolder.m();
        }

        dragToPosition = target.m();

        actions.onItemMove(viewHolder.m(), target.m());

        return true;
    }
}
