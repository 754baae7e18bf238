package decoding;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class EtaSeed {
    public static int seed() {
        return SecureSeed.nextInt();
    }
}
