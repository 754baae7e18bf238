package com.lanrilor.browser.ui.views;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.util2.ItemMoveCallback;
import app.browser.util2.SwipeCallbacks;

/**
 * An ItemTouchHelper callback which handles swipe/move of items; items can only be moved
 * over items of the same view type.
 * Item view holders can implement {@link SwipeCallbacks}
 * to customize the behavior of item swipe/move.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final RecyclerView recyclerView;
    private final ItemMoveCallback listener;

    public ItemTouchCallback(ItemMoveCallback listener, RecyclerView recyclerView) {
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Holders that report themselves as not movable get IDLE for both arguments, and the cases
        // below are skipped.
        if (viewHolder instanceof SwipeCallbacks &&
                !((SwipeCallbacks) viewHolder).canSwipe(recyclerView, viewHolder)) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.ACTION_STATE_IDLE);
        }

        // When the layout manager is a GridLayoutManager, all four directions go in the first argument and IDLE
        // goes in the second. Otherwise up/down go first and left/right go second.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    ItemTouchHelper.ACTION_STATE_IDLE);
        }

        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                        RecyclerView.ViewHolder source,
                        RecyclerView.ViewHolder target) {
        // Holders that differ in view type are never moved over each other. Otherwise the listener gets
        // both adapter positions, source first.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The listener gets the RecyclerView given to the constructor, not one supplied per event.
        listener.onItemSwiped(recyclerView, viewHolder.getAdapterPosition());
    }


    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first, so the default cleanup happens before the holder's own onDragEnded.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof SwipeCallbacks) {
            ((SwipeCallbacks) viewHolder).onDragEnded();
        }
    }

    @Override
    public void onChildDraw(Canvas c,
                             RecyclerView recyclerView,
                             RecyclerView.ViewHolder viewHolder,
                             float dX,
                             float dY,
                             int actionState,
                             boolean isCurrentlyActive) {
        // SwipeCallbacks holders do all their own drawing, and super.onChildDraw is then skipped.
        if (viewHolder instanceof SwipeCallbacks) {
            ((SwipeCallbacks) viewHolder)
                    .onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // onDragStarted fires only for non-idle states, and before super.onSelectedChanged runs.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof SwipeCallbacks) {
            ((SwipeCallbacks) viewHolder).onDragStarted();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
