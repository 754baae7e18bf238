/*
 * create always returns null and never builds an instance.
 */
package com.lanrilor.sdk;

public abstract class NullFactory {
    public static NullFactory create() {
        return null;
    }
}
