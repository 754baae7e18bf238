package com.lanrilor.storage;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

import app.util.Logger2;

/**
 * The process-wide session data that GetSessionDataWorker reads and SetSessionDataWorker writes,
 * one bundle per name, kept in a {@link SessionData} for the life of the process.
 */
public class SessionDataStore {
    private static final SessionDataStore INSTANCE = new SessionDataStore();

    private final SessionData sessionData = new SessionData();
    private Context appContext;

    public static SessionDataStore getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            Logger2.debug("SessionDataStore", "initialized");
        }
    }

    /** The bundle stored under the name, or null; waits up to the timeout while data is being retrieved. */
    public Bundle fetchData(String name, int timeout, TimeUnit unit) throws InterruptedException {
        return sessionData.getBundle(name, timeout, unit);
    }

    /** Stores the bundle under the name; a null bundle removes the name. */
    public void storeData(Context context, String name, Bundle data) throws InterruptedException {
        initialize(context);
        sessionData.putBundle(name, data, 30, TimeUnit.SECONDS);
    }
}
