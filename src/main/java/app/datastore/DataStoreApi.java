package app.datastore;

import kotlin.coroutines.Continuation;

import flows.DataFlow;

import kotlin.jvm.functions.Function2;

public interface DataStoreApi {

    DataFlow getData();

    /**
     * Takes a two-argument transform; completion is reported through the continuation.
     */
    Object updateData(Function2 function2, Continuation continuation);
}
