package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class PairKey {
    public static int get() {
        return SecureSeed.nextInt();
    }
}
