package com.lanrilor.sdk.context;

public abstract class SDKContextHolder {

    private static volatile SDKContext instance = null;
    private static ContextProvider factory = new DefaultContextFactory();


    public static synchronized void clearInstance() {
        synchronized (SDKContextHolder.class) {
            instance = null;
        }
    }

    public static SDKContext getInstance() {
        if (instance == null) {
            synchronized (SDKContextHolder.class) {
                if (instance == null) {
                    instance = factory.getContext();
                }
            }
        }

        return instance;
    }

    public static synchronized void setFactory(ContextProvider factory) {
        synchronized (SDKContextHolder.class) {
            instance = null;
            SDKContextHolder.factory = factory;
        }
    }
}
