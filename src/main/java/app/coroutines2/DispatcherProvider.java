/*
 * Supplies shared kotlinx.coroutines settings: the IO dispatcher, the main dispatcher as a
 * coroutine context, and a start mode. Each is held in a Kotlin Lazy, so Dispatchers is read only
 * on the first getter call and that same object is returned afterwards.
 */
package app.coroutines2;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineStart;

import kotlin.Lazy;
import kotlin.LazyKt;

public class DispatcherProvider {

	private final Lazy defaultDispatcher = LazyKt.lazy(() -> createDefaultDispatcher());

	private final Lazy ioDispatcher = LazyKt.lazy(() -> createIoDispatcher());

	private final Lazy mainContext = LazyKt.lazy(() -> createMainJob());

	private final Lazy startMode = LazyKt.lazy(() -> createLazyStart());

	private static final CoroutineDispatcher createDefaultDispatcher() {
		return Dispatchers.getDefault();
	}

	private static final CoroutineDispatcher createIoDispatcher() {
		return Dispatchers.getIO();
	}

	private static final MainCoroutineDispatcher createMainJob() {
		return Dispatchers.getMain();
	}

	private static final CoroutineStart createLazyStart() {
		return CoroutineStart.LAZY;
	}

	public CoroutineContext getIoDispatcher() {
		return (CoroutineContext) ioDispatcher.getValue();
	}

	/**
	 * Always CoroutineStart.LAZY, under which a coroutine does not run at launch but only once it
	 * is started, joined or awaited.
	 */
	public CoroutineStart getStartMode() {
		return (CoroutineStart) startMode.getValue();
	}

	public CoroutineContext getMainContext() {
		return (CoroutineContext) mainContext.getValue();
	}
}
