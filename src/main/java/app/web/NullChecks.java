package app.web;

import kotlin.jvm.internal.Intrinsics;

/**
 * Functions for safety checking nullables.
 *
 */
public final class NullChecks {
    public static final NullChecks INSTANCE = new NullChecks();

    private NullChecks() {
    }

    /**
     * Check that the given value is not null.
     */
    public static final <T> T checkNotNull(T value) {
        Intrinsics.checkNotNull(value);
        return value;
    }
}
