/*
 * Message filter that accepts every class passed, including null.
 */
package com.lanrilor.net;

public final class AcceptAllClassFilter implements MessageFilter {
    @Override
    public boolean accepts(Class clazz) {
        return true;
    }
}
