/*
 * Receives drag moves and swipes, by adapter position, as SwipeReorderCallback reports them.
 */
package app.browser.util2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface ItemMoveCallback {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(@NonNull RecyclerView bookmarkListRecyclerView ,int position);

}
