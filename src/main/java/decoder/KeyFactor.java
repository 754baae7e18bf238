package decoder;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class KeyFactor {
    public static int get() {
        return SecureSeed.nextInt();
    }
}
