/*
 * A single suspending handler that receives a CorruptionException and answers through a Kotlin
 * Continuation.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

public interface CorruptionHandler {

    Object handleCorruption(CorruptionException exception, Continuation continuation);
}
