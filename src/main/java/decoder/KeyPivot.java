package decoder;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class KeyPivot {
    public static int get() {
        return SecureSeed.nextInt();
    }
}
