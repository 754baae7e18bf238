package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class EntropySource {
    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static int key() {
        return SecureSeed.nextInt();
    }
}
