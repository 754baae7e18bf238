package guard;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class CipherKeyB {
    public static int key() {
        return SecureSeed.nextInt();
    }
}
