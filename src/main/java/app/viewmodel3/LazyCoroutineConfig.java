/*
 * Builds coroutine settings on demand: main and IO contexts taken from Dispatchers, a main job
 * value that is itself the main dispatcher, and the LAZY start mode. Each value sits in a kotlin
 * Lazy, so it is computed on the first getter call and reused afterwards. The getters cast the
 * untyped Lazy values back to their declared types.
 */
package app.viewmodel3;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineStart;

import kotlin.Lazy;
import kotlin.LazyKt;

public class LazyCoroutineConfig {

    /**
     * Instance fields, so each config object computes and caches its own values once.
     */
    private final Lazy mainContext = LazyKt.lazy(() -> createMainContext());
    private final Lazy ioContext = LazyKt.lazy(() -> createIoContext());
    private final Lazy mainJob = LazyKt.lazy(() -> createMainJob());
    private final Lazy startMode = LazyKt.lazy(() -> createStartMode());

    private static final CoroutineDispatcher createMainContext() {
        return Dispatchers.getMain();
    }

    private static final CoroutineDispatcher createIoContext() {
        return Dispatchers.getIO();
    }

    private static final CoroutineStart createStartMode() {
        // With LAZY a coroutine does not run until it is started explicitly or awaited.
        return CoroutineStart.LAZY;
    }

    /**
     * Uses the same Dispatchers.getMain source as DefaultCoroutineDispatchers.getMainDispatcher.
     */
    private static final MainCoroutineDispatcher createMainJob() {
        // getMainJob therefore hands back a dispatcher, the same kind of value getMainContext
        // returns.
        return Dispatchers.getMain();
    }

    public CoroutineContext getMainContext() {
        return (CoroutineContext)mainContext.getValue();
    }

    public CoroutineContext getIoContext() {
        return (CoroutineContext) ioContext.getValue();
    }

    public CoroutineStart getStartMode() {
        return (CoroutineStart)startMode.getValue();
    }

    public CoroutineContext getMainJob() {
        return (CoroutineContext)mainJob.getValue();
    }
}
