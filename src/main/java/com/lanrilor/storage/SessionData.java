/*
 * Holds a Bundle of session data behind a ReentrantLock and lets readers and writers wait, up to a
 * timeout, while a retrieval is in progress. startDataRetrieval raises the retrieving flag.
 * finishDataRetrieval replaces the whole Bundle, clears the flag and wakes every waiter. getBundle
 * and putBundle each wait first and then read or change one key under the lock.
 */
package com.lanrilor.storage;

import android.os.Bundle;

import app.util.Logger2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread-safe storage for session data.
 */
class SessionData {

    private Bundle data;
    /**
     * True between startDataRetrieval and finishDataRetrieval. It is read and written only while
     * the lock is held.
     */
    private boolean retrieving;
    private ReentrantLock lock;
    private Condition dataRetrieved;
    SessionData() {
        data = new Bundle();
        retrieving = false;
        lock = new ReentrantLock();
        dataRetrieved = lock.newCondition();
    }

    /**
     * Waits at most once, for up to the timeout. The result is true when no retrieval is running,
     * and await returns false if the time ran out. await releases the lock while waiting and
     * reacquires it before returning.
     */
    private boolean waitForRetrieval(int timeout, TimeUnit unit) throws InterruptedException {
        Logger2.debug("SessionData", "waitForRetrieval");

        boolean result = true;
        try {
            lock.lock();

            if (retrieving) {
                Logger2.debug("SessionData", "waitForRetrieval: waiting for data retrieval");
                result = dataRetrieved.await(timeout, unit);
                Logger2.debug("SessionData", "waitForRetrieval: data retrieved=" + result);
            }
        }
        finally {
            lock.unlock();
        }

        return result;
    }

    void startDataRetrieval() {
        try {
            lock.lock();
            retrieving = true;
        }
        finally {
            lock.unlock();
        }
    }

    Bundle getDataCopy() {
        try {
            lock.lock();
            // Returns a new Bundle with the same mappings, so callers adding or removing keys do
            // not alter the stored one.
            return new Bundle(data);
        }
        finally {
            lock.unlock();
        }
    }

    void finishDataRetrieval(Bundle data) {
        Logger2.debug("SessionData", "finishDataRetrieval");

        try {
            lock.lock();
            // The caller's Bundle itself becomes the stored data, so later putBundle calls modify
            // that object.
            this.data = data;
            retrieving = false;
            // signalAll wakes every thread blocked in waitForRetrieval, not just one.
            dataRetrieved.signalAll();
        }
        finally {
            lock.unlock();
        }
    }

    Bundle getBundle(String key, int timeout, TimeUnit unit) throws InterruptedException {
        Bundle result = null;
        // The wait result is ignored, so after a timeout the read proceeds on whatever data
        // currently holds.
        waitForRetrieval(timeout, unit);

        try {
            lock.lock();
            Bundle another = data.getBundle(key);
            if (another != null) {
                // A missing key yields null. Otherwise the nested Bundle is copied so the caller
                // cannot change the stored mappings.
                result = new Bundle(another);
            }
        }
        finally {
            lock.unlock();
        }

        return result;
    }

    boolean hasData() {
        try {
            lock.lock();
            return !data.isEmpty();
        }
        finally {
            lock.unlock();
        }
    }

    void putBundle(String key, Bundle value, int timeout, TimeUnit unit) throws InterruptedException {
        // As in getBundle, the write goes ahead even if the wait timed out.
        waitForRetrieval(timeout, unit);

        try {
            lock.lock();
            // A null value removes the key instead of storing null.
            if (value == null) {
                data.remove(key);
            }
            else {
                data.putBundle(key, value);
            }
        }
        finally {
            lock.unlock();
        }
    }

}
