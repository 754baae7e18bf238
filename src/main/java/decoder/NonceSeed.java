package decoder;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class NonceSeed {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
