package app.datastore;

import continuations.Continuation;

import functions.Function2;

public interface DataReader {

    /**
     * Runs function2 as a read block; the Object return follows the suspend calling shape.
     */
    Object read(Function2 function2, Continuation continuation);
}
