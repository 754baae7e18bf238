package torbetra;

import androidx.appcompat.app.s_2;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import mp.Intrinsics;

/**
 * DiffUtil callback that compares an old and a new list of short cards.
 */

public final class ShortCardDiffCallback extends DiffUtil.Callback {
    private final List oldList;
    private final List newList;

    public ShortCardDiffCallback(List oldList, List newList) {
        Intrinsics.f(oldList, "oldList");
        Intrinsics.f(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean b(int oldPosition, int newPosition) {
        s_2.a(oldList.get(oldPosition));
        throw null;
    }

    @Override
    public boolean a(int oldPosition, int newPosition) {
        return Intrinsics.b(oldList.get(oldPosition), newList.get(newPosition));
    }

    @Override
    public int d() {
        return newList.size();
    }

    @Override
    public int e() {
        return oldList.size();
    }
}
