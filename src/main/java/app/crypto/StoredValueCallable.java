/*
 * Callable that runs EncryptedKeyStore.validatePair on a captured store, domain key and file name,
 * so the check can be handed to an executor and its Boolean result read later.
 */
package app.crypto;

import java.util.concurrent.Callable;

class StoredValueCallable implements Callable<Boolean> {
    final EncryptedKeyStore keyStore;
    final String domainKey;
    final String fileName;

    StoredValueCallable(EncryptedKeyStore encryptedKeyStore, String domainKey, String fileName) {
        this.keyStore = encryptedKeyStore;
        this.domainKey = domainKey;
        this.fileName = fileName;
    }

    @Override
    // java.util.concurrent.Callable
    public Boolean call() {
        return EncryptedKeyStore.validatePair(this.keyStore, this.domainKey, this.fileName);
    }
}
