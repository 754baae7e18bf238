/*
 * Three suspending operations on a stored value, each completed through a Kotlin Continuation.
 */
package app.datastore;

import kotlin.coroutines.Continuation;

public interface DataMigration {

    Object migrate(Object obj, Continuation continuation);

    Object cleanUp(Continuation continuation);

    Object shouldMigrate(Object obj, Continuation continuation);
}
