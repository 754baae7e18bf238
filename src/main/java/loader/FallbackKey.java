package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class FallbackKey {
    public static int get() {
        return SecureSeed.nextInt();
    }
}
