/*
 * Caches a Bundle for one named storage and moves loads and saves through a worker. The
 * constructor reflectively gets a Context from the one passed in and holds it weakly. It also
 * builds a handler on the given Looper whose callback caches the returned Bundle and releases
 * every waiting latch. requestSync asks the worker for the Bundle. waitForBundle queues a latch,
 * blocks until that callback or a timeout, then returns whatever is cached. storeBundle hands the
 * Bundle to the worker and updates the cache at once.
 */
package com.lanrilor.storage;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import loader.CharCursor;
import app.loader.KeyState;
import app.loader.SecureSeed;
import loader.StringDecoder;
import app.loader.Transform;

public class SessionDataStorage {
    /**
     * Latest Bundle, either loaded by the worker or stored locally; it is null until one of those
     * happens. Being atomic lets callers on any thread read it while the handler thread writes it.
     */
    private final AtomicReference<Bundle> cachedBundle = new AtomicReference<>();

    /**
     * Holds one latch for each waitForBundle call that is still blocked; each result delivered by
     * the handler drains the whole queue.
     */
    private final ConcurrentLinkedQueue<CountDownLatch> pendingLatches = new ConcurrentLinkedQueue<>();
    /**
     * Held weakly so this object does not keep the Context alive; once it is collected, get()
     * returns null and that null is what reaches the worker and the receiver.
     */
    private final WeakReference<Context> contextRef;
    private final SessionDataStorageWorker.WorkerResultHandler handler;
    private final String storageName;


    public SessionDataStorage(Context appContext, String name, Looper looper) throws Throwable {
        storageName = name;
        // Decodes a method name at runtime and invokes it reflectively on the given context
        Class<?> contextClass = Class.forName(StringDecoder.decode("", (short) (KeyState.resolveHash() ^ 0x45b6),
                (short) (KeyState.resolveHash() ^ 0x3483)));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        short key = (short) (SecureSeed.nextInt() ^ 0xffffaed9);
        int[] codePoints = new int[21];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int code = cursor.next();
            Transform transform = Transform.of(code);
            // Each output code point is the input value minus the key plus its position, so the
            // subtracted amount grows by one per character.
            codePoints[length] = transform.fromValue(transform.toValue(code) - (key + length));
            length++;
        }
        // The method is looked up with no parameter types and invoked on appContext with no
        // arguments; its result is cast to Context.
        Method method = contextClass.getMethod(new String(codePoints, 0, length), parameterTypes);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(appContext, arguments);
        } catch (InvocationTargetException e) {
            // Unwrapping the cause makes a failure inside the invoked method surface as itself
            // rather than as a reflection wrapper.
            throw e.getCause();
        }
        WeakReference<Context> contextWeakReference = new WeakReference<>((Context) result);
        contextRef = contextWeakReference;
        // Callbacks run on the supplied Looper's thread, so the cache update and latch release
        // happen there, not on the caller's thread.
        handler = new SessionDataStorageWorker.WorkerResultHandler(looper) {
            @Override
            protected void onResult(String key, Bundle bundle) {
                SessionDataStorage.deliverBundle(SessionDataStorage.this, bundle);
            }
        };
    }

    static void deliverBundle(SessionDataStorage session, Bundle bundle) {
        session.handleResult(bundle);
    }

    /**
     * A null bundle keeps the previous cache but still wakes the waiters, so they return the old
     * or null value right away instead of waiting out their timeout.
     */
    private void handleResult(Bundle bundle) {
        if (bundle != null) {
            setCachedBundle(bundle);
        }
        while (!pendingLatches.isEmpty()) {
            CountDownLatch latch = pendingLatches.poll();
            // poll can return null if another thread empties the queue between the isEmpty check
            // and the poll.
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public boolean requestSync() {
        SessionDataStorageWorker.requestBundle(contextRef.get(), storageName, handler);
        return true;
    }

    public Bundle getCachedBundle() {
        return cachedBundle.get();
    }

    /**
     * The boolean from await is ignored, so a timeout and a delivered result both end in returning
     * the current cache, which may be null; timeoutMillis is read in the given unit.
     */
    public Bundle waitForBundle(int timeoutMillis, TimeUnit unit) {
        try {
            CountDownLatch latch = new CountDownLatch(1);
            if (requestSync()) {
                pendingLatches.add(latch);
                latch.await(timeoutMillis, unit);
            }
            return getCachedBundle();
        } catch (Throwable thrown) {
            // Checked exceptions such as InterruptedException leave this method unwrapped,
            // although it declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A cached Bundle answers true at once; otherwise the answer comes from the receiver's
     * schedule check for the held Context.
     */
    public boolean hasBundle() {
        if (cachedBundle.get() != null) {
            return true;
        }
        else {
            return SessionDataStorageWorkerReceiver.isScheduled(contextRef.get());
        }
    }

    public void setCachedBundle(Bundle bundle) {
        cachedBundle.set(bundle);
    }

    /**
     * The cache is set straight after the hand-off, not after the worker confirms, so
     * getCachedBundle returns the new value immediately.
     */
    public boolean storeBundle(Bundle bundle) {
        SessionDataStorageWorker.saveBundle(contextRef.get(), storageName, bundle);
        setCachedBundle(bundle);
        return true;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as an unchecked type, so the compiler asks for no throws
        // clause; the return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
