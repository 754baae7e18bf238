package codec;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class PadSource {
    public static int get() {
        return SecureSeed.nextInt();
    }
}
