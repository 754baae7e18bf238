/*
 * Declares getters for a main and an IO coroutine dispatcher.
 */
package app.viewmodel3;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Provides the coroutine dispatchers.
 */
public interface CoroutineDispatchers {

    CoroutineDispatcher getMainDispatcher();

    CoroutineDispatcher getIoDispatcher();

}
