/*
 * Keeps an insertion-ordered set of ChangeListener callbacks and sends a change notification to
 * each one. Adding and snapshotting both lock on the set itself. Listeners are called on a copy,
 * outside the lock, so a callback can register further listeners without deadlock or concurrent
 * modification.
 */
package com.lanrilor.login;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public class ListenerRegistry implements KoinComponent {
    /**
     * LinkedHashSet keeps registration order, and a listener added twice is stored once.
     */
    private final Set listeners = new LinkedHashSet();

    public Set getListeners() {
        // Returns the live set, so other code that touches it should lock on it as this class
        // does.
        return this.listeners;
    }

    public void notifyListeners() {
        Set<ChangeListener>  toNotify;
        synchronized (this.getListeners()) {
            toNotify = CollectionsKt.toSet(this.getListeners());
        }

        Iterator iterator = toNotify.iterator();
        while(iterator.hasNext()) {
            ChangeListener listener = (ChangeListener)iterator.next();
            listener.onChanged();
        }
    }

    public void addListener(ChangeListener listener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");
        synchronized (this.getListeners()) {
            this.getListeners().add(listener);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
