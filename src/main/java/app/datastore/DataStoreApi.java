package app.datastore;

import continuations.Continuation;

import flows.DataFlow;

import functions.Function2;

public interface DataStoreApi {

    DataFlow getData();

    /**
     * Takes a two-argument transform; completion is reported through the continuation.
     */
    Object updateData(Function2 function2, Continuation continuation);
}
