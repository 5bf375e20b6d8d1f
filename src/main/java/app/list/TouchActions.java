/*
 * Receives a drag step, a swipe, and a finished move from a touch callback.
 */
package app.list;

public interface TouchActions
{
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);

    void onItemMoved(int fromPosition, int toPosition);
}
