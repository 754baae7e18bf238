package app.viewmodel3;

import app.coroutines.h0_2;

/**
 * Provides the coroutine dispatchers.
 */
public interface CoroutineDispatchers {

    /**
     * Main and IO dispatchers come from one implementation, so they are swapped together.
     */
    h0_2 getMainDispatcher();

    h0_2 getIoDispatcher();

}
