/*
 * Copies entries from a map or from another CreationExtras into its own map, then lets callers
 * read and write typed values by key.
 */
package app.viewmodel

public class MutableCreationExtras : CreationExtras {

    public constructor(initialExtras: Map<Key<*>, Any?>) : super() {
        extras.putAll(initialExtras)
    }

    @JvmOverloads
    public constructor(initialExtras: CreationExtras = CreationExtras.Empty) : this(initialExtras.extras)


    override fun <T> get(key: Key<T>): T? {
        // The cast is unchecked, so a value stored with a mismatched type fails only where the
        // caller uses it.
        @Suppress("UNCHECKED_CAST")
        return extras[key] as T?
    }


    public operator fun <T> set(key: Key<T>, t: T?) {
        extras[key] = t
    }
}
