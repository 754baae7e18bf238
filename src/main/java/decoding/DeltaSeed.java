package decoding;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class DeltaSeed {
    public static int seed() {
        return SecureSeed.nextInt();
    }
}
