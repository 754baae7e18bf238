package app.viewmodel3;

import app.coroutines.h0_2;
import app.coroutines.v0_2;

/**
 * Default implementation of {@link CoroutineDispatchers}.
 */
public final class DefaultCoroutineDispatchers implements CoroutineDispatchers {

    @Override
    public h0_2 getMainDispatcher() {
        // Each call asks v0_2 again; nothing is cached in this class.
        return v0_2.c();
    }

    @Override
    public h0_2 getIoDispatcher() {
        return v0_2.b();
    }
}
