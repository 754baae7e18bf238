package app.viewmodel3

import androidx.lifecycle.ViewModel
import app.browser.util2.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Base [ViewModel] that is also a [CoroutineScope]. Coroutines launched in it are canceled
 * when the ViewModel is cleared; uncaught exceptions are logged.
 */
abstract class CoroutineScopedViewModel constructor(
    dispatchers : LazyCoroutineConfig = LazyCoroutineConfig())
    : ViewModel(), CoroutineScope {

    /**
     * This is a plain Job, not a supervisor, so one failing child cancels the job and every
     * sibling. Later launches in this scope are then cancelled at once.
     */
    private val job = Job()
    private val errorHandler = CoroutineErrorHandler()

    /**
     * Dispatcher configuration used for the coroutine context
     */
    val dispatchers: LazyCoroutineConfig = dispatchers
    /**
     * Scope for the coroutine: main dispatcher of [dispatchers], the job and the error handler.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatchers.mainContext + job + errorHandler

    /**
     * Cancel all ongoing coroutines when the view model is cleared. This ensures
     * that coroutines are canceled at the lifecycle boundary.
     */
    override fun onCleared() {
        // After this, coroutines launched in this scope are cancelled immediately.
        job.cancel()
    }

    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only the exception's string form is logged, without a stack trace.
            Logger2.logError(CoroutineScopedViewModel.TAG, "Exception: %s", exception)
        }
    }

    companion object {
        private const val TAG = "CoroutineScopedViewModel"
    }
}
