/*
 * Loads a serialized object from a file once per loader and then keeps returning it.
 * Double-checked locking on a volatile flag means only calls made before the first load finishes
 * take the lock.
 */
package app.history2;

import app.serial.FileObjectStore;
import app.state.AppState;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CachingValueLoader implements ValueLoader {

    /**
     * Static, so every loader shares one lock and first loads run one at a time across all
     * instances.
     */
    private static final Lock lock = new ReentrantLock();
    /**
     * Returned as is until the first load finishes. After that it holds whatever the store
     * returned, and any location passed in later calls is ignored.
     */
    private Object value = new Object();
    private volatile boolean loaded;

    private boolean isLoaded() {
        return loaded;
    }

    private void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public Object load(final String cacheLocation) {
        if (!this.isLoaded()) {
            lock.lock();
            try {
                if (!this.isLoaded()) {
                    value = FileObjectStore.loadSerializable(cacheLocation, AppState.getInstance().getContext());
                    this.setLoaded(true);
                }
            } finally {
                lock.unlock();
            }
        }
        return value;
    }
}
