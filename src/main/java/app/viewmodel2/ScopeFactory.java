/*
 * Builds a closeable coroutine scope that runs on the main immediate dispatcher when one is
 * available.
 */
package app.viewmodel2;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import kotlin.NotImplementedError;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class ScopeFactory {
    public static final CloseableCoroutineScope createScope() {
        CoroutineContext context;
        // If Dispatchers.getMain().getImmediate() throws either listed error, the scope starts from EmptyCoroutineContext
        // instead.
        try {
            context = Dispatchers.getMain().getImmediate();
        } catch (NotImplementedError | IllegalStateException e) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        // A SupervisorJob with no parent lets one child's failure leave its siblings running, and
        // it gives close() a Job to cancel.
        return new CloseableCoroutineScope(context.plus(SupervisorKt.SupervisorJob(null)));
    }
}
