package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class MaskSource {
    public static int key() {
        return SecureSeed.nextInt();
    }
}
