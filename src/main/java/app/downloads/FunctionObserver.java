/*
 * Adapts a Kotlin one-argument function into a LiveData Observer that passes each new value
 * straight to the function. Equality and hash code follow the wrapped function, so two wrappers
 * around one function compare equal.
 */
package app.downloads;

import androidx.lifecycle.Observer;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() { return function; }

    @Override
    public final void onChanged(Object obj) { function.invoke(obj); }

    @Override
    public final boolean equals(Object obj) {
        // An object matches only if it is both an Observer and a FunctionAdapter and its delegate
        // equals this one's.
        if (obj instanceof Observer && (obj instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() { return getFunctionDelegate().hashCode(); }
}
