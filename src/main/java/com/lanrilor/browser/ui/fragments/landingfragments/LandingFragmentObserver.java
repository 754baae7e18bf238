/*
 * Lets a Kotlin one-argument function act as a LiveData Observer by calling it with every new
 * value. Equality and hash code come from the wrapped function alone. As a result, this wrapper
 * equals any Observer that is also a FunctionAdapter and holds an equal function.
 */
package com.lanrilor.browser.ui.fragments.landingfragments;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Function;

final class LandingFragmentObserver implements Observer, FunctionAdapter {
    private final Function1 callback;

    LandingFragmentObserver(Function1 function) {
        this.callback = function;
    }

    @Override
    public final void onChanged(Object p1) {
        // Each change is forwarded as is; null values reach the function too.
        this.callback.invoke(p1);
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.callback;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to objects that are both an Observer and a FunctionAdapter.
        if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        // Kept in step with equals, which depends only on the delegate.
        return this.getFunctionDelegate().hashCode();
    }
}
