package textcipher;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class EtaSeed {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
