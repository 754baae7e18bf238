package app.storage;

import android.content.Context;

import app.storage2.SecureFileOpener;
import app.storage2.SecureStorage;

/**
 * Module responsible for creating a {@link StorageProvider} bound to an Android {@link Context}.
 */
public class StorageModule {

    private StorageProvider storageProvider;
    private StorageConfig config;

    public StorageModule(StorageConfig config) {
        this.config = config;
    }

    /**
     * Creates the {@link app.storage2.SecureFileOpener} instance for the given context.
     *
     * @param context the Android context used for initialization
     * @return a newly created {@link app.storage2.SecureFileOpener}
     */
    protected SecureFileOpener createStorage(Context context) {
        return new SecureStorage(context, config.getMaxBytes());
    }

    /**
     * Create and cache a {@link StorageProvider} bound to the given context.
     *
     * @param context the current Android context
     * @return a {@link StorageProvider} instance
     */
    public synchronized StorageProvider getStorageProvider(Context context) {
        if (storageProvider == null) {
            storageProvider = new StorageHolder(createStorage(context));
        }
        return storageProvider;
    }
}
