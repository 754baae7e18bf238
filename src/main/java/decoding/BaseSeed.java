package decoding;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class BaseSeed {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
