package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class RandomSource {
    public static int nextInt() {
        return SecureSeed.nextInt();
    }
}
