/*
 * Hooks for the start and end of a drag, a per-row swipe permission, and custom drawing of a row
 * while it moves.
 */
package app.browser.util2;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeCallbacks {
    void onDragStarted();
    void onDragEnded();
    boolean canSwipe(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) ;


}
