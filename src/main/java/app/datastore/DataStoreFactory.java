/*
 * Builds a single-process DataStore from a serializer, an optional corruption handler, migrations,
 * a coroutine scope and a function that produces the file. The factory keeps no state, so its
 * shared INSTANCE serves every caller.
 */
package app.datastore;

import androidx.datastore.core.SingleProcessDataStore;

import app.coroutines.CoroutineScope;

import java.util.List;

import kotlin.jvm.functions.Function0;

import handlers.ReplaceFileCorruptionHandler;
import handlers.StoreCorruptionHandler;

import intrinsics.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DataStoreFactory {

    public static final DataStoreFactory INSTANCE = new DataStoreFactory();

    private DataStoreFactory() {
    }

    public final DataStoreApi create(DataSerializer serializer, StoreCorruptionHandler storeCorruptionHandler, List inputMigrations, CoroutineScope coroutineScope, Function0 produceFile) {
        // Each of these four arguments throws at once if it is null, before anything is built.
        // Only storeCorruptionHandler is allowed to be null.
        Intrinsics.checkNotNullParameter(serializer, "serializer");
        Intrinsics.checkNotNullParameter(inputMigrations, "migrations");
        Intrinsics.checkNotNullParameter(coroutineScope, "scope");
        Intrinsics.checkNotNullParameter(produceFile, "produceFile");
        // The caller's handler is used when given; otherwise each call gets a new handler instance.
        StoreCorruptionHandler replaceFileCorruptionHandler = storeCorruptionHandler != null ? storeCorruptionHandler : new ReplaceFileCorruptionHandler();
        // MigrationHelper converts the caller's migrations before they are passed to the store.
        List migrationList = MigrationHelper.helper.toMigrationList(inputMigrations);
        // listOf wraps the converted list as a single element, so the store receives a list that
        // holds one list.
        SingleProcessDataStore singleProcessDataStore = new SingleProcessDataStore(produceFile, 
        serializer, CollectionsKt.listOf(migrationList), replaceFileCorruptionHandler, 
        coroutineScope);
        return singleProcessDataStore;
    }
}
