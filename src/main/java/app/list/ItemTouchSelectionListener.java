/*
 * Two-call contract that brackets a single drag or swipe on a list row's holder.
 */
package app.list;

/**
 * Implemented by view holders that react to drag and swipe: SwipeCallback calls onItemSelected
 * when a touch action starts on the holder and onItemClear when it ends.
 */
public interface ItemTouchSelectionListener {
    void onItemSelected();

    void onItemClear();
}
