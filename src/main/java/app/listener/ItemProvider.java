/*
 * A Kotlin Function0 that, when invoked, asks the factory for the item at the captured position
 * and returns the factory's Unit result.
 */
package app.listener;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ItemProvider implements Function0 {

    final ItemFactory listener;
    final int position;

    @Override
    public Unit invoke() {
        return this.listener.getItem(this.position);
    }

    public ItemProvider(ItemFactory listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public interface ItemFactory {
        Unit getItem(int position);
    }
}
