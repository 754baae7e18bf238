package app.viewmodel2;

import app.coroutines.i0_2;
import app.coroutines.r1_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one coroutine context fixed at construction; close() hands that same context to r1_2.f.
 */
public final class CloseableCoroutineScope implements AutoCloseable, i0_2 {
    private final kotlin.coroutines.d_2 context;

    public CloseableCoroutineScope(kotlin.coroutines.d_2 coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "coroutineContext");
        this.context = coroutineContext;
    }

    @Override
    public void close() {
        r1_2.f(getCoroutineContext(), null, 1, null);
    }

    @Override
    public kotlin.coroutines.d_2 getCoroutineContext() {
        return this.context;
    }
}
