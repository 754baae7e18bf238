package com.lanrilor.browser.ui;

import androidx.lifecycle.Observer;

import lp.l_2;

import mp.k_2;
import kotlin.jvm.internal.Intrinsics;

import yo.f_2;

/**
 * Adapts a function to an Observer. Equality and hash go by the wrapped function, so two wrappers
 * of one function match.
 */
final class LambdaObserver implements Observer, k_2 {
    private final l_2 function;

    LambdaObserver(l_2 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object p1) {
        this.function.invoke(p1);
    }

    @Override
    public final f_2<?> a() {
        return this.function;
    }

    @Override
    public final boolean equals(Object obj) {
        // The other object must implement both interfaces to be equal.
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
