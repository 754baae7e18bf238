package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class OffsetSource {
    public static int next() {
        return SecureSeed.nextInt();
    }
}
