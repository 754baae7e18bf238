package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class KeyZeta {
    public static int value() {
        return SecureSeed.nextInt();
    }
}
