package app.browser.util2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes ItemTouchHelper drag and swipe events to an ItemMoveCallback.
 */
public final class SwipeReorderCallback extends ItemTouchHelper.SimpleCallback {

    private final ItemMoveCallback listener;
    private final RecyclerView recyclerView;

    public SwipeReorderCallback(@NonNull RecyclerView bookmarkListRecyclerView, @NonNull ItemMoveCallback itemMoveCallback, int dragDirections, int swipeDirections) {
        super(dragDirections, swipeDirections);
        this.recyclerView = bookmarkListRecyclerView;
        this.listener = itemMoveCallback;
    }

    /**
     * Called when a ViewHolder is swiped by the user; reports its position to the listener.
     *
     * @param viewHolder The ViewHolder which has been swiped by the user.
     * @param direction  The direction to which the ViewHolder is swiped.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Reports the RecyclerView given to the constructor, not the one ItemTouchHelper is
        // attached to; the swipe direction is not passed on.
        listener.onItemSwiped(this.recyclerView, viewHolder.getAdapterPosition());
    }


    /**
     * Called when the dragged item should move to the position of {@code target}.
     * Items of different view types are not moved.
     *
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param viewHolder   The ViewHolder which is being dragged by the user.
     * @param target       The ViewHolder over which the currently active item is being
     *                     dragged.
     * @return True if the move was passed on to the listener.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The listener's result is ignored; true is returned whenever the view types match.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
}
