package app.viewmodel2;

import app.coroutines.j2_2;
import app.coroutines.v0_2;

import kotlin.NotImplementedError;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class ScopeFactory {
    public static final CloseableCoroutineScope createScope() {
        kotlin.coroutines.d_2 context;
        // If v0_2.c().I0() throws either listed error, the scope starts from EmptyCoroutineContext
        // instead.
        try {
            context = v0_2.c().I0();
        } catch (NotImplementedError | IllegalStateException e) {
            context = EmptyCoroutineContext.a;
        }
        return new CloseableCoroutineScope(context.plus(j2_2.b(null, 1, null)));
    }
}
