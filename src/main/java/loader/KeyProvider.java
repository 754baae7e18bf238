package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class KeyProvider {
    public static int nextKey() {
        return SecureSeed.nextInt();
    }

    public static int key() {
        return SecureSeed.nextInt();
    }
}
