package securedb;

import android.content.Context;

import app.util.Logger2;

/**
 * Readies the secure database before its first open: loads SQLCipher's native library, which the
 * library's connections need (as {@code BaseCacheDatabaseHelper} does for the cache databases).
 */
public final class SecureDbInitializer {

    private SecureDbInitializer() {
    }

    public static void initialize(Context context) {
        try {
            System.loadLibrary("sqlcipher");
        } catch (UnsatisfiedLinkError error) {
            Logger2.warn("SecureDbInitializer", "sqlcipher load library", error);
        }
    }
}
