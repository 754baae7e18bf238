package decoder;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class SeedHolder {
    public static int key() {
        return SecureSeed.nextInt();
    }

    public static int get() {
        return SecureSeed.nextInt();
    }
}
