package com.lanrilor.core;

/**
 * Preconditions. Checks and throws if an argument is null or empty.
 */
public abstract class Preconditions2 {
    /**
     * Throws IllegalArgumentException, not NullPointerException, for a null argument.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Argument can not be null.");
        }
    }

    /**
     * Only null and "" fail; whitespace-only strings pass.
     */
    public static void checkNotEmpty(String obj) {
        checkNotNull(obj);
        if ("".equals(obj)) {
            throw new IllegalArgumentException("Argument can not be empty.");
        }
    }
}
