package com.lanrilor.sdk.context;

public interface ContextProvider {

    public SDKContext getContext();
}
