/*
 * Holds closeables under string keys and closes them when the registry itself is closed. Adding
 * under an existing key closes the replaced entry, and adding after close() closes the new one at
 * once. The volatile flag allows a quick check outside the lock, while map access happens under
 * the lock.
 */
package app.viewmodel2;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CloseableRegistry {
    private volatile boolean closed;
    private final Object lock = new Object();
    private final Map closeables = new LinkedHashMap();
    private final Set closeableSet = new LinkedHashSet();

    public static final void closeResource(CloseableRegistry registry, AutoCloseable closeable) {
        registry.closeQuietly(closeable);
    }

    public static final Set getCloseableSet(CloseableRegistry registry) {
        return registry.closeableSet;
    }

    public static final Map getCloseables(CloseableRegistry registry) {
        return registry.closeables;
    }

    private final void closeQuietly(AutoCloseable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (Exception exception) {
                // A failure while closing is rethrown wrapped, so inside close() one failing entry
                // stops the remaining ones from being closed.
                throw new RuntimeException(exception);
            }
    }

    public final void addCloseable(String key, AutoCloseable closeable) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(closeable, "closeable");
        if (closed) {
            closeQuietly(closeable);
            return;
        }
        AutoCloseable autoCloseable = null;
        synchronized (lock) {
            autoCloseable = (AutoCloseable) getCloseables(this).put(key, closeable);
        }
        // The replaced value is closed outside the lock; it is null when the key was new, which
        // closeQuietly ignores.
        closeQuietly(autoCloseable);
    }

    public final void close() {
        // Calls after the first one return at once.
        if (closed)
            return;
        closed = true;
        Object lock = this.lock;
        synchronized (lock) {
            for (AutoCloseable closeable : (Collection<AutoCloseable>) getCloseables(this).values())
                closeResource(this, closeable);
            for (AutoCloseable autoCloseable : (Set<AutoCloseable>) getCloseableSet(this))
                closeResource(this, autoCloseable);
            // Only the set is cleared; keyed entries stay readable through getCloseable after
            // closing.
            getCloseableSet(this).clear();
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    public final AutoCloseable getCloseable(String key) {
        AutoCloseable autoCloseable;
        Intrinsics.checkNotNullParameter(key, "key");
        Object lock = this.lock;
        synchronized (lock) {
            autoCloseable = (AutoCloseable) getCloseables(this).get(key);
        }
        return autoCloseable;
    }
}
