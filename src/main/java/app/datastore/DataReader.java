/*
 * A single suspending read that takes a two-argument Kotlin function and a continuation.
 */
package app.datastore;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

public interface DataReader {

    Object read(Function2 function2, Continuation continuation);
}
