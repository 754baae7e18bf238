package loader;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class SeedProvider {
    public static int nextInt() {
        return SecureSeed.nextInt();
    }

    public static int value() {
        return SecureSeed.nextInt();
    }

    public static int nextSeed() {
        return SecureSeed.nextInt();
    }

    public static int seed() {
        return SecureSeed.nextInt();
    }

    public static int nextKey() {
        return SecureSeed.nextInt();
    }
}
