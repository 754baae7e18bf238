/*
 * Adapts a LogUploader to a suspend caller by resuming an optional Boolean continuation. Success
 * resumes it with true and errors resume it with the exception.
 */
package app.logs4

import android.content.Context
import app.logging2.LogUploader
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ResultCallback(
    context: Context,
    coroutine: Continuation<Any?>? = null,
    private val continuation: Continuation<Boolean>? = null
) : LogUploader(context, coroutine) {

    override fun onSuccess() {
        continuation?.resume(true)
    }

    override fun onError(e: Throwable) {
        // The awaiting caller sees the error thrown from its suspension point.
        continuation?.resumeWithException(e)
    }
}
