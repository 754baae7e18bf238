package decoding;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class KeyMask {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
