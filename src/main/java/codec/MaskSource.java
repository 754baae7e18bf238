package codec;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class MaskSource {
    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int get() {
        return SecureSeed.nextInt();
    }
}
