/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package com.lanrilor.sdk.context;

public abstract class ContextBase {
    public ContextBase() {
    }
}
