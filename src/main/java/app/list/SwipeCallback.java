/*
 * ItemTouchHelper callback that turns swipes and long-press drags on RecyclerView items into
 * TouchActions calls. Each onMove reports the step to onItemMove and records the first source and
 * latest target position; when the gesture ends, clearView reports the whole move once through
 * onItemMoved and clears both. View holders that implement ItemTouchSelectionListener are told
 * when they are selected and cleared.
 */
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
     * Null outside a drag; set by onMove and reset in clearView.
     */
    private Integer dragFromPosition = null;
    private Integer dragToPosition = null;

    public SwipeCallback(TouchActions actions)
    {
        this.actions = actions;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // actionState 0 is ItemTouchHelper.ACTION_STATE_IDLE, so only the start of a swipe or drag
        // notifies the holder.
        if (actionState != 0 && viewHolder instanceof ItemTouchSelectionListener) {
            ItemTouchSelectionListener itemViewHolder = (ItemTouchSelectionListener) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir)
    {
        actions.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);
        // Restores the full opacity that onChildDraw lowers during a swipe.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchSelectionListener) {
            ItemTouchSelectionListener itemViewHolder = (ItemTouchSelectionListener) viewHolder;
            itemViewHolder.onItemClear();
        }

        // Both are set only if onMove accepted at least one step, so a long press without movement
        // reports no move.
        if (dragFromPosition != null && dragToPosition != null) {
            actions.onItemMoved(dragFromPosition, dragToPosition);
        }

        dragFromPosition = null;
        dragToPosition = null;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Grids allow dragging in all four directions (15 is UP|DOWN|LEFT|RIGHT) and no swipe;
        // lists drag up or down (3) and swipe toward start or end (48).
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
        } else {
            return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        return true;
    }

    // While swiping, the item fades out as it moves sideways.
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        // 1 is ACTION_STATE_SWIPE; alpha falls linearly with distance, so a dX of -270 on a
        // 540-wide item gives 0.5.
        if (actionState == 1) {
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Moves across view types are refused, so an item only trades places with items of its own
        // kind.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        if (dragFromPosition == null) {
            dragFromPosition = viewHolder.getAdapterPosition();
        }

        dragToPosition = target.getAdapterPosition();

        actions.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }
}
