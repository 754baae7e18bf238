package decoder;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class SaltSeed {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
