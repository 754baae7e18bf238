/*
 * Wraps an Android SparseArray as an int-keyed map with index operators; capacity defaults to 10,
 * and setting null stores a null entry.
 */
package app.collections

import android.util.SparseArray

internal class SparseObjectMap<T> private constructor(private val values: SparseArray<T?>) {
    constructor(size: Int = 10): this(SparseArray<T?>(size))

    operator fun get(index: Int): T? = values.get(index)
    operator fun set(index: Int, value: T?) {
        values.put(index, value)
    }

}
