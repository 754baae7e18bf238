package decode;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class ShiftKey {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
