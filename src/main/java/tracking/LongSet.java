/*
 * Small set of longs held in an array in insertion order, with linear-time lookup and removal;
 * capacity starts at 2 and grows on demand.
 */
package tracking;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class LongSet {

    private long[] values = new long[2];
    private int size = 0;

    public final boolean addIfAbsent(long value) {
        if (!contains(value)) {
            // New values are appended at index size, so insertion order is kept.
            put(size, value);
            return true;
        } else {
            return false;
        }
    }

    // Same as addIfAbsent
    public final boolean offer(long element) {
        return addIfAbsent(element);
    }

    public final void clear() {
        // Only the size is reset; old slots keep their values but are no longer searched.
        size = 0;
    }

    public final boolean contains(long value) {
        int currentSize = size;
        for (int i = 0; i < currentSize; ++i) {
            if (this.values[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * There is no check against size: an index at or past size() but inside the array returns a
     * stale or zero slot instead of failing.
     */
    public final long get(int index) {
        return values[index];
    }

    public final int size() {
        return size;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final boolean remove(long value) {
        int currentSize = size;
        for (int i = 0; i < currentSize; ++i) {
            if (value == get(i)) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }

    // Same as remove
    public final boolean removeValue(long element) {
        return remove(element);
    }

    // Shifts the following elements down by one
    public final boolean removeAt(int index) {
        if (index < size) {
            int lastIndex = size - 1;
            // Shifts left, so with [5,7,9] removeAt(0) leaves [7,9] and a stale 9 past the end.
            for (int i = index; i < lastIndex; ++i) {
                long[] array = this.values;
                array[i] = array[i + 1];
            }
            size--;
            return true;
        } else {
            return false;
        }
    }

    // Grows the backing array when needed
    public final void put(int index, long element) {
        if (index >= values.length) {
            // Growth takes the larger of index+1 and double the length: length 2 with put(2) grows
            // to 4, and length 4 with put(10) grows to 11.
            long[] newValues = Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
            Intrinsics.checkNotNullExpressionValue(newValues, "copyOf(this, newSize)");
            this.values = newValues;
        }
        this.values[index] = element;
        // Writing past size raises size to index+1; put does not check for duplicates.
        if (index >= size) {
            size = index + 1;
        }
    }
}
