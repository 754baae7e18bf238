package stringcodec;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class CipherKeyE {
    public static int key() {
        return SecureSeed.nextInt();
    }
}
