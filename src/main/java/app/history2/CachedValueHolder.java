/*
 * Subclasses name a store, and getCachedValue loads it once through a caching loader owned by this
 * holder.
 */
package app.history2;

public abstract class CachedValueHolder {
    private ValueLoader cache = new CachingValueLoader();

    protected abstract String getStoreName();

    protected Object getCachedValue() {
        return cache.load(getStoreName());
    }
}
