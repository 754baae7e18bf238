/*
 * Stores keyed extras in a map that subclasses fill in. Equality, hashing and the string form all
 * depend only on that map, so any two instances with the same entries are equal whatever their
 * class. Empty answers null for every key.
 */
package app.viewmodel

public abstract class CreationExtras {
    internal val extras: MutableMap<Key<*>, Any?> = mutableMapOf()

    public interface Key<T>

    public abstract operator fun <T> get(key: Key<T>): T?

    public object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? = null
    }

    override fun toString(): String {
        return "CreationExtras(extras=${extras})"
    }

    override fun equals(other: Any?): Boolean {
        return other is CreationExtras && this.extras == other.extras
    }

    override fun hashCode(): Int {
        return this.extras.hashCode()
    }

    public companion object
}
