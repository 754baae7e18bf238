package stringcodec;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class CipherKeyC {
    public static int key() {
        return SecureSeed.nextInt();
    }
}
