/*
 * Exposes one private Object instance that callers can compare against by identity.
 */
package app.nordelia;

import org.jetbrains.annotations.NotNull;

public abstract class Sentinel {

    @NotNull
    private static final Object SENTINEL = new Object();

    @NotNull
    public static final Object getSentinel() {
        return SENTINEL;
    }

}
