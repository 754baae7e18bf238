/*
 * Exposes stored data as a Flow, and changes it through a suspending two-argument function.
 */
package app.datastore;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import kotlin.jvm.functions.Function2;

public interface DataStoreApi {

    Flow getData();

    Object updateData(Function2 function2, Continuation continuation);
}
