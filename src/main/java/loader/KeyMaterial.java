package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class KeyMaterial {
    public static int seed() {
        return SecureSeed.nextInt();
    }
}
