package app.viewmodel3;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Default implementation of {@link CoroutineDispatchers}.
 */
public final class DefaultCoroutineDispatchers implements CoroutineDispatchers {

    @Override
    public CoroutineDispatcher getMainDispatcher() {
        // Each call asks Dispatchers again; nothing is cached in this class.
        return Dispatchers.getMain();
    }

    @Override
    public CoroutineDispatcher getIoDispatcher() {
        return Dispatchers.getIO();
    }
}
