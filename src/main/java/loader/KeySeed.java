package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class KeySeed {
    public static int next() {
        return SecureSeed.nextInt();
    }

    public static int nextInt() {
        return SecureSeed.nextInt();
    }
}
