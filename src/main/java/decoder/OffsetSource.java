package decoder;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class OffsetSource {
    public static int nextInt() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }
}
