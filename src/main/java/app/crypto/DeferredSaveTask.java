/*
 * Runnable that, when run, saves key bytes through an EncryptedKeyStore under a file name and a
 * domain key.
 */
package app.crypto;

class DeferredSaveTask implements Runnable {
    final EncryptedKeyStore keyStore;
    final byte[] bytes;
    final String fileName;
    final String domainKey;

    DeferredSaveTask(EncryptedKeyStore encryptedKeyStore, byte[] bytes, String fileName, String domainKey) {
        this.keyStore = encryptedKeyStore;
        // The array reference is kept as it is, so any change the caller makes before run is what
        // gets saved.
        this.bytes = bytes;
        this.fileName = fileName;
        this.domainKey = domainKey;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.keyStore.saveKeyData(this.bytes, this.fileName, this.domainKey);
    }
}
