package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class SeedSource {
    public static int key() {
        return SecureSeed.nextInt();
    }

    public static int nextInt() {
        return SecureSeed.nextInt();
    }

    public static int next() {
        return SecureSeed.nextInt();
    }
}
