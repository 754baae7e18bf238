package codec;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class CipherKeyF {
    public static int key() {
        return SecureSeed.nextInt();
    }
}
