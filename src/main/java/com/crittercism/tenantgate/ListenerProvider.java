/*
 * Holds at most one refresh-token listener in an AtomicReference and delivers its three callbacks
 * on the outgoing executor. Each notify method reads the listener at call time and then submits a
 * task that calls the matching callback, or only logs when there was no listener. As a result,
 * callbacks never run on the caller's thread. A listener set or cleared after a notify call does
 * not change who receives that notification.
 */
package com.crittercism.tenantgate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ListenerProvider does the work of notifying the current listener, and also holds it as a reference
 * so that TenantGate can access the listener regardless of notification status
 */
public class ListenerProvider {
    private final ExecutorService outgoingExecutor;

    public ListenerProvider(ExecutorService outgoingExecutor) {
        this.outgoingExecutor = outgoingExecutor;
    }

    private final AtomicReference<CrittercismTenantGate.IRefreshTokenListener> listenerReference =
            new AtomicReference<CrittercismTenantGate.IRefreshTokenListener>();

    public void notifyHardFailure() {
        TenantGateLogger.d("Preparing to notify listeners of hard failure");

        final CrittercismTenantGate.IRefreshTokenListener currentListener = listenerReference.get();
        // The task is submitted even with no listener; in that case it only logs "no listener to
        // notify".
        outgoingExecutor.submit(new Runnable() {
            @Override
            public void run() {
                TenantGateLogger.d("Notifying listeners of hard failure");
                if (currentListener != null) {
                    currentListener.hardFailTenant();
                } else {
                    TenantGateLogger.d("no listener to notify");
                }
            }
        });
    }

    public void notifyListener(final String refreshToken) {
        TenantGateLogger.d("Preparing to notify listeners of refresh token");

        // The listener is read now, before the notification runs on the outgoing executor.
        final CrittercismTenantGate.IRefreshTokenListener currentListener = listenerReference.get();
        outgoingExecutor.submit(new Runnable() {
            @Override
            public void run() {
                TenantGateLogger.d("Notifying listeners");
                if (currentListener != null) {
                    currentListener.receiveRefreshToken(refreshToken);
                } else {
                    TenantGateLogger.d("no listener to notify");
                }
            }
        });
    }

    public void notifySoftFailure() {
        TenantGateLogger.d("Preparing to notify listeners of soft failure");

        final CrittercismTenantGate.IRefreshTokenListener currentListener = listenerReference.get();
        // Notifications run in the order the executor takes them, so a soft failure queued after a
        // token is not reordered by this class.
        outgoingExecutor.submit(new Runnable() {
            @Override
            public void run() {
                TenantGateLogger.d("Notifying listeners of soft failure");
                if (currentListener != null) {
                    currentListener.softFailTenant();
                } else {
                    TenantGateLogger.d("no listener to notify");
                }
            }
        });
    }

    /**
     * This is the only way to empty the reference, because setListener ignores null.
     */
    public void clearListener() {
        listenerReference.set(null);
    }

    /**
     * A null argument leaves the current listener in place rather than clearing it.
     */
    public void setListener(CrittercismTenantGate.IRefreshTokenListener l) {
        if (l != null) {
            listenerReference.set(l);
        }
    }
}
