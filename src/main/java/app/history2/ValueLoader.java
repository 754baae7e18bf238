/*
 * Loads an object for a cache location; CachingValueLoader loads only once.
 */
package app.history2;

public interface ValueLoader {
    Object load(String cacheLocation);
}
