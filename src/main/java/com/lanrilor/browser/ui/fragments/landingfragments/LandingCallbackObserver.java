package com.lanrilor.browser.ui.fragments.landingfragments;

import androidx.lifecycle.Observer;

import lp.l_2;

import mp.k_2;
import kotlin.jvm.internal.Intrinsics;

import yo.f_2;

/**
 * Wraps a function as an Observer. Equality and hash follow the wrapped function, so wrappers of
 * the same function compare equal.
 */
final class LandingCallbackObserver implements Observer, k_2 {
    private final l_2 callback;

    LandingCallbackObserver(l_2 function) {
        this.callback = function;
    }

    @Override
    public final void onChanged(Object p1) {
        this.callback.invoke(p1);
    }

    @Override
    public final f_2<?> a() {
        return this.callback;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to objects that are both an Observer and a k_2.
        if (!(obj instanceof Observer) || !(obj instanceof k_2)) {
            return false;
        }
        return Intrinsics.areEqual(a(), ((k_2) obj).a());
    }

    @Override
    public final int hashCode() {
        return this.a().hashCode();
    }
}
