package com.lanrilor.login;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ListenerRegistry implements zr.a_2 {
    private final Set listeners = new LinkedHashSet();

    public Set getListeners() {
        return this.listeners;
    }

    public void notifyListeners() {
        Set<ChangeListener>  toNotify;
        synchronized (this.getListeners()) {
            toNotify = CollectionsKt.toSet((Iterable) this.getListeners());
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
    public yr.a_2 getKoin() {
        return zr.a_2.a_3.a(this);
    }
}
