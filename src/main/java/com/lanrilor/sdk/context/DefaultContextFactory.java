/*
 * Implements ContextProvider by returning a new SDKContextImpl from each getContext call.
 */
package com.lanrilor.sdk.context;

public class DefaultContextFactory implements ContextProvider {
    public DefaultContextFactory() {
    }

    @Override
    public SDKContext getContext() {
        return new SDKContextImpl();
    }
}
