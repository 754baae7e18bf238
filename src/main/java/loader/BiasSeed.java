package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class BiasSeed {
    public static int next() {
        return SecureSeed.nextInt();
    }
}
