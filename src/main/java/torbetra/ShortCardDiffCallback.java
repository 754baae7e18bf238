/*
 * Gives DiffUtil the sizes of two card lists and compares entries by position. Content equality
 * uses equals.
 */
package torbetra;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * DiffUtil callback that compares an old and a new list of short cards.
 */

public final class ShortCardDiffCallback extends DiffUtil.Callback {
    /**
     * The lists are held by reference, not copied, so they must not change while calculateDiff
     * runs.
     */
    private final List oldList;
    private final List newList;

    public ShortCardDiffCallback(List oldList, List newList) {
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        CardModel oldCard = (CardModel) oldList.get(oldPosition);
        throw null;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the old
        // item.
        return Intrinsics.areEqual(oldList.get(oldPosition), newList.get(newPosition));
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
