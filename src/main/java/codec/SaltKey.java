package codec;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class SaltKey {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
