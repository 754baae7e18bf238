package decoding;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class MaskSeed {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
