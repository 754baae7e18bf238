/*
 * Holds a single SecureFileOpener, set at construction, and returns that same instance on every
 * getStorage call.
 */
package app.storage;

import app.storage2.SecureFileOpener;

class StorageHolder implements StorageProvider {
    private final SecureFileOpener storage;

    StorageHolder(SecureFileOpener storage) {
        this.storage = storage;
    }

    @Override
    public SecureFileOpener getStorage() {
        return storage;
    }
}
