/*
 * Lets a coroutine scope be closed like any AutoCloseable, and closing it cancels the work started
 * in it.
 */
package app.viewmodel2;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one coroutine context fixed at construction; close() cancels the job of that same context.
 */
public final class CloseableCoroutineScope implements AutoCloseable, CoroutineScope {
    private final CoroutineContext context;

    public CloseableCoroutineScope(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "coroutineContext");
        this.context = coroutineContext;
    }

    @Override
    public void close() {
        // Passing null as the cause cancels the context's Job with a default
        // CancellationException, and children launched in the scope are cancelled with it.
        JobKt.cancel(getCoroutineContext(), (java.util.concurrent.CancellationException) null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }
}
