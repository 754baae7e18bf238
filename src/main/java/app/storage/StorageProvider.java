package app.storage;

import app.storage2.SecureFileOpener;

/**
 * Provides access to a {@link app.storage2.SecureFileOpener} instance.
 */
public interface StorageProvider {
    SecureFileOpener getStorage();
}
